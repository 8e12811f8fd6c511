/*
 * Runs a letter-listening game on a libGDX stage. A prompt track plays, then the target letter's
 * sound, and the player taps one of three, five or seven letter buttons before a countdown ring
 * ends. A timely correct tap sends pellets along Bezier paths to the mascot meter and the progress
 * balloon. Ten balloon points move a waiting fish into the tank, and a full mascot meter refills
 * the bowl food the fish swim to and eat. Action callbacks only set flags such as flyingA, flyingB
 * and flyingC, which update() reads each frame to move flights and score on arrival. show() must
 * run first; progress slot 1 holds the saved fish and answer history.
 */
package app.anatomy;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.TimeUtils;

import actors.Balloon;
import actors.BonusBird;
import actors.Fish;
import actors.FoodBowl;
import actors.HungerMeter;
import actors.MascotActor;
import actors.ParticleActor;
import actors.Pellet;
import actors.ReadyBadge;

import ui.AnimationFrames;
import assets.ChickSheet;
import assets.ClockModel;
import assets.GameAssets;

import screens.BaseScreen;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import dialogs.GameListener;
import levels.LevelScreen;
import dialogs.PopupDialog;

import events.Callback;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Circle;
import util.Easing;
import com.badlogic.gdx.math.Vector2;

import loading.LoadingDialog;

import store.StoreScreen;

import util.AssetKeys;
import util.ColorUtil;

import com.badlogic.gdx.utils.viewport.StretchViewport;

import widgets.CircularProgress;
import widgets.HomeButton;

/**
 * Implements GameListener because the score popup is handed this screen as its listener in show;
 * the events it raises arrive through onEvent.
 */
public class FeedingScreen extends BaseScreen implements GameListener {

    /**
     * The 26 letters. Each round shuffles indices into this array, labels the active buttons with
     * the first entries and builds each letter's sound path from the same string, so entries must
     * match the sound file names under the abc folder.
     */
    public final String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
            "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};

    private Group fishGroup; // fishes
    private Group tempGroup; // fish waiting at the progress balloon
    private Group buttonGroup; // letter buttons
    private Group layerGroup;

    private ImmediateModeRenderer20 renderer;

    private Image headerImage;
    private Image topBar;
    private Image backgroundImage;

    private Stage stage;
    private HomeButton backButton; // back to welcome screen

    /**
     * The mascot whose state numbers gate input. LetterClickListener refuses releases while it is
     * in state 3, which pickNextWord and playTargetSound set during a prompt, and onFeedClicked
     * acts only while it is idle.
     */
    private MascotActor stateView;
    private Image bowlImage;
    /**
     * The bowl's food. Its hasFood result decides whether fish are drawn to the food rectangle,
     * and refillFood refills it.
     */
    private FoodBowl foodSprite;
    /**
     * Rectangle centred on targetCircle where fish eat. It narrows by 2 px per eating tick in
     * update, and refillFood restores its full size.
     */
    private Rectangle foodBounds;
    private ParticleEffect fishFoodEffect;
    private ParticleActor fishFoodActor;
    /**
     * True only during the two-second pour in refillFood; update advances the food particle only
     * while it is set.
     */
    private boolean fishFoodActive = false;

    private ParticleEffect bubbleEffect;
    private ParticleActor bubbleActor;

    private ChickSheet tokenFactory;
    /**
     * The left pellet flies to the mascot meter along pathA and the right one to the progress
     * balloon along pathB. Both take regions from tokenFactory and stay hidden between flights.
     */
    private Pellet leftBalloonSprite;
    private Pellet rightBalloonSprite;

    // scrolling images
    private Image scrollLeftImage;
    private Image scrollMidImage;
    private Image scrollRightImage;
    /**
     * Pixels the clouds move left per update call. It is not scaled by frame time, so if update
     * runs 60 times a second, 0.2 becomes 12 px per second.
     */
    float scrollSpeed = 0.2F;

    private ImageButton exitButton;
    private ImageButton hintButton;
    private ImageButton feedButton;
    private ImageButton capButton; // cap toggle button
    /**
     * Placed beside the target button in onButtonPressed; update drives popupSpriteA once
     * popupActive is set by a correct answer.
     */
    private Pellet popupSpriteA;
    private Pellet popupSpriteB;
    private boolean popupActive;
    private boolean popupShown;
    /**
     * Set by the first counted tap of a round or by the countdown ending. While it is true, letter
     * taps only replay that letter; startNewRound clears it.
     */
    private boolean answered = false;
    /**
     * True during the 0.8-second replay of the target sound in playTargetSound.
     */
    private boolean replaying = false;

    private BonusBird mascotSprite;
    /**
     * Meter showing progressCount from 0 to 10; reaching 10 calls addFish, which moves the waiting
     * fish into the tank.
     */
    private HungerMeter progressBalloon;
    private boolean roundEnded = false;

    /**
     * Lower-case letters loaded for the current round. It is null until the first round and is
     * unloaded both when the next round starts and in dispose.
     */
    private String[] buttonNames = null;

    // effects
    private ParticleEffect starEffect;
    private ParticleEffect starEffect2;
    private ParticleEffect donutEffect;
    private ParticleActor donutActor;
    private ParticleEffect menuEffect;
    private ParticleActor menuEffectActor;
    private ParticleEffect trailEffect;
    private ParticleActor trailActor;
    private HorizontalGroup leftHud;
    private ParticleEffect trailEffect2;
    private ParticleActor trailActor2;
    private HorizontalGroup rightHud;

    private ParticleActor burstEffect;
    private ParticleActor burstActor;
    private ReadyBadge confettiSprite;

    private GameAssets assets;

    // labels
    private Label scoreLabel;
    private TextButton capLabel;
    private boolean showScoreLabel = false;

    // letter row layout
    private float totalRowWidth;
    /**
     * Row layout from setupLevel. totalRowWidth spans buttons of 75 px with 20 px gaps,
     * slotSpacing is that width divided by the button count, and startX centres the row on the
     * stage.
     */
    private float slotSpacing;
    private float startX;

    /**
     * Index of the correct button, shared by buttons, buttonSounds and letterIndices;
     * startNewRound draws it from 0 to wordCount minus 1.
     */
    private int targetIndex;
    private int glowIndex = 0;
    private boolean answering;
    private Circle targetCircle;
    private TextureRegionDrawable fishDrawable;
    private TextureRegionDrawable successDrawable;
    private boolean exiting = false;
    private Group overlayGroup;
    /**
     * Number of active buttons, 3, 5 or 7, set by setupLevel. Every per-button loop stops here, so
     * the remaining buttons of the seven created are left untouched.
     */
    private int wordCount = 5;
    private float[] buttonX; // button x positions
    /**
     * Used as slide-in durations in seconds, not as scales; animateButtonsIn picks one of the five
     * entries at random for each button.
     */
    private float[] scaleSteps = {0.6F, 0.8F, 1.0F, 1.2F, 1.4F};
    private boolean wordIsDigit;
    private int levelIndex;
    private boolean uppercase;
    /**
     * Shuffled permutation of 0 to 25 from startNewRound. Entry i is the letter on button i, so
     * only the first wordCount entries matter. It is null until the first round, which the cap
     * button listener checks for.
     */
    private int[] letterIndices;
    private String currentWord = "";
    private int difficultyLevel = 1;

    /**
     * Counts pickNextWord calls; the first prompt uses musicMain and later prompts use musicAlt.
     */
    private int roundCount = 0;
    private int animIndex = 0;
    /**
     * Scratch builder shared by formatTwoDigits and saveProgress. Each clears it first and returns
     * a String, so neither may run while the other is still appending.
     */
    private StringBuilder labelBuilderText = new StringBuilder();
    /**
     * Answer history as digits: 1 when a pellet reaches the mascot meter, 2 for a wrong tap, 3 for
     * a timeout. It is saved as the second part of progress slot 1.
     */
    private StringBuilder answerText = new StringBuilder();

    private Array<TextButton> buttons;

    private Group hudGroup;

    private float buttonRowY;
    private float screenWidth;
    private float screenHeight;
    private float halfHeight;
    private float topY;

    private Image sparkleImageA;
    private Image sparkleImageB;
    private Image sparkleImageC;
    private Image sparkleImageD;

    private Image sparkleImage;
    private Image fishPlateImage;
    private Image overlayImage;
    private Image glowImage;
    private Image leftBanner;
    private Image barImage;
    private Image progressFill;
    private Image fishRingImage;
    private Image[] starImages;
    private int starIndex;

    private String scorePrefix;

    // audio
    private Music bgMusic;
    private Sound clickSound; // button click
    private Sound chimeSound;
    private Sound winSound;
    private Sound startSound;
    private Sound popSound;
    private Sound correctSound;
    private Sound landSound;
    private Sound tapSound;
    private Sound wrongSound;

    private Music musicMain;
    private Music musicAlt;
    private Music musicThird;
    private Music ambientMusic;
    private Music activeMusic;

    private Array<Sound> buttonSounds;

    private TextureAtlas fishAtlas;
    private Skin fishSkin;

    private ShapeRenderer shapeRenderer;
    private boolean canDrawFishWithFood = false;

    // fishes properties
    private Array<Fish> fishes;
    /**
     * Per-fish step in pixels per update, kept parallel to fishes by index. Its sign flips
     * whenever the fish turns at the bowl edge.
     */
    private Array<Float> fishSpeeds;
    /**
     * Saved fish entries split on '%'. Each holds six digits: three two-digit numbers in the order
     * saveProgress writes them.
     */
    private String[] savedCodes;
    private int savedCount = 0;
    private int fishCountBefore = 0;
    private int fishIndex = 0;
    /**
     * Tank capacity. fishYs and fishWeightsTable hold exactly ten entries, so tank indices must
     * stay below this value.
     */
    private int maxFishCount = 10;
    /**
     * Resting y for each tank slot, indexed by the fish's position in the tank.
     */
    private float[] fishYs = {55.0F, 60.0F, 70.0F, 75.0F, 85.0F, 95.0F, 110.0F, 120.0F, 45.0F, 55.0F};
    /**
     * Starting speed for each tank slot; spawnFish and show copy the slot's entry into fishSpeeds.
     */
    private float[] fishWeightsTable = {0.15F, 0.115F, 0.112F, 0.114F, 0.115F, 0.126F, 0.17F, 0.28F, 0.005F, 0.007F};
    /**
     * Nano-time stamp of the last eating tick; update runs the next tick once more than ten
     * seconds have passed since it.
     */
    private long foodTimer;

    /**
     * Points toward the next fish. advanceProgress clamps it to 10, and addFish clears it 2.5
     * seconds after a fish joins while the tank still has room.
     */
    private int progressCount;
    /**
     * Points toward the next food refill; advanceMascotProgress raises it and refillFood clears
     * it.
     */
    private int mascotCount;
    /**
     * Percent of the countdown left at the moment of a correct answer, computed by
     * updateProgressValue. It sets the rating image and whether the meters gain one point or two.
     */
    private float circularProgressValue;

    // path of the left pellet to the mascot
    private Bezier<Vector2> pathA = new Bezier<Vector2>();
    /**
     * Points of pathA. The Bezier built in show keeps these same Vector2 objects, so
     * updateLeftPath reshapes the curve by setting them before each flight.
     */
    private Vector2 startPosA = new Vector2(0.0F, 0.0F);
    private Vector2 midPosA = new Vector2(150.0F, 480.0F);
    private Vector2 endPosA = new Vector2(330.0F, 0.0F);
    private Vector2 anchorPosA = new Vector2(854.0F, 480.0F);
    private float moveStepA = 0.05F;
    private Vector2 lerpPosA = new Vector2();
    private Vector2 lerpRotA = new Vector2();
    /**
     * Set by a delayed action in showBalloonsAfterDrop. update moves the left pellet while it is
     * true and clears it on arrival.
     */
    private boolean flyingA = false;
    // path of the right pellet to the progress balloon
    private Bezier<Vector2> pathB = new Bezier<Vector2>();
    /**
     * Points of pathB, shared by reference with the curve in the same way as pathA's points;
     * updateRightPath rewrites them before each flight to the balloon.
     */
    private Vector2 startPosB = new Vector2(0.0F, 0.0F);
    private Vector2 midPosB = new Vector2(150.0F, 480.0F);
    private Vector2 endPosB = new Vector2(330.0F, 0.0F);
    private Vector2 anchorPosB = new Vector2(854.0F, 300.0F);
    private float moveStepB = 0.01F;
    private float moveStepC = 0.05F;
    private Vector2 lerpPosB = new Vector2();
    private Vector2 lerpRotB = new Vector2();
    private boolean flyingB = false;
    // path of a new fish to the tank
    private Bezier<Vector2> pathC = new Bezier<Vector2>();
    /**
     * Points of pathC, the new fish's route from the balloon into the tank; addFish rewrites all
     * four before each flight.
     */
    private Vector2 startPosC = new Vector2(0.0F, 0.0F);
    private Vector2 midPosC = new Vector2(300.0F, 400.0F);
    private Vector2 endPosC = new Vector2(300.0F, 400.0F);
    private Vector2 anchorPosC = new Vector2(600.0F, 400.0F);
    private Vector2 lerpPosC = new Vector2();
    private Vector2 lerpRotC = new Vector2();
    /**
     * Set after the new fish finishes growing in addFish. update carries the fish along pathC for
     * 1.5 seconds and then clears it.
     */
    private boolean flyingC = false;

    /**
     * True while the ready badge plays after the tank fills; update clears it once the badge
     * reports finished.
     */
    private boolean confettiActive = false;
    /**
     * Once a correct answer sets these flags, update calls the pellet's per-frame update on every
     * frame.
     */
    private boolean leftBalloonMoving;
    private boolean rightBalloonMoving;

    private GameContext app;
    private PurchaseManager purchases;
    private Navigator navigator;
    private InputAdapter inputAdapter;
    private InputMultiplexer inputMultiplexer;
    /**
     * Seconds into the current left, right and fish flights. A flight ends at 1.0 and keeps the
     * overshoot, so 1.02 becomes 0.02 as the start of the next one.
     */
    private float animTime, secondAnimTime, fishAnimTime;

    /**
     * Play-time tracking: update reports timeLimitNanos in whole seconds once it is exceeded, then
     * sets timeUpFlag so the report happens once; 14000000000 ns reports 14.
     */
    private long startTimeNanos = 0L;
    private boolean timeUpFlag = false;
    private long timeLimitNanos = 14000000000L;

