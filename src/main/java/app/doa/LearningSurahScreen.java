/*
 * Runs a short-surah memorization lesson. A sideboard picks a surah, and loadSurah reads that
 * surah's folder of verse audio, duration text and latin/meaning text into parallel arrays that
 * rebuildDoaTable lays out as rows inside a scroll pane. Playback is a three-state machine in
 * playerStatus: the play button moves the state on, playStoryToggle acts on the new state, and
 * playNextDoa chains stage actions on doaTable that play one verse, wait out its duration and then
 * call itself for the next verse. allowAction and busy are shared locks checked by nearly every
 * handler. show() must run before anything else, because it creates the stage, widgets and
 * sideboard that every other method dereferences.
 */
package app.doa;

import util.Easing;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import screens.BaseScreen;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import util.AssetKeys;
import util.ColorUtil;
import feedback.FeedbackWidget;
import levels.DialogIcons;
import levels.LevelScreen;
import alphabet.LessonMenuScreen;
import loading.LoadingDialog;
import player.PlayerActor;
import app.ui.skin.SuratPendekSkin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import widgets.ScrollTable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Comparator;
import java.util.HashMap;

// LearningSurahScreen menampilkan pelajaran hafalan surat pendek/doa.
// Pemain bisa memilih surat dari sideboard, memutar audio per ayat, mengatur teks latin/arti, dan auto-scroll.
// Progres pemutaran dilacak lewat playerStatus (idle/playing/paused).
public class LearningSurahScreen extends BaseScreen implements SideboardListener {

    private ScrollTable doaTable;           // tabel daftar ayat/tombol doa
    private ScrollTable scrollContainer;    // panel pembungkus pane scroll
    private ImageButton playButton;            // tombol play/pause all
    private String emptyDoaKey;               // kunci untuk doa kosong (placeholder)
    private String currentSurahName;           // nama surat yang sedang dibuka
    private Sound clickSound;                 // suara klik ayat
    private Sound pageSound;                  // suara saat mode gelap diaktifkan
    private ScrollPane doaScrollPane;           // scrollpane untuk tabel doa
    private Image topGradient;                // bayangan/gradient atas
    private Image bottomGradient;             // bayangan/gradient bawah
    private HorizontalGroup titleGroup;         // grup container judul surat
    private SideboardPanel sideboard;           // panel sisi untuk navigasi surat
    private TextButton darkModeTooltip;         // tooltip untuk toggle dark mode
    private TextButton resizeTooltip;           // tooltip untuk resize panel
    private TextButton latinTooltip;            // tooltip untuk toggle latin text
    private TextButton meaningTooltip;          // tooltip untuk toggle arti teks
    private TextButton autoScrollTooltip;       // tooltip untuk toggle auto-scroll
    private TextButton unusedTooltip;           // tooltip placeholder (tidak dipakai)
    private PlayerActor playerActor;             // aktor pemain/ikon karakter pembaca
    private Array<TextButton> tooltipGroup;          // container untuk semua tooltip
    private Image crescentImage;              // dekorasi bulan sabit di pojok kanan atas
    private Stage stage;                      // stage utama screen ini
    private ImageButton feedbackButton;         // tombol kirim masukan
    private ImageButton startButton;           // tombol next/home ke layar berikutnya
    private InputAdapter inputAdapter;              // listener input keyboard
    private FeedbackWidget feedbackWidget;          // widget overlay untuk feedback
    private InputMultiplexer inputMultiplexer;      // gabungan beberapa input processor
    private SuratPendekSkin buttonStyles;        // skin style untuk UI komponen
    private Sound clickSound2;    // suara ketukan tombol
    private Sound chimeSound;   // suara lonceng
    private Image backgroundImage;          // gambar latar
    private Image topBgImage;             // garis latar tipis
    private Image darkOverlay;            // overlay gelap/terang transparan
    private Image lightBgImage;           // lapisan background terang
    private float stageWidth;                // lebar stage
    private float stageHeight;              // tinggi stage
    private Label statusLabel;           // label status (optional)
    private String statusText;                 // isi teks status
    private Music surahTitleSound; // suara judul surat
    private Label titleLabel;           // label judul surat
    String surahTitlePath;                 // path file audio judul surat
    private ImageButton nextButton;          // tombol navigasi sideboard
    private ImageButton arrowButton;         // panah petunjuk di atas tombol start
    /**
     * Paired with timeLimit in update(): the time since this timestamp is compared against the
     * limit, and the timestamp is reset once the limit is hit.
     */
    private long lastTickTime = 0;           // timestamp untuk timer
    private boolean timeLimitReached = false;   // flag waktu belajar tercapai
    /**
     * 14000000000 ns is 14 seconds, but show() overwrites it with the helper's per-level value
     * before update() ever reads it.
     */
    private long timeLimit = 14000000000L;      // batas waktu belajar dalam nanosecond
    /**
     * Acts as a coarse UI lock. Toggles, the play button and the feedback button set it false, and
     * the lock is released by rebuildDoaTable, playNextDoa, the play button's bounce callback or
     * the resume event in onEvent.
     */
    private boolean allowAction = true;         // state aksi UI diizinkan/tidak
    private boolean showStatusLabel = false;    // flag apakah label status ditampilkan

    private boolean nextEnabled = true;         // flag tombol next aktif/tidak
    /**
     * Parsed from the config animation mode in show(). When it is 0, the feedback dialog texts are
     * requested with the user id instead of 0.
     */
    private int userType = 0;
    /**
     * Set true when the start button is pressed and in dispose(). Every touch listener on this
     * screen returns at once while it is set, so no input is handled after leaving has begun.
     */
    private boolean busy = false;

    /**
     * Read only by transitionToNextScreen. While it is true, destination 3 opens LevelScreen
     * instead of the lesson menu.
     */
    private boolean autoPlay = true;

    String[] surahNames = {"al asr",
            "al falaq",
            "al fatihah",
            "al fiil",
            "al ikhlas",
            "al kafirun",
            "al kautsar",
            "al lahab",
            "al maun",
            "an nas"};
    /**
     * When false, scrollToCurrentDoa returns without moving the pane. The value is mirrored into
     * the sideboard by toggleAutoScroll and in show().
     */
    private boolean autoScroll = true;

    private int scrollSpeed = 300;

    private int pickupMargin = 35;
    private int bottomMargin = 45;

    /**
     * Despite its name, this becomes the width of scrollContainer (the verse list). show()
     * recomputes it from the stage width and aspect ratio, and 350 remains only when no branch
     * there matches.
     */
    float sideboardWidth = 350f;

    /**
     * Each font in this array is disposed and the array cleared in dispose().
     */
    private final Array<BitmapFont> fontsToDispose = new Array<>();

    /**
     * These three values select font index 0, 1 or 2 in createTitleLabelStyle, with line heights
     * of 30, 40 and 45.
     */
    int sizeSmall = 0;
    int sizeMedium = 1;
    int sizeLarge = 2;

    /**
     * Restored from prefs in show(), where only "0" means light. It is written back on every
     * toggle and again just before leaving the screen.
     */
    boolean darkMode = false;

    /**
     * Maps a verse index (Integer) to a duration in milliseconds (Float), parsed from the surah's
     * "_duration" text file. playNextDoa divides the value by 1000, so a line "2#4500" makes verse
     * 2 hold for 4.5 seconds. An empty map makes the play button ignore taps.
     */
    HashMap durationByIndex = new HashMap();
    /**
     * Holds one latin row per line of the "_latin_arti" file, in file line order. It is indexed
     * with the same index as doaButtons after they are sorted, so the file must list verses in
     * that sorted order, with at least as many lines as there are verse audio files.
     */
    Array<TextButton> latinButtons = new Array<>();
    /**
     * Holds the meaning rows built from the second '#' field of the same lines as latinButtons,
     * kept index-for-index in step with them.
     */
    Array<TextButton> meaningButtons = new Array<>();
    /**
     * Maps a verse audio file name without its extension to its Music. Lookups use a button's
     * lowercased name, so a match depends on the audio file names already being lowercase.
     */
    HashMap doaSounds = new HashMap();

    /**
     * Lists the asset paths this screen queued itself, so unloadDoaSounds releases exactly those
     * and nothing loaded elsewhere.
     */
    Array<String> loadedDoaKeys = new Array<>();
    boolean latinVisible = true;
    boolean artiVisible = true;

    int STATE_IDLE = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;

    /**
     * Valid values are STATE_IDLE, STATE_PLAYING and STATE_PAUSED. Only the play button,
     * onDoaTouchUp, pause() and resetPlayback change it.
     */
    int playerStatus = STATE_IDLE;

    /**
     * Holds one button per verse audio file, sorted by name in loadSurah. Its order defines the
     * playback order and the index used in every parallel array.
     */
    private Array<ImageButton> doaButtons = new Array<>();

    /**
     * Keyed by verse file name. refreshButtonStyles applies these styles in light mode and
     * darkModeStyles in dark mode.
     */
    private HashMap lightModeStyles = new HashMap();
    private HashMap darkModeStyles = new HashMap();

    Vector2 tmpPosition = new Vector2();

    /**
     * Points at the verse being played or selected. playNextDoa advances it, and resetPlayback
     * returns it to 0.
     */
    int currentDoaIndex = 0;

