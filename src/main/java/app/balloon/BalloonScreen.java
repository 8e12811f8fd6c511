/*
 * Builds a scene2d screen with a spinning mascot image, an object panel, a side menu and a cluster
 * of buttons, then leaves for another screen when play is tapped. show() reads settings from
 * game.purchases, loads assets, creates every actor, adds them to one stage in back-to-front order
 * and routes input through a multiplexer with the stage first. Tapping play bounces the button,
 * fades the whole stage and picks the next screen from game.getScreenType(). The rotate button
 * folds the voice and speed buttons out to its left and back. render() advances and draws the
 * stage; dispose() releases the panel, styles, audio and stage.
 */
package app.balloon;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static util.Easing.fastIn;
import static util.Easing.slowOut;
import static util.Easing.smooth;

import app.anatomy.StarMenuScreen;

import com.badlogic.gdx.audio.Sound;

import util.Easing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import actors.Balloon;
import widgets.GameScreen;
import widgets.SideBoard;

import util.AssetKeys;
import util.ColorUtil;

import screens.BaseScreen;

import assets.ButtonStyles;
import assets.ClockModel;

import com.badlogic.gdx.utils.viewport.StretchViewport;

import loading.LoadingDialog;

import levels.LevelScreen;

/**
 * Also receives SideBoard callbacks through GameScreen's onCommand, onToggle and onSelect. Every
 * actor field stays null until show() runs, so render, update, resize and dispose depend on show()
 * having been called first.
 */
public class BalloonScreen extends BaseScreen implements GameScreen {

    private Stage stage;
    private InputMultiplexer inputMultiplexer;

    private ButtonStyles assets;
    private Image background;
    private ImageButton playButton;
    private SideBoard objectMenu;
    private ImageButton toggleButton;
    private ImageButton rotateButton;
    private ImageButton voiceButton;
    private ImageButton speedButton;
    private TextButton nameToggleButton;
    private TextButton resetSpeedButton;
    private Label infoLabel;
    private String playerName;
    private Sound clickSound, chimeSound;
    private InputAdapter keyListener;

    float touchDelay = 0.2f;

    private ClockModel mascot;
    private Balloon rotatingImage;

    /**
     * Shared by the play and speed listeners: both set it to false on a tap, and the speed
     * animation sets it back to true once it ends.
     */
    private boolean canClick = true;
    /**
     * Taken from the name setting, where "0" means false; it decides whether infoLabel is added in
     * show() and updated in update().
     */
    private boolean showName = false;
    private ObjectPanel objectPanel;

    /**
     * speedFactor's default is overwritten in show() by game.getSpeedFactor(); the sizes are first
     * read from game and then from the stage.
     */
    private float screenWidth, screenHeight, speedFactor = 1.71f;
    /**
     * Inverse of voiceButton's disabled flag: enabled voice means the button is not disabled;
     * toggleVoice keeps the two in step.
     */
    private boolean voiceEnabled = true;
    /**
     * True while the voice and speed buttons are folded out to the left of the rotate button; it
     * flips as soon as rotateButtons starts, before any animation ends.
     */
    private boolean rotated = false;

    /**
     * Parsed with Integer.parseInt, so a non-numeric mode setting makes show() throw
     * NumberFormatException.
     */
    private int mode = 0;

    /**
     * Set in dispose() so that the hint animation, which a Runnable schedules about 16 seconds
     * after show(), returns early instead of adding actions to a released stage.
     */
    private boolean disposed = false;

    private GameContext game;
    private Navigator screenManager;
    private PurchaseManager callbacks;

    /**
     * Only stores the collaborators and calls screenManager.prepare(); no actors exist until
     * show().
     */
    public BalloonScreen(GameContext game, Navigator screenManager, PurchaseManager callbacks) {
        this.game = game;
        this.callbacks = callbacks;
        this.screenManager = screenManager;

        screenManager.prepare();
    }