    /**
     * Tap gate shared by the back, exit, feed and letter listeners. The back button clears it, and
     * EVENT_DIALOG_CLOSED in onEvent sets it again after the popup closes.
     */
    private boolean inputEnabled = true;
    /**
     * Mode setting parsed in show; it picks which variant of the popup title text is requested.
     */
    private int caseMode = 0;
    /**
     * Cleared when an ad starts and set again ten seconds after it closes. In entry mode 3 it
     * decides whether exiting opens the level screen or the star menu.
     */
    private boolean adAllowed = true;

    private StoreScreen storeScreen;
    private PopupDialog scoreBoard;
    private ClockModel decorFactory;
    private Balloon rotatingSprite;

    private CircularProgress progressBar;

    AnimationFrames buttonAssets;

    private float returnX = 0.0F;
    private float returnY = 0.0F;

    /**
     * Scratch distance parts that checkFishAgainstBowl writes on every call.
     */
    double dxBowl = 0.0, dyBowl = 0.0, distBowl = 0.0;

    /**
     * Only stores the collaborators; all actors, sounds and saved state are built in show.
     */
    public FeedingScreen(GameContext app, Navigator navigator, PurchaseManager purchases) {
        this.app = app;
        this.purchases = purchases;
        this.navigator = navigator;
    }

