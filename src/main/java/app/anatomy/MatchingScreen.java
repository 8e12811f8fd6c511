/*
 * Runs a libGDX scene2d memory game. The player picks one of four levels from a badge panel, a
 * shuffled grid of card pairs is dealt while a countdown ring runs, and then cards are flipped two
 * at a time until every pair matches; a faster finish becomes that level's best time. show() loads
 * assets, parses the stored best times, builds every actor and opens the level panel; startLevel()
 * deals the cards and schedules the ring, whose completion or tap calls resetBoard() to turn the
 * cards down and start sceneHelper. Card taps fill selectedCards and checkMatch() judges each
 * pair; on the last match saveScore() compares elapsedSeconds, fed by onTimerTick(), with the
 * stored best and persists it through saveScores(). The shared allowAction flag is cleared by an
 * accepted tap on the home, new-game or cancel button and set again when a panel animation ends, a
 * pair is judged or the board resets, so input waits for transitions.
 */
package app.anatomy;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import widgets.AtlasHolder;
import widgets.ButtonDrawables;
import events.Callback;
import widgets.LevelActor;
import widgets.MemoryCard;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import store.StoreScreen;
import actors.BackgroundLayer;
import particles.ParticleActor2;
import widgets.CircularProgress;
import widgets.GameScreen;
import components.SceneHelper;
import widgets.Tooltip;
import util.AssetKeys;
import util.ColorUtil;
import screens.BaseScreen;
import loading.LoadingDialog;
import menus.DialogFactory;
import levels.LevelScreen;

/**
 * Screen that owns one Stage for its whole life: show() builds it, render() acts and draws it, and
 * dispose() releases it together with the fonts, particle actors and per-screen assets created
 * along the way.
 */
public class MatchingScreen extends BaseScreen implements GameScreen {

    /**
     * Added to the stage near the end, so the reward overlay it holds draws above the cards,
     * buttons and end panel; only the store and the footer label are added after it.
     */
    private Group topGroup;

    /**
     * Starts hidden at scale 0, centred on the home button and disabled; showHint() pops it up
     * above the home button and hideHint() shrinks it away again.
     */
    private ImageButton musicToggle;

    /**
     * Second processor in the multiplexer, after the stage, so it only sees key events the stage
     * did not handle.
     */
    private InputAdapter inputAdapter;
    private Image blankImage;
    private ImageButton newGameButton;
    private Image background;
    private Image crescent;
    private Image flashImage;
    private Image innerSunburst;
    /**
     * Full-screen level-chooser overlay; showEndPanel() fills and fades it in, and
     * restoreGameMenu() fades it out and collapses it to scale 0.
     */
    private Group endPanel;
    private Image panelBackground;
    /**
     * layoutBadges(false) moves the badge table into this group; showEndPanel() goes through
     * layoutBadges(true) and puts the table into endPanel instead.
     */
    private Group tableGroup;
    private TextButton cancelButton;
    private BitmapFont smallFont;

    private SceneHelper sceneHelper;
    private int languageIndex;
    /**
     * Top-left slot that holds the current level's badge; updateCurrentBadge() swaps the badge in
     * after a delay.
     */
    Container badgeContainer;
    private ImageButton deleteButton;
    private ImageButton menuButton;
    private ImageButton shuffleButton;
    private float screenWidth;
    private float screenHeight;
    private BitmapFont font;
    /**
     * Set first in dispose() so hideHint(), which fires from a delayed action, returns without
     * touching the torn-down buttons.
     */
    private boolean disposed = false;
    /**
     * While true, render() pumps the asset manager every frame and clears this flag once progress
     * reaches 1.
     */
    private boolean assetsUpdating;
    /**
     * Tracks which way the next toggleMenu() call animates; it flips at the start of the call,
     * before the animation finishes.
     */
    private boolean menuOpen = false;

    @Override
    public void dispose() {
        // Flag goes first so that delayed callbacks that check it stop before any resource below
        // is released.
        disposed = true;
        // Dispose of assets and resources
        progressBar.dispose();
        atlasHolder.dispose();

        for (BitmapFont f : fontsToDispose) {
            f.dispose();
        }
        // Emptying the list after disposal means a later pass over it finds nothing to dispose
        // again.
        fontsToDispose.clear();
        for (int i=0;i<badges.size;i++){
            badges.get(i).dispose();
        }

        for (int i=0;i<starEffects.size;i++){
            starEffects.get(i).dispose();
        }

        for (int i = 0; i < confettiEffects.size; i++) {
            confettiEffects.get(i).dispose();
        }
        skin.dispose();
        game.assetLoader.disposeAll();
        startGameWidget.dispose();
        // Unloads the atlas and sounds queued by loadAssets() from the shared asset manager; the
        // stage is disposed last, after every actor it holds has released its own resources.
        unloadAssets();
        stage.dispose();
    }

    /**
     * Pops the countdown ring. With show true it resets every card, scales the ring 1.1 then 1,
     * and 0.4+0.3+0.2+0.4 = 1.3 s after the call starts it with progressMax; with show false it
     * pops and then shrinks to 0.
     */
    public void animateProgress(boolean show) {
        // Clearing first cancels a start that an earlier show call may still have pending, so
        // hiding right after showing keeps the countdown from beginning.
        progressBar.clearActions();

        if (show){
            for (int i=0;i<cards.size;i++){
                cards.get(i).reset();
            }
            progressBar.addAction(sequence(scaleTo(1.1f,1.1f,0.4f, Interpolation.pow5Out),delay(0.3f),
                    scaleTo(1f,1f,0.2f, Interpolation.pow5Out),delay(0.4f),run(new Runnable() {
                @Override
                public void run() {
                    // The start-game tooltip animates only on the first countdown of this screen's
                    // life; later rounds skip it.
                    if (firstProgress){
                        startGameWidget.animate(0f,1f);
                        firstProgress = false;
                    }
                    progressBar.start(progressMax);
                }
            })));
        }else {
            progressBar.addAction(sequence(scaleTo(1.1f,1.1f,0.4f, Interpolation.pow5Out),delay(0.2f),
                    scaleTo(0f,0f,0.2f, Interpolation.pow5Out),delay(0.4f)));
        }
    }

    /**
     * Input gate checked by the home, new-game and cancel buttons and by every card. It starts
     * false, so nothing is accepted until showEndPanel()'s fade-in at the end of show() sets it.
     */
    boolean allowAction = false;

    private CircularProgress progressBar;
    /**
     * Each event code is tested on its own rather than in an else-if chain, and the two ready
     * flags below are set on every call whatever the code.
     */
    @Override
    public void onEvent(int eventCode) {

        if (eventCode == GameContext.EVENT_DELETE_BEST_SCORE){
            // Writing "0" marks the level as having no best time; saveScore() treats 0 as empty
            // and accepts any finish. saveScores() then rewrites the stored string and the badge
            // text.
            scores.put(String.valueOf(currentLevel),"0");
            System.out.println("DELETE_BEST_SCORE");
            saveScores();
        }
        if (eventCode == GameContext.EVENT_SHOW_INTERSTITIAL) {
            // Interstitials appear only when the product has not been purchased.
            if (!game.getPurchases().hasPurchased(game.getProductId())) {
                game.getAdManager().showInterstitial();
            }
        }

        if (eventCode == GameContext.EVENT_EXIT){
            exitScreen();
        }

        if (eventCode == GameContext.EVENT_GRANT_REWARD) {
            game.getRewardOverlay().grantReward(GameContext.REWARD_ID);
        }

        if (eventCode == GameContext.EVENT_OPEN_STORE) {
            storeScreen.open(0);
        }
        // These two assignments sit outside every if block, so any event, including one not listed
        // here, sets both flags.
        interstitialReady = true;
        rewardedReady = true;

        if (eventCode == GameContext.EVENT_ALLOW_ACTION) {
            allowAction = true;
        }
        if (eventCode == GameContext.EVENT_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            game.getRewardOverlay().grantReward(GameContext.REWARD_ID);
        }
        if (eventCode == GameContext.EVENT_BLOCK_ADS) {
            // EVENT_BLOCK_ADS clears adAllowed, and EVENT_UNBLOCK_ADS sets it back 30 s later.
            adAllowed = false;
        }

        if (eventCode == GameContext.EVENT_UNBLOCK_ADS) {
            // The delay is hosted on cooldownGroup, a stage actor, so it only counts down while
            // render() acts the stage; before show() creates the group, an unblock event restores
            // nothing.
            if (cooldownGroup != null) {
                cooldownGroup.addAction(sequence(delay(30f), run(new Runnable() {
                    @Override
                    public void run() {
                        adAllowed = true;
                    }
                })));
            }
        }
        if (eventCode == GameContext.EVENT_SHOW_HINT){
            // Re-evaluates banner visibility from the current purchase state.
            updateAds();
        }
    }