    /**
     * Fades the stage out over 0.5 s, then switches. Types 0 and 3 switch at once, type 1 waits
     * for screenManager.runAfterTransition, and any other type does nothing after the fade,
     * leaving the stage invisible.
     */
    private void goToNextScreen() {
        stage.addAction(sequence(fadeOut(0.5f), run(new Runnable() {
            @Override
            public void run() {
                if (game.getScreenType() == 0) {
                    // Each branch builds a new LoadingDialog with the same arguments as the other
                    // branches.
                    game.getScreenManager().changeScreen(new StarMenuScreen(game,  screenManager, callbacks), new LoadingDialog(game, "Loading..", -1, true, screenManager, callbacks));

                } else if (game.getScreenType() == 3) {
                    // GameContext.CURRENT_LEVEL is read when the fade ends, not when play was
                    // tapped.
                    game.getScreenManager().changeScreen(new LevelScreen(game, screenManager, callbacks, GameContext.CURRENT_LEVEL), new LoadingDialog(game, "Loading..", -1, true, screenManager, callbacks));

                } else if (game.getScreenType() == 1) {
                    screenManager.runAfterTransition(new Runnable() {
                        @Override
                        public void run() {
                            game.getScreenManager().changeScreen(new StarMenuScreen(game,  screenManager, callbacks), new LoadingDialog(game, "Loading..", -1, true, screenManager, callbacks));
                        }
                    });

                }
            }
        })));
    }

    /**
     * Both branches take 0.7 s: the button rises 4 px, waits, then drops by play height plus 4, a
     * net move of minus the play height; meanwhile it scales to 0.7 from 0.4 s on and then snaps
     * to scale 0, hiding it again.
     */
    private void playHintAnimation() {
        if (disposed == true) {
            return;
        }
        toggleButton.addAction(parallel(
            sequence(moveBy(0, 4, 0.1f, smooth), delay(0.3f), moveBy(0, -playButton.getHeight() - 4, 0.3f, Easing.overshoot)),
            sequence(delay(0.4f), scaleTo(0.7f, 0.7f, 0.3f, Easing.overshoot), scaleTo(0, 0))
        ));
    }
    /**
     * Skipped entirely once the parsed progress value exceeds 3. Trace with play height 100: after
     * 1.5 s the toggle rises 101 px over 0.5 s, pauses 0.25 s and drops 5 px, resting 96 px above
     * its start; its scale snaps to 0.7 and grows to 1, and 14 s later the hint plays, about 16 s
     * after show().
     */
    private void startIdleAnimation() {
        if (Integer.parseInt(game.purchases.getProgress()) > 3) {
            return;
        }

        // The toggle starts at scale 0 centred on the play button, so this animation is what makes
        // it visible.
        toggleButton.addAction(parallel(
            sequence(delay(1.5f), moveBy(0, playButton.getHeight() + 1, 0.5f, smooth), delay(0.25f), moveBy(0, -5, 0.25f, Easing.overshoot)),
            sequence(delay(1.5f), scaleTo(0.7f, 0.7f), scaleTo(1f, 1f, 0.5f, smooth), delay(14), run(new Runnable() {
                @Override
                public void run() {
                    playHintAnimation();
                }
            }))
        ));
    }

