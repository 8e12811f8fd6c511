/*
 * Builds and runs an animated main menu: scenery, a shooting star, a start button and a scrollable
 * grid of eight game buttons, all on one stage. show() builds the whole scene and takes over
 * input, update() moves the shooting star along a curve and refreshes the status text, and
 * render() acts and draws the stage. A game button plays a click, bounces, then calls
 * transitionTo, which slides two panels together before openGame swaps the screen. The shared
 * canClick flag blocks further clicks until onEvent receives the enable-input event, and
 * updateButtonLocks sets each button's lock from purchase state, edition and play count. dispose
 * frees resources and sets a flag that the delayed star-button animation checks.
 */
package app.anatomy;

import com.badlogic.gdx.math.Bezier;
import util.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import com.badlogic.gdx.audio.Sound;
import app.balloon.BalloonScreen;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import loading.LoadingDialog;
import loading.LoadingTransition;
import paint.PaintScreen;
import util.AssetKeys;
import screens.BaseScreen;
import store.StoreScreen;
import ui.MenuAssets;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import widgets.GameButton;
import ui.MessagePanel;
import actors.ParticleActor;

/**
 * show() must run before update(), render() or resize(), because the stage, curve and buttons are
 * created only there.
 */
public class StarMenuScreen extends BaseScreen {
    
    private GameContext app;
    private MenuAssets assets;
    private Sound clickSound;
    
    private Stage stage;
    private InputMultiplexer inputMultiplexer;
    private InputAdapter inputAdapter;
    
    /**
     * Loaded from starmenu.pe in show(), drawn through starSprite, and freed in dispose().
     */
    private ParticleEffect particles;

    private ParticleActor starSprite;
    /**
     * Follows the finger while dragging and is parked at (-10,-10), just off the stage, when no
     * drag is active.
     */
    private ParticleActor tailEffect;
    
    private Image skyImage, sunImage, groundImage;
    private Image cloudImage;

    /**
     * Moved and rotated along curve by update(), and parked at (-100,-100) between passes.
     */
    private Image shootingStar;
    
    /**
     * Replaced in show() by a three-point curve across the sky.
     */
    Bezier<Vector2> curve = new Bezier<Vector2>();
    /**
     * speed is curve progress per second, so one pass from 0 to 1 takes 1 / 0.05 = 20 seconds;
     * tailProgress holds the current position on the curve.
     */
    private float speed = 0.05f, tailProgress;
    private Vector2 position = new Vector2(), tangent = new Vector2();
    
    private Navigator navigator;
    private PurchaseManager purchaseManager;
    
    /**
     * Time the current wait started; update() compares elapsed time against delayNanos.
     */
    private long lastTime = 0;
    /**
     * 5,000,000,000 ns is 5 seconds before the first pass; update() raises it to 60 seconds after
     * each finished pass.
     */
    private long delayNanos = (long) 5000000000.0;

    private ImageButton startButton, starButton;
    
    /**
     * Set to false by any click that starts a transition, and set back to true only by onEvent on
     * EVENT_ENABLE_INPUT, so one tap cannot start two transitions.
     */
    private boolean canClick = true;
    private Image fadeImage;
    private MessagePanel mascot;
    private Label statusLabel;
    /**
     * Prefix placed in front of app.getStatusText() each frame when showStatus is on.
     */
    private String statusText;
    private boolean showStatus = false;
    
    
    /**
     * Stage world size, cached in show() and used for layout and the transition panels.
     */
    private float stageWidth;
    private float stageHeight;
    
    /**
     * Checked by hideStarButton, which can run from a delayed action after dispose().
     */
    private boolean disposed = false;
    private int starCount;
    private GameButton gameOneButton;
    private GameButton gameTwoButton;
    private GameButton sortButton;
    private GameButton anatomyButton;
    private GameButton memoryButton;
    private GameButton paintButton;
    private GameButton funFishButton;
    private GameButton instrumentsButton;
    /**
     * Filled in show() in this order: gameOne, gameTwo, sort, anatomy, memory, paint, funFish,
     * instruments. updateButtonLocks and dispose() loop over it.
     */
    private Array<GameButton> menuButtons = new Array<GameButton>();
    private Table buttonTable;
    private ScrollPane buttonScroll;
    private Image leftPanel;
    private Image rightPanel;
    private Group effectGroup;
    private StoreScreen storeScreen;
    /**
     * Ids passed from the button listeners through transitionTo to openGame, which picks the
     * target screen by comparing against them.
     */
    private int GAME_ONE_ID = 0;
    private int GAME_TWO_ID = 1;
    private int GAME_THREE_ID = 2;
    private int GAME_FOUR_ID = 3;
    private int GAME_FIVE_ID = 4;
    private int GAME_SIX_ID = 5;
    private int GAME_SEVEN_ID = 6;
    private int GAME_EIGHT_ID = 7;
    private int GAME_NINE_ID = 8;
    