    // returns true when the fish has to turn around
    private boolean checkFishAgainstBowl(float fishX, float fishY, float fishWidth, float fishHeight,
                                         boolean flipped, Rectangle fishBounds) {
        // A left-moving fish with food in the bowl turns back toward the food once its bounds lie
        // wholly left of the food rectangle.
        if (flipped) { // moving left: the left edge is considered
            if (foodSprite.hasFood() && fishBounds.getX() + fishBounds.getWidth() < foodBounds.getX()) {
                return true;
            }

            double edgeX, edgeY;

            // The fish's vertical centre picks the corner farther from the circle centre in y: the
            // top-left corner above the centre, the bottom-left corner below it.
            if (fishY + fishHeight / 2 > targetCircle.y) { // above the center: top edge
                edgeX = fishX;
                edgeY = fishY + fishHeight;
            } else { // below the center: bottom edge
                edgeX = fishX;
                edgeY = fishY;
            }
            dxBowl = Math.abs(targetCircle.x - edgeX);
            dyBowl = Math.abs(edgeY - targetCircle.y);
            distBowl = Math.sqrt(dxBowl * dxBowl + dyBowl * dyBowl);

            // Inside the radius the fish keeps going; otherwise it turns. With centre (700, 100)
            // and radius 84, a corner at (630, 100) is 70 away and keeps swimming, while one at
            // (610, 100) is 90 away and turns.
            if (distBowl < targetCircle.radius) {
                return false;
            } else {
                return true;
            }
        } else { // moving right: the right edge is considered
            // A right-moving fish with food in the bowl turns once its left edge has passed the
            // right edge of the food rectangle.
            if (foodSprite.hasFood() && fishBounds.getX() > foodBounds.getX() + foodBounds.getWidth()) {
                return true;
            }

            double edgeX, edgeY;

            if (fishY + fishHeight / 2 > targetCircle.y) { // above the center: top edge
                // Same corner rule as for left-moving fish, but on the right edge, the leading
                // side when moving right.
                edgeX = fishX + fishWidth;
                edgeY = fishY + fishHeight;
            } else { // below the center: bottom edge
                edgeX = fishX + fishWidth;
                edgeY = fishY;
            }
            dxBowl = Math.abs(targetCircle.x - edgeX);
            dyBowl = Math.abs(edgeY - targetCircle.y);
            distBowl = Math.sqrt(dxBowl * dxBowl + dyBowl * dyBowl);

            if (distBowl < targetCircle.radius) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Pads to at least two digits using the shared builder: 7 gives "07", 12 gives "12", and 123
     * stays "123" because longer values are never cut. It builds atlas names such as "fish03" and
     * the save codes.
     */
    private String formatTwoDigits(int value) {
        labelBuilderText.setLength(0);
        if (value < 10) {
            labelBuilderText.append("0");
            labelBuilderText.append(value);
        } else {
            labelBuilderText.append(value);
        }
        return labelBuilderText.toString();
    }

    /**
     * Scores a pellet reaching the mascot meter. It records 1 in the history and saves, then adds
     * 2 points if more than half the countdown was left and 1 otherwise, popping the matching
     * badge. With 60 percent left, a count of 7 becomes 9.
     */
    private void advanceMascotProgress() {
        answerText.append("1");
        saveProgress();
        // This test is strictly greater than 50, while advanceProgress uses at least 50, so
        // exactly 50 percent gives 1 mascot point but 2 balloon points.
        if (circularProgressValue > 50.0F) {
            mascotCount += 2;
            sparkleImageB.setOrigin(Align.center);
            sparkleImageB.setPosition(mascotSprite.getX() + mascotSprite.getWidth() / 2 - sparkleImageB.getWidth() / 2,
                    mascotSprite.getY() + mascotSprite.getHeight() / 2 - sparkleImageB.getHeight() / 2);
            // The badge pops to 0.6 scale in 0.3 s, holds for 0.8 s, then sinks 50 px while fading
            // over 1.3 s.
            sparkleImageB.addAction(Actions.sequence(Actions.fadeIn(0.0f),
                    Actions.scaleTo(0.6f, 0.6f, 0.3f, Easing.popOut),
                    Actions.delay(0.8f),
                    Actions.parallel(Actions.moveBy(0, -50f, 1.3f, Easing.sinkAway),
                            Actions.fadeOut(1.3f, Easing.fadeAway))));
        } else {
            mascotCount++;
            sparkleImageA.setOrigin(Align.center);
            sparkleImageA.setPosition(mascotSprite.getX() + mascotSprite.getWidth() / 2 - sparkleImageA.getWidth() / 2,
                    mascotSprite.getY() + mascotSprite.getHeight() / 2 - sparkleImageA.getHeight() / 2);
            sparkleImageA.addAction(Actions.sequence(Actions.fadeIn(0.0f),
                    Actions.scaleTo(0.6f, 0.6f, 0.3f, Easing.popOut),
                    Actions.delay(0.8f),
                    Actions.parallel(Actions.moveBy(0, -50f, 1.3f, Easing.sinkAway),
                            Actions.fadeOut(1.3f, Easing.fadeAway))));
        }
        updateMascotStage(mascotCount);
        // A refill needs at least one fish in the tank. With an empty tank the count keeps rising,
        // and the refill happens on the first pellet after a fish arrives.
        if (mascotCount >= 10 && fishGroup.getChildren().size > 0) {
            refillFood();
        }
        // The sparkle image only carries the two-second timer. After it, the feed button returns
        // to its normal style and answering ends, so the next feed press starts a new round.
        sparkleImage.addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (activeMusic != null) {
                    activeMusic.dispose();
                }
                activeMusic = null;
                feedButton.setStyle(assets.feedButtonStyle());
                feedButton.setDisabled(false);
                stateView.setState(MascotActor.STATE_IDLE, 1);
                answering = false;
            }
        })));
    }

    // wrong answer
    private void playButtonPulse(int buttonIndex) {
        // Handles a wrong tap. The button squeezes and springs back; after 2.5 s the mascot turns
        // sad, the glow that onButtonPressed placed behind the correct button spins, and 2 is
        // recorded and saved. Two seconds later the feed and exit buttons work again.
        buttons.get(buttonIndex).addAction(Actions.sequence(Actions.delay(0.4f),
                Actions.scaleTo(0.7f, 0.7f, 0.8f, Easing.squeeze),
                Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.bounceBack), Actions.delay(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        stateView.setState(MascotActor.STATE_SAD, 1);
                        showGlow();
                        // pickNextWord and playTargetSound stop bgMusic; it resumes here after a
                        // wrong answer.
                        bgMusic.play();
                        wrongSound.play();
                        answering = false;
                        answerText.append("2");
                        saveProgress();
                    }
                }), Actions.delay(2.0f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedButton.setStyle(assets.feedButtonStyle());
                        feedButton.setDisabled(false);
                        stateView.setState(MascotActor.STATE_IDLE, 1);
                        exitButton.setDisabled(false);
                    }
                })));
    }

    /**
     * Completion listener for all three prompt tracks. While a round waits for its answer, it
     * plays the target letter, turns the labels white, restarts the countdown ring and enables the
     * active buttons, which stay disabled until the prompt ends.
     */
    private boolean onMusicCompleted() {
        if (answering) {
            buttonSounds.get(targetIndex).play();
            exitButton.setDisabled(false);
            setButtonFontColor(new Color(Color.WHITE));

            stateView.setState(MascotActor.STATE_IDLE, 1);

            // The active style marks the feed button as the replay control while answering;
            // onFeedClicked then calls playTargetSound instead of starting a round.
            feedButton.setStyle(assets.feedButtonActiveStyle());
            feedButton.setDisabled(false);

            progressBar.restart(7);

            for (int i = 0; i < wordCount; i++) {
                buttons.get(i).setDisabled(false);
            }
        }

        return true;
    }

    /**
     * Does nothing unless the mascot is idle. During an answer it replays the target letter.
     * Otherwise it bounces the button, resets the countdown, disables feed and clears the old row
     * before the new round starts.
     */
    private void onFeedClicked() {
        if (stateView.getState() == MascotActor.STATE_IDLE) {
            if (answering) {
                playTargetSound();
            } else {
                feedButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f),
                        Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.reset(7);
                                feedButton.setDisabled(true);
                                hideButtonsAndStart();
                            }
                        })));
            }
        }
    }

    /**
     * Replays the target letter while answering. It stops bgMusic, then for 0.8 s locks input,
     * disables exit and feed and puts the mascot in state 3, which letter releases refuse, before
     * restoring all of them.
     */
    private void playTargetSound() {
        if (targetIndex < 0) {
            return;
        }
        if (!answering) {
            return;
        }

        if (bgMusic != null) {
            bgMusic.stop();
        }

        feedButton.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                inputEnabled = false;
                exitButton.setDisabled(true);
                stateView.setState(3, 1);
                feedButton.setDisabled(true);
                replaying = true;
                buttonSounds.get(targetIndex).play();
            }
        }), Actions.delay(0.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                exitButton.setDisabled(false);
                feedButton.setDisabled(false);
                replaying = false;
                inputEnabled = true;
                stateView.setState(MascotActor.STATE_IDLE, 1);
            }
        })));
    }

    // stores the fish codes and the answer history
    private boolean saveProgress() {
        // Encodes each tank fish as six digits plus '%': number 3, variant 1 and growth 12 become
        // "030112%". An empty tank becomes "0". An empty history is written as 9, which show and
        // refresh read back as empty.
        labelBuilderText.setLength(0);

        if (fishGroup.getChildren().size < 1) {
            labelBuilderText.append("0");
        } else {
            // Loops over the size of fishGroup, not fishes, so the fish still waiting at the
            // balloon in tempGroup, the last entry in fishes, is not saved.
            for (int i = 0; i < fishGroup.getChildren().size; i++) {
                if (fishes.get(i).getNumber() < 10) {
                    labelBuilderText.append("0");
                    labelBuilderText.append(fishes.get(i).getNumber());
                } else {
                    labelBuilderText.append(fishes.get(i).getNumber());
                }
                if (fishes.get(i).getVariant() < 10) {
                    labelBuilderText.append("0");
                    labelBuilderText.append(fishes.get(i).getVariant());
                } else {
                    labelBuilderText.append(fishes.get(i).getVariant());
                }
                if (fishes.get(i).getGrowth() < 10) {
                    labelBuilderText.append("0");
                    labelBuilderText.append(fishes.get(i).getGrowth());
                } else {
                    labelBuilderText.append(fishes.get(i).getGrowth());
                }

                labelBuilderText.append("%");
            }
        }

        if (answerText.toString().length() == 0) {
            answerText.append("9");
        }

        // Written to progress slot 1, the same slot that show and refresh read and split on '#'.
        app.progressStore().write(1, labelBuilderText.toString(), answerText.toString());

        return true;
    }

    /**
     * Rebuilds pathB in place. It starts at the right pellet centre and ends at the balloon
     * centre; the first control point sits a third of the way across and 100 px up, the second two
     * thirds across and below the start by half the horizontal gap. From (400, 300) to (760, 700)
     * this gives (520, 400) and (640, 120).
     */
    private void updateRightPath() {
        startPosB.set(rightBalloonSprite.getX() + rightBalloonSprite.getWidth() / 2,
                rightBalloonSprite.getY() + rightBalloonSprite.getHeight() / 2);
        anchorPosB.set(progressBalloon.getX() + progressBalloon.getWidth() / 2,
                progressBalloon.getY() + progressBalloon.getHeight() / 2);
        midPosB.set(startPosB.x + (anchorPosB.x - startPosB.x) / 3, startPosB.y + 100);
        endPosB.set(startPosB.x + (anchorPosB.x - startPosB.x) * 2 / 3,
                startPosB.y - (anchorPosB.x - startPosB.x) / 2);
    }

    /**
     * Builds pathA the same way as updateRightPath builds pathB, but ending at the mascot meter
     * centre.
     */
    private void updateLeftPath() {
        startPosA.set(leftBalloonSprite.getX() + leftBalloonSprite.getWidth() / 2,
                leftBalloonSprite.getY() + leftBalloonSprite.getHeight() / 2);
        anchorPosA.set(mascotSprite.getX() + mascotSprite.getWidth() / 2,
                mascotSprite.getY() + mascotSprite.getHeight() / 2);
        midPosA.set(startPosA.x + (anchorPosA.x - startPosA.x) / 3, startPosA.y + 100);
        endPosA.set(startPosA.x + (anchorPosA.x - startPosA.x) * 2 / 3,
                startPosA.y - (anchorPosA.x - startPosA.x) / 2);
    }

    private void updateMascotStage(int correctCount) {
        mascotSprite.setValue(correctCount);
    }

    /**
     * Centres the glow behind a button and hides it at scale 0; showGlow later scales it to 1 and
     * spins it.
     */
    private void moveGlowToButton(int buttonIndex) {
        glowImage.setPosition(buttons.get(buttonIndex).getX() + buttons.get(buttonIndex).getWidth() / 2 - glowImage.getWidth() / 2,
                buttons.get(buttonIndex).getY() + buttons.get(buttonIndex).getHeight() / 2 - glowImage.getHeight() / 2);
        glowImage.setScale(0);
        glowIndex = buttonIndex;
    }

    /**
     * Maps the argument, a fish count in practice, to the row size: up to 2 gives 3 buttons, 3 or
     * 4 gives 5, and 5 or more gives 7. It also picks the level badge. show calls it with the
     * restored tank size, and startNewRound calls it when the tank reaches 3 or 5.
     */
    private void setupLevel(int levelIndex) {
        if (levelIndex <= 2) { // three letters
            difficultyLevel = 1;
            wordCount = 3;
            buttonX = new float[3];
            buttonX[1] = screenWidth / 2 - 37;
        } else if (levelIndex > 2 && levelIndex < 5) { // five letters
            difficultyLevel = 2;
            wordCount = 5;
            buttonX = new float[5];
            buttonX[2] = screenWidth / 2 - 37;
        } else { // seven letters
            difficultyLevel = 3;
            wordCount = 7;
            buttonX = new float[7];
            buttonX[3] = screenWidth / 2 - 37;
            System.out.println("level 3!");
        }

        // With 5 buttons the row is 5 * 75 + 4 * 20 = 455 wide with a slot spacing of 91. On an
        // 800-wide stage startX is 172.5, and the buttons start at 172.5, 263.5, 354.5, 445.5 and
        // 536.5.
        totalRowWidth = wordCount * 75 + (wordCount - 1) * 20;
        slotSpacing = totalRowWidth / wordCount;

        startX = stage.getWidth() / 2 - totalRowWidth / 2;

        for (int i = 0; i < wordCount; i++) {
            buttonX[i] = startX + i * slotSpacing;
        }

        if (difficultyLevel == 1) {
            fishDrawable = new TextureRegionDrawable(assets.levelBadge(1));
        } else if (difficultyLevel == 2) {
            fishDrawable = new TextureRegionDrawable(assets.levelBadge(2));
        } else if (difficultyLevel == 3) {
            fishDrawable = new TextureRegionDrawable(assets.levelBadge(3));
        }

        fishPlateImage.setDrawable(fishDrawable);

        System.out.println("no of active balloons: " + wordCount);
    }

    /**
     * Places the donut effect at the centre of the button at targetIndex; onCorrectAnswer starts
     * the effect later.
     */
    private void moveEffectToTarget(int index) {
        donutActor.getEffect().setPosition(buttons.get(targetIndex).getX() + buttons.get(targetIndex).getWidth() / 2,
                buttons.get(targetIndex).getY() + buttons.get(targetIndex).getHeight() / 2);
    }

    /**
     * Shows the hint button only when the level setting is 2 or below. After 1.5 s it rises by the
     * exit button's height plus 1, settles 5 px and pops to full size, then hides itself about 14
     * s later. parseInt throws if the level setting is not numeric.
     */
    private void showHintButton() {
        if (Integer.parseInt(app.settings.getLevel()) > 2) {
            return;
        }

        hintButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5f),
                        Actions.moveBy(0, exitButton.getHeight() + 1, 0.5f, Easing.popOut),
                        Actions.delay(0.25f), Actions.moveBy(0, -5, 0.25f, Easing.settle)),
                Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1.0f, 1.0f,
                                0.5f, Easing.popOut), Actions.delay(14.0f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hideHintButton();
                            }
                        }))));
    }

    /**
     * Slides each active button from its hidden spot to its slot on buttonRowY. The slot and
     * duration are read when each action is built, so the animIndex field holds the right value at
     * that moment; randomInt must return 0 to 4 to stay inside scaleSteps. The first arrival plays
     * landSound, and one second after the last button arrives, input opens and pickNextWord starts
     * the prompt.
     */
    private void animateButtonsIn() {
        for (animIndex = 0; animIndex < wordCount; animIndex++) {
            int i = animIndex;
            if (i == 0) { // first button
                buttons.get(i).addAction(Actions.sequence(Actions.show(),
                        Actions.delay(0.2f),
                        Actions.moveTo(buttonX[animIndex], buttonRowY, scaleSteps[GameContext.util.randomInt(0, 4)], Easing.slideIn),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                landSound.play();
                            }
                        })));
            } else if (i != wordCount - 1) {
                buttons.get(i).addAction(Actions.sequence(Actions.show(), Actions.delay(0.5f),
                        Actions.moveTo(buttonX[animIndex], buttonRowY, scaleSteps[GameContext.util.randomInt(0, 4)], Easing.slideIn)));
            } else { // last button
                buttons.get(i).addAction(Actions.sequence(Actions.show(), Actions.delay(0.5f),
                        Actions.moveTo(buttonX[animIndex], buttonRowY, scaleSteps[GameContext.util.randomInt(0, 4)], Easing.snapIn),
                        Actions.delay(1.0f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                inputEnabled = true;
                                feedButton.setStyle(assets.feedButtonStyle());
                                pickNextWord();
                            }
                        })));
            }
        }

        scorePrefix = app.scorePrefix();
    }

    /**
     * Picks the level art from the tank size: under 3 fish gives tier 1, 3 or 4 gives tier 2, and
     * 5 or more gives tier 3. After 2 s the overlay strip scales in at 0.4 alpha, the plate
     * bounces and fades, and sparkleImage switches to the tier icon; the strip then shrinks away.
     */
    private void showProgressReward() {
        if (fishGroup.getChildren().size < 3) {
            fishDrawable = new TextureRegionDrawable(assets.levelBadge(1));
            successDrawable = new TextureRegionDrawable(assets.levelIcon(1));
        } else if (fishGroup.getChildren().size >= 3 && fishGroup.getChildren().size < 5) {
            fishDrawable = new TextureRegionDrawable(assets.levelBadge(2));
            successDrawable = new TextureRegionDrawable(assets.levelIcon(2));
        } else if (fishGroup.getChildren().size >= 5) {
            fishDrawable = new TextureRegionDrawable(assets.levelBadge(3));
            successDrawable = new TextureRegionDrawable(assets.levelIcon(3));
        }

        sparkleImage.addAction(Actions.fadeOut(0.4f));

        fishPlateImage.setDrawable(fishDrawable);
        overlayImage.setOrigin(Align.center);
        fishPlateImage.setOrigin(Align.center);

        overlayImage.addAction(Actions.sequence(Actions.delay(2), Actions.show(), Actions.fadeIn(0.0f), Actions.alpha(0.4f),
                Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.popOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        fishPlateImage.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.0f), Actions.scaleTo(1.5f, 1.5f),
                                Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.bounceBack),
                                Actions.delay(0.8f), Actions.fadeOut(0.5f), Actions.hide()));
                        sparkleImage.setDrawable(successDrawable);
                        sparkleImage.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(1.0f)));
                    }
                }), Actions.delay(1.5f), Actions.fadeOut(0.5f),
                Actions.scaleTo(0.0f, 0.0f), Actions.hide()));
    }

    // banner depends on whether the full version is owned
    private void updateMusicState() {
        // Hides the banner when the full version is owned and shows it otherwise; in this class it
        // runs only from show.
        if (purchases.inventory().owns(app.fullVersionSku())) {
            navigator.hideBanner();
        } else {
            navigator.showBanner();
        }
    }

    /**
     * Acts only for index 0: it shows Cap ON or Cap OFF above the cap button, fades in, holds for
     * a second, then drifts up 50 px while fading. clearActions runs first, so rapid toggles
     * restart the caption instead of stacking animations.
     */
    private void showCapToggle(int correctButtonIndex) {
        if (correctButtonIndex == 0) {
            if (uppercase) {
                capLabel.setText("Cap ON");
            } else {
                capLabel.setText("Cap OFF");
            }

            capLabel.clearActions();
            capLabel.setPosition(capButton.getX() + capButton.getWidth() / 2 - capLabel.getWidth() / 2, capButton.getY() + capButton.getHeight());

            capLabel.addAction(Actions.sequence(Actions.hide(),
                    Actions.show(),
                    Actions.fadeIn(1.0f), Actions.delay(1.0f),
                    Actions.parallel(Actions.moveBy(0, 50, 1.0f),
                            Actions.fadeOut(1.0f)), Actions.hide()));
        }
    }

    /**
     * Common step for a counted tap. The glow and both popup pellets are positioned on the correct
     * button whichever button was tapped, then the tap is scored as right or wrong.
     */
    private boolean onButtonPressed(int buttonIndex) {
        if (targetIndex >= 0) {
            moveGlowToButton(targetIndex);
        }

        popupSpriteA.setPosition(buttons.get(targetIndex).getX(),
                buttons.get(targetIndex).getY() + buttons.get(targetIndex).getHeight() / 2 - popupSpriteA.getHeight() / 2 + 15);
        popupSpriteB.setPosition(buttons.get(targetIndex).getX() + buttons.get(targetIndex).getWidth(),
                buttons.get(targetIndex).getY() + buttons.get(targetIndex).getHeight() / 2 - popupSpriteB.getHeight() / 2 + 15);

        if (buttonIndex == targetIndex) { // correct case
            onCorrectAnswer(buttonIndex);
        } else {
            playButtonPulse(buttonIndex);
        }

        return true;
    }

    /**
     * Scores a correct tap. It reads the time left and places the ring, rating image and pellets
     * on the target; after the button's squeeze it hides the button and starts the pellet flights.
     * A full tank sends only the left pellet, to the mascot meter.
     */
    private void onCorrectAnswer(final int buttonIndex) {
        moveEffectToTarget(targetIndex);

        updateProgressValue();

        fishRingImage.setPosition(buttons.get(targetIndex).getX() + buttons.get(targetIndex).getWidth() / 2
                - fishRingImage.getWidth() / 2, buttons.get(targetIndex).getY()
                + buttons.get(targetIndex).getHeight() / 2 - fishRingImage.getHeight() / 2 + 15);

        // the rating image depends on the remaining time
        if (circularProgressValue >= 80f) {
            // Rating bands: 80 and up gives starIndex 3, 50 to 80 gives 2, 20 to 50 gives 1, and 1
            // to 20 gives 0; below 1 the previous starIndex is kept. 65 percent left selects
            // starIndex 2.
            starIndex = 3;
        } else if (circularProgressValue >= 50 && circularProgressValue < 80) {
            starIndex = 2;
        } else if (circularProgressValue >= 20 && circularProgressValue < 50) {
            starIndex = 1;
        } else if (circularProgressValue >= 1 && circularProgressValue < 20) {
            starIndex = 0;
        }

        starImages[starIndex].setPosition(buttons.get(targetIndex).getX()
                        + buttons.get(targetIndex).getWidth() / 2 - starImages[starIndex].getWidth() / 2,
                buttons.get(targetIndex).getY() + buttons.get(targetIndex).getHeight()
                        / 2 - starImages[starIndex].getHeight() / 2 - 25f);

        starImages[starIndex].setOrigin(Align.center);

        // With room in the tank, both pellets launch from the target, 20 px left and right of its
        // centre and 15 px up, and both paths are rebuilt from these positions.
        if (fishGroup.getChildren().size < maxFishCount) {
            returnX = progressBalloon.getX();
            returnY = progressBalloon.getY();

            leftBalloonMoving = true;
            rightBalloonMoving = true;

            leftBalloonSprite.setFrame(1);
            rightBalloonSprite.setFrame(1);

            leftBalloonSprite.setPosition(buttons.get(targetIndex).getX()
                            + buttons.get(targetIndex).getWidth() / 2 - leftBalloonSprite.getWidth() / 2 - 20,
                    buttons.get(targetIndex).getY() + buttons.get(targetIndex).getHeight() / 2
                            - leftBalloonSprite.getHeight() / 2 + 15);

            rightBalloonSprite.setPosition(buttons.get(targetIndex).getX()
                            + buttons.get(targetIndex).getWidth() / 2 - rightBalloonSprite.getWidth() / 2 + 20,
                    buttons.get(targetIndex).getY() + buttons.get(targetIndex).getHeight() / 2
                            - rightBalloonSprite.getHeight() / 2 + 15);

            // set position of effect actors
            leftHud.setPosition(leftBalloonSprite.getX() + leftBalloonSprite.getWidth() / 2,
                    leftBalloonSprite.getY() + leftBalloonSprite.getHeight() / 2);
            rightHud.setPosition(rightBalloonSprite.getX() + rightBalloonSprite.getWidth() / 2,
                    rightBalloonSprite.getY() + rightBalloonSprite.getHeight() / 2);
            updateLeftPath();
            updateRightPath();
        } else {
            // With a full tank, only the left pellet goes, centred on the target, toward the
            // mascot meter.
            returnX = mascotSprite.getX();
            returnY = mascotSprite.getY();

            leftBalloonMoving = true;

            leftBalloonSprite.setFrame(1);

            leftBalloonSprite.setPosition(buttons.get(targetIndex).getX()
                            + buttons.get(targetIndex).getWidth() / 2 - leftBalloonSprite.getWidth() / 2,
                    buttons.get(targetIndex).getY() + buttons.get(targetIndex).getHeight() / 2
                            - leftBalloonSprite.getHeight() / 2 + 15);

            updateLeftPath();
        }

        // The squeeze takes 0.4 + 0.8 + 0.5 + 0.8 = 2.5 s before the cheer, the effects and the
        // flights begin.
        buttons.get(buttonIndex).addAction(
                Actions.sequence(Actions.delay(0.4f),
                        Actions.scaleTo(0.7f, 0.7f, 0.8f, Easing.squeeze),
                        Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.bounceBack),
                        Actions.delay(0.8f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                popupActive = true;
                                stateView.setState(MascotActor.STATE_CHEER, 1);

                                donutActor.getEffect().start();
                                // The tapped button is hidden only when correctSound is loaded,
                                // together with playing that sound.
                                if (correctSound != null) {
                                    buttons.get(buttonIndex).addAction(Actions.hide());
                                    correctSound.play();
                                }

                                fishRingImage.setOrigin(Align.center);
                                fishRingImage.addAction(Actions.parallel(Actions.fadeIn(0.0f),
                                        Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.popOut),
                                        Actions.fadeOut(0.8f, Easing.popOut)));

                                // The rating image lingers for 2 s when both pellets fly and 1.3 s
                                // when only one does.
                                starImages[starIndex].addAction(Actions.sequence(Actions.fadeIn(0.0f),
                                        Actions.scaleTo(0.6f, 0.6f, 0.1f, Easing.popOut),
                                        Actions.delay(0.8f),
                                        Actions.fadeOut(fishGroup.getChildren().size < maxFishCount ? 2f : 1.3f, Easing.sinkAway)
                                ));

                                if (fishGroup.getChildren().size < maxFishCount) {
                                    leftBalloonSprite.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1.5f, 1.5f, 0.0f, Easing.instant),
                                            Actions.scaleTo(1.0f, 1.0f, 0.2f, Easing.bounceBack)));

                                    rightBalloonSprite.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1.5f, 1.5f, 0.0f, Easing.instant),
                                            Actions.scaleTo(1.0f, 1.0f, 0.2f, Easing.bounceBack)));
                                } else {
                                    leftBalloonSprite.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1.5f, 1.5f, 0.0f, Easing.instant),
                                            Actions.scaleTo(1.0f, 1.0f, 0.2f, Easing.bounceBack)));
                                }

                                // Only schedules the flights; update does the moving.
                                showBalloonsAfterDrop();
                            }
                        })));
    }

    /**
     * Moves the newest fish from tempGroup into the tank, since addActor takes it from its old
     * parent. It aims pathC from the balloon to the fish's slot beside the bowl centre and sets
     * flyingC once the fish has grown and shrunk back to its base scale. It then saves, shows the
     * level reward at 3 and 5 fish, and either retires the balloon when the tank is full or
     * empties it for the next fish.
     */
    private void addFish(int plateIndex) {
        fishGroup.addActor(fishes.peek());

        // Slots 8 and 9 go to the back of the tank, so they pass behind the other fish.
        if (fishes.peek().getSlot() > 7) {
            fishes.peek().setZIndex(0);
        }

        startPosC.set(progressBalloon.getX() + progressBalloon.getWidth() / 2, progressBalloon.getY() + progressBalloon.getHeight() / 2);
        // The target y is the resting height of the slot just filled: with 4 fish now in the tank
        // it uses fishYs[3], which is 75.
        anchorPosC.set(targetCircle.x + fishes.peek().getWidth() / 2,
                fishYs[fishGroup.getChildren().size - 1] + fishes.peek().getHeight() / 2);
        midPosC.set(startPosC.x - 200, startPosC.y - 40);
        endPosC.set(anchorPosC.x + 80, anchorPosC.y + 30);

        fishes.peek().addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.95f, Easing.bounceBack),
                Actions.scaleTo(fishes.peek().getBaseScale(), fishes.peek().getBaseScale(), 0.3f, Easing.shrink),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        flyingC = true;
                    }
                })));

        saveProgress();

        // 3 and 5 are the sizes at which setupLevel moves to 5 and then 7 buttons, so the reward
        // marks that change.
        if (fishGroup.getChildren().size == 3 || fishGroup.getChildren().size == 5) {
            // level is upgraded
            showProgressReward();
        }

        // When the tank is full, the balloon swells, shrinks to nothing and hides, and the ready
        // badge plays where it stood.
        if (fishGroup.getChildren().size >= maxFishCount) {
            progressBalloon.addAction(Actions.sequence(Actions.delay(2f), Actions.scaleTo(1.2f, 1.2f, 0.8f, Easing.bounceBack),
                    Actions.scaleTo(0.0f, 0.0f, 0.8f, Easing.popOut),
                    Actions.hide(), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            confettiSprite.setScale(0.5f);
                            confettiSprite.setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2 - confettiSprite.getWidth() / 2,
                                    progressBalloon.getY() + progressBalloon.getHeight() / 2 - confettiSprite.getHeight() / 2);
                            confettiSprite.addAction(Actions.show());
                            confettiActive = true;
                        }
                    })));
        } else {
            progressBalloon.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Empties the meter after one second, then clears progressCount 1.5 s
                            // later.
                            if (fishGroup.getChildren().size < maxFishCount) {
                                progressBalloon.setValue(0);
                            }
                        }
                    }), Actions.delay(1.5f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            progressCount = 0;
                        }
                    })));
        }
    }

    // creates the next fish and shows it at the progress balloon
    private void spawnFish() {
        // Builds the next fish for the slot equal to the current tank size: with 2 fish it uses
        // speed 0.112 and atlas region "fish03". Callers first check that the tank is below
        // maxFishCount, which keeps the table index below 10.
        fishCountBefore = fishGroup.getChildren().size;
        fishIndex = fishGroup.getChildren().size;

        fishSpeeds.add(fishWeightsTable[fishCountBefore]);

        fishes.add(new Fish(fishSkin.getRegion("fish" + formatTwoDigits(fishCountBefore + 1)),
                -50, -50, fishIndex, 1, 1, false, fishCountBefore));

        // clear also removes the group's actions and listeners, so only the new fish waits at the
        // balloon.
        tempGroup.clearChildren();
        tempGroup.clear();

        // Placed at the balloon's centre, 4 px lower.
        fishes.peek().setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2
                        - fishes.peek().getWidth() / 2,
                progressBalloon.getY() + progressBalloon.getHeight() / 2 - fishes.peek().getHeight() / 2 - 4);
        fishes.peek().setOrigin(Align.center);

        fishes.peek().addAction(Actions.scaleTo(0.0f, 0.0f));
        tempGroup.addActor(fishes.peek());

        // After 0.5 s the fish grows to 0.8 and settles at 0.6, visible at the balloon but smaller
        // than in the tank.
        fishes.peek().addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f), Actions.delay(0.5f),
                Actions.scaleTo(0.8f, 0.8f, 0.95f, Easing.bounceBack),
                Actions.scaleTo(0.6f, 0.6f, 0.3f, Easing.shrink)));
    }

    /**
     * Shows the glow at full scale, fades it in after 0.5 s and rotates it 80 degrees every 2.8 s
     * forever; only the clearActions call in hideButtonsAndStart stops the spin.
     */
    private boolean showGlow() {
        glowImage.setScale(1.0f);
        glowImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.1f),
                Actions.forever(Actions.rotateBy(80.0f, 2.8f))));
        return true;
    }

    /**
     * Starts the round's prompt. It silences other music, puts the mascot in state 3 so letter
     * releases are refused, marks the round as answering and plays the prompt track. The track's
     * completion calls onMusicCompleted, which enables the buttons; exit and feed stay disabled
     * until then.
     */
    private void pickNextWord() {
        if (bgMusic != null) {
            bgMusic.stop();
        }

        if (ambientMusic != null) {
            ambientMusic.dispose();
        }

        if (activeMusic != null) {
            activeMusic.dispose();
        }
        stateView.setState(3, 1);
        currentWord = letters[letterIndices[targetIndex]];
        answering = true;
        roundCount++;

        if (Character.isDigit(currentWord.charAt(0))) {
            wordIsDigit = true;
        } else {
            wordIsDigit = false;
        }

        // A track that is already playing is left alone. Digit words use musicThird, the first
        // round uses musicMain and later rounds use musicAlt.
        if (wordIsDigit) {
            if (!musicThird.isPlaying()) {
                musicThird.play();
            }
        } else if (roundCount > 1) {
            if (!musicAlt.isPlaying()) {
                musicAlt.play();
            }
        } else if (!musicMain.isPlaying()) {
            musicMain.play();
        }

        exitButton.setDisabled(true);
        feedButton.setDisabled(true);
    }

    /**
     * Stops app music and speech, fades the stage out over 0.5 s, drops the letter listeners,
     * saves, then leaves according to the entry mode. Mode 0 opens the star menu. Mode 3 opens the
     * level screen when ads allow it and the star menu otherwise. Mode 1 opens the star menu after
     * an interstitial. Any other mode stays on this screen after saving.
     */
    private void exitToNextScreen() {
        if (app.isMusicOn()) {
            app.music().stop();
        }

        if (app.isSpeechOn()) {
            app.speech().stop();
        }

        navigator.onExit();

        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < wordCount; i++) {
                            buttons.get(i).clearListeners();
                        }

                        if (saveProgress()) {
                            if (app.entryMode() == 0) {
                                app.getScreenManager()
                                        .changeScreen(new StarMenuScreen(app, navigator, purchases),
                                                new LoadingDialog(app, "Loading..", -1, true, navigator, purchases));
                            } else if (app.entryMode() == 3) {
                                if (adAllowed) {
                                    app.getScreenManager()
                                            .changeScreen(new LevelScreen(app, navigator, purchases, GameContext.GAME_ONE),
                                                    new LoadingDialog(app, "Loading..", -1, true, navigator, purchases));
                                } else {
                                    app.getScreenManager()
                                            .changeScreen(new StarMenuScreen(app, navigator, purchases),
                                                    new LoadingDialog(app, "Loading..", -1, true, navigator, purchases));
                                }
                            } else if (app.entryMode() == 1) {
                                navigator.showInterstitial(new Runnable() {
                                    @Override
                                    public void run() {
                                        app.getScreenManager()
                                                .changeScreen(new StarMenuScreen(app, navigator, purchases),
                                                        new LoadingDialog(app, "Loading..", -1, true, navigator, purchases));
                                    }
                                });
                            }
                        }
                    }
                })));
    }

    /**
     * Converts the ring's value to percent left: a value of 0.35 gives 65. The result drives the
     * rating image and the point counts.
     */
    private void updateProgressValue() {
        float remaining = 1.0f - progressBar.getValue();
        float percent = remaining * 100.0f;
        System.out.println("circularProgressBar: " + percent);
        circularProgressValue = percent;
    }

    /**
     * Relabels the active buttons in the chosen case and sets the cap button's style to match.
     */
    private void refreshButtonCase() {
        for (int i = 0; i < wordCount; i++) {
            if (uppercase) {
                capButton.setStyle(assets.capsOnStyle());
                buttons.get(i).setText(letters[letterIndices[i]].toUpperCase());
            } else {
                capButton.setStyle(assets.capsOffStyle());
                buttons.get(i).setText(letters[letterIndices[i]].toLowerCase());
            }
        }
    }

    private void setButtonFontColor(Color color) {
        for (int i = 0; i < wordCount; i++) {
            buttons.get(i).getStyle().fontColor = color;
        }
    }

    /**
     * Prepares a round. It re-lays the row at 3 or 5 fish, shuffles the letters, picks the target,
     * swaps the loaded letter sounds, and resets each active button hidden at y 50 with a fresh
     * listener. buttonSounds is filled in button order, so index i of buttons, letterIndices and
     * buttonSounds always names the same letter.
     */
    private boolean startNewRound() {
        // Only these exact sizes change the row during a session; other tank growth keeps the
        // current layout until the next show.
        if (fishGroup.getChildren().size == 3 || fishGroup.getChildren().size == 5) {
            setupLevel(fishGroup.getChildren().size);
        }

        letterIndices = GameContext.util.shuffle(0, letters.length - 1);
        targetIndex = GameContext.util.randomInt(0, wordCount - 1);

        // unload the letter sounds of the previous round
        if (buttonNames != null) {
            // The unload and the finishLoading after it complete before new sounds are queued, so
            // letters shared with the last round are loaded fresh.
            app.assetLoader.unloadLetters(buttonNames);
            app.assets.manager.finishLoading();
        }
        buttonNames = new String[wordCount];

        buttonSounds.clear();
        // Emptied and refilled so the group holds exactly the active buttons.
        buttonGroup.clearChildren();

        for (int i = 0; i < wordCount; i++) {
            // Clears the old listeners so the previous round's LetterClickListener does not fire
            // alongside the new one.
            if (buttons.get(i).getClickListener() != null) {
                buttons.get(i).clearListeners();
            }

            buttons.get(i).setDisabled(true);
            buttons.get(i).setTransform(true);
            buttons.get(i).getLabelCell().padBottom(15.0f);
            buttons.get(i).setOrigin(Align.center);
            buttons.get(i).setText(uppercase ? letters[letterIndices[i]].toUpperCase() : letters[letterIndices[i]].toLowerCase());
            buttons.get(i).setName(letters[letterIndices[i]].toLowerCase());
            buttons.get(i).addListener(new LetterClickListener(i));
            buttons.get(i).setPosition(buttonX[i], 50.0f);

            buttonGroup.addActor(buttons.get(i));

            buttonNames[i] = letters[letterIndices[i]].toLowerCase();
        }

        // Grey labels show the buttons are not yet live; onMusicCompleted turns them white.
        setButtonFontColor(Color.LIGHT_GRAY);

        app.assetLoader.loadLetters(buttonNames);
        // finishLoading blocks until the letter sounds are ready, because manager.get below throws
        // for an asset that is not loaded; the path built there must match what loadLetters
        // queued.
        app.assets.manager.finishLoading();
        for (int i = 0; i < wordCount; i++) {
            buttonSounds.add(app.assets.manager.get(app.getSoundFolder() + "/abc/" +
                    letters[letterIndices[i]] + app.getSoundExtension(), Sound.class));
        }

        answered = false;

        app.scorePrefix();

        for (int i = 0; i < wordCount; i++) {
            System.out.print(letters[letterIndices[i]] + " ");
        }

        return true;
    }

    private boolean disableAllButtons() {
        for (int i = 0; i < wordCount; i++) {
            buttons.get(i).setDisabled(true);
        }

        return true;
    }

    /**
     * Scores a pellet reaching the balloon: 2 points with at least half the countdown left,
     * otherwise 1, clamped to 10. From 9, a 2-point hit gives 11, stored as 10, which calls
     * addFish.
     */
    private void advanceProgress() {
        if (circularProgressValue >= 50) {
            progressCount += 2;
            sparkleImageD.setOrigin(Align.center);
            sparkleImageD.setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2 - sparkleImageD.getWidth() / 2,
                    progressBalloon.getY() + progressBalloon.getHeight() / 2 - sparkleImageD.getHeight() / 2);
            sparkleImageD.addAction(Actions.sequence(Actions.fadeIn(0.0f),
                    Actions.scaleTo(0.6f, 0.6f, 0.3f, Easing.popOut),
                    Actions.delay(0.8f),
                    Actions.parallel(Actions.moveBy(0, -50f, 1.3f, Easing.sinkAway),
                            Actions.fadeOut(1.3f, Easing.fadeAway))));
        } else {
            progressCount++;
            sparkleImageC.setOrigin(Align.center);
            sparkleImageC.setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2 - sparkleImageC.getWidth() / 2,
                    progressBalloon.getY() + progressBalloon.getHeight() / 2 - sparkleImageC.getHeight() / 2);
            sparkleImageC.addAction(Actions.sequence(Actions.fadeIn(0.0f),
                    Actions.scaleTo(0.6f, 0.6f, 0.3f, Easing.popOut),
                    Actions.delay(0.8f),
                    Actions.parallel(Actions.moveBy(0, -50f, 1.3f, Easing.sinkAway),
                            Actions.fadeOut(1.3f, Easing.fadeAway))));
        }

        if (progressCount >= 10) {
            progressCount = 10;
        }

        progressBalloon.setValue(progressCount);

        if (progressCount >= 10) {
            addFish(levelIndex);
        }
    }

    // moves the mascot to the bowl and refills the food
    private void refillFood() {
        // Restores the food rectangle to full size, a quarter of the radius wide and 1.5 radii
        // tall, centred on the bowl circle (radius 84 gives 21 by 126). This undoes the shrinking
        // done in update. The mascot meter then shrinks, jumps above the food, tips to -110
        // degrees, pours for two seconds, refills the bowl and returns to the top-right corner.
        foodBounds.setSize(targetCircle.radius / 4.0f, targetCircle.radius * 1.5f); foodBounds.setPosition(targetCircle.x - foodBounds.getWidth() / 2f, targetCircle.y - foodBounds.getHeight() / 2);
        // Cleared at once so the meter can fill again while the pour plays.
        mascotCount = 0;
        mascotSprite.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.8f, Easing.bounceBack),
                Actions.scaleTo(0.0f, 0.0f, 0.4f, Easing.bounceBack),
                Actions.moveTo(foodBounds.x + foodBounds.getWidth() / 2 - mascotSprite.getWidth() / 2,
                        foodBounds.y + foodBounds.getHeight()),
                Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 1.0f, Easing.bounceBack),
                        Actions.rotateTo(-110.0f, 1.0f, Easing.popOut)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        fishFoodActive = true;
                        fishFoodActor.getEffect().start();
                    }
                }), Actions.delay(2.0f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        fishFoodActive = false;
                        foodSprite.refill();
                        mascotSprite.setValue(0);
                        mascotSprite.addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, 0.8f, Easing.bounceBack),
                                Actions.rotateTo(0.0f, 0.8f, Easing.popOut),
                                Actions.moveTo(screenWidth - mascotSprite.getWidth() - 12.0f,
                                        screenHeight - mascotSprite.getHeight() - 10.0f),
                                Actions.scaleTo(1.0f, 1.0f, 0.8f, Easing.bounceBack)));
                    }
                })));
    }

    /**
     * Starts the pellet flights: the right pellet after 1 s and the left after 2 s, or only the
     * left after 1 s when the tank is full. Setting flyingA or flyingB hands the pellet over to
     * update.
     */
    private void showBalloonsAfterDrop() {
        if (fishGroup.getChildren().size < maxFishCount) {
            rightBalloonSprite.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    flyingB = true;
                    rightHud.addAction(Actions.show());
                }
            })));

            leftBalloonSprite.addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    flyingA = true;
                    leftHud.addAction(Actions.show());
                }
            })));
        } else { // no more fish can be added, only the mascot gets the pellet
            leftBalloonSprite.addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    flyingA = true;
                    leftHud.addAction(Actions.show());
                }
            })));
        }
    }

    /**
     * Slides the hint button down and shrinks it to nothing. It returns early once dispose has set
     * exiting, because a timed action also reaches this method.
     */
    private void hideHintButton() {
        if (exiting) {
            return;
        }
        hintButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0.0f, 4.0f, 0.1f, Easing.popOut),
                        Actions.delay(0.3f), Actions.moveBy(0.0f, -exitButton.getHeight() - 4.0f, 0.3f, Easing.settle)),
                Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.settle),
                        Actions.scaleTo(0.0f, 0.0f))));
    }

    /**
     * Clears the row: every active button flies up off screen in 0.5 s, jumps back to y 50 and
     * hides. Only the last button's sequence starts the next round, 0.3 s later, so startNewRound
     * relabels the buttons while they are hidden.
     */
    private void hideButtonsAndStart() {
        glowImage.addAction(Actions.fadeOut(0.5f, Easing.popOut));
        glowImage.setScale(0.0f);
        for (int i = 0; i < wordCount; i++) {
            if (i != wordCount - 1) {
                buttons.get(i).addAction(Actions.sequence(Actions.moveTo(buttons.get(i).getX(), screenHeight + 10.0f, 0.5f,
                        Easing.sinkAway), Actions.moveTo(buttons.get(i).getX(), 50.0f), Actions.hide()));
            } else {
                buttons.get(i).addAction(Actions.sequence(Actions.moveTo(buttons.get(i).getX(), screenHeight + 10.0f, 0.5f,
                                Easing.liftAway), Actions.moveTo(buttons.get(i).getX(), 50.0f), Actions.hide(),
                        Actions.delay(0.3f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (startNewRound()) {
                                    // Stops the glow's endless spin before the new row slides in.
                                    glowImage.clearActions();
                                    animateButtonsIn();
                                    inputEnabled = true;
                                }
                            }
                        })));
            }
        }
    }

    // intro animation of the counters
    private void showFinishAnimation() {
        // Intro with room in the tank: the mascot meter, balloon, sparkle image and countdown ring
        // pop in from scale 0 at 0.7, 1.5, 2.2 and 2.9 s, and the balloon step spawns the first
        // waiting fish. A full tank shows only the mascot meter, then the reward. Either way the
        // mascot walks in over 3 s and then enables feed.
        if (fishGroup.getChildren().size < maxFishCount) {
            mascotSprite.addAction(Actions.sequence(Actions.delay(0.7f),
                    Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            popSound.play();
                            capButton.setDisabled(false);
                        }
                    })));

            progressBalloon.addAction(Actions.sequence(Actions.delay(1.5f),
                    Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            popSound.play();
                            spawnFish();
                        }
                    })));

            sparkleImage.addAction(Actions.sequence(Actions.delay(2.2f),
                    Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            popSound.play();
                        }
                    })));

            progressBar.addAction(Actions.sequence(Actions.delay(2.9f),
                    Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            popSound.play();
                        }
                    })));

            showProgressReward();
        } else {
            mascotSprite.addAction(Actions.sequence(Actions.delay(0.7f),
                    Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            popSound.play();
                            capButton.setDisabled(false);
                            showProgressReward();
                        }
                    })));
        }

        // The mascot is in state 4 during the walk; afterwards it is set to idle so feed presses
        // are accepted.
        stateView.setState(4, 1);

        stateView.addAction(Actions.sequence(Actions.moveTo(50f, 70f, 3.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        feedButton.setDisabled(false);
                        stateView.setState(MascotActor.STATE_IDLE, 1);
                    }
                })));
    }

    /**
     * An empty bowl never attracts fish; otherwise any overlap with the food rectangle counts.
     */
    private boolean isOverFoodBounds(Rectangle fishBounds) {
        if (!foodSprite.hasFood()) {
            return false;
        }
        if (foodBounds.overlaps(fishBounds)) {
            return true;
        }
        return false;
    }

    /**
     * Reloads only the answer history from slot 1. The text must have a second '#'-separated part,
     * and 9 there means an empty history.
     */
    @Override
    public void refresh() {
        String[] data = app.progressStore().read(1).split("#");
        answerText.clear();
        if (data[1].equalsIgnoreCase("9")) {
            answerText.append("");
        } else {
            answerText.append(data[1]);
        }
    }

    /**
     * Builds the whole screen. It loads assets synchronously, creates the actors, restores saved
     * fish and history, adds everything to the stage in draw order, routes input through the stage
     * and starts the intro. Every other method relies on what it creates.
     */
    @Override
    public void show() {
        int index = 0;
        renderer = new ImmediateModeRenderer20(false, false, 0);

        // The level and mode settings must be numeric; parseInt throws otherwise.
        timeLimitNanos = GameContext.util.timeLimit(Integer.parseInt(app.settings.getLevel()));
        caseMode = Integer.parseInt(app.settings.getMode());

        app.assetLoader.loadCommon();
        app.assetLoader.loadGameOne();
        app.assets.manager.finishLoading();
        app.assetLoader.loadEffects();

        foodTimer = TimeUtils.nanoTime();
        buttonSounds = new Array<Sound>();

        starEffect = new ParticleEffect();
        starEffect.load(Gdx.files.internal("star.pe"), Gdx.files.internal(""));

        starEffect2 = new ParticleEffect();
        starEffect2.load(Gdx.files.internal("star2.pe"), Gdx.files.internal(""));

        donutEffect = new ParticleEffect();
        donutEffect.load(Gdx.files.internal("star-donut.pe"),
                Gdx.files.internal(""));

        menuEffect = new ParticleEffect();
        menuEffect.load(Gdx.files.internal("starmenu.pe"),
                Gdx.files.internal(""));

        menuEffectActor = new ParticleActor(menuEffect, 0, 0);
        menuEffectActor.setOrigin(Align.center);
        menuEffectActor.offset(0, 300);

        // trail
        trailEffect = new ParticleEffect();
        trailEffect.load(Gdx.files.internal("starTrail.pe"), Gdx.files.internal(""));
        trailActor = new ParticleActor(trailEffect, 0, 0);
        trailActor.setOrigin(Align.center);
        trailEffect2 = new ParticleEffect();
        trailEffect2.load(Gdx.files.internal("starTrail.pe"), Gdx.files.internal(""));
        trailActor2 = new ParticleActor(trailEffect2, 0, 0);
        trailActor2.setOrigin(Align.center);

        // effect group
        leftHud = new HorizontalGroup();
        // Trail holders for the two pellets. Transform is on so the rotation that update sets each
        // frame turns the trail, and both stay hidden between flights.
        leftHud.addActor(trailActor);
        leftHud.setOrigin(Align.center);
        leftHud.setTransform(true);
        leftHud.addAction(Actions.hide());

        rightHud = new HorizontalGroup();
        rightHud.addActor(trailActor2);
        rightHud.setOrigin(Align.center);
        rightHud.setTransform(true);
        rightHud.addAction(Actions.hide());

        assets = new GameAssets(app);

        layerGroup = new Group();

        float width = app.worldWidth();
        float height = app.worldHeight();

        // StretchViewport fills the window with the world size, so all positions below are in
        // world units.
        StretchViewport viewport = new StretchViewport(width, height);
        stage = new Stage(viewport);

        app.assetLoader.loadUi();
        app.assets.manager.finishLoading();

        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();

        // A score setting of 0 hides the score label; any other value shows it.
        if (app.settings.getScoreSetting().equalsIgnoreCase("0")) {
            showScoreLabel = false;
        } else {
            showScoreLabel = true;
        }

        updateMusicState();

        // Starts the play-time window that update checks.
        startTimeNanos = TimeUtils.nanoTime();

        TextureRegion fp = assets.levelBadge(1);
        fishPlateImage = new Image(fp);
        fishPlateImage.setOrigin(Align.center);
        fishPlateImage.setPosition(screenWidth / 2f - fishPlateImage.getWidth() / 2f,
                screenHeight / 2f - fishPlateImage.getHeight() / 2f);
        fishPlateImage.setScale(0, 0);

        backButton = new HomeButton(app);
        backButton.setOrigin(Align.center);
        backButton.setPosition(30, screenHeight - backButton.getHeight() - 20);

        // Back button: it locks input and opens the score popup after a bounce;
        // EVENT_DIALOG_CLOSED in onEvent unlocks input again.
        backButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!inputEnabled) {
                    return;
                }
                inputEnabled = false;
                if (clickSound != null) {
                    clickSound.play();
                }
                backButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f),
                        Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                scoreBoard.show(2);
                            }
                        })));
            }
        });

        bubbleEffect = new ParticleEffect();
        bubbleEffect.load(Gdx.files.internal("bubbles.pe"), Gdx.files.internal(""));
        bubbleActor = new ParticleActor(bubbleEffect, (int) screenWidth - 125, 70);
        bubbleActor.setOrigin(Align.center);

        // get throws unless the pack was loaded by the finishLoading calls above.
        fishAtlas = app.assets.manager.get("skin/fish.pack", TextureAtlas.class);
        fishSkin = new Skin();
        fishSkin.addRegions(fishAtlas);

        TextureRegion bf = assets.bowl();
        bowlImage = new Image(bf);
        bowlImage.setOrigin(Align.center);
        bowlImage.setPosition(screenWidth - bowlImage.getWidth() - 20, 20);

        // Swim boundary: the radius is 42 percent of the bowl width, centred on the bowl 8 px
        // above its middle. A 200-wide bowl gives a radius of 84.
        targetCircle = new Circle();
        targetCircle.setRadius(bowlImage.getWidth() * 42f / 100f);
        targetCircle.setPosition(bowlImage.getX() + bowlImage.getWidth() / 2f, bowlImage.getY() + bowlImage.getHeight() / 2f + 8);

        // Same size formula as refillFood: a quarter radius wide and 1.5 radii tall, centred on
        // the circle.
        foodBounds = new Rectangle();
        foodBounds.setSize(targetCircle.radius / 4f, targetCircle.radius * 1.5f);
        foodBounds.setPosition(targetCircle.x - foodBounds.getWidth() / 2f,
                targetCircle.y - foodBounds.getHeight() / 2);

        foodSprite = new FoodBowl(fishSkin.getRegion("chickfood"), 1f, 20f, 90f);
        foodSprite.setPosition(foodBounds.x, foodBounds.y);
        foodSprite.setColor(new Color(0.9411765f, 0.60784316f, 0.36078432f, 1.0f));
        foodSprite.setMinimum(0);
        foodSprite.setMaximum(9);

        fishFoodEffect = new ParticleEffect();
        fishFoodEffect.load(Gdx.files.internal("fishFood.pe"), Gdx.files.internal(""));
        fishFoodActor = new ParticleActor(fishFoodEffect,
                (int) foodBounds.x + (int) foodBounds.getWidth() / 2,
                (int) foodBounds.y + (int) foodBounds.getHeight() / 2);
        fishFoodActor.setOrigin(Align.center);

        shapeRenderer = new ShapeRenderer();
        canDrawFishWithFood = true;

        // fishes properties
        fishes = new Array<Fish>();
        fishSpeeds = new Array<Float>();
        fishGroup = new Group();

        // saved fishes and answers
        String[] data = app.progressStore().read(1).split("#");

        // Slot 1 holds the fish codes and the history joined by '#'; both parts must exist for
        // data[1] to be read.
        savedCodes = data[0].split("%");

        savedCount = data[0].split("%").length;
        if (!data[1].equalsIgnoreCase("9")) {
            answerText.append(data[1]);
        } else {
            answerText.append("");
        }

        // An empty tank is saved as "0", which has length 1, so no fish is built from it; real
        // codes are six digits long.
        if (data[0].length() > 1) {
            // Each saved fish takes the slot matching its position: atlas region fish01 upward,
            // with speed and resting y from the tables. More than ten codes would run past fishYs,
            // so saved data must stay within maxFishCount.
            for (int i = 0; i < savedCodes.length; i++) {
                fishSpeeds.add(fishWeightsTable[i]);
                fishes.add(new Fish(fishSkin.getRegion("fish" + formatTwoDigits(i + 1)),
                        screenWidth - 140, fishYs[i],
                        Integer.parseInt(savedCodes[i].substring(0, 2)),
                        Integer.parseInt(savedCodes[i].substring(2, 4)),
                        Integer.parseInt(savedCodes[i].substring(4, 6)), true, i));

                fishGroup.addActor(fishes.get(i));

                // Same back-of-tank rule as in addFish, for slots 8 and 9.
                if (i > 7) {
                    fishes.get(i).setZIndex(0);
                }
            }
        }

        tempGroup = new Group();

        // Row size comes from the restored tank; for example, 4 fish give 5 buttons.
        setupLevel(fishGroup.getChildren().size);

        feedButton = new ImageButton(assets.feedButtonStyle());
        feedButton.setPosition(screenWidth / 2 - feedButton.getWidth() / 2, 20f);
        feedButton.setTransform(true);
        feedButton.setOrigin(Align.center);
        // The click sound plays on every release, but the action needs an enabled button, open
        // input and no exit in progress. The button stays disabled until the mascot's walk-in
        // finishes.
        feedButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                clickSound.play();
                if (!feedButton.isDisabled() && inputEnabled && !exiting) {
                    onFeedClicked();
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        feedButton.setDisabled(true);

        decorFactory = new ClockModel(app);
        TextureRegion gear = decorFactory.region();
        rotatingSprite = new Balloon(gear, (int) screenWidth - 200, (int) screenHeight - 200);
        rotatingSprite.setPosition(20, (int) screenHeight - 120);

        // common sounds for feedback
        clickSound = app.assets.manager.get(AssetKeys.SOUND_CLICK, Sound.class);
        startSound = app.assets.manager.get(AssetKeys.SOUND_SELECT, Sound.class);
        landSound = app.assets.manager.get(AssetKeys.SOUND_LAND, Sound.class);
        tapSound = app.assets.manager.get(AssetKeys.SOUND_TAP, Sound.class);
        wrongSound = app.assets.manager.get(AssetKeys.SOUND_WRONG, Sound.class);
        popSound = app.assets.manager.get(AssetKeys.SOUND_POP, Sound.class);

        chimeSound = app.assets.manager.get(app.getSoundFolder() + "/chime" + app.getSoundExtension(), Sound.class);
        winSound = app.assets.manager.get(app.getSoundFolder() + "/win" + app.getSoundExtension(), Sound.class);

        answering = false;
        uppercase = true;
        wordIsDigit = false;
        levelIndex = 0;

        core.Resources loader = app.assetLoader;
        correctSound = app.assets.manager.get(loader.correctSoundPath, Sound.class);

        exitButton = new ImageButton(assets.exitButtonStyle());
        exitButton.setOrigin(Align.center);
        exitButton.setPosition(20, 20);
        exitButton.setTransform(true);

        // Reacts on touchDown rather than on release, and only when the button is enabled, input
        // is open and no exit is running. It locks input so a second tap cannot start another
        // exit.
        exitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton.isDisabled()) {
                    if (inputEnabled) {
                        if (!exiting) {
                            inputEnabled = false;
                            if (clickSound != null) {
                                clickSound.play();
                            }
                            exitButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f),
                                    Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounceBack),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitToNextScreen();
                                        }
                                    })));
                            return super.touchDown(event, x, y, pointer, button);
                        } else {
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    } else {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                } else {
                    return super.touchDown(event, x, y, pointer, button);
                }
            }
        });

        // Starts centred on the exit button at scale 0; showHintButton slides it up above that
        // button. Its checked state mirrors whether the mode setting is 0.
        hintButton = new ImageButton(assets.hintButtonStyle());
        hintButton.setPosition(exitButton.getX() + exitButton.getWidth() / 2 - hintButton.getWidth() / 2,
                exitButton.getY() + exitButton.getHeight() / 2 - hintButton.getHeight() / 2);
        hintButton.setScale(0);
        hintButton.setTransform(true);
        hintButton.setOrigin(Align.center);

        if (app.settings.getMode().equalsIgnoreCase("0")) {
            hintButton.setChecked(true);
        } else {
            hintButton.setChecked(false);
        }

        hintButton.setDisabled(true);

        buttons = new Array<TextButton>();

        buttonRowY = screenHeight / 2 + 10;
        halfHeight = screenHeight / 2;
        topY = screenHeight;

        // all seven letter buttons are created once
        for (int i = 0; i < 7; i++) {
            // All seven buttons, enough for the largest row, are built once and reused. Rounds
            // relabel them and only the first wordCount are active; the labels and listeners set
            // here are replaced by startNewRound.
            buttons.add(new TextButton(letters[i], assets.letterButtonStyle(i)));

            buttons.get(i).addListener(new LetterClickListener(i));
            buttons.get(i).setName(String.valueOf(i));
            buttons.get(i).addAction(Actions.hide());
        }
        for (int i = 0; i < wordCount; i++) {
            // Active buttons start just above the top edge of the screen.
            buttons.get(i).setPosition(buttonX[i], screenHeight + 0);
        }

        // The three prompt tracks share onMusicCompleted, so whichever one ends opens the round
        // for answers.
        musicMain = Gdx.audio.newMusic(Gdx.files.internal(app.assetLoader.introMusicPath));
        musicMain.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                onMusicCompleted();
            }
        });

        musicAlt = Gdx.audio.newMusic(Gdx.files.internal(app.assetLoader.repeatMusicPath));
        musicAlt.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                onMusicCompleted();
            }
        });
        musicThird = Gdx.audio.newMusic(Gdx.files.internal(app.assetLoader.digitMusicPath));
        musicThird.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                onMusicCompleted();
            }
        });

        bgMusic = Gdx.audio.newMusic(Gdx.files.internal(AssetKeys.MUSIC_BACKGROUND));

        capButton = new ImageButton(assets.capsOnStyle());
        // Toggles letter case on touchDown once a round has produced letterIndices, relabels the
        // active buttons and shows the caption.
        capButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (clickSound != null) {
                    clickSound.play();
                }

                if (letters != null && letterIndices != null) {
                    if (!exiting) {
                        if (uppercase) {
                            uppercase = false;
                        } else {
                            uppercase = true;
                        }

                        refreshButtonCase();

                        showCapToggle(0);
                        return super.touchDown(event, x, y, pointer, button);
                    } else {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                } else {
                    return super.touchDown(event, x, y, pointer, button);
                }
            }
        });

        if (uppercase) {
            capButton.setStyle(assets.capsOnStyle());
        } else {
            capButton.setStyle(assets.capsOffStyle());
        }

        GameContext gameContext = app;
        // The title variant depends on caseMode; the popup receives this screen as its listener.
        String popupTitle = gameContext.texts().get("titleGameOneScores", caseMode == 0 ? 2 : 0);
        scoreBoard = new PopupDialog(gameContext, popupTitle, 1, this);

        // bottom buttons
        exitButton.setPosition(20, 20);
        exitButton.setDisabled(false);
        capButton.setPosition(exitButton.getX() + exitButton.getWidth() + 20, 20);

        // Stays disabled until the intro pop of the mascot meter.
        capButton.setDisabled(true);

        NinePatch tb = assets.bottomBarPatch();
        topBar = new Image(tb);
        topBar.setColor(new Color(0.87058824f, 0.6117647f,
                0.47058824f, 1.0f));
        topBar.setSize(screenWidth, 85);

        TextureRegion bg = assets.background();
        backgroundImage = new Image(bg);
        backgroundImage.setSize(screenWidth, screenHeight - topBar.getHeight());
        backgroundImage.setPosition(0, topBar.getY() + topBar.getHeight());

        TextureRegion hdr = assets.header();
        headerImage = new Image(hdr);
        headerImage.setSize(screenWidth, headerImage.getHeight());

        // All four pellet sprites take regions from the same sheet; the left one is tinted red,
        // the right one cyan, and both start hidden.
        TextureRegion popupRegion = assets.pelletSheet();
        tokenFactory = new ChickSheet(popupRegion);
        TextureRegion magnet = tokenFactory.region();
        leftBalloonSprite = new Pellet(magnet);
        leftBalloonSprite.setOrigin(Align.center);
        leftBalloonSprite.setColor(Color.RED);
        leftBalloonSprite.addAction(Actions.hide());

        TextureRegion bomb = tokenFactory.region();
        rightBalloonSprite = new Pellet(bomb);
        rightBalloonSprite.setOrigin(Align.center);
        rightBalloonSprite.setColor(Color.CYAN);
        rightBalloonSprite.addAction(Actions.hide());

        TextureRegion nb = assets.overlay();
        overlayImage = new Image(nb);
        overlayImage.setColor(ColorUtil.fromHex("000000", 0.5f));
        overlayImage.setOrigin(Align.center);
        overlayImage.setSize(screenWidth, 40);
        overlayImage.setScale(0, 0);
        overlayImage.setPosition(screenWidth / 2 - overlayImage.getWidth() / 2,
                screenHeight / 2 - overlayImage.getHeight() / 2);
        overlayImage.addAction(Actions.hide());

        inputAdapter = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                exitButton.isDisabled();
                return false;
            }
        };
        inputMultiplexer = new InputMultiplexer();

        buttonAssets = new AnimationFrames(app);
        TextureRegion[] characters1 = buttonAssets.frames();
        stateView = new MascotActor(characters1);
        stateView.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextureRegion magnet1 = tokenFactory.region();
        popupSpriteA = new Pellet(magnet1);
        popupSpriteA.setPosition(screenWidth, screenHeight);
        popupSpriteA.setScale(1.2f);
        popupSpriteA.addAction(Actions.hide());

        TextureRegion magnet2 = tokenFactory.region();
        popupSpriteB = new Pellet(magnet2);
        popupSpriteB.setPosition(screenWidth, screenHeight);
        popupSpriteB.setScale(1.2f);
        popupSpriteB.addAction(Actions.hide());

        // Starts off screen to the left at y 70; showFinishAnimation walks it in to x 50.
        stateView.setPosition(-stateView.getWidth(), 70f);

        donutActor = new ParticleActor(donutEffect, 100, (int) screenHeight);

        burstEffect = new ParticleActor(starEffect, 100, 100);
        burstEffect.offset(0, 0);

        burstActor = new ParticleActor(starEffect2, 100, 100);
        burstActor.offset(0, 0);

        // glow behind the correct button
        TextureRegion yesS = assets.glow();
        glowImage = new Image(yesS);
        glowImage.setOrigin(Align.center);
        glowImage.setPosition(0, -glowImage.getHeight());

        // The left and right clouds share the first region; all three get the same tint and are
        // scrolled in update.
        scrollLeftImage = new Image(assets.clouds()[0]);
        scrollMidImage = new Image(assets.clouds()[1]);
        scrollRightImage = new Image(assets.clouds()[0]);

        scrollLeftImage.setPosition(0, screenHeight - 200);
        scrollMidImage.setPosition(screenWidth / 2 - scrollMidImage.getWidth() / 2,
                screenHeight - 200);
        scrollRightImage.setPosition(screenWidth - scrollRightImage.getWidth(),
                screenHeight - 200);

        scrollLeftImage.setColor(ColorUtil.fromHex("FFFFFF", 0.6f));
        scrollMidImage.setColor(ColorUtil.fromHex("FFFFFF", 0.6f));
        scrollRightImage.setColor(ColorUtil.fromHex("FFFFFF", 0.6f));

        buttonGroup = new Group();
        for (int i = 0; i < wordCount; i++) {
            buttonGroup.addActor(buttons.get(i));
        }

        // Starts at scale 0 in the top-right; showFinishAnimation pops it in.
        TextureRegion mg = assets.fishMeter();
        progressBalloon = new HungerMeter(mg, 1f);
        progressBalloon.setPosition(screenWidth - progressBalloon.getWidth() - 60, screenHeight - progressBalloon.getHeight() - 10);
        progressBalloon.setValue(0);
        progressBalloon.setOrigin(Align.center);
        progressBalloon.setScale(0);

        TextureRegion mascot = assets.chickMeter();
        mascotSprite = new BonusBird(mascot, 1f);
        mascotSprite.setPosition(screenWidth - mascotSprite.getWidth() - 14, screenHeight - mascotSprite.getHeight() - 10);
        mascotSprite.setValue(0);
        mascotSprite.setOrigin(Align.center);
        mascotSprite.setScale(0);

        // path for a new fish
        startPosC.set(progressBalloon.getX() + progressBalloon.getWidth() / 2, progressBalloon.getY() + progressBalloon.getHeight() / 2);
        // First points of pathC; addFish resets all four before every fish flight.
        anchorPosC.set(targetCircle.x, targetCircle.y);
        midPosC.set(anchorPosC.x - 100, anchorPosC.y + (startPosC.y - anchorPosC.y) * 2 / 3);
        endPosC.set(anchorPosC.x + 100, anchorPosC.y + (startPosC.y - anchorPosC.y) / 3);

        // Each Bezier keeps the Vector2 objects passed here, so later set calls on them reshape
        // the curves without rebuilding.
        Vector2[] points3 = {startPosC, midPosC, endPosC, anchorPosC};
        pathC = new Bezier<Vector2>(points3);

        Vector2[] points2 = {startPosA, midPosA, endPosA, anchorPosA};
        pathA = new Bezier<Vector2>(points2);

        Vector2[] points = {startPosB, midPosB, endPosB, anchorPosB};
        pathB = new Bezier<Vector2>(points);

        // Starting points for pathA and pathB; updateLeftPath and updateRightPath replace all four
        // before each flight.
        startPosA.set(0, 0);
        midPosA.set(300, 400);
        endPosA.set(600, 100);
        anchorPosA.set(mascotSprite.getX() + mascotSprite.getWidth() / 2, mascotSprite.getY() + mascotSprite.getHeight() / 2);

        startPosB.set(0, 0);
        midPosB.set(300, 400);
        endPosB.set(600, 100);
        anchorPosB.set(progressBalloon.getX() + progressBalloon.getWidth() / 2, progressBalloon.getY() + progressBalloon.getHeight() / 2);

        NinePatch lb = assets.barPatch();
        leftBanner = new Image(lb);
        leftBanner.setSize(160, 30);
        leftBanner.setPosition(16, screenHeight - leftBanner.getHeight() - 16);

        TextureRegion spk = assets.levelIcon(1);
        sparkleImage = new Image(spk);
        sparkleImage.setOrigin(Align.center);
        sparkleImage.setPosition(progressBalloon.getX() - progressBalloon.getWidth() / 2
                        - sparkleImage.getWidth() / 2,
                progressBalloon.getY());
        sparkleImage.setScale(0);

        TextureRegion bar = assets.barFill();
        barImage = new Image(bar);
        barImage.setColor(new Color(0.8627451f, 0.9764706f, 0.95686275f,
                1.0f));
        barImage.setSize(leftBanner.getWidth() - 20, 20);
        barImage.setPosition(leftBanner.getX() + 15,
                leftBanner.getY() + leftBanner.getHeight() / 2 - barImage.getHeight() / 2);

        TextureRegion progressRegion = assets.barFill();
        progressFill = new Image(progressRegion);
        progressFill.setSize(barImage.getWidth(), barImage.getHeight());
        progressFill.setOrigin(Align.right);
        progressFill.setColor(new Color(0.9882353f, 0.36078432f, 0.3882353f,
                1.0f));
        progressFill.setPosition(barImage.getX(),
                barImage.getY() + barImage.getHeight() / 2 - progressFill.getHeight() / 2);

        TextureRegion fr = assets.ring();
        fishRingImage = new Image(fr);
        fishRingImage.setOrigin(Align.right);
        fishRingImage.setScale(0);

        // Four rating images indexed like starIndex 0 to 3, each tilted 5 degrees and hidden at
        // scale 0.
        starImages = new Image[4];
        while (index < starImages.length) {
            TextureRegion si = assets.ratingImage(index + 1);
            starImages[index] = new Image(si);
            starImages[index].setOrigin(Align.center);
            starImages[index].setRotation(5.0f);
            starImages[index].setScale(0);
            index++;
        }

        // score badges over the mascot
        TextureRegion sparkles1 = assets.plusOneBadge();
        // A pairs with a one-point gain and B with a two-point gain on the mascot meter; C and D
        // do the same on the balloon. The scoring methods recentre each badge before it pops.
        sparkleImageA = new Image(sparkles1);
        sparkleImageA.setOrigin(Align.center);
        sparkleImageA.setPosition(mascotSprite.getX() + mascotSprite.getWidth() / 2 - sparkleImageA.getWidth() / 2,
                mascotSprite.getY() + mascotSprite.getHeight() - sparkleImageA.getHeight() / 2);
        sparkleImageA.setScale(0);

        TextureRegion sparkles2 = assets.plusTwoBadge();
        sparkleImageB = new Image(sparkles2);
        sparkleImageB.setOrigin(Align.center);
        sparkleImageB.setPosition(mascotSprite.getX() + mascotSprite.getWidth() / 2 - sparkleImageB.getWidth() / 2,
                mascotSprite.getY() + mascotSprite.getHeight() - sparkleImageB.getHeight() / 2);
        sparkleImageB.setScale(0);

        // score badges over the progress balloon
        TextureRegion sparkles3 = assets.plusOneBadge();
        sparkleImageC = new Image(sparkles3);
        sparkleImageC.setOrigin(Align.center);
        sparkleImageC.setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2 - sparkleImageC.getWidth() / 2,
                progressBalloon.getY() + progressBalloon.getHeight() - sparkleImageC.getHeight() / 2);
        sparkleImageC.setScale(0);

        TextureRegion sparkles4 = assets.plusTwoBadge();
        sparkleImageD = new Image(sparkles4);
        sparkleImageD.setOrigin(Align.center);
        sparkleImageD.setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2 - sparkleImageD.getWidth() / 2,
                progressBalloon.getY() + progressBalloon.getHeight() - sparkleImageD.getHeight() / 2);
        sparkleImageD.setScale(0);

        // The ready badge exists only if the screen opened with room in the tank. addFish plays it
        // only when the tank fills during this session, which requires that room.
        if (fishGroup.getChildren().size < maxFishCount) {
            TextureRegion cr = assets.readyBadge();
            confettiSprite = new ReadyBadge(cr, 1f);
            confettiSprite.setScale(0.5f);
            confettiSprite.setOrigin(Align.center);
            confettiSprite.setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2 - confettiSprite.getWidth() / 2,
                    progressBalloon.getY() + progressBalloon.getHeight() / 2 - confettiSprite.getHeight() / 2);
            confettiSprite.addAction(Actions.hide());
        }

        capLabel = new TextButton("Cap ON", assets.captionStyle());
        capLabel.setPosition(capButton.getX(), capButton.getY() + capButton.getHeight());
        capLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        capLabel.addAction(Actions.hide());

        overlayGroup = new Group();

        hudGroup = new Group();
        hudGroup.setPosition(0, 0);

        // Countdown ring. Its completion is the timeout path: it records 3, disables the row,
        // spins the glow behind the correct button, turns the mascot sad and enables feed three
        // seconds later. It sets answered so later taps only replay letters.
        progressBar = new CircularProgress(20f, Color.RED, Color.ORANGE, false, 10f);
        progressBar.setPosition(sparkleImage.getX() - progressBar.getWidth() - 10, sparkleImage.getY());
        progressBar.setOrigin(Align.center);
        progressBar.setScale(0);
        progressBar.setOnComplete(new Callback() {
            @Override
            public void onComplete() {
                answered = true;

                moveGlowToButton(targetIndex);
                for (int i = 0; i < wordCount; i++) {
                    buttons.get(i).setDisabled(true);
                }

                setButtonFontColor(new Color(Color.LIGHT_GRAY));

                showGlow();
                answerText.append("3");
                saveProgress();
                answering = false;

                if (activeMusic != null) {
                    activeMusic.dispose();
                }
                activeMusic = null;
                progressBar.stop();
                stateView.setState(MascotActor.STATE_SAD, 1);
                wrongSound.play();

                stateView.addAction(Actions.sequence(Actions.delay(3.0f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                stateView.setState(MascotActor.STATE_IDLE, 1);
                                feedButton.setStyle(assets.feedButtonStyle());
                                feedButton.setDisabled(false);
                            }
                        })));
            }
        });

        // draw order: bottom first
        stage.addActor(backgroundImage);
        stage.addActor(menuEffectActor);
        stage.addActor(rotatingSprite);

        stage.addActor(scrollLeftImage);
        stage.addActor(scrollMidImage);
        stage.addActor(scrollRightImage);

        stage.addActor(glowImage);
        stage.addActor(fishRingImage);

        stage.addActor(buttonGroup);
        stage.addActor(headerImage);
        stage.addActor(stateView);
        stage.addActor(bowlImage);
        stage.addActor(progressBar);

        rotatingSprite.setOrigin(Align.center);
        // rotateBy without a duration finishes at once, so forever repeats it on each act: 0.3
        // degrees per frame.
        rotatingSprite.addAction(Actions.forever(Actions.rotateBy(0.3f)));

        stage.addActor(bubbleActor);
        stage.addActor(foodSprite);
        stage.addActor(foodSprite);
        stage.addActor(hintButton);
        stage.addActor(hintButton);

        stage.addActor(overlayGroup);

        stage.addActor(exitButton);
        stage.addActor(capButton);

        stage.addActor(capLabel);
        stage.addActor(feedButton);

        stage.addActor(mascotSprite);
        // The balloon, and later the ready badge, are added only while the tank has room.
        if (fishGroup.getChildren().size < maxFishCount) {
            stage.addActor(progressBalloon);
        }

        stage.addActor(popupSpriteA);
        stage.addActor(popupSpriteB);
        stage.addActor(leftHud);
        stage.addActor(rightHud);
        stage.addActor(layerGroup);
        stage.addActor(burstEffect);
        stage.addActor(burstActor);
        stage.addActor(donutActor);
        stage.addActor(fishFoodActor);
        stage.addActor(sparkleImage);

        stage.addActor(overlayImage);
        stage.addActor(fishPlateImage);

        stage.addActor(backButton); // back to home page

        if (fishGroup.getChildren().size < maxFishCount) {
            stage.addActor(confettiSprite);
        }

        // The tank and waiting-fish groups are added late so the fish draw above the bowl and most
        // controls.
        stage.addActor(fishGroup);
        stage.addActor(tempGroup);

        stage.addActor(leftBalloonSprite);
        stage.addActor(rightBalloonSprite);
        stage.addActor(sparkleImageA);
        stage.addActor(sparkleImageB);
        stage.addActor(sparkleImageC);
        stage.addActor(sparkleImageD);
        stage.addActor(scoreBoard);
        stage.addActor(hudGroup);
        hudGroup.addActor(app.rewardView());

        storeScreen = app.getStoreScreen();
        stage.addActor(storeScreen);
        purchases.inventory().owns(app.fullVersionSku());

        scoreLabel = app.scoreLabel();
        if (showScoreLabel) {
            stage.addActor(scoreLabel);
        }

        // input
        Gdx.input.setInputProcessor(null);
        // The stage gets input first, then the key adapter; BACK is caught so the system does not
        // act on it.
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(inputAdapter);

        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        scorePrefix = app.scorePrefix();

        // Fades the stage in from alpha 0 over 1.5 s and logs the screen view 9 s after that.
        stage.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(1.5f),
                Actions.delay(9.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        navigator.logScreen("GameOne");
                    }
                })));

        showFinishAnimation();
        showHintButton();
    }

    /**
     * exiting is set first so hideHintButton and the feed, exit and cap listeners stop acting; the
     * stage is disposed last, after the assets its actors draw.
     */
    @Override
    public void dispose() {
        exiting = true;
        scoreBoard.dispose();
        backButton.dispose();
        musicMain.dispose();
        musicAlt.dispose();
        musicThird.dispose();
        bgMusic.dispose();
        if (ambientMusic != null) {
            ambientMusic.dispose();
        }
        if (activeMusic != null) {
            activeMusic.dispose();
        }
        assets.dispose();
        buttonAssets.dispose();
        app.assetLoader.unloadGameOne();
        starEffect.dispose();
        starEffect2.dispose();
        donutEffect.dispose();
        menuEffect.dispose();
        app.assetLoader.unloadCommon();
        fishFoodEffect.dispose();
        bubbleEffect.dispose();
        trailEffect.dispose();
        trailEffect2.dispose();
        fishSkin.dispose();
        if (buttonNames != null) {
            app.assetLoader.unloadLetters(buttonNames);
        }
        app.assetLoader.unloadEffects();
        app.assetLoader.unloadUi();
        stage.dispose();
    }

    /**
     * Each check is a separate if, so every block matching the event value runs. Requests to show
     * or hide ads are skipped when the full version is owned, except EVENT_HIDE_AD_ALWAYS.
     */
    @Override
    public void onEvent(int event) {
        if (event == GameContext.EVENT_DIALOG_CLOSED) {
            inputEnabled = true;
        }
        if (event == GameContext.EVENT_SHOW_AD && !app.inventory().owns(app.fullVersionSku())) {
            app.ads().show();
        }
        if (event == GameContext.EVENT_HIDE_AD_ALWAYS) {
            app.ads().hide();
        }
        if (event == GameContext.EVENT_HIDE_AD && !app.inventory().owns(app.fullVersionSku())) {
            app.ads().hide();
        }
        if (event == GameContext.EVENT_EXIT) {
            exitToNextScreen();
        }
        if (event == GameContext.EVENT_REWARD) {
            app.rewardView().show(GameContext.REWARD_GAME);
        }
        if (event == GameContext.EVENT_OPEN_STORE) {
            storeScreen.open(0);
        }
        if (event == GameContext.EVENT_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            app.rewardView().show(GameContext.REWARD_GAME);
        }
        if (event == GameContext.EVENT_AD_STARTED) {
            // Blocks the level-screen exit route until ten seconds after the ad closes;
            // overlayGroup only carries that timer.
            adAllowed = false;
        }
        if (event == GameContext.EVENT_AD_CLOSED) {
            if (overlayGroup != null) {
                overlayGroup.addAction(Actions.sequence(Actions.delay(10.0f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        adAllowed = true;
                    }
                })));
            }
        }
    }

    /**
     * Saves on pause so the tank and history survive the app moving to the background.
     */
    @Override
    public void pause() {
        saveProgress();
    }

    /**
     * Only advances and draws the stage; game logic runs in update.
     */
    @Override
    public void render() {
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera on the world after each resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        // Blocks until reloaded assets are ready before drawing resumes.
        app.assets.manager.update();
        app.assets.manager.finishLoading();
    }

    /**
     * Per-frame logic: play-time report, score label, pellet and fish flights with their scoring,
     * meter and effect updates, cloud scrolling, and fish swimming and eating.
     */
    @Override
    public void update() {
        if (!timeUpFlag && TimeUtils.timeSinceNanos(startTimeNanos) > timeLimitNanos) {
            timeUpFlag = true;
            startTimeNanos = TimeUtils.nanoTime();
            app.reportPlayTime(timeLimitNanos / 1000000000L);
        }

        if (showScoreLabel) {
            scoreLabel.setText(scorePrefix + app.scoreValue());
        }

        trailActor.act(Gdx.graphics.getDeltaTime());
        trailActor2.act(Gdx.graphics.getDeltaTime());

        if (leftBalloonMoving) {
            leftBalloonSprite.update();
        }

        if (rightBalloonMoving) {
            rightBalloonSprite.update();
        }

        // left pellet flies to the mascot
        if (flyingA) {
            // Takes the position and tangent at the flight's progress; the sprite's rotation is
            // set to the tangent angle minus 90 degrees.
            animTime += Gdx.graphics.getDeltaTime();
            pathA.valueAt(lerpPosA, GameContext.mathUtil.map(animTime, 0f, 1f, 1f));
            pathA.derivativeAt(lerpRotA, GameContext.mathUtil.map(animTime, 0f, 1f, 1f));

            leftBalloonSprite.setRotation(lerpRotA.angle() - 90);
            leftBalloonSprite.setPosition(lerpPosA.x - leftBalloonSprite.getWidth() / 2,
                    lerpPosA.y - leftBalloonSprite.getHeight() / 2);

            // Switches to frame 2 for the last 30 percent of the flight.
            if (animTime >= 0.7f) {
                leftBalloonSprite.setFrame(2);
            }

            leftHud.setRotation(leftBalloonSprite.getRotation());
            leftHud.setPosition(leftBalloonSprite.getX() + leftBalloonSprite.getWidth() / 2,
                    leftBalloonSprite.getY() + leftBalloonSprite.getHeight() / 2);

            // On arrival the pellet hides off screen at -100 with its frame and rotation reset,
            // the mascot meter bumps with a chime and a burst, and the point is scored.
            if (animTime >= 1.0f) {
                animTime = animTime - 1.0f;
                leftBalloonSprite.addAction(Actions.hide());
                leftBalloonSprite.setPosition(-100, -100);
                leftBalloonSprite.setFrame(0);
                flyingA = false;
                leftHud.addAction(Actions.hide());
                leftBalloonSprite.setRotation(0);

                if (chimeSound != null) {
                    chimeSound.play();
                }

                mascotSprite.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f), Actions.scaleTo(1.0f, 1.0f, 0.8f, Easing.bounceBack)));

                burstActor.getEffect().setPosition(mascotSprite.getX() + mascotSprite.getWidth() / 2 -
                                burstEffect.getWidth() / 2,
                        mascotSprite.getY() + mascotSprite.getHeight() / 2 -
                                burstEffect.getHeight() / 2);
                burstActor.getEffect().start();

                advanceMascotProgress();
            }
        }

        // right pellet flies to the progress balloon
        if (flyingB) {
            // Same flight as the left pellet, along pathB to the progress balloon.
            secondAnimTime += Gdx.graphics.getDeltaTime();
            pathB.valueAt(lerpPosB, GameContext.mathUtil.map(secondAnimTime, 0f, 1f, 1f));
            pathB.derivativeAt(lerpRotB, GameContext.mathUtil.map(secondAnimTime, 0f, 1f, 1f));

            rightBalloonSprite.setRotation(lerpRotB.angle() - 90);
            rightBalloonSprite.setPosition(lerpPosB.x - rightBalloonSprite.getWidth() / 2,
                    lerpPosB.y - rightBalloonSprite.getHeight() / 2);

            if (secondAnimTime >= 0.7f) {
                rightBalloonSprite.setFrame(2);
            }

            rightHud.setRotation(rightBalloonSprite.getRotation());
            rightHud.setPosition(rightBalloonSprite.getX() + rightBalloonSprite.getWidth() / 2,
                    rightBalloonSprite.getY() + rightBalloonSprite.getHeight() / 2);

            if (secondAnimTime >= 1.0f) {
                secondAnimTime = secondAnimTime - 1.0f;
                rightBalloonSprite.addAction(Actions.hide());
                rightBalloonSprite.setPosition(-100, -100);
                rightBalloonSprite.setFrame(0);
                flyingB = false;
                rightHud.addAction(Actions.hide());
                rightBalloonSprite.setRotation(0);

                if (chimeSound != null) {
                    chimeSound.play();
                }

                progressBalloon.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f), Actions.scaleTo(1.0f, 1.0f, 0.8f, Easing.bounceBack)));

                burstEffect.getEffect().setPosition(progressBalloon.getX() + progressBalloon.getWidth() / 2 -
                                burstEffect.getWidth() / 2,
                        progressBalloon.getY() + progressBalloon.getHeight() / 2 -
                                burstEffect.getHeight() / 2);
                burstEffect.getEffect().start();

                // Scoring here may call addFish, which starts the fish flight below.
                advanceProgress();
            }
        }

        // new fish swims into the tank
        if (flyingC) {
            // Dividing the frame time by 1.5 stretches the fish flight to 1.5 s; a frame time of
            // 0.016 advances it by about 0.0107.
            fishAnimTime += Gdx.graphics.getDeltaTime() / 1.5f;
            pathC.valueAt(lerpPosC, GameContext.mathUtil.map(fishAnimTime, 0f, 1f, 1f));
            pathC.derivativeAt(lerpRotC, GameContext.mathUtil.map(fishAnimTime, 0f, 1f, 1f));

            fishes.peek().setRotation(lerpRotC.angle() + 180);
            fishes.peek().setPosition(lerpPosC.x - fishes.peek().getWidth() / 2,
                    lerpPosC.y - fishes.peek().getHeight() / 2);

            // On arrival the fish starts swimming at the rest height for its slot, fishYs at the
            // new tank size minus one plus half its scaled height. The next waiting fish is
            // spawned while the tank still has room.
            if (fishAnimTime >= 1.0f) {
                fishAnimTime = fishAnimTime - 1.0f;
                flyingC = false;
                fishes.peek().setSwimming(true);
                fishes.peek().setRotation(0);
                fishes.peek().setOrigin(Align.bottomLeft);
                fishes.peek().setPosition(fishes.peek().getX(),
                        fishYs[fishGroup.getChildren().size - 1] + fishes.peek().getHeight() * fishes.peek().getBaseScale() / 2);

                if (fishGroup.getChildren().size < maxFishCount) {
                    spawnFish();
                }
            }
        }

        // Ends the badge once it reports finished.
        if (confettiActive) {
            confettiSprite.update();
            if (confettiSprite.isFinished()) {
                confettiSprite.setScale(0);
                confettiSprite.addAction(Actions.hide());
                confettiActive = false;
            }
        }

        progressBalloon.update();
        mascotSprite.update();

        bubbleActor.act(Gdx.graphics.getDeltaTime());

        // Food particles advance only while refillFood is pouring.
        if (fishFoodActive) {
            fishFoodActor.act(Gdx.graphics.getDeltaTime());
        }

        foodSprite.update();
        burstEffect.act(Gdx.graphics.getDeltaTime());
        burstActor.act(Gdx.graphics.getDeltaTime());
        donutActor.act(Gdx.graphics.getDeltaTime());
        menuEffectActor.act(Gdx.graphics.getDeltaTime());

        rotatingSprite.update();

        stateView.update();

        if (popupActive) {
            popupSpriteA.update();
        }

        if (popupShown) {
            popupSpriteB.update();
        }

        // scroll images
        scrollLeftImage.setPosition(scrollLeftImage.getX() - scrollSpeed, scrollLeftImage.getY());
        // The clouds move left on each call. Once fully past the left edge they jump beyond the
        // right edge; the left and right clouds reappear at fixed heights 290 and 280, and the
        // middle one at its own height.
        if (scrollLeftImage.getX() <= -scrollLeftImage.getWidth()) {
            scrollLeftImage.setPosition(screenWidth + scrollLeftImage.getWidth(), 290f);
        }

        scrollMidImage.setPosition(scrollMidImage.getX() - scrollSpeed, scrollMidImage.getY());
        if (scrollMidImage.getX() <= -scrollMidImage.getWidth()) {
            scrollMidImage.setPosition(screenWidth, scrollMidImage.getY());
        }

        scrollRightImage.setPosition(scrollRightImage.getX() - scrollSpeed, scrollRightImage.getY());
        if (scrollRightImage.getX() <= -scrollRightImage.getWidth()) {
            scrollRightImage.setPosition(screenWidth + scrollRightImage.getWidth(), 280f);
        }

        // Each fish either eats, when its bounds overlap the food rectangle, or swims and may turn
        // at the bowl edge, then gets its own update.
        for (int i = 0; i < fishes.size; i++) {
            if (isOverFoodBounds(fishes.get(i).getBounds())) {
                // the fish stays at the food
                fishes.get(i).setMode(Fish.MODE_EAT);

                foodTimer = (long) (foodTimer + Gdx.graphics.getDeltaTime());
                // An eating tick runs every ten seconds. It narrows the food rectangle by 2 px
                // while both the amount and the width exceed 10, for example from 21 to 19, and
                // every fish in eat mode takes its bite. Fish later in this loop still carry last
                // frame's mode.
                if (TimeUtils.timeSinceNanos(foodTimer) > 10000000000L) {
                    foodTimer = TimeUtils.nanoTime();

                    // the food field shrinks
                    if (foodSprite.getAmount() > 10 && foodBounds.getWidth() > 10) {
                        System.out.println("recFoodField.getWidth(): " + foodBounds.getWidth());
                        foodBounds.setSize(foodBounds.getWidth() - 2, foodBounds.getHeight());
                        foodBounds.setPosition(targetCircle.x - foodBounds.getWidth() / 2f,
                                targetCircle.y - foodBounds.getHeight() / 2);
                    }

                    for (int j = 0; j < fishes.size; j++) {
                        if (fishes.get(j).getMode() == Fish.MODE_EAT) {
                            foodSprite.consume(fishes.get(j).getBite());
                        }
                    }
                }
            } else {
                fishes.get(i).setMode(Fish.MODE_SWIM);

                if (fishes.get(i).isSwimming()) {
                    if (foodSprite.hasFood()) {
                        // With food in the bowl, fish move faster: slots 0 to 7 at 1.5 times their
                        // speed and slots 8 and 9 at 3 times, so 0.15 becomes 0.225 px per update.
                        // A negative speed after a turn moves the fish right.
                        fishes.get(i).setPosition(fishes.get(i).getX() - fishSpeeds.get(i) * (i < 8 ? 1.5f : 3f),
                                fishes.get(i).getY());
                    } else {
                        fishes.get(i).setPosition(fishes.get(i).getX() - fishSpeeds.get(i),
                                fishes.get(i).getY());
                    }

                    // The facing side decides which edge checkFishAgainstBowl tests. On a turn the
                    // speed sign flips and the facing toggles; only slots 0 to 7 get the turned
                    // flag.
                    if (fishes.get(i).isFacingLeft()) {
                        float fishX, fishY, fishWidth, fishHeight;

                        fishX = fishes.get(i).getX();
                        fishY = fishes.get(i).getY();
                        fishWidth = fishes.get(i).getBaseScale() * fishes.get(i).getWidth();
                        fishHeight = fishes.get(i).getBaseScale() * fishes.get(i).getHeight();

                        if (checkFishAgainstBowl(fishX, fishY, fishWidth, fishHeight, true, fishes.get(i).getBounds())) {
                            fishSpeeds.set(i, -fishSpeeds.get(i));

                            if (i < 8) {
                                fishes.get(i).setTurned(true);
                            }

                            fishes.get(i).setFacingLeft(false);
                        }
                    } else {
                        float fishX, fishY, fishWidth, fishHeight;

                        fishX = fishes.get(i).getX();
                        fishY = fishes.get(i).getY();
                        fishWidth = fishes.get(i).getBaseScale() * fishes.get(i).getWidth();
                        fishHeight = fishes.get(i).getBaseScale() * fishes.get(i).getHeight();

                        if (checkFishAgainstBowl(fishX, fishY, fishWidth, fishHeight, false, fishes.get(i).getBounds())) {
                            fishSpeeds.set(i, -fishSpeeds.get(i));

                            if (i < 8) {
                                fishes.get(i).setTurned(true);
                            }

                            fishes.get(i).setFacingLeft(true);
                        }
                    }
                }
            }

            // Every fish updates each frame, whether eating or swimming.
            fishes.get(i).update();
        }
    }

    /**
     * One listener per button, holding the index shared by buttons, buttonSounds and
     * letterIndices; touchUp decides the outcome.
     */
    class LetterClickListener extends ClickListener {

        int index;

        public LetterClickListener(int index) {
            this.index = index;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointerId, int button) {
            if ((musicMain != null && musicMain.isPlaying())
                    || (musicAlt != null && musicAlt.isPlaying()) || !inputEnabled || stateView.getState() == 3
                    || stateView.getState() == 4
                    || stateView.getState() == 5
                    || (musicThird != null && musicThird.isPlaying())
                    || (activeMusic != null && activeMusic.isPlaying())
                    || feedButton.isDisabled()) {
                return super.touchDown(event, x, y, pointerId, button);
            }

            return super.touchDown(event, x, y, pointerId, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointerId, int button) {
            // A release is ignored while any prompt track or activeMusic is playing, input is
            // locked, the mascot is in state 3 or feed is disabled, so letters respond only after
            // the prompt has ended.
            if ((musicMain != null && musicMain.isPlaying())
                    || (musicAlt != null && musicAlt.isPlaying()) || !inputEnabled || stateView.getState() == 3
                    || (musicThird != null && musicThird.isPlaying())
                    || (activeMusic != null && activeMusic.isPlaying()) || feedButton.isDisabled()) {
                super.touchUp(event, x, y, pointerId, button);
                return;
            }

            // Locks input until the queued step below opens it again.
            inputEnabled = false;

            // first answer of the round while time is left
            if (!answered && progressBar.getValue() > 0) {
                // First tap of a round with time left: the round is marked answered, the row is
                // disabled, the countdown pauses and the mascot goes to state 5. onButtonPressed
                // then scores the tap when the stage next acts.
                answered = true;

                returnX = progressBalloon.getX() + progressBalloon.getWidth() / 2 - popupSpriteA.getWidth() / 2;
                returnY = progressBalloon.getY() + progressBalloon.getHeight() / 2 - popupSpriteA.getHeight() / 2;
                stateView.setState(5, 1);
                setButtonFontColor(new Color(Color.LIGHT_GRAY));

                disableAllButtons();

                answering = false;

                progressBar.pause();

                startSound.play();

                buttons.get(index).addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        onButtonPressed(index);
                        inputEnabled = true;
                    }
                })));
            } else { // just play the letter
                // After the answer or a timeout, taps only replay the letter: the button squeezes,
                // the mascot talks while the sound plays, and 0.8 s later it returns to idle.
                buttons.get(index).addAction(Actions.sequence(
                        Actions.scaleTo(0.8f, 0.8f, 0.2f, Easing.snapIn),
                        Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.bounceBack),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                stateView.setState(MascotActor.STATE_TALK, 1);

                                buttonSounds.get(index).play();

                                if (stateView.getState() == MascotActor.STATE_TALK) {
                                    stateView.speak("1", GameContext.util.randomValue());
                                }

                                inputEnabled = true;
                            }
                        }),
                        Actions.delay(0.8f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                stateView.setState(MascotActor.STATE_IDLE, 1);
                            }
                        })));
            }

            super.touchUp(event, x, y, pointerId, button);
        }
    }
}
