/*
 * Shows a short-doa reader: a side panel lists doa folders, and picking one calls onItemSelected,
 * then loadDoaContent. That method reads the folder's recitation clips, a duration file and a
 * Latin/meaning text file, then builds one image button per clip, sorted by name, with Latin and
 * meaning rows beneath each in a scrolling table. The play button drives a three-state machine
 * (idle, playing, paused) through cyclePlayback. playAllSequence chains actions on arabicTable
 * that play one clip, wait its listed duration, then advance currentIndex. doaButtons,
 * latinButtons, meaningButtons and durationsMs are read by the same index, and the allowAction
 * flag serialises animated toggles. show() must run first, because it creates the stage and every
 * widget the other methods touch.
 */
package app.doa;

import alphabet.LessonMenuScreen;
import util.AssetKeys;
import util.ColorUtil;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import feedback.FeedbackWidget;
import levels.DialogIcons;
import levels.LevelScreen;
import loading.LoadingDialog;
import player.PlayerActor;
import screens.BaseScreen;
import app.ui.skin.SuratPendekSkin;
import widgets.ScrollTable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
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
import java.util.Iterator;

/**
 * Implements SideboardListener so the side panel can report item selection, toggle taps, drags and
 * closes back to this screen, and can ask isActionAllowed before acting.
 */
public class DoaScreen extends BaseScreen implements SideboardListener {

    private FeedbackWidget feedbackWidget;
    private Sound clickSound, chimeSound, tapSound, darkModeSound;
    private ImageButton startButton;
    private ImageButton playButton;
    private ImageButton slideButton;
    private GameContext game;
    private Navigator navigation;
    private SuratPendekSkin styles;
    private PurchaseManager adManager;
    private Stage stage;
    private float stageWidth,stageHeight;
    private Image background,crescentImage,accentBar,tintImage,overlayImage,topGradient,bottomGradient;
    private ImageButton menuBar,toggleButton;
    private Label titleLabel;
    private ScrollPane scrollPane;
    private Array doaButtons = new Array();
    private Array tipButtons;
    /**
     * Set when the start button begins leaving the screen and during dispose; most touch listeners
     * return early while it is true, so nothing new starts during teardown.
     */
    private boolean busy = false;
    private String currentDoaName;
    private HorizontalGroup titleGroup;
    private ScrollTable arabicTable,containerPanel;
    /**
     * Nanosecond timestamp compared against durationLimit in update(); reset when the session
     * timer starts and when the timeout fires.
     */
    private long lastTickTime = 0L;
    /**
     * Latches after the first session timeout so update() reports it only once.
     */
    private boolean timeoutFired = false;
    /**
     * Session length in nanoseconds, e.g. 14000000000 ns is 14 s; show() replaces it with a value
     * derived from the launch count.
     */
    private long durationLimit = 14000000000L;
    private Music surahTitleSound;
    boolean darkMode = false;
    private boolean showClock = false;
    private Label statusLabel;
    private TextButton dragTip,meaningTip,latinTip,darkModeTip;
    private TextButton autoScrollTip,spareTip;
    /**
     * Lock for animated changes: cleared while a toggle, button bounce or dark-mode change is
     * running, and set again by layoutButtons, the play button's post-bounce action,
     * playAllSequence or the EVENT_ALLOW_ACTION event.
     */
    private boolean allowAction = true;
    private SideboardPanel audioPanel;
    private boolean autoScroll = true;
    private int tableWidth = 300;
    private int spacing = 35;
    private int rowHeight = 130;
    /**
     * Keys are Integer verse indices and values are Float milliseconds parsed from the "_duration"
     * text file; playAllSequence unboxes the entry for currentIndex.
     */
    HashMap durationsMs = new HashMap<>();
    private String statusText;
    private boolean autoStart = true;
    private InputAdapter keyListener;
    private InputMultiplexer inputMux;
    /**
     * Maps a clip's file name without extension to its loaded Music; looked up by the name of the
     * matching doa button.
     */
    HashMap soundsByName = new HashMap<>();
    int currentIndex = 0;
    /**
     * Holds one of the three STATE_ constants below; cyclePlayback and onDoaTouched branch on it.
     */
    int playerState = 0;
    int STATE_IDLE_INDEX = 0;
    int STATE_PLAYING_INDEX = 1;
    int STATE_PAUSED_INDEX = 2;
    String surahTitlePath;
    /**
     * Reused holder for the stage position of the button being centred by scrollToCurrent.
     */
    Vector2 scrollTarget = new Vector2();
    private PlayerActor playerActor;
    private String placeholderName;
    /**
     * Latin rows, in the line order of the "_latin_arti" file; the meaning rows in meaningButtons
     * are added in the same loop, so both arrays have one entry per text line.
     */
    Array latinButtons = new Array();
    Array meaningButtons = new Array();
    /**
     * Per-clip light and dark button styles keyed by file name without extension; applyColorScheme
     * picks from one map or the other by darkMode.
     */
    private HashMap normalStyles = new HashMap<>();
    private HashMap darkStyles = new HashMap<>();
    private int feedbackMode = 0;
    boolean showLatin = true, showMeaning = true;
    float tableWidthPx = 350.0f;
    /**
     * Size selectors accepted by createTitleStyle; any other value leaves the style without a
     * font.
     */
    int styleSmall = 0, styleMedium = 1, styleLarge = 2;
    /**
     * Asset paths of the recitation clips loaded for the current doa, so unloadSounds can release
     * exactly those.
     */
    Array loadedSoundPaths = new Array();

    private float marginX = 20.0f, marginY = 30.0f;
    private Array loadedFonts = new Array();

    private boolean enabled = true;
    String[] doaNames = {
            "Doa sebelum makan",
            "Doa setelah makan",
            "Doa sebelum tidur",
            "Doa bangun tidur",
            "Doa masuk rumah",
            "Doa keluar rumah",
            "Doa masuk masjid",
            "Doa keluar masjid",
            "Doa naik kendaraan",
            "Doa turun kendaraan",
            "Doa keluar masjid",
            "Doa naik kendaraan",
            "Doa turun kendaraan",
            "Doa keluar masjid",
            "Doa naik kendaraan",
            "Doa turun kendaraan",
            "Doa keluar masjid",
            "Doa naik kendaraan",
            "Doa turun kendaraan"
    };

    /**
     * Returns playback to idle: index 0, sitting animation, every clip stopped, play button
     * unchecked and enabled, arabicTable's pending actions cancelled and unpaused, and no button
     * highlighted. Used before loading new content, when tapping a verse during playback, on exit
     * and after the last verse finishes.
     */
    private void resetPlayback() {

        // --- UI State ---
        currentIndex = 0;
        playerState = STATE_IDLE_INDEX;
        playerActor.setAnimation(
                PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(),
                PlayerActor.EyeState.IDLE.getId(),
                PlayerActor.Variant.NORMAL.getId()
        );

        // --- Stop all active doa ---

        for (int i = 0; i < soundsByName.size(); i++) {
            Music sound = (Music) soundsByName.get(((ImageButton) doaButtons.get(i)).getName());
            sound.stop();
        }

        // --- Audio/Playback State ---
        playButton.setChecked(false);
        playButton.setDisabled(false);
        // Clearing the table's actions cancels any pending delay or run step queued by
        // playAllSequence, so the next verse will not start after a stop.
        arabicTable.clearActions();
        arabicTable.setPaused(false);
        // --- Reset UI ---
        highlightButton(-1);
    }

    /**
     * Only stores the shared services and hides the ad banner; no widgets exist until show()
     * builds them.
     */
    public DoaScreen(GameContext game, Navigator navigator, PurchaseManager adManager) {

        this.game = game;
        this.adManager = adManager;

        this.navigation = navigator;
        this.navigation.hideBanner();
    }

