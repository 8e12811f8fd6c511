/*
 * Reads a lesson page by page. Picking an item on the sideboard reaches loadLesson through
 * onItemSelected. loadLesson scans the lesson folder for recordings and page text, loads the
 * recordings synchronously and shows page 0. showPage clamps the index, updates the text, the page
 * number and the arrows, then plays that page. playPage and pageEnded switch the seated child
 * between reading with closed eyes and idle, and the audio button between enabled and disabled.
 * allowAction gates every button and the sideboard, and leave() clears it before fading to the
 * lesson menu.
 */
package app.doa;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import alphabet.LessonMenuScreen;
import app.ui.skin.AgamaIslamSkin;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import loading.LoadingDialog;
import player.PlayerActor;
import screens.BaseScreen;
import widgets.ScrollTable;

/**
 * "Pelajaran Agama Islam": the sideboard picks a lesson (a folder under /pelajaranAgamaIslam/), the arrows page
 * through it and each page is heard. A lesson folder holds one recording per page (*.ogg|*.mp3, in file-name order)
 * and *_pages.txt, one line of text per page.
 */
public class LessonScreen extends BaseScreen implements SideboardListener {
    /**
     * The page area is the stage width minus SIDEBOARD_SPACE. For example, a 1280-wide stage
     * leaves 1280 - 370 = 910 for the page.
     */
    private static final int SIDEBOARD_WIDTH = 300;
    /** The sideboard with its toolbar: the page is read left of it. */
    private static final int SIDEBOARD_SPACE = SIDEBOARD_WIDTH + 70;
    private final GameContext game;
    private final Navigator navigator;
    private final PurchaseManager purchaseManager;
    private Stage stage;
    private AgamaIslamSkin styles;
    private SideboardPanel sideboard;
    private PlayerActor playerActor;
    private ScrollTable pageTable;
    private TextButton titleText;
    private TextButton pageText;
    private TextButton pageNumber;
    private ImageButton prevButton, nextButton, audioButton, startButton, sideboardButton;
    /**
     * These are the asset paths of the current lesson's recordings, in sorted order. Their count
     * is the page count. pageTexts is matched to them by index, so pages past the last text line
     * show blank text.
     */
    private final Array<String> pagePaths = new Array<>();
    private final Array<String> pageTexts = new Array<>();
    private String lessonName;
    /**
     * The page index is kept within 0 to pagePaths.size - 1 by showPage.
     */
    private int page;
    /**
     * This is the Music of the page last played, fetched from the asset manager. It is stopped
     * here, never disposed, and unloadPages sets it to null.
     */
    private Music pageSound;
    /**
     * It turns false once leave() starts, which blocks the buttons and the sideboard during the
     * fade.
     */
    private boolean allowAction = true;

