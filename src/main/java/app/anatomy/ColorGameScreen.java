/*
 * Runs one play screen in which a touchpad pushes a physics ball while four strip images scroll
 * left and a balloon spins, with a corner menu, a start button and a centre button that pops up
 * and hides on a timer. The constructor only stores collaborators; show() builds the stage,
 * physics world, actors and input chain, so it must run before update() or render(). Each frame
 * update() checks the level time limit, feeds touchpad input to the ball and advances the strips,
 * while render() acts and draws the stage and steps the physics world. The start button, after its
 * bounce, calls startTransition, which fades out and hands off to a screen chosen by the game's
 * return mode. The inputEnabled flag is shared by the start and reset buttons, so each one's
 * animation blocks the other.
 */
package app.anatomy;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;

import actors.Balloon;

import screens.BaseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import loading.LoadingDialog;

import levels.LevelScreen;

import physics.Ball;
import physics.BodyFactory;
import physics.GroundBody;
import physics.PhysicsWorld;

import assets.ClockModel;
import ui.UiAssets;

import util.AssetKeys;
import util.ColorUtil;

/**
 * Screen where a touchpad moves a ball over scrolling background images.
 */
public class ColorGameScreen extends BaseScreen {

    private GameContext game;
    private Navigator navigator;
    private PurchaseManager settings;
    
    private UiAssets assets;
    private Stage stage;
    private Image background;
    
    private PhysicsWorld world;
    private Ball ball;
    
    private InputAdapter keyListener;
    private InputMultiplexer inputMultiplexer;
    
    private GroundBody ground;
    private Box2DDebugRenderer debugRenderer;
    private OrthographicCamera camera;
    
    // Sound
    private Sound chimeSound;
    private Sound clickSound;
    
    private ImageButton startButton;
    private ImageButton centerButton;
    
    private ImageButton menuButton;    
    private ImageButton voiceButton;
    private ImageButton resetButton;
    
    private TextButton voiceLabel;
    private TextButton resetLabel;

    private ClockModel sprites;
    private Touchpad touchpad;
    private Label scoreLabel;
    private String labelPrefix;
    
    private float screenWidth;
    private float screenHeight;

    private Image scrollImage0;
    private Image scrollImage1;
    private Image scrollImage2;
    private Image scrollImage3;

    private boolean finished = false;
    private Balloon balloon;

    /**
     * Pixels each scroll strip moves left per update() call; at 0.2, a 200-pixel-wide strip needs
     * 1000 updates to slide its own width, so the speed follows the frame rate.
     */
    float scrollSpeed = 0.2f;
    private long startTime = 0;
    private boolean timeExpired = false;
    /**
     * Level time limit in nanoseconds, compared with TimeUtils.timeSinceNanos; the default of
     * 14,000,000,000 ns is 14 s, and show() replaces it from the level data.
     */
    private long timeLimit = 14000000000L;
    private boolean inputEnabled = true;
    private boolean showLabel = false;
    private float speedFactor = 1.71f;
    private boolean voiceOn = true;
    private boolean menuOpen = false;
    /**
     * Set back to 20 and 30 when the reset button's bounce finishes.
     */
    private float defaultSpeedX = 20f;
    private float defaultSpeedY = 30f;
    private int level = 0;
    /**
     * Set only by dispose(); hideCenterButton returns early once it is true.
     */
    private boolean paused = false;
    /**
     * Multiplier on the touchpad knob percentages, which lie in -1..1, so the ball receives move
     * values in -1.5..1.5.
     */
    private float touchSensitivity = 1.5f;
    