    public StarMenuScreen(GameContext app, Navigator navigator, PurchaseManager purchaseManager) {
        this.app = app;
        this.purchaseManager = purchaseManager;
        this.navigator = navigator;
    }
    
    /**
     * Fades the whole stage out over half a second. Only then does it hand a LoadingTransition and
     * a loading dialog to the screen manager, so the swap happens after the menu is invisible.
     */
    private void startGame() {
        stage.addAction(Actions.sequence(
                    Actions.fadeOut(.5f),
                    Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            app.getScreenManager().changeScreen(new LoadingTransition(app, navigator, purchaseManager,-1),
                                new LoadingDialog(app, "Loading..", -1, true,navigator,purchaseManager));
                        }
                    })
                ));
    }
    private void transitionTo(final int gameId){
        // Resets both panels to zero height, one on the top edge and one on the bottom edge, so
        // the animation always starts from an open view, even if it ran before.
        leftPanel.setSize(stageWidth, 0);
        leftPanel.setPosition(0, stageHeight);
        rightPanel.setSize(stageWidth, 0);
        rightPanel.setPosition(0, 0);
        // The negative target height makes the top panel grow downward from the top edge. Each
        // panel reaches half the stage height in 0.5 s, so together they cover the stage.
        leftPanel.addAction(Actions.sizeTo(stageWidth, -stageHeight / 2f, .5f, Easing.smooth));
        // Only the bottom panel's sequence carries the callback. Both animations last 0.5 s, so
        // after a further 0.3 s pause the screen is fully covered when openGame runs.
        rightPanel.addAction(Actions.sequence(
                Actions.sizeTo(stageWidth, stageHeight / 2f, .5f, Easing.smooth),
                Actions.delay(.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        openGame(gameId);                                        
                    }
                })));
    }
    /**
     * Matches gameId against the GAME_*_ID fields and passes the matching screen to the screen
     * manager with a loading dialog. The first game passes 1 as the dialog's third argument; the
     * others pass 2.
     */
    private void openGame(int gameId){
        if (gameId == GAME_ONE_ID) {
            app.getScreenManager().changeScreen(new FeedingScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 1,true,navigator,purchaseManager));
        }else if (gameId == GAME_TWO_ID) {
            app.getScreenManager().changeScreen(new GameScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 2,true,navigator,purchaseManager));
        }else if (gameId == GAME_FIVE_ID) {
            app.getScreenManager().changeScreen(new ColorGameScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 2,true,navigator,purchaseManager));
        }else if (gameId == GAME_SEVEN_ID) {
            app.getScreenManager().changeScreen(new MatchingScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 2,true,navigator,purchaseManager));
        }else if (gameId == GAME_THREE_ID) {
            app.getScreenManager().changeScreen(new WordMakerScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 2,true,navigator,purchaseManager));
        }else if (gameId == GAME_SIX_ID) {
            app.getScreenManager().changeScreen(new AnatomyGameScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 2,true,navigator,purchaseManager));
        }else if (gameId == GAME_EIGHT_ID) {
            app.getScreenManager().changeScreen(new BalloonScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 2,true,navigator,purchaseManager));
        }else if (gameId == GAME_NINE_ID) {
            app.getScreenManager().changeScreen(new PaintScreen(app, navigator, purchaseManager),new LoadingDialog(app, "Loading..", 2,true,navigator,purchaseManager));
        }
    }
    /**
     * Returns early once dispose() has run, because this is reached from a Runnable queued 14 s
     * earlier by animateStarButton.
     */
    private void hideStarButton() {
        if (disposed) {
            return;
        }

        // Two tracks run in parallel: the button hops up 4 units and then drops by the start
        // button's height plus 4, while after 0.4 s it shrinks to 0.7 and then snaps to scale 0,
        // hiding it again.
        starButton.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.moveBy(0, 4, .1f, Easing.rise), 
                        Actions.delay(.3f), 
                        Actions.moveBy(0, -startButton.getHeight() - 4,.3f,Easing.fall)),
                Actions.sequence(
                        Actions.delay(.4f), 
                        Actions.scaleTo(0.7f, 0.7f, .3f, Easing.fall), 
                        Actions.scaleTo(0, 0)))
                );

    }

    /**
     * Shows the star button with a pop-up animation, then hides it about 16 s later.
     */
    private void animateStarButton() {
        // Skips the animation once the launch count read from preferences is above 5, so only the
        // first launches show it; the count string must parse as an integer or parseInt throws.
        if (Integer.parseInt(app.prefs.getLaunchCount()) > 5) {
            return;
        }
        // After 1.5 s, the button rises by the start button's height plus 1 over 0.5 s and settles
        // back 5 units, while its scale goes from 0.7 to 1. The second track then waits 14 s, so
        // hideStarButton runs at 1.5 + 0.5 + 14 = 16 s.
        starButton.addAction(Actions.parallel(
                        Actions.sequence(
                        Actions.delay(1.5f), 
                        Actions.moveBy(0, startButton.getHeight() + 1,.5f, Easing.rise),
                        Actions.delay(.25f),
                        Actions.moveBy(0, -5, .25f,Easing.fall)),
                Actions.sequence(
                        Actions.delay(1.5f), 
                        Actions.scaleTo(0.7f, 0.7f), 
                        Actions.scaleTo(1f, 1f,.5f, Easing.rise),
                        Actions.delay(14), 
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hideStarButton();
                            }
                        }))));
    }

    /**
     * A purchased edition hides the navigator; otherwise it is shown only when it reports itself
     * available.
     */
    private void updateNavigation() {
        if (purchaseManager.getPurchases().isPurchased(app.getEdition())) {
            navigator.hide();
        } else if (navigator.isAvailable()) {
            navigator.show();
        }
    }
    /**
     * Packs a Color into the r, g, b, a float array that ParticleActor.setTint takes.
     */
    public float[] colorToArray(Color color) {
        return new float[] { color.r, color.g, color.b, color.a };
    }
    public void addTailEffect() {

        // Starts parked at (-10,-10) so nothing shows until the first drag moves it.
        tailEffect = new ParticleActor("particleffects/starTail.p");
        tailEffect.setPosition(-10, -10);

        effectGroup.addActor(tailEffect);

    }
    @Override public void pause() {
    }
    
    /**
     * Sets every menu button's lock from purchase state, edition and play count. Buttons are
     * matched by getName(), case-insensitively, against fixed names.
     */
    public void updateButtonLocks() {
        // A purchase for the current edition unlocks every button, whatever the edition.
        if(purchaseManager.getPurchases().isPurchased(app.getEdition())){
            for (int i = 0; i < menuButtons.size;i++) {
                menuButtons.get(i).setLocked(false);
            }
        }else{
            // Edition 2 without a purchase leaves only the button named "GameOne" unlocked.
            if(app.getEdition()==2){
                for (int i = 0; i < menuButtons.size;i++) {
                    if(menuButtons.get(i).getName().equalsIgnoreCase("GameOne")){
                        menuButtons.get(i).setLocked(false);
                    }else{
                        menuButtons.get(i).setLocked(true);    
                    }
                }
            }
            // Edition 1 without a purchase: all buttons stay open while the play count is below
            // app.getUnlockThreshold(). From then on only three named buttons stay unlocked.
            // Editions other than 1 and 2 leave the locks as they are.
            if (app.getEdition() == 1) {
                // Strict comparison: if the threshold were 5, a play count of 4 unlocks
                // everything, but a count of 5 applies the locks.
                if (Integer.parseInt(app.getStats().getPlayCount()) < app.getUnlockThreshold()) {
                    for (int i = 0; i < menuButtons.size; i++) {
                        menuButtons.get(i).setLocked(false);
                    }
                } else {
                    for (int i = 0; i < menuButtons.size; i++) {
                        if (menuButtons.get(i).getName().equalsIgnoreCase("GameOne") || menuButtons.get(i).getName().equalsIgnoreCase("visualMemoriGame") || menuButtons.get(i).getName().equalsIgnoreCase("funMusicalInstruments") ) {
                            menuButtons.get(i).setLocked(false);
                        } else {
                            menuButtons.get(i).setLocked(true);
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Builds the whole menu, installs input and starts the opening animations. It runs each time
     * the screen is shown, creating fresh actors and a fresh stage.
     */
    @Override
    public void show() {
        
        // finishLoading blocks until the menu assets are loaded, so the later get() calls and skin
        // lookups find them.
        app.loader.loadMenu();
        app.assets.manager.finishLoading();
        
        
        starCount = Integer.parseInt(app.prefs.getStarCount());
        particles = new ParticleEffect();
        particles.load(Gdx.files.internal("starmenu.pe"), Gdx.files.internal(""));
        starSprite = new ParticleActor(particles, 0, 0);
        starSprite.setOrigin(Align.center);
        starSprite.setOffset(0, 300);
        assets = new MenuAssets(app);

        float worldWidth = app.getWorldWidth();
        float worldHeight = app.getWorldHeight();
        // A StretchViewport fills the whole window with the fixed world size and does not keep the
        // aspect ratio, so layout can use world units without letterboxing.
        StretchViewport viewport = new StretchViewport(worldWidth, worldHeight);
        stage = new Stage(viewport);
        
        starCount = Integer.parseInt(app.prefs.getStarCount());
        
        // These are the viewport's world width and height, not the window size in pixels.
        this.stageHeight = stage.getHeight();
        this.stageWidth = stage.getWidth();

        
        // The status label is hidden only when the preference is "0"; any other value turns it on.
        if(app.prefs.getShowStatus().equalsIgnoreCase("0")){
            showStatus = false;
        }else{
            showStatus = true;
        }
        updateNavigation();
        clickSound = app.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
        
        

        TextureRegion region = assets.getWhitePixel();
        
        // Transparent black at zero size, so it neither shows nor covers anything until something
        // resizes or recolours it.
        fadeImage = new Image(region);
        fadeImage.setColor(new Color(0,0,0,0));
        fadeImage.setSize(0, 0);
        
        TextureRegion skyRegion = app.getSkin().getRegion("skyGradationBlue");
        skyImage = new Image(skyRegion);

        skyImage.setColor(Color.valueOf("d4f1ff"));
        // 40 units larger than the stage and centred on it, so the sky overhangs each edge by 20
        // and no border shows.
        skyImage.setSize(stage.getWidth()+40, stage.getHeight()+40);
        skyImage.setPosition(this.stageWidth / 2 - skyImage.getWidth() / 2, this.stageHeight / 2 - skyImage.getHeight() / 2);
        
        NinePatch groundPatch = app.getSkin().getPatch("landMultiPurpose");
        groundImage = new Image(groundPatch);
        groundImage.setColor(Color.valueOf("2fd1d4"));
        // A 64-unit strip along the bottom; the cloud and boat are placed relative to its top
        // edge.
        groundImage.setSize(stage.getWidth(),64);
        groundImage.setPosition(0,0);
        
        NinePatch cloudPatch = app.getSkin().getPatch("cloudRightWhiteBlue");
        cloudImage = new Image(cloudPatch);
        // Halves the cloud's size and places it in the bottom-right corner, resting on top of the
        // ground.
        cloudImage.setSize(cloudImage.getWidth()*.5f, cloudImage.getHeight()*.5f);
        cloudImage.setPosition(this.stageWidth-cloudImage.getWidth(), groundImage.getY()+groundImage.getHeight());
        
        
        TextureRegion boatRegion = app.getSkin().getRegion("boat");
        Image boatImage = new Image(boatRegion);
        boatImage.setPosition(0, groundImage.getY()+groundImage.getHeight()-10);
        // The boat drifts to 100 units past the right edge over 200 seconds, then jumps to x =
        // -500 and repeats forever, so it re-enters from well off the left side.
        boatImage.addAction(Actions.forever(Actions.sequence(Actions.moveTo(stageWidth+100, boatImage.getY(),200), Actions.moveTo(-500, boatImage.getY()))));

        TextureRegion palmRegion = app.getSkin().getRegion("islandPalmTree");
        Image palmImage = new Image(palmRegion);
        // Keeps 40 units plus the right inset from app.getRightInset() between the palm and the
        // right edge.
        palmImage.setPosition(this.stageWidth-palmImage.getWidth()-40-app.getRightInset(), 30);
        
        TextureRegion tentRegion = app.getSkin().getRegion("tent");
        Image tentImage = new Image(tentRegion);
        tentImage.setPosition(palmImage.getX()-tentImage.getWidth()-20, palmImage.getY()+10);
        
        TextureRegion sunRegion = assets.getSun();
        sunImage = new Image(sunRegion);
        sunImage.setPosition(this.stageWidth - sunImage.getWidth() - 40, this.stageHeight - sunImage.getHeight() - 40);
        
        
        TextureRegion starRegion = assets.getShootingStar();
        shootingStar = new Image(starRegion);
        shootingStar.setOrigin(Align.center);
        shootingStar.setPosition(0, 0);
        
        // The curve starts at the left edge 100 units up, bends toward 60% of the width at 80% of
        // the height, and ends at the right edge at 70% of the height.
        Vector2 curvePoint1 = new Vector2(0, 100);
        Vector2 curvePoint2 = new Vector2(this.stageWidth * .6f, this.stageHeight * .8f);
        Vector2 curvePoint3 = new Vector2(this.stageWidth, this.stageHeight * .7f);

        // Three control points give a quadratic curve. update() samples it with valueAt and
        // derivativeAt.
        Bezier<Vector2> bezier = new Bezier<Vector2>(new Vector2[]{curvePoint1,curvePoint2,curvePoint3});
        curve = bezier;
       
        
        // Starts the 5-second wait before the first pass of the shooting star.
        lastTime = TimeUtils.nanoTime();
        
        
        // Returns false for every key, so key events are not consumed here and go on to later
        // processors.
        inputAdapter = new InputAdapter() {
            @Override public boolean keyDown(int keycode) {
                return false;
            }
        };

        inputMultiplexer = new InputMultiplexer();

        
        startButton = new ImageButton(assets.getStartButtonStyle());
        startButton.setOrigin(Align.center);
        startButton.setTransform(true);
        // Reacts on touchDown, unlike the game buttons, which react on touchUp.
        startButton.addListener(new ClickListener(){
           @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
               // While input is blocked, the press still goes to ClickListener so its pressed
               // state stays consistent.
               if(!canClick){
                   return super.touchDown(event, x, y, pointer, button);
               }
               // Cleared before the animation so a second tap during the bounce cannot queue
               // startGame twice.
               canClick = false;
               clickSound.play();
               startButton.addAction(Actions.sequence(
                       Actions.scaleTo(0.95f, 0.95f), 
                       Actions.scaleTo(1, 1, .7f, Easing.bounce), 
                       Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startGame();                        
                    }
                }) ));
               return super.touchDown(event, x, y, pointer, button);
           }
        });

        startButton.setPosition(20, 20);
        
        starButton = new ImageButton(assets.getStarButtonStyle());
        // Centres the star button over the start button, so it appears to rise out from behind it.
        starButton.setPosition(startButton.getX() + startButton.getWidth()/2 - starButton.getWidth() / 2, startButton.getY() + startButton.getHeight()/2 -  starButton.getHeight()/2);
        // Scale 0 keeps it invisible until animateStarButton grows it.
        starButton.setScale(0);
        starButton.setTransform(true);
        starButton.setOrigin(Align.center);
        // Shows the checked style when the stored star count is exactly "0".
        if(app.prefs.getStarCount().equalsIgnoreCase("0")){
            starButton.setChecked(true);
        }else{
            starButton.setChecked(false);    
        }
        // Disabled, so taps on it do not trigger any action; it only displays.
        starButton.setDisabled(true);
        

        gameOneButton = new GameButton(app, "GameOne");
        menuButtons.add(gameOneButton);
        gameOneButton.setOrigin(Align.center);
        gameOneButton.setTransform(true);
        // The first game has no lock check and always starts its transition when input is allowed.
        gameOneButton.addListener(new ClickListener(){
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // super.touchUp runs first so ClickListener clears its pressed state even when the
                // click is ignored.
                super.touchUp(event, x, y, pointer, button);
                if(!canClick){
                    return;
                }
                canClick = false;
                clickSound.play();
                gameOneButton.addAction(Actions.sequence(
                Actions.scaleTo(0.95f, 0.95f), Actions.scaleTo(1, 1, .8f, Easing.bounce), 
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(GAME_ONE_ID);
                    }
               })));
            }
        });

        gameTwoButton = new GameButton(app, "GameTwo");
        menuButtons.add(gameTwoButton);
        gameTwoButton.setOrigin(Align.center);
        gameTwoButton.setTransform(true);
        gameTwoButton.setName("buttonGameTwo");
        gameTwoButton.addListener(new ClickListener(){
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(!canClick){
                    return;
                }
                clickSound.play();
                // A locked button plays the click and opens the store but leaves canClick true, so
                // the menu stays usable after the store closes.
                if(gameTwoButton.isLocked()){
                    storeScreen.open(0);
                    return;
                }
                // Input stays blocked from here until onEvent receives EVENT_ENABLE_INPUT.
                canClick = false;
                gameTwoButton.addAction(Actions.sequence(
                        Actions.scaleTo(0.95f, 0.95f),
                        Actions.scaleTo(1, 1, .8f, Easing.bounce),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                transitionTo(GAME_TWO_ID);
                            }
                        })));
            }
        });

        sortButton = new GameButton(app, "SusunKata");
        menuButtons.add(sortButton);
        sortButton.setOrigin(Align.center);
        sortButton.setName("buttonGameThree");
        sortButton.setTransform(true);
        sortButton.addListener(new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!canClick){
                return;
            }
            clickSound.play();
            if(sortButton.isLocked()){
                storeScreen.open(0);
                return;
            }
            canClick = false;
            sortButton.addAction(Actions.sequence(
                   Actions.scaleTo(0.95f, 0.95f), 
                   Actions.scaleTo(1, 1, .8f, Easing.bounce),
                   Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(GAME_THREE_ID);
                    }
            })));
            }
        });
        
        // Actors are drawn in the order they are added: sky, star particles, shooting star, cloud,
        // ground and boat form the back layers, behind the buttons added later.
        stage.addActor(skyImage);


        stage.addActor(starSprite);
        stage.addActor(shootingStar);
        stage.addActor(cloudImage);
        stage.addActor(groundImage);
        stage.addActor(boatImage);
        
        
        // Starts a transition with GAME_SIX_ID, which openGame maps to AnatomyGameScreen.
        anatomyButton = new GameButton(app, "buttonAnatomy");
        menuButtons.add(anatomyButton);
        anatomyButton.setOrigin(Align.center);
        anatomyButton.setName("buttonAnatomy");
        anatomyButton.setMarked(false);
        anatomyButton.setTransform(true);
        anatomyButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!canClick){
                return;
            }
            clickSound.play();
            if(anatomyButton.isLocked()){
                storeScreen.open(0);
            return;
            }
            canClick = false;
            anatomyButton.addAction(Actions.sequence(
                   Actions.scaleTo(0.95f, 0.95f), 
                   Actions.scaleTo(1, 1, .8f, Easing.bounce),
                   Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(GAME_SIX_ID);
                    }
            })));
        }
        });

        // Starts a transition with GAME_SEVEN_ID, which openGame maps to MatchingScreen. Its name
        // is one of the three that stay unlocked for edition 1 past the threshold.
        memoryButton = new GameButton(app, "visualMemoriGame");
        menuButtons.add(memoryButton);
        memoryButton.setOrigin(Align.center);
        memoryButton.setName("visualMemoriGame");
        memoryButton.setMarked(true);
        memoryButton.setTransform(true);
        memoryButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!canClick){
                return;
            }
            clickSound.play();
            if(memoryButton.isLocked()){
                storeScreen.open(0);
            return;
            }
            canClick = false;
            memoryButton.addAction(Actions.sequence(
                   Actions.scaleTo(0.95f, 0.95f), 
                   Actions.scaleTo(1, 1, .8f, Easing.bounce),
                   Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(GAME_SEVEN_ID);
                    }
            })));
        }
        });
        
        // Starts a transition with GAME_EIGHT_ID, which openGame maps to BalloonScreen.
        paintButton = new GameButton(app, "funPaint");
        menuButtons.add(paintButton);
        paintButton.setOrigin(Align.center);
        paintButton.setName("funPaint");
        paintButton.setMarked(true);
        paintButton.setTransform(true);
        paintButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!canClick){
                return;
            }
            clickSound.play();
            if(paintButton.isLocked()){
                storeScreen.open(0);
            return;
            }
            canClick = false;
            paintButton.addAction(Actions.sequence(
                   Actions.scaleTo(0.95f, 0.95f), 
                   Actions.scaleTo(1, 1, .8f, Easing.bounce),
                   Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(GAME_EIGHT_ID);
                    }
            })));
        }
        });

        // Starts a transition with GAME_FIVE_ID, which openGame maps to ColorGameScreen.
        funFishButton = new GameButton(app, "funFish");
        menuButtons.add(funFishButton);
        funFishButton.setOrigin(Align.center);
        funFishButton.setName("funFish");
        funFishButton.setMarked(true);
        funFishButton.setTransform(true);
        funFishButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!canClick){
                return;
            }
            clickSound.play();
            if(funFishButton.isLocked()){
                storeScreen.open(0);
            return;
            }
            canClick = false;
            funFishButton.addAction(Actions.sequence(
                   Actions.scaleTo(0.95f, 0.95f), 
                   Actions.scaleTo(1, 1, .8f, Easing.bounce),
                   Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(GAME_FIVE_ID);
                    }
            })));
        }
        });

        // Starts a transition with GAME_NINE_ID, which openGame maps to PaintScreen. Its name is
        // one of the three that stay unlocked for edition 1 past the threshold.
        instrumentsButton = new GameButton(app, "funMusicalInstruments");
        menuButtons.add(instrumentsButton);
        instrumentsButton.setOrigin(Align.center);
        instrumentsButton.setName("funMusicalInstruments");
        instrumentsButton.setMarked(true);
        instrumentsButton.setTransform(true);
        instrumentsButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!canClick){
                return;
            }
            clickSound.play();
            if(instrumentsButton.isLocked()){
                storeScreen.open(0);
            return;
            }
            canClick = false;
            instrumentsButton.addAction(Actions.sequence(
                   Actions.scaleTo(0.95f, 0.95f), 
                   Actions.scaleTo(1, 1, .8f, Easing.bounce),
                   Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        transitionTo(GAME_NINE_ID);
                    }
            })));
        }
        });
        

        // Two rows of four. row() after the anatomy button starts the second row, and the first
        // row's extra bottom padding of 20 separates the rows.
        buttonTable = new Table();
        buttonTable.add(gameOneButton).pad(5).padBottom(20);
        buttonTable.add(gameTwoButton).pad(5).padBottom(20);
        buttonTable.add(sortButton).pad(5).padBottom(20);
        buttonTable.add(anatomyButton).pad(5).padBottom(20).row();
        
        buttonTable.add(memoryButton).pad(5);
        buttonTable.add(instrumentsButton).pad(5);
        buttonTable.add(paintButton).pad(5);
        buttonTable.add(funFishButton).pad(5);

        
        buttonScroll = new ScrollPane(buttonTable,assets.getScrollPaneStyle());
        buttonScroll.setFlickScroll(true);
        // With false, a scroll gesture does not cancel touch focus on the buttons inside, so they
        // still receive the touchUp that ends a flick.
        buttonScroll.setCancelTouchFocus(false);
        buttonScroll.setSmoothScrolling(true);
        buttonScroll.setFadeScrollBars(true);
        // Places the horizontal scrollbar at the bottom and no vertical scrollbar on the right.
        buttonScroll.setScrollBarPositions(true, false);
        buttonScroll.setVariableSizeKnobs(false);
        buttonScroll.getStyle().hScroll = app.getSkin().getDrawable("knobGameTwo");
        // 20 units narrower than the stage and centred, leaving 10 units on each side, at full
        // stage height.
        buttonScroll.setWidth(this.stageWidth-20);
        buttonScroll.setHeight(this.stageHeight);
        buttonScroll.setPosition(this.stageWidth/2 - buttonScroll.getWidth()/2, 0);
        
        // Without a purchase, the table sits 60 units from the top instead of 30.
        buttonTable.padTop(purchaseManager.getPurchases().isPurchased(app.getEdition()) ? 30 : 60);
        buttonTable.padBottom(30);
        
        stage.addActor(buttonScroll);
        
        // Added after the scroll pane, so the start and star buttons draw above the game grid and
        // receive touches first.
        stage.addActor(starButton);
        stage.addActor(startButton);
        stage.addActor(fadeImage);
        mascot = new MessagePanel();
        mascot.setTransform(true);
        mascot.setOrigin(Align.center);
        

        stage.addActor(mascot);
        

        TextureRegion leftRegion = assets.getWhitePixel();
        leftPanel = new Image(leftRegion);
        leftPanel.setColor(new Color(0.5764706f, 0.9529412f, 0.654902f, 1f));
        leftPanel.setSize(0, 0);
        
        TextureRegion rightRegion = assets.getWhitePixel();
        rightPanel = new Image(rightRegion);
        rightPanel.setColor(new Color(0.5764706f, 0.9529412f, 0.654902f, 1f));
        rightPanel.setSize(0,0);
        
        

        effectGroup = new Group();
        effectGroup.setSize(stageWidth, stageHeight);       
        // Touches pass through this layer, so the tail effect can sit on top without blocking any
        // button.
        effectGroup.setTouchable(Touchable.disabled);
        addTailEffect();
        // The transition panels are added above the menu, so when they close in transitionTo they
        // cover everything drawn before them.
        stage.addActor(leftPanel);
        stage.addActor(rightPanel);

        storeScreen = app.getStoreScreen();
        // The shared store actor goes above the panels, so opening it from a locked button covers
        // the menu.
        stage.addActor(storeScreen);
        // Added last so the drag trail draws above everything, including the store.
        stage.addActor(effectGroup);
        
        // A stage-wide drag listener: each drag event moves the trail to the finger, tints it pink
        // and restarts the effect. Releasing parks it off-screen again.
        stage.addListener(new DragListener() {
            @Override public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                tailEffect.setPosition(x, y);
                tailEffect.setTint(colorToArray(Color.PINK));
                tailEffect.getEffect().start();

            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                tailEffect.setPosition(-10, -10);
            };
        });
        
        statusLabel = app.getStatusLabel();
        // The label is added only when enabled; update() also checks showStatus before writing to
        // it.
        if(showStatus)
            stage.addActor(statusLabel);
        stage.addListener(new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return super.touchDown(event, x, y, pointer, button);
        }
            
        });
        statusText = app.getStatusPrefix();

        // Clears the previous processor before installing this screen's multiplexer. The stage
        // comes first so UI actors see events before the key adapter.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(inputAdapter);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK keeps the system from handling the Android back key while this menu is
        // shown.
        Gdx.input.setCatchKey(Keys.BACK, true);

        // Sets the stage alpha to 0, then fades it in over 0.4 s, so the menu appears smoothly on
        // show.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f)));

        animateStarButton();
        // Runs after every button is in menuButtons, so each one gets its lock state.
        updateButtonLocks();

        
    }
    
    
    
    @Override public void resize(int width, int height) {
        // true re-centres the camera on the world, so the stretched view keeps the origin at the
        // bottom-left corner.
        stage.getViewport().update(width, height, true);
    }
    
    @Override public void update() {
        // Nothing moves until delayNanos has passed since lastTime. The shooting star stays where
        // it was last put, at (0,0) before the first pass and at (-100,-100) between passes.
        if (TimeUtils.timeSinceNanos(lastTime) > delayNanos) { // only after
                                                                  // delay
                                                                  // seconds
            tailProgress += speed * Gdx.graphics.getDeltaTime();
            curve.valueAt(position, tailProgress); // update position vector
            curve.derivativeAt(tangent, tailProgress); // update tangent vector
            // Turns the star to face along the curve, using the tangent's angle in degrees.
            shootingStar.setRotation(tangent.angle());
            shootingStar.setPosition(position.x, position.y);
            if (tailProgress >= 1f) { // respawn the sprite
                // Subtracts 1 instead of resetting to 0, so the overshoot from the last frame
                // carries into the next pass.
                tailProgress -= 1f;
                lastTime = TimeUtils.nanoTime();
                shootingStar.setPosition(-100, -100);
                // Every pass after the first waits 60 seconds, so the star reappears once a
                // minute.
                delayNanos = (long)60000000000.0;
            }
        }
        starSprite.act(Gdx.graphics.getDeltaTime());
        // The label text is rebuilt every frame from the prefix and the current status text.
        if(showStatus)
            statusLabel.setText(statusText+app.getStatusText());
    }
    @Override public void render() {
        // Acting advances every queued action, including the delayed transitions and the boat's
        // endless loop, before drawing.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }
    @Override public void resume() {
        // Blocks until any pending assets finish loading, so the screen has what it needs on
        // resume.
        app.assets.manager.update();
        app.assets.manager.finishLoading();
        
    }
    
    @Override public void dispose() {
        // Set first, so a hideStarButton call that is still queued sees it and returns.
        disposed = true;
        tailEffect.dispose();
        // Each game button is disposed individually before the menu assets are unloaded and the
        // stage is disposed.
        for (int i = 0; i < menuButtons.size;i++) {
            menuButtons.get(i).dispose();
        }
        app.loader.unloadMenu();
        particles.dispose();
        assets.dispose();
        stage.dispose();
    }

    /**
     * The three event checks are independent ifs, so each id is tested against all three.
     */
    @Override
    public void onEvent(int id) {
        // The only place that clears the input block set by the button listeners.
        if(id == GameContext.EVENT_ENABLE_INPUT){
            canClick = true;
        }
        // Locks are refreshed here only when the edition is now purchased, which unlocks every
        // button; other purchase updates leave the locks unchanged.
        if (id == GameContext.EVENT_PURCHASE_UPDATED) {
            if(purchaseManager.getPurchases().isPurchased(app.getEdition()))
            {
                updateButtonLocks();
            }
        }
        // The popup shows only when the edition has not been purchased.
        if(id == GameContext.EVENT_SHOW_POPUP){
            if(!app.getPurchases().isPurchased(app.getEdition()))
                app.getPopup().show();
        }
    }

}