    private GameContext context;

    private PurchaseManager purchases;

    private Navigator navigator;

    /**
     * Only stores collaborators and marks the navigator unlocked. No widget exists until show()
     * runs.
     */
    public LearningSurahScreen(GameContext context, Navigator nav, PurchaseManager purchases) {
        System.out.println("LearningSuratPendeksdsds");
        this.context = context;
        this.purchases = purchases;
        this.navigator = nav;
        nav.markUnlocked();
    }

    // reset stop dan balikin UI ke keadaan awal
    private void resetPlayback() {
        // reset posisi ayat
        currentDoaIndex = 0;

        // mulai lagi dari idle
        playerStatus = STATE_IDLE;

        // reset pose karakter ke duduk idle
        playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(),
                PlayerActor.EyeState.IDLE.getId(),
                PlayerActor.Variant.NORMAL.getId());

        // matikan suara ayat yang masih jalan
        for (int n = 0; n < doaSounds.size(); n++) {
            // For each index, the verse Music is looked up by the button's name and stopped.
            // Music.stop also rewinds, so the next play of that verse starts from the beginning.
            String key = doaButtons.get(n).getName();
            Music sound = (Music) doaSounds.get(key);
            sound.stop();
        }

        // Unchecking the play button returns it to its not-playing look, to match the idle state
        // set above.
        playButton.setChecked(false);

        // enable lagi setelah kemarin disable pas play
        playButton.setDisabled(false);

        // hentikan antrian aksi tabel dan lepas status jeda
        doaTable.clearActions();
        // clearActions drops any pending playNextDoa chain, so no further verse starts after a
        // reset. Clearing the paused flag set by playStoryToggle keeps the next chain from
        // starting frozen.
        doaTable.setPaused(false);