    /**
     * Rebuilds arabicTable from scratch: for each index, a right-aligned image button row, then
     * the Latin row if showLatin and the meaning row if showMeaning. Rows fade back to full alpha
     * over 0.4 s, and the method ends by releasing the allowAction lock that toggleLatin and
     * toggleArabic take.
     */
    private void layoutButtons() {

        arabicTable.clearChildren();
        // Widths cascade from the container: a 500-wide containerPanel gives a 496-wide table and
        // 492-wide text rows.
        arabicTable.setWidth(containerPanel.getWidth() - 4);
        arabicTable.top();

        for (int i = 0; i < doaButtons.size; i++) {

            ImageButton imageButton = (ImageButton) doaButtons.get(i);

            float buttonHeight = imageButton.getHeight();

            // Transform is enabled so scale actions on the button are drawn.
            imageButton.setTransform(true);
            imageButton.align(Align.right);

            ((TextButton)latinButtons.get(i)).getLabel().setAlignment(Align.left);
            ((TextButton)meaningButtons.get(i)).getLabel().setAlignment(Align.left);
            ((TextButton)latinButtons.get(i)).setWidth(arabicTable.getWidth() - 4);

            ((TextButton)meaningButtons.get(i)).setWidth(arabicTable.getWidth() - 4);

            // Image button first, then the Latin and meaning rows below it
            arabicTable.add(imageButton).align(Align.right).width(arabicTable.getWidth()).height(buttonHeight).padBottom(15).row();
                // Rows for hidden text are simply not added, so the table closes up the gap
                // instead of leaving empty space.
                if(showLatin) {
                arabicTable.add((TextButton)latinButtons.get(i)).width(((TextButton)latinButtons.get(i)).getWidth()).padBottom(10).left().row();
            }
                if(showMeaning) {
                arabicTable.add(((TextButton) meaningButtons.get(i))).width(((TextButton)meaningButtons.get(i)).getWidth()).padBottom(10).left().row();
            }

            // The toggles fade rows to alpha 0 before removing them, so a row that is shown again
            // must be faded back in or it would stay invisible.
            if(showLatin) {
                ((TextButton) latinButtons.get(i)).addAction(Actions.alpha(1f, 0.4f));
            }
            if(showMeaning) {
                ((TextButton) meaningButtons.get(i)).addAction(Actions.alpha(1f, 0.4f));
            }

        }

        // Unlocks here because both toggles lock before scheduling their fade and rely on this
        // re-layout to finish.
        allowAction = true;

    }