    public LessonScreen(GameContext game, Navigator navigator, PurchaseManager purchaseManager) {
        this.game = game;
        this.navigator = navigator;
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void show() {
        stage = new Stage(new StretchViewport(GameContext.WIDTH, GameContext.HEIGHT));
        styles = new AgamaIslamSkin(game);
        final float width = stage.getWidth();
        float height = stage.getHeight();
        // For example, with area 910 the text column is 910 - 440 = 470 wide, starting at x 220
        // and ending at 690. That leaves 220 on each side for the arrows.
        final float area = width - SIDEBOARD_SPACE;
        // as in DoaScreen, closing the sideboard (a move by its width + 20; its toolbar stands out 35 px left of it)
        // takes it off-screen and uncovers the sideboard button
        final float sideboardX = width - SIDEBOARD_WIDTH + 20;

        Image background = new Image(styles.getDefaultRegion());
        background.setSize(width, height);
        background.setColor(Color.valueOf("fdf6e3"));
        stage.addActor(background);

        titleText = new TextButton("", styles.getTextButtonStyle(2));
        titleText.getLabel().setColor(Color.valueOf("107d01"));
        titleText.setTouchable(Touchable.disabled);
        stage.addActor(titleText);

        pageText = new TextButton("", styles.getTextButtonStyle(0));
        pageText.getLabel().setWrap(true);
        pageText.getLabel().setColor(Color.DARK_GRAY);
        pageText.setTouchable(Touchable.disabled);
        pageTable = new ScrollTable();
        pageTable.top();
        // The column width matches the scroll pane, so the wrapping label breaks its lines inside
        // it.
        pageTable.add(pageText).width(area - 440).padTop(20);
        ScrollPane scroll = new ScrollPane(pageTable, styles.getScrollPaneStyle());
        scroll.setBounds(220, 140, area - 440, height - 240);
        stage.addActor(scroll);

        pageNumber = new TextButton("", styles.getTextButtonStyle(3));
        pageNumber.getLabel().setColor(Color.GRAY);
        pageNumber.setTouchable(Touchable.disabled);
        stage.addActor(pageNumber);

        playerActor = new PlayerActor(game);
        playerActor.setPosition(40, 110);
        playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(), PlayerActor.EyeState.IDLE.getId(), PlayerActor.Variant.NORMAL.getId());
        stage.addActor(playerActor);

        prevButton = button(styles.getArrowLeftStyle(), new Runnable() {
            @Override
            public void run() {
                showPage(page - 1);
            }
        });
        prevButton.setPosition(40, height / 2 - prevButton.getHeight() / 2 + 60);
        nextButton = button(styles.getArrowRightStyle(), new Runnable() {
            @Override
            public void run() {
                showPage(page + 1);
            }
        });
        nextButton.setPosition(area - nextButton.getWidth() - 40, height / 2 - nextButton.getHeight() / 2 + 60);
        audioButton = button(styles.getAudioStyle(false), new Runnable() {
            @Override
            public void run() {
                // A tap while a page is playing stops it. Otherwise the tap plays the current page
                // from its start.
                if (pageSound != null && pageSound.isPlaying()) stopPage();
                else playPage();
            }
        });
        audioButton.setPosition(area / 2 - audioButton.getWidth() / 2, 30);
        // The button stays disabled until a page starts playing. pageEnded disables it again.
        audioButton.setDisabled(true);
        startButton = button(styles.getControlStyle(false), new Runnable() {
            @Override
            public void run() {
                leave();
            }
        });
        startButton.setPosition(20, 20);
        sideboardButton = button(styles.getSideboardStyle(false), new Runnable() {
            @Override
            public void run() {
                sideboard.clearActions();
                // Pending moves are cleared first so a slide in progress cannot fight this one,
                // which brings the sideboard back to its starting x.
                sideboard.addAction(Actions.moveTo(sideboardX, 0, 0.4f, Interpolation.pow3Out));
            }
        });
        sideboardButton.setPosition(width - sideboardButton.getWidth() - 20, 20);

        sideboard = new SideboardPanel(game, SIDEBOARD_WIDTH, this, false, false, false, false);
        sideboard.setPanelWidth(SIDEBOARD_WIDTH);
        sideboard.populateSideboard(SideboardPanel.ListCategory.PELAJARAN_AGAMA_ISLAM.getPath());
        sideboard.setPosition(sideboardX, 0);
        stage.addActor(sideboard);
        // The feedback widget is added last, so it is drawn above every other actor.
        stage.addActor(game.getFeedbackWidget());

        InputMultiplexer input = new InputMultiplexer(stage);
        Gdx.input.setInputProcessor(input);
        sideboard.reset();
    }

