/*
 * Runs an alphabet-learning screen in libGDX. show() builds every actor on two stages, restores
 * saved progress and settings, and wires the listeners, while render() and update() advance the
 * animations each frame. Two big letter buttons trade places: the front one flies off and the one
 * waiting behind grows in, and letterButtonGroup and the child order of wordGroup track which is
 * which. One state value (idle, paused or playing) gates every listener, and the flags busy,
 * inputLocked, canTap and exiting block overlapping taps while timed action sequences run. Earned
 * points fill two goal bars in turn and are saved, and the settings are written back when the
 * screen exits.
 */
package alphabet;

import util.Easing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.text.DecimalFormat;

import actors.AnimatedImage;
import actors.MascotActor;
import actors.ScrollingGround;

import ui.AnimationFrames;
import ui.Skin2;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import screens.BaseScreen;
import util.AssetKeys;
import util.ColorUtil;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import loading.LoadingDialog;
import levels.LevelScreen;
import com.badlogic.gdx.audio.Sound;

/**
 * Most fields are built in show(), and render(), update() and the listeners use them without null
 * checks, so show() must run before them. onEvent guards its input branch with started and its
 * sound-on branch with a null test on effectGroup.
 */
public class AlphabetScreen extends BaseScreen {
    private GameContext game;
    private Navigator navigator;
    private PurchaseManager purchaseManager;
    private int logoSize;

    /**
     * Lowercase letters in order. Grid button i shows entry i, and the text of the big letter
     * buttons is matched against these entries ignoring case. Its length, 26, bounds wordIndex and
     * marks the last position of wordList.
     */
    public final String[] alphabet = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
            "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

    private Stage stage;
    private Stage overlayStage;

    private Image backgroundImage;
    private Image groundImage;

    /**
     * Nanosecond timestamp from TimeUtils.nanoTime(); update() measures the elapsed time against
     * timeLimit from this point.
     */
    private long lastTime = 0;
    /**
     * Set once the limit fires, so update() reports it only once.
     */
    private boolean timeUp = false;
    /**
     * Points needed to fill one goal bar. show() replaces it with game.goal(), and both bars
     * together hold goal * 2.
     */
    private int goal = 50;
    /**
     * In nanoseconds, so the default is 14 seconds. show() replaces it with a value derived from
     * the launch count.
     */
    private long timeLimit = 14000000000L;
    /**
     * Cleared by the back and panel-toggle taps so only one of them runs at a time. togglePanel
     * sets it again when its animation ends; the back tap leaves it cleared because it exits the
     * screen.
     */
    private boolean canTap = true;
    private ImageButton startButton;
    private ImageButton modeButton;
    private ImageButton backButton;
    private ImageButton panelToggleButton;
    private Table scrollTable;

    private Group wordGroup;

    private TextButton firstLetterButton;
    private TextButton secondLetterButton;

    private Group effectGroup;
    private HorizontalGroup buttonRow;
    private Table gridTable;

    private Group overlayGroup;
    private ImageButton hintButton;

    private Image logoImage;
    private Label creditLabel;
    private ImageButton menuButton;
    private boolean soundEnabled = true;

    private ImageButton caseButton;
    private ImageButton speedButton;
    private ImageButton randomButton;
    private ImageButton readingModeButton;

    private TextButton randomHintLabel;
    private TextButton speedHintLabel;
    private TextButton capHintLabel;
    private TextButton readingModeHintLabel;

    private TextButton pausedLabel;

    private TextButton titleButton;
    private TextButton[] letterButtons;
    /**
     * Invisible actor on the overlay stage that carries the timed sound sequences from
     * playWordSound. Clearing its actions cancels any pending sound or mouth step.
     */
    private Actor idleActor = new Actor();

    private boolean uppercase = false;

    /**
     * Durations in seconds of a letter's flight off screen and of the next letter's growth. A
     * smaller value is faster, so fastSpeed at 0.8 is the 2x setting.
     */
    private float normalSpeed = 1.8f, altSpeed = 0.8f, fastSpeed = 0.8f;
    /**
     * Compared with normalSpeed to choose between 1x and 2x, both in the saved settings and in the
     * talking animation variant passed to the mascot.
     */
    private float currentSpeed = normalSpeed;

    /**
     * True while the case, speed and random buttons are fanned out beside the menu button.
     */
    private boolean menuOpen = false;

    /**
     * 0 keeps alphabetical order and 1 shuffles it; saved and restored through the settings
     * string.
     */
    private int randomMode = 0;
    /**
     * idleState, pausedState and playingState are the three values state takes, and the listeners
     * compare against them to decide what a tap does.
     */
    private int idleState = 0;
    private int pausedState = 1;
    private int playingState = 2;

    private int state = idleState;
    /**
     * True only while paused; while it is set, render() stops acting the overlay stage.
     */
    private boolean paused = false;

    private float stageHeight, stageWidth;
    private int screenWidth;

    /**
     * Set while a grid letter's bounce runs, until 0.8 s after the swap, and checked by the
     * reading-mode and panel buttons.
     */
    private boolean inputLocked = false;

    private int buttonSize = 61;

    /**
     * True while a tapped letter's sound sequence plays, so further taps on the letter or the grid
     * wait for it. The sequences in playWordSound clear it.
     */
    private boolean busy = false;

    /**
     * Units per update() call that each cloud moves left; the value is not scaled by frame time.
     */
    float scrollSpeed = 0.2f;

    private Image cloudImage1;
    private Image cloudImage2;
    private Image cloudImage3;
    private AnimatedImage animatedImage;
    private ScrollingGround scrollingGround;
    /**
     * True while the letter panel is retracted upward. togglePanel flips it after each slide, and
     * exitToNextScreen hides the panel when it is set.
     */
    private boolean speaking = false;
    /**
     * Points in the left and right goal bars, each clamped to goal. The left bar fills first.
     */
    private int leftProgress;
    private int rightProgress;
    private Label leftCountLabel;
    private Label rightCountLabel;
    private Image leftProgressTrack;
    private Image leftProgressFill;
    private Image rightProgressTrack;
    private Image rightProgressFill;

    /**
     * lightColor tints the title label and the panel toggle at rest; darkColor tints the toggle
     * while it animates.
     */
    private Color lightColor = new Color(new Color(0x202020FF));
    private Color darkColor = new Color(new Color(0x984570FF));

    private Skin2 skin;
    private boolean started = false;
    /**
     * Fraction toward one point earned by tapping the front letter while idle: each tap adds 0.2,
     * and reaching 1 awards a point and resets it.
     */
    private float progress = 0;

    /**
     * Follows the timer preference read in show(); when true, the timer label is added and
     * update() refreshes its text.
     */
    private boolean showTimer = false;
    /**
     * 0 plays the letter name, 1 the phonic sound, and 2 the name, then a prompt sound, then the
     * phonic sound.
     */
    private int readingMode = 1;
    private MascotActor mascotView;
    /**
     * Set once a letter's sound has started and cleared when the letter flies off. The stop button
     * uses it to decide whether the front letter must fly off before the reset.
     */
    private boolean waitingForAnswer = false;
    /**
     * Position in wordList of the letter loaded into the button behind the front one. playNextWord
     * advances it until it reaches the last index, 25.
     */
    private int wordIndex = 1;
    private int currentPosition = 0;
    private String currentLetter;
    /**
     * Language preference read in show(); it only chooses the wording of the random-mode hint.
     */
    private int randomFlag = 0;
    private Sound clickSound;
    private Sound celebrationSound;
    private Image celebrationImage;
    private ImageButton leftGoalButton;
    private ImageButton rightGoalButton;
    private Image leftGoalImage;
    private Image rightGoalImage;
    private Image leftRewardImage;
    private Image rightRewardImage;
    private DecimalFormat decimalFormat;
    private Label timerLabel;
    private String timerPrefix;

    /**
     * Letter order for the current run. shuffleLetters rebuilds it, and in random mode it puts the
     * front letter first.
     */
    public Array<String> wordList;
    private Color[] letterColors;
    /**
     * Takes key events last in the multiplexer and claims none of them.
     */
    private InputAdapter keyListener;
    private InputMultiplexer inputMultiplexer;
    private Sound letterSound;

    private Sound phonicsSound;

    /**
     * Set by dispose(). The listeners and hideMascot check it, so no new action starts while the
     * screen is torn down.
     */
    private boolean exiting = false;

    /**
     * Grid index shown as selected; set by findLetterIndex and by the grid listener.
     */
    private int selectedIndex = 0;

    private AnimationFrames mascotView_frames;

    private Sound correctSound;
    private Sound phonicsHintSound;
    /**
     * Position of the front letter in wordList, found by shuffleLetters.
     */
    private int currentIndex;

    /**
     * Only stores the collaborators; everything else is created in show().
     */
    public AlphabetScreen(GameContext game, Navigator navigator,
            PurchaseManager purchaseManager) {
        this.game = game;
        this.purchaseManager = purchaseManager;
        this.navigator = navigator;
    }