    /**
     * Leaves the screen: hides any open dialog or overlay, stops playback, saves the dark-mode
     * preference, fades the stage out over 0.5 s and then picks the next screen from the entry
     * point. Entry point 0 goes to the lesson menu. Entry point 3 goes to LevelScreen 1 while
     * autoStart is true, and to the lesson menu otherwise. Entry point 1 shows an interstitial
     * first and then goes to the lesson menu. Any other value changes no screen.
     */
    private void finishAndNavigate() {

        if (game.isMessageDialogVisible()) game.getMessageDialog().hide();
        if (game.isOverlayVisible()) game.getOverlay().hide();

        resetPlayback();

        navigation.prepareExit();

        // The preference is written before the fade, so it is saved even though the screen switch
        // happens later in the action.
        game.getPreferences().setDarkMode(darkMode ? "1" : "0");
        stage.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (game.getEntryPoint() == 0) {
                            game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigation, adManager),
                                    new LoadingDialog(game, "Loading..", -1, true, navigation, adManager));
                        } else if (game.getEntryPoint() == 3 ) {
                            if (autoStart) {
                                // Go to next Level
                                game.getScreenManager().changeScreen(new LevelScreen(game, navigation, adManager, 1),
                                        new LoadingDialog(game, "Loading..", -1, true, navigation, adManager));

                            } else {
                                // Go to LessonMenu
                                game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigation, adManager),
                                        new LoadingDialog(game, "Loading..", -1, true, navigation, adManager));
                            }
                        } else if (game.getEntryPoint() == 1) {
                            // The screen change is passed as the interstitial's callback, so it
                            // runs only when the navigator invokes it.
                            navigation.showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigation, adManager),
                                            new LoadingDialog(game, "Loading..", -1, true, navigation, adManager));
                                }
                            });
                        }
                    }
                })
        ));
    }

    /**
     * Marks the verse at index by disabling its button, after re-enabling every button and
     * restoring each one's checked state for the current mode (checked in light mode, unchecked in
     * dark, as in applyColorScheme). For example, highlightButton(2) leaves buttons 0, 1, 3 and
     * onward enabled and disables 2. An index of -1 clears all highlighting.
     */
    private void highlightButton(int index) {

        if (doaButtons.isEmpty() || doaButtons == null) return;

        for (int i = 0; i < doaButtons.size; i++) {

            ImageButton btn = (ImageButton) doaButtons.get(i);

            btn.setDisabled(false);
            if (darkMode) {
                ((ImageButton) doaButtons.get(i)).setChecked(false);
            } else {
                ((ImageButton) doaButtons.get(i)).setChecked(true);
            }
        }

        if (index >= 0) {
            ((ImageButton) doaButtons.get(index)).setDisabled(true);
        }
    }

    /**
     * Stops and releases the doa title clip: it is stopped, unloaded from the AssetManager,
     * finishLoading lets the unload complete, and the held reference is disposed and nulled. The
     * isLoaded guard makes a later call do nothing once the asset is gone.
     */
    private void stopTitleSound(){

        if (game.assets.manager.isLoaded(surahTitlePath, Music.class)) {

            game.assets.manager.get(surahTitlePath, Music.class).stop();

            game.assets.manager.unload(surahTitlePath);
            game.assets.manager.finishLoading();

            surahTitleSound.dispose();
            surahTitleSound = null;
        }

    }

    /**
     * Handles a tap on verse index according to playerState. In idle it only selects and
     * highlights the verse. In playing it resets, selects the verse and restarts the playback
     * chain from it. In paused it resets to idle with the verse selected. Every path then plays
     * the tap sound and bounces that verse's Latin row.
     */
    private void onDoaTouched(int index) {

        System.out.println("doaTouchUp playerStatusNow :" + playerState);

        if (playerState == STATE_IDLE_INDEX) {
            // In idle the tap only sets the starting point; the next press of play begins from
            // this verse.
            currentIndex = index;
            highlightButton(index);

        }else if (playerState == STATE_PLAYING_INDEX) {

            // For example, playing at verse 1 and tapping 4: resetPlayback sets currentIndex to 0
            // and clears the old chain, then currentIndex becomes 4 and the chain restarts at 4.
            resetPlayback();
            currentIndex = index;
            highlightButton(index);

            // resetPlayback unchecked the play button, so it is re-checked to match the continued
            // playback.
            playButton.setChecked(true);

            // Update: player is now "playing"
            playerState = STATE_PLAYING_INDEX;
            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SIT_READING.getId(),
                    PlayerActor.EyeState.PRAY_CLOSE_EYES.getId(),
                    PlayerActor.Variant.NORMAL.getId());

            playAllSequence(); // continue playback from the tapped index
        } else if (playerState == STATE_PAUSED_INDEX) {

            // From paused, a tap does not resume; it discards the paused chain and leaves the
            // player idle on the tapped verse.
            resetPlayback();

            currentIndex = index;
            highlightButton(index);

        }

        // The bounce below uses latinButtons at the same index, so a Latin row must exist for
        // every verse button.
        tapSound.play();

        ((TextButton) latinButtons.get(index)).setOrigin(Align.center);
        ((TextButton) latinButtons.get(index)).align(Align.left);
        ((TextButton)latinButtons.get(index)).addAction(
                Actions.sequence(
                        Actions.scaleTo(0.95f, 0.95f),
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut)
                )
        );

    }

    /**
     * Hides the hint button by nudging it up 4 units, then sliding it down by the start button's
     * height plus 4 while shrinking it to scale 0; it does nothing once busy is set.
     */
    private void hideToggleHint() {

        if (busy) return;

        toggleButton.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.moveBy(0, 4, 0.1f, Interpolation.exp10Out),
                        Actions.delay(0.3f),
                        Actions.moveBy(0, -startButton.getHeight() - 4, 0.3f, Interpolation.pow4Out)

                ),
                Actions.sequence(
                        Actions.delay(0.4f),
                        Actions.scaleTo(0.7f, 0.7f, 0.3f, Interpolation.pow4Out),
                        Actions.scaleTo(0, 0)
                )
        ));

    }

    /**
     * Advances the play state, then acts on the new state. Idle and paused both become playing,
     * and playing becomes paused. A paused state pauses the table's action chain and the current
     * clip. A playing state with a paused table resumes both. A playing state with a running table
     * starts a fresh chain from currentIndex.
     */
    private void cyclePlayback() {

        // --- Update state ---
        if (playerState == STATE_IDLE_INDEX) {
            playerState = STATE_PLAYING_INDEX;
        } else if (playerState == STATE_PAUSED_INDEX) {
            playerState = STATE_PLAYING_INDEX;
        } else{
            playerState = STATE_PAUSED_INDEX;
        }

        // --- Perform action based on final state ---
        if (playerState == STATE_IDLE_INDEX) {
            // playAll idle → stop playback
            resetPlayback();

        } else if (playerState == STATE_PAUSED_INDEX) {

            playButton.setDisabled(false);
            // arabicTable's paused flag is what the playing branches below test to tell a resume
            // from a fresh start.
            arabicTable.setPaused(true);

            // A missing clip is skipped rather than paused, so the action chain still pauses on
            // its own.
            if (soundsByName.get(((ImageButton) doaButtons.get(currentIndex)).getName()) != null) {

                ((Music)soundsByName.get(((ImageButton) doaButtons.get(currentIndex)).getName())).pause();

            }

            // Update: player is now "pause"
            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_PAUSE.getId(),
                    PlayerActor.EyeState.PRAY_OPEN_ONE_EYE.getId(),
                    PlayerActor.Variant.NORMAL.getId());

        } else if (playerState == STATE_PLAYING_INDEX && arabicTable.isPaused()) {

            // Resuming continues the existing chain, so the remaining delay for the current verse
            // carries on instead of restarting.
            arabicTable.setPaused(false);

            if (soundsByName.get(((ImageButton) doaButtons.get(currentIndex)).getName()) != null) {

                ((Music)soundsByName.get(((ImageButton) doaButtons.get(currentIndex)).getName())).play();

            }

            // Update: player is now "playing"
            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SIT_READING.getId(),
                    PlayerActor.EyeState.PRAY_CLOSE_EYES.getId(),
                    PlayerActor.Variant.NORMAL.getId());

            // Re-centres the current verse in case the user scrolled while paused.
            scrollToCurrent();

        } else if (playerState == STATE_PLAYING_INDEX && !arabicTable.isPaused()) {
            // playAll playing → start playback

            if(surahTitleSound!=null) {
                // The title clip plays when a doa loads; it is stopped so it does not overlap the
                // first verse.
                surahTitleSound.stop();
            }

            // Update: player is now "playing"
            playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SIT_READING.getId(),
                    PlayerActor.EyeState.PRAY_CLOSE_EYES.getId(),
                    PlayerActor.Variant.NORMAL.getId());

            // Starts the chain at currentIndex, which is 0 after a reset or the verse chosen by a
            // tap while idle.
            playAllSequence();
        }
    }

    /**
     * Only active while autoScroll is on. It shifts scrollY by the gap between a point 60 units
     * above the pane's vertical centre and the current button's centre. For example, a pane at y
     * 20 with height 600 and a button at stage y 100 with height 80 gives offset 20 + 60 + 300 -
     * (100 + 40) = 240, so scrollY grows by 240.
     */
    private void scrollToCurrent() {
        if(autoScroll) {
            // Stage position of the current button
             scrollTarget = GameContext.UTILS.toStageCoordinates((Actor) doaButtons.get(currentIndex));

            // Center that button vertically
            float offset = scrollPane.getY() + 60 + scrollPane.getHeight() / 2f - (scrollTarget.y + ((ImageButton) doaButtons.get(currentIndex)).getHeight() / 2f);

            scrollPane.setScrollY(scrollPane.getScrollY() + offset);
        }

    }

    /**
     * Plays the hint-button intro only for the first few launches; a launch count above 3 skips
     * it. The count string must parse as an integer, or parseInt throws. After 1.5 s the hint
     * slides up by the start button's height plus 1 and settles down 5 units, popping from scale
     * 0.7 to 1; 14 s later hideToggleHint tucks it away again.
     */
    private void showIntroAnimation() {

        if (Integer.parseInt(game.settings.getLaunchCount()) > 3) return;

        toggleButton.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.delay(1.5f),
                                Actions.moveBy(0, startButton.getHeight() + 1, 0.5f, Interpolation.exp10Out), // slide up
                                Actions.delay(0.25f),
                                Actions.moveBy(0, -5, 0.25f, Interpolation.pow4Out)
                        ),
                        Actions.sequence(
                                Actions.delay(1.5f),
                                Actions.scaleTo(0.7f, 0.7f),
                                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out),
                                Actions.delay(14f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideToggleHint();
                                    }
                                })

                        )
                )
        );
    }

    /** Check premium status and show/hide ad banner */
    private void updateAdBanner() {

        // Premium users never see the banner; others see it only if the navigator reports banners
        // as enabled.
        if (adManager.getPurchaseState().isPremium(game.getPlatform())) {
            navigation.hideBanner();
        } else{
            if(navigation.isBannerEnabled())navigation.showBanner();
        }

    }

    /**
     * Flips showMeaning (the meaning rows, not the Arabic buttons). Hiding fades every meaning row
     * out over 0.4 s and re-lays out after the last fade; showing re-lays out at once, and
     * layoutButtons fades the rows in. It refuses to run while allowAction is false and holds the
     * lock until layoutButtons releases it.
     */
    public void toggleArabic() {
        System.out.println("showHideArti: "+showLatin);
        if(!allowAction)return;
        if(showMeaning) {
            showMeaning = false;
        }else {
            showMeaning = true;
        }

        allowAction = false;
        if(!showMeaning) {

            for (int i = 0; i < meaningButtons.size; i++) {
                int finalI = i;
                ((TextButton)meaningButtons.get(finalI)).setOrigin(Align.center);
                ((TextButton)meaningButtons.get(finalI)).addAction(Actions.sequence(

                        Actions.alpha(0f, 0.4f),
                        Actions.run(() -> {
                            // All fades share the same 0.4 s, so only the last row's callback
                            // triggers the re-layout, which runs once instead of once per row.
                            if(finalI>=meaningButtons.size-1){

                                layoutButtons();
                            }
                        })
                ));
            }
        }else{

            layoutButtons();

        }

    }

    /**
     * Same pattern as toggleArabic but for showLatin and the Latin rows: lock, fade the rows out
     * and re-lay out after the last one, or re-lay out directly when showing.
     */
    public void toggleLatin(){

        System.out.println("showHideLatin: "+showLatin);

        if(!allowAction)return;
        if(showLatin) {
            showLatin = false;
        }else {
            showLatin = true;
        }

        allowAction = false;
        if(!showLatin) {

            for (int i = 0; i < latinButtons.size; i++) {
                int finalI = i;
                ((TextButton)latinButtons.get(finalI)).setOrigin(Align.center);
                ((TextButton)latinButtons.get(finalI)).addAction(Actions.sequence(

                        Actions.alpha(0f, 0.4f),
                        Actions.run(() -> {
                            // Only the final row's callback rebuilds the table, so the layout runs
                            // once after every row has faded.
                            if(finalI>=latinButtons.size-1){

                                layoutButtons();
                            }
                        })
                ));
            }
        }else{

            layoutButtons();

        }

    }

    /**
     * Slides the side panel, after the given delay, to 20 units right of the container's right
     * edge at y 0 over 0.5 s. For example, a container at x 100 and 500 wide puts the panel at x
     * 620.
     */
    public void slideSidePanel(float delay) {

        this.audioPanel.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(this.containerPanel.getX() + containerPanel.getWidth() + 20,
                                0,
                                0.5f,
                                Interpolation.exp5Out),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {

                            }
                        })
                )
        );

    }

    /**
     * Unloads every recorded recitation path that the AssetManager still holds, then empties the
     * list, so a repeated call finds nothing to unload.
     */
    public void unloadSounds() {

        for (int i = 0; i < loadedSoundPaths.size; i++) {

            if (game.assets.manager.isLoaded((String) loadedSoundPaths.get(i))) {

                game.assets.manager.unload((String) loadedSoundPaths.get(i));

                System.out.println("UNLOAD: " + loadedSoundPaths);

            } else {

                System.out.println("NOT UNLOAD: " + loadedSoundPaths);

            }
        }
        loadedSoundPaths.clear();
    }

    /**
     * Answers the panel's close with a small nudge of the slide button: 20 units right, then a
     * bounce back to its place.
     */
    @Override
    public void onCloseClicked(Actor dragBar) {

        slideButton.addAction(Actions.sequence(

                Actions.delay(0.1f),

                Actions.moveBy(20, 0, 0.15f, Interpolation.pow3Out),

                Actions.delay(0.2f),

                Actions.moveBy(-20, 0, 0.35f, Interpolation.bounceOut)
        ));
    }

    /**
     * The side panel's premium prompt is answered by showing the shared feedback widget.
     */
    @Override
    public void showPremiumPrompt(String scrollDirection) {

        feedbackWidget.show();

    }

    /**
     * Shows the drag tooltip beside the drag bar. It sets the localized text, packs to fit, clears
     * pending actions so a repeat restarts the timing, places the tip 12 units left of the bar and
     * vertically centred, holds 2 s, fades out over 0.8 s and parks it at the stage corner. For
     * example, a bar at stage x 700 and a 150-wide tip give tip x 538.
     */
    @Override
    public void onMoveStart(Actor dragBar) {

        // A profile language of "0" selects text variant 2; any other value selects variant 0.
        dragTip.setText(game.getTexts().get("dragToResizeSideboardTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        dragTip.pack();

        dragTip.clearActions();

        dragTip.addAction(Actions.sequence(
                Actions.fadeIn(0),
                Actions.moveTo( GameContext.UTILS.toStageCoordinates(dragBar).x-dragTip.getWidth()-12,   GameContext.UTILS.toStageCoordinates(dragBar).y + dragBar.getHeight()/2f- dragTip.getHeight()/2f),
                Actions.delay(2.0f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // Placing the lower-left corner at (stageWidth, stageHeight) puts the
                        // hidden tip entirely outside the visible stage until the next show.
                        dragTip.setPosition(stageWidth, stageHeight);
                    }
                })
        ));
    }

    /**
     * Toggles the meaning rows first, so showMeaning already holds its new value when the tooltip
     * text is chosen; if the toggle was refused by the lock, the text reflects the unchanged
     * state.
     */
    @Override
    public void onDescriptionToggled(Actor tab) {
        toggleArabic();

        if(showMeaning){
            meaningTip.setText(game.getTexts().get("showMeaningTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }else{
            meaningTip.setText(game.getTexts().get("hideMeaningTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }
        meaningTip.pack();

        meaningTip.clearActions();

        meaningTip.addAction(Actions.sequence(
                Actions.fadeIn(0),
                Actions.moveTo(GameContext.UTILS.toStageCoordinates(tab).x-meaningTip.getWidth()-12,GameContext.UTILS.toStageCoordinates(tab).y+tab.getHeight()/2f- meaningTip.getHeight()/2f),
                Actions.delay(2.0f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        meaningTip.setPosition(stageWidth, stageHeight);
                    }
                })
        ));

    }

    /**
     * Keeps every tooltip 20 units left of the side panel's current x while the panel is dragged.
     */
    @Override
    public void onMoveDragged() {

        for (int i = 0; i < tipButtons.size; i++) {
            ((TextButton) tipButtons.get(i)).setX(audioPanel.getX() - ((TextButton) tipButtons.get(i)).getWidth() - 20);
        }

    }

    /**
     * Flips and saves darkMode, repaints through applyDarkMode, then shows the on/off tooltip
     * beside the tapped tab using the same show, hold, fade and park sequence as the other
     * tooltips.
     */
    @Override
    public void onDarkModeToggled(Actor tab) {

        System.out.println("setDarkMode235: "+ darkMode);

        if (darkMode) {
            darkMode = false;
        } else {
            darkMode = true;
        }

        game.getPreferences().setDarkMode(darkMode ? "1" : "0");
        applyDarkMode();

        if(darkMode){
            darkModeTip.setText(game.getTexts().get("darkModeONTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }else{
            darkModeTip.setText(game.getTexts().get("darkModeOFFTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }
        darkModeTip.pack();

        darkModeTip.pack();

        darkModeTip.clearActions();

        darkModeTip.addAction(Actions.sequence(
                Actions.fadeIn(0),
                Actions.moveTo(GameContext.UTILS.toStageCoordinates(tab).x-darkModeTip.getWidth()-12,GameContext.UTILS.toStageCoordinates(tab).y+tab.getHeight()/2f- darkModeTip.getHeight()/2f),
                Actions.delay(2.0f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        darkModeTip.setPosition(stageWidth, stageHeight);
                    }
                })
        ));
    }

    /**
     * Flips auto-scroll through toggleAutoScroll, then picks the tooltip text from the resulting
     * flag and shows it beside the tab.
     */
    @Override
    public void onAutoScrollToggled(Actor tab) {

        toggleAutoScroll();

        if(autoScroll){
            autoScrollTip.setText(game.getTexts().get("autoScrollONTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }else{
            autoScrollTip.setText(game.getTexts().get("autoScrollOFFTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }
        autoScrollTip.pack();

        autoScrollTip.pack();

        autoScrollTip.clearActions();

        autoScrollTip.addAction(Actions.sequence(
                Actions.fadeIn(0),
                Actions.moveTo(GameContext.UTILS.toStageCoordinates(tab).x-autoScrollTip.getWidth()-12,GameContext.UTILS.toStageCoordinates(tab).y+tab.getHeight()/2f- autoScrollTip.getHeight()/2f),
                Actions.delay(2.0f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        autoScrollTip.setPosition(stageWidth, stageHeight);
                    }
                })
        ));
    }

    /**
     * Toggles the Latin rows first, so the tooltip text matches the new showLatin value.
     */
    @Override
    public void onLatinToggled(Actor tab) {

        toggleLatin();

        if(showLatin){
            latinTip.setText(game.getTexts().get("showLatinTextTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }else{
            latinTip.setText(game.getTexts().get("hideLatinTextTooltip", game.getProfile().getLanguage().equalsIgnoreCase("0") ? 2 : 0));
        }
        latinTip.pack();

        latinTip.clearActions();

        latinTip.addAction(Actions.sequence(
                Actions.fadeIn(0),
                Actions.moveTo(GameContext.UTILS.toStageCoordinates(tab).x-latinTip.getWidth()-12,GameContext.UTILS.toStageCoordinates(tab).y+tab.getHeight()/2f- latinTip.getHeight()/2f),
                Actions.delay(2.0f),
                Actions.fadeOut(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        latinTip.setPosition(stageWidth, stageHeight);
                    }
                })
        ));
    }

    /**
     * Lets the side panel ask whether an animated change is running before it acts.
     */
    @Override
    public boolean isActionAllowed() {
        return allowAction;
    }

    /**
     * Returns early while another action holds the lock; otherwise flips autoScroll, which
     * scrollToCurrent reads on each verse.
     */
    public void toggleAutoScroll() {

        if (!allowAction) return;

        allowAction = false;

        if (autoScroll) {
            autoScroll = false;
        } else {
            autoScroll = true;
        }

        System.out.println("changeAut111oScroll: "+autoScroll);
        allowAction = true;

    }

    /**
     * The side panel reports the chosen folder name; the content is loaded and the status prefix
     * refreshed.
     */
    @Override
    public void onItemSelected(String folderName) {

        loadDoaContent(folderName);
        statusText = game.getStatusPrefix();

    }

    /**
     * Repaints the screen for the current darkMode, and does nothing while locked. It sets the bar
     * and tint colours at once. It then fades the overlay out over 0.5 s, and its callback
     * recolours the overlay, re-enables the Latin rows, applies the per-verse colour scheme and
     * swaps the control button styles. Both gradients are recoloured, snapped transparent and
     * faded back in after 0.3 s.
     */
    public void applyDarkMode() {

        if (!allowAction) return;

        // Latin rows stay disabled until the overlay callback below finishes the switch.
        setTipsDisabled(true);
        audioPanel.setDarkMode(darkMode);

        System.out.println("--changeDarkMode--"+darkMode);
        if (darkMode) {

            menuBar.getImage().setColor(Color.WHITE);
            accentBar.setColor(Color.GRAY);
            tintImage.setColor(Color.BLACK);

            // Styles and the colour scheme change inside this callback, after the overlay fade, so
            // the new look appears once the transition completes.
            overlayImage.addAction(Actions.sequence(
                    Actions.fadeOut(0.5f, Interpolation.smooth),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            overlayImage.setColor(Color.BLACK);
                            System.out.println("dark = " + darkMode);
                            setTipsDisabled(false);

                            applyColorScheme();
                            // The crescent is shown only in dark mode; the light branch fades it
                            // out instantly.
                            crescentImage.addAction(Actions.fadeIn(1f));

                            if (darkModeSound != null) {
                                darkModeSound.play();
                            }

                            startButton.setStyle(styles.getControlStyle(darkMode));
                            playButton.setStyle(styles.getPlayStyle(darkMode));
                            slideButton.setStyle(styles.getSideboardStyle(darkMode));

                        }
                    })
            ));

            topGradient.setColor(Color.BLACK);

            // The zero-length fadeOut makes the gradient invisible at once, so the following
            // fadeIn shows the new colour appearing.
            topGradient.addAction(Actions.sequence(
                    Actions.fadeOut(0f, Interpolation.smooth),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Interpolation.smooth),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            // The title group turns white with the top gradient's callback, 0.5 s
                            // after the change starts.
                            titleGroup.setColor(Color.WHITE);

                        }
                    })
            ));

            bottomGradient.setColor(Color.BLACK);

            bottomGradient.addAction(Actions.sequence(
                    Actions.fadeOut(0f, Interpolation.smooth),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Interpolation.smooth),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                        }
                    })
            ));

        } else {

            menuBar.getImage().setColor(Color.DARK_GRAY);
            accentBar.setColor(Color.RED);
            tintImage.setColor(Color.WHITE);

            overlayImage.addAction(Actions.sequence(
                    Actions.fadeOut(0.5f, Interpolation.smooth),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            overlayImage.setColor(Color.WHITE);
                            System.out.println("dark = " + darkMode);
                            setTipsDisabled(false);

                            applyColorScheme();
                            crescentImage.addAction(Actions.fadeOut(0f));

                            startButton.setStyle(styles.getControlStyle(darkMode));
                            playButton.setStyle(styles.getPlayStyle(darkMode));
                            slideButton.setStyle(styles.getSideboardStyle(darkMode));

                        }
                    })
            ));

            topGradient.setColor(Color.WHITE);

            topGradient.addAction(Actions.sequence(
                    Actions.fadeOut(0f, Interpolation.smooth),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Interpolation.smooth),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            titleGroup.setColor(Color.DARK_GRAY);

                        }
                    })
            ));

            bottomGradient.setColor(Color.WHITE);

            bottomGradient.addAction(Actions.sequence(
                    Actions.fadeOut(0f, Interpolation.smooth),
                    Actions.delay(0.3f),
                    Actions.fadeIn(0.2f, Interpolation.smooth),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                        }
                    })
            ));

        }

    }

    /**
     * Builds the whole screen. It loads UI and sound assets synchronously, reads preferences and
     * creates the stage and every actor. It then adds them to the stage in drawing order, routes
     * input through a multiplexer and starts the fade-in, hint intro and side-panel slide. It ends
     * by applying dark mode and the banner state.
     */
    @Override
    public void show() {

        // The session limit depends on the launch count, which must parse as an integer.
        durationLimit = GameContext.UTILS.getSessionLimit(Integer.parseInt(game.settings.getLaunchCount()));
        feedbackMode = Integer.parseInt(game.settings.getLanguage());

        lastTickTime = TimeUtils.nanoTime();

        game.assets.loadUiAssets();
        game.assets.loadSoundAssets();
        // finishLoading blocks until the queued assets are ready, which the manager.get calls
        // below require.
        game.assets.manager.finishLoading();

        if(game.settings.getShowStatus().equalsIgnoreCase("0")){
            showClock = false;
        } else {
            showClock = true;
        }

        feedbackMode = Integer.parseInt(game.settings.getLanguage());

        if(game.getPreferences().getDarkMode().equalsIgnoreCase("0")){
            darkMode = false;
        } else {
            darkMode = true;
        }

        // Initialize
        styles = new SuratPendekSkin(game);

        // StretchViewport scales the fixed virtual size to fill the window, so stageWidth and
        // stageHeight below are virtual units, not pixels.
        stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(game.getViewportWidth(),game.getViewportHeight()));

        game.assets.manager.finishLoading();

        stageWidth = stage.getWidth();
        stageHeight = stage.getHeight();

        crescentImage = new Image(game.getAtlas().getRegion("crescentCuteYellow"));
        crescentImage.setPosition(stageWidth - crescentImage.getWidth() - 40, stageHeight - crescentImage.getHeight() - 40);
        crescentImage.addAction(Actions.fadeOut(0f));

        // tableWidth is the side panel's width here: 250 on tablets and 260 otherwise.
        tableWidth = game.isTablet() ? 250 : 260;

        audioPanel = new SideboardPanel(game, 300, this, true,true,true,true);
        audioPanel.setPanelWidth(tableWidth);
        // The panel starts 20 units inside the right edge, almost off-screen; slideSidePanel(1)
        // later moves it into place.
        audioPanel.setX(stageWidth-20);

        audioPanel.populateSideboard(SideboardPanel.ListCategory.DOA_PENDEK.getPath());

        audioPanel.setDarkMode(darkMode);
        audioPanel.setAutoScroll(autoScroll);

        tapSound = game.assets.manager.get(AssetKeys.TAP_SOUND, Sound.class);
        darkModeSound = game.assets.manager.get(AssetKeys.DARK_MODE_SOUND,Sound.class);

        lastTickTime = TimeUtils.nanoTime();

        // Stage background
        background = new Image(styles.getDefaultRegion());
        background.setSize(stageWidth, stageHeight);
        background.setPosition(0, 0);
        background.setColor(Color.WHITE);

        // === Create player actor ===
        playerActor = new PlayerActor(game);
        playerActor.setPosition(50, 80);
        playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(), PlayerActor.EyeState.IDLE.getId(), PlayerActor.Variant.NORMAL.getId());

        // Tapping the sitting player with closed eyes opens them again
        playerActor.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (busy) return;

                if (playerActor.getClip() == PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId() &&
                        playerActor.getEyeState() == PlayerActor.EyeState.IDLE_CLOSE_EYES.getId() ) {
                    playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(), PlayerActor.EyeState.IDLE.getId(), PlayerActor.Variant.NORMAL.getId());
                }

            }
        });

        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
        chimeSound = game.assets.manager.get(game.getSoundFolder()+"/chime"+game.getSoundExtension(), Sound.class);

        // Start button
        startButton = new ImageButton(styles.getControlStyle(darkMode));
        startButton.setOrigin(Align.center);
        startButton.setTransform(true);

        // Reacts on touchDown rather than release. A disabled button or a held lock passes
        // straight through; otherwise busy and the lock are both set, so no other control reacts
        // while the exit bounce plays, and finishAndNavigate runs after the 0.7 s bounce.
        startButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                System.out.println("allowAction: " + allowAction);
                if(startButton.isDisabled() || !allowAction)return super.touchDown( event, x, y, pointer, button);

                busy = true;
                allowAction = false;

                if (clickSound != null) clickSound.play();

                startButton.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f), Actions.scaleTo(1f,1f, 0.7f,Interpolation.bounceOut),

                        Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                finishAndNavigate();
                            }
                        })

                ));

                return super.touchDown( event, x, y, pointer, button);

            }
        });
        startButton.setPosition(20, 20);
        startButton.setDisabled(false);
        startButton.setPosition(20, 20);

        // Play button
        playButton = new ImageButton(styles.getPlayStyle(darkMode));
        playButton.setOrigin(Align.center);
        playButton.setTransform(true);

        // Play works on release. It is ignored while locked, while busy or before any durations
        // are loaded, since without them there is nothing to sequence. It locks during the 0.5 s
        // bounce, then unlocks and advances the play state.
        playButton.addListener(new ClickListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                if(!allowAction)return;

                if(busy)return;

                if(durationsMs.isEmpty() || durationsMs== null)  {

                    System.out.println("return. playAll canceled due to activeDoaDurations is null or empty;");
                    return;
                }

                allowAction = false;

                if (clickSound != null) clickSound.play();

                playButton.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f), Actions.scaleTo(1f,1f, 0.5f,Interpolation.bounceOut),

                        Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                // The lock is released before cyclePlayback so that
                                // playAllSequence and the toggles can act immediately afterwards.
                                allowAction = true;

                                System.out.println("buttonPlay checked:87 "+playButton.isChecked());

                                cyclePlayback();
                            }
                        })

                ));

            }
        });
        playButton.setPosition(startButton.getX() + startButton.getWidth() + 20, 20);

        // Hint button, centered over the start button
        toggleButton = new ImageButton(styles.getBackButtonStyle());
        // Centres the hint over the start button: a 100-unit start button at (20, 20) and a
        // 60-unit hint give (40, 40).
        toggleButton.setPosition(
                startButton.getX() + startButton.getWidth() / 2f - toggleButton.getWidth() / 2f,
                startButton.getY() + startButton.getHeight() / 2f - toggleButton.getHeight() / 2f
        );
        // Scale 0 keeps the hint invisible until showIntroAnimation scales it up.
        toggleButton.setScale(0);
        toggleButton.setTransform(true);
        toggleButton.setOrigin(Align.center);

        // The hint's checked state follows the language setting: "0" is checked, any other value
        // unchecked.
        if(game.settings.getLanguage().equalsIgnoreCase("0")){
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }

        toggleButton.setDisabled(true);

        // Side panel button
        slideButton = new ImageButton(styles.getSideboardStyle(darkMode));
        slideButton.setOrigin(Align.center);
        slideButton.setTransform(true);

        // slideSidePanel(0) moves the panel to its open position with no delay.
        slideButton.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);

                if(clickSound!=null)clickSound.play();

                slideSidePanel(0);
            }
        });

        slideButton.setPosition(stageWidth - slideButton.getWidth()-20, 20);

        // === Menu Bar (top bar) ===
        menuBar = new ImageButton(styles.getMenuButtonStyle());
        menuBar.setPosition(20, stageHeight - menuBar.getHeight() - 20);
        if(darkMode){
            menuBar.getImage().setColor(Color.DARK_GRAY);
        }else{
            menuBar.getImage().setColor(Color.WHITE);
        }
        menuBar.setOrigin(Align.center);
        menuBar.setTransform(true);
        // Opens the feedback dialog after a bounce. It locks allowAction and does not unlock it
        // itself; a later path such as onEvent's EVENT_ALLOW_ACTION sets it back.
        menuBar.addListener(new ClickListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                if(busy)return;

                if(!allowAction)return;
                allowAction = false;

                if (clickSound != null) clickSound.play();

                menuBar.addAction(Actions.sequence(Actions.scaleTo(0.9f,0.9f), Actions.scaleTo(1f,1f, 0.7f,Interpolation.bounceOut),

                        Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                // With feedbackMode 0 the texts use the game's language index; any
                                // other mode uses variant 0.
                                game.getMessageDialog().show(

                                        0,
                                        game.getTexts().get("feedback", feedbackMode == 0 ? game.getLanguageIndex() : 0),
                                        game.getTexts().get("whatsappFeedbackInfo", feedbackMode == 0 ? game.getLanguageIndex() : 0),
                                        DialogIcons.FEEDBACK);

                            }
                        })

                ));

            }
        });

        accentBar = new Image(game.getAtlas().getRegion("ssadsBG0"));
        // accentBar starts at zero width and 2 units high; only its colour is changed in this
        // class.
        accentBar.setSize( 0 , 2);
        accentBar.setPosition( 0, 0);

        tintImage = new Image(game.getAtlas().getRegion("ssadsBG0"));
        tintImage.setSize( stage.getWidth() , stage.getHeight());
        tintImage.setPosition( 0, 0);

        overlayImage = new Image(game.getAtlas().getRegion("ssadsBG0"));
        overlayImage.setSize( stage.getWidth() , stage.getHeight());
        overlayImage.setColor(darkMode?Color.BLACK:Color.WHITE);
        overlayImage.setPosition( 0, 0);

        // Tablets get the medium title font and other devices the small one.
        titleLabel = new Label("Title", createTitleStyle(game.isTablet() ? styleMedium : styleSmall));
        // Tapping the title replays the doa's title clip while one is loaded.
        titleLabel.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                if(busy)return;
                if(surahTitleSound!=null) {

                    surahTitleSound.play();

                }
            }
        });

        // === Tooltips ===
        dragTip = new TextButton("Show Description", styles.getTooltipsArrowStyle());
        dragTip.setPosition(stageWidth, stageHeight);

        darkModeTip = new TextButton("Show Description", styles.getTooltipsArrowStyle());
        darkModeTip.setPosition(stageWidth, stageHeight);

        latinTip = new TextButton("Show Description", styles.getTooltipsArrowStyle());
        latinTip.setPosition(stageWidth, stageHeight);

        meaningTip = new TextButton("Show Meaning", styles.getTooltipsArrowStyle());
        meaningTip.setPosition(stageWidth, stageHeight);

        autoScrollTip = new TextButton("Show Description", styles.getTooltipsArrowStyle());
        autoScrollTip.setPosition(stageWidth, stageHeight);

        spareTip = new TextButton("Show Description", styles.getTooltipsArrowStyle());
        spareTip.setPosition(stageWidth, stageHeight);

        dragTip.setColor(new Color(ColorUtil.fromHex("fdf064", 1)));

        darkModeTip.setColor(new Color(ColorUtil.fromHex("fdf064", 1)));

        latinTip.setColor(new Color(ColorUtil.fromHex("fdf064", 1)));

        meaningTip.setColor(new Color(ColorUtil.fromHex("fdf064", 1)));

        autoScrollTip.setColor(new Color(ColorUtil.fromHex("fdf064", 1)));

        spareTip.setColor(new Color(ColorUtil.fromHex("fdf064", 1)));

        // Tooltips collected so onMoveDragged can keep them lined up with the dragged panel.
        tipButtons = new Array();
        tipButtons.add(darkModeTip);

        tipButtons.add(latinTip);
        tipButtons.add(meaningTip);

        tipButtons.add(dragTip);
        tipButtons.add(autoScrollTip);
        tipButtons.add(spareTip);

        containerPanel = new ScrollTable();

        // The container's width leaves room for the side panel and controls. Tablets lose 380
        // units; phones lose 360, 400 or 440 as the aspect ratio widens, e.g. a 1280-wide stage at
        // aspect 1.8 gives 880.
        if(game.isTablet()){
            tableWidthPx = stageWidth - 380;
        }else{
            if(game.getAspectRatio()<1.7f){
                tableWidthPx = stageWidth - 360;
            }else if(game.getAspectRatio()>=1.7f && game.getAspectRatio()<1.9f){
                tableWidthPx = stageWidth - 400;
            }else if(game.getAspectRatio()>1.9f){
                tableWidthPx = stageWidth - 440;
            }
        }

        // The container sits 20 units above the bottom, centred horizontally, and is 80 units
        // shorter than the stage.
        containerPanel.setSize(tableWidthPx, stageHeight-80);
        containerPanel.setPosition(stageWidth/2f - containerPanel.getWidth()/2f,20);
        containerPanel.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(busy)return;
            }
        });

        // === GRADATION TOP ===

        topGradient = new Image(game.getAtlas().getRegion("gradationStoryTittle"));
        topGradient.setWidth(stageWidth);
        // The top gradient uses half its region height plus 20 and is pinned to the stage's top
        // edge.
        topGradient.setHeight(topGradient.getHeight()/2f+20);
        topGradient.setPosition( 0, stageHeight - topGradient.getHeight());
        topGradient.setTouchable(Touchable.disabled);

        bottomGradient = new Image(game.getAtlas().getRegion("gradationStoryTittle"));
        bottomGradient.setHeight(30);
        bottomGradient.setWidth(stageWidth);
        bottomGradient.setOrigin(Align.center);
        // Rotating 180° about its centre flips the gradient so it fades the opposite way at the
        // bottom edge.
        bottomGradient.setRotation(180);

        titleGroup = new HorizontalGroup();
        titleGroup.setWidth(stageWidth);

        // === Arabic Doa Panel ===

        arabicTable = new ScrollTable();

        // The scroll pane wraps arabicTable; scrollToCurrent and the verse listeners' isPanning
        // check both act on it.
        scrollPane = new ScrollPane(arabicTable, styles.getScrollPaneStyle());

        containerPanel.setSize(tableWidthPx, stageHeight-80);
        containerPanel.setPosition(stageWidth/2f - containerPanel.getWidth()/2f,20);
        // The scroll pane fills the whole container.
        containerPanel.add(scrollPane).width(containerPanel.getWidth()).height(containerPanel.getHeight());

        placeholderName = "empty_doa";

        // === Input handling ===
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {

                startButton.isDisabled();
                return false;
            }
        };

        inputMux = new InputMultiplexer();
        // Add to stage
        stage.addActor(background);
        stage.addActor(accentBar);
        stage.addActor(toggleButton);

        stage.addActor(tintImage);
        stage.addActor(overlayImage);

        stage.addActor(containerPanel);

        stage.addActor(topGradient);
        stage.addActor(bottomGradient);

        stage.addActor(crescentImage);

        stage.addActor(titleGroup);

        stage.addActor(playerActor);
        stage.addActor(startButton);
        stage.addActor(playButton);
        stage.addActor(menuBar);
        stage.addActor(slideButton);

        stage.addActor(autoScrollTip);
        stage.addActor(dragTip);
        stage.addActor(darkModeTip);

        stage.addActor(latinTip);
        stage.addActor(meaningTip);

        stage.addActor(audioPanel);

        feedbackWidget = game.getFeedbackWidget();
        stage.addActor(feedbackWidget);
        stage.addActor(game.getOverlay());
        stage.addActor(game.getMessageDialog());

        statusLabel = game.getStatusLabel();
        if(showClock){
            stage.addActor(statusLabel);
        }

        // The old processor is cleared before installing the multiplexer; the stage is added
        // first, so UI touches are handled before the key listener.
        Gdx.input.setInputProcessor(null);
        inputMux.addProcessor(stage);

        inputMux.addProcessor(keyListener);    // key listener last
        Gdx.input.setInputProcessor(inputMux);
        // Catching BACK keeps the platform's default back handling from closing the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        statusText = game.getStatusPrefix();

        // The stage starts invisible, waits 1 s and fades in over 1.8 s; the screen view is logged
        // 8 s after that.
        stage.addAction(Actions.sequence(
                Actions.fadeOut(0f),
                Actions.delay(1f),
                Actions.fadeIn(1.8f, Interpolation.linear),
                Actions.delay(8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        navigation.logScreen("LearningShortDoa");
                    }
                })
        ));

        showIntroAnimation();

        if (audioPanel != null) {
            audioPanel.reset();
        }

        // The panel slides into place after a 1 s delay, running alongside the stage fade-in.
        slideSidePanel(1);
        // Applies the saved mode to the freshly built widgets; no doa is loaded yet, so only the
        // controls and gradients change at this point.
        applyDarkMode();

        updateAdBanner();

    }

    /**
     * Only the Latin rows are enabled or disabled, by index over latinButtons.
     */
    public void setTipsDisabled(boolean disabled){

        for (int i = 0; i < latinButtons.size; i++) {

            ((TextButton)latinButtons.get(i)).setDisabled(disabled);

        }

    }

    /**
     * Releases everything the screen created or loaded. busy is set first, so any listener firing
     * during teardown returns early. The stage is disposed last, after the assets its actors draw
     * from.
     */
    @Override
    public void dispose() {

        busy = true;

        audioPanel.dispose();

        styles.dispose();

        playerActor.dispose();

        stopTitleSound();

        GameContext.UTILS.clearCache();

        game.assets.unloadUiAssets();
        game.assets.unloadSoundAssets();

        // Recitation clips are unloaded separately because loadDoaContent loads them on demand and
        // records their paths.
        unloadSounds();

        Iterator iterator = loadedFonts.iterator();
        while (iterator.hasNext()) {
            ((BitmapFont) iterator.next()).dispose();
        }

        loadedFonts.clear();

        stage.dispose();

    }

    /**
     * Each event is tested independently rather than as an else-if chain, although one event value
     * matches at most one branch.
     */
    @Override
    public void onEvent(int event) {

        if (event == GameContext.EVENT_ALLOW_ACTION) {

            allowAction = true;

        }

        if (event == GameContext.EVENT_PURCHASE_CHECK) {

            if (!game.getPurchaseManager().isPremium(game.getPlatform())) {
                // The banner is shown only for non-premium users when a purchase check arrives.
                game.getNavigator().showBanner();
            }
        }
        if (event == GameContext.EVENT_EXIT) {
            finishAndNavigate();
        }
        // === Listen for ad state changes ===

        if (event == GameContext.EVENT_AD_DISABLED) {

            // Both ad events reply with an ad-reset event on the shared bus.
            game.getEventBus().post(GameContext.EVENT_AD_RESET);

        }
        if (event == GameContext.EVENT_REWARDED_AD_SHOW) {

            Gdx.app.log("IAB","POST_REWARDED_AD_SHOW");
            game.getEventBus().post(GameContext.EVENT_AD_RESET);
        }


    }

    /**
     * When the app is paused during playback, cyclePlayback moves to paused, halting the clip and
     * the table's chain. resume() does not restart it; the user presses play again.
     */
    @Override
    public void pause() {

        if (playerState != STATE_PLAYING_INDEX) return;
        cyclePlayback();

    }

    /**
     * Maps a size selector to title font 0, 1 or 2 with line heights 30, 40 or 45. Any other
     * selector returns a style with no font.
     */
    public Label.LabelStyle createTitleStyle(int size) {
        Label.LabelStyle style = new Label.LabelStyle();

        if(size==styleSmall) {

            style.font = (BitmapFont) GameContext.UTILS.getFonts(ColorUtil.TITLE_FONT).get(0);
            style.font.getData().setLineHeight(30);

        }

        if(size==styleMedium) {

            style.font = (BitmapFont) GameContext.UTILS.getFonts(ColorUtil.TITLE_FONT).get(1);
            style.font.getData().setLineHeight(40);

        }

        if(size==styleLarge) {

            style.font = (BitmapFont) GameContext.UTILS.getFonts(ColorUtil.TITLE_FONT).get(2);
            style.font.getData().setLineHeight(45);

        }


        return style;
    }

    @Override
    public void render() {
        // Actions, including the playback delays, advance only here, so the playback timing
        // follows rendered frame time.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Update the stage viewport when the window changes
        stage.getViewport().update(width, height, true);
    }

    /**
     * Replaces the shown doa. It releases the previous clips and playback, clears every per-verse
     * collection and sets the title. It then scans the doa folder: duration text, Latin/meaning
     * text and a title clip go to special handling, and every other audio file becomes one verse
     * button. The buttons are sorted by name and wired with their post-sort index, then the table
     * is laid out and faded in. If the folder does not exist, only the title changes and the verse
     * collections stay empty.
     */
    public void loadDoaContent(String doaName) {

        System.out.println("loadDoaDurationSoundsImageLatinArti: "+doaName);

        if (!loadedSoundPaths.isEmpty()) {

            unloadSounds();

        }

        // resetPlayback runs before the collections are cleared, because it finds the previous
        // clips through the previous doa buttons.
        resetPlayback();

        soundsByName.clear();
        doaButtons.clear();
        normalStyles.clear();
        darkStyles.clear();

        // The table is padded 20 units at the top for the new rows.
        arabicTable.clearChildren(); // Only clear children, do NOT reset row/column/padding state
        arabicTable.padTop(20);

        latinButtons.clear();
        meaningButtons.clear();

        durationsMs.clear();

        titleGroup.clear();

        // Underscores become spaces before capitalizeWords, e.g. "doa_pagi" is passed on as "doa
        // pagi".
        titleLabel.setText((GameContext.UTILS.capitalizeWords(doaName.replaceAll("_", " "))));
        titleLabel.setColor(darkMode ? Color.YELLOW : Color.RED);
        titleLabel.setWrap(false);  // Prevent word-wrapping
        titleLabel.setAlignment(Align.center);
        titleLabel.setOrigin(Align.center);
        titleLabel.pack();

        titleGroup.setWidth(titleLabel.getWidth());
        titleGroup.addActor(titleLabel);
        // The title group is centred horizontally with its top 10 units below the stage's top
        // edge.
        titleGroup.setPosition(stageWidth/2f - titleGroup.getWidth()/2f, stageHeight-10-titleLabel.getHeight());

        // The folder name is lowercased with spaces turned into underscores, e.g. "Doa Pagi"
        // becomes "doa_pagi/" under the category path.
        FileHandle doaFolder = Gdx.files.internal(game.getSoundFolder() + SideboardPanel.ListCategory.DOA_PENDEK.getPath() + doaName.toLowerCase().replace(" ", "_") + "/");

        if (doaFolder.exists()) {

            FileHandle[] files = doaFolder.list();

            for (int i = 0; i < files.length; i++) {

                FileHandle file = files[i];

                // This branch takes any file that is not .ogg or .mp3, plus any file whose name
                // contains "title"; everything else is treated as a verse clip.
                if ((!file.extension().equalsIgnoreCase("ogg") &&
                        !file.extension().equalsIgnoreCase("mp3")) || file.name().contains("title")) {

                    if (file.extension().equalsIgnoreCase("txt") && file.name().contains("_duration")) {

                        // Each line: <index>#<duration in milliseconds>
                        String durations = file.readString();
                        if (!durations.isEmpty()) {
                            // For example, a line "0#4200" stores key 0 with 4200.0 ms. Each line
                            // needs an integer before the '#' and a number after it, or parsing
                            // throws.
                            String[] lines = durations.split("\n");
                            for (int j = 0; j < lines.length; j++) {
                                String[] parts = lines[j].split("#");
                                durationsMs.put(Integer.parseInt(parts[0]), Float.parseFloat(parts[1]));
                            }
                        }

                    } else if (file.extension().equalsIgnoreCase("txt") && file.name().contains("_latin_arti")) {

                        // Each line: <latin text>#<meaning>
                        String texts = file.readString();
                        if (!texts.isEmpty()) {
                            String[] lines = texts.split("\n");
                            for (int j = 0; j < lines.length; j++) {
                                // Each line must contain a '#', since parts[1] is read for the
                                // meaning row.
                                String[] parts = lines[j].split("#");

                                latinButtons.add(new TextButton(parts[0],
                                        styles.createTextButtonStyle(Color.valueOf("4c4c4c"), Color.valueOf("eaeaea"), Color.BLUE)));
                                ((TextButton) latinButtons.peek()).getLabelCell().padLeft(10);
                                ((TextButton) latinButtons.peek()).setTouchable(Touchable.disabled);
                                ((TextButton) latinButtons.peek()).getLabel().setWrap(true);
                                ((TextButton) latinButtons.peek()).addListener(new ClickListener() {
                                    @Override
                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                        super.touchUp(event, x, y, pointer, button);
                                    }
                                });

                                meaningButtons.add(new TextButton(parts[1], styles.getMeaningStyle()));
                                ((TextButton) meaningButtons.peek()).getLabelCell().padLeft(10);
                                ((TextButton) meaningButtons.peek()).getLabel().setWrap(true);
                                ((TextButton) meaningButtons.peek()).addListener(new ClickListener() {
                                    @Override
                                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                        super.touchUp(event, x, y, pointer, button);
                                    }
                                });
                            }
                        }

                    } else if ((file.extension().equalsIgnoreCase("ogg") || file.extension().equalsIgnoreCase("mp3"))
                            && file.name().contains("title")) {

                        // A title clip left over from an earlier doa is released before the new
                        // one is loaded.
                        if(surahTitleSound!=null) {
                            stopTitleSound();
                        }

                        // The title clip is loaded synchronously and starts playing as soon as it
                        // is fetched.
                        game.assets.manager.load(file.path(), Music.class);

                        surahTitlePath = file.path();

                        game.assets.manager.finishLoading();

                        surahTitleSound = game.assets.manager.get(file.path(), Music.class);

                        if (surahTitleSound != null) {

                            surahTitleSound.play();
                            System.out.println("surahTitleSound  != null 4345");

                        }
                    }

                } else if (!game.assets.manager.isLoaded(file.path())) {

                    // Recitation audio for each verse

                    game.assets.manager.load(file.path(), Music.class);
                    game.assets.manager.finishLoading();
                    // The path is recorded so unloadSounds can release it when the next doa is
                    // chosen or the screen is disposed.
                    loadedSoundPaths.add(file.path());
                    soundsByName.put(file.nameWithoutExtension(), game.assets.manager.get(file.path(), Music.class));
                    // Both style maps use the file name without extension as key. The style's
                    // image name is the lowercased file name with the sound extension removed.
                    normalStyles.put(file.nameWithoutExtension(), styles.createLoggedButtonStyle(file.name().toLowerCase().replace(game.getSoundExtension(), ""), Color.WHITE, Color.DARK_GRAY, Color.valueOf("107d01")));
                    darkStyles.put(file.nameWithoutExtension(), styles.createButtonStyle(file.name().toLowerCase().replace(game.getSoundExtension(), ""), Color.WHITE, Color.DARK_GRAY, Color.valueOf("20ff00")));

                    System.out.println("original: " + file.name());

                    // Both branches build the button with the dark style; applyColorScheme at the
                    // end of this method sets the style for the current mode.
                    if (darkMode) {

                        ImageButton doaImage = new ImageButton((ImageButton.ImageButtonStyle) darkStyles.get(file.nameWithoutExtension()));
                        doaImage.setName(file.nameWithoutExtension().toLowerCase());
                        doaButtons.add(doaImage);

                    } else {

                        ImageButton doaImage = new ImageButton((ImageButton.ImageButtonStyle) darkStyles.get(file.nameWithoutExtension()));
                        doaImage.setName(file.nameWithoutExtension().toLowerCase());
                        doaButtons.add(doaImage);

                    }
                }
            }

            System.out.println("doaImages : " + doaButtons.size);

            // compareTo is lexical, so "a10" sorts before "a2"; position i in this order is the
            // index used for durationsMs, the text rows and the listeners.
            doaButtons.sort(new Comparator<ImageButton>() {
                @Override
                public int compare(ImageButton t1, ImageButton t2) {
                    return t1.getName().compareTo(t2.getName());
                }
            });

            for (int i = 0; i < doaButtons.size; i++) {

                System.out.println("sds: " + ((ImageButton) doaButtons.get(i)).getName());

            }

            // === Add listeners for each button ===
            for (int i = 0; i < doaButtons.size; i++) {
                // The index is captured after sorting, so each listener reports its button's final
                // position.
                int position = i;
                ((ImageButton) doaButtons.get(i)).addListener(new ClickListener() {

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);

                        if (busy) return;

                        System.out.println(position);
                        // A touch that ends a scroll drag is not treated as a verse tap.
                        if (!scrollPane.isPanning()) onDoaTouched(position); // uses index directly

                    }

                });
            }

            layoutButtons();

            containerPanel.top();

            // The table is hidden at once, then fades in over 1.5 s after a 0.3 s delay.
            arabicTable.addAction(Actions.sequence(
                    Actions.fadeOut(0f),
                    Actions.delay(0.3f),
                    Actions.fadeIn(1.5f, Interpolation.pow3Out)
            ));

        }

        currentDoaName = doaName;

        // Applies the mode's styles and colours to the new buttons and rows. It indexes
        // latinButtons and meaningButtons by button index, so the text file needs at least as many
        // lines as there are clips.
        applyColorScheme();

    }

    @Override
    public void resume() {
        game.assets.manager.update();

        game.assets.manager.finishLoading();
    }

    /**
     * Queues one verse step on arabicTable. The step highlights currentIndex, plays its clip and
     * scrolls to it, waits the verse's duration plus a gap, then advances and calls itself again
     * or resets after the last verse. For example, 4200 ms waits 4.2 s plus 1 s, or 1.5 s for the
     * final verse. durationsMs must hold an entry for every index the chain reaches.
     */
    public void playAllSequence() {

        // The lock is released so the toggles and the play button stay usable during playback.
        allowAction = true;


        System.out.println("playAll: tableContainerArabic pause = " + arabicTable.isPaused());

        // Start playback on arabic table
        arabicTable.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {

                highlightButton(currentIndex);

                if (soundsByName.get(((ImageButton) doaButtons.get(currentIndex)).getName()) != null) {

                    ((Music) soundsByName.get(((ImageButton) doaButtons.get(currentIndex)).getName())).play();

                }

                scrollToCurrent();

            }
        }), Actions.delay(((Float) durationsMs.get(Integer.valueOf(currentIndex))).floatValue() / 1000f), Actions.delay(currentIndex == doaButtons.size-1 ?1.5f:1.0f), Actions.run(new Runnable() {
            @Override
            public void run() {

                // Move to next index; stop after the last one
                currentIndex++;

                // Once the index passes the last button, the chain ends and playback returns to
                // idle.
                if (currentIndex > doaButtons.size - 1) {

                    // Clearing the actions first keeps anything else queued on the table from
                    // running after the reset.
                    arabicTable.clearActions();

                    highlightButton(-1);
                    resetPlayback();

                    System.out.println("finish reading");

                } else {

                    playAllSequence();

                }

            }

        })));

    }

    /**
     * Per-frame logic separate from render: animates the player actor, fires the session timeout
     * once, and refreshes the status label when the clock is shown.
     */
    @Override
    public void update() {

        if (playerActor != null) {
            playerActor.update();
        }

        // Elapsed time is measured from the last reset of lastTickTime, so the timeout fires
        // durationLimit nanoseconds after show().
        if (!timeoutFired && TimeUtils.timeSinceNanos(lastTickTime) > durationLimit) {

            timeoutFired = true;
            lastTickTime = TimeUtils.nanoTime();

            // The limit is passed in whole seconds, e.g. 14000000000 ns becomes 14.
            game.onSessionTimeout(durationLimit / 1000000000L);

        }

        if(showClock) {
            statusLabel.setText(statusText+game.getStatusText());
        }

    }

    /**
     * Sets each verse button's style for the current mode, with its checked state matching
     * highlightButton's convention: unchecked in dark mode and checked in light. It also colours
     * the Latin and meaning labels white or dark grey and the title the same. It indexes the text
     * rows by button index, so they must be at least as many as the buttons.
     */
    public void applyColorScheme() {

        // Set text color

        System.out.println("setColor: "+darkMode);

        if (darkMode) {
            for (int i = 0; i < doaButtons.size; i++) {

                ((ImageButton) doaButtons.get(i)).setStyle((Button.ButtonStyle) darkStyles.get(((ImageButton) doaButtons.get(i)).getName()));
                ((ImageButton) doaButtons.get(i)).setChecked(false);

                ((TextButton) latinButtons.get(i)).getLabel().setColor(Color.WHITE);
                ((TextButton) latinButtons.get(i)).setChecked(false);
                ((TextButton) meaningButtons.get(i)).getLabel().setColor(Color.WHITE);

            }
            titleLabel.setColor(Color.WHITE);
        } else {
            for (int i = 0; i < doaButtons.size; i++) {

                ((ImageButton) doaButtons.get(i)).setStyle((Button.ButtonStyle) normalStyles.get(((ImageButton) doaButtons.get(i)).getName()));
                ((ImageButton) doaButtons.get(i)).setChecked(true);

                ((TextButton) latinButtons.get(i)).getLabel().setColor(Color.DARK_GRAY);
                ((TextButton) latinButtons.get(i)).setChecked(true);
                ((TextButton) meaningButtons.get(i)).getLabel().setColor(Color.DARK_GRAY);

            }
            titleLabel.setColor(Color.DARK_GRAY);
        }

    }

}