    /** An image button that runs its action on a tap while the screen takes input. */
    private ImageButton button(ImageButton.ImageButtonStyle style, final Runnable action) {
        final ImageButton button = new ImageButton(style);
        // Transform is turned on so the press bounce's scale actions take effect. A centre origin
        // makes the button shrink around its middle.
        button.setTransform(true);
        button.setOrigin(Align.center);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Once leave() has started, taps do nothing.
                if (!allowAction) return;
                // The press snaps the button to 90% and swings it back to full size over 0.3 s.
                button.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut)));
                action.run();
            }
        });
        stage.addActor(button);
        return button;
    }

    /** Reads the lesson folder: its page recordings in file-name order and its page texts, then shows page 0. */
    public void loadLesson(String name) {
        // The previous lesson is stopped and its recordings and texts are freed first, so the
        // lists hold only the new lesson.
        stopPage();
        unloadPages();
        lessonName = name;
        // The folder is the sound folder plus the category path plus the lowercased name with
        // spaces turned to underscores. For example, "Doa Makan" becomes "doa_makan/".
        FileHandle folder = Gdx.files.internal(game.getSoundFolder() + SideboardPanel.ListCategory.PELAJARAN_AGAMA_ISLAM.getPath()
                + name.toLowerCase().replace(" ", "_") + "/");
        Array<FileHandle> recordings = new Array<>();
        for (FileHandle file : folder.list()) {
            String extension = file.extension().toLowerCase();
            if (extension.equals("ogg") || extension.equals("mp3")) recordings.add(file);
            else if (file.name().endsWith("_pages.txt")) {
                // Each line is trimmed and blank lines are skipped, so a trailing carriage return
                // does not end up in the text. Every *_pages.txt found appends its lines in
                // listing order.
                for (String line : file.readString("UTF-8").split("\n")) if (!line.trim().isEmpty()) pageTexts.add(line.trim());
            }
        }
        // A case-insensitive name sort sets the page order. For example, "page10.ogg" sorts before
        // "page2.ogg".
        recordings.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        for (FileHandle file : recordings) {
            game.assets.manager.load(file.path(), Music.class);
            pagePaths.add(file.path());
        }
        // This blocks until every recording is loaded, so playPage can get() its Music at once.
        game.assets.manager.finishLoading();
        titleText.setText(name);
        titleText.pack();
        titleText.setPosition((stage.getWidth() - SIDEBOARD_SPACE) / 2 - titleText.getWidth() / 2, stage.getHeight() - titleText.getHeight() - 20);
        // With no recordings found, showPage returns without changing the page text or the number.
        showPage(0);
    }

    /** Shows page i (kept within the lesson) and reads it. */
    public void showPage(int index) {
        if (pagePaths.size == 0) return;
        stopPage();
        // For example, index -1 becomes 0, and index 5 in a 5-page lesson becomes 4.
        page = Math.max(0, Math.min(pagePaths.size - 1, index));
        pageText.setText(page < pageTexts.size ? pageTexts.get(page) : "");
        pageNumber.setText((page + 1) + " / " + pagePaths.size);
        pageNumber.pack();
        pageNumber.setPosition((stage.getWidth() - SIDEBOARD_SPACE) / 2 - pageNumber.getWidth() / 2, 100);
        // Each arrow is hidden when there is no page in its direction.
        prevButton.setVisible(page > 0);
        nextButton.setVisible(page < pagePaths.size - 1);
        // The page text restarts from transparent and fades in over 0.4 s on every page change.
        pageTable.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f)));
        playPage();
    }

    /** Plays the current page's recording; the child reads with eyes closed until it ends. */
    public void playPage() {
        if (pagePaths.size == 0) return;
        pageSound = game.assets.manager.get(pagePaths.get(page), Music.class);
        // The completion is posted, so pageEnded runs on the render thread at the next frame,
        // where the actors are changed.
        pageSound.setOnCompletionListener(music -> Gdx.app.postRunnable(this::pageEnded));
        pageSound.play();
        audioButton.setDisabled(false);
        playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SIT_READING.getId(), PlayerActor.EyeState.PRAY_CLOSE_EYES.getId(), PlayerActor.Variant.NORMAL.getId());
    }

    public void stopPage() {
        if (pageSound != null) pageSound.stop();
        // This resets the button and the pose even when nothing was playing.
        pageEnded();
    }

    private void pageEnded() {
        // Before show() has built the widgets, there is nothing to reset.
        if (audioButton == null) return;
        audioButton.setDisabled(true);
        playerActor.setAnimation(PlayerActor.ClipType.PLAYER_SINGLE_SIT.getId(), PlayerActor.EyeState.IDLE.getId(), PlayerActor.Variant.NORMAL.getId());
    }

    private void unloadPages() {
        // Only loaded paths are unloaded. Both lists are cleared, so the page count starts fresh.
        for (String path : pagePaths) if (game.assets.manager.isLoaded(path)) game.assets.manager.unload(path);
        pagePaths.clear();
        pageTexts.clear();
        pageSound = null;
    }

    /** Back to the lesson menu. */
    private void leave() {
        // This blocks further taps and sideboard actions while the stage fades out.
        allowAction = false;
        stopPage();
        // The screen changes only after the 0.5 s fade, and a loading dialog is shown while the
        // menu loads.
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, purchaseManager),
                        new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
            }
        })));
    }

    @Override
    public void update() {
        playerActor.update();
    }

    @Override
    public void render() {
        // Acting the stage drives the button bounces, the text fade, the sideboard slide and the
        // leaving fade.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera on the fixed virtual size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
        if (pageSound != null) pageSound.pause();
    }

    @Override
    public void dispose() {
        // The audio stops before its asset is unloaded. Then the sideboard, the skin and the stage
        // are freed.
        stopPage();
        unloadPages();
        sideboard.dispose();
        styles.dispose();
        stage.dispose();
    }

    // ---- the sideboard ----
    @Override
    public void onItemSelected(String item) {
        // Picking a lesson replaces the current one and starts it at page 0.
        loadLesson(item);
    }

    @Override
    public boolean isActionAllowed() {
        return allowAction;
    }

    @Override
    public void showPremiumPrompt(String s) {
        // Here a premium prompt only shows the feedback widget.
        game.getFeedbackWidget().show();
    }

    /**
     * The sideboard's close, move and drag callbacks keep no state on this screen.
     */
    @Override
    public void onCloseClicked(Actor actor) {
    }

    @Override
    public void onMoveStart(Actor actor) {
    }

    @Override
    public void onMoveDragged() {
    }

    /** This reader's sideboard shows no dark-mode, auto-scroll, Latin or meaning buttons. */
    @Override
    public void onDarkModeToggled(Actor actor) {
    }

    @Override
    public void onAutoScrollToggled(Actor actor) {
    }

    @Override
    public void onLatinToggled(Actor actor) {
    }

    @Override
    public void onDescriptionToggled(Actor actor) {
    }
}