    /**
     * Feeds the touchpad to the ball every update and turns the ball to face the side the knob is
     * pushed to.
     */
    private void updateBallControls() {
        
        // The knob percentages return to 0 when the touchpad is released, because show() sets
        // reset on touch up, so the ball then gets a zero push.
        ball.move(((touchpad.getKnobPercentX() * touchSensitivity)),
                (touchpad.getKnobPercentY() * touchSensitivity));

        // flip when touched
        if (touchpad.isTouched()) {
            if (touchpad.getKnobPercentX() < 0) {
                if (!ball.isFacingLeft()) {
                    ball.setTurning(true);
                    ball.setFacingLeft(true);
                }
            }
            if (touchpad.getKnobPercentX() > 0) {
                if (ball.isFacingLeft()) {
                    ball.setTurning(true);
                    ball.setFacingLeft(false);
                }
            }
        }
    }

    /**
     * Builds the physics world, ground, a free dynamic body and the player ball, plus the debug
     * renderer and its camera; it must run after the stage and UiAssets exist, since it reads the
     * stage size and the ball texture.
     */
    private void setupWorld() {
        world = new PhysicsWorld(game);
        
        float ratioX = stage.getWidth()/854;        
        float ratioY = stage.getHeight()/480;
        // Aspect correction against an 854x480 reference: an 854x480 stage gives ratio 1, while a
        // 1708x480 stage gives ratioX 2, ratioY 1 and ratio 2, which stretches the ground width
        // but not its height.
        float ratio = ratioX/ratioY;
        float scale = 8.54f;
        
        BodyFactory factory = BodyFactory.forWorld(world.box2dWorld);
        
        String filePath = "json/gameOne.json";
        float width = GameContext.SCALE;
        float height = GameContext.SCALE;
        
        // The ground width is ratio * 8.54 * SCALE and its height 8.54 * SCALE, with the shape
        // read from the JSON path.
        ground = new GroundBody(world.box2dWorld, "ground", (short) 8,
                filePath, ratio * scale * width, scale * height, this.game);
        
        // Dynamic body at the centre of the game area; its reference is not stored, so it exists
        // only inside the physics world.
        factory.createBody(GameContext.WIDTH /2,
                GameContext.HEIGHT /2, 1, 0, BodyDef.BodyType.DynamicBody, false, (short) 128);

        ball = new Ball(world.box2dWorld, GameContext.WIDTH /4, GameContext.HEIGHT /2, 10, 18,
                assets.getBallTexture(), 0.05f, 0f, 0f);
        
        debugRenderer = new Box2DDebugRenderer(true, true, true, true, true, true);
        // The camera spans the game size divided by 100, and translating by half the viewport puts
        // world (0,0) at the bottom-left corner of the view.
        camera = new OrthographicCamera(GameContext.WIDTH /100f,
                GameContext.HEIGHT /100f);
        camera.translate(camera.viewportWidth / 2, camera.viewportHeight / 2);
        camera.update();
    }

    /**
     * Stores collaborators and notifies the navigator; no actors or assets are created until
     * show().
     */
    public ColorGameScreen(GameContext theGame, Navigator navi, PurchaseManager settings) {
        this.game = theGame;
        this.settings = settings;
        this.navigator = navi;

        navi.onScreenCreated();

    }

    /**
     * Plays the hide animation: a 4-pixel hop up, then a drop of the start button's height plus 4,
     * while the button shrinks to 0.7 and then snaps to scale 0.
     */
    private void hideCenterButton() {
        if (paused) return;
        
        centerButton.addAction(parallel(
                sequence(moveBy(0, 4f, 0.1f, Interpolation.exp10Out),
                        delay(0.3f),
                        moveBy(0, -startButton.getHeight()-4, 0.3f,
                            Interpolation.pow4Out)
                        ),
                sequence(
                        delay(0.4f),
                        scaleTo(0.7f, 0.7f, 0.3f, Interpolation.pow4Out),
                        scaleTo(0f, 0f)
                        )
                )
               );
      
    }