    /**
     * Fold-out branch: voice and speed are first turned to -90 degrees instantly, then rotate back
     * to 0 while moving left. With a button width of 64, voice moves 74 px left and speed 148 px
     * left. Move targets are read from the buttons' current positions when the run action fires,
     * at the start of the rotate spin.
     */
    private void rotateButtons() {
        if (!rotated) {
            rotated = true;
            voiceButton.setRotation(-90);
            speedButton.setRotation(-90);
            rotateButton.addAction(parallel(
                rotateBy(360, 0.8f, smooth),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // Both moves re-enable the rotate button; they share the 0.8 s duration,
                        // so the rotate button unlocks when they finish together.
                        voiceButton.addAction(parallel(rotateBy(90, 0.8f, smooth), scaleTo(1, 1, 0.8f, smooth),
                            sequence(
                                moveTo(voiceButton.getX() - voiceButton.getWidth() - 10, voiceButton.getY(), 0.8f, smooth),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        rotateButton.setDisabled(false);
                                    }
                                })
                            )
                        ));
                        speedButton.addAction(parallel(rotateBy(90, 0.8f, smooth),
                            scaleTo(1, 1, 0.8f, smooth),
                                sequence(
                                    moveTo(speedButton.getX() - (speedButton.getWidth() * 2) - 20, speedButton.getY(), 0.8f, smooth),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            rotateButton.setDisabled(false);
                                        }
                                    })
                                )
                        ));
                    }
                })
            ));
        } else {
            // Fold-back branch: both buttons return to the rotate button's position and shrink to
            // 0.95, ending underneath it because the rotate button is added to the stage after
            // them.
            rotated = false;
            rotateButton.addAction(parallel(
                rotateBy(-360, 0.8f, smooth),
                run(new Runnable() {
                    @Override
                    public void run() {
                        voiceButton.addAction(parallel(rotateBy(-90, 0.8f, smooth), scaleTo(0.95f, 0.95f, 0.8f, slowOut),
                            sequence(
                                moveTo(rotateButton.getX(), rotateButton.getY(), 0.8f, slowOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        rotateButton.setDisabled(false);
                                    }
                                })
                            )
                        ));
                        speedButton.addAction(parallel(rotateBy(-90, 0.8f, smooth),
                            scaleTo(0.95f, 0.95f, 0.8f, slowOut),
                                sequence(
                                        moveTo(rotateButton.getX(), rotateButton.getY(), 0.8f, slowOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                rotateButton.setDisabled(false);
                                            }
                                        })
                        )));
                    }
                })
            ));
        }
    }
    /**
     * Called before toggleVoice in the voice listener, so the text describes the state the toggle
     * is about to produce: if voice is enabled now, the label reads OFF. Each label appears for 1
     * s, holds 1 s, then rises 50 px while fading for 1 s before hiding.
     */
    private void showLabel(int button) { // 0 voice button, 1 speed button
        if (button == 0) {
            if (voiceEnabled) {
                nameToggleButton.setText("Nama Balon OFF");
            } else {
                nameToggleButton.setText("Nama Balon ON");
            }
            // Clearing first makes a repeated tap restart the fade instead of stacking a second
            // sequence.
            nameToggleButton.clearActions();
            // Centred on the x the fold-out places the voice button when it and the rotate button
            // share a width: rotate x minus 10 minus one width, plus half a width.
            nameToggleButton.setPosition(rotateButton.getX() - 10 - (voiceButton.getWidth() * 1f) + voiceButton.getWidth() / 2 - nameToggleButton.getWidth() / 2, voiceButton.getY() + voiceButton.getHeight());
            nameToggleButton.addAction(sequence(Actions.hide(), Actions.show(), fadeIn(1), delay(1), parallel(moveBy(0,50,1), fadeOut(1)), Actions.hide()));
        }
        if (button == 1) {
            resetSpeedButton.clearActions();
            // Centred over the speed button's current position, with its bottom edge at the
            // button's top.
            resetSpeedButton.setPosition(speedButton.getX() + speedButton.getWidth() / 2 - resetSpeedButton.getWidth() / 2, speedButton.getY() + speedButton.getHeight());
            resetSpeedButton.addAction(sequence(Actions.hide(), Actions.show(), fadeIn(1), delay(1), parallel(moveBy(0,50,1), fadeOut(1)), Actions.hide()));

        }
    }
    /**
     * The voice listener doesn't check isDisabled, so the button keeps toggling while disabled;
     * the disabled flag serves here as the off state.
     */
    private void toggleVoice() {
        System.out.println("buttonVoice: " + voiceButton.isDisabled());
        if (voiceEnabled) {
            voiceEnabled = false;
            voiceButton.setDisabled(true);
        } else {
            voiceEnabled = true;
            voiceButton.setDisabled(false);
        }
    }

    @Override
    public void onCommand(Actor actor) {
        System.out.println(actor.getName());
        if (actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())) {
            objectPanel.setColor(Color.BLUE);
            objectPanel.setState(2);
        }
        if (actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())) {
            objectPanel.changeObject();
        }
        if (actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.DARKMODE.getKey())) {
            objectPanel.toggleDarkMode();
        }
    }
    @Override
    public void onToggle(Actor actor) {
    }

    @Override
    public void onSelect(Actor actor) {
    }

    @Override
    public void show() {
        mode = Integer.parseInt(game.purchases.getModeSetting());
        speedFactor = game.getSpeedFactor();

        // Load Assets

        game.engine.reloadAssets();
        game.engine.initialize();
        if (game.purchases.getNameSetting().equalsIgnoreCase("0")) {
            showName = false;
        } else {
            showName = true;
        }
        mode = Integer.parseInt(game.purchases.getModeSetting());

        game.assets.manager.finishLoading();

        // Standard assets
        assets = new ButtonStyles(game);

        screenWidth = game.getScreenWidth();
        screenHeight =  game.getScreenHeight();

        // Create stage and input listeners
        Stage stage = (this.stage = new Stage(new StretchViewport(screenWidth, screenHeight)));
        game.assets.manager.finishLoading();

        // With a StretchViewport the world size equals the size passed in, so these values match
        // the ones read from game.
        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();

        objectMenu = new SideBoard(game, (int)screenWidth - 80, this);
        objectMenu.setX(screenWidth - 20);

        objectMenu.reset();

        objectMenu.addOption(SideBoard.SideboardOption.DARKMODE.getKey(), true);
        objectMenu.addOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey(), false);
        objectMenu.addOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey(), false);


        // Background and button
        TextureRegion bgRegion = assets.getBackgroundRegion();
        background = new Image(bgRegion);
        // Stretched to the screen width but kept at the region's own height, anchored at the
        // bottom-left.
        background.setSize(screenWidth, background.getHeight());
        background.setPosition(0, 0);


        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
        // The path is built from the sound folder, "/chime" and the sound extension, so it must
        // match a name the asset manager has loaded.
        chimeSound = game.assets.manager.get(game.getSoundFolder() + "/chime" + game.getSoundExtension(), Sound.class);

        // Standard play button
        ImageButtonStyle playStyle = assets.getPlayButtonStyle();
        playButton = new ImageButton(playStyle);
        playButton.setOrigin(Align.center);
        playButton.setTransform(true);
        // Reacts on press rather than on click. Every path returns super.touchDown so the
        // ClickListener still tracks the press.
        playButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Prevent if already disabled or rapid taps
                if (playButton.isDisabled() || canClick == false) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                // Cleared before the animation starts, so any further taps during the bounce are
                // ignored.
                canClick = false;

                if (clickSound != null) clickSound.play();


                // The 0.7 s grow plus the 0.5 s fade in goToNextScreen put about 1.2 s between the
                // tap and the screen change.
                playButton.addAction(sequence(
                    scaleTo(0.85f, 0.85f), // quick shrink
                    scaleTo(1f, 1f, 0.7f, fastIn),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            goToNextScreen();
                        }
                    })
                ));

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        playButton.setPosition(20, 20);
        playButton.setDisabled(false);
        playButton.setPosition(20, 20); // Bottom-left corner
        ImageButtonStyle toggleStyle = assets.getToggleStyle();
        toggleButton = new ImageButton(toggleStyle);
        // Centred on the play button: with play 100 wide at x 20 and the toggle 40 wide, x is 20 +
        // 50 - 20 = 50.
        toggleButton.setPosition(playButton.getX() + playButton.getWidth() / 2 - toggleButton.getWidth() / 2,
            playButton.getY() + playButton.getHeight() / 2 - toggleButton.getHeight() / 2);
        toggleButton.setScale(0);
        toggleButton.setTransform(true);
        toggleButton.setOrigin(Align.center);

        if (game.purchases.getModeSetting().equalsIgnoreCase("0")) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }

        // Disabled so a tap cannot flip the checked state derived from the mode setting.
        toggleButton.setDisabled(true);

        // Rotate button
        ImageButtonStyle rotateStyle = assets.getRotateStyle();
        rotateButton = new ImageButton(rotateStyle);
        rotateButton.setOrigin(Align.center);
        rotateButton.setTransform(true);
        rotateButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The disabled flag locks the button while the fold animation runs; the move
                // callbacks in rotateButtons clear it.
                if (rotateButton.isDisabled()) { return super.touchDown(event, x, y, pointer, button);}
                rotateButton.setDisabled(true);
                if (clickSound != null) clickSound.play();
                rotateButtons();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Rotate, voice and speed all start at the same bottom-right spot; rotate is added to the
        // stage last, so it covers the other two.
        rotateButton.setPosition(screenWidth - rotateButton.getWidth() - 20, 20); // Bottom-right corner

        // Voice button
        ImageButtonStyle voiceButtonStyle = assets.getVoiceStyle();
        voiceButton = new ImageButton(voiceButtonStyle);
        voiceButton.setOrigin(Align.center);
        voiceButton.setTransform(true);
        voiceButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (clickSound != null) clickSound.play();
                showLabel(0);
                toggleVoice();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        voiceButton.setPosition(screenWidth - voiceButton.getWidth() - 20, 20); // Bottom-right corner
        if (voiceEnabled) {
            voiceButton.setDisabled(false);
        } else {
            voiceButton.setDisabled(true);
        }

        // Speed button
        ImageButtonStyle speedButtonStyle = assets.getSpeedStyle();
        speedButton = new ImageButton(speedButtonStyle);
        speedButton.setOrigin(Align.center);
        speedButton.setTransform(true);
        // Unlike the other buttons this one reacts on touchUp; canClick returns to true when the
        // 0.7 s grow ends.
        speedButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (canClick == false) { return; }
                canClick = false;
                if (clickSound != null) clickSound.play();
                showLabel(1);
                speedButton.addAction(sequence(
                    scaleTo(0.85f, 0.85f), // quick shrink
                    scaleTo(1f, 1f, 0.7f, fastIn),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            canClick = true;
                        }
                    })
                ));

                super.touchUp(event, x, y, pointer, button);
            }
        });
        speedButton.setPosition(screenWidth - speedButton.getWidth() - 20, 20); // Bottom-right corner

        // Label buttons
        TextButtonStyle labelButtonStyle = assets.getTextStyle();
        // The initial text is replaced by showLabel before the label is ever shown.
        nameToggleButton = new TextButton("Nama Balon OFF", labelButtonStyle);
        nameToggleButton.setPosition(rotateButton.getX() - 10 - (voiceButton.getWidth() * 1f) + voiceButton.getWidth() / 2 - nameToggleButton.getWidth() / 2, voiceButton.getY() + voiceButton.getHeight());
        nameToggleButton.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f))); // transparent yellow

        // Hidden until showLabel runs its show-and-fade sequence.
        nameToggleButton.addAction(Actions.hide());

        labelButtonStyle = assets.getTextStyle();
        resetSpeedButton = new TextButton("Reset Speed", labelButtonStyle);
        // This position is replaced in showLabel before each display.
        resetSpeedButton.setPosition(speedButton.getX() - 10 - (resetSpeedButton.getWidth() * 2) + resetSpeedButton.getWidth() / 2 - speedButton.getWidth() / 2, resetSpeedButton.getY() + resetSpeedButton.getHeight());
        resetSpeedButton.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f))); // transparent yellow
        resetSpeedButton.addAction(Actions.hide());

        // Placed after the stage in the multiplexer, so it only sees keys the stage does not
        // consume; it returns false in every case, so no key is consumed here.
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (playButton.isDisabled()) return false;
                return false;
            }
        };

        inputMultiplexer = new InputMultiplexer();

        // Mascot model
        mascot = new ClockModel(game);
        TextureRegion atlasRegion = mascot.getRegion();
        rotatingImage = new Balloon(atlasRegion, 40, (int)screenHeight - 220);
        rotatingImage.setScale(0.8f);
        rotatingImage.setPosition(20, (int)screenHeight - 120);
        rotatingImage.setOrigin(Align.center);
        // rotateBy without a duration turns 0.3 degrees on every act, so the spin speed follows
        // the frame rate: at 60 frames per second that is 18 degrees per second.
        rotatingImage.addAction(forever(rotateBy(0.3f)));

        // Add actors
        stage.addActor(background);
        stage.addActor(rotatingImage);
        objectPanel = new ObjectPanel();
        stage.addActor(objectPanel);
        stage.addActor(toggleButton);
        stage.addActor(playButton);
        stage.addActor(speedButton);
        stage.addActor(voiceButton);
        stage.addActor(rotateButton);
        stage.addActor(nameToggleButton);
        stage.addActor(resetSpeedButton);
        stage.addActor(objectMenu);

        infoLabel = game.getInfoLabel();
        // Added only when showName is true; update() applies the same check before writing to the
        // label.
        if  (showName) {
            stage.addActor(infoLabel);
        }

        // Input Handling
        Gdx.input.setInputProcessor(null); // Clear before re-setting
        inputMultiplexer.addProcessor(stage);          // Order matters!
        inputMultiplexer.addProcessor(keyListener);    // Lower than stage
        Gdx.input.setInputProcessor(inputMultiplexer); // Apply

        // With the Back key caught, the key event reaches the multiplexer instead of being handled
        // by the system.
        Gdx.input.setCatchKey(Keys.BACK, true); // Android back button
        playerName = game.getPlayerName();

        // The stage is made transparent at once, waits 1 s, fades in linearly over 1.8 s, and
        // unlock runs 8 s later, about 10.8 s after show().
        stage.addAction(sequence(fadeOut(0), delay(1.0f), fadeIn(1.8f, Easing.linear), delay(8), run(new Runnable() {
            @Override
            public void run() {
                screenManager.unlock("LearningColors");
            }
        })));
        // Runs alongside the stage fade-in, so its 1.5 s delay starts while the screen is still
        // fading in.
        startIdleAnimation();
    }
    @Override
    public void onEvent(int keycode) {
    };
    @Override
    public void render() {
        // Acting with the frame delta drives every Action in the scene, including the timed
        // sequences and the navigation Runnables.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void update() {
        // Rewrites the label on every call, so a change in the name or suffix appears on the next
        // update.
        if (showName == true) {
            infoLabel.setText(playerName + game.getPlayerSuffix());
        }
        rotatingImage.update();
    }

    @Override
    public void dispose() {
        // Dispose loaded assets
        disposed = true;
        objectPanel.dispose();
        assets.dispose();
        game.engine.stopMusic();
        game.engine.stopSound();

        stage.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera on the fixed world size, which the StretchViewport
        // scales to the new window.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        // finishLoading blocks until every queued asset has loaded before rendering resumes.
        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

}