    /**
     * Fades the paused label in and out in a loop while shown, or fades it out once when hidden.
     */
    private void showPausedLabel(boolean show) {
        if (show) {
            pausedLabel.clearActions();
            // One cycle takes about four seconds: half a second fading in, two seconds shown, half
            // a second fading out, one second hidden.
            pausedLabel.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, 0.5f, Easing.fade),
                    Actions.delay(2f), Actions.alpha(0f, 0.5f, Easing.fade), Actions.delay(1f))));
        } else {
            // Clearing first stops the endless loop; without it, the loop's next fade-in would
            // bring the label back.
            pausedLabel.clearActions();
            pausedLabel.addAction(Actions.sequence(Actions.alpha(0f, 0.5f, Easing.fade)));
        }
    }

    /**
     * Hides the banner when the premium item is owned and shows it otherwise.
     */
    private void applyGameSettings() {
        if (purchaseManager.inventory().owns(game.premiumSku())) {
            navigator.hideBanner();
        } else {
            navigator.showBanner();
        }
    }

    /**
     * Type 0 to 3 selects the random, speed, case or reading-mode bubble. Each bubble gets text
     * for the current setting, is placed above its button's fanned-out position, then fades in,
     * holds one second, and rises 50 while fading out, about three seconds in all.
     */
    private void showHintBubble(int type) {
        if (type == 0) {
            // randomFlag only picks the wording; randomMode decides between ON and OFF.
            if (randomMode == 1) {
                randomHintLabel.setText(randomFlag != 0 ? "Random ON" : "Rawak ON");
            } else {
                randomHintLabel.setText(randomFlag != 0 ? "Random OFF" : "Rawak OFF");
            }

            randomHintLabel.clearActions();
            // X mirrors where toggleMenu slides the random button, three button widths plus 30
            // left of the menu button, and then centres the bubble on that slot. With the menu
            // button at x 700 and 60-wide buttons, the slot starts at 490 and the bubble is
            // centred at 520.
            randomHintLabel
                    .setPosition(
                            menuButton.getX() - 30 - randomButton.getWidth() * 3 * 1 + randomButton.getWidth() / 2
                                    - randomHintLabel.getWidth() / 2,
                            randomButton.getY() + randomButton.getHeight());
            // Clearing actions first restarts a bubble that is still fading. Hide then show resets
            // visibility, because the previous run ended hidden.
            randomHintLabel
                    .addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1),
                            Actions.delay(1),
                            Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1)), Actions.hide()));
        }
        if (type == 1) {
            if (currentSpeed == normalSpeed) {
                speedHintLabel.setText("Speed 1x");
            } else {
                speedHintLabel.setText("Speed 2x");
            }
            speedHintLabel.clearActions();
            // Same scheme as the random bubble, for the slot two widths plus 20 left of the menu
            // button.
            speedHintLabel
                    .setPosition(menuButton.getX() - 20 - speedButton.getWidth() * 2 * 1 + speedButton.getWidth() / 2
                            - speedHintLabel.getWidth() / 2, speedButton.getY() + speedButton.getHeight());
            speedHintLabel
                    .addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1),
                            Actions.delay(1),
                            Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1)), Actions.hide()));
        }
        if (type == 2) {
            if (uppercase) {
                capHintLabel.setText("Cap ON");
            } else {
                capHintLabel.setText("Cap OFF");
            }
            capHintLabel.clearActions();
            // Same scheme again, for the slot one width plus 10 left of the menu button.
            capHintLabel.setPosition(menuButton.getX() - 10 - caseButton.getWidth() * 1 + caseButton.getWidth() / 2
                    - capHintLabel.getWidth() / 2,
                    caseButton.getY() + caseButton.getHeight());
            capHintLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1),
                    Actions.delay(1),
                    Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1)), Actions.hide()));
        }

        
        if (type == 3) {
            if(readingMode == 0){
                readingModeHintLabel.setText("Letter Name");
            }else if(readingMode == 1){
                readingModeHintLabel.setText("Phonics");
            }else{
                readingModeHintLabel.setText("LN + Phonics");
            }
            
            readingModeHintLabel.clearActions();
            
            // The reading-mode button never moves, so this bubble is centred directly over it.
            readingModeHintLabel.setPosition(
                    readingModeButton.getX() + readingModeButton.getWidth() / 2
                            - readingModeHintLabel.getWidth() / 2,
                    readingModeButton.getY() + readingModeButton.getHeight());
            readingModeHintLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1),
                    Actions.delay(1),
                    Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1)), Actions.hide()));
        }
    }

    /**
     * Adds level points to the first bar that is not full, refreshes that bar's count label and
     * fill width, then saves both totals. Once both bars hold goal it changes nothing.
     */
    private void addProgress(int level) {
        // Resets the count of auto-played letters, so the size of the next run's reward starts
        // from zero.
        wordsCompleted = 0;

        if ((leftProgress + rightProgress) < (goal * 2)) {
            // Points never spill into the right bar. If the left bar holds 49 of 50 and level is
            // 3, it is clamped to 50 and the other 2 are dropped.
            if (leftProgress < goal) {

                // The increment happens inside the test. Reaching goal clamps the value and
                // enables the left goal button.
                if ((leftProgress += level) >= goal) {
                    leftProgress = goal;
                    leftGoalButton.setDisabled(false);

                }
                leftCountLabel.setText(String.valueOf(leftProgress) + "/" + goal);

                // pack() resizes the label to its new text, so the centring below uses the new
                // width.
                leftCountLabel.pack();

                leftCountLabel.setPosition(
                        leftGoalImage.getX() + leftGoalImage.getWidth() / 2 - leftCountLabel.getWidth() / 2,
                        leftGoalImage.getY() - 15);
                // Fill width is the track width less a one-unit border on each side, scaled by the
                // ratio. With a 102-wide track and 25 of 50 points it is 100 * 0.5 = 50.
                leftProgressFill.setSize((leftProgressTrack.getWidth() - 2) * ((float) leftProgress / goal),
                        leftProgressTrack.getHeight() - 2);

                // animateReward receives the points as the badge to show and the side as 1 for
                // left; the right branch passes 2.
                animateReward(level, 1);
            } else {

                // Same steps for the right bar, which fills only after the left one is full.
                if ((rightProgress += level) >= goal) {
                    rightProgress = goal;
                    rightGoalButton.setDisabled(false);

                }
                rightCountLabel.setText(String.valueOf(rightProgress) + "/" + goal);

                rightCountLabel.pack();

                rightCountLabel.setPosition(
                        rightGoalImage.getX() + rightGoalImage.getWidth() / 2 - rightCountLabel.getWidth() / 2,
                        rightGoalImage.getY() - 15);
                rightProgressFill.setSize((rightProgressTrack.getWidth() - 2) * ((float) rightProgress / goal),
                        leftProgressTrack.getHeight() - 2);

                animateReward(level, 2);

            }

            // Both totals are saved as strings after each change.
            game.prefs.saveProgress(1, String.valueOf(leftProgress),
                        String.valueOf(rightProgress));
        }

    }

    /**
     * Pulses a goal button and, when its side's bar has just become full, plays the celebration
     * sound and spins the celebration image. Here level is the side passed on by animateReward: 1
     * for left, 2 for right.
     */
    private void pulseActor(Actor actor, int level) {
        // Reset so the rotation left by an earlier celebration does not carry into the next
        // rotateTo.
        celebrationImage.clearActions();
        celebrationImage.setRotation(0);

        // Scale grows from the actor's current X scale, normally 0.7, to about 0.75, holds 0.6 s,
        // then settles back at 0.7.
        actor.addAction(
                Actions.sequence(
                        Actions.scaleTo(actor.getScaleX() + 0.05f, actor.getScaleX() + 0.05f, 0.3f, Easing.pop),
                        Actions.delay(0.6f),
                        Actions.scaleTo(0.7f, 0.7f, 0.2f, Easing.shrink)));

        // Left side full: the celebration image spins where show() placed it, over the left goal
        // button.
        if (leftProgress == goal && level == 1) {
            
            if (level == 2) {
                celebrationImage.setPosition(rightGoalButton.getX(), rightGoalButton.getY());
            } 
            
            celebrationSound.play();
            // The image jumps to 0.75 at once, turns two full circles in 1.2 s, then shrinks to
            // nothing in 0.2 s.
            celebrationImage.addAction(Actions.sequence(
                    Actions.scaleTo(0.75f, 0.75f, 0, Easing.pop),
                    Actions.rotateTo(720, 1.2f),
                    Actions.scaleTo(0, 0, 0.2f, Easing.shrink)));
        }
        // Right side full: the finish event is logged and the celebration image moves over the
        // right goal button before it spins.
        if (rightProgress == goal && level == 2) {
            

            if (level == 2) {
                navigator.logEvent("LearningAlphabetFinished");
                celebrationImage.setPosition(rightGoalButton.getX(), rightGoalButton.getY());
            }

            celebrationSound.play();
            celebrationImage.addAction(Actions.sequence(
                    Actions.scaleTo(0.75f, 0.75f, 0, Easing.pop),
                    Actions.rotateTo(720, 1.2f),
                    Actions.scaleTo(0, 0, 0.2f, Easing.shrink)));
        }

    }

    /**
     * reward picks the badge: the left, middle or right reward image, built from
     * skin.onePointBadge, twoPointBadge and threePointBadge. The second parameter hides the goal
     * field inside this method and is the side whose goal button receives the badge and the pulse.
     */
    private void animateReward(int reward, int goal) {
        if (reward == 1) {
            leftRewardImage.setOrigin(Align.center);
            if (goal == 1) {
                // X centres the badge on the button. Y works out to the button's own Y, because
                // the two half-heights cancel.
                leftRewardImage.setPosition(
                        leftGoalButton.getX() + leftGoalButton.getWidth() / 2 - leftRewardImage.getWidth() / 2,
                        leftGoalButton.getY() + leftGoalButton.getHeight() / 2 - leftGoalButton.getHeight() / 2);
                leftGoalButton.clearActions();
                pulseActor(leftGoalButton, goal);
            } else {
                leftRewardImage.setPosition(
                        rightGoalButton.getX() + rightGoalButton.getWidth() / 2 - leftRewardImage.getWidth() / 2,
                        rightGoalButton.getY() + rightGoalButton.getHeight() / 2 - rightGoalButton.getHeight() / 2);
                rightGoalButton.clearActions();
                pulseActor(rightGoalButton, goal);
            }

            // The badge appears at once, waits 0.7 s, pops to 0.65 scale in 0.1 s, holds 1 s, then
            // drifts 80 down while fading over about 1.5 s. It ends invisible but at 0.65 scale,
            // and the next fadeIn(0) shows it again.
            leftRewardImage
                    .addAction(Actions.sequence(Actions.fadeIn(0), Actions.delay(0.7f),
                            Actions.scaleTo(0.65f, 0.65f, 0.1f, Easing.slide), Actions.delay(1),
                            Actions.parallel(
                                    Actions.moveBy(0, -80, 1.5f, Easing.fade),
                                    Actions.fadeOut(1.3f, Easing.fadeOut))));
        }

        // Same steps with the middle badge for a 2-point award, and below with the right badge for
        // 3 points.
        if (reward == 2) {
            middleRewardImage.setOrigin(Align.center);
            if (goal == 1) {
                middleRewardImage.setPosition(
                        leftGoalButton.getX() + leftGoalButton.getWidth() / 2 - middleRewardImage.getWidth() / 2,
                        leftGoalButton.getY() + leftGoalButton.getHeight() / 2 - leftGoalButton.getHeight() / 2);
                leftGoalButton.clearActions();
                pulseActor(leftGoalButton, goal);
            } else {
                middleRewardImage.setPosition(
                        rightGoalButton.getX() + rightGoalButton.getWidth() / 2 - middleRewardImage.getWidth() / 2,
                        rightGoalButton.getY() + rightGoalButton.getHeight() / 2 - rightGoalButton.getHeight() / 2);
                rightGoalButton.clearActions();
                pulseActor(rightGoalButton, goal);

            }

            middleRewardImage
                    .addAction(Actions.sequence(Actions.fadeIn(0), Actions.delay(0.7f),
                            Actions.scaleTo(0.65f, 0.65f, 0.1f, Easing.slide), Actions.delay(1),
                            Actions.parallel(
                                    Actions.moveBy(0, -80, 1.5f, Easing.fade),
                                    Actions.fadeOut(1.3f, Easing.fadeOut))));
        }

        if (reward == 3) {
            rightRewardImage.setOrigin(Align.center);
            if (goal == 1) {
                rightRewardImage.setPosition(
                        leftGoalButton.getX() + leftGoalButton.getWidth() / 2 - rightRewardImage.getWidth() / 2,
                        leftGoalButton.getY() + leftGoalButton.getHeight() / 2 - leftGoalButton.getHeight() / 2);
                leftGoalButton.clearActions();
                pulseActor(leftGoalButton, goal);
            } else {
                rightRewardImage.setPosition(
                        rightGoalButton.getX() + rightGoalButton.getWidth() / 2 - rightRewardImage.getWidth() / 2,
                        rightGoalButton.getY() + rightGoalButton.getHeight() / 2 - rightGoalButton.getHeight() / 2);
                rightGoalButton.clearActions();
                pulseActor(rightGoalButton, goal);

            }

            rightRewardImage
                    .addAction(Actions.sequence(Actions.fadeIn(0), Actions.delay(0.7f),
                            Actions.scaleTo(0.65f, 0.65f, 0.1f, Easing.slide), Actions.delay(1),
                            Actions.parallel(
                                    Actions.moveBy(0, -80, 1.5f, Easing.fade),
                                    Actions.fadeOut(1.3f, Easing.fadeOut))));
        }
    }

    /**
     * Rebuilds wordList for the next run and loads the letter after the front one into the button
     * waiting behind. Type 0 keeps alphabetical order: with 'g' in front, currentIndex is 6,
     * wordIndex becomes 7 and the back button shows 'h'. With 'z' in front, no later letter exists
     * and the back button is left alone. Any other type shuffles the order and moves the front
     * letter to position 0. It returns true in both branches, and callers use that as a go-ahead.
     */
    private boolean shuffleLetters(int type) {
        wordList.clear();

        if (type == 0) {
            for (int i = 0; i < alphabet.length; i++) {
                wordList.add(alphabet[i]);
            }

            // Array.indexOf with identity false compares with equals, so the front text is
            // lowercased first to match the lowercase alphabet entries.
            currentIndex = wordList.indexOf((letterButtonGroup.get(1))
                    .getText().toString().toLowerCase(), false);

            if (currentIndex < alphabet.length - 1) {
                wordIndex = currentIndex + 1;

                if (uppercase) {
                    letterButtonGroup.get(0).setText(wordList.get(currentIndex + 1).toUpperCase());
                } else {
                    letterButtonGroup.get(0).setText(wordList.get(currentIndex + 1).toLowerCase());
                }

            }
            return true;
        } else {
           // The array from shuffledIndices supplies the alphabet position for each slot of the
           // new order.
           int index[] = GameContext.UTILS.shuffledIndices(0, alphabet.length-1);

            for (int i = 0; i < alphabet.length; i++) {
                wordList.add(alphabet[index[i]]);
            }

            currentIndex = wordList.indexOf(((TextButton)letterButtonGroup.get(1))
                    .getText().toString().toLowerCase(), false);
            // Removing the front letter's own entry and reinserting it at 0 keeps 26 entries with
            // no duplicate. The inserted text keeps the button's current case; later comparisons
            // with it ignore case.
            wordList.removeIndex(currentIndex);
            wordList.insert(0, letterButtonGroup.get(1).getText().toString());
            
            // wordIndex is not set here. Callers reset it to 1, so the first advance in
            // playNextWord reads position 2.
            if (uppercase) {
                letterButtonGroup.get(0).setText(wordList.get(1).toUpperCase());
            } else {
                letterButtonGroup.get(0).setText(wordList.get(1).toLowerCase());
            }

        
        }

        return true;
    }

    /**
     * Closes any overlay or popup, tells the navigator, saves the settings, fades the screen out,
     * and then switches screen according to game.returnTarget().
     */
    private void exitToNextScreen() {
        if (game.hasOverlay()) {
            game.overlay().close();
        }

        if (game.hasPopup()) {
            game.popup().close();
        }
        
        navigator.onScreenExit();
    
            // When the panel is retracted it is hidden before the fade.
            if(speaking){
                scrollTable.addAction(Actions.hide());
            }

            // Fields sit at the indexes show() reads from settings(1): 0 speed (0 for 1x), 1 case,
            // 2 random, an empty field 3, 4 reading mode, then both bar totals and three zeros.
            game.progressStore().saveSettings(1,
            String.valueOf(currentSpeed == normalSpeed ? 0 : 1),
                        String.valueOf((uppercase ? 1 : 0)),
                        String.valueOf(randomMode),
                        String.valueOf(""),
                        String.valueOf(readingMode == 0 ? 0 : readingMode == 1? 1: 2),
                        String.valueOf(leftProgress),
                        String.valueOf(rightProgress),
                        String.valueOf(0),
                        String.valueOf(0),
                        String.valueOf(0));

        wordGroup.addAction(Actions.fadeOut(0.5f));

        // The screen switch runs only after the main stage's half-second fade; the letters on the
        // overlay stage fade at the same time.
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {

            @Override
            public void run() {

                // Target 0 returns to the lesson menu. Target 3 opens the level screen when sound
                // is enabled and the lesson menu otherwise. Target 1 shows an interstitial and
                // switches to the lesson menu in its callback.
                if (game.returnTarget() == 0) {
                    game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, purchaseManager), new LoadingDialog(game,
                            "Loading..", -1, true, navigator, purchaseManager));
                } else if (game.returnTarget() == 3) {

                    if (soundEnabled) {
                        game.getScreenManager().changeScreen(new LevelScreen(game, navigator, purchaseManager, GameContext.LEVEL_MODE),
                                new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
                    } else {
                        game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, purchaseManager), new LoadingDialog(game,
                                "Loading..", -1, true, navigator, purchaseManager));
                    }

                } else if (game.returnTarget() == 1) {
                    navigator.showInterstitial(new Runnable() {
                        public void run() {
                            game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, purchaseManager),
                                    new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
                        }
                    });

                }
            }

        })));

    }

    /**
     * Sets which settings buttons are usable and the mode button's icon. While playing, all four
     * settings buttons are disabled and the mode button shows pause; in idle, all four are enabled
     * and it shows play.
     */
    private void updateModeButtons() {
        if (state == playingState) {
            caseButton.setDisabled(true);
            speedButton.setDisabled(true);
            randomButton.setDisabled(true);
            readingModeButton.setDisabled(true);
            modeButton.setStyle(skin.pauseStyle());

        } else if (state == pausedState) {
            // Pausing re-enables case and speed only. Random keeps the disabled state set while
            // playing, and reading mode stays locked until the run ends.
            caseButton.setDisabled(false);
            speedButton.setDisabled(false);
            readingModeButton.setDisabled(true);
            modeButton.setStyle(skin.resumeStyle());

        } else {
            caseButton.setDisabled(false);
            speedButton.setDisabled(false);
            randomButton.setDisabled(false);
            readingModeButton.setDisabled(false);

            modeButton.setStyle(skin.playStyle());
        }
    }

    /**
     * Restyles the case button and re-cases the two big letter buttons to match uppercase. It
     * returns true, which the case listener uses to chain updateModeButtons.
     */
    private boolean updateCaseButtons() {
        if (uppercase) {
            caseButton.setStyle(skin.upperCaseStyle());
        } else {
            caseButton.setStyle(skin.lowerCaseStyle());
        }

        if (uppercase) {
            firstLetterButton.setText(firstLetterButton.getText().toString().toUpperCase());
            secondLetterButton.setText(secondLetterButton.getText().toString().toUpperCase());
        } else {
            firstLetterButton.setText(firstLetterButton.getText().toString().toLowerCase());
            secondLetterButton.setText(secondLetterButton.getText().toString().toLowerCase());
        }

        return true;
    }

    /**
     * Cycles readingMode 0, 1, 2 and back to 0. The bubble is shown after the change so it names
     * the new mode, and the button is restyled to match.
     */
    private void toggleReadingMode() {
        if (readingMode == 0) {
            readingMode = 1;
            showHintBubble(3);
            readingModeButton.setStyle(skin.readingModeStyle(1));

        } else if (readingMode == 1) {
            readingMode = 2;
            showHintBubble(3);
            readingModeButton.setStyle(skin.readingModeStyle(2));
        } else {
            readingMode = 0;
            showHintBubble(3);
            readingModeButton.setStyle(skin.readingModeStyle(0));
        }
    }

    /**
     * randomButton is created with the off style in show(), so calling this there brings it in
     * line with the restored randomMode.
     */
    private void updateRandomButton() {
        if (randomMode == 1) {
            randomButton.setStyle(skin.randomOnStyle());
        } else {
            randomButton.setStyle(skin.randomOffStyle());
        }
    }

    /**
     * Swaps between the 1.8 s and 0.8 s flight times; speed style 1 is the 1x icon and 2 the 2x
     * icon.
     */
    private void toggleSpeed() {
        if (currentSpeed == normalSpeed) {
            currentSpeed = fastSpeed;
            speedButton.setStyle(skin.speedStyle(2));
        } else {
            currentSpeed = normalSpeed;
            speedButton.setStyle(skin.speedStyle(1));
        }
    }

    /**
     * The two big letter buttons. Index 1 is the one in front and index 0 the one waiting behind
     * at 0.7 scale. Each swap reverses this array together with toFront() on wordGroup, so
     * wordGroup child 1 and letterButtonGroup.get(1) stay the same button.
     */
    private Array<TextButton> letterButtonGroup;

    /**
     * Disables or enables every grid button, switching between two tints. It returns true for use
     * in conditions.
     */
    private boolean setLettersDisabled(boolean val) {
        for (int i = 0; i < letterButtons.length; i++) {
            letterButtons[i].setDisabled(val);
            if (val) {
                letterButtons[i].setColor(ColorUtil.fromHex("aef5fc", 1.0f));
            } else {
                letterButtons[i].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
            }
        }

        return true;
    }

    /**
     * Marks grid button index as selected by disabling it and tinting it white, and re-enables
     * every other grid button with the normal tint. An index outside 0 to 25 leaves all of them
     * enabled.
     */
    private boolean highlightLetter(int index) {
        
        for (int i = 0; i < letterButtons.length; i++) {
           
            if (i == index) {
                letterButtons[index].setDisabled(true);
                letterButtons[i].setColor(Color.WHITE);
            } else {
                letterButtons[i].setDisabled(false);
                letterButtons[i].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
                
            }
        }

        return true;
    }

    /**
     * Sets selectedIndex to the alphabet position of letter, ignoring case; if nothing matches,
     * the previous value stays. The loop bound is the grid size, which equals the alphabet length.
     */
    private void findLetterIndex(String letter) {
        for (int i = 0; i < letterButtons.length; i++) {

            if (alphabet[i].equalsIgnoreCase(letter)) {
                selectedIndex = i;
                break;
            }
        }
    }

    // Picks the mouth shape the mascot shows for a letter's name or its phonic sound.
    private String phonemeFor(char letter, boolean longVowel) {
        // true is used with the phonic sound and false with the letter name (see playWordSound).
        // For 'b' this table gives "e" and the one below gives "i". A letter listed in neither
        // table falls to "e" in both.
        if (longVowel) {
            switch (letter) {
                case 'a':
                case 'h':
                case 'y':
                    return "a";
                case 'i':
                    return "i";
                case 'o':
                    return "o";
                case 'u':
                case 'f':
                case 'v':
                    return "u";
                case 'e':
                case 'b':
                case 'c':
                case 'd':
                case 'g':
                case 'p':
                case 't':
                case 'z':
                    return "e";
                case 'm':
                    return "m";
                case 'l':
                case 'n':
                    return "l";
                default:
                    return "e";
            }
        }

        // Letter-name mouths: 'r', 'h' and 'x' give "a"; the listed group gives "i"; 'o', 'u' and
        // 'm' have their own shapes.
        switch (letter) {
            case 'r':
            case 'h':
            case 'x':
                return "a";
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'g':
            case 'p':
            case 't':
            case 'v':
            case 'z':
                return "i";
            case 'o':
                return "o";
            case 'u':
                return "u";
            case 'm':
                return "m";
            default:
                return "e";
        }
    }

    /**
     * Builds the whole screen. It loads assets and blocks on them, restores progress and settings,
     * creates every actor with its listener, adds the actors to the two stages in drawing order,
     * installs input and starts the intro animations. Several blocks read the size or position of
     * actors created earlier, so their order matters.
     */
    @Override
    public void show() {
        game.assets.loadBackground();
        game.assets.loadBackButton();
        game.assets.loadGround();
        game.assets.loadFooter();
        game.assets.loadNumberBackdrop();
        game.assets.loadSceneBackdrop();
        game.assets.loadBackdrop();
        // finishLoading blocks until the queued assets are in memory, so the skin and sounds
        // fetched below are available.
        game.assets.manager.finishLoading();

        // The launch count is stored as a string; parseInt throws if it is not a number.
        timeLimit = GameContext.UTILS.timeLimitFor(Integer.parseInt(game.prefs.launchCount()));
     
        screenWidth = game.creditWidth();
        logoSize = game.creditHeight();
        
        // Both stages share the same world size. overlayStage is drawn on top and holds the
        // letters and the sound-timing actor.
        stage = new Stage(new ExtendViewport(game.worldWidth(), game.worldHeight()));
        overlayStage = new Stage(new ExtendViewport(game.worldWidth(), game.worldHeight()));
        started = true;
        
        // randomFlag comes from the language preference; the checked state of hintButton below
        // tests the same preference.
        randomFlag = Integer.parseInt(game.prefs.language());
        stageHeight = stage.getHeight();
        stageWidth = stage.getWidth();

        // Any value other than "0" shows the timer label.
        if (game.prefs.timerSetting().equalsIgnoreCase("0")) {
            showTimer = false;
        } else {
            showTimer = true;
        }

        goal = game.goal();

        // Progress is a '#'-separated string. Field 0 is skipped, and fields 1 and 2 hold the left
        // and right totals, so "1#30#0" gives 30 and 0.
        String[] progress = game.progressStore().progress().split("#");

        leftProgress = Integer.parseInt(progress[1]);
        rightProgress = Integer.parseInt(progress[2]);

        // Totals above the current goal are clamped to it: a stored 60 with a goal of 50 becomes
        // 50.
        if(leftProgress > game.goal()){
            leftProgress = game.goal();
            
        }

        if(rightProgress > game.goal()){
            rightProgress = game.goal();
            
        }

        logoImage = new Image(game.creditLogo());
        // Tapping the logo or the credit text opens a fixed external page through Gdx.net.openURI.
        logoImage.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                Gdx.net.openURI("https://twitter.com/exampledev");

                super.touchUp(event, x, y, pointer, button);

            }

        });

        creditLabel = new Label(game.creditText(), game.creditLabelStyle());
        creditLabel.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                Gdx.net.openURI("https://twitter.com/exampledev");

                super.touchUp(event, x, y, pointer, button);

            }

        });

        
        // When a banner exists and is shown, the logo and credit are sized to it. Banner pixels
        // are converted to stage units by dividing by pixels per unit: a 100-pixel banner on a
        // 1000-pixel-high window with a 500-unit stage gives 100 / 2 = 50 units.
        if (navigator.bannerWidth() != 0) {
            if (navigator.isBannerShown()) {
                logoImage.setSize(navigator.bannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()),
                        navigator.bannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()));

                
                // The credit's width is the banner width in stage units minus the logo, which is
                // square.
                creditLabel.setSize(
                        (navigator.bannerWidth() / (Gdx.graphics.getWidth() / stage.getWidth())
                                - (logoImage.getHeight())),
                        logoImage.getHeight());
                // Font scale is the combined width over screenWidth, so a row exactly screenWidth
                // wide keeps scale 1.
                creditLabel.setFontScale(((logoImage.getWidth() + creditLabel.getWidth()) / screenWidth),
                        (logoImage.getWidth() + creditLabel.getWidth()) / screenWidth);
            } else {
                // Without a shown banner, the logo uses logoSize and the credit fills the rest of
                // screenWidth, which makes the font scale exactly 1.
                logoImage.setSize(logoSize,
                        logoSize);

                
                creditLabel.setSize(
                        (screenWidth - logoSize),
                        logoSize);
                creditLabel.setFontScale(((logoImage.getWidth() + creditLabel.getWidth()) / screenWidth),
                        (logoImage.getWidth() + creditLabel.getWidth()) / screenWidth);
            }
        } else {
            logoImage.setSize(logoSize,
                    logoSize);

            
            creditLabel.setSize(
                    (screenWidth - logoSize),
                    logoSize);
            creditLabel.setFontScale(((logoImage.getWidth() + creditLabel.getWidth()) / screenWidth),
                    (logoImage.getWidth() + creditLabel.getWidth()) / screenWidth);
        }

        

        creditLabel.setWrap(true);

        creditLabel.setAlignment(Align.topLeft);
        // Centres logo plus credit horizontally at the top edge, with the credit to the logo's
        // right.
        logoImage.setPosition(
                stageWidth / 2 - (logoImage.getWidth() + creditLabel.getWidth()) / 2
                ,
                stageHeight - logoImage.getHeight());

        creditLabel.setPosition(logoImage.getX() + logoImage.getWidth(), logoImage.getY());

        // Both start hidden.
        logoImage.addAction(Actions.hide());
        creditLabel.addAction(Actions.hide());

   
        applyGameSettings();
      
        
        decimalFormat = new DecimalFormat("#.#");
        // Starts the time-limit clock that update() checks.
        lastTime = TimeUtils.nanoTime();

        // Six tints picked at random for the big letter buttons; the last two are equal.
        letterColors = new Color[6];
        letterColors[0] = ColorUtil.fromHex("F66262", 1f);
        letterColors[1] = ColorUtil.fromHex("F162F6", 1f);
        letterColors[2] = ColorUtil.fromHex("6270F6", 1f);
        letterColors[3] = ColorUtil.fromHex("3EDD0D", 1f);
        letterColors[4] = ColorUtil.fromHex("FEBA28", 1f);
        letterColors[5] = ColorUtil.fromHex("FEBA28", 1f);

        skin = new Skin2(game);

        

        // The two goal frames sit in the top-left corner, 16 below the top edge, with a 5-unit gap
        // between them.
        leftGoalImage = new Image(skin.goalFrame());
        leftGoalImage.setPosition(10, stageHeight - leftGoalImage.getHeight() - 16);

        rightGoalImage = new Image(skin.goalFrame());
        rightGoalImage.setPosition(leftGoalImage.getX() + leftGoalImage.getWidth() + 5,
                stageHeight - rightGoalImage.getHeight() - 16);

        // Goal buttons are drawn at 0.7 scale around their centre and start disabled. A full bar
        // enables them: here for restored totals, and in addProgress for new ones.
        leftGoalButton = new ImageButton(skin.leftGoalStyle());
        leftGoalButton.setPosition(leftGoalImage.getX() + leftGoalImage.getWidth() / 2 - leftGoalButton.getWidth() / 2,
                leftGoalImage.getY() + 12);
        leftGoalButton.setScale(0.7f);
        leftGoalButton.setTransform(true);
        leftGoalButton.setOrigin(Align.center);
        leftGoalButton.setDisabled(true);

        if (leftProgress >= goal) {
            leftGoalButton.setDisabled(false);
        }

        rightGoalButton = new ImageButton(skin.rightGoalStyle());
        rightGoalButton.setPosition(
                rightGoalImage.getX() + rightGoalImage.getWidth() / 2 - rightGoalButton.getWidth() / 2,
                rightGoalImage.getY() + 12);
        rightGoalButton.setScale(0.7f);
        rightGoalButton.setTransform(true);
        rightGoalButton.setOrigin(Align.center);
        rightGoalButton.setDisabled(true);

        if (rightProgress >= goal) {
            rightGoalButton.setDisabled(false);
        }

        // Scale 0 keeps the celebration image invisible until pulseActor spins it.
        celebrationImage = new Image(skin.celebration());
        celebrationImage.setPosition(leftGoalButton.getX(), leftGoalButton.getY());
        celebrationImage.setScale(0);
        celebrationImage.setOrigin(Align.center);

        // Count labels read "points/goal" and are centred 15 below their frames.
        leftCountLabel = new Label(String.valueOf(leftProgress) + "/" + goal, skin.countLabelStyle());
        leftCountLabel.setPosition(leftGoalImage.getX() + leftGoalImage.getWidth() / 2 - leftCountLabel.getWidth() / 2,
                leftGoalImage.getY() - 15);

        rightCountLabel = new Label(rightProgress + "/" + goal, skin.countLabelStyle());
        rightCountLabel.setPosition(
                rightGoalImage.getX() + rightGoalImage.getWidth() / 2 - rightCountLabel.getWidth() / 2,
                rightGoalImage.getY() - 15);

        // The track is 60% of the frame width and 12 high. The fill sits one unit inside it and
        // uses the same width formula as addProgress.
        leftProgressTrack = new Image(skin.progressTrack());
        leftProgressTrack.setSize(leftGoalImage.getWidth() * 0.6f, 12);
        leftProgressTrack.setPosition(
                leftGoalImage.getX() + leftGoalImage.getWidth() / 2 - leftProgressTrack.getWidth() / 2,
                leftGoalImage.getY() + 10);
        
        leftProgressFill = new Image(skin.progressFill());
        leftProgressFill.setColor(Color.RED);
        leftProgressFill.setSize((leftProgressTrack.getWidth() - 2) * ((float) leftProgress / goal),
                leftProgressTrack.getHeight() - 2);
        leftProgressFill.setPosition(leftProgressTrack.getX() + 1,
                leftProgressTrack.getY() + 1);

        rightProgressTrack = new Image(skin.progressTrack());
        rightProgressTrack.setSize(rightGoalImage.getWidth() * 0.6f, 12);
        rightProgressTrack
                .setPosition(rightGoalImage.getX() + rightGoalImage.getWidth() / 2 - rightProgressTrack.getWidth() / 2,
                        rightGoalImage.getY() + 10);

        rightProgressFill = new Image(skin.progressFill());
        rightProgressFill.setColor(Color.RED);
        rightProgressFill.setSize((rightProgressTrack.getWidth() - 2) * ((float) rightProgress / goal),
                rightProgressTrack.getHeight() - 2);
        rightProgressFill.setPosition(rightProgressTrack.getX() + 1,
                rightProgressTrack.getY() + 1);

        // Badges start at scale 0 over the left goal button; animateReward repositions them before
        // each use.
        leftRewardImage = new Image(skin.onePointBadge());

        leftRewardImage.setOrigin(Align.center);
        leftRewardImage.setPosition(leftGoalButton.getX() + leftGoalButton.getWidth() / 2 - leftRewardImage.getWidth() / 2,
                leftGoalButton.getY() + leftGoalButton.getHeight() - leftRewardImage.getHeight() / 2);
        leftRewardImage.setScale(0);

        middleRewardImage = new Image(skin.twoPointBadge());

        middleRewardImage.setOrigin(Align.center);
        middleRewardImage.setPosition(leftGoalButton.getX() + leftGoalButton.getWidth() / 2 - middleRewardImage.getWidth() / 2,
                leftGoalButton.getY() + leftGoalButton.getHeight() - middleRewardImage.getHeight() / 2);
        middleRewardImage.setScale(0);

        rightRewardImage = new Image(skin.threePointBadge());

        rightRewardImage.setOrigin(Align.center);
        rightRewardImage.setPosition(leftGoalButton.getX() + leftGoalButton.getWidth() / 2 - rightRewardImage.getWidth() / 2,
                leftGoalButton.getY() + leftGoalButton.getHeight() - rightRewardImage.getHeight() / 2);
        rightRewardImage.setScale(0);

        // Sounds come from the asset manager under fixed keys, loaded by the finishLoading call
        // above.
        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND,
                Sound.class);

        correctSound = game.assets.manager.get(AssetKeys.CORRECT_SOUND,
                Sound.class);

        phonicsHintSound = game.assets.manager.get(AssetKeys.PROMPT_SOUND,
                Sound.class);

        celebrationSound = game.assets.manager.get(AssetKeys.CELEBRATION_SOUND,
                Sound.class);

        // Settings slot 1 fields: 0 speed, 1 case, 2 random, 4 reading mode; exitToNextScreen
        // writes them at the same positions. Any value other than "0" in fields 0 to 2 means on.
        String[] setting = game.progressStore().settings(1).split("#");          

        if(setting[0].equalsIgnoreCase("0")){
            currentSpeed = normalSpeed;
        }else{
            currentSpeed = fastSpeed;
        }

        if(setting[1].equalsIgnoreCase("0")){
            uppercase = false;
        }else{
            uppercase = true;
        }

        if(setting[2].equalsIgnoreCase("0")){
            randomMode = 0;
        }else{
            randomMode = 1;
        }

        // Field 4 accepts "0" and "1"; anything else means mode 2.
        if(setting[4].equalsIgnoreCase("0")){
            readingMode = 0;
        }else if(setting[4].equalsIgnoreCase("1")){
            readingMode = 1;
        }else {
            readingMode = 2;
        }



        wordList = new Array<String>();

        // The mascot's frames are created here and disposed in dispose().
        mascotView_frames = new AnimationFrames(game);
        mascotView = new MascotActor(mascotView_frames.frames());
        mascotView.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // startButton wears the stop style and acts as Stop; modeButton cycles play, pause and
        // resume. The horizontal group lays the two side by side.
        startButton = new ImageButton(skin.stopStyle());
        modeButton = new ImageButton(skin.playStyle());

        buttonRow = new HorizontalGroup();

        buttonRow.addActor(startButton);
        buttonRow.addActor(modeButton);


        // Stop: ends a running or paused run and returns to idle, finishing a letter swap first if
        // the front letter was already voiced.
        startButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                clickSound.play();

                // Acts only when a run is active or paused; in idle the tap just plays the click.
                if (state != idleState && !startButton.isDisabled() && !exiting) {
                    modeButton.setStyle(skin.pauseStyle());
                    // Both buttons stay disabled until the reset completes, so a second stop or a
                    // new play cannot start midway.
                    modeButton.setDisabled(true);
                    startButton.setDisabled(true);

                    firstLetterButton.clearActions();
                    secondLetterButton.clearActions();
                    // Unpausing first lets the overlay stage act again, so the fly-off below runs
                    // even when Stop is pressed during a pause.
                    paused = false;
                    mascotView.setAnimation(MascotActor.STATE_IDLE, 1);
                    // Clearing idleActor cancels any pending sound or mouth step from
                    // playWordSound.
                    idleActor.clearActions();
                    busy = false;
                    // The front letter flies off and the waiting letter comes forward, the same
                    // swap playNextWord performs, before the buttons unlock currentSpeed seconds
                    // later.
                    if (waitingForAnswer) {
                        wordGroup.getChildren().get(1).addAction(
                                Actions.sequence(
                                        Actions.moveTo(wordGroup.getChildren().get(1).getX(),
                                                stage.getHeight(),
                                                currentSpeed, Easing.fly),
                                        Actions.run(new Runnable() {

                                            public void run() {
                                                wordGroup.getChildren().get(0).addAction(Actions.scaleTo(1f,
                                                        1f,
                                                        0.3f, Easing.fly));
                                                // toFront makes the waiting letter child 1, and
                                                // reversing letterButtonGroup keeps index 1 pointing
                                                // at it.
                                                wordGroup.getChildren().get(0).toFront();
                                                letterButtonGroup.reverse();
                                                // Child 0 is now the letter that just flew off; it
                                                // returns to the centre at 0.7 scale behind the new
                                                // front.
                                                wordGroup.getChildren().get(0).setPosition(
                                                        stage.getWidth() / 2 - firstLetterButton.getWidth() /
                                                                2,
                                                        stage.getHeight() / 2 - firstLetterButton.getHeight() /
                                                                2 + 40);
                                                wordGroup.getChildren().get(0).setScale(0.7f);

                                                // Sounds for the new front letter are fetched by
                                                // path: the sound folder, then abc or phonics, the
                                                // letter, and the extension. The phonics sound is
                                                // looked up only when the text does not start with a
                                                // digit.
                                                currentLetter = letterButtonGroup.get(1)
                                                        .getText().toString().toLowerCase();

                                                
                                                letterSound = null;
                                                letterSound = game.assets.manager
                                                        .get(game.getSoundFolder() + "/abc/" +
                                                                currentLetter + game.getSoundExtension(),
                                                                Sound.class);

                                                phonicsSound = null;
                                                if (!Character
                                                        .isDigit(letterButtonGroup.get(1).getText().charAt(0))) {
                                                    phonicsSound = game.assets.manager
                                                            .get(game.getSoundFolder() + "/phonics/" +
                                                                    currentLetter + game.getSoundExtension(),
                                                                    Sound.class);
                                                }

                                                // The new front letter gets a ProgressClickListener,
                                                // so taps in idle replay it.
                                                wordGroup.getChildren().get(1).addListener(new ProgressClickListener());

                                            }

                                        }),
                                        Actions.delay(
                                                currentSpeed),
                                        Actions.run(new Runnable() {

                                            public void run() {

                                                modeButton.setStyle(skin.playStyle());
                                                modeButton.setDisabled(false);
                                                startButton.setDisabled(false);

                                                // With 'z' in front, the waiting letter is reset to
                                                // 'a'.
                                                if (letterButtonGroup.get(1)
                                                        .getText().toString()
                                                        .equalsIgnoreCase("z")) {
                                                    letterButtonGroup.get(0).setText("a");
                                                }
                                                // This step runs after the synchronous reset below
                                                // has already set state to idle, so the buttons come
                                                // out in their idle form.
                                                updateModeButtons();
                                                findLetterIndex(letterButtonGroup.get(1)
                                                        .getText().toString().toLowerCase());
                                                highlightLetter(selectedIndex);

                                            }
                                        })

                                        ));
                    } else {
                        // Nothing has been voiced yet, so the reset happens at once: the buttons
                        // unlock, the grid is re-enabled and the front letter is highlighted.
                        modeButton.setStyle(skin.playStyle());
                        modeButton.setDisabled(false);
                        startButton.setDisabled(false);

                        state = idleState;

                        if (letterButtonGroup.get(1)
                                .getText().toString()
                                .equalsIgnoreCase("z")) {
                            letterButtonGroup
                                    .get(0).setText("a");
                        }
                        updateModeButtons();
                        setLettersDisabled(false);
                        findLetterIndex(letterButtonGroup.get(1)
                                .getText().toString().toLowerCase());
                        highlightLetter(selectedIndex);
                    }

                    // Shared reset: idle state, the next advance reads position 2, the paused
                    // label fades out, and the reward counter starts over.
                    state = idleState;
                    wordIndex = 1;
                    showPausedLabel(false);
                    wordsCompleted = 0;
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });


        // Play, pause and resume share this button; the branch depends on state.
        modeButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                clickSound.play();

                if (!modeButton.isDisabled() && !exiting) {
                    // Pause: the flag freezes the overlay stage in render(), so the flying letter
                    // and pending sounds stop where they are.
                    if (state == playingState) {
                        paused = true;
                        state = pausedState;

                        showPausedLabel(true);

                        mascotView.setAnimation(MascotActor.STATE_IDLE, 1);

                        updateModeButtons();

                    } else if (state == pausedState) {
                        // Resume: the talking animation variant follows the speed, 0 for 1x and 1
                        // for 2x.
                        paused = false;
                        state = playingState;
                        showPausedLabel(false);
                        mascotView.setAnimation(MascotActor.STATE_TALK,
                                currentSpeed == normalSpeed ? 0 : 1);

                        updateModeButtons();

                    } else {
                        // Starting from idle: cancels any pending tap sound and clears busy first.
                        idleActor.clearActions();
                        busy = false;
                        // In order mode with 'z' already in front there is nothing to advance to,
                        // so the letter is only voiced and the screen stays idle.
                        if (randomMode == 0 && letterButtonGroup.get(1)
                                .getText().toString()
                                .equalsIgnoreCase("z")) {
                            playWordSound();
                        } else {
                            paused = false;
                            state = playingState;
                            showPausedLabel(false);
                            mascotView.setAnimation(MascotActor.STATE_TALK,
                                    currentSpeed == normalSpeed ? 0 : 1);

                            updateModeButtons();
                            // The grid is locked for the run; the stop and finish paths unlock it
                            // with setLettersDisabled(false).
                            setLettersDisabled(true);
                            // shuffleLetters builds the order from the current front letter, so a
                            // letter picked in the grid sets where the run starts.
                            if (shuffleLetters(randomMode)) {
                                mascotView.clearActions();

                                playNextWord();
                            }
                        }

                    }

                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });




        // The case, speed and random buttons are created rotated -90 degrees at 0.95 scale and
        // stacked on the menu button; toggleMenu turns them upright and spreads them out.
        if (uppercase) {
            caseButton = new ImageButton(skin.upperCaseStyle());
        } else {
            caseButton = new ImageButton(skin.lowerCaseStyle());
        }
        caseButton.setTransform(true);
        caseButton.setOrigin(Align.center);
        caseButton.rotateBy(-90);
        caseButton.setScale(0.95f);
        caseButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Settings change only outside a run. While paused, case and speed also respond,
                // since they check state and their disabled flag.
                if (state != playingState) {
                    if (!caseButton.isDisabled() && !exiting) {
                        clickSound.play();

                        if (uppercase) {
                            uppercase = false;
                        } else {
                            uppercase = true;
                        }

                        if (updateCaseButtons()) {
                            updateModeButtons();
                        }
                        showHintBubble(2);
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }

                }

                super.touchUp(event, x, y, pointer, button);
            }
        });

        if (currentSpeed == normalSpeed) {
            speedButton = new ImageButton(skin.speedStyle(1));
        } else {
            speedButton = new ImageButton(skin.speedStyle(2));
        }

        speedButton.setTransform(true);
        speedButton.setOrigin(Align.center);
        speedButton.rotateBy(-90);
        speedButton.setScale(0.95f);
        speedButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (state != playingState) {
                    if (!speedButton.isDisabled() && !exiting) {
                        toggleSpeed();
                        showHintBubble(1);
                        clickSound.play();
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }

                }

                super.touchUp(event, x, y, pointer, button);
            }
        });

        randomButton = new ImageButton(skin.randomOffStyle());
        randomButton.setTransform(true);
        randomButton.setOrigin(Align.center);
        randomButton.rotateBy(-90);
        randomButton.setScale(0.95f);

        randomButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (state != playingState) {
                    if (!randomButton.isDisabled() && !exiting) {
                        if (randomMode == 0) {
                            randomMode = 1;
                        } else {
                            randomMode = 0;
                        }
                        updateRandomButton();
                        showHintBubble(0);
                        clickSound.play();
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }

                }

                super.touchUp(event, x, y, pointer, button);
            }
        });

        updateRandomButton();

        menuButton = new ImageButton(skin.menuStyle());
        menuButton.setTransform(true);
        menuButton.setOrigin(Align.center);

        // The menu button disables itself until toggleMenu's slide ends, which blocks a second
        // toggle mid-animation.
        menuButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (!menuButton.isDisabled() && !exiting) {
                    menuButton.setDisabled(true);
                    clickSound.play();
                    toggleMenu();
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });

        // All four start at the same spot near the bottom-right corner, 30 in from the edge and 20
        // up.
        menuButton.setPosition(stage.getWidth() - menuButton.getWidth() - 30, 20);
        caseButton.setPosition(stage.getWidth() - caseButton.getWidth() - 30, 20);
        speedButton.setPosition(stage.getWidth() - speedButton.getWidth() - 30, 20);
        randomButton.setPosition(stage.getWidth() - randomButton.getWidth() - 30, 20);

        if (readingMode == 0) {
            readingModeButton = new ImageButton(skin.readingModeStyle(0));
        } else if (readingMode == 1){
            readingModeButton = new ImageButton(skin.readingModeStyle(1));
        }else{
            readingModeButton = new ImageButton(skin.readingModeStyle(2));
        }

        readingModeButton.setOrigin(Align.center);
        readingModeButton.setTransform(true);

        // touchDown hands every press to ClickListener; touchUp checks inputLocked, the disabled
        // flag and exiting before acting.
        readingModeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!inputLocked) {
                    if (!readingModeButton.isDisabled()) {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (!inputLocked) {
                    if (!readingModeButton.isDisabled() && !exiting) {
                        clickSound.play();
                        // The button squashes to 0.85 and bounces back over 0.7 s; the mode
                        // changes only when the bounce ends.
                        readingModeButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f),
                                Actions.scaleTo(1, 1, 0.7f, Easing.pop), Actions.run(new Runnable() {

                                    public void run() {
                                        toggleReadingMode();
                                    }
                                })));

                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }

                }

                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Centres the stop and mode buttons 50 units above the bottom.
        buttonRow.setPosition(stage.getWidth() / 2 - (startButton.getWidth() + modeButton.getWidth()) / 2,
                50);

        // Hint bubbles begin hidden and semi-transparent; showHintBubble sets their text and
        // position each time it runs.
        randomHintLabel = new TextButton(randomFlag == 0 ? "Rawak ON" : "Random ON", skin.hintLabelStyle());
        

        randomHintLabel.setPosition(
                randomButton.getX() - 30 - randomButton.getWidth() * 3 * 1 + randomButton.getWidth() / 2
                        - randomHintLabel.getWidth() / 2,
                randomButton.getY() + randomButton.getHeight());
        randomHintLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        randomHintLabel.addAction(Actions.hide());

        speedHintLabel = new TextButton("Speed 1x", skin.hintLabelStyle());
        

        speedHintLabel.setPosition(speedButton.getX() - 20 - speedButton.getWidth() * 2 * 1 + speedButton.getWidth() / 2
                - speedHintLabel.getWidth() / 2,
                speedButton.getY() + speedButton.getHeight());
        speedHintLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        speedHintLabel.addAction(Actions.hide());

        capHintLabel = new TextButton("Cap ON", skin.hintLabelStyle());
        

        capHintLabel.setPosition(caseButton.getX() - 10 - caseButton.getWidth() * 1 + caseButton.getWidth() / 2
                - capHintLabel.getWidth() / 2,
                caseButton.getY() + caseButton.getHeight());
        capHintLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        capHintLabel.addAction(Actions.hide());

        readingModeHintLabel = new TextButton("Letter Name", skin.hintLabelStyle());
        

        readingModeHintLabel
                .setPosition(
                        readingModeButton.getX() + readingModeButton.getWidth() / 2
                                - readingModeHintLabel.getWidth() / 2,
                        readingModeButton.getY() + readingModeButton.getHeight());
        readingModeHintLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        readingModeHintLabel.addAction(Actions.hide());

        pausedLabel = new TextButton(" Paused ", skin.pausedLabelStyle());
        
        // The paused label is centred at the button row's X plus the mode button's width, just
        // above the row.
        pausedLabel
        .setPosition(
                buttonRow.getX() + modeButton.getWidth() - pausedLabel.getWidth() / 2,
                buttonRow.getY() + pausedLabel.getHeight());
        

        pausedLabel.setColor(new Color(ColorUtil.fromHex("f56f6f", 0.8f)));
        // It starts at alpha 0 rather than hidden, because showPausedLabel animates only alpha.
        pausedLabel.addAction(Actions.alpha(0));

        // A floater animation scaled 4x starts at the right edge, 96 units up; update() drifts it
        // left.
        animatedImage = new AnimatedImage(skin.floaterFrames(), 1f);
        animatedImage.setScale(4f);
        animatedImage.setPosition(stageWidth, 96);

        // Bottom-up layout: the footer at y 0, the scrolling ground on top of it, and the ground
        // image above that. The background starts at the ground image's height and fills the rest;
        // it is added to the stage first, so the ground draws over it.
        footerImage = new Image(skin.footer());
        footerImage.setSize(stage.getWidth(), footerImage.getHeight());
        footerImage.setPosition(0, 0);

        scrollingGround = new ScrollingGround(skin.groundFrames(), 1f);
        scrollingGround.setSize(stageWidth, scrollingGround.getHeight());
        scrollingGround.setPosition(0, footerImage.getY()+footerImage.getHeight());

        groundImage = new Image(skin.ground());
        groundImage.setSize(stage.getWidth(), groundImage.getHeight());
        groundImage.setPosition(0, scrollingGround.getY() + scrollingGround.getHeight());

        backgroundImage = new Image(skin.background());
        backgroundImage.setSize(stage.getWidth(),
                stage.getHeight() - footerImage.getHeight() - scrollingGround.getHeight());
        backgroundImage.setPosition(0,scrollingGround.getY() + scrollingGround.getHeight());
        
        // Default sounds for 'a', the first front letter.
        letterSound = game.assets.manager
                .get(game.getSoundFolder() + "/abc/" + "a" +
                        game.getSoundExtension(),
                        Sound.class);

        phonicsSound = game.assets.manager
                .get(game.getSoundFolder() + "/phonics/" + "a" +
                        game.getSoundExtension(),
                        Sound.class);

        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }
        };

        inputMultiplexer = new InputMultiplexer();

        backButton = new ImageButton(skin.backStyle());
        backButton.setOrigin(Align.center);
        backButton.setTransform(true);
        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer counts, and canTap blocks repeats; the exit runs after
                // the 0.7 s bounce.
                if (pointer <= 0 && canTap) {
                    canTap = false;
                    clickSound.play();
                    backButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f),
                            Actions.scaleTo(1, 1, 0.7f, Easing.pop), Actions.run(new Runnable() {

                                public void run() {
                                    exitToNextScreen();

                                }
                            })));
                    return super.touchDown(event, x, y, pointer, button);
                }

                return super.touchDown(event, x, y, pointer, button);
            }

        });
        backButton.setPosition(20, 20);

        // hintButton waits behind the back button at scale 0 until showIntroMascot raises it.
        hintButton = new ImageButton(skin.hintButtonStyle());
        hintButton.setPosition(backButton.getX() + backButton.getWidth() / 2 - hintButton.getWidth() / 2,
                backButton.getY() + backButton.getHeight() / 2 - hintButton.getHeight() / 2);
        hintButton.setScale(0);
        hintButton.setTransform(true);
        hintButton.setOrigin(Align.center);

        // Its checked state follows the language preference, and "0" checks it; the button stays
        // disabled throughout.
        if (game.prefs.language().equalsIgnoreCase("0")) {
            hintButton.setChecked(true);
        } else {
            hintButton.setChecked(false);
        }

        hintButton.setDisabled(true);

        // The reading-mode button sits 20 to the right of the back button.
        readingModeButton.setPosition(backButton.getX() + backButton.getWidth() + 20,
                backButton.getY());

        mascotView.setPosition(30, backButton.getY() + backButton.getHeight() - 40);

        titleButton = new TextButton("", skin.titleStyle());
        titleButton.getLabelCell().padBottom(10);
        titleButton.getLabel().setColor(lightColor);
        purchaseManager.inventory().owns(game.premiumSku());
        titleButton.setSize(game.isLargeScreen() ? 200 : 185, 80);
        
      
        if(purchaseManager.inventory().owns(game.premiumSku())){
            titleButton.setHeight(80);
        }

       
        titleButton.getLabelCell().padTop(titleButton.getHeight());
        // The title sits in the top-right corner, inset by 30 or 20 depending on screen size and
        // by game.rightInset().
        titleButton.setPosition(
                stage.getWidth() - titleButton.getWidth() - (game.isLargeScreen() ? 30
                        : 20) - game.rightInset(),
                stageHeight - titleButton.getHeight());

        scrollTable = new Table();

        scrollTable.setBackground(new NinePatchDrawable(skin.panelPatch()));

        scrollTable.setWidth(titleButton.getWidth());
        // The panel matches the title's width, and its height is exactly the gap between the top
        // of the menu button and the bottom of the title.
        scrollTable.setHeight(
                stageHeight - titleButton.getHeight() - menuButton.getY() - menuButton.getHeight());
        scrollTable.top();
        scrollTable.padTop(0);

        // It starts with its bottom at the title's bottom, so it sits above the title and mostly
        // off screen. The slide at the end of show() lowers it by its height minus 20, leaving its
        // top 20 above the title's bottom, under the title, which is added later.
        scrollTable.setPosition(titleButton.getX(),
                titleButton.getY());

        // The toggle sits at the title's right edge, 10 in. During togglePanel's animation it is
        // disabled and canTap stays cleared.
        panelToggleButton = new ImageButton(skin.collapseStyle());
        panelToggleButton.setPosition(titleButton.getX() + titleButton.getWidth()
                - panelToggleButton.getWidth() - 10,
                titleButton.getY()
                        + 10);
        panelToggleButton.setScale(1);
        panelToggleButton.setOrigin(Align.center);
        panelToggleButton.setTransform(true);
        panelToggleButton.getImage().setColor(lightColor);

        panelToggleButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if(!inputLocked && canTap){
                    if (!panelToggleButton.isDisabled() && !exiting) {
                        canTap = false;
                        clickSound.play();
                        togglePanel();
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }
                }

                

                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The front letter starts as 'a' with the tap listener. The one behind starts as 'b' at
        // 0.7 scale in the same spot, both centred 40 above the middle of the stage using
        // firstLetterButton's size.
        firstLetterButton = new TextButton(
                uppercase ? alphabet[0].toUpperCase() : alphabet[0].toLowerCase(), skin.letterStyle());
        firstLetterButton.setOrigin(Align.center);
        firstLetterButton.setTransform(true);
        firstLetterButton.addListener(new ProgressClickListener());

        firstLetterButton.getLabelCell().padBottom(30);
        firstLetterButton.setColor(letterColors[GameContext.UTILS.nextInt(0, letterColors.length)]);
        firstLetterButton.setPosition(stage.getWidth() / 2 - firstLetterButton.getWidth() / 2,
                stage.getHeight() / 2 - firstLetterButton.getHeight() / 2 + 40);

        secondLetterButton = new TextButton(
                uppercase ? alphabet[1].toUpperCase() : alphabet[1].toLowerCase(), skin.letterStyle());
        secondLetterButton.setOrigin(Align.center);
        secondLetterButton.setTransform(true);
        secondLetterButton.getLabelCell().padBottom(30);
        secondLetterButton.setColor(letterColors[GameContext.UTILS.nextInt(0, letterColors.length)]);
        secondLetterButton.setPosition(stage.getWidth() / 2 - firstLetterButton.getWidth() / 2,
                stage.getHeight() / 2 - firstLetterButton.getHeight() / 2 + 40);
        secondLetterButton.setScale(0.7f);

        // Both collections receive the waiting letter first, so child 1 and index 1 name the front
        // letter from the start.
        letterButtonGroup = new Array<TextButton>();
        letterButtonGroup.add(secondLetterButton);
        letterButtonGroup.add(firstLetterButton);

        wordGroup = new Group();
        wordGroup.addActor(secondLetterButton);
        wordGroup.addActor(firstLetterButton);

        // Builds a random first order and loads the letter behind; the order is rebuilt when a run
        // starts.
        shuffleLetters(1);

        // Three translucent clouds just above the ground, at the left edge, the centre and the
        // right edge; the first and third share one texture.
        cloudImage1 = new Image(skin.clouds()[0]);

        

        cloudImage2 = new Image(skin.clouds()[1]);

        
        cloudImage3 = new Image(skin.clouds()[0]);

        cloudImage1.setPosition(0,
                groundImage.getY() + groundImage.getHeight() - cloudImage1.getHeight() / 2);
        cloudImage2.setPosition(stageWidth / 2 - cloudImage2.getWidth() / 2,
                groundImage.getY() + groundImage.getHeight() - cloudImage1.getHeight() / 2);
        cloudImage3.setPosition(stageWidth - cloudImage3.getWidth(),
                groundImage.getY() + groundImage.getHeight() - cloudImage1.getHeight() / 2);

        cloudImage1.setColor(new Color(1, 1, 1, 0.4f));
        cloudImage2.setColor(new Color(1, 1, 1, 0.4f));
        cloudImage3.setColor(new Color(1, 1, 1, 0.4f));

        effectGroup = new Group();

        overlayGroup = new Group();
        overlayGroup.setPosition(0, 00);

        timerLabel = game.timerLabel();

        // Actors draw in the order they are added: scenery, clouds and floater first, then the
        // mascot and buttons, then the panel, title and goal display, with the badges last.
        stage.addActor(backgroundImage);
        stage.addActor(groundImage);
        stage.addActor(footerImage);
        stage.addActor(scrollingGround);
        
        stage.addActor(cloudImage1);
        stage.addActor(cloudImage2);
        stage.addActor(cloudImage3);
        stage.addActor(animatedImage);

        // The letters and idleActor go on overlayStage, so they stop with the pause flag and draw
        // above the main stage.
        overlayStage.addActor(wordGroup);
        overlayStage.addActor(idleActor);
        stage.addActor(mascotView);

        stage.addActor(hintButton);

        stage.addActor(effectGroup);
        stage.addActor(backButton);
        stage.addActor(readingModeButton);

        stage.addActor(caseButton);
        stage.addActor(speedButton);
        stage.addActor(randomButton);

        stage.addActor(menuButton);

        stage.addActor(randomHintLabel);
        stage.addActor(speedHintLabel);
        stage.addActor(capHintLabel);
        stage.addActor(readingModeHintLabel);

        stage.addActor(pausedLabel);

        stage.addActor(scrollTable);

        stage.addActor(titleButton);
        stage.addActor(panelToggleButton);

        stage.addActor(buttonRow);

        stage.addActor(leftProgressTrack);
        stage.addActor(rightProgressTrack);
        stage.addActor(leftProgressFill);
        stage.addActor(rightProgressFill);
        stage.addActor(leftGoalImage);
        stage.addActor(rightGoalImage);

        stage.addActor(celebrationImage);

        stage.addActor(leftGoalButton);
        stage.addActor(rightGoalButton);

        stage.addActor(leftCountLabel);
        stage.addActor(rightCountLabel);

        stage.addActor(leftRewardImage);
        stage.addActor(middleRewardImage);
        stage.addActor(rightRewardImage);

        overlayStage.addActor(overlayGroup);

        overlayGroup.addActor(game.overlayActor());

        purchaseManager.inventory().owns(game.premiumSku());

        if (showTimer) {
            stage.addActor(timerLabel);
        }

        letterButtons = new TextButton[alphabet.length];

        // The letter grid of the panel, filled below.
        gridTable = new Table();
        gridTable.padTop(10);

        letterButtons = new TextButton[alphabet.length];

        buttonSize = 60;

        int count = 0;
            for (int i = 0; i < alphabet.length; i++) {
                letterButtons[i] = new TextButton(
                        (alphabet[i]), skin.gridLetterStyle(game.isLargeScreen(),true));
            
                if(uppercase){
                    letterButtons[i].setText(alphabet[i].toUpperCase());    
                }else{
                    letterButtons[i].setText(alphabet[i].toLowerCase());
                }

                // Removing the button's own listeners leaves LetterClickListener as the only
                // handler for taps.
                letterButtons[i].clearListeners();
                letterButtons[i].setTransform(true);
                letterButtons[i].setOrigin(Align.center);
                letterButtons[i].setSize(buttonSize, buttonSize);
                letterButtons[i].addListener(new LetterClickListener(i));
                letterButtons[i].setColor(ColorUtil.fromHex("59ecfb", 1.0f));

                // Both branches add the same sized cell. After every second cell a new row starts,
                // giving 13 rows of two.
                if(i%2== 0){
                    gridTable.add(letterButtons[i]).space(5).width(buttonSize).height(buttonSize).padRight(0);
                }else{
                    gridTable.add(letterButtons[i]).space(5).width(buttonSize).height(buttonSize);
                }
                
                count++;

                if (count == 2) {
                    gridTable.padRight(0).row();
                    count = 0;
                }
            }

        // The grid scrolls inside the panel with flick scrolling. Turning off touch-focus
        // cancelling lets a pressed letter keep its touch when a drag begins.
        letterScrollPane = new ScrollPane(gridTable, skin.scrollPaneStyle());
        letterScrollPane.setFlickScroll(true);
        letterScrollPane.setCancelTouchFocus(false);
        letterScrollPane.setSmoothScrolling(true);
        letterScrollPane.setFadeScrollBars(false);
        // The scroll bar sits on the right with none at the bottom; the knob and track drawables
        // come from the shared UI skin by name.
        letterScrollPane.setScrollBarPositions(false, true);
        letterScrollPane.setVariableSizeKnobs(false);
        letterScrollPane.getStyle().vScrollKnob = game.uiSkin()
                .getDrawable("knobPinkRounded4");
        letterScrollPane.getStyle().vScroll = game.uiSkin()
                .getDrawable("blank");

        // The pane fills the panel's width and its height minus 35, with 20 padding above and
        // below.
        scrollTable.add(letterScrollPane).width(scrollTable.getWidth() - 0).height(scrollTable.getHeight() - 35)
                .padTop(20).padBottom(20).padLeft(0);

        // Input is cleared before the multiplexer is rebuilt. The stage gets events first, then
        // overlayStage, then keyListener. Catching the back key keeps the platform from handling
        // it.
        Gdx.input.setInputProcessor(null);

        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(overlayStage);
        inputMultiplexer.addProcessor(keyListener);

        Gdx.input.setInputProcessor(inputMultiplexer);

        Gdx.input.setCatchBackKey(true);

        // The main stage fades in over 0.4 s, and ten seconds later a visit event is logged.
        stage.addAction(Actions.sequence(Actions.alpha(0),Actions.fadeIn(0.4f),Actions.delay(10),
                Actions.run(new Runnable() {

                    public void run() {
                        navigator.logEvent("LearningAlphabet");

                    }
                })));

        wordGroup.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.8f)));
        
        // Sets the idle button states and highlights 'a' in the grid.
        updateModeButtons();

        highlightLetter(0);
        mascotView.setAnimation(MascotActor.STATE_IDLE, 1);

        timerPrefix = game.timerPrefix();

        // If the bars are not both full, one point is granted three seconds after the screen
        // opens. The action rides on animatedImage in the main stage, which acts even while
        // paused.
        if((leftProgress + rightProgress) < (goal * 2)){
            animatedImage.addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {

                public void run() {
                    addProgress(1);
    
                }
            })));
        }
        

        scrollTable.addAction(Actions.sequence(Actions.delay(0.5f),Actions.moveBy(0,-(scrollTable.getHeight()-20),
        0.8f,Easing.slide)));

        // The intro hint runs only for early launches; see showIntroMascot.
        showIntroMascot();
    }

    /**
     * Sets exiting first, so any listener or delayed hide that still runs starts nothing new. The
     * sound fields are only dropped, since the sounds were fetched from the asset manager. Then
     * the assets loaded in show() are unloaded, and the skin, the mascot frames and both stages
     * are disposed.
     */
    @Override
    public void dispose() {
        exiting = true;
        if(letterSound!=null){
            letterSound = null;
        }
        
        if(phonicsSound!=null){
            phonicsSound = null;
        }

        game.assets.unloadBackground();
        game.assets.unloadBackButton();
        game.assets.unloadGround();
        game.assets.unloadFooter();
        game.assets.unloadBackdrop();
        skin.dispose();
        game.assets.unloadSceneBackdrop();
        mascotView_frames.dispose();
        game.assets.unloadNumberBackdrop();
        stage.dispose();
        overlayStage.dispose();
    }

    /**
     * Handles messages from the game. Attach inserts the main stage at the front of the
     * multiplexer and detach removes whatever is first; both act only once show() has set started.
     * Sound off takes effect at once, while sound on waits for a ten-second action on effectGroup.
     * exitToNextScreen reads soundEnabled when choosing the level screen.
     */
    @Override
    public void onEvent(int code) {
        if (started) {
            if (code == GameContext.MSG_INPUT_ATTACH) {
                inputMultiplexer.addProcessor(0, stage);
            }

            if (code == GameContext.MSG_INPUT_DETACH) {
                inputMultiplexer.removeProcessor(0);
            }
        }

        if (code == GameContext.MSG_SOUND_OFF) {
            soundEnabled = false;
        }

        if (code == GameContext.MSG_SOUND_ON) {
            if (effectGroup != null) {
                effectGroup.addAction(Actions.sequence(
                        Actions.delay(10),
                        Actions.run(new Runnable() {
                            public void run() {
                                soundEnabled = true;
                            }
                        })));
            }
        }

    }

    /**
     * Letters voiced by the automatic run. The final reward is 1 point for 0 to 5, 2 for 6 to 15
     * and 3 above 15. A full run of 26 letters counts 25, because the last letter is voiced in the
     * finishing branch without counting, so it earns 3.
     */
    private int wordsCompleted = 0;
    
    /**
     * Tap handler for the front letter. Only in idle and when not busy, a tap voices the letter,
     * bounces it, and moves progress toward a point.
     */
    class ProgressClickListener extends ClickListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only the primary button starts a click; ClickListener then tracks the press through
            // to touchUp.
            if (button > 0)
                return false;

                if (state == playingState) {
                    return super.touchDown(event, x, y, pointer, button);
                }

            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (state != playingState && state != pausedState) {
                
                if (!busy && !exiting) {

                    busy = true;

                    mascotView.setAnimation(MascotActor.STATE_TALK,
                    currentSpeed == normalSpeed ? 0 : 1);

                    // Child 1 is the front letter; it dips to 0.98 and springs back in 0.5 s.
                    wordGroup.getChildren().get(1).addAction(Actions.sequence(Actions.scaleTo(0.98f,0.98f), Actions.scaleTo(1, 1,0.5f, Easing.press)));

                    
                    // Five taps take progress from 0 to 1 and award one point; in float arithmetic
                    // the fifth add lands on exactly 1.0.
                    progress += .2f;

                    if (progress >= 1) {
                        addProgress(1);
                        progress = 0;
                    }

                    
                    // busy stays true until the sequence in playWordSound clears it.
                    playWordSound();


                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

            }
            super.touchUp(event, x, y, pointer, button);

        }
    }

    /**
     * One step of the automatic run, called again at its end until the front letter is the last
     * entry of wordList. It voices the front letter, waits, flies it off, swaps the pair and loads
     * the next sounds, waits 0.8 s, then repeats or finishes. Trace in order mode from 'a' and 'b'
     * with wordIndex 1: 'a' flies, wordIndex becomes 2, the flown button is reloaded with 'c', and
     * 'b' comes forward. With 'y' in front wordIndex is already 25, so the flown button keeps 'y',
     * 'z' comes forward, and the run ends.
     */
    private void playNextWord() {
        // The hold before the flight is 4.5 s in mode 2, longer than its three-part sequence of
        // about 3 s, and 0.5 s otherwise. The flight itself lasts currentSpeed seconds. All of it
        // runs on the overlay stage, so it halts while paused.
        wordGroup.getChildren().get(1)
                .addAction(Actions.sequence(
                        Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                playWordSound();
                                wordsCompleted++;
                            }
                        }
                        ),
                        Actions.delay(readingMode == 2 ? 4.5f : 0.5f),
                        Actions.moveTo(wordGroup.getChildren().get(1).getX(), stage.getHeight(),
                                currentSpeed, Easing.fly),
                        Actions.run(new Runnable() {

                            public void run() {
                                // Cleared as the letter leaves, so a stop from here on needs no
                                // fly-off.
                                waitingForAnswer = false;
                                if (wordIndex < alphabet.length - 1) {
                                    wordIndex++;
                                    letterButtonGroup.get(1)
                                            .setText(
                                                    uppercase ? wordList.get(wordIndex).toUpperCase()
                                                            : wordList.get(wordIndex).toLowerCase());
                                }

                                // The flown letter loses its tap listener and gets a new random
                                // tint, and the listener moves to the letter coming forward.
                                wordGroup.getChildren().get(1).clearListeners();
                                wordGroup.getChildren().get(1).setColor(letterColors[GameContext.UTILS.nextInt(0, letterColors.length)]);
                                wordGroup.getChildren().get(0).addListener(new ProgressClickListener());
                                // As in the stop path, the waiting letter grows to full size in
                                // currentSpeed seconds and comes to the front. Child 0 is then the
                                // flown letter, which returns to the centre at 0.7 scale.
                                wordGroup.getChildren().get(0)
                                        .addAction(Actions.scaleTo(1f,
                                                1f, currentSpeed,
                                                Easing.fly));
                                wordGroup.getChildren().get(0).toFront();
                                wordGroup.getChildren().get(0).setPosition(
                                        stage.getWidth() / 2 - firstLetterButton.getWidth() / 2,
                                        stage.getHeight() / 2 - firstLetterButton.getHeight() / 2 + 40);
                                wordGroup.getChildren().get(0).setScale(0.7f);

                                letterButtonGroup.reverse();

                                currentLetter = letterButtonGroup.get(1).getText().toString()
                                        .toLowerCase();

                                

                                letterSound = null;
                                letterSound = game.assets.manager
                                        .get(game.getSoundFolder() + "/abc/" +
                                                currentLetter + game.getSoundExtension(),
                                                Sound.class);

                                phonicsSound = null;
                                if (!Character
                                        .isDigit(letterButtonGroup.get(1).getText().charAt(0))) {
                                    phonicsSound = game.assets.manager
                                            .get(game.getSoundFolder() + "/phonics/" +
                                                    currentLetter + game.getSoundExtension(),
                                                    Sound.class);
                                }

                            }
                        }), Actions.delay(0.8f), Actions.run(new Runnable() {

                            public void run() {

                                currentLetter = letterButtonGroup.get(1).getText().toString()
                                        .toLowerCase();

                                // The run ends when the new front letter equals the last entry of
                                // wordList, which is 'z' in order mode.
                                if (!currentLetter.equalsIgnoreCase(
                                        wordList.get(
                                                alphabet.length - 1))) {
                                    playNextWord();
                                } else {

                                    

                                    // The last letter is voiced without being counted.
                                    playWordSound();

                                    // The cheer waits 2 s, or 4 s in mode 2 where the voicing
                                    // takes longer, and the reset follows 1.5 s later. These
                                    // actions sit on the mascot in the main stage, so pausing does
                                    // not delay them.
                                    mascotView.addAction(Actions.sequence( Actions
                                            .delay(readingMode != 2 ? 2 : 4),Actions.run(new Runnable() {
    
                                                public void run() {
    
                                                    correctSound.play();
    
                                                    mascotView.setAnimation(MascotActor.STATE_CHEER, 1);
    
                                                }

                                            }),

                                            Actions.delay(1.5f),

                                            Actions.run(new Runnable() {

                                                public void run() {
                                                    modeButton.setStyle(skin.playStyle());
                                                    idleActor.clearActions();

                                                    state = idleState;

                                                    wordIndex = 1;
                                                    // The letter waiting behind is set to 'a'.
                                                    letterButtonGroup.get(0).setText("a");

                                                    updateModeButtons();
                                                    setLettersDisabled(false);

                                                    if(wordsCompleted <= 5){
                                                        addProgress(1);
                                                    }else if(wordsCompleted > 5 && wordsCompleted <=15){
                                                        addProgress(2);
                                                    }else{
                                                        addProgress(3);
                                                    }
                                                    

                                                    mascotView.setAnimation(MascotActor.STATE_IDLE, 1);

                                                }
                                            })));
                                }

                            }
                        })));

    }

    /**
     * Schedules the voicing of the front letter on idleActor according to readingMode. Before each
     * sound, the mascot's mouth is set with phonemeFor and a random boolean. Each sequence sets
     * waitingForAnswer, clears busy, and returns the mascot to its idle animation if the screen is
     * idle. Because the steps are actions, they pause with the overlay stage and a stop can cancel
     * them.
     */
    private void playWordSound() {
        System.out.println("readingModeStatus: " + readingMode);

        // Mode 2 plays the name at once, the prompt sound with the "e" mouth after 1 s, and the
        // phonic 1.5 s later, then returns to idle 0.5 s after that: 3 s in all. busy stays set
        // until the phonic starts.
        if (readingMode == 2 && !Character.isDigit(letterButtonGroup.get(1).getText().charAt(0))) {
            idleActor.addAction(Actions.sequence(
                    Actions.run(new Runnable() {

                        public void run() {

                            busy = true;

                            mascotView.showMouth(phonemeFor(
                                    letterButtonGroup.get(1)
                                          .getText().toString().toLowerCase().charAt(0),
                                    false),  GameContext.UTILS.nextBoolean());
                            letterSound.play();

                        }

                    }),
                    Actions.delay(1),
                    Actions.run(new Runnable() {

                        public void run() {
                            mascotView.showMouth("e",  GameContext.UTILS.nextBoolean());
                            phonicsHintSound.play();

                        }

                    }),
                    Actions.delay(1.5f),
                    Actions.run(new Runnable() {

                        public void run() {

                            mascotView.showMouth(phonemeFor(
                                    letterButtonGroup.get(1)
                                          .getText().toString().toLowerCase().charAt(0),
                                    true), GameContext.UTILS.nextBoolean());
                            phonicsSound.play();

                            waitingForAnswer = true;
                            busy = false;
                        }

                    }),
                    Actions.delay(0.5f),
                    Actions.run(new Runnable() {

                        public void run() {
                            if (state == idleState) {
                                mascotView.setAnimation(MascotActor.STATE_IDLE, 1);
                            }
                        }

                    })));
        } else if (readingMode == 0) {
            // Mode 0 plays only the name, and busy clears 0.5 s later.
            idleActor.addAction(Actions.sequence(
                    Actions.run(new Runnable() {

                        public void run() {

                            mascotView.showMouth(phonemeFor(
                                    letterButtonGroup.get(1)
                                          .getText().toString().toLowerCase().charAt(0),
                                    false), GameContext.UTILS.nextBoolean());
                            letterSound.play();

                            waitingForAnswer = true;

                        }
                    }),
                    Actions.delay(0.5f),
                    Actions.run(new Runnable() {

                        public void run() {
                            busy = false;

                            if (state == idleState) {
                                mascotView.setAnimation(MascotActor.STATE_IDLE, 1);
                            }
                        }

                    })));
        } else if (readingMode == 1) {
            // Mode 1 plays only the phonic sound; busy clears as it starts and again 0.5 s later.
            idleActor.addAction(Actions.sequence(
                    
                    Actions.run(new Runnable() {

                        public void run() {

                            mascotView.showMouth(phonemeFor(
                                    letterButtonGroup.get(1)
                                          .getText().toString().toLowerCase().charAt(0),
                                    true), GameContext.UTILS.nextBoolean());
                            phonicsSound.play();

                            waitingForAnswer = true;
                            busy = false;
                        }

                    }),
                    Actions.delay(0.5f),
                    Actions.run(new Runnable() {

                        public void run() {
                            busy = false;

                            if (state == idleState) {
                                mascotView.setAnimation(MascotActor.STATE_IDLE, 1);
                            }
                        }

                    })));
        }
    }

    /**
     * Runs only while the launch count is at most 2. After 1.5 s the hint button rises by the back
     * button's height plus 1 and settles 5 down, while scaling from 0.7 to full size; about 14.5 s
     * after that it is hidden again.
     */
    private void showIntroMascot() {

        if(Integer.parseInt(game.prefs.launchCount())>2){
            return;
        }
       
      
        hintButton.addAction(Actions.parallel(

                Actions.sequence(Actions.delay(1.5f),
                        Actions.moveBy(0, backButton.getHeight() + 1, 0.5f, Easing.slide),
                        Actions.delay(0.25f),
                        Actions.moveBy(0, -5, 0.25f, Easing.drop)),

                Actions.sequence(Actions.delay(1.5f),
                        Actions.scaleTo(0.7f, 0.7f),
                        Actions.scaleTo(1, 1, 0.5f, Easing.slide),
                        Actions.delay(14),
                        Actions.run(new Runnable() {

                            public void run() {

                                hideMascot();

                            }

                        }))));
    }

    /**
     * Bobs the hint button up 4, then drops it by the back button's height plus 4 and shrinks it
     * to nothing. It is skipped once exiting is set.
     */
    private void hideMascot() {
        if (exiting) {
            return;
        }

        hintButton.addAction(Actions.parallel(

                Actions.sequence(
                        Actions.moveBy(0, 4, 0.1f, Easing.slide), Actions.delay(0.3f),
                        Actions.moveBy(0, -backButton.getHeight() - 4, 0.3f, Easing.drop)

                ),

                Actions.sequence(Actions.delay(0.4f),
                        Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.drop),
                        Actions.scaleTo(0, 0)

                )));
    }

    /**
     * Slides the letter panel and flips the toggle. When retracted, meaning speaking is true, the
     * panel slides down by its height minus 30; otherwise it slides up by the same amount. After
     * the 0.8 s slide the button turns 180 degrees in 0.4 s and swaps its style, and only then
     * re-enables itself and restores canTap.
     */
    private void togglePanel() {
        
        // The toggle is disabled and darkened for the duration of the animation.
        panelToggleButton.setDisabled(true);
        panelToggleButton.getImage().setColor(darkColor);

        if (speaking) {

            panelToggleButton.addAction(Actions.sequence(Actions.run(new Runnable() {

                public void run() {
                    scrollTable.addAction(Actions.moveBy(0, -(scrollTable.getHeight() - 30), 0.8f, Easing.slide));
                }
            }),

                    Actions.delay(0.8f), Actions.rotateBy(-180, 0.4f, Easing.turn), Actions.run(new Runnable() {

                        public void run() {
                            panelToggleButton.setStyle(skin.collapseStyle());
                            panelToggleButton.getImage().setColor(lightColor);
                            panelToggleButton.pack();
                            panelToggleButton.setDisabled(false);
                            speaking = false;
                            canTap = true;
                        };
                    })));


        } else {

            panelToggleButton.addAction(

                    Actions.sequence(Actions.run(new Runnable() {

                        public void run() {
                            scrollTable.addAction(Actions.moveBy(0, scrollTable.getHeight() - 30, 0.8f, Easing.slideBack));
                        }
                    }),

                            Actions.delay(0.8f), Actions.rotateBy(180, 0.4f, Easing.turn), Actions.run(new Runnable() {

                                public void run() {
                                    panelToggleButton.setStyle(skin.expandStyle());
                                    panelToggleButton.getImage().setColor(lightColor);
                                    panelToggleButton.pack();
                                    panelToggleButton.setDisabled(false);

                                    speaking = true;
                                    canTap = true;

                                };
                            })));
        }

    }

    /**
     * Opens or closes the fan of case, speed and random buttons. Opening spins the menu button a
     * full turn while each button rotates upright, grows to full scale and slides left to its
     * slot: one, two and three widths away, with gaps of 10, 20 and 30. With 60-wide buttons at x
     * 710 the slots are 640, 570 and 500. Closing reverses this back onto the menu button, and the
     * menu button re-enables when the random button's slide ends.
     */
    private void toggleMenu() {
        if (!menuOpen) {
            menuOpen = true;

            // Rotation is reset to -90 so that the +90 turn always ends upright.
            caseButton.setRotation(-90);
            speedButton.setRotation(-90);
            randomButton.setRotation(-90);

            menuButton.addAction(
                    Actions.parallel(Actions.rotateBy(360, 0.8f, Easing.slide),

                            Actions.run(new Runnable() {

                                public void run() {
                                    // Targets are computed from each button's position when this
                                    // runnable executes, which is still the stacked spot on the
                                    // menu button.
                                    caseButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.slide),
                                            Actions.scaleTo(1, 1, 0.8f, Easing.slide),
                                            Actions.moveTo(caseButton.getX() - caseButton.getWidth() - 10,
                                                    caseButton.getY(),
                                                    0.8f, Easing.slide)));
                                    speedButton
                                            .addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.slide),
                                                    Actions.scaleTo(1, 1, 0.8f, Easing.slide),
                                                    Actions.moveTo(
                                                            speedButton.getX() - speedButton.getWidth() * 2 * 1
                                                                    - 20,
                                                            speedButton.getY(), 0.8f, Easing.slide)));
                                    randomButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.slide),
                                            Actions.scaleTo(1, 1, 0.8f, Easing.slide),
                                            Actions.sequence(Actions.moveTo(
                                                    randomButton.getX() - randomButton.getWidth() * 3 * 1
                                                            - 30,
                                                    randomButton.getY(), 0.8f, Easing.slide), Actions.run(new Runnable() {

                                                        public void run() {
                                                            menuButton.setDisabled(false);
                                                        }

                                                    }))));
                                }
                            })));

        } else {

            menuOpen = false;

            menuButton.addAction(
                    Actions.parallel(Actions.rotateBy(-360, 0.8f, Easing.slide),

                            Actions.run(new Runnable() {

                                public void run() {
                                    caseButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.slideBack),
                                            Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.slideBack),
                                            Actions.moveTo(menuButton.getX(),
                                                    menuButton.getY(),
                                                    0.8f, Easing.slideBack)));
                                    speedButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.slide),
                                            Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.slideBack),
                                            Actions.moveTo(menuButton.getX(),
                                                    menuButton.getY(),
                                                    0.8f, Easing.slideBack)));
                                    randomButton
                                            .addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.slide),
                                                    Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.slideBack),
                                                    Actions.sequence(
                                                            Actions.moveTo(menuButton.getX(),
                                                                    menuButton.getY(),
                                                                    0.8f, Easing.slideBack), Actions.run(new Runnable() {

                                                        public void run() {
                                                            menuButton.setDisabled(false);
                                                        }

                                                    }))));
                                }
                            })));

        }
    }

    @Override
    public void pause() {
    }

    /**
     * Acts both stages on the frame delta, skipping the overlay stage while paused, then draws the
     * main stage under the overlay.
     */
    @Override
    public void render() {
     

        if (!paused) {
            overlayStage.act(Gdx.graphics.getDeltaTime());
        }
        stage.act(Gdx.graphics.getDeltaTime());

        stage.draw();
        overlayStage.draw();

    }

    /**
     * Both viewports update with camera centring, so the two stages stay aligned.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        overlayStage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        // finishLoading blocks until any queued assets are reloaded before drawing resumes.
        game.assets.manager.update();
        game.assets.manager.finishLoading();

    }

    /**
     * Tap handler for grid letter index. In idle, with nothing busy, a different letter becomes
     * the selected one and replaces the front letter along with its sounds; tapping the already
     * selected letter does nothing.
     */
    class LetterClickListener extends ClickListener {
        int index;

        public LetterClickListener(int index) {
            this.index = index;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

            if (state != playingState && state != pausedState) {
                if (!inputLocked && !busy) {
                return super.touchDown(event, x, y, pointer, button);
                }
            }

            
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            if (state != playingState && state != pausedState) {
                
                if (!busy  && !exiting) {
                    if (index == selectedIndex) {
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }else{

                        // inputLocked holds off the reading-mode and panel buttons until 0.8 s
                        // after the bounce ends.
                        inputLocked = true;
                        clickSound.play();
                        selectedIndex = index;
    
                        highlightLetter(index);
                        letterButtons[index].addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f),
                                Actions.scaleTo(1, 1, 0.5f, Easing.slide), Actions.run(new Runnable() {
                                    
                                        public void run() {
    
                                            // The front letter changes only when it differs,
                                            // ignoring case. Its sounds are fetched by the grid
                                            // letter's lowercase name, and the button behind keeps
                                            // its letter until shuffleLetters reloads it at the
                                            // next play.
                                            if (!letterButtonGroup.get(1).getText().toString().equalsIgnoreCase(alphabet[index])) {
                                                if (uppercase) {
                                                    letterButtonGroup.get(1).setText(alphabet[index].toUpperCase());
                                                } else {
                                                    letterButtonGroup.get(1).setText(alphabet[index].toLowerCase());
                                                }
    
                                                
                                                letterSound = null;
                                                letterSound = game.assets.manager
                                                        .get(game.getSoundFolder() + "/abc/" +
                                                                alphabet[index] + game.getSoundExtension(),
                                                                Sound.class);
    
                                                phonicsSound = null;
                                                if (!Character
                                                        .isDigit(letterButtonGroup.get(1).getText().charAt(0))) {
                                                    phonicsSound = game.assets.manager
                                                            .get(game.getSoundFolder() + "/phonics/" +
                                                                    alphabet[index] + game.getSoundExtension(),
                                                                    Sound.class);
                                                }
                                            }
    
                                        }
                                    }),
    
                                    Actions.delay(0.8f),
    
                                    Actions.run(new Runnable() {
    
                                        @Override
                                        public void run() {
                                            inputLocked = false;
                                        }
    
                                    })));
    
                            super.touchUp(event, x, y, pointer, button);
                            return;
                    }
                }
            }
            super.touchUp(event, x, y, pointer, button);

        }
    }

    private ScrollPane letterScrollPane;
    private Image footerImage;
    private Image middleRewardImage;

    /**
     * Per-frame logic alongside render(): reports the time limit once, refreshes the timer text,
     * and moves the clouds, the floater and the ground.
     */
    @Override
    public void update() {

        
        // The limit is passed in whole seconds, so 14,000,000,000 ns becomes 14.
        if (!timeUp && TimeUtils.timeSinceNanos(lastTime) > timeLimit) {
            timeUp = true;
            lastTime = TimeUtils.nanoTime();
    
            game.onTimeLimitReached(timeLimit / 1000000000L);
        }
       

        if (showTimer) {
            timerLabel.setText(timerPrefix + game.timerText());
        }

        // Each cloud moves scrollSpeed left per call. Once fully past the left edge it reappears
        // on the right: clouds 1 and 3 one width beyond the edge, cloud 2 at the edge itself.
        cloudImage1.setPosition(cloudImage1.getX() - scrollSpeed, cloudImage1.getY());
        

        if(cloudImage1.getX()<= -cloudImage1.getWidth())
        {
            cloudImage1.setPosition(stageWidth + cloudImage1.getWidth(), cloudImage1.getY());
            
        }

        cloudImage2.setPosition(cloudImage2.getX() - scrollSpeed, cloudImage2.getY());
        

        if(cloudImage2.getX()<= -cloudImage2.getWidth())
        {
            cloudImage2.setPosition(stageWidth , cloudImage2.getY());
            
        }

        cloudImage3.setPosition(cloudImage3.getX() - scrollSpeed, cloudImage3.getY());
        

        if(cloudImage3.getX()<= -cloudImage3.getWidth())
        {
            cloudImage3.setPosition(stageWidth + cloudImage3.getWidth(), cloudImage3.getY());
            
        }

        mascotView.update();
        animatedImage.update();
        // The floater drifts 0.05 per call and wraps to 100 beyond the right edge.
        animatedImage.setPosition(animatedImage.getX()-0.05f, animatedImage.getY());

        if(animatedImage.getX()<= -animatedImage.getWidth())
        {
            animatedImage.setPosition(stageWidth+100, animatedImage.getY());
            
        }

        scrollingGround.update();


    }

}