    /**
     * Pops the centre button out only for levels up to 3 and schedules its hide; a level pref that
     * is not an integer makes parseInt throw NumberFormatException.
     */
    private void scheduleCenterButton() {

        int currentLevel = Integer.parseInt(game.prefs.getLevel());
        final float scaleDuration = 0.5f;
        final float waitTime = 0.25f;

        if (currentLevel > 3)
            return;

        // After 1.5 s the button rises by the start button's height plus 1 and settles 5 lower,
        // while its scale jumps from 0 to 0.7 and grows to 1 over 0.5 s; it then stays 14 s before
        // hideCenterButton runs.
        centerButton.addAction(parallel(sequence(delay(1.5f), 
                moveBy(0, startButton.getHeight() + 1, scaleDuration, Interpolation.exp10Out),
                delay(waitTime),
                moveBy(0, -5f, waitTime, Interpolation.pow4Out)),
                sequence(
                        delay(1.5f),
                        scaleTo(0.7f, 0.7f),
                        scaleTo(1f, 1f, scaleDuration, Interpolation.exp10Out),
                        delay(14), run(new Runnable() {

                            @Override
                            public void run() {
                                
                                hideCenterButton();
                                
                            }})
                        
                        )
                        ));
    }

    /**
     * Opens or closes the corner menu: the menu button spins a full turn while the voice and reset
     * buttons slide out to its left or back under it. The menu listener disables the menu button
     * before calling this, and the last step of each slide re-enables it, so a new toggle cannot
     * start mid-animation.
     */
    private void toggleMenu() {
        final float duration = 0.8f;
        
        if (menuOpen==false) {            
            menuOpen = true;            
            // Starting at -90 and rotating +90 leaves both buttons upright when they arrive.
            voiceButton.setRotation(-90f);
            resetButton.setRotation(-90f);
            
            menuButton.addAction(parallel(
                    rotateBy(360, duration, Interpolation.exp10Out),
                    run( new Runnable() {

                    @Override
                    public void run() {
                        
                        // The target X is read when this runnable runs, from where the button sits
                        // under the menu button: the voice button moves one width plus 10 left,
                        // e.g. 74 pixels for a 64-wide button.
                        voiceButton.addAction(parallel(
                                rotateBy(90, duration, Interpolation.exp10Out),
                                scaleTo(1f, 1f, duration, Interpolation.exp10Out),
                                sequence(moveTo(voiceButton.getX() - voiceButton.getWidth() - 10f, voiceButton.getY(),
                                        duration, Interpolation.exp10Out),
                                Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        menuButton.setDisabled(false);

                                    }
                                    
                                } ))));
                        
                        // The reset button goes two widths plus 20 left, e.g. 148 pixels for a
                        // 64-wide button, landing past the voice button with a 10-pixel gap
                        // between them.
                        resetButton.addAction(parallel(
                                rotateBy(90, duration, Interpolation.exp10Out),
                                scaleTo(1f, 1f, duration, Interpolation.exp10Out),
                                sequence(moveTo(resetButton.getX()-resetButton.getWidth() *2f -20f, resetButton.getY(),
                                         duration, Interpolation.exp10Out),
                                Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        menuButton.setDisabled(false);

                                    }
                                    
                                } ))));

                    }})));                
            
        } else {
            
            menuOpen = false;
            menuButton.addAction(parallel(
                    rotateBy(-360, duration, Interpolation.exp10Out),
                    run( new Runnable() {

                        @Override
                        public void run() {

                            // Closing sends both buttons back to the menu button's own position,
                            // shrinks them to 0.95 and rotates them back to -90.
                            voiceButton.addAction(parallel(
                                    rotateBy(-90, duration, Interpolation.exp10Out),
                                    scaleTo(0.95f, 0.95f, duration, Interpolation.exp10In),
                                    sequence(moveTo(menuButton.getX(), menuButton.getY(),
                                            duration, Interpolation.exp10In),
                                    Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            menuButton.setDisabled(false);

                                        }
                                        
                                    } ))));
                            
                            resetButton.addAction(parallel(
                                    rotateBy(-90, duration, Interpolation.exp10Out),
                                    scaleTo(0.95f, 0.95f, duration, Interpolation.exp10In),
                                    sequence(moveTo(menuButton.getX(), menuButton.getY(),
                                             duration, Interpolation.exp10In),
                                    Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            menuButton.setDisabled(false);

                                        }
                                        
                                    } ))));

                        }})));
            
        }
                
    }
    
    /**
     * Shows a floating caption above the voice button for id 0 or the reset button for id 1; any
     * other id does nothing.
     */
    private void showButtonLabel(int buttonId) {
        
        if (buttonId == 0) {
            
            // voiceOn still holds the state from before the click, because the listener calls this
            // before toggleVoice, so the text names the state being switched to.
            if (voiceOn==true) {
                // currently on --> turn it off
                voiceLabel.setText("Nama Balon OFF");    
                
            }
            else {
                // currently off --> turn it on
                voiceLabel.setText("Nama Balon ON");
            }
            // Clearing first restarts the caption cleanly when the button is tapped again before
            // the previous fade finished.
            voiceLabel.clearActions();            
            // Centres the caption over the slot the voice button occupies when the menu is open,
            // one button width plus 10 left of the menu button.
            voiceLabel.setPosition(
                    menuButton.getX()-10f-1f*voiceButton.getWidth() + voiceButton.getWidth()/2 - voiceLabel.getWidth()/2,
                    voiceButton.getY() + voiceButton.getHeight());
            
            // Hide then show makes the caption visible; it fades to full opacity over 1 s, holds 1
            // s, then drifts up 50 pixels while fading out over 1 s, and ends hidden.
            voiceLabel.addAction(
                    sequence(Actions.hide(), Actions.show(), 
                            fadeIn(1f), 
                            delay(1f), 
                            parallel(moveBy(0f, 50f, 1f), fadeOut(1f)),
                            Actions.hide()
                            )                    
                );
            
        }
        
        if (buttonId == 1) {
            
            resetLabel.clearActions();
            // Centred over the reset button's current position, wherever the menu has left it.
            resetLabel.setPosition(
                    resetButton.getX()+resetButton.getWidth()/2 - resetLabel.getWidth()/2,
                            resetButton.getY() + resetButton.getHeight());
            
            resetLabel.addAction(
                    sequence(Actions.hide(), Actions.show(), 
                            fadeIn(1f), 
                            delay(1f), 
                            parallel(moveBy(0f, 50f, 1f), fadeOut(1f)),
                            Actions.hide()
                            )                    
                );
        }
    }
    
    /**
     * Flips voiceOn and mirrors it in the button's disabled flag, where off means disabled; the
     * voice listener does not check that flag, so the button can still be tapped to switch back.
     */
    private void toggleVoice() {
        
        System.out.println("buttonVoice: "+ voiceButton.isDisabled());
        
        if (voiceOn==true) {
            voiceOn = false;
            voiceButton.setDisabled(true);
        }
        else {
            voiceOn = true;
            voiceButton.setDisabled(false);
        }         
    }
    
    /**
     * Reads level and time limit from prefs, blocks until queued assets finish loading, then
     * creates the stage, physics world, actors and input chain; it must run before update() or
     * render().
     */
    @Override
    public void show() {

        // The time limit depends on the current level pref; both prefs are parsed with
        // Integer.parseInt, which throws on non-numeric text.
        timeLimit = GameContext.LEVEL_DATA.getTimeLimit(Integer.parseInt(game.prefs.getLevel()));
        level = Integer.parseInt(game.prefs.getProgress());
        speedFactor = this.game.getSpeedFactor();
        startTime = TimeUtils.nanoTime();

        game.manager.prepare();
        game.manager.start();

        // Only the pref value "0", case ignored, hides the info label; any other value shows it,
        // and update() then refreshes its text every frame.
        if (game.prefs.getShowInfo().equalsIgnoreCase("0")) {
            showLabel = false;
        } else {
            showLabel = true;
        }

        level = Integer.parseInt(game.prefs.getProgress());
        
        // finishLoading blocks until every queued asset is loaded, so the UiAssets constructor and
        // the manager.get calls below find their assets.
        game.assets.manager.finishLoading();        
        assets = new UiAssets(this.game);
        // StretchViewport stretches the game's world size to the window without keeping aspect;
        // setupWorld reads this stage's size, so it must come after.
        stage = new Stage(new StretchViewport(game.getWorldWidth(), game.getWorldHeight()));
        finished = false;
        
        game.assets.manager.finishLoading();
        
        setupWorld();
        
        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();

        // Restarted here so the time limit counts from the end of setup rather than from before
        // the blocking asset loads.
        startTime = TimeUtils.nanoTime();
        
        background = new Image(assets.getBackground());                
        // Width forced to the stage width; the height keeps the texture's own height.
        background.setSize(screenWidth, background.getHeight());
        background.setPosition(0, 0);

        clickSound = game.assets.manager.get(
                AssetKeys.CLICK_SOUND, Sound.class);
        chimeSound = (game.assets.manager.get(
                game.getSoundFolder() + "/chime" + game.getSoundExtension() ,
                Sound.class));

        startButton = new ImageButton(assets.getStartButtonStyle());
        startButton.setOrigin(Align.center);
        startButton.setTransform(true);
        
        startButton.addListener(new ClickListener() {
            // A tap is ignored while the button is disabled or another animation holds
            // inputEnabled; otherwise inputEnabled is cleared so repeat taps cannot start a second
            // transition, and startTransition runs after the 0.7 s bounce. Nothing on this path
            // sets inputEnabled back, so input stays locked while the screen exits.
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {

                if (startButton.isDisabled() == true || inputEnabled==false)
                    return super.touchDown(event, x, y, pointer, button);
                else {
                    inputEnabled = false;

                    if (clickSound != null)
                        clickSound.play();

                    startButton.addAction(sequence(
                            scaleTo(0.85f, 0.85f),
                            scaleTo(1f, 1f, 0.7f, Interpolation.bounceOut), run(new Runnable() {

                                @Override
                                public void run() {

                                    startTransition();

                                }
                            })));
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        startButton.setPosition(20, screenHeight - startButton.getHeight() - 20);
        startButton.setDisabled(false);
        
        // Centred on the start button and kept at scale 0 until scheduleCenterButton animates it;
        // scaling needs transform enabled, and the centre origin makes it grow and shrink in
        // place.
        centerButton = new ImageButton(assets.getCenterButtonStyle());        
        centerButton.setPosition(
                startButton.getX() + startButton.getWidth()/2 - centerButton.getWidth()/2,
                startButton.getY() + startButton.getHeight()/2 -centerButton.getHeight()/2);
        centerButton.setScale(0f);
        centerButton.setTransform(true);
        centerButton.setOrigin(Align.center);
        // Checked only when the progress pref is "0"; the button stays disabled, so this flag does
        // not enable clicks.
        if (game.prefs.getProgress().equalsIgnoreCase("0"))
            centerButton.setChecked(true);
        else
            centerButton.setChecked(false);
        
        centerButton.setDisabled(true);
  
        
        menuButton = new ImageButton(assets.getMenuButtonStyle());
        menuButton.setOrigin(Align.center);
        menuButton.setTransform(true);                
        // The menu button disables itself before toggling, and the final actions in toggleMenu
        // re-enable it.
        menuButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                
                if (menuButton.isDisabled() == true)
                    return super.touchDown(event, x, y, pointer, button);
                else {
                    menuButton.setDisabled(true);
                
                    if (clickSound != null)
                        clickSound.play();
                    toggleMenu();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });                        
        menuButton.setPosition(
                screenWidth - menuButton.getWidth() - 20,
                20);
                
        // Placed at the same corner as the menu button and added to the stage before it, so the
        // voice and reset buttons sit under the menu button until the menu opens.
        voiceButton = new ImageButton(assets.getMenuButtonStyle());
        voiceButton.setOrigin(Align.center);
        voiceButton.setTransform(true);                
        voiceButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                                        
                // There is no inputEnabled or disabled check here, so the voice button responds
                // even while other animations run; the caption is shown before the toggle so it
                // reads the old state.
                if (clickSound != null)
                    clickSound.play();
                
                showButtonLabel(0);
                
                toggleVoice();                                
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        
        voiceButton.setPosition(
                screenWidth - voiceButton.getWidth() - 20,
                20);
                
        // The initial disabled flag mirrors voiceOn, which starts true.
        if (voiceOn==true)        
            voiceButton.setDisabled(false);
        else
            voiceButton.setDisabled(true);        
        
        resetButton = new ImageButton(assets.getResetButtonStyle());
        resetButton.setOrigin(Align.center);
        resetButton.setTransform(true);                
        resetButton.addListener(new ClickListener() {
            
            // Acts on release rather than press; it shares inputEnabled, so an exit already
            // started by the start button blocks it, and its own 0.7 s bounce blocks the start
            // button until the speeds are restored.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                
                super.touchUp(event, x, y, pointer, button);
                
                if (inputEnabled == false)
                    return;
                        
                inputEnabled = false;
                
                if (clickSound != null)
                    clickSound.play();                
                showButtonLabel(1);
                
                resetButton.addAction(
                        sequence(
                                scaleTo(0.85f, 0.85f),
                                scaleTo(1f, 1f, 0.7f, Interpolation.bounceOut), run(new Runnable() {

                                    @Override
                                    public void run() {
                                        
                                        defaultSpeedX = 20f;
                                        defaultSpeedY = 30f;
                                        inputEnabled = true;
                                    }
                                })));                                
                
                super.touchUp(event, x, y, pointer, button);
            }       
        });                                        
        resetButton.setPosition(
                screenWidth - resetButton.getWidth() - 20,
                20);
                
        // showButtonLabel resets the text and position each time; the tint has alpha 0.5 and the
        // caption starts hidden.
        voiceLabel = new TextButton("Nama Balon OFF", assets.getLabelStyle());                
        voiceLabel.setPosition(
                menuButton.getX()-10f-1f*voiceButton.getWidth() + voiceButton.getWidth()/2 - voiceLabel.getWidth()/2,
                voiceButton.getY() + voiceButton.getHeight());
        voiceLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        voiceLabel.addAction(Actions.hide());
                
        resetLabel = new TextButton("Reset Speed", assets.getLabelStyle());
        
        // Only a starting spot; showButtonLabel(1) moves the caption above the reset button each
        // time it appears.
        resetLabel.setPosition(
                resetButton.getX()-10f-2f*resetLabel.getWidth() + resetLabel.getWidth()/2 - resetButton.getWidth()/2,
                        resetLabel.getY() + resetLabel.getHeight());
        resetLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        resetLabel.addAction(Actions.hide());
        
        
        // Returns false so every key passes on; it only sees events the stage did not handle,
        // since the stage is added to the multiplexer first.
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {

                startButton.isDisabled();

                return false;

            }
        };
        
        inputMultiplexer = new InputMultiplexer();
    
        scrollImage0 = new Image(assets.getScrollImages()[0]);
        scrollImage1 = new Image(assets.getScrollImages()[1]);
        scrollImage2 = new Image(assets.getScrollImages()[2]);
        scrollImage3 = new Image(assets.getScrollImages()[3]);

        // All four strips sit 220 pixels below the top edge, spread from the left edge to the
        // right, with strip 3 two widths in from the right.
        scrollImage0.setPosition(0, screenHeight - 220);
        scrollImage1.setPosition((screenWidth / 2) - (scrollImage1.getWidth() / 2),
                                  screenHeight - 220);
        scrollImage2.setPosition((screenWidth - scrollImage2.getWidth()),
                                  screenHeight - 220);
        scrollImage3.setPosition((screenWidth - (2 * scrollImage3.getWidth())),
                                  screenHeight - 220);
        
        // At scale 0.8 the drawn size is smaller than getWidth(), which stays unscaled; the wrap
        // test in update() uses that unscaled width.
        scrollImage0.setScale(0.8f);
        scrollImage1.setScale(0.8f);
        scrollImage2.setScale(0.8f);
        scrollImage3.setScale(0.8f);
               
        sprites = new ClockModel(game);

        
        balloon = new Balloon(sprites.getRegion(), 40, (int)screenHeight-220);
        balloon.setScale(0.8f);
        balloon.setPosition(20, (int)screenHeight-120);        
        balloon.setOrigin(Align.center);
        // rotateBy with no duration completes at once, so forever repeats it once per stage act,
        // turning the balloon 0.3 degrees per frame, about 18 degrees per second at 60 frames.
        balloon.addAction(forever(rotateBy(0.3f)));
        
        
        touchpad = new Touchpad(40, assets.getTouchpadStyle());
        touchpad.setBounds(20, 10, 180, 180);
        // Replaces the 40-pixel deadzone passed to the constructor with 20; reset on touch up
        // snaps the knob back to centre, which updateBallControls then reads as zero.
        touchpad.setDeadzone(20);        
        touchpad.setResetOnTouchUp(true);
        
        // The stage draws actors in the order added, so later ones cover earlier ones: strips,
        // then background, ball, balloon, touchpad, the buttons with the menu button on top, and
        // the captions last.
        stage.addActor(scrollImage0);
        stage.addActor(scrollImage1);
        stage.addActor(scrollImage2);
        stage.addActor(scrollImage3);        

        stage.addActor(background);
        stage.addActor(ball);
        
        stage.addActor(balloon);
        
        stage.addActor(touchpad);
        
        stage.addActor(centerButton);        
        stage.addActor(startButton);        
        stage.addActor(resetButton);        
        stage.addActor(voiceButton);
        stage.addActor(menuButton);
        
        stage.addActor(voiceLabel);
        stage.addActor(resetLabel);
        
        // Always fetched, but added to the stage only when showLabel is set, and update() writes
        // to it only then.
        scoreLabel = game.getInfoLabel();
        if (showLabel)
            stage.addActor(scoreLabel);

        // Input from the stage and the key listener
        Gdx.input.setInputProcessor(null);
        // The stage comes first, so buttons and touchpad get touches before keyListener.
        this.inputMultiplexer.addProcessor(stage);
        this.inputMultiplexer.addProcessor(keyListener);

        Gdx.input.setInputProcessor(inputMultiplexer);

        // Catching the back key stops the platform from handling it; keyListener itself does not
        // consume it.
        Gdx.input.setCatchBackKey(true);

        labelPrefix = this.game.getInfoPrefix();

        // fadeOut(0) makes the stage transparent at once; after 1 s it fades in over 1.8 s, and 8
        // s after that, 10.8 s after show, the navigator logs the screen name.
        stage.addAction(sequence(fadeOut(0.0f),
                delay(1f),
                fadeIn(1.8f, Interpolation.linear),
                delay(8f), 
                run(new Runnable() {

            @Override
            public void run() {
                navigator.logScreen("LearningColors");

            }
        })));

        // Called last, once the centre and start buttons exist, because it reads the start
        // button's height.
        scheduleCenterButton();

    }

    @Override
    public void dispose() {

        paused = true;
        // Free the resources
        assets.dispose();
        game.manager.stop();
        game.manager.release();
        stage.dispose();

    }

    @Override
    public void resume() {

    }
    
    @Override
    public void render() {

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        world.step(Gdx.graphics.getDeltaTime());
        debugRenderer.render(world.box2dWorld, camera.combined);

    }
    
    @Override
    public void resize(int width, int height) {

        stage.getViewport().update(width, height, true);

    }
   
    @Override
    public void pause() {

        game.assets.manager.update();

        game.assets.manager.finishLoading();
    }
    
    @Override
    public void onEvent(int keyCode) {

    }
    
    @Override
    public void update() {

        // Fires only once, since timeExpired then stays true. The nanosecond limit is reported in
        // whole seconds by integer division, e.g. 14,000,000,000 / 1,000,000,000 = 14, and
        // 14,500,000,000 also gives 14.
        if (!timeExpired) {
            if (TimeUtils.timeSinceNanos(
                    startTime) > timeLimit) {
                timeExpired = true;
                startTime = TimeUtils.nanoTime();
                game.onTimeUp(timeLimit / 1000000000); 
        
            }
        }

        updateBallControls();

        // the value is read but not used
        if (!(ball.getBody(0).getLinearVelocity().y < 6.5f)) {
            float speed = ball.getBody(0).getLinearVelocity().y;
        }

        ball.syncPosition();      

        // Once a strip's unscaled width is fully past the left edge it jumps to the right; with a
        // 200-wide strip on an 854-wide stage it wraps at x = -200 to x = 1054.
        scrollImage0.setPosition(scrollImage0.getX() - scrollSpeed,
                scrollImage0.getY());

        if (scrollImage0.getX() <= -scrollImage0.getWidth()) {

            scrollImage0.setPosition(screenWidth + (scrollImage0.getWidth()),
                    scrollImage0.getY());

        }

        scrollImage1.setPosition(scrollImage1.getX() - scrollSpeed, scrollImage1.getY());

        if (scrollImage1.getX() <= -scrollImage1.getWidth()) {

            // Strip 1 re-enters at the right screen edge itself, not one width beyond it like the
            // other three.
            scrollImage1.setPosition(
                    screenWidth, scrollImage1.getY());

        }

        scrollImage2.setPosition(scrollImage2.getX() - scrollSpeed, scrollImage2.getY());

        if (scrollImage2.getX() <= -scrollImage2.getWidth()) {

            scrollImage2.setPosition(screenWidth + (scrollImage2.getWidth()),
                        scrollImage2.getY());

        }

        scrollImage3.setPosition(scrollImage3.getX() - scrollSpeed, scrollImage3.getY());

        if (scrollImage3.getX() <= -scrollImage3.getWidth()) {

            scrollImage3.setPosition(screenWidth + (scrollImage3.getWidth()),
                        scrollImage3.getY());

        }
        
        // Refreshed only when showLabel is on, since only then is the label on the stage.
        if (showLabel)
            scoreLabel.setText(
                labelPrefix + game.getInfoText());
        
        balloon.update();

    }
    
    /**
     * Notifies the navigator, fades the stage out over 0.5 s, then switches screens by the game's
     * return mode, passing each new screen to the screen manager together with a LoadingDialog.
     */
    private void startTransition() {

        this.navigator.onScreenExit();

        // Dramatic effect
        stage.addAction(sequence(fadeOut(0.5f), run(new Runnable() {

            public void run() {

                // Mode 0 goes to StarMenuScreen, 3 to LevelScreen with argument 2, and 1 to
                // StarMenuScreen only once navigator.runWhenReady fires; any other mode leaves the
                // stage faded out with inputEnabled still false.
                if (game.getReturnMode() == 0) {
                    game.getScreenManager().changeScreen(
                        // Switch the Screen
                        new StarMenuScreen(game,
                                           navigator,
                                           settings), // nextScreen
                        new LoadingDialog(game,
                                "Loading..", -1, true, navigator,
                                settings)); // loadingDialog
                } else if (game.getReturnMode() == 3) {
                    game.getScreenManager().changeScreen(
                            // Switch the Screen
                            new LevelScreen(game,
                                            navigator,
                                            settings, 2), // nextScreen
                            new LoadingDialog(game,
                                    "Loading..", -1, true, navigator,
                                    settings)); // loadingDialog

                } else if (game.getReturnMode() == 1) {

                    navigator.runWhenReady(new Runnable() {

                        @Override
                        public void run() {

                            game.getScreenManager().changeScreen(
                                    new StarMenuScreen(game, navigator,
                                            settings), // nextScreen
                                    new LoadingDialog(game,
                                            "Loading..", -1, true, navigator,
                                            settings)); // loadingDialog
                        }
                    });
                }

            }
        })));

    }
    
}