        // -1 = tidak ada ayat aktif
        updateButtonStates(-1);
    }

    // bangun ulang tabel doa dengan ui terbaru; ~resize dan toggle tampilan
    private void rebuildDoaTable() {
        // Rows are rebuilt from scratch, with the table 4 px narrower than its container. This is
        // how latinVisible and artiVisible take effect: hidden rows are simply not added again.
        doaTable.clearChildren();
        doaTable.setWidth(scrollContainer.getWidth() - 4);
        doaTable.top();

        // The loop runs over doaButtons.size but also indexes latinButtons and meaningButtons, so
        // those arrays must have at least that many entries.
        for (int n = 0; n < doaButtons.size; n++) {

            ImageButton doaButton = doaButtons.get(n);
            float doaSize = doaButton.getHeight();

            addArabicLatinArtiToTheTable(doaButton, doaSize, n);
        }

        // selesai bongkar-pasang ui, buka kunci interaksi
        allowAction = true;
    }

    // pindah ke screen berikutnya
    private void transitionToNextScreen() {

        // tutup dialog kalau ada
        if (context.isSoundOn()) {
            // Open dialogs are hidden only when sound is on, and hints are reset only when a hint
            // widget exists.
            context.dialogs()
                    .hide();

        }
        if (context.hasHints())
            context.hints()
                    .reset();

        // Stops all verse audio and cancels the playback chain before the stage fades, so nothing
        // keeps playing into the next screen.
        resetPlayback();


        navigator.release();


        // Saves the current mode so the next show() restores it.
        context.prefs().put(darkMode ? "1" : "0");

        // Fades the whole stage out over 0.5 s and then routes by the destination code. A code of
        // 0 goes to the lesson menu, 3 goes to LevelScreen or the menu depending on autoPlay, and
        // 1 goes to the menu after an ad. Any other code changes no screen and leaves the stage
        // faded out.
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // tujuan 0: kembali ke menu pelajaran
                if (context.getNextDestination() == 0) {
                    context.getScreenManager()
                            .changeScreen(new LessonMenuScreen(context, navigator, purchases),
                                    new LoadingDialog(context, "Loading..", -1, true, navigator, purchases));
                }
                // tujuan 3: ke level screen bila autoPlay, selain itu ke menu pelajaran
                else if (context.getNextDestination() == 3) {
                    if (autoPlay) {
                        context.getScreenManager()
                                .changeScreen( new LevelScreen(context, navigator, purchases, 1),
                                        new LoadingDialog(context, "Loading..", -1, true, navigator, purchases));

                    } else {
                        context.getScreenManager()
                                .changeScreen(new LessonMenuScreen(context, navigator, purchases),
                                        new LoadingDialog(context, "Loading..", -1, true, navigator, purchases));
                    }

                }
                else {
                    // tujuan 1: buka menu pelajaran setelah iklan

                    if (context.getNextDestination() == 1) {
                        // The menu is opened inside the ad callback, so the screen change waits
                        // until the navigator runs it.
                        navigator.afterAd (new Runnable() {
                            @Override
                            public void run () {
                                context.getScreenManager()
                                        .changeScreen(new LessonMenuScreen(context, navigator, purchases),
                                                new LoadingDialog(context, "Loading..", -1, true, navigator, purchases));

                            }
                        });

                    }

                }


            }
        })));
    }

    /**
     * Re-enables every verse button and sets its checked flag to match the mode: checked in light
     * mode, unchecked in dark mode, the same rule as refreshButtonStyles. It then disables only
     * the active one. For example, updateButtonStates(2) leaves button 2 disabled and all others
     * tappable, while -1 disables none.
     */
    private void updateButtonStates(int activeIndex) {
        //  enabled semua dulu
        for (int j = 0; j < doaButtons.size; j++) {
            doaButtons.get(j)
                    .setDisabled(false);
            if (darkMode)
                doaButtons.get(j)
                        .setChecked(false);

            else
                doaButtons.get(j)
                        .setChecked(true);
        }

        // disable tombol aktif supaya tidak bisa di klik
        if (activeIndex >= 0)
            doaButtons.get(activeIndex)
                    .setDisabled(true);
    }

    /**
     * Unloads the title audio through the asset manager only while that path is still loaded, then
     * disposes the Music held in the field.
     */
    private void disposeTitleSound() {
        String path =
                surahTitlePath;
        if (context.assets.manager.isLoaded(path, Music.class)) {
            context.assets.manager.unload(path);
            surahTitleSound.dispose();
        }
    }

    /**
     * The tap handler for a verse, reached from the listener added in loadSurah. From idle it only
     * selects the verse. While playing it resets and restarts playback from the tapped verse.
     * While paused it resets to idle with the tapped verse selected. In every case it then plays a
     * click sound and bounces that verse's latin row.
     */
    private void onDoaTouchUp(int index) {
        System.out.println("doaTouchUp playerStatusNow :" + playerStatus);

        if (playerStatus == STATE_IDLE) {
            currentDoaIndex = index;
            updateButtonStates(index);

        } else if (playerStatus == STATE_PLAYING) {
            // resetPlayback forces the state to idle and clears the action chain. That is why the
            // status, the checked flag and the reading pose are set again before playNextDoa
            // starts from the new index.
            resetPlayback();
            currentDoaIndex = index;
            updateButtonStates(index);
            playButton.setChecked(true);
            playerStatus = STATE_PLAYING;
            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SIT_READING.getId(),
                    PlayerActor.EyeState.PRAY_CLOSE_EYES.getId(),
                    PlayerActor.Variant.NORMAL.getId());
            playNextDoa();

        } else if (playerStatus == STATE_PAUSED) {
            resetPlayback();
            currentDoaIndex = index;
            updateButtonStates(index);
        }

        // efek klik
        clickSound.play();
        // Gives the latin row of the tapped verse a 0.95 press-scale followed by a 0.5 s settle
        // back to full size.
        latinButtons.get(index)
                .setOrigin(Align.center);
        latinButtons.get(index)
                .align(Align.left);
        latinButtons.get(index)
                .addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f),
                        Actions.scaleTo(1, 1, 0.5f, Easing.settle)));
    }

    /**
     * Skipped while busy. The arrow first lifts 4 px and then drops by 4 plus the start button's
     * height, so with an 80 px start button it moves +4 and then −84. It also shrinks to scale 0,
     * which hides it again.
     */
    private void animateArrowOut() {
        if (busy)
            return;
        arrowButton.addAction(
                Actions.parallel(Actions.sequence(Actions.moveBy(0,
                                        4,
                                        0.1f,
                                        Easing.rise),
                                Actions.delay(0.3f),
                                Actions.moveBy(0,
                                        -4.0f - startButton.getHeight(),
                                        0.3f,
                                        Easing.fall)),
                        Actions.sequence(Actions.delay(0.4f),
                                Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.fall),
                                Actions.scaleTo(0f, 0f))));

    }

    // Hentikan/mulai baca surat sesuai playerStatus.
    private void playStoryToggle() {
        System.out.println("prePlayStory buttonPlay checked: " + playButton.isChecked());

        // Each branch acts on the state that the play button has just set. Idle only resets.
        if (playerStatus == STATE_IDLE) {


            resetPlayback();


        } else if (playerStatus == STATE_PAUSED) {

            // Entered from paused. The table's action chain is frozen so the pending playNextDoa
            // delays stop counting, and the current verse Music is paused rather than stopped, so
            // a later resume continues mid-verse.
            playButton.setDisabled(false);
            doaTable.setPaused(true);
            if (doaSounds.get(doaButtons.get(currentDoaIndex)
                    .getName()) != null) {
                ((Music) doaSounds.get(doaButtons.get(currentDoaIndex)
                        .getName())).pause();
            }

            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_PAUSE.getId(),
                    PlayerActor.EyeState.PRAY_OPEN_ONE_EYE.getId(),
                    PlayerActor.Variant.NORMAL.getId());

        } else if (playerStatus == STATE_PLAYING && doaTable.isPaused()) {
            // Entered from playing with a frozen table, which means resuming after a pause.
            // Unfreezing the table lets the remaining delays run from where they stopped, and the
            // same verse Music continues.
            doaTable.setPaused(false);
            if (doaSounds.get(doaButtons.get(currentDoaIndex)
                    .getName()) != null) {
                ((Music) doaSounds.get(doaButtons.get(currentDoaIndex)
                        .getName())).play();
            }

            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SIT_READING.getId(),
                    PlayerActor.EyeState.PRAY_CLOSE_EYES.getId(),
                    PlayerActor.Variant.NORMAL.getId());
            scrollToCurrentDoa();

        } else if (playerStatus == STATE_PLAYING && !doaTable.isPaused()) {

            // Entered from playing with a running table, which is a fresh start. The title audio
            // is stopped first so it does not overlap the first verse.
            if (surahTitleSound != null)
                surahTitleSound.stop();


            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SIT_READING.getId(),
                    PlayerActor.EyeState.PRAY_CLOSE_EYES.getId(),
                    PlayerActor.Variant.NORMAL.getId());
            playNextDoa();
        }

    }

    // geser scroll supaya ayat aktif ada di tengah pane
    private void scrollToCurrentDoa() {
        if (!autoScroll)
            return;

        // The target line is the pane's vertical centre plus 60 px. scrollY is shifted by that
        // line minus the verse button's centre. For example, with pane y 20 and height 500 the
        // line is 330, a button at y 100 with height 80 has its centre at 140, and scrollY grows
        // by 190.
        tmpPosition = GameContext.helper.localPosition(doaButtons.get(currentDoaIndex));
        doaScrollPane.setScrollY(doaScrollPane.getScrollY() + ((doaScrollPane.getY() + 60f + doaScrollPane
                .getHeight() / 2) - (tmpPosition.y + doaButtons.get(currentDoaIndex)
                .getHeight() / 2)));
    }

    private void animateArrowIn() {

        // The hint arrow runs only for config levels up to 3, and the level string must parse as
        // an integer. After 1.5 s the arrow rises by the start button's height plus 1, dips 5 px
        // and grows from 0.7 to 1. After a further 14 s it calls animateArrowOut.
        if (Integer.parseInt(context.config.getLevel()) > 3)
            return;

        arrowButton.addAction(
                Actions.parallel(Actions.sequence(Actions.delay(1.5f),
                                Actions.moveBy(0, 1.0f + startButton.getHeight(), 0.5f, Easing.rise),
                                Actions.delay(0.25f),
                                Actions.moveBy(0, -5.0f, 0.25f, Easing.fall)),
                        Actions.sequence(Actions.delay(1.5f),
                                Actions.scaleTo(0.7f, 0.7f),
                                Actions.scaleTo(1, 1, 0.5f, Easing.rise),
                                Actions.delay(14f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        animateArrowOut();
                                    }
                                }))));

    }

    // buka kunci kalau produk sudah dimiliki, kalau belum tampilkan iklan bila siap
    private void syncPlaybackState() {
        // When the product is owned, the navigator is unlocked. Otherwise an ad is shown only if
        // one is ready, and nothing happens when neither holds.
        if (purchases.inventory()
                .isOwned(context.getProductId())) {
            navigator.markUnlocked();
        } else if (navigator.isAdReady()) {
            navigator.showAd();
        }
    }

    // tampilkan/sembunyikan teks arti
    public void toggleArtiVisibility() {
        System.out.println("showHideArti: " + latinVisible);
        // Returns while another UI action holds the lock. Otherwise it flips artiVisible and takes
        // the lock, which rebuildDoaTable releases.
        if (!allowAction)
            return;

        if (artiVisible)

            artiVisible = false;
        else
            artiVisible = true;

        allowAction = false;

        // When hiding, every meaning row fades to alpha 0 over 0.4 s at the same moment. Only the
        // callback of the last index rebuilds the table, so the rebuild happens once, after the
        // fades. When showing, or when there are no rows, the table is rebuilt at once and
        // addArabicLatinArtiToTheTable fades the rows back in.
        if (!artiVisible && meaningButtons.size > 0)
            for (int c = 0; c < meaningButtons.size; c++) {
                final int index = c;
                meaningButtons.get(c)
                        .setOrigin(Align.center);
                meaningButtons.get(c)
                        .addAction(Actions.sequence(Actions.alpha(0, 0.4f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // bangun ulang tabel setelah animasi terakhir selesai
                                if (index < meaningButtons.size - 1) {
                                    // do nothing
                                } else {
                                    rebuildDoaTable();
                                }

                            }
                        })));
            }
        else
            rebuildDoaTable();

    }

    // tampilkan/sembunyikan teks latin
    public void toggleLatinVisibility() {
        System.out.println("showHideLatin: " + latinVisible);
        // Works the same way as toggleArtiVisibility, but on the latin rows and latinVisible.
        if (!allowAction)
            return;

        if (latinVisible)

            latinVisible = false;
        else
            latinVisible = true;

        allowAction = false;

        // The fade-then-rebuild on the last index works as in toggleArtiVisibility. If the list is
        // empty, the rebuild runs at once, so the lock is still released.
        if (!latinVisible && latinButtons.size > 0)
            for (int c = 0; c < latinButtons.size; c++) {
                final int index = c;
                latinButtons.get(c)
                        .setOrigin(Align.center);
                latinButtons.get(c)
                        .addAction(Actions.sequence(Actions.alpha(0, 0.4f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // bangun ulang tabel setelah animasi terakhir selesai
                                if (index < latinButtons.size - 1) {
                                    // do nothing
                                } else {

                                    rebuildDoaTable();
                                }

                            }
                        })));
            }
        else
            rebuildDoaTable();

    }

    /**
     * After the delay, moves the sideboard over 0.5 s to 20 px right of the verse list's right
     * edge, at y 0. show() first places it at stageWidth minus 20 and calls this with a 1 s delay.
     */
    public void slideSideboard(float delay) {
        System.out.println("sideboard x: " + sideboard.getWidth());

        sideboard.addAction(Actions.sequence(Actions.delay(delay),
                Actions.moveTo(scrollContainer.getX() + scrollContainer.getWidth() + 20, 0, 0.5f, Easing.glide),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                    }
                })));
    }

    /**
     * Unloads only the paths still present in the asset manager and then empties the list.
     * loadSurah clears doaSounds right after calling this, so the old Music references are dropped
     * there.
     */
    public void unloadDoaSounds() {

        for (int q = 0; q < loadedDoaKeys.size; q++) {
            if (context.assets.manager.contains(loadedDoaKeys.get(q))) {
                context.assets.manager.unload(loadedDoaKeys.get(q));
                System.out.println("UNLOAD: " + loadedDoaKeys);
            } else {
                System.out.println("NOT UNLOAD: " + loadedDoaKeys);
            }
        }

        loadedDoaKeys.clear();


    }

    @Override
    public void onCloseClicked(Actor source) {
        // Nudges the sideboard button 20 px right and back again over about 0.7 s in total,
        // leaving its position unchanged.
        nextButton.addAction(Actions.sequence(Actions.delay(0.1f),
                Actions.moveBy(20, 0, 0.15f, Easing.slide),
                Actions.delay(0.2f),
                Actions.moveBy(-20, 0, 0.35f, Easing.settle)));

    }

    @Override
    public void showPremiumPrompt(String reason) {
        // The reason text is not used; the same feedback widget is shown for every reason.
        feedbackWidget.show();
    }

    @Override
    public void onMoveStart(Actor source) {


        // The text lookup passes 2 when the language code is "0" and 0 otherwise. The same
        // convention is used by every tooltip handler below.
        resizeTooltip.setText(context.texts()
                .get("dragToResizeSideboardTooltip",
                        context.language()
                                .getCode()
                                .equalsIgnoreCase("0") ? 2 : 0));
        resizeTooltip.pack();

        resizeTooltip.clearActions();

        // Places the tooltip 12 px left of the source, centred on it vertically, and shows it for
        // 2 s. It then fades out over 0.8 s and is parked at (stageWidth, stageHeight), outside
        // the view. For example, a source at x 900 and a 150 px wide tooltip give x 738.
        // clearActions first cancels any earlier run, so rapid taps restart the timing.
        resizeTooltip.addAction(Actions.sequence(Actions.fadeIn(0),
                Actions.moveTo(GameContext.helper.localPosition(source).x - resizeTooltip.getWidth() - 12,
                        GameContext.helper.localPosition(source).y + (source.getHeight() / 2) - (resizeTooltip.getHeight() / 2)),
                Actions.delay(2f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        resizeTooltip.setPosition(stageWidth, stageHeight);
                    }
                })));

    }

    @Override
    public void onDescriptionToggled(Actor source) {
        // The toggle runs before the text is chosen, so the tooltip reflects the new flag. If the
        // toggle was refused by the lock, the flag is unchanged and the tooltip shows the current
        // state.
        toggleArtiVisibility();

        if (this.artiVisible) {
            meaningTooltip.setText(context.texts()
                    .get("showMeaningTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        } else {
            meaningTooltip.setText(context.texts()
                    .get("hideMeaningTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        }
        meaningTooltip.pack();

        meaningTooltip.clearActions();

        meaningTooltip.addAction(Actions.sequence(Actions.fadeIn(0),
                Actions.moveTo(GameContext.helper.localPosition(source).x - meaningTooltip.getWidth() - 12,
                        GameContext.helper.localPosition(source).y + (source.getHeight() / 2) - (meaningTooltip.getHeight() / 2)),
                Actions.delay(2f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        meaningTooltip.setPosition(stageWidth, stageHeight);
                    }
                })));
    }

    @Override
    public void onMoveDragged() {
        // While the sideboard is dragged, every tooltip is kept 20 px left of its new x, so
        // tooltips that are on screen follow the panel.
        for (int tt = 0; tt < tooltipGroup.size; tt++) {
            tooltipGroup.get(tt)
                    .setX(sideboard.getX() - tooltipGroup.get(tt)
                            .getWidth() - 20);
        }
    }

    @Override
    public void onDarkModeToggled(Actor source) {
        System.out.println("setDarkMode235: " + darkMode);

        // The flag is flipped and saved before applyDarkMode runs, because applyDarkMode reads it
        // to choose colours and styles.
        if (darkMode)
            darkMode = false;

        else
            darkMode = true;


        context.prefs().put(darkMode ? "1" : "0");


        applyDarkMode();

        if (darkMode) {
            darkModeTooltip.setText(context.texts()
                    .get("darkModeONTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        } else {
            darkModeTooltip.setText(context.texts()
                    .get("darkModeOFFTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        }
        // The tooltip is packed after setting the text so its width fits the new string before the
        // position maths below uses getWidth().
        darkModeTooltip.pack();
        darkModeTooltip.pack();

        darkModeTooltip.clearActions();
        darkModeTooltip.addAction(Actions.sequence(Actions.fadeIn(0),
                Actions.moveTo(GameContext.helper.localPosition(source).x - darkModeTooltip.getWidth() - 12,
                        GameContext.helper.localPosition(source).y + (source.getHeight() / 2) - (darkModeTooltip.getHeight() / 2)),
                Actions.delay(2f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        darkModeTooltip.setPosition(stageWidth, stageHeight);
                    }
                })));
    }

    @Override
    public void onAutoScrollToggled(Actor source) {
        // The toggle runs first so the ON/OFF text matches the new autoScroll value.
        toggleAutoScroll();

        if (autoScroll) {
            autoScrollTooltip.setText(context.texts()
                    .get("autoScrollONTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        } else {
            autoScrollTooltip.setText(context.texts()
                    .get("autoScrollOFFTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        }

        autoScrollTooltip.pack();
        autoScrollTooltip.pack();

        autoScrollTooltip.clearActions();
        autoScrollTooltip.addAction(Actions.sequence(Actions.fadeIn(0),
                Actions.moveTo(GameContext.helper.localPosition(source).x - autoScrollTooltip.getWidth() - 12,
                        GameContext.helper.localPosition(source).y + (source.getHeight() / 2) - (autoScrollTooltip.getHeight() / 2)),
                Actions.delay(2f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        autoScrollTooltip.setPosition(stageWidth, stageHeight);
                    }
                })));
    }

    @Override
    public void onLatinToggled(Actor source) {
        // The latin flag is flipped first, so the show/hide text below reflects the new value.
        toggleLatinVisibility();

        if (latinVisible) {
            latinTooltip.setText(context.texts()
                    .get("showLatinTextTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        } else {
            latinTooltip.setText(context.texts()
                    .get("hideLatinTextTooltip",
                            context.language()
                                    .getCode()
                                    .equalsIgnoreCase("0") ? 2 : 0));
        }
        latinTooltip.pack();

        latinTooltip.clearActions();

        latinTooltip.addAction(Actions.sequence(Actions.fadeIn(0),
                Actions.moveTo(GameContext.helper.localPosition(source).x - latinTooltip.getWidth() - 12,
                        GameContext.helper.localPosition(source).y + (source.getHeight() / 2) - (latinTooltip.getHeight() / 2)),
                Actions.delay(2f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        latinTooltip.setPosition(stageWidth, stageHeight);
                    }
                })));
    }

    @Override
    public boolean isActionAllowed() {
        // Giving access to LearningSurahScreen action state for sideboard
        return allowAction;
    }

    public void toggleAutoScroll() {
        if (!allowAction)
            return;

        // The lock is taken and released inside this one synchronous call, so it only turns the
        // toggle away while another action already holds it.
        allowAction = false;

        System.out.println("changeAutoScroll00: " + autoScroll);
        if (autoScroll)

            autoScroll = false;
        else
            autoScroll = true;


        // Keeps the sideboard's own auto-scroll control in step with this screen's flag.
        sideboard.setAutoScroll(autoScroll);


        System.out.println("changeAutoScroll11: " + autoScroll);

        allowAction = true;


    }

    @Override
    public void onItemSelected(String name) {
        System.out.println("loadActiveLesson008");    // Callback SideboardListener: dipanggil saat item dipilih dari sideboard.
        // Loads the chosen surah, then refreshes the status text when the status label is shown.
        loadSurah(name);
        if (showStatusLabel)
            statusText = context.getLessonTitle();
    }

    // ganti tampilan ke dark/light, langsung apply ke stage & style tombol.
    public void applyDarkMode() {
        // Returns without doing anything while the lock is held. Latin rows stay disabled until
        // the overlay fade callback re-enables them.
        if (!allowAction)
            return;
        setLatinButtonsDisabled(true);
        sideboard.setDarkMode(darkMode);    // beri tahu sideboard panel mode baru


        if (darkMode) {
            feedbackButton.getImage()
                    .setColor(Color.WHITE);

            topBgImage.setColor(Color.GRAY);
            lightBgImage.setColor(Color.BLACK);

            // The overlay fades out over 0.5 s. setColor with an opaque constant then brings it
            // back to full alpha in the new mode's colour, so the background cross-fades. The
            // verse styles, the crescent and the control styles are switched only in that
            // callback.
            darkOverlay.addAction(Actions.sequence(Actions.fadeOut(0.5f, Easing.fade), Actions.run(new Runnable() {
                @Override
                public void run() {
                    darkOverlay.setColor(Color.BLACK);
                    System.out.println("dark = " + darkMode);
                    setLatinButtonsDisabled(false);

                    refreshButtonStyles();
                    crescentImage.addAction(Actions.fadeIn(1));

                    if (pageSound != null) {
                        pageSound.play();
                    }

                    startButton.setStyle(buttonStyles.getControlStyle(darkMode));
                    playButton.setStyle(buttonStyles.getPlayStyle(darkMode));
                    nextButton.setStyle(buttonStyles.getSideboardStyle(darkMode));

                }
            })));

            // Each gradient is recoloured and hidden at once, then fades back in after 0.3 s over
            // 0.2 s. The title group is tinted at the end of the top gradient's sequence.
            topGradient.setColor(Color.BLACK);

            topGradient.addAction(Actions.sequence(Actions.fadeOut(0, Easing.fade),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Easing.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            titleGroup.setColor(Color.WHITE);
                        }
                    })));
            bottomGradient.setColor(Color.BLACK);

            bottomGradient.addAction(Actions.sequence(Actions.fadeOut(0, Easing.fade),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Easing.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {


                        }
                    })));

        } else {
            feedbackButton.getImage()
                    .setColor(Color.DARK_GRAY);
            topBgImage.setColor(Color.RED);
            lightBgImage.setColor(Color.WHITE);
            darkOverlay.addAction(Actions.sequence(Actions.fadeOut(0.5f, Easing.fade), Actions.run(new Runnable() {
                @Override
                public void run() {
                    darkOverlay.setColor(Color.WHITE);
                    System.out.println("dark = " + darkMode);
                    setLatinButtonsDisabled(false);

                    refreshButtonStyles();
                    // In light mode the crescent is hidden instantly; in dark mode it fades in
                    // over 1 s.
                    crescentImage.addAction(Actions.fadeOut(0));

                    startButton.setStyle(buttonStyles.getControlStyle(darkMode));
                    playButton.setStyle(buttonStyles.getPlayStyle(darkMode));
                    nextButton.setStyle(buttonStyles.getSideboardStyle(darkMode));

                }
            })));

            topGradient.setColor(Color.WHITE);

            topGradient.addAction(Actions.sequence(Actions.fadeOut(0, Easing.fade),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Easing.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            titleGroup.setColor(Color.DARK_GRAY);
                        }
                    })));
            bottomGradient.setColor(Color.WHITE);

            bottomGradient.addAction(Actions.sequence(Actions.fadeOut(0, Easing.fade),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Easing.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {


                        }
                    })));

        }
    }

    @Override
    public void show() {
        // Both the level and the animation mode must be numeric strings, or Integer.parseInt
        // throws here.
        timeLimit = GameContext.helper.timeLimitFor(Integer.parseInt(context.config.getLevel()));


        userType = Integer.parseInt(context.config.getAnimMode());

        lastTickTime = TimeUtils.nanoTime();

        // Blocks until all queued assets are loaded, so the manager get calls for sounds below
        // find their assets.
        context.assets.prepare();
        context.assets.flush();
        context.assets.manager.finishLoading();

        // A sound flag of "0" hides the status label; any other value adds it to the stage and
        // refreshes it every update().
        if (context.config.getSoundFlag()
                .equalsIgnoreCase("0")) {
            showStatusLabel = false;
        } else {
            showStatusLabel = true;
        }

        userType = Integer.parseInt(context.config.getAnimMode());


        // Only a stored "0" selects light mode; any other stored value selects dark mode.
        if (context.prefs()
                .get()
                .equalsIgnoreCase("0"))
            darkMode = false;

        else
            darkMode = true;

        buttonStyles = new SuratPendekSkin(context);
        // With ExtendViewport the stage may be larger than the world size on one axis. The actual
        // stage size is read afterwards, and all layout uses that size.
        stage = new Stage(new ExtendViewport(context.worldWidth(), context.worldHeight()));

        context.assets.manager.finishLoading();

        stageWidth = stage.getWidth();
        stageHeight = stage.getHeight();

        // The panel is 250 px on tablets and 260 px otherwise. The same value is copied into
        // scrollSpeed.
        int sideboardPanelSize = context.isTablet() ? 250 : 260;
        scrollSpeed = sideboardPanelSize;

        System.out.println("autoScroll090: " + autoScroll);
        sideboard = new SideboardPanel(context,
                300,
                this,
                true,
                true,
                true,
                true);

        sideboard.setPanelWidth(sideboardPanelSize);

        sideboard.setX(stageWidth - 20f); // Move sideboard just outside the right edge.
        // Fills the sideboard with the short-surah list, and items chosen there reach
        // onItemSelected.
        sideboard.populateSideboard(SideboardPanel.ListCategory.SURAT_PENDEK.getPath());


        sideboard.setDarkMode(darkMode);

        sideboard.setAutoScroll(autoScroll);
        clickSound = context.assets.manager.get(AssetKeys.SOUND_CLICK, Sound.class);
        pageSound = context.assets.manager.get(AssetKeys.SOUND_PAGE, Sound.class);

        lastTickTime = TimeUtils.nanoTime();

        crescentImage = new Image(context.atlas().getRegion("crescentCuteYellow"));
        // The crescent sits 40 px in from the top-right corner and starts hidden until dark mode
        // fades it in.
        crescentImage.setPosition(stageWidth - crescentImage.getWidth() - 40, stageHeight - crescentImage.getHeight() - 40);
        crescentImage.addAction(Actions.fadeOut(0));

        backgroundImage = new Image(buttonStyles.getDefaultRegion());
        backgroundImage.setSize(stageWidth, stageHeight);
        backgroundImage.setPosition(0, 0);
        backgroundImage.setColor(Color.WHITE);

        playerActor = new PlayerActor(context);
        playerActor.setPosition(50, 80); // align bottom-left
        playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(),
                PlayerActor.EyeState.IDLE.getId(),
                PlayerActor.Variant.NORMAL.getId());
        // Tapping the character while it sits with closed eyes switches it back to open eyes. Any
        // other pose is left as it is.
        playerActor.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (busy)
                    return;

                if (playerActor.getClip() == PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId() && playerActor.getEyeState() == PlayerActor.EyeState.IDLE_CLOSE_EYES
                        .getId())
                    playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(),
                            PlayerActor.EyeState.IDLE.getId(),
                            PlayerActor.Variant.NORMAL.getId());
            }
        });

        clickSound2 = context.assets.manager.get(AssetKeys.SOUND_TAP, Sound.class);
        chimeSound = context.assets.manager.get(context.getSoundFolder() + "/chime" + context.getSoundExtension(), Sound.class);

        startButton = new ImageButton(buttonStyles.getControlStyle(darkMode));
        startButton.setOrigin(Align.center);
        startButton.setTransform(true);
        // Handles the press on touchDown rather than touchUp. It sets busy and the lock, which
        // shuts out every other listener, then bounces for 0.7 s and leaves the screen.
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("allowAction: " + allowAction);

                // super.touchDown is still returned so the ClickListener keeps tracking the press
                // even when the tap is ignored.
                if (startButton.isDisabled() || !allowAction)
                    return super.touchDown(event, x, y, pointer, button);

                busy = true;
                allowAction = false;

                if (clickSound2 != null)
                    clickSound2.play();

                startButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f),
                        Actions.scaleTo(1, 1, 0.7f, Easing.settle),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                transitionToNextScreen();
                            }
                        })));

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // The start button sits in the bottom-left corner, 20 px from both edges.
        startButton.setPosition(20, 20);
        startButton.setDisabled(false);
        startButton.setPosition(20, 20);

        playButton = new ImageButton(buttonStyles.getPlayStyle(darkMode));
        playButton.setOrigin(Align.center);
        playButton.setTransform(true);
        playButton.addListener(new ClickListener() {
            @Override
            // Primary play button: toggles playback and UI state.
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (busy)
                    return;

                if (!allowAction)
                    return;

                // No duration data means no surah with a duration file has been loaded, so the tap
                // is dropped before the lock is taken.
                if (durationByIndex.isEmpty() || durationByIndex == null) {
                    System.out.println("return. playAll canceled due to activeDoaDurations is null or empty;");
                    return;
                }

                allowAction = false;

                if (clickSound2 != null) {
                    clickSound2.play();

                }

                // The state moves from idle or paused to playing, and from playing to paused.
                // playStoryToggle then acts on the new state once the 0.5 s bounce ends.
                if (playerStatus == STATE_IDLE)
                    playerStatus = STATE_PLAYING;
                else if (playerStatus == STATE_PAUSED)
                    playerStatus = STATE_PLAYING;
                else
                    playerStatus = STATE_PAUSED;

                playButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f),
                        Actions.scaleTo(1, 1, 0.5f, Easing.settle),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The lock is released before playStoryToggle runs, because
                                // playNextDoa and resetPlayback run inside it.
                                allowAction = true;

                                System.out.println("buttonPlay checked:87 " + playButton.isChecked());
                                playStoryToggle();
                            }
                        })));
            }
        });
        // The play button sits 20 px to the right of the start button on the same row.
        playButton.setPosition(startButton.getX() + startButton.getWidth() + 20, 20);

        // The arrow is centred over the start button and starts at scale 0, so it stays invisible
        // until animateArrowIn. Its checked flag follows the animation mode, and it is disabled.
        arrowButton = new ImageButton(buttonStyles.getBackButtonStyle());
        arrowButton.setPosition(startButton.getX() + startButton.getWidth() / 2 - arrowButton.getWidth() / 2, startButton
                .getY() + startButton.getHeight() / 2 - arrowButton.getHeight() / 2);
        arrowButton.setScale(0, 0);
        arrowButton.setTransform(true);
        arrowButton.setOrigin(Align.center);
        if (context.config.getAnimMode()
                .equalsIgnoreCase("0"))
            arrowButton.setChecked(true);
        else
            arrowButton.setChecked(false);
        arrowButton.setDisabled(true);


        nextButton = new ImageButton(buttonStyles.getSideboardStyle(darkMode));
        nextButton.setOrigin(Align.center);
        nextButton.setTransform(true);
        // Opens the sideboard with no delay. busy is its only guard, so the lock does not block
        // it.
        nextButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (busy)
                    return;

                if (clickSound2 != null)
                    clickSound2.play();

                slideSideboard(0.0f);

            }
        });
        // The sideboard button sits in the bottom-right corner, 20 px from both edges.
        nextButton.setPosition(stageWidth - nextButton.getWidth() - 20, 20);

        feedbackButton = new ImageButton(buttonStyles.getMenuButtonStyle());
        feedbackButton.setPosition(20, stageHeight - feedbackButton.getHeight() - 20);
        // applyDarkMode at the end of show() replaces this tint: white in dark mode, dark gray in
        // light mode.
        if (darkMode)
            feedbackButton.getImage()
                    .setColor(Color.DARK_GRAY);
        else
            feedbackButton.getImage()
                    .setColor(Color.WHITE);
        feedbackButton.setOrigin(Align.center);
        feedbackButton.setTransform(true);
        feedbackButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (busy)
                    return;

                if (!allowAction)
                    return;

                allowAction = false;

                if (clickSound2 != null)
                    clickSound2.play();

                // After a 0.9 press-scale and a 0.7 s settle, the feedback dialog opens. The lock
                // taken above is not released in this listener.
                feedbackButton.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f),
                        Actions.scaleTo(1, 1, 0.7f, Easing.settle),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                context.dialogs()
                                        .show(0,
                                                context.texts()
                                                        .get("feedback", userType == 0 ? context.getUserId() : 0),
                                                context.texts()
                                                        .get("whatsappFeedbackInfo",
                                                                userType == 0 ? context.getUserId() : 0),
                                                DialogIcons.FEEDBACK
                                        );
                            }
                        })));
            }
        });

        // With the default value true, the sideboard button starts enabled.
        if (nextEnabled)
            nextButton.setDisabled(false);
        else
            nextButton.setDisabled(true);

        topBgImage = new Image(context.atlas().getRegion("ssadsBG0"));
        topBgImage.setSize(0, 2);
        topBgImage.setPosition(0, 0);

        // The light background layer and the overlay both cover the whole stage. The overlay
        // starts in the current mode's colour, so the first applyDarkMode fade starts from
        // matching colours.
        lightBgImage = new Image(context.atlas().getRegion("ssadsBG0"));
        lightBgImage.setSize(stage.getWidth(), stage.getHeight());
        lightBgImage.setPosition(0, 0);

        darkOverlay = new Image(context.atlas().getRegion("ssadsBG0"));
        darkOverlay.setSize(stage.getWidth(), stage.getHeight());
        darkOverlay.setColor(darkMode ? Color.BLACK : Color.WHITE);
        darkOverlay.setPosition(0, 0);

        // Tablets get the medium title font and other devices the small one.
        titleLabel = new Label("Title", createTitleLabelStyle(context.isTablet() ? sizeMedium : sizeSmall));

        // Tapping the title replays the surah title audio when one has been loaded.
        titleLabel.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (busy)
                    return;

                if (surahTitleSound != null) {
                    surahTitleSound.play();

                    System.out.println("surahTitleSound  != null 33dd");
                } else {
                    System.out.println("surahTitleSound sdsd 3");
                }

            }
        });

        // tooltip declaration

        darkModeTooltip = new TextButton("Show Description", buttonStyles.getTooltipsArrowStyle());
        // Every tooltip starts parked at (stageWidth, stageHeight), outside the view. The
        // sideboard handlers move a tooltip next to its source only while it is shown.
        darkModeTooltip.setPosition(stageWidth, stageHeight);
        darkModeTooltip.setColor(new Color(ColorUtil.fromHex("fdf064", 1f)));

        latinTooltip = new TextButton("Show Description", buttonStyles.getTooltipsArrowStyle());
        latinTooltip.setPosition(stageWidth, stageHeight);
        latinTooltip.setColor(new Color(ColorUtil.fromHex("fdf064", 1f)));

        meaningTooltip = new TextButton("Show Meaning", buttonStyles.getTooltipsArrowStyle());
        meaningTooltip.setPosition(stageWidth, stageHeight);
        meaningTooltip.setColor(new Color(ColorUtil.fromHex("fdf064", 1f)));

        resizeTooltip = new TextButton("Show Description", buttonStyles.getTooltipsArrowStyle());
        resizeTooltip.setPosition(stageWidth, stageHeight);
        resizeTooltip.setColor(new Color(ColorUtil.fromHex("fdf064", 1f)));

        autoScrollTooltip = new TextButton("Show Description", buttonStyles.getTooltipsArrowStyle());
        autoScrollTooltip.setPosition(stageWidth, stageHeight);
        autoScrollTooltip.setColor(new Color(ColorUtil.fromHex("fdf064", 1f)));

        unusedTooltip = new TextButton("Show Description", buttonStyles.getTooltipsArrowStyle());
        unusedTooltip.setPosition(stageWidth, stageHeight);
        unusedTooltip.setColor(new Color(ColorUtil.fromHex("fdf064", 1f)));

        // tooltipGroup is the set that onMoveDragged repositions together.
        tooltipGroup = new Array<>();
        tooltipGroup.add(darkModeTooltip);
        tooltipGroup.add(latinTooltip);
        tooltipGroup.add(meaningTooltip);
        tooltipGroup.add(resizeTooltip);
        tooltipGroup.add(autoScrollTooltip);
        tooltipGroup.add(unusedTooltip);

        scrollContainer = new ScrollTable();

        // Check for devices with different screen sizes
        if (context.isTablet()) {
            sideboardWidth = stageWidth - 380f;
        } else if (context.aspectRatio() < 1.7f) {
            sideboardWidth = stageWidth - 360f;

        } else if (context.aspectRatio() >= 1.7f && context.aspectRatio() < 1.9f) {
            sideboardWidth = stageWidth - 400f;
        } else if (context.aspectRatio() > 1.9f) {
            sideboardWidth = stageWidth - 440f;
        }


        scrollContainer.setSize(sideboardWidth, stageHeight - 80f);
        // The list is centred horizontally, 20 px above the bottom, and is 80 px shorter than the
        // stage.
        scrollContainer.setPosition(stageWidth / 2 - (scrollContainer.getWidth() / 2), 20f);

        topGradient = new Image(context.atlas().getRegion("gradationStoryTittle"));
        topGradient.setWidth(stageWidth);
        // The top gradient uses half the region's height plus 20 and is anchored to the top edge.
        // It does not take touch input, so taps on the list beneath still reach the list.
        topGradient.setHeight(topGradient.getHeight() / 2 + 20);

        topGradient.setPosition(0, stageHeight - topGradient.getHeight());
        topGradient.setTouchable(Touchable.disabled);
        topGradient.setColor(Color.WHITE);

        bottomGradient = new Image(context.atlas().getRegion("gradationStoryTittle"));
        bottomGradient.setColor(Color.WHITE);
        bottomGradient.setHeight(30);
        bottomGradient.setWidth(stageWidth);
        bottomGradient.setOrigin(Align.center);
        // Rotating the 30 px strip by 180° around its centre turns the gradient upside down, and
        // it sits at the bottom edge.
        bottomGradient.setRotation(180);


        // Title group
        titleGroup = new HorizontalGroup();
        titleGroup.setWidth(stageWidth);

        doaTable = new ScrollTable();
        // doaTable scrolls inside doaScrollPane, which is sized to fill scrollContainer.
        doaScrollPane = new ScrollPane(doaTable, buttonStyles.getScrollPaneStyle());

        scrollContainer.setSize(sideboardWidth, stageHeight - 80f);
        scrollContainer.setPosition(stageWidth / 2 - (scrollContainer.getWidth() / 2), 20f);
        scrollContainer.add(doaScrollPane)
                .width(scrollContainer.getWidth())
                .height(scrollContainer.getHeight());

        emptyDoaKey = "empty_doa";

        // keyDown returns false, so key events are never consumed by this adapter.
        inputAdapter = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {

                startButton.isDisabled();
                return false;
            }
        };

        inputMultiplexer = new InputMultiplexer();

        // Actors added later draw on top. The order is the background layers, then the verse list,
        // then the gradients over the list's edges, then the character and controls, then the
        // tooltips and sideboard, and finally the feedback, hint and dialog widgets.
        stage.addActor(backgroundImage);
        stage.addActor(topBgImage);

        stage.addActor(arrowButton);
        stage.addActor(lightBgImage);
        stage.addActor(darkOverlay);

        stage.addActor(scrollContainer);
        stage.addActor(topGradient);
        stage.addActor(bottomGradient);
        stage.addActor(crescentImage);
        stage.addActor(titleGroup);
        stage.addActor(playerActor);
        stage.addActor(startButton);
        stage.addActor(playButton);
        stage.addActor(feedbackButton);
        stage.addActor(autoScrollTooltip);
        stage.addActor(resizeTooltip);
        stage.addActor(darkModeTooltip);
        stage.addActor(latinTooltip);
        stage.addActor(nextButton);
        stage.addActor(meaningTooltip);
        stage.addActor(sideboard); // sideboard

        feedbackWidget = context.feedback();
        stage.addActor(feedbackWidget);

        stage.addActor(context.hints());
        stage.addActor(context.dialogs());

        statusLabel = context.statusLabel();

        if (showStatusLabel)
            stage.addActor(statusLabel);

        // The stage is added first so it gets input before the adapter. Catching BACK stops the
        // Android back key from being handled by the system while this screen is active.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);

        // Combine input processors (stage first, then inputAdapter)
        inputMultiplexer.addProcessor(inputAdapter);

        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        statusText = context.getLessonTitle();

        // The stage starts invisible, waits 1 s and fades in over 1.8 s. Eight seconds later the
        // screen view is logged.
        stage.addAction(Actions.sequence(Actions.fadeOut(0),
                Actions.delay(1f),
                Actions.fadeIn(1.8f, Easing.fadeSlow),
                Actions.delay(8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // catat screen lewat navigator
                        navigator.logScreen("LearningSuratPendek");
                    }
                })));

        animateArrowIn();

        // The sideboard is reset before it slides in after 1 s, and applyDarkMode then sets the
        // colours for the mode restored from prefs.
        if (sideboard != null)
            sideboard.reset();

        slideSideboard(1f);

        System.out.println("allowActisds4on = " + allowAction);
        // Apply dark mode toggle
        applyDarkMode();

        syncPlaybackState();
    }

    /**
     * Enables or disables every latin row at once. applyDarkMode disables them during the overlay
     * fade and enables them again afterwards.
     */
    public void setLatinButtonsDisabled(boolean disabled) {
        for (int p = 0; p < latinButtons.size; p++) {
            latinButtons.get(p)
                    .setDisabled(disabled);


        }
    }

    @Override
    public void dispose() {
        // busy is set first so any listener that still fires during teardown returns at once.
        busy = true;

        sideboard.dispose();
        buttonStyles.dispose();

        // The title audio is released before the shared music and sounds are disposed, and the
        // verse audio loaded by this screen is unloaded afterwards.
        disposeTitleSound();
        GameContext.helper.release();

        context.assets.disposeMusic();
        context.assets.disposeSounds();

        unloadDoaSounds();


        for (BitmapFont font : fontsToDispose) {
            font.dispose();
        }
        fontsToDispose.clear();

        // Disposing the stage last releases its batch after all the assets above are gone.
        stage.dispose();
    }

    @Override
    public void onEvent(int event) {
        // The checks are separate ifs rather than an else-if chain, so each one is tested for
        // every event. The resume event also releases the UI lock.
        if (event == GameContext.EVENT_RESUME) {
            allowAction = true;
        }
        // An ad is shown on an unlock request only when the product is not already unlocked.
        if (event == GameContext.EVENT_NEED_UNLOCK && !context.unlocks()
                .isUnlocked(context.getProductId())) {
            context.ads()
                    .showAd();
        }


        if (event == GameContext.EVENT_TRANSITION) {
            transitionToNextScreen();
        }
        // Both an ad request and a shown ad grant the same reward id.
        if (event == GameContext.EVENT_AD_REQUEST) {
            context.rewards()
                    .grant(GameContext.AD_REWARD_ID);
        }
        if (event == GameContext.EVENT_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            context.rewards()
                    .grant(GameContext.AD_REWARD_ID);
        }
    }

    @Override
    public void pause() {
        System.out.println("pause");
        // Only active playback is paused. The state is set to paused first so playStoryToggle
        // takes its pause branch, freezing the chain and pausing the verse. resume() does not
        // restart playback; the play button does.
        if (playerStatus != STATE_PLAYING)
            return;
        playerStatus = STATE_PAUSED;
        playStoryToggle();


    }

    @Override
    public void resume() {
        System.out.println("resume");

        // resume() only pumps the asset manager and blocks until its queue is done; playback state
        // is not touched.
        context.assets.manager.update();

        context.assets.manager.finishLoading();

    }

    // putar ayat satu per satu sampai ayat terakhir
    public void playNextDoa() {
        // The lock is released at the start of every verse step, so the sideboard toggles and the
        // play button stay usable during playback.
        allowAction = true;

        // Each step runs as one sequence: highlight and scroll to the verse, wait 1.2 s, play it,
        // wait its duration, wait 0.3 s (1.5 s after the last verse), then advance. For verses of
        // 4000, 5000 and 3000 ms the steps take 5.5, 6.5 and 5.7 s, 17.7 s in all.
        doaTable.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                updateButtonStates(currentDoaIndex);
                scrollToCurrentDoa();
            }
        }), Actions.delay(1.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (doaSounds.get(doaButtons.get(currentDoaIndex)
                        .getName()) != null) {
                    ((Music) doaSounds.get(doaButtons.get(currentDoaIndex)
                            .getName())).play();
                }
            }
        }), Actions.delay(((float) durationByIndex.get(currentDoaIndex)) / 1000), Actions.delay(currentDoaIndex == doaButtons.size - 1 ? 1.5f : 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                currentDoaIndex++;

                // Passing the last index ends the reading: the chain is cleared, no verse is
                // marked active, and the screen returns to idle.
                if (currentDoaIndex > doaButtons.size - 1) {
                    doaTable.clearActions();
                    updateButtonStates(-1);
                    resetPlayback();
                    System.out.println("finish reading");
                } else {
                    playNextDoa();
                }
            }
        })));
    }

    @Override
    public void update() {

        // Runs once per screen: after timeLimit nanoseconds the elapsed limit is saved in whole
        // seconds, so 14000000000 ns saves 14. timeLimitReached keeps the save from repeating.
        if (!timeLimitReached && TimeUtils.timeSinceNanos(lastTickTime) > timeLimit) {
            timeLimitReached = true;
            lastTickTime = TimeUtils.nanoTime();    // reset basis
            context.saveTime(timeLimit / 1_000_000_000L);
        }
        // The status label shows the lesson title with the current score appended, rewritten every
        // frame.
        if (showStatusLabel)
            statusLabel.setText(statusText + context.getScore());


        playerActor.update();
    }


    /**
     * Applies each verse button's style by its name and sets its checked flag for the mode:
     * unchecked in dark mode, checked in light mode. It also recolours the latin and meaning
     * labels and the title. The loop indexes the latin and meaning arrays by the verse index, so
     * they must be at least as long as doaButtons.
     */
    public void refreshButtonStyles() {
        if (darkMode) {
            for (int index = 0; index < doaButtons.size; index++) {
                doaButtons.get(index)
                        .setStyle((Button.ButtonStyle) darkModeStyles.get(doaButtons.get(index)
                                .getName()));
                doaButtons.get(index)
                        .setChecked(false);
                latinButtons.get(index)
                        .getLabel()
                        .setColor(Color.WHITE);
                latinButtons.get(index)
                        .setChecked(false);
                meaningButtons.get(index)
                        .getLabel()
                        .setColor(Color.WHITE);
            }
            titleLabel.setColor(Color.WHITE);

        } else {
            for (int index = 0; index < doaButtons.size; index++) {
                doaButtons.get(index)
                        .setStyle((Button.ButtonStyle) lightModeStyles.get(doaButtons.get(index)
                                .getName()));
                doaButtons.get(index)
                        .setChecked(true);
                latinButtons.get(index)
                        .getLabel()
                        .setColor(Color.DARK_GRAY);
                latinButtons.get(index)
                        .setChecked(true);
                meaningButtons.get(index)
                        .getLabel()
                        .setColor(Color.DARK_GRAY);
            }
            titleLabel.setColor(Color.DARK_GRAY);
        }
    }

    /**
     * A size that matches none of the three constants returns a style with no font set. Each
     * branch also changes the line height on the font object returned by the helper.
     */
    public Label.LabelStyle createTitleLabelStyle(int fontSize) {

        Label.LabelStyle labelStyle = new Label.LabelStyle();

        if (fontSize == sizeSmall) {
            labelStyle.font = (BitmapFont) GameContext.helper.fontsFor(ColorUtil.FONT_KEY)
                    .get(0);
            labelStyle.font.getData()
                    .setLineHeight(30f);
        }
        if (fontSize == sizeMedium) {
            labelStyle.font = (BitmapFont) GameContext.helper.fontsFor(ColorUtil.FONT_KEY)
                    .get(1);
            labelStyle.font.getData()
                    .setLineHeight(40f);
        }

        if (fontSize == sizeLarge) {
            labelStyle.font = (BitmapFont) GameContext.helper.fontsFor(ColorUtil.FONT_KEY)
                    .get(2);
            labelStyle.font.getData()
                    .setLineHeight(45f);
        }

        return labelStyle;

    }

    @Override
    public void render() {
        // Advancing the stage is what drives every action chain here, including the playNextDoa
        // timing, so playback only progresses while render is called.
        stage.act(Gdx.graphics.getDeltaTime());

        stage.draw();
    }

    /**
     * Adds up to three rows for one verse: the verse button at its own height with 10 px below it,
     * then the latin and meaning rows when their flags allow. The text rows are 4 px narrower than
     * the table and left-aligned. Rows that are shown fade back to full alpha over 0.4 s, which
     * undoes the fade-out used when hiding them.
     */
    private void addArabicLatinArtiToTheTable(ImageButton background, float doaHeight, final int index) {
        System.out.println("addArabicLatinArtiToTheTable: " + background.getName());

        background.setTransform(true);
        background.align(Align.right);

        latinButtons.get(index)
                .getLabel()
                .setAlignment(Align.left);
        meaningButtons.get(index)
                .getLabel()
                .setAlignment(Align.left);

        latinButtons.get(index)
                .setWidth(doaTable.getWidth() - 4);

        meaningButtons.get(index)
                .setWidth(doaTable.getWidth() - 4);

        doaTable.add(background)
                .align(Align.right)
                .width(doaTable.getWidth())
                .height(doaHeight)
                .padBottom(10)
                .row(); // Arabic text button


        if (latinVisible) {
            doaTable.add(latinButtons.get(index))
                    .width(latinButtons.get(index)
                            .getWidth())
                    .padBottom(5)
                    .left()
                    .row(); // Latin text button
        }

        if (artiVisible) {
            doaTable.add(meaningButtons.get(index))
                    .width(meaningButtons.get(index)
                            .getWidth())
                    .padBottom(5)
                    .left()
                    .row(); // Meaning text button
        }

        if (latinVisible)
            latinButtons.get(index)
                    .addAction(Actions.alpha(1, 0.4f));
        if (artiVisible)
            meaningButtons.get(index)
                    .addAction(Actions.alpha(1, 0.4f));
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the stage stays centred after a window or
        // orientation change.
        stage.getViewport()
                .update(width, height, true);

    }

    /**
     * Clears every per-surah array, map and table row, then builds new ones from the surah's
     * folder. The folder path is the sound folder, then the category path, then the surah name
     * lowercased with spaces turned into underscores, followed by "/", so "Al Falaq" reads
     * ".../al_falaq/".
     */
    public void loadSurah(String surahName) {

        // The previous surah's verse audio is unloaded before its references are cleared below.
        if (!loadedDoaKeys.isEmpty()) {
            unloadDoaSounds();
        }

        resetPlayback();

        doaSounds.clear();

        doaButtons.clear();
        lightModeStyles.clear();
        darkModeStyles.clear();

        doaTable.clearChildren();
        doaTable.padTop(20);
        latinButtons.clear();

        meaningButtons.clear();
        durationByIndex.clear();
        titleGroup.clear();

        // Underscores in the name become spaces before translation, so both "al_falaq" and "al
        // falaq" give the same title.
        titleLabel.setText(GameContext.helper.translate(surahName.replaceAll("_", " ")));
        // refreshButtonStyles at the end of this method replaces this colour with white in dark
        // mode or dark gray in light mode.
        titleLabel.setColor(!darkMode ? Color.RED : Color.YELLOW);

        titleLabel.setWrap(false);
        titleLabel.setAlignment(Align.center);
        titleLabel.setOrigin(Align.center);
        titleLabel.pack();

        titleGroup.setWidth(titleLabel.getWidth());
        titleGroup.addActor(titleLabel);
        // The title group is centred horizontally, with its label's top 10 px below the top edge.
        titleGroup.setPosition(stageWidth / 2 - (titleGroup.getWidth() / 2), stageHeight - 10f - titleLabel.getHeight());

        FileHandle doaFolder =
                Gdx.files.internal(context.getSoundFolder() + SideboardPanel.ListCategory.SURAT_PENDEK.getPath() + surahName.toLowerCase()
                        .replace(" ", "_") + "/");

        // When the folder is missing, nothing is loaded and no title sound is set. durationByIndex
        // stays empty, so the play button ignores taps.
        if (doaFolder.exists()) {
            FileHandle[] files = doaFolder.list();

            for (int j = 0; j < files.length; j++) {
                FileHandle file = files[j];

                // audio ayat (bukan judul)
                if ((file.extension()
                        .equalsIgnoreCase("ogg") || file.extension()
                        .equalsIgnoreCase("mp3")) && !file.name()
                        .contains("title")) {
                    // A verse path already in the asset manager is skipped entirely: no Music,
                    // style or button is created for it.
                    if (!context.assets.manager.contains(file.path())) {
                        context.assets.manager.load(file.path(), Music.class);
                        // Each verse is loaded synchronously before the manager get below, so the
                        // Music is available immediately.
                        context.assets.manager.finishLoading();
                        loadedDoaKeys.add(file.path());

                        doaSounds.put(file.nameWithoutExtension(),
                                context.assets.manager.get(file.path(), Music.class));

                        // Style resources are named after the lowercased file name with the sound
                        // extension removed. For example, "ayat_1" plus the extension becomes
                        // "ayat_1".
                        lightModeStyles.put(file.nameWithoutExtension(),
                                buttonStyles.createLoggedButtonStyle(file.name()
                                        .toLowerCase()
                                        .replace(context.getSoundExtension(), ""),
                                        Color.WHITE,
                                        Color.DARK_GRAY,
                                        Color.valueOf("107d01")));
                        darkModeStyles.put(file.nameWithoutExtension(),
                                buttonStyles.createButtonStyle(file.name()
                                        .toLowerCase()
                                        .replace(context.getSoundExtension(), ""),
                                        Color.WHITE,
                                        Color.DARK_GRAY,
                                        Color.valueOf("20ff00")));

                        System.out.println("original: " + file.name());


                        if (darkMode) {
                            ImageButton background = new ImageButton((ImageButton.ImageButtonStyle) darkModeStyles.get(file
                                    .nameWithoutExtension()));
                            background.setName(file.nameWithoutExtension()
                                    .toLowerCase());
                            doaButtons.add(background);

                        } else {

                            ImageButton background = new ImageButton((ImageButton.ImageButtonStyle) darkModeStyles.get(file
                                    .nameWithoutExtension()));
                            background.setName(file.nameWithoutExtension()
                                    .toLowerCase());
                            doaButtons.add(background);

                        }

                    }

                }

                // SECOND READ: durasi tiap ayat
                else if (file.extension()
                        .equalsIgnoreCase("txt") && file.name()
                        .contains("_duration")) {
                    String fileContent = file.readString();

                    if (!fileContent.isEmpty()) {
                        String[] doaLines = fileContent.split("\n");

                        for (int i = 0; i < doaLines.length; i++) {
                            String[] arrValue = doaLines[i].split("#");

                            // Each line must read "index#milliseconds". Float.parseFloat ignores
                            // surrounding whitespace, so a trailing carriage return on the second
                            // field is accepted, but the first field must be a bare integer. A
                            // final newline adds no entry, because split drops trailing empty
                            // strings.
                            durationByIndex.put(Integer.parseInt(arrValue[0]), Float.parseFloat(arrValue[1]));

                        }

                    }
                }

                // THIRD READ: teks latin dan arti
                else if (file.extension()
                        .equalsIgnoreCase("txt") && file.name()
                        .contains("_latin_arti")) {
                    String fileContent = file.readString();

                    if (!fileContent.isEmpty()) {
                        String[] doaLines = fileContent.split("\n");

                        for (int i = 0; i < doaLines.length; i++) {
                            String[] arrValue = doaLines[i].split("#");

                            // Each line must contain a '#' separating the latin text from its
                            // meaning. A line without one throws when the second field is read.
                            latinButtons.add(new TextButton(arrValue[0],
                                    buttonStyles.createTextButtonStyle(Color.valueOf("4c4c4c"),
                                            Color.valueOf("eaeaea"),
                                            Color.BLUE)));
                            latinButtons.peek()
                                    .getLabelCell()
                                    .padLeft(10);
                            // Latin rows do not take touch input.
                            latinButtons.peek()
                                    .setTouchable(Touchable.disabled);
                            latinButtons.peek()
                                    .getLabel()
                                    .setWrap(true);
                            latinButtons.peek()
                                    .addListener(new ClickListener() {
                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            super.touchUp(event, x, y, pointer, button);


                                        }
                                    });

                            meaningButtons.add(new TextButton(arrValue[1], buttonStyles.getMeaningStyle()));
                            meaningButtons.peek()
                                    .getLabelCell()
                                    .padLeft(10);
                            meaningButtons.peek()
                                    .getLabel()
                                    .setWrap(true);

                            meaningButtons.peek()
                                    .addListener(new ClickListener() {
                                        @Override
                                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                            super.touchUp(event, x, y, pointer, button);
                                        }
                                    });


                        }

                    }
                }

                // -- audio judul surat
                else if ((file.extension()
                        .equalsIgnoreCase("ogg")) || file.extension()
                        .equalsIgnoreCase("mp3")) {
                    if (file.name()
                            .contains("title")) {
                        // Any earlier title audio is unloaded before the new one is queued, so
                        // only one title Music is held at a time.
                        if (surahTitleSound != null)
                            disposeTitleSound();

                        context.assets.manager.load(file.path(), Music.class);
                        surahTitlePath = file.path();

                        context.assets.manager.finishLoading();

                        surahTitleSound = context.assets.manager.get(file.path(), Music.class);
                        if (surahTitleSound != null) {
                            // The title audio plays as soon as it loads, which announces the surah
                            // on selection.
                            surahTitleSound.play();

                            System.out.println("surahTitleSound  != null 4345");
                        }

                    }

                }

            }

            System.out.println("doaImages : " + doaButtons.size);
            // Names are compared as strings, so "ayat_1", "ayat_10" and "ayat_2" sort in that
            // order. This order decides playback and the index into the duration and text arrays.
            doaButtons.sort(new Comparator<ImageButton>() {
                @Override
                public int compare(ImageButton count1, ImageButton count2) {
                    return count1.getName()
                            .compareTo(count2.getName());
                }
            });

            for (int e = 0; e < doaButtons.size; e++) {
                System.out.println("sds: " + doaButtons.get(e)
                        .getName());
            }

            // Each listener captures its verse index. Taps are ignored while the pane is panning,
            // so scrolling the list by dragging does not select a verse.
            for (int i = 0; i < doaButtons.size; i++) {
                final int index = i;

                doaButtons.get(i)
                        .addListener(new ClickListener() {
                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                super.touchUp(event, x, y, pointer, button);

                                if (busy)
                                    return;

                                System.out.println(index);
                                if (!doaScrollPane.isPanning()) {
                                    onDoaTouchUp(index);

                                }
                            }
                        });
            }


            // After the rows are rebuilt, the list fades in over 1.5 s after a 0.3 s delay.
            rebuildDoaTable();
            scrollContainer.top();
            doaTable.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(0.3f), Actions.fadeIn(1.5f, Easing.slide)));
        } else {
            System.out.println("surahTitleSound null");
        }

        currentSurahName = surahName;

        // Applies the current mode's styles and checked flags to the newly created buttons, which
        // were built before the mode was considered.
        refreshButtonStyles();

        // Every newly loaded surah starts scrolled to the top.
        doaScrollPane.setScrollY(0);

    }

}