    /**
     * Called by the host each frame or tick; when the score setting is on, it rewrites the footer
     * label as the prefix followed by the game's elapsed-time text.
     */
    @Override
    public void update() {
        if (showScoreLabel){
            scoreLabel.setText(labelPrefix + game.getElapsedText());
        }
    }

    /**
     * Fades the whole stage out over 0.5 s and then picks the next screen from
     * game.getScreenState(): 0 goes to StarMenuScreen, 3 to LevelScreen in select mode, and 1 to
     * StarMenuScreen after the navigator reports it is ready. Any other state leaves the faded
     * stage with no screen change.
     */
    private void exitScreen(){
        screenNavigator.prepareExit();
        stage.addAction(sequence(fadeOut(0.5f),run(new Runnable() {
            @Override
            public void run() {
                if (game.getScreenState()==0){
                    game.getScreenManager().changeScreen(new StarMenuScreen(game, screenNavigator, platformServices), new LoadingDialog(game, "Loading..", -1, true,screenNavigator, platformServices));

                }else if (game.getScreenState()==3){
                    game.getScreenManager().changeScreen(new LevelScreen(game, screenNavigator, platformServices, GameContext.LEVEL_SELECT_MODE), new LoadingDialog(game, "Loading..", -1, true,screenNavigator, platformServices));

                }else if (game.getScreenState()==1){
                    screenNavigator.runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            game.getScreenManager().changeScreen(new StarMenuScreen(game, screenNavigator, platformServices), new LoadingDialog(game, "Loading..", -1, true, screenNavigator, platformServices));
                        }
                    });

                }
            }
        })));
    }


    /**
     * Cleared by EVENT_BLOCK_ADS and set again 30 s after EVENT_UNBLOCK_ADS.
     */
    private boolean adAllowed = true;
    PurchaseManager platformServices;
    /**
     * Bumps the music button up 4 units, waits, and drops it by the home button's height plus 4.
     * In parallel, after 0.4 s, it shrinks to 0.7 and then snaps to 0, so it vanishes while still
     * moving.
     */
    private void hideHint() {
        if (disposed) return;
        musicToggle.addAction(Actions.parallel(sequence(Actions.moveBy(0, 4, 0.1f, Interpolation.exp10Out), delay(0.3f), Actions.moveBy(0, -homeButton.getHeight() - 4, 0.3f, Interpolation.pow4Out)), sequence(delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Interpolation.pow4Out), Actions.scaleTo(0.0f, 0.0f))));
    }
    /**
     * Shows the music-button hint only while the saved level progress, parsed as an integer, is 3
     * or less; a non-numeric value throws NumberFormatException here.
     */
    private void showHint() {
        if (Integer.parseInt(game.saveData.getLevelProgress()) > 3){
            return;
        }

        // The first branch raises the button by the home button's height plus 1 and settles it 5
        // units back; with a home button 60 tall it ends 56 above its start. The second branch
        // grows it from 0.7 to 1 and calls hideHint() about 1.5+0.5+14 = 16 s after this call.
        musicToggle.addAction(Actions.parallel(sequence(delay(1.5f)
                ,Actions.moveBy(0,homeButton.getHeight()+1,0.5f,Interpolation.exp10Out)
                ,Actions.delay(0.25f)
                ,Actions.moveBy(0,-5,0.25f,Interpolation.pow4Out))
                ,sequence(Actions.delay(1.5f)
                ,Actions.scaleTo(0.7f,0.7f)
                ,Actions.scaleTo(1,1,0.5f,Interpolation.exp10Out)
                ,Actions.delay(14)
                ,run(new Runnable() {
            @Override
            public void run() {
                hideHint();
            }
        }))));
    }

    /**
     * Banners are hidden once the billing service reports the product as purchased and shown
     * otherwise; the constructor hides them first and show() settles them here.
     */
    private void updateAds() {
        if (platformServices.getBilling().hasPurchased(game.getProductId())) {
            screenNavigator.hideAds();
        } else {
            screenNavigator.showAds();
        }
    }

    // Folds the shuffle and delete buttons out of the menu button, or back into it
    private void toggleMenu() {
        if (!menuOpen) {
            // Presetting both hidden buttons to -90° makes the +90° spin below end upright,
            // whatever rotation the previous close left them at.
            menuOpen = true;
            shuffleButton.setRotation(-90);
            deleteButton.setRotation(-90);
            menuButton.addAction(Actions.parallel(rotateBy(360, 0.8f, Interpolation.exp10Out), run(new Runnable() {
                @Override
                public void run() {
                    // The run inside the parallel action fires on the menu button's first act, so
                    // the slide targets are read from the buttons' positions at that moment.
                    // Shuffle moves one width plus 10 left, and delete two widths plus 20 left:
                    // with 64-unit buttons that is 74 and 148 units.
                    shuffleButton.addAction(Actions.parallel(rotateBy(90, 0.8f, Interpolation.exp10Out),
                            scaleTo(1, 1, 0.8f, Interpolation.exp10Out),
                            sequence(moveTo(shuffleButton.getX() - shuffleButton.getWidth() - 10, shuffleButton.getY(), 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            menuButton.setDisabled(false);
                        }
                    }))));
                    deleteButton.addAction(Actions.parallel(rotateBy(90, 0.8f, Interpolation.exp10Out),
                            scaleTo(1, 1, 0.8f, Interpolation.exp10Out),
                            sequence(moveTo(deleteButton.getX() - deleteButton.getWidth() * 2 - 20, deleteButton.getY(), 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            menuButton.setDisabled(false);
                        }
                    }))));
                }
            })));
        } else {
            menuOpen = false;
            menuButton.addAction(Actions.parallel(rotateBy(-360, 0.8f, Interpolation.exp10Out), run(new Runnable() {
                @Override
                public void run() {
                    // Closing slides both buttons back onto the menu button's position, where they
                    // sit beneath it because the menu button was added to the stage after them,
                    // and shrinks them to 0.95 rather than 0.
                    shuffleButton.addAction(Actions.parallel(rotateBy(-90, 0.8f, Interpolation.exp10Out),
                            scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In),
                            sequence(moveTo(menuButton.getX(), menuButton.getY(), 0.8f, Interpolation.exp10In), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            menuButton.setDisabled(false);
                        }
                    }))));
                    deleteButton.addAction(Actions.parallel(rotateBy(-90, 0.8f, Interpolation.exp10Out),
                            scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In),
                            sequence(moveTo(menuButton.getX(), menuButton.getY(), 0.8f, Interpolation.exp10In), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            menuButton.setDisabled(false);
                        }
                    }))));
                }
            })));
        }
    }



    /**
     * Fetched from the game in show(); update() puts it in front of the elapsed-time text.
     */
    private String labelPrefix;
    private boolean showScoreLabel = false;
    private Label scoreLabel;


    private boolean initialized = true;
    private Table badgeTable;
    @Override
    public void show() {
        // Throughout show(), language index 0 selects text variant 2 and every other index selects
        // variant 0.
        languageIndex = Integer.parseInt(game.saveData.getLanguage());
        // loadAssets() blocks until the atlas and sounds are loaded, so the asset lookups below
        // can assume they exist.
        loadAssets();
        skin = game.assetLoader.getSkin();
        gridGroup = new Group();

        // A score setting of "0" (case-insensitive) keeps the footer time label off the stage; any
        // other value shows it.
        if (game.saveData.getScoreSetting().equalsIgnoreCase("0")){
             showScoreLabel = false;
        }else {
             showScoreLabel = true;
        }
        languageIndex = Integer.parseInt(game.saveData.getLanguage());
        String scoreData = game.getPrefs().getMatcherData();

        // Parses best times stored as "level-seconds" pairs joined by '^'; for example
        // "1-0^2-75^3-0^4-0" gives {"1":"0","2":"75","3":"0","4":"0"}. A pair without '-' throws
        // ArrayIndexOutOfBoundsException, and the badge loop below needs numeric entries for keys
        // "1" to "4".
        String[] scorePairs = scoreData.split("\\^");
        System.out.println("gameMatcher: "+ game.getPrefs().getMatcherData());
        scores = new HashMap<>();
        for (int i = 0; i < scorePairs.length; i++) {
            String[] pairs = scorePairs[i].split("-");
            scores.put(pairs[0], pairs[1]);
        }
        // Print the scores
        Set<Map.Entry<String,String>> scoreSet = scores.entrySet();
        for(Map.Entry entry : scoreSet) {
            System.out.println("KeyX = " + entry.getKey() + ", ValueX = " + entry.getValue());
        }
        atlasHolder = new AtlasHolder(game);
        ButtonDrawables buttonFactory = game.getButtonDrawables();
        // Layout below works in the game's fixed virtual size; the StretchViewport scales that
        // size to the window, so screenWidth and screenHeight are virtual units.
        stage = new Stage(new StretchViewport(game.getViewportWidth(),game.getViewportHeight()));
        game.assets.manager.finishLoading();
        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();
        DialogFactory dialogFactory = new DialogFactory(game);

        // Number of background tiles needed if each tile is 480 units across, rounded up: an
        // 800x480 stage gives ceil(1.67) = 2 columns and 1 row. buildBackgroundGrid() spaces the
        // tiles by their real size.
        columns = (int) Math.ceil(screenWidth / 480f);
        rows = (int) Math.ceil(screenHeight / 480f);
        blankImage = new Image(buttonFactory.getBackgroundDrawable());
        blankImage.setColor(new Color(0,0,0,0));
        blankImage.setSize(0, 0);
        background = new Image(game.getUiAtlas().getRegion("boxWhite"));
        background.setColor(Color.valueOf("7fd4ff"));

        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(0, 0);

        bottomBar = new Image(game.getUiAtlas().getRegion("boxWhite"));
        bottomBar.setColor(Color.valueOf("a6c198"));
        bottomBar.setSize(300, game.isTablet() ? 100 : 56);
        bottomBar.setPosition(screenWidth / 2 - bottomBar.getWidth() / 2, 0);

        gradient = new Image(game.getUiAtlas().getDrawable("gradationBG"));
        gradient.setColor(Color.valueOf("00acff"));

        gradient.setOrigin(Align.center);
        // Oversizing by 40 and centring leaves a 20-unit overhang on every edge.
        gradient.setSize(screenWidth + 40, screenHeight + 40);
        gradient.setPosition(stage.getWidth() / 2 - gradient.getWidth() / 2, stage.getHeight() / 2 - gradient.getHeight() / 2);

        ground = new Image(game.getUiAtlas().getPatch("landMultiPurpose"));
        ground.setColor(Color.valueOf("89d9fe"));
        ground.setSize(stage.getWidth(), 64);
        ground.setPosition(0, 0);

        Actor boat = new Image(game.getUiAtlas().getRegion("boat"));
        boat.setPosition(0, ground.getY() + ground.getHeight() - 10);
        // The boat glides to just past the right edge over 200 s, jumps back to x = -500 and
        // repeats forever.
        boat.addAction(forever(sequence(moveTo(screenWidth + 100, boat.getY(), 200), moveTo(-500, boat.getY()))));

        Actor palmTree = new Image(game.getUiAtlas().getRegion("islandPalmTree"));
        // The palm tree sits 40 units in from the right edge plus the device's safe inset, and the
        // tent is placed 20 units to its left.
        palmTree.setPosition(screenWidth - palmTree.getWidth() - 40 - game.getSafeInset(), 30);
        Actor tent = new Image(game.getUiAtlas().getRegion("tent"));
        tent.setPosition(palmTree.getX() - tent.getWidth() - 20, palmTree.getY() + 10);



        tint = new Image(game.getUiAtlas().getRegion("boxWhite"));
        tint.setColor(game.UTILS.parseColor("ffdfd9",1));
        tint.setSize(screenWidth+40 , screenHeight+40);
        tint.setPosition(screenWidth/2-tint.getWidth()/2, screenHeight/2-tint.getHeight()/2);

        // Create the flash image and set its initial properties.
        flashImage = new Image(game.getUiAtlas().getRegion("boxWhite"));
        flashImage.setColor(Color.RED);
        flashImage.setSize(screenWidth+40 , screenHeight+40);
        flashImage.setPosition(screenWidth/2-tint.getWidth()/2, screenHeight/2-tint.getHeight()/2);

        sunburst = new Image(game.getUiAtlas().getRegion("sunburst"));
        sunburst.setPosition(screenWidth / 2 - sunburst.getWidth() / 2, screenHeight / 2 - sunburst.getHeight() / 2);
        sunburst.setOrigin(Align.center);
        sunburst.setColor(game.UTILS.parseColor("ffbaad",1));
        // Scaling by 3 about its centre keeps the enlarged sunburst centred on the stage.
        sunburst.setScale(3f);


        font = game.UTILS.createFont(22, ColorUtil.FONT_NAME, 1f,Color.valueOf("4a623d"));
        // Every font created here goes into fontsToDispose so dispose() can release it.
        fontsToDispose.add(font);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font;
        style.fontColor = Color.valueOf("faf5ec");
        style.up = game.getUiAtlas().getDrawable("digitalTimerBG");
        // Displays the elapsed time written by onTimerTick(); transform is enabled so it can scale
        // about its centre.
        timerButton = new TextButton("00", style);
        timerButton.setTransform(true);
        timerButton.setScale(1f);
        timerButton.setOrigin(Align.center);
        timerButton.getLabelCell().padBottom(10f);
        timerButton.setPosition(screenWidth / 2 - timerButton.getWidth() / 2, game.isTablet() ? 60 : 40);

        timerButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        BitmapFont chooseLevelFont = game.UTILS.createFont(20, ColorUtil.FONT_NAME, 1,Color.valueOf("471e0d"));
        fontsToDispose.add(chooseLevelFont);
        TextButton.TextButtonStyle chooseLevelStyle = new TextButton.TextButtonStyle();
        chooseLevelStyle.font = chooseLevelFont;
        chooseLevelStyle.fontColor = Color.valueOf("fef2d5");
        chooseLevelStyle.up = skin.getDrawable("recWoodenPlank");
        // Used as a title rather than a button, so it is not touchable. It starts just above the
        // top edge, showEndPanel() slides it down over the badges, and restoreGameMenu() puts it
        // back.
        chooseLevelButton = new TextButton(game.getText().getString("chooseLevel",languageIndex == 0 ? 2 : 0),chooseLevelStyle);
        chooseLevelButton.setTouchable(Touchable.disabled);
        chooseLevelButton.pack();
        chooseLevelButton.setPosition(screenWidth/2-chooseLevelButton.getWidth()/2, screenHeight);


        BitmapFont premiumFont = game.UTILS.createSmallFont(14, ColorUtil.FONT_NAME);
        fontsToDispose.add(premiumFont);
        TextButton.TextButtonStyle premiumStyle = new TextButton.TextButtonStyle();
        premiumStyle.font = premiumFont;
        premiumStyle.up = game.getUiAtlas().getDrawable("rounded15");
        premiumButton = new TextButton("Premium Only", premiumStyle);
        premiumButton.setColor(Color.PINK);
        // Parked just below the bottom edge; showPremiumOnly() slides it up briefly.
        premiumButton.setPosition(screenWidth/2-premiumButton.getWidth()/2,-premiumButton.getHeight());
        premiumButton.getLabelCell().pad(-15);

        gameHelper = new BackgroundLayer();

        crescent = new Image(game.getUiAtlas().getRegion("crescent"));
        crescent.setPosition(40, screenHeight-crescent.getHeight()-40);

        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);

        homeButton = new ImageButton(buttonFactory.getHomeIcon());
        homeButton.setOrigin(Align.center);
        homeButton.setTransform(true);
        // Fires on touchDown. An accepted press clears allowAction so repeated presses during the
        // 0.7 s bounce are ignored, and exitScreen() runs only after the bounce ends.
        homeButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!homeButton.isDisabled()){

                    if (!allowAction){
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    allowAction = false;
                    if (clickSound != null) clickSound.play();
                    homeButton.addAction(sequence(scaleTo(0.85f,0.85f),scaleTo(1,1,0.7f, Interpolation.bounceOut),run(new Runnable() {
                        @Override
                        public void run() {
                            exitScreen();
                        }
                    })));
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        homeButton.setPosition(20,20);

        homeButton.setDisabled(false);
        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        buttonStyle.imageUp = game.getUiAtlas().getDrawable("newGame");
        newGameButton = new ImageButton(buttonStyle);
        newGameButton.setTransform(true);
        newGameButton.setOrigin(Align.center);
        // Same gating as the home button. After the bounce it restarts currentLevel by dealing a
        // fresh board.
        newGameButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!newGameButton.isDisabled()){
                    if (!allowAction){
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    allowAction = false;
                    if (clickSound != null) clickSound.play();
                    newGameButton.addAction(sequence(scaleTo(0.85f,0.85f),scaleTo(1,1,0.7f, Interpolation.bounceOut), run(new Runnable() {
                        @Override
                        public void run() {
                            startLevel(currentLevel);
                        }
                    })));
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Starts collapsed. animateNewGameButton(false) places it right of the timer, the same
        // slot the progress ring uses, and the two take turns: the ring during a countdown, this
        // button after a win.
        newGameButton.setScale(0);
        newGameButton.pack();
        animateNewGameButton(false);


        smallFont = game.UTILS.createFont(game.isTablet() ? 20 : 18, ColorUtil.FONT_NAME,1,Color.BROWN);
        fontsToDispose.add(smallFont);
        TextButton.TextButtonStyle smallFontStyle = new TextButton.TextButtonStyle();
        smallFontStyle.font = smallFont;
        smallFontStyle.up = game.getUiAtlas().getDrawable("rounded15");

        cancelButton = new TextButton(game.getText().getString("cancel".toLowerCase(), languageIndex == 0 ? 2 : 0), smallFontStyle);
        cancelButton.getLabelCell().padRight(25f);
        cancelButton.getLabelCell().padLeft(25f);
        cancelButton.pack();
        cancelButton.setTransform(true);
        cancelButton.setColor(Color.PINK);
        cancelButton.setOrigin(Align.center);
        // Closes the level panel through restoreGameMenu() without changing the level, gated by
        // allowAction like the other buttons.
        cancelButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!cancelButton.isDisabled()){
                    if (!allowAction){
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    allowAction = false;
                    if (clickSound != null) clickSound.play();
                    cancelButton.addAction(sequence(scaleTo(0.95f,0.95f),scaleTo(1,1,0.4f, Interpolation.bounceOut), run(new Runnable() {
                        @Override
                        public void run() {
                            restoreGameMenu();
                        }
                    })));
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Hidden below the bottom edge until showEndPanel(true, …) raises it to y = 30.
        cancelButton.setPosition(screenWidth/2-cancelButton.getWidth()/2,-cancelButton.getHeight()-10);


        musicToggle = new ImageButton(buttonFactory.getMusicIcon());
        // Centred on the home button so showHint() can raise it out from behind it.
        musicToggle.setPosition(homeButton.getX()+homeButton.getWidth()/2-musicToggle.getWidth()/2,  homeButton.getY()+homeButton.getHeight()/2-musicToggle.getHeight()/2);
        musicToggle.setScale(0);
        musicToggle.setTransform(true);
        musicToggle.setOrigin(Align.center);

        // Music setting "0" shows the button in its checked state.
        if (game.saveData.getMusicSetting().equalsIgnoreCase("0")){
            musicToggle.setChecked(true);
        }else {
            musicToggle.setChecked(false);
        }
        musicToggle.setDisabled(true);


        menuButton = new ImageButton(buttonFactory.getMenuIcon());
        menuButton.setOrigin(Align.center);
        menuButton.setTransform(true);
        menuButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Toggles the fold-out menu only while the button is enabled; both branches still
                // pass the event to the superclass.
                if (!menuButton.isDisabled()){
                    if (clickSound != null) clickSound.play();
                    toggleMenu();
                }else {
                    return super.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        menuButton.setPosition(screenWidth-menuButton.getWidth()-20,20);

        deleteButton = new ImageButton(buttonFactory.getDeleteIcon());
        deleteButton.setOrigin(Align.center);
        deleteButton.setTransform(true);
        deleteButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // This checks the menu button's disabled state, not its own. The confirmation text
                // asks about deleting this level's score; on phones the dialog uses the medium
                // scale and on tablets the small one.
                if (!menuButton.isDisabled()){
                    if (clickSound != null) clickSound.play();
                    dialogFactory.showConfirm("",game.getText().getString("deleteThisLevelImageMatchingScore", languageIndex == 0 ? 2 : 0),game.getText().getString("yes", languageIndex == 0 ? 2 : 0),game.getText().getString("no", languageIndex == 0 ? 2 : 0),game.isTablet() ? DialogFactory.Size.SMALL.getScale() : DialogFactory.Size.MEDIUM.getScale());
                }else {
                    return super.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // The delete and shuffle buttons both start at the menu button's corner, stacked under it
        // until toggleMenu() fans them out.
        deleteButton.setPosition(screenWidth-menuButton.getWidth()-20,20);

        shuffleButton = new ImageButton(buttonFactory.getShuffleIcon());
        shuffleButton.setOrigin(Align.center);
        shuffleButton.setTransform(true);
        // Not gated by allowAction. It reopens the level panel with the cancel button raised (blur
        // true) and without sliding the title in again (runAction false).
        shuffleButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (clickSound != null) clickSound.play();
                clearSelection(0);
                showEndPanel(true, false);

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        shuffleButton.setPosition(screenWidth-shuffleButton.getWidth()-20,20);

        // Returning false leaves every key unhandled; with Back caught below, pressing Back has no
        // visible effect on this screen.
        inputAdapter = new InputAdapter(){
            @Override
            public boolean keyDown(int keycode) {
                homeButton.isDisabled();
                return false;
            }
        };



        badgeTable = new Table();
        // Builds one badge per level; badge i belongs to level i+1 and shows the best time stored
        // under key i+1. A time of 3600 seconds or more reads "1hr+", otherwise the time is
        // formatted, so 75 shows as formatTime(75).
        for (int i=0;i<badgeNames.length;i++){
            LevelActor badge = new LevelActor(game, atlasHolder.getAtlas().getDrawable(badgeNames[i]));
            badges.add(badge);
            badge.setName(badgeNames[i]);
            double timerScore = Integer.parseInt(scores.get(String.valueOf(i+1)));
            badge.setScoreText(timerScore>=3600 ? "1hr+" :  game.UTILS.formatTime(Integer.parseInt(scores.get(String.valueOf(i+1)))));
            badge.getImage().addListener(new LevelClickListener(this,badge, i));
        }

        BitmapFont labelFont = game.UTILS.createFont(game.isTablet() ? 14 : 18, ColorUtil.FONT_NAME,1,Color.PINK);
        fontsToDispose.add(labelFont);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = labelFont;

        badgeContainer = new Container();
        badgeContainer.setSize(80,104);
        // Inset 5 units from the top-left corner on tablets and 20 on phones.
        badgeContainer.setPosition(game.isTablet() ? 5 : 20, screenHeight-badgeContainer.getHeight()-(game.isTablet() ? 5 : 20));

        firstBadge = badges.get(0);

        innerSunburst = new Image(game.getUiAtlas().getDrawable("sunburstGradationIn"));
        innerSunburst.setColor(Color.valueOf("fdfcd8"));
        // Square sized to 70 % of the stage width and centred; showEndPanel() spins it about its
        // centre.
        innerSunburst.setSize(screenWidth * 0.7f, screenWidth * 0.7f);
        innerSunburst.setPosition(screenWidth / 2 - innerSunburst.getWidth() / 2, screenHeight / 2 - innerSunburst.getHeight() / 2);

        endPanel = new Group();

        tableGroup = new Group();
        panelBackground = new Image(game.getUiAtlas().getDrawable("boxWhite"));

        // Placed in the same slot right of the timer as the new-game button and hidden at scale 0
        // until animateProgress(true) pops it in.
        progressBar = new CircularProgress(20f, Color.RED, Color.ORANGE, false, 10);
        progressBar.setPosition(timerButton.getX() + timerButton.getWidth() + 20, timerButton.getY() + timerButton.getHeight() / 2 - progressBar.getHeight() / 2);
        progressBar.setScale(0);
        progressBar.setOrigin(Align.center);
        // Tapping the ring skips the rest of the countdown: it stops the ring and resets the board
        // at once, the same path the ring takes when it completes.
        progressBar.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                progressBar.stop();
                resetBoard();
            }
        });

        startGameWidget = new Tooltip(game, game.getText().getString("startGameImmediately", languageIndex == 0 ? 2 : 0),skin);
        startGameWidget.pack();
        startGameWidget.attachTo(progressBar,16);

        sceneHelper = new SceneHelper(this);

        progressBar.setOnComplete(new Callback() {
            @Override
            public void onComplete() {
                resetBoard();
            }
        });

        // particleGroup must exist before both spawn calls, and spawnStarEffects() reads
        // badgeContainer's position, so the container has to be placed before this.
        particleGroup = new Group();
        spawnStarEffects("starSpread.p");
        spawnConfetti("convetti.p");

        inputMultiplexer = new InputMultiplexer();

        cooldownGroup = new Group();

        topGroup = new Group();
        topGroup.setPosition(0,0);
        // Replaces the group made at the start of show(); this instance is the one added to the
        // stage and filled by buildBackgroundGrid().
        gridGroup = new Group();
        // Stage order is draw order, and later actors also get touches first: background and
        // tiles, then cards, effects, buttons, dialogs, HUD, end panel, premium banner, reward
        // overlay and the store.
        stage.addActor(background);
        stage.addActor(gridGroup);
        stage.addActor(cardTable);
        stage.addActor(startGameWidget);
        stage.addActor(particleGroup);
        stage.addActor(tableGroup);
        stage.addActor(musicToggle);
        stage.addActor(homeButton);
        stage.addActor(shuffleButton);
        stage.addActor(deleteButton);
        stage.addActor(menuButton);
        stage.addActor(badgeContainer);
        stage.addActor(timerButton);
        stage.addActor(progressBar);
        stage.addActor(newGameButton);
        stage.addActor(cooldownGroup);
        stage.addActor(dialogFactory);
        stage.addActor(game.getHeader());
        stage.addActor(game.getHud());
        game.getHud().refresh();
        stage.addActor(endPanel);
        stage.addActor(premiumButton);
        stage.addActor(topGroup);
        topGroup.addActor(game.getRewardOverlay());

        storeScreen = game.getStoreScreen();
        stage.addActor(storeScreen);

        Label label = game.getFooterLabel();
        scoreLabel = label;
        if (showScoreLabel) stage.addActor(label);

        platformServices.getBilling().hasPurchased(game.getProductId());


        // Stage first, so scene2d widgets see every event before the key adapter.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(inputAdapter);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Keep the Back key from being handled by the system.
        Gdx.input.setCatchKey(
                Input.Keys.BACK,
                true
        );
        labelPrefix = game.getLabelPrefix();
        // The stage becomes transparent at once, fades in from 1 s to 2.8 s, and the screen is
        // tracked another 4 s later, about 6.8 s after show().
        stage.addAction(sequence(fadeOut(0), delay(1f), fadeIn(1.8f, Interpolation.linear), delay(4f), run(new Runnable() {
            @Override
            public void run() {
                screenNavigator.trackScreen("GameMatchingImages");
            }
        })));

        updateAds();
        showHint();

        // Opens the level panel at once; its title slides in after 1 s and the cancel button stays
        // hidden because there is no round yet.
        showEndPanel(false, true);

        buildBackgroundGrid(true);

    }

    /**
     * Rebuilds the tiled backdrop: rows × columns tiles of the pattern at index 1, each at 40 %
     * alpha, laid out from the bottom-left by the tile's own width and height.
     */
    public  void buildBackgroundGrid(boolean transform) {

        gridGroup.clear();
        gridGroup.setSize(screenWidth, screenHeight);

        // Loop through the calculated number of tiles and position them on the screen
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                Image backgroundTile = new Image(skin.getRegion(patternNames[1]));

                backgroundTile.setPosition(x * backgroundTile.getWidth(), y * backgroundTile.getHeight());
                backgroundTile.addAction(alpha(0.4f));
                gridGroup.addActor(backgroundTile);
            }
        }
    }

    boolean clearInProgress = false;

    /**
     * Turns the open pair face down and re-enables input. clearInProgress makes the call run once
     * per pair: after a mismatch, a third tap flips the pair back at once, and the delayed call
     * from checkMatch() then finds the flag set and returns. The flag is reset when the next
     * pair's second card is tapped, or in startLevel().
     */
    public void hideSelectedCards() {
        if (clearInProgress) return;
        clearInProgress = true;
        for (int i=0;i<selectedCards.size;i++){
            selectedCards.get(i).flipDown();
        }
        selectedCards.clear();
        allowAction = true;
    }




    /**
     * Reused buffer for saveScores(), cleared at the start of each call.
     */
    StringBuilder scoreList = new StringBuilder();

    /**
     * Stores the seconds that saveScore() compares against the best time and writes them,
     * formatted, onto the timer button.
     */
    @Override
    public void onTimerTick(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
        System.out.println("elapsedSeconds: " + elapsedSeconds);
        timerButton.setText(game.UTILS.formatTime(elapsedSeconds));
        timerButton.setPosition(timerButton.getX(), timerButton.getY());
    }

    /**
     * Queues the fruit atlas and seven sounds, each only if the manager does not already have it,
     * then blocks in finishLoading(). Sound paths are the game's sound folder plus the name plus
     * its extension, and unloadAssets() mirrors this list.
     */
    public void loadAssets() {
        if (!game.assets.manager.isLoaded("skin/randomobjects.pack", TextureAtlas.class)) {
            game.assets.manager.load("skin/randomobjects.pack", TextureAtlas.class);
        }
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/yay" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/yay" + game.getSoundExtension(), Sound.class);
        }
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/wrong" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/wrong" + game.getSoundExtension(), Sound.class);
        }
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/shuffle1" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/shuffle1" + game.getSoundExtension(), Sound.class);
        }
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/popNotMatch" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/popNotMatch" + game.getSoundExtension(), Sound.class);
        }
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/correct" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/correct" + game.getSoundExtension(), Sound.class);
        }
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/completeGame" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/completeGame" + game.getSoundExtension(), Sound.class);
        }
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/highScore" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/highScore" + game.getSoundExtension(), Sound.class);
        }
        game.assets.manager.finishLoading();
    }

    // Stores the best times as "level-seconds" pairs joined by '^'
    public void saveScores() {
        scoreList.clear();
        int i = 0;
        while (i < scores.size()) {
            i++;
            scoreList.append(i + "-" + scores.get(String.valueOf(i)) + "^");
        }
        game.getPrefs().setMatcherData(scoreList.deleteCharAt(scoreList.length - 1).toString());
        badges.get(currentLevel - 1).setScoreText(Integer.parseInt(scores.get(String.valueOf(currentLevel))) >= 3600 ? "1hr+" : game.UTILS.formatTime(Integer.parseInt(scores.get(String.valueOf(currentLevel)))));
    }


    /**
     * One colour per confetti emitter, indexed by i % 6; pink appears twice.
     */
    private Color[] palette = {
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.YELLOW,
            Color.PINK,
            Color.PINK};

    private Group particleGroup;

    //convertir color libgdx a float[]
    public float[] colorToFloats(Color color) {
        return new float[] {color.r, color.g, color.b, color.a};
    }

    /**
     * Creates six emitters from the fixed confetti effect file, tints each from the palette and
     * parks it at the top-left corner (0, screenHeight); startConfettiEffects() fires them.
     */
    public void spawnConfetti(String particleName){
        confettiEffects.clear();
        for (int i=0;i<6;i++){
            confettiEffects.add(new ParticleActor2("particleffects/"+"convettiAnatomi.p"));

            confettiEffects.get(i).setColors(colorToFloats(palette[i%palette.length]));
            confettiEffects.get(i).setPosition(0,screenHeight);
            particleGroup.addActor(confettiEffects.get(i));
        }
    }

    /**
     * Adds one emitter per colour, four in all, centred on the badge container so
     * playHighScoreEffects() bursts them around the current badge; each call appends to
     * starEffects.
     */
    public void spawnStarEffects(String fileName){
        Color[] colors = {Color.BLUE,Color.RED,Color.YELLOW,Color.GREEN};

        for (int i=0;i<colors.length;i++){
            starEffects.add(new ParticleActor2("particleffects/"+fileName));
            starEffects.peek().setColors(colorToFloats(colors[i]));
            starEffects.peek().setPosition(badgeContainer.getX()+badgeContainer.getWidth()/2+0, badgeContainer.getY()+badgeContainer.getHeight()/2);
            particleGroup.addActor(starEffects.peek());
        }
    }

    public void clearSelection(int except){

    }

    /**
     * Settles the current badge at 0.8 scale on tablets or 1 on phones, clears its selection and
     * highlight, and 0.8 s later shows it in the corner container.
     */
    public void updateCurrentBadge(){
        LevelActor currentBadge = badges.get(currentLevel-1);
        currentBadge.addAction(scaleTo(game.isTablet() ? 0.8f : 1,game.isTablet() ? 0.8f : 1,0.4f,Interpolation.pow5Out));
        currentBadge.deselect();
        currentBadge.setHighlighted(false);
        badgeContainer.addAction(sequence(delay(0.8f),run(new Runnable() {
            @Override
            public void run() {
                // currentLevel is read when this runs, not when it is scheduled. startLevel()
                // calls this before changing the level, so the delayed swap still picks up the new
                // level. Putting the badge into the container takes it out of the badge table,
                // since a scene2d actor has one parent at a time.
                badgeContainer.setActor(badges.get(currentLevel-1));
            }
        })));

    }

    /**
     * Expects exactly two selected cards. Cards match when their item names are equal, ignoring
     * case; each level deals every item name twice.
     */
    public void checkMatch(){
        if (selectedCards.get(0).getName().equalsIgnoreCase(selectedCards.get(1).getName())){

            selectedCards.get(0).markMatched();
            selectedCards.get(1).markMatched();
            selectedCards.clear();

            if (game.assets.manager.getAssetType(game.getSoundFolder()+"/correct"+game.getSoundExtension()) !=null) {
                game.assets.manager.get(game.getSoundFolder()+"/correct"+game.getSoundExtension(), Sound.class).play();
            }

            // Only the pair that completes the board saves the time and notifies sceneHelper.
            if (allCardsMatched()){
                saveScore();
                sceneHelper.onRoundChanged();
            }
            allowAction = true;
        }else {

            if (game.assets.manager.getAssetType(game.getSoundFolder()+"/popNotMatch"+game.getSoundExtension()) !=null) {
                game.assets.manager.get(game.getSoundFolder()+"/popNotMatch"+game.getSoundExtension(), Sound.class).play();
            }

            // The flip-back is hosted on cardTable, so the clearActions() at the start of
            // startLevel() cancels a pending flip-back from the old board.
            cardTable.addAction(sequence(delay(0.8f),run(new Runnable() {
                @Override
                public void run() {
                    hideSelectedCards();
                }
            })));
        }
    }

    /**
     * Rebuilds the badge table with every badge at full scale and highlighted, padded 15. With
     * reset true a row break after the second badge gives a 2x2 grid centred on the stage;
     * otherwise the four sit in one row low on the screen inside tableGroup.
     */
    public  void layoutBadges(boolean reset) {
        badgeTable.clear();
        int i;
        for (i=0;i<badges.size;i++){

            LevelActor badge = badges.get(i);
            badge.setScale(1f);
            badge.setHighlighted(true);
            badgeTable.add(badge).width(badge.getWidth()).height(badge.getHeight()).pad(15);
            if (reset){
                if (i==1){
                    badgeTable.row();
                }
            }
            // Without the purchase, the badges at indices 2 and 3, the third and fourth levels,
            // are locked.
            if (!game.getPurchases().hasPurchased(game.getProductId())  && i>1) {
                badges.get(i).lock();
            }
        }
        badgeTable.pack();
        if (reset){
            badgeTable.setPosition(screenWidth/2-badgeTable.getWidth()/2, screenHeight/2-badgeTable.getHeight()/2);
            badgeTable.setTransform(true);

        }else {
            badgeTable.setPosition(screenWidth/2-badgeTable.getWidth()/2, badgeTable.getHeight()/2+60);
            badgeTable.setTransform(true);
            tableGroup.addActor(badgeTable);
            badgeTable.toFront();

            System.out.println("allowaction: "+allowAction);
            flashImage.setPosition(badgeTable.getX(), badgeTable.getY()+badgeTable.getHeight());
        }
    }

    /**
     * A stored best of 0 means no time yet, so any finish replaces it; otherwise only a strictly
     * faster finish does. For example, best 90 and finish 75 saves 75, bursts stars after 1 s and
     * confetti with the "yay" sound after 1.8 s, while a finish of 90 is not saved.
     */
    public void saveScore(){
        int currentScore = Integer.parseInt(scores.get(String.valueOf(currentLevel)));
        animateNewGameButton(true);
        System.out.println("currentScore");

        if (currentScore==0 || elapsedSeconds<currentScore){

            scores.put(String.valueOf(currentLevel),String.valueOf(elapsedSeconds));
            badges.get(currentLevel-1).setScoreText( elapsedSeconds>=3600 ? "1hr+" : game.UTILS.formatTime(elapsedSeconds));

                badges.get(currentLevel-1).setTransform(true);
                badges.get(currentLevel-1).addAction(sequence(delay(1f),run(new Runnable() {
                    @Override
                    public void run() {
                        playHighScoreEffects();
                    }
                }),delay(0.8f),run(new Runnable() {
                    @Override
                    public void run() {
                        startConfettiEffects();
                        if (game.assets.manager.isLoaded(game.getSoundFolder()+"/yay"+game.getSoundExtension(), Sound.class)) {
                            Sound sound = game.assets.manager.get(game.getSoundFolder()+"/yay"+game.getSoundExtension(), Sound.class);
                            sound.play(0.75f);
                        }
                    }
                })));

            saveScores();
        }else {
            System.out.println("not saved");

        }
    }

    /**
     * Colours are reapplied before each start, the same palette mapping spawnConfetti() uses.
     */
    public void startConfettiEffects(){
        for (int i=0; i<confettiEffects.size; i++) {
            confettiEffects.get(i).setColors(colorToFloats(palette[i%palette.length]));
            confettiEffects.get(i).getEffect().start();
        }
    }

    /**
     * Closes the level panel: the badge moves to the corner, the panel fades over 0.7 s, and only
     * then is it collapsed, its title and cancel button parked off-screen, and input re-enabled.
     */
    public void restoreGameMenu(){

        updateCurrentBadge();

        endPanel.addAction(sequence(alpha(0,0.7f),run(new Runnable() {
            @Override
            public void run() {
                endPanel.setScale(0f);
                chooseLevelButton.setPosition(chooseLevelButton.getX(), screenHeight);
                cancelButton.setPosition(screenWidth/2-cancelButton.getWidth()/2,-cancelButton.getHeight()-10);
                allowAction=true;
            }
        })));
    }

    /**
     * Opens the level panel. blur raises the cancel button, used when a round can be resumed, and
     * runAction slides the title in above the badge grid after 1 s.
     */
    public void showEndPanel(boolean blur, boolean runAction) {
        endPanel.setSize(screenWidth, screenHeight);
        endPanel.setScale(1f);
        innerSunburst.setOrigin(Align.center);

        // Each call adds another 5° per second spin; resetBoard() clears them.
        innerSunburst.addAction(Actions.forever(Actions.rotateBy(5f, 1f)));

        panelBackground.setSize(screenWidth, screenHeight);
        panelBackground.setPosition(screenWidth / 2 - panelBackground.getWidth()/2 , screenHeight / 2 - panelBackground.getHeight() / 2);
        panelBackground.setColor(Color.valueOf("ffddd0"));
        layoutBadges(true);

        // Adding actors that are already children moves them to the end of the child list, so each
        // call restores this draw order: background, sunburst, title, cancel, badges.
        endPanel.addActor(panelBackground);
        endPanel.addActor(innerSunburst);
        endPanel.addActor(chooseLevelButton);
        endPanel.addActor(cancelButton);
        endPanel.addActor(badgeTable);
        // The alpha tween starts from the panel's current alpha, which is 0 after
        // restoreGameMenu(), and allowAction is set only once the 0.4 s fade ends.
        endPanel.addAction(sequence(scaleTo(1,1), alpha(1, 0.4f, Interpolation.pow3Out), run(new Runnable() {
            @Override
            public void run() {
                allowAction=true;
            }
        })));

        System.out.println("tableBadges getScaleY:"+badgeTable.getScaleY());
        System.out.println("tableBadges:"+badgeTable.getHeight());

        if (blur) {
            cancelButton.setPosition(screenWidth/2-cancelButton.getWidth()/2,30);
        }

        if (runAction) {
            chooseLevelButton.addAction(sequence(delay(1f), moveTo(chooseLevelButton.getX(), badgeTable.getY() + badgeTable.getHeight() + (game.isTablet() ? 40 : 20), 0.4f, Interpolation.pow3Out)));
        }

    }

    /**
     * Re-places the button in the slot right of the timer before animating. Showing waits 0.5 s,
     * plays the completion sound if its asset is registered, and grows the button in 0.2 s; hiding
     * shrinks it to 0.
     */
    public void animateNewGameButton(boolean show) {
        newGameButton.setPosition(timerButton.getX() + timerButton.getWidth() + 20, timerButton.getY() + timerButton.getHeight() / 2 - newGameButton.getHeight() / 2);
        if (show) {
            newGameButton.addAction(sequence(delay(0.5f), run(new Runnable() {
                @Override
                public void run() {
                    if (game.assets.manager.getAssetType(game.getSoundFolder() + "/completeGame" + game.getSoundExtension()) != null) {
                        game.assets.manager.get(game.getSoundFolder() + "/completeGame" + game.getSoundExtension(), Sound.class).play();
                    }
                }
            }), scaleTo(1, 1, 0.2f, Interpolation.pow5Out)));
        } else {
            newGameButton.addAction(sequence(scaleTo(0, 0, 0.2f, Interpolation.pow5Out)));
        }
    }

    /**
     * True only when every card reports isOver(); an empty board also returns true.
     */
    public boolean allCardsMatched(){
        for (int i=0;i<cards.size;i++){
            if (!cards.get(i).isOver()){
                return false;
            }
        }
        return true;
    }

    private ImageButton homeButton;
    private TextButton chooseLevelButton;
    /**
     * Levels run from 1 to 4. The value keys the scores map, and minus one indexes badges;
     * startLevel() fills cards only for 1 to 4.
     */
    int currentLevel = 1;

    /**
     * Deals a new board. Each item name becomes two cards, so levels 1 to 4 give 6, 12, 18 and 24
     * cards, with countdowns of 5, 10, 15 and 20 for the ring. Any level outside 1 to 4 leaves
     * curLevel null and fails at its length.
     */
    public void startLevel(int level){
        System.out.println("-- createTheGame --: "+level);
        cardTable.clearActions();
        cardTable.clearChildren();
        cards.clear();
        // Runs while currentLevel still holds the previous level; the restoreGameMenu() call at
        // the end repeats it for the new one.
        updateCurrentBadge();
        sceneHelper.onRoundChanged();
        animateNewGameButton(false);
        timerButton.setText("");
        // Cleared so the first mismatch on the new board can flip its pair back.
        clearInProgress = false;
        String[] curLevel = null;
        currentLevel = level;
        if (level==1){
            curLevel = level1Items;
            progressMax = 5;
        }
        if (level==2){
            curLevel = level2Items;
            progressMax = 10;

        }
        if (level==3){
            curLevel = level3Items;
            progressMax = 15;
        }

        if (level==4){
            curLevel = level4Items;
            progressMax = 20;
        }

        for(int i=0;i<curLevel.length*2;i++){
            cards.add(new MemoryCard(game,atlasHolder.getAtlas().getDrawable(curLevel[i % curLevel.length]),atlasHolder.getAtlas().getDrawable(curLevel[i % curLevel.length])));
            cards.peek().setName(curLevel[i % curLevel.length]);
            cards.peek().setOrigin(Align.center);

        }
        // Shuffling happens before the table is filled, so each card's listener index matches its
        // final position in cards.
        cards.shuffle();
        for (int i = 0; i < cards.size; i++) {
            final int cardIndex = i;
            cardTable.add(cards.get(i)).pad(game.isTablet() ? 2 : 3);
            cards.get(i).getButton().addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Checks run in order: input must be enabled; a second card re-arms
                    // clearInProgress; a tap while two cards are open only flips them back;
                    // matched cards are ignored. The tap goes on only when the card's button
                    // reports disabled.
                    if (!allowAction){
                        return;
                    }

                    if (selectedCards.size==1){
                        clearInProgress = false;
                    }

                    if (selectedCards.size >= 2) {
                        hideSelectedCards();
                        return;
                    }

                    if (cards.get(cardIndex).isOver()){
                        return;
                    }

                    if (!cards.get(cardIndex).getButton().isDisabled()){
                        return;
                    }

                    cards.get(cardIndex).flipUp();

                    // Add the card to selected cards
                    selectedCards.add(cards.get(cardIndex));

                    if (selectedCards.size == 2) {
                        checkMatch();
                    }


                }
            });
            // Breaks a row every cards.size / 3 cards, giving three rows: 6 cards make rows of 2,
            // and 24 make rows of 8.
            if ((i + 1) % (cards.size / 3) == 0) {
                cardTable.row();
            }
            cards.get(i).setOrigin(Align.center);
            // Entry animation: each card shrinks to 0.7, spins once in 1 s and returns to full
            // size.
            cards.get(i).addAction(sequence(scaleTo(0.7f,0.7f,0.1f, Interpolation.pow3Out),run(new Runnable() {
                @Override
                public void run() {

                }
            }),rotateBy(360,1f, Interpolation.pow3Out),scaleTo(1f,1f,0.1f, Interpolation.pow3Out)));
        }
        cardTable.pack();
        cardTable.setTransform(true);
        cardTable.setScale(game.isTablet() ? 0.75f : 0.6f);
        // The table is scaled to 0.75 on tablets or 0.6 on phones, so centring uses the scaled
        // size; the board then sits 20 units above centre.
        cardTable.setPosition(screenWidth / 2 - (cardTable.getWidth() * cardTable.getScaleY()) / 2, screenHeight / 2 - (cardTable.getHeight() * cardTable.getScaleY()) / 2+20);
        // The ring pops in 1.2 s after dealing and its countdown starts 1.3 s after that, about
        // 2.5 s in.
        cardTable.addAction(sequence(delay(1.2f),run(new Runnable() {
            @Override
            public void run() {
                animateProgress(true);
            }
        }), delay(0.5f)));

        restoreGameMenu();
        // Stops any countdown left running from the previous board; the scheduled
        // animateProgress(true) starts a new one.
        progressBar.stop();
    }

    /**
     * Fired by saveScore() for a new best: bursts the star emitters around the badge corner,
     * shakes the current badge with strength 1.3 for 0.5 s and plays the high-score sound if its
     * asset is registered.
     */
    public void playHighScoreEffects(){

        for (int i=0; i<starEffects.size; i++) {
            starEffects.get(i).getEffect().start();
        }

        shakeGroup(badges.get(currentLevel-1),1.3f,0.5f);

        if (game.assets.manager.getAssetType(game.getSoundFolder()+"/highScore"+game.getSoundExtension()) !=null) {
            game.assets.manager.get(game.getSoundFolder()+"/highScore"+game.getSoundExtension(), Sound.class).play();
        }
    }

    // Jitters the group in 0.03s steps, then moves it back to where it was
    public void shakeGroup(Group group, float strength, float duration) {
        // (int)(0.5 / 0.03) = 16 random steps, each offset by up to ±strength on both axes, plus
        // one step back, about 0.51 s in all. sequence() gives a SequenceAction, a subclass of
        // ParallelAction, so the steps run one after another. The starting point is captured now,
        // so the group returns here even if another move is running.
        int steps = (int) (duration / 0.03f);
        ParallelAction action = sequence();
        for (int i = 0; i < steps; i++) {
            action.addAction(moveTo(group.getX() + (MathUtils.random() - 0.5f) * strength * 2, group.getY() + (MathUtils.random() - 0.5f) * strength * 2, 0.03f));
        }
        action.addAction(moveTo(group.getX(), group.getY(), 0.03f));
        group.addAction(action);
    }

    @Override
    public void pause() {
        // Pauses only a ring that is running and not already paused, so resume() finds a
        // consistent state.
        if (progressBar.isRunning() && !progressBar.isPaused()) {
            progressBar.pause();
        }
        System.out.println("Application paused. Progress bar isRunning: " + progressBar.isRunning() + ", isPaused: " + progressBar.isPaused());
        sceneHelper.onPause();
    }

    @Override
    public void render() {
        // Steps the asset manager by one slice per frame until its progress reaches 1.
        if (assetsUpdating) {
            game.assets.manager.update();
            System.out.println("progress: " + game.assets.manager.getProgress());
            if (game.assets.manager.getProgress() >= 1f) {
                System.out.println("ASSET UPDATED: " + game.assets.manager.getProgress());
                assetsUpdating = false;
            }
        }
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // sceneHelper gets its per-frame call after the stage has acted and drawn.
        sceneHelper.onRender();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera. Because the stretch viewport keeps its virtual size,
        // actor coordinates stay valid after a resize.
        stage.getViewport().update(width, height, true);
    }

    /**
     * Clearing first lets a repeated call restart the banner. It snaps below the edge, rises to y
     * = 30 in 0.3 s, holds for 2 s and drops back.
     */
    public void showPremiumOnly() {
        premiumButton.clearActions();
        premiumButton.addAction(sequence(moveTo(premiumButton.getX(), -premiumButton.getHeight()),
                moveTo(premiumButton.getX(), 30, 0.3f, Interpolation.exp5Out), delay(2f),
                moveTo(premiumButton.getX(), -premiumButton.getHeight(), 0.3f, Interpolation.exp5Out), run(new Runnable() {
            @Override
            public void run() {
            }
        })));
    }

    @Override
    public void resume() {
        System.out.println("resume");
        // Only a ring that pause() paused is resumed.
        if (progressBar.isPaused()) {
            progressBar.resume();
        }
        System.out.println("Application resumed. Progress bar isRunning: " + progressBar.isRunning() + ", isPaused: " + progressBar.isPaused());
        sceneHelper.onResume();
        game.assets.manager.update();
        // Blocks until anything still queued in the asset manager has loaded, before the next
        // frame uses it.
        game.assets.manager.finishLoading();
    }

    /**
     * Reached when the countdown ring completes or is tapped: re-enables input, turns every card
     * face down, hides the ring, restarts sceneHelper and stops the sunburst spins. The debug line
     * reads the card at index 2, so at least three cards must exist; every level deals six or
     * more.
     */
    public void resetBoard() {
        allowAction = true;
        for (int i = 0; i < cards.size; i++) {
            cards.get(i).flipDown();
        }
        clickCount = 0;
        animateProgress(false);
        sceneHelper.reset();
        sceneHelper.start();
        innerSunburst.clearActions();
        System.out.println("imageArray: " + game.UTILS.describe(cards.get(2)));
        System.out.println("mainTable: " + cardTable.getHeight() * cardTable.getScaleY());
    }

    /**
     * Mirrors loadAssets(), unloading each asset only if the manager reports it loaded.
     */
    public void unloadAssets() {
        if (game.assets.manager.isLoaded("skin/randomobjects.pack", TextureAtlas.class)) {
            game.assets.manager.unload("skin/randomobjects.pack");
        }
        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/yay" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/yay" + game.getSoundExtension());
        }
        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/wrong" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/wrong" + game.getSoundExtension());
        }
        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/shuffle1" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/shuffle1" + game.getSoundExtension());
        }
        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/popNotMatch" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/popNotMatch" + game.getSoundExtension());
        }
        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/correct" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/correct" + game.getSoundExtension());
        }
        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/completeGame" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/completeGame" + game.getSoundExtension());
        }
        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/highScore" + game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/highScore" + game.getSoundExtension());
        }
    }

    Sound clickSound;

    /**
     * Index i is level i+1; the same number keys the scores map.
     */
    String[] badgeNames = {"badgeOne","badgeTwo","badgeThree","badgeFour"};

    public   Array<LevelActor> badges = new Array<>();
    private Array<LevelActor> validBadges = new Array<>();
    private Array<BitmapFont> fontsToDispose = new Array<>();

    private Image sunburst;
    private Image tint;
    LevelActor firstBadge;
    private Image gradient;

    private Image ground;

    private Image bottomBar;

    private  Tooltip startGameWidget;

    private  TextButton timerButton;



    private  TextButton premiumButton;
    private  Skin skin;

    private  BackgroundLayer gameHelper;
    private  int rows;
    /**
     * One table reused across rounds; startLevel() clears its children and actions before dealing.
     */
    public  Table cardTable = new Table();

    private  int columns;
    private  Group gridGroup;
    private  Array<ParticleActor2> starEffects = new Array<>();
    private  Array<ParticleActor2> confettiEffects = new Array<>();

    private  InputMultiplexer inputMultiplexer;
    private  int clickCount = 0;
    GameContext game;

    private  Stage stage;
    private  AtlasHolder atlasHolder;

    private Navigator screenNavigator;
    private boolean interstitialReady = false;

    private boolean rewardedReady = false;

    /**
     * Stores the game, navigator and billing services and hides banners at once; show() later
     * shows or hides them from the purchase state.
     */
    public MatchingScreen(GameContext game, Navigator inNavigator,PurchaseManager platformServices){
        this.game = game;
        this.platformServices =  platformServices;
        this.screenNavigator = inNavigator;


        screenNavigator.hideAds();
    }

    private StoreScreen storeScreen;

    /**
     * buildBackgroundGrid() uses the entry at index 1.
     */
    public  String[] patternNames = {"patternKid1","patternKid2","patternKid3"};

    /**
     * Each name is both the atlas drawable for a card and the card's name that checkMatch()
     * compares.
     */
    String[] level1Items = {"carrot","watermelon","strawberry"};
    String[] level2Items = {"apple","banana","eggplant","pineapple","orange","tomato"};

    String[] level3Items = {"bottle","bread","egg","brocolli","burger","cactus","car","cheese","donut"};

    String[] level4Items = {"helichopter","elephant","giraffe","icecream","jacket","lion","friedfries","pants","plane","rabbit","lolipop","shoes"};


    /**
     * Cards of the current board in shuffled order; the card listeners index into it by position.
     */
    public    Array<MemoryCard> cards = new Array<>();

    /**
     * Countdown length passed to the ring's start; startLevel() sets it per level.
     */
    public     int progressMax = 5;
    /**
     * Holds the face-up cards of the pair being judged, at most two at a time; checkMatch() and
     * hideSelectedCards() empty it.
     */
    public  Array<MemoryCard> selectedCards = new Array<>();

    /**
     * Level number as a string mapped to the best time in seconds as a string, where "0" means no
     * time yet; show() fills it and saveScores() writes it back.
     */
    private HashMap<String, String> scores;
    public boolean firstProgress = true;
    /**
     * Empty stage group that only hosts the delayed ad-unblock action.
     */
    private Group cooldownGroup;

    /**
     * Last tick reported by onTimerTick(); saveScore() reads it when the board is cleared.
     */
    public int elapsedSeconds;
}
