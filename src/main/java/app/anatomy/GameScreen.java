/*
 * Runs one syllable-reading round game on a scene2d Stage. A word is spoken syllable by syllable
 * and the player taps the matching button out of three or six. A correct tap sends coloured
 * pellets along Bézier curves to a bonus bird and a hunger meter, and filling the meter adds a
 * chick to a wandering flock that eats from a food bowl. show() loads assets, builds the actors
 * and restores saved chicks; the play button then drives startRound, pickNewWords,
 * buildSyllableButtons and slideButtonsIn, and the music's completion listener calls playWord,
 * which starts the answer timer. SyllableListener judges taps, while update() advances pellet
 * flights, chick flights and chick walking on each call, with flags such as busy, reading,
 * repeating, busyPlaying and timerRunning gating input and saveProgress writing the flock plus an
 * outcome string to save slot 2.
 */
package app.anatomy;

import screens.BaseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import actors.Balloon;
import actors.BonusBird;
import actors.ChickActor;
import actors.FoodBowl;
import actors.HungerMeter;
import actors.MascotActor;
import actors.ParticleActor;
import actors.Pellet;
import actors.ReadyBadge;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import events.Callback;

import ui.AnimationFrames;
import resources.Assets;
import assets.ChickSheet;
import assets.ClockModel;

import loading.LoadingDialog;

import dialogs.GameListener;
import levels.LevelScreen;
import dialogs.PopupDialog;

import store.StoreScreen;

import util.AssetKeys;
import util.ColorUtil;

import widgets.CircularProgress;
import widgets.HomeButton;

/**
 * Acts as the GameListener handed to the PopupDialog, so dialog and ad events arrive through
 * onEvent; the gameplay state in the fields below is changed from click listeners, delayed
 * Actions.run callbacks and update().
 */
public class GameScreen extends BaseScreen implements GameListener {
    // Menu and popups
    private HomeButton menuButton;
    /**
     * Sound per syllable of each displayed word, appended by buildSyllableButtons in button order;
     * with two-syllable words button i owns entries 2i and 2i+1, and with three-syllable words
     * entries 3i to 3i+2, which is the layout playWord relies on.
     */
    private Array syllableSounds;
    private PopupDialog dialog;
    private float secondFlyTimer;
    /**
     * Parent of the syllable buttons; its scale (0.7 to 0.9 by difficulty) has to be applied
     * whenever a button's on-stage size is worked out.
     */
    private Group syllableGroup;
    private Sound tapSound;
    private Group overlay;
    private Music introMusic;
    private Group effectsGroup;
    private Music gameMusic;
    private Sound wrongSound;
    /**
     * Chick actors in creation order; the last entry can be a freshly spawned chick that still
     * sits in feedGroup rather than in chickRow.
     */
    private Array chicks;
    /**
     * Nanosecond timestamp that update() uses to space out the rounds of eating from the bowl.
     */
    private long lastFoodTime;
    /**
     * Per-chick walking speed, parallel to chicks; a positive value moves a chick left in
     * update(), and the sign is flipped each time the chick turns.
     */
    private Array chickSpeeds;
    private ParticleEffect foodEffect;
    private double dxSq;
    /**
     * Scratch squared x offset written by isChickBlocked; dySq and distance below are its
     * companions.
     */
    private ParticleActor foodActor;
    private double dySq;
    private double distance;
    private Image debugDot;
    private String labelPrefix;
    private float chickTimer;
    private Label scoreLabel;
    private Sound chickClick;
    private BonusBird bonusBird;
    /**
     * Syllables of the word being spoken, split on '^' by playWord and read later by its delayed
     * callbacks.
     */
    private String[] spokenSyllables;
    /**
     * Group of placed chicks; its child count is the flock size that drives difficulty, layout,
     * spawning and saving.
     */
    private Group chickRow;
    private HungerMeter hungerMeter;
    private String[] highlightParts;
    /**
     * Saved chick records from save slot 2, one per chick, each read as three two-digit numbers.
     */
    private String[] chickCodes;
    private Image barBg;
    private ParticleEffect trailEffect1;
    private Image progressFill;
    private ParticleActor trailActor1;
    private Image redBar;
    private HorizontalGroup trailGroup1;
    private ParticleActor trailActor2;
    private Sound goodSound;
    private HorizontalGroup trailGroup2;
    private Sound successSound;
    private ParticleEffect trailEffect2;
    private ParticleEffect starEffect1;
    private Image flashImage;
    private ParticleEffect starEffect2;
    private Image overlayImage;
    private ParticleActor starActor1;
    private Image bigChickImage;
    private ParticleActor starActor2;
    /**
     * Picked in updateBadgeDrawable by flock size and swapped into bigChickImage and chickFrame.
     */
    private TextureRegionDrawable chickDrawable;
    private ChickSheet chickSheet;
    private TextureRegionDrawable chickDrawableAlt;
    private Stage stage;
    private Pellet leftBall;
    private Image chickFrame;
    private ImageButton exitButton;
    private Pellet rightBall;
    /**
     * Four rating images; onCorrectAnswer picks one by how much answer time was left.
     */
    private Image[] starImages;
    private TextureAtlas atlas;
    private boolean leftActive;
    private Image sparkleStart;
    private ImageButton caseButton;
    private Skin skin;
    private boolean rightActive;
    private Image sparkleEnd;
    private InputAdapter keyListener;
    /**
     * Holds the chick made by spawnChick while the hunger meter fills; addChick then moves it into
     * chickRow.
     */
    private Group feedGroup;
    private ParticleEffect donutEffect;
    private Image hungerUpImage;
    private InputMultiplexer inputMux;
    private Image bgLeft;
    private ParticleActor glowActor;
    private Image hungerGoodImage;
    private Assets assets;
    private Image bgMid;
    private Sound startSound;
    /**
     * Index into starImages chosen in onCorrectAnswer; a percentage below 1 leaves the previous
     * value in place.
     */
    private int starIndex;
    private Sound buttonSound;
    private Image bgRight;
    private Sound popSound;
    private Image twitterIcon;
    private Image blackScreen;
    private ReadyBadge readyBadge;
    private Image background;
    private Label creditLabel;
    private float screenWidth;
    private ImageButton playButton;
    private int screenWidthPx;
    private float screenHeight;
    private Image topBar;
    private int buttonSizePx;
    private AnimationFrames decorFrames;
    private ClockModel loader;
    private float firstFlyTimer;
    private TextButton capLabel;
    private MascotActor mascot;
    private Balloon cloud;
    private String[] distinctWords;
    private Sound eatSound;
    private FoodBowl foodBowl;
    private String[] syllableSplit;
    /**
     * Six button slots; only the first columns entries are built, with slots 0 to 2 forming the
     * upper row and 3 to 5 the lower row.
     */
    private TextButton[] syllableButtons;
    /**
     * Walking area for chicks: they turn at its left and right edges, and the food drop and food
     * particles are centred on it.
     */
    private Rectangle basketBounds;
    private boolean running;
    private String[] syllableLabels;
    private ShapeRenderer shapeRenderer;
    private ImmediateModeRenderer20 renderer;
    private String[] syllableWords;
    /**
     * Eating zone centred on the food bowl; a chick whose circle overlaps it while the bowl has
     * food switches to eating, and the radius shrinks as food runs low.
     */
    private Circle targetCircle;
    private Image rightBar;
    /**
     * Word-list positions returned by tools.randomIndices; pickNewWords reads one entry per button
     * slot, six in all.
     */
    private int[] wordIndices;
    private ImageButton tipButton;
    /**
     * Left x of each button slot, recomputed from button widths in buildSyllableButtons.
     */
    private int[] slotX;
    private StoreScreen storeScreen;
    private CircularProgress roundTimer;
    private int roundCount = 0;
    private boolean uppercase = true;
    /**
     * Button index that holds the spoken word, that is the correct answer.
     */
    private int selectedIndex = 0;
    private int midY = 0;
    private int minY = 0;
    private boolean animating = false;
    private float chickSpeed = 0.2F;
    private boolean canTap = true;
    private boolean paused = false;
    /**
     * Syllables per word for the round, 2 or 3, set from difficulty in startRound; it chooses the
     * word list, the sound indexing in playWord and the branch of the timeout handler.
     */
    private int syllableCount = 3;
    /**
     * Vertical band for each chick slot; show() overwrites these starting values with ten even
     * steps of the basket height.
     */
    private float[] rowYs = {50.0F, 65.0F, 70.0F, 75.0F, 80.0F, 85.0F, 90.0F, 95.0F, 35.0F, 45.0F};
    /**
     * Walking speed per chick slot, copied into chickSpeeds; its ten entries match maxChicks, so a
     * slot index has to stay below 10.
     */
    private float[] chickDelays = {0.11F, 0.12F, 0.13F, 0.14F, 0.125F, 0.126F, 0.17F, 0.128F, 0.05F, 0.07F};
    private float fadeDelay = 0.1F;
    /**
     * Flock size at which no more chicks spawn, the hunger meter and ready badge stay off the
     * stage, and only the left pellet flies.
     */
    private int maxChicks = 10;
    /**
     * True from the end of a timed playWord until the answer is judged or time runs out; only then
     * does a tap count as an answer.
     */
    private boolean timerRunning = false;
    /**
     * Set while startRound assembles a round and cleared when the timer starts; it blocks
     * play-button and syllable taps meanwhile.
     */
    private boolean busy = false;
    /**
     * True while replaySelected speaks the word again; cleared at the end of playWord.
     */
    private boolean repeating = false;
    /**
     * True while an answer is awaited, which makes the play button replay the word instead of
     * starting a new round.
     */
    private boolean waiting = false;
    /**
     * True while a tapped word is read out; it turns on syllable highlighting in playWord and
     * blocks other taps.
     */
    private boolean reading = false;
    private boolean firstRound = true;
    /**
     * Hunger meter fill from 0 to 10; reaching 10 adds the waiting chick.
     */
    private int foodEaten = 0;
    /**
     * Percentage of answer time still left when the correct button was tapped, set by
     * updateProgressPercent.
     */
    private float progressPercent = 0.0F;
    // Word/UI highlight color
    private String highlightColor = "[#FFF600]";
    // Difficulty/stage
    private int difficulty = 1;
    /**
     * Shared scratch buffer for saveProgress, highlightSyllable and spaceLetters; each clears it
     * first and reads it back before returning, so these calls must not be nested.
     */
    private StringBuilder textBuilder = new StringBuilder();
    /**
     * Pellets delivered to the bonus bird, +1 or +2 per correct answer; at 10 dropFood refills the
     * bowl and sets it back to 0.
     */
    private int bonusCount = 0;
    float bgScroll = 0.2F;
    /**
     * Two-syllable words for difficulty 1; '^' marks each syllable break, is removed for the
     * button label, and the split pieces name the sound files.
     */
    public final String[] wordsEasy = {"Ba^ca", "Ba^ju", "Ba^ru", "Ba^tu", "Ba^wa", "Ba^yi", "B\u00eb^li", "B\u00eb^si",
            "Bi^bi", "Bi^ji", "Bi^ru", "Bi^sa", "Bu^ka", "Bu^ku", "Bu^mi", "Ca^ri", "Cu^cu", "Da^gu", "Da^hi", "Da^ri",
            "De^sa", "Di^la", "Du^ri", "Fa^ni", "Gi^gi", "Gu^la", "Gu^na", "Gu^si", "Ha^lo", "Ha^ri", "Ha^ti", "Ho^bi",
            "Ja^di", "Ja^ga", "Ja^ri", "Ka^ki", "Ka^mu", "Ka^ta", "Ka^ya", "Ka^yu", "K\u00eb^ra", "Ki^ri", "Ki^ta",
            "Ku^da", "Ku^ku", "La^bu", "la^ci", "La^ki", "La^ri", "Lu^cu", "Lu^ka", "Ma^du", "Ma^lu", "Ma^ma", "Ma^mi",
            "Ma^ta", "Me^ja", "Mu^ka", "Na^ga", "Na^ma", "Na^si", "Pa^di", "Pa^pa", "Pa^pi", "Pi^pi", "Pi^ta", "Pu^ji",
            "Ra^ja", "Ra^pi", "Ra^tu", "Ra^ya", "Ra^bu", "Ro^ti", "Ru^sa", "Sa^pu", "Sa^te", "Sa^tu", "Sa^ya",
            "S\u00eb^pi", "Si^ku", "Si^ni", "So^fa", "Su^ka", "Su^su", "T\u00eb^bu", "Ta^li", "Ta^ni", "Ta^wa",
            "T\u00eb^ri", "Ti^ba", "Ti^ru", "To^pi", "A^bu", "A^ku", "A^li", "A^pa", "A^pi", "E^sa", "I^bu", "I^ni",
            "I^tu", "U^bi"};
    /**
     * Two-syllable words for difficulty 2, in the same '^' format.
     */
    public final String[] wordsMedium = {"a^bang", "a^kan", "a^ngan", "a^wan", "a^yah", "ba^dan", "ba^han", "ba^rang", "bo^rang",
            "bang^ka", "bang^sa", "b\u00eb^dak", "bi^dan", "bi^dang", "bo^leh", "bu^kan", "bu^lan", "b\u00eb^nam",
            "ca^bang", "c\u00eb^pat", "d\u00eb^ngan", "fa^jar", "he^ran", "i^kan", "ja^lan", "ja^rang", "ji^mat",
            "jo^hor", "ka^dang", "ka^wan", "k\u00eb^jar", "la^dang", "li^pat", "me^dan", "o^leh", "o^rang", "pa^pan",
            "per^lu", "pi^jar", "pi^lah", "p\u00eb^dang", "p\u00eb^kan", "ra^pat", "sa^lah", "sa^rang", "se^pak",
            "so^pan", "s\u00eb^dang", "s\u00eb^nam", "ta^han", "ta^man", "ta^nam", "ta^pak", "to^leh", "tu^han",
            "t\u00eb^lan", "t\u00eb^pat", "ti^dak", "wa^jar"};
    /**
     * Three-syllable words used when syllableCount is 3, in the same '^' format.
     */
    public final String[] wordsHard = {"Ba^ha^sa", "Ba^t\u00eb^ri", "Ba^ha^ya", "B\u00eb^gi^ni", "B\u00eb^gi^tu",
            "B\u00eb^la^ka", "B\u00eb^ru^du", "B\u00eb^ra^ni", "B\u00eb^ra^pa", "B\u00eb^ri^ta", "B\u00eb^ta^pa",
            "Bi^ca^ra", "Bu^da^ya", "Ca^ha^ya", "Cu^ri^ga", "Da^ha^ga", "Da^hu^lu", "D\u00eb^li^ma", "Fa^mi^li",
            "Ga^ha^ru", "Ga^le^ri", "G\u00eb^li^gi", "G\u00eb^ru^tu", "J\u00eb^na^ma", "J\u00eb^li^ta", "J\u00eb^ma^ri",
            "J\u00eb^ru^ji", "Ka^me^ra", "Ka^ra^te", "K\u00eb^ra^na", "Ka^ri^na", "K\u00eb^ba^ya", "K\u00eb^ce^wa",
            "K\u00eb^la^bu", "K\u00eb^la^di", "K\u00eb^la^pa", "K\u00eb^li^ru", "K\u00eb^ma^ri", "K\u00eb^me^ja",
            "K\u00eb^mi^ri", "K\u00eb^na^pa", "K\u00eb^na^ri", "K\u00eb^pa^da", "K\u00eb^pa^la", "K\u00eb^re^ta",
            "K\u00eb^su^ma", "K\u00eb^ta^wa", "K\u00eb^ti^ka", "Ki^mo^no", "Ko^me^di", "Ko^mo^do", "Ku^ma^la",
            "Ku^su^ma", "Ma^ni^la", "Ma^ri^na", "M\u00eb^la^ti", "M\u00eb^la^yu", "M\u00eb^lo^di", "M\u00eb^lu^lu",
            "M\u00eb^mo^ri", "M\u00eb^re^ka", "N\u00eb^g\u00eb^ri", "Nu^ra^ni", "Pa^go^da", "Pa^ha^la", "P\u00eb^du^li",
            "P\u00eb^la^na", "P\u00eb^la^ri", "P\u00eb^li^ta", "P\u00eb^lu^ru", "P\u00eb^na^ri", "P\u00eb^ni^ti",
            "P\u00eb^ra^hu", "P\u00eb^ri^sa", "P\u00eb^ri^gi", "R\u00eb^ma^ja", "R\u00eb^ba^na", "Ro^ha^ni", "Sa^ha^ja",
            "Sa^ha^ra", "Sa^va^na", "S\u00eb^da^ri", "S\u00eb^g\u00eb^ra", "S\u00eb^ha^ti", "S\u00eb^jo^li",
            "S\u00eb^ka^li", "S\u00eb^ki^ra", "S\u00eb^la^da", "S\u00eb^ku^tu", "S\u00eb^la^gi", "S\u00eb^la^lu",
            "S\u00eb^le^ra", "S\u00eb^le^sa", "S\u00eb^pu^pu", "S\u00eb^ra^ya", "Se^ro^ja", "S\u00eb^ta^ra", "Su^pa^ya",
            "Su^t\u00eb^ra", "T\u00eb^la^ga", "T\u00eb^li^ti", "T\u00eb^ma^li", "Ta^ma^ra", "T\u00eb^na^ga",
            "T\u00eb^ra^si", "T\u00eb^ri^gu", "T\u00eb^ri^ma", "T\u00eb^ta^pi", "Va^ni^li", "Wa^ni^ta", "Yu^na^ni",
            "a^la^mat", "ber^bu^nyi", "ber^ta^mu", "ber^ta^ni", "b\u00eb^la^jar", "da^ta^ran", "ha^fa^lan", "ha^ra^pan",
            "hi^da^yah", "k\u00eb^lo^pak", "k\u00eb^lan^tan", "k\u00eb^na^lan", "k\u00eb^tu^pat", "mem^ba^wa",
            "mem^bu^ka", "mem^b\u00eb^ri", "men^ca^ri", "men^da^ki", "men^t\u00eb^ri", "meng^hu^ni", "m\u00eb^ra^pat",
            "pem^b\u00eb^li", "pen^da^ki", "per^ka^ra", "per^ta^ma", "p\u00eb^nga^rang", "p\u00eb^ro^leh", "pro^fe^si",
            "pro^mo^si", "pro^per^ti", "s\u00eb^b\u00eb^lah", "s\u00eb^ja^jar", "s\u00eb^ko^lah", "s\u00eb^la^mat",
            "s\u00eb^ni^man", "s\u00eb^pa^dan", "ta^na^man", "ter^ki^ni", "ter^la^lu", "ter^na^ma", "t\u00eb^mu^kan",
            "war^ta^wan"};
    /**
     * Starting y of the upper button row before the slide-in; layoutForChickCount replaces this
     * value and the row positions below.
     */
    private float topY = 100.0F;
    private float bottomY = 70.0F;
    private float upperRowY = 350.0F;
    private float lowerRowY = 280.0F;
    private float offscreenY = 1000.0F;
    private float nextRowY = 930.0F;
    private boolean busyPlaying = false;
    /**
     * Outcome history saved next to the flock: '1' when a pellet reaches the bonus bird, '2' for a
     * wrong tap and '3' for a timeout; a saved "9" stands for an empty history.
     */
    private StringBuilder statusBuilder = new StringBuilder();
    private boolean playingParticles = false;
    private boolean answered = false;

    // Flight path of the left pellet towards the bonus bird
    private Bezier<Vector2> pathA = new Bezier<Vector2>();
    /**
     * Control points of pathA; pathA is built over these vectors in show(), and updateLeftBallPath
     * rewrites them from the pellet and bird positions before each flight.
     */
    private Vector2 a0 = new Vector2(0.0F, 0.0F);
    private Vector2 a1 = new Vector2(150.0F, 480.0F);
    private Vector2 a2 = new Vector2(330.0F, 0.0F);
    private Vector2 a3 = new Vector2(854.0F, 480.0F);
    private float lerp = 0.05F;
    /**
     * Scratch point and tangent sampled from pathA in update().
     */
    private Vector2 tmpA = new Vector2();
    private Vector2 tmpB = new Vector2();
    /**
     * True while the left pellet flies along pathA; update() clears it on arrival.
     */
    private boolean bonusActive = false;
    private float swaySpeed = 0.01F;

    // Flight path of the right pellet towards the hunger meter
    private Bezier<Vector2> pathB = new Bezier<Vector2>();
    /**
     * Control points of pathB, rewritten by updateRightBallPath before each flight to the hunger
     * meter.
     */
    private Vector2 b0 = new Vector2(0.0F, 0.0F);
    private Vector2 b1 = new Vector2(150.0F, 480.0F);
    private Vector2 b2 = new Vector2(330.0F, 0.0F);
    private Vector2 b3 = new Vector2(854.0F, 300.0F);
    private float lerp2 = 0.05F;
    /**
     * Scratch point and tangent sampled from pathB in update().
     */
    private Vector2 tmpC = new Vector2();
    private Vector2 tmpD = new Vector2();
    /**
     * True while the right pellet flies along pathB.
     */
    private boolean flyingRight = false;

    // Flight path of a new chick from the hunger meter into the basket
    private Bezier<Vector2> pathC = new Bezier<Vector2>();
    /**
     * Control points of pathC, reset by addChick so the new chick flies from the hunger meter to
     * its slot.
     */
    private Vector2 c0 = new Vector2(0.0F, 0.0F);
    private Vector2 c1 = new Vector2(300.0F, 400.0F);
    private Vector2 c2 = new Vector2(300.0F, 400.0F);
    private Vector2 c3 = new Vector2(600.0F, 400.0F);
    private Vector2 tmpE = new Vector2();
    private Vector2 tmpF = new Vector2();
    /**
     * True while the newest chick flies along pathC in update().
     */
    private boolean flyingOut = false;
    /**
     * Set once the ready badge shows for a full flock; update() then advances the badge until it
     * reports finished.
     */
    private boolean levelDone = false;
    /**
     * Start time for the session limit; timeoutNanos holds 14 seconds in nanoseconds until show()
     * reads the level's own limit.
     */
    private long lastTick = 0L;
    private long timeoutNanos = 14000000000L;
    /**
     * Makes game.onSessionTimeout fire once per screen.
     */
    private boolean timeoutShown = false;
    /**
     * Cleared by the exit and menu buttons so a second tap cannot start another exit or dialog;
     * EVENT_DIALOG_CLOSED sets it again.
     */
    private boolean canTapMenu = true;
    /**
     * Set when the debug-mode setting is anything other than "0"; it decides whether scoreLabel is
     * added and refreshed.
     */
    private boolean audioOn = false;
    private boolean gameOver = false;
    private int playerLevel = 0;
    /**
     * Cleared when an ad is shown and set again ten seconds after it closes; exitToMenu reads it
     * for launch source 3.
     */
    private boolean adReady = true;
    /**
     * Number of rounds started; the first slide-in plays introMusic and later ones gameMusic.
     */
    private int attempts = 0;
    private Vector2 anchorPoint = new Vector2(0.0F, 0.0F);
    /**
     * chickCount and chickCountPrev both take the flock size in spawnChick before the new chick is
     * built.
     */
    private int chickCount = 0;
    private int chickCountPrev = 0;
    /**
     * Every syllable of the shown words, repeats included, gathered by pickNewWords before
     * deduplication.
     */
    Array syllablePool = new Array();
    /**
     * Number of syllable buttons built per round: 3 until layoutForChickCount sets 6 for a flock
     * of three or more.
     */
    private int columns = 3;
    private GameContext game;
    private PurchaseManager purchaseManager;
    private Navigator navigator;

    /**
     * Keeps the shared game context, navigator and purchase manager; nothing is built until
     * show().
     */
    public GameScreen(GameContext game, Navigator navigator, PurchaseManager purchaseManager) {
        this.game = game;
        this.purchaseManager = purchaseManager;
        this.navigator = navigator;
    }

    @Override
    public void show() {
        renderer = new ImmediateModeRenderer20(false, false, 0);
        // Per-level session limit in nanoseconds from tools.timeLimit; the level setting must
        // parse as an integer.
        timeoutNanos = GameContext.tools.timeLimit(Integer.parseInt(game.settings.getLevel()));
        playerLevel = Integer.parseInt(game.settings.getHintState());
        screenWidthPx = game.getBannerWidth();
        buttonSizePx = game.getBannerHeight();
        // The get calls further down need these assets in memory, which finishLoading ensures by
        // blocking until the load queue is empty.
        game.resources.loadUiAssets();
        game.assets.manager.finishLoading();
        game.resources.loadEffectAssets();
        game.resources.loadChickAssets();
        game.resources.loadMusicAssets();
        game.resources.loadSoundAssets();
        game.assets.manager.finishLoading();
        lastFoodTime = TimeUtils.nanoTime();

        // Region lookups such as "chickfood" read this atlas through the skin.
        atlas = game.assets.manager.get("skin/chick.pack", TextureAtlas.class);
        skin = new Skin();
        skin.addRegions(atlas);

        assets = new Assets(game);

        float vw = game.getWorldWidth();
        float vh = game.getWorldHeight();
        // StretchViewport maps the world size onto the window, so stage width and height equal vw
        // and vh and every layout number below is in world units.
        stage = new Stage(new StretchViewport(vw, vh));
        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();
        if (game.settings.getDebugMode().equalsIgnoreCase("0")) {
            audioOn = false;
        } else {
            audioOn = true;
        }
        // Tapping either the credit icon or the credit label opens an external page through
        // Gdx.net.
        twitterIcon = new Image(game.getCreditIcon());
        twitterIcon.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.net.openURI("https://twitter.com/sample_games");
                super.touchUp(event, x, y, pointer, button);
            }
        });
        creditLabel = new Label(game.getCreditText(), game.getCreditStyle());
        creditLabel.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.net.openURI("https://twitter.com/sample_games");
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // With no banner width from the navigator, sizes come from the game's banner values
        // directly; otherwise banner pixels are turned into stage units by dividing by the
        // window-to-stage ratio, e.g. a 90 px banner on a 1080 px window over a 480-unit stage
        // gives 90 / 2.25 = 40 units.
        if (navigator.getBannerWidth() == 0) {
            twitterIcon.setSize(buttonSizePx, buttonSizePx);
            creditLabel.setSize(screenWidthPx - buttonSizePx, buttonSizePx);
            // Font scale is the credit strip width over screenWidthPx, so a strip exactly as wide
            // as the banner keeps scale 1.
            creditLabel.setFontScale((twitterIcon.getWidth() + creditLabel.getWidth()) / screenWidthPx,
                    (twitterIcon.getWidth() + creditLabel.getWidth()) / screenWidthPx);
        } else {
            twitterIcon.setSize(navigator.getBannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()),
                    navigator.getBannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()));
            creditLabel.setSize(navigator.getBannerWidth() / (Gdx.graphics.getWidth() / stage.getWidth()) - twitterIcon.getHeight(),
                    twitterIcon.getHeight());
            creditLabel.setFontScale((twitterIcon.getWidth() + creditLabel.getWidth()) / screenWidthPx,
                    (twitterIcon.getWidth() + creditLabel.getWidth()) / screenWidthPx);
        }
        creditLabel.setWrap(true);
        creditLabel.setAlignment(Align.topLeft);
        // Centres icon and label as one strip along the top edge; both start hidden.
        twitterIcon.setPosition(screenWidth / 2.0F - (twitterIcon.getWidth() + creditLabel.getWidth()) / 2.0F,
                screenHeight - twitterIcon.getHeight());
        creditLabel.setPosition(twitterIcon.getX() + twitterIcon.getWidth(), twitterIcon.getY());
        twitterIcon.addAction(Actions.hide());
        creditLabel.addAction(Actions.hide());

        // Shows or hides ads depending on whether the product is owned.
        applyMusicState();

        lastTick = TimeUtils.nanoTime();

        // The basket spans 65% of the stage width and 105 units of height, centred horizontally at
        // y 0; on an 854-wide stage that is 555.1 wide starting at x 149.45.
        basketBounds = new Rectangle(180.0F, 0.0F, screenWidth * 65.0F / 100.0F, 105.0F);
        basketBounds.setPosition(screenWidth / 2.0F - basketBounds.getWidth() / 2.0F, basketBounds.getY());
        // Radius is 95% of half the basket height, 105 * 0.95 / 2 = 49.875; dropFood restores the
        // radius to this same value.
        targetCircle = new Circle(180.0F, 50.0F, basketBounds.getHeight() * 0.95F / 2.0F);

        shapeRenderer = new ShapeRenderer();
        running = true;

        // Ten bands of a tenth of the basket height each, 10.5 units for a 105 basket, so chick
        // slot i stands at i * 10.5.
        float bucket = basketBounds.getHeight() / 10.0F;
        for (int b = 0; b < 10; b++) {
            rowYs[b] = b * bucket;
        }

        wrongSound = game.assets.manager.get(AssetKeys.WRONG_SOUND, Sound.class);
        buttonSound = game.assets.manager.get(AssetKeys.BUTTON_SOUND, Sound.class);
        // eatSound and chickClick are fetched with the same sound key.
        eatSound = game.assets.manager.get(AssetKeys.CHICK_SOUND, Sound.class);
        tapSound = game.assets.manager.get(AssetKeys.TAP_SOUND, Sound.class);
        chickClick = game.assets.manager.get(AssetKeys.CHICK_SOUND, Sound.class);
        startSound = game.assets.manager.get(AssetKeys.START_SOUND, Sound.class);
        goodSound = game.assets.manager.get(game.resources.goodSoundPath, Sound.class);
        successSound = game.assets.manager.get(AssetKeys.SUCCESS_SOUND, Sound.class);
        popSound = game.assets.manager.get(AssetKeys.POP_SOUND, Sound.class);

        // Particle definitions are read from internal files, with their images resolved against
        // the internal root.
        starEffect1 = new ParticleEffect();
        starEffect1.load(Gdx.files.internal("star.pe"), Gdx.files.internal(""));
        starEffect2 = new ParticleEffect();
        starEffect2.load(Gdx.files.internal("star2.pe"), Gdx.files.internal(""));
        donutEffect = new ParticleEffect();
        donutEffect.load(Gdx.files.internal("star-donut.pe"), Gdx.files.internal(""));

        starActor1 = new ParticleActor(starEffect1, 100, 100);
        starActor1.setOffset(0, 0);
        starActor2 = new ParticleActor(starEffect2, 100, 100);
        starActor2.setOffset(0, 0);
        glowActor = new ParticleActor(donutEffect, 100, 100);
        glowActor.setOffset(200, 200);

        trailEffect1 = new ParticleEffect();
        trailEffect1.load(Gdx.files.internal("starTrail.pe"), Gdx.files.internal(""));
        // Each trail follows its pellet; the HorizontalGroup wrapper with transform on lets
        // update() rotate the trail to match the pellet's heading.
        trailActor1 = new ParticleActor(trailEffect1, 0, 0);
        trailActor1.setOrigin(Align.center);
        trailEffect2 = new ParticleEffect();
        trailEffect2.load(Gdx.files.internal("starTrail.pe"), Gdx.files.internal(""));
        trailActor2 = new ParticleActor(trailEffect2, 0, 0);
        trailActor2.setOrigin(Align.center);

        trailGroup1 = new HorizontalGroup();
        trailGroup1.addActor(trailActor1);
        trailGroup1.setOrigin(Align.center);
        trailGroup1.setTransform(true);
        trailGroup1.addAction(Actions.hide());

        trailGroup2 = new HorizontalGroup();
        trailGroup2.addActor(trailActor2);
        trailGroup2.setOrigin(Align.center);
        trailGroup2.setTransform(true);
        trailGroup2.addAction(Actions.hide());

        foodEffect = new ParticleEffect();
        foodEffect.load(Gdx.files.internal("chickFood.pe"), Gdx.files.internal(""));
        // Food particles start at the basket centre, where dropFood tips the bird.
        foodActor = new ParticleActor(foodEffect, (int) basketBounds.x + (int) basketBounds.getWidth() / 2,
                (int) basketBounds.y + (int) basketBounds.getHeight() / 2);
        foodActor.setOrigin(Align.center);

        // Three drifting clouds at half alpha; left and right share the first cloud texture, and
        // update() scrolls all three.
        bgLeft = new Image(assets.getClouds()[0]);
        bgMid = new Image(assets.getClouds()[1]);
        bgRight = new Image(assets.getClouds()[0]);
        bgLeft.setPosition(0.0F, screenHeight - 200.0F);
        bgMid.setPosition(screenWidth / 2.0F - bgMid.getWidth() / 2.0F, screenHeight - 200.0F);
        bgRight.setPosition(screenWidth - bgRight.getWidth(), screenHeight - 200.0F);
        bgLeft.setColor(ColorUtil.fromHex("FFFFFF", 0.5F));
        bgMid.setColor(ColorUtil.fromHex("FFFFFF", 0.5F));
        bgRight.setColor(ColorUtil.fromHex("FFFFFF", 0.5F));
        TextureRegion tre = skin.getRegion("chickfood");
        foodBowl = new FoodBowl(tre, 1.0F, 130.0F, 105.0F);
        foodBowl.setPosition(screenWidth / 2.0F - foodBowl.getWidth() / 2.0F, 0.0F);
        foodBowl.setColor(new Color(240f / 255f, 155f / 255f, 92f / 255f, 1f));
        foodBowl.setFrame(0);
        foodBowl.setLastFrame(10 - 1);
        // the target circle sits on the centre of the food bowl
        targetCircle.setPosition(foodBowl.getX() + foodBowl.getWidth() / 2.0F, foodBowl.getY() + foodBowl.getHeight() / 2.0F);
        // chicks and chickSpeeds must grow together, since index i of one belongs to index i of
        // the other.
        chicks = new Array();
        chickSpeeds = new Array();
        chickRow = new Group();

        Integer.parseInt(game.getStats().getPlayCount());
        // The launch count rises only while the product is not owned.
        int launchCount = Integer.parseInt(game.getStats().getLaunchCount());
        int newLaunchCount = !purchaseManager.getInventory().isOwned(game.getProductId()) ? launchCount + 1 : launchCount;
        game.getStats().setLaunchCount(String.valueOf(newLaunchCount));
        // Slot 2 holds "flock#status": the flock part is chick records separated by '%', and the
        // status part is the outcome string or "9".
        String[] msg = game.getSaves().load(2).split("#");
        chickCodes = msg[0].split("%");
        statusBuilder.append(!msg[1].equalsIgnoreCase("9") ? msg[1] : "");
        // A flock part of one character, such as the "0" saveProgress writes for an empty flock,
        // restores no chicks; otherwise each record yields a chick, e.g. "030112" gives 3, 1 and
        // 12, in the getVariant, getSlot, getAge order saveProgress writes.
        if (msg[0].length() > 1) {
            roundCount = chickCodes.length;
            for (int i = 0; i < chickCodes.length; i++) {
                chickSpeeds.add(chickDelays[i]);
                // Restored chicks start at a random x at least 100 units inside each basket edge,
                // on the y band of their slot.
                chicks.add(new ChickActor(
                        skin,
                        GameContext.tools.random((int) basketBounds.getX() + 100,
                                (int) basketBounds.getX() + (int) basketBounds.getWidth() - 100),
                        rowYs[i],
                        Integer.parseInt(chickCodes[i].substring(0, 2)),
                        Integer.parseInt(chickCodes[i].substring(2, 4)),
                        Integer.parseInt(chickCodes[i].substring(4, 6)),
                        true,
                        i));
                ((ChickActor) chicks.peek()).addListener(new ClickListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        chickClick.play(1.0F);
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
                chickRow.addActor((Actor) chicks.get(i));
                if (i > 9) {
                    ((ChickActor) chicks.get(i)).setZIndex(0);
                }
            }
        }
        // Reversing the children puts chick 0, lowest on screen, last in draw order so it overlaps
        // the chicks behind it; addChick keeps this by inserting new chicks at index 0.
        chickRow.getChildren().reverse();

        // holds the chick that is waiting to be fed into the basket
        feedGroup = new Group();

        // When either track finishes, onSongFinished speaks the correct word and starts the answer
        // timer, so a round's answering begins when the music ends.
        introMusic = Gdx.audio.newMusic(Gdx.files.internal(game.resources.introMusicPath));
        introMusic.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                onSongFinished();
            }
        });
        gameMusic = Gdx.audio.newMusic(Gdx.files.internal(game.resources.gameMusicPath));
        gameMusic.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                onSongFinished();
            }
        });
        // Default slot x values; buildSyllableButtons overwrites them from button widths.
        slotX = new int[6];
        slotX[0] = 300;
        slotX[1] = 450;
        slotX[2] = 600;
        slotX[3] = 300;
        slotX[4] = 450;
        slotX[5] = 600;

        // Six slots for up to two rows of three; wordIndices is sized 3 here and replaced
        // wholesale by pickNewWords.
        syllableButtons = new TextButton[6];
        wordIndices = new int[3];

        syllableGroup = new Group();

        animating = true;

        syllableLabels = new String[syllableButtons.length];
        syllableWords = new String[syllableButtons.length];
        syllableSounds = new Array();

        // The exit button bounces and then leaves the screen; canTapMenu lets only the first touch
        // through.
        exitButton = new ImageButton(assets.getExitButtonStyle());
        exitButton.setPosition(20.0F, 20.0F);
        exitButton.setOrigin(Align.center);
        exitButton.setTransform(true);
        exitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton.isDisabled() && canTapMenu) {
                    // blocks further taps until the screen has been left
                    canTapMenu = false;
                    if (buttonSound != null) {
                        buttonSound.play();
                    }
                    exitButton.addAction(Actions.sequence(Actions.scaleTo(0.85F, 0.85F),
                            Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            exitToMenu();
                        }
                    })));
                    return super.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // The dialog text index depends on the hint state read into playerLevel.
        String rewardMsg = game.getStrings().get("titleGameTwoScores", playerLevel == 0 ? 2 : 0);
        dialog = new PopupDialog(game, rewardMsg, 2, this);

        // The tip button sits behind the exit button at scale 0 until showTipHint raises it; being
        // disabled, it only displays its checked state.
        tipButton = new ImageButton(assets.getTipButtonStyle());
        tipButton.setPosition(exitButton.getX() + exitButton.getWidth() / 2.0F - tipButton.getWidth() / 2.0F,
                exitButton.getY() + exitButton.getHeight() / 2.0F - tipButton.getHeight() / 2.0F);
        tipButton.setScale(0.0F);
        tipButton.setTransform(true);
        tipButton.setOrigin(Align.center);

        // Checked when the hint setting is "0".
        if (game.settings.getHintState().equalsIgnoreCase("0")) {
            tipButton.setChecked(true);
        } else {
            tipButton.setChecked(false);
        }
        tipButton.setDisabled(true);

        caseButton = new ImageButton(assets.getUpperCaseStyle());
        // The case toggle rewrites the button texts at touch down.
        caseButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                toggleCase();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // set style according to attribute values
        if (uppercase & !gameOver) {
            caseButton.setStyle(assets.getUpperCaseStyle());
        } else if (!gameOver) {
            caseButton.setStyle(assets.getLowerCaseStyle());
        }

        exitButton.setPosition(20.0F, 20.0F);
        caseButton.setPosition(exitButton.getX() + exitButton.getWidth() + 20.0F, 20.0F);

        loader = new ClockModel(game);
        // Turns 0.3 degrees on each act, since the instant rotateBy action repeats forever.
        cloud = new Balloon(loader.getRegion(), (int) screenWidth - 200, (int) screenHeight - 200);
        cloud.setPosition(20.0F, (int) screenHeight - 120);
        cloud.setOrigin(Align.center);
        cloud.addAction(Actions.forever(Actions.rotateBy(0.3F)));

        topBar = new Image(assets.getTopBar());
        topBar.setSize(screenWidth, topBar.getHeight());

        rightBar = new Image(assets.getRightBar());
        rightBar.setPosition(screenWidth - rightBar.getWidth(), 0.0F);

        // The background fills the stage below the top bar, overlapping it by 10 units.
        background = new Image(assets.getBackground());
        background.setSize(screenWidth, screenHeight - topBar.getHeight() + 10.0F);
        background.setPosition(0.0F, topBar.getY() + topBar.getHeight() - 10.0F);

        // Must run after the background is sized, because row positions come from its y and
        // height; it sets difficulty and columns from the restored flock.
        layoutForChickCount(chickRow.getChildren().size);

        // Large chick used by updateBadgeDrawable's level-up display; it starts at scale 0.
        bigChickImage = new Image(assets.getBigChick(1));
        bigChickImage.setOrigin(Align.center);
        bigChickImage.setPosition(screenWidth / 2.0F - bigChickImage.getWidth() / 2.0F,
                screenHeight / 2.0F - bigChickImage.getHeight() / 2.0F);
        bigChickImage.setScale(0.0F, 0.0F);

        menuButton = new HomeButton(game);
        menuButton.setOrigin(Align.center);
        menuButton.setPosition(30.0F, screenHeight - menuButton.getHeight() - 20.0F);
        // The menu button bounces and then opens the dialog in mode 2; canTapMenu stays false
        // until the dialog reports EVENT_DIALOG_CLOSED.
        menuButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!canTapMenu) {
                    return;
                }
                canTapMenu = false;

                if (buttonSound != null) {
                    buttonSound.play();
                }
                menuButton.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F),
                        Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show(2);
                    }
                })));
            }
        });

        // Returns false, so key events pass on to any later processor.
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                exitButton.isDisabled();
                return false;
            }
        };
        inputMux = new InputMultiplexer();

        playButton = new ImageButton(assets.getPlayButtonStyle());
        playButton.setPosition(screenWidth - playButton.getWidth() - 20.0F - game.getRightInset(), 20.0F);
        playButton.setTransform(true);
        playButton.setOrigin(Align.center);
        // A tap is ignored while the button is disabled or any of busy, repeating, busyPlaying or
        // reading is set; otherwise after the bounce it replays the word when an answer is awaited
        // and starts a new round when not.
        playButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (playButton.isDisabled()) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                if (!busy && !repeating && !busyPlaying) {
                    if (reading) {
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }
                    buttonSound.play();
                    playButton.addAction(Actions.sequence(Actions.scaleTo(0.85F, 0.85F),
                            Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (waiting) {
                                replaySelected();
                            } else {
                                startRound();
                            }
                        }
                    })));
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Stays disabled until showRoundStart's mascot walk-in ends.
        playButton.setDisabled(true);

        decorFrames = new AnimationFrames(game);

        mascot = new MascotActor(decorFrames.getFrames());
        mascot.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The mascot starts just off the left edge; showRoundStart walks it to x 50.
        mascot.setPosition(-mascot.getWidth(), 70.0F);

        blackScreen = new Image(assets.getBlank());
        blackScreen.setSize(0.0F, 0.0F);
        blackScreen.setColor(0.0F, 0.0F, 0.0F, 1.0F);

        // Hunger meter and bonus bird start empty at scale 0; showRoundStart pops them in.
        hungerMeter = new HungerMeter(assets.getHungerMeter(), 1.0F);
        hungerMeter.setPosition(screenWidth - hungerMeter.getWidth() - 60.0F, screenHeight - hungerMeter.getHeight() - 10.0F);
        hungerMeter.setFill(0);
        hungerMeter.setOrigin(Align.center);
        hungerMeter.setScale(0.0F);

        bonusBird = new BonusBird(assets.getBonusBird(), 1.0F);
        bonusBird.setPosition(screenWidth - bonusBird.getWidth() - 14.0F, screenHeight - bonusBird.getHeight() - 10.0F);
        bonusBird.setFill(0);
        bonusBird.setOrigin(Align.center);
        bonusBird.setScale(0.0F);

        barBg = new Image(assets.getBarBackground());
        barBg.setSize(160.0F, 30.0F);
        barBg.setPosition(16.0F, screenHeight - barBg.getHeight() - 16.0F);

        // The chick frame sits half a meter-width left of the hunger meter, at the same y.
        chickFrame = new Image(assets.getChickFrame(1));
        chickFrame.setOrigin(Align.center);
        chickFrame.setPosition(hungerMeter.getX() - hungerMeter.getWidth() / 2.0F - chickFrame.getWidth() / 2.0F,
                hungerMeter.getY());
        chickFrame.setScale(0.0F);

        progressFill = new Image(assets.getBarFill());
        progressFill.setColor(new Color(220f / 255f, 249f / 255f, 244f / 255f, 1f));
        progressFill.setSize(barBg.getWidth() - 30.0F, 20.0F);
        progressFill.setPosition(barBg.getX() + 15.0F, barBg.getY() + barBg.getHeight() / 2.0F - progressFill.getHeight() / 2.0F);

        // The red bar covers the progress fill; with its right origin, the three-syllable timer in
        // playWord shrinks it towards the right end over 7 seconds.
        redBar = new Image(assets.getBarFill());
        redBar.setSize(progressFill.getWidth(), progressFill.getHeight());
        redBar.setOrigin(Align.right);
        redBar.setColor(new Color(252f / 255f, 92f / 255f, 99f / 255f, 1f));
        redBar.setPosition(progressFill.getX(), progressFill.getY() + progressFill.getHeight() / 2.0F - redBar.getHeight() / 2.0F);

        // Both pellets share one sheet region and differ only by tint; they stay hidden until
        // onCorrectAnswer.
        chickSheet = new ChickSheet(assets.getPelletSheet());
        leftBall = new Pellet(chickSheet.getRegion());
        leftBall.setOrigin(Align.center);
        leftBall.addAction(Actions.hide());
        leftBall.setColor(ColorUtil.fromHex("ed7cfe", 1.0F));
        rightBall = new Pellet(chickSheet.getRegion());
        rightBall.setOrigin(Align.center);
        rightBall.addAction(Actions.hide());
        rightBall.setColor(ColorUtil.fromHex("45f6f8", 1.0F));

        // The first pathC runs from the meter centre to the bowl centre, with both inner points 50
        // units left of the start at two thirds and one third of the drop; e.g. c0 (700, 400) and
        // c3 (427, 52) give c1 (650, 284) and c2 (650, 168). addChick replaces these points later.
        c0.set(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F, hungerMeter.getY() + hungerMeter.getHeight() / 2.0F);
        c3.set(targetCircle.x, targetCircle.y);
        // control points between anchors
        c1.set(c0.x - 50.0F, c3.y + (c0.y - c3.y) * 2.0F / 3.0F);
        c2.set(c0.x - 50.0F, c3.y + (c0.y - c3.y) / 3.0F);

        // The Bézier objects are built over the control-point vectors, so later set calls on those
        // vectors reshape the curves that update() samples.
        pathC = new Bezier<Vector2>(new Vector2[]{c0, c1, c2, c3});
        pathA = new Bezier<Vector2>(new Vector2[]{a0, a1, a2, a3});
        pathB = new Bezier<Vector2>(new Vector2[]{b0, b1, b2, b3});

        a0.set(0.0F, 0.0F);
        a1.set(300.0F, 400.0F);
        a2.set(600.0F, 100.0F);
        // Initial end points: the bonus bird centre for pathA and the hunger meter centre for
        // pathB.
        a3.set(bonusBird.getX() + bonusBird.getWidth() / 2.0F, bonusBird.getY() + bonusBird.getHeight() / 2.0F);

        b0.set(0.0F, 0.0F);
        b1.set(300.0F, 400.0F);
        b2.set(600.0F, 100.0F);
        b3.set(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F, hungerMeter.getY() + hungerMeter.getHeight() / 2.0F);

        flashImage = new Image(assets.getFlash());
        flashImage.setOrigin(Align.center);
        flashImage.setScale(0.0F);

        // Semi-transparent strip across the stage centre, shown behind the level-up chick.
        overlayImage = new Image(assets.getBlank());
        overlayImage.setColor(ColorUtil.fromHex("000000", 0.5F));
        overlayImage.setOrigin(Align.center);
        overlayImage.setSize(screenWidth, 40.0F);
        overlayImage.setScale(0.0F, 0.0F);
        overlayImage.setPosition(screenWidth / 2.0F - overlayImage.getWidth() / 2.0F,
                screenHeight / 2.0F - overlayImage.getHeight() / 2.0F);
        overlayImage.addAction(Actions.hide());

        // With a full flock no ready badge is created, and neither it nor the hunger meter is
        // added to the stage.
        if (chickRow.getChildren().size < maxChicks) {
            readyBadge = new ReadyBadge(assets.getReadyBadge(), 1.0F);
            readyBadge.setScale(0.5F);
            readyBadge.setOrigin(Align.center);
            readyBadge.setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - readyBadge.getWidth() / 2.0F,
                    hungerMeter.getY() + hungerMeter.getHeight() / 2.0F - readyBadge.getHeight() / 2.0F);
            readyBadge.addAction(Actions.hide());
        }

        // Rating images 1 to 4, tilted 5 degrees and hidden at scale 0.
        starImages = new Image[4];
        for (int i = 0; i < starImages.length; i++) {
            starImages[i] = new Image(assets.getRating(i + 1));
            starImages[i].setOrigin(Align.center);
            starImages[i].setRotation(5.0F);
            starImages[i].setScale(0.0F);
        }
        // +1 and +2 pop-ups over the bonus bird and over the hunger meter; onFoodEaten and
        // updateHunger reposition and play them.
        sparkleStart = new Image(assets.getPlusOne());
        sparkleStart.setOrigin(Align.center);
        sparkleStart.setPosition(bonusBird.getX() + bonusBird.getWidth() / 2.0F - sparkleStart.getWidth() / 2.0F,
                bonusBird.getY() + bonusBird.getHeight() - sparkleStart.getHeight() / 2.0F);
        sparkleStart.setScale(0.0F);
        sparkleEnd = new Image(assets.getPlusTwo());
        sparkleEnd.setOrigin(Align.center);
        sparkleEnd.setPosition(bonusBird.getX() + bonusBird.getWidth() / 2.0F - sparkleEnd.getWidth() / 2.0F,
                bonusBird.getY() + bonusBird.getHeight() - sparkleEnd.getHeight() / 2.0F);
        sparkleEnd.setScale(0.0F);
        hungerUpImage = new Image(assets.getPlusOne());
        hungerUpImage.setOrigin(Align.center);
        hungerUpImage.setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - hungerUpImage.getWidth() / 2.0F,
                hungerMeter.getY() + hungerMeter.getHeight() - hungerUpImage.getHeight() / 2.0F);
        hungerUpImage.setScale(0.0F);
        hungerGoodImage = new Image(assets.getPlusTwo());
        hungerGoodImage.setOrigin(Align.center);
        hungerGoodImage.setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - hungerGoodImage.getWidth() / 2.0F,
                hungerMeter.getY() + hungerMeter.getHeight() - hungerGoodImage.getHeight() / 2.0F);
        hungerGoodImage.setScale(0.0F);

        // Caption shown above the case button by showCapLabel.
        capLabel = new TextButton("Cap ON", assets.getCapLabelStyle());
        capLabel.setPosition(caseButton.getX() - 10.0F - caseButton.getWidth() * 1.0F + caseButton.getWidth() / 2.0F
                - capLabel.getWidth() / 2.0F, caseButton.getY() + caseButton.getHeight());
        capLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5F)));
        capLabel.addAction(Actions.hide());

        overlay = new Group();
        effectsGroup = new Group();
        effectsGroup.setPosition(0.0F, 0.0F);

        // Round countdown placed left of the chick frame; it starts at scale 0.
        roundTimer = new CircularProgress(20.0F, Color.RED, Color.ORANGE, false, 10.0F);
        roundTimer.setPosition(chickFrame.getX() - roundTimer.getWidth() - 10.0F, chickFrame.getY());
        roundTimer.setOrigin(Align.center);
        roundTimer.setScale(0.0F);

        // runs when the answer time has run out
        roundTimer.setOnComplete(new Callback() {
            @Override
            public void onComplete() {
                // Both branches end the round alike: the correct button pulses, only it stays
                // enabled, the mascot looks sad, '3' is recorded and saved, and after 3 seconds
                // the play button is enabled again.
                if (syllableCount == 2) {
                    System.out.println("syllables == 2");
                    // Clearing timerRunning stops SyllableListener from treating later taps as
                    // answers.
                    answered = true;
                    redBar.clearActions();
                    roundTimer.pause();
                    timerRunning = false;
                    tapSound.play();
                    if (difficulty == 3) {
                        // Pulse sizes are taken from the button's current scale, growing to 1.05
                        // times it and back.
                        syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(0.75F, 0.75F, 0.8F, Interpolation.pow5Out),
                                Actions.scaleTo(0.7F, 0.7F, 0.5F, Interpolation.pow5Out))));
                    }
                    if (difficulty == 2) {
                        syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                    } else {
                        syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                    }
                    if (!gameOver) {
                        playButton.setStyle(assets.getPlayButtonStyle());
                    }
                    waiting = false;
                    // The loop disables the buttons in syllableGroup, after which the correct one
                    // is enabled again.
                    for (int i = 0; i < syllableGroup.getChildren().size; i++) {
                        syllableButtons[i].setDisabled(true);
                    }
                    mascot.setFace(MascotActor.STATE_SAD, 1);
                    successSound.play();
                    syllableButtons[selectedIndex].setDisabled(false);
                    statusBuilder.append("3");
                    saveProgress();
                    // The 3-second delay runs on the mascot's actions and clears busyPlaying so
                    // taps are accepted again.
                    mascot.addAction(Actions.sequence(Actions.delay(3.0F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            timerRunning = false;
                            busyPlaying = false;
                            mascot.setFace(MascotActor.STATE_IDLE, 1);
                            if (!gameOver) {
                                playButton.setStyle(assets.getPlayButtonStyle());
                            }
                            playButton.setDisabled(false);
                        }
                    })));
                } else if (syllableCount == 3) {
                    System.out.println("syllables == 3");
                    answered = true;
                    redBar.clearActions();
                    roundTimer.pause();
                    tapSound.play();
                    if (syllableCount == 3) {
                        syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                    } else {
                        syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                        syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                    }
                    System.out.println("time is over");
                    timerRunning = false;
                    mascot.setFace(MascotActor.STATE_SAD, 1);
                    successSound.play();

                    if (!gameOver) {
                        playButton.setStyle(assets.getPlayButtonStyle());
                    }
                    waiting = false;
                    for (int i = 0; i < syllableGroup.getChildren().size; i++) {
                        syllableButtons[i].setDisabled(true);
                    }
                    syllableButtons[selectedIndex].setDisabled(false);
                    statusBuilder.append("3");
                    saveProgress();
                    mascot.addAction(Actions.sequence(Actions.delay(3.0F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            timerRunning = false;
                            busyPlaying = false;
                            mascot.setFace(MascotActor.STATE_IDLE, 1);
                            if (!gameOver) {
                                playButton.setStyle(assets.getPlayButtonStyle());
                            }
                            playButton.setDisabled(false);
                        }
                    })));
                }
            }
        });
        // Actors are drawn in the order they are added, so later entries appear on top; the
        // dialog, toast group and store come last.
        stage.addActor(background);
        stage.addActor(bgLeft);
        stage.addActor(bgMid);
        stage.addActor(bgRight);
        stage.addActor(roundTimer);
        stage.addActor(syllableGroup);
        stage.addActor(topBar);
        stage.addActor(rightBar);
        stage.addActor(cloud);
        stage.addActor(mascot);
        stage.addActor(blackScreen);
        stage.addActor(bonusBird);
        // Both guards keep the meter and the badge off the stage for a full flock.
        if (chickRow.getChildren().size < maxChicks) {
            stage.addActor(hungerMeter);
        }
        if (chickRow.getChildren().size < maxChicks) {
            stage.addActor(readyBadge);
        }
        stage.addActor(foodBowl);
        stage.addActor(feedGroup);
        stage.addActor(trailGroup1);
        stage.addActor(trailGroup2);
        stage.addActor(flashImage);
        stage.addActor(chickRow);
        stage.addActor(foodActor);
        stage.addActor(tipButton);
        stage.addActor(overlay);
        stage.addActor(exitButton);
        stage.addActor(playButton);
        stage.addActor(caseButton);
        stage.addActor(capLabel);
        stage.addActor(starActor1);
        stage.addActor(starActor2);
        stage.addActor(glowActor);
        stage.addActor(leftBall);
        stage.addActor(rightBall);
        stage.addActor(sparkleStart);
        stage.addActor(sparkleEnd);
        stage.addActor(hungerUpImage);
        stage.addActor(hungerGoodImage);
        stage.addActor(chickFrame);
        stage.addActor(overlayImage);
        stage.addActor(bigChickImage);
        stage.addActor(menuButton);
        stage.addActor(dialog);

        stage.addActor(effectsGroup);
        // The toast is placed in effectsGroup, above the dialog.
        effectsGroup.addActor(game.getToast());
        storeScreen = game.getStoreScreen();
        stage.addActor(storeScreen);

        purchaseManager.getInventory().isOwned(game.getProductId());

        // Two-unit marker that update() keeps at the bottom of the eating circle.
        TextureRegion dotRegion = assets.getDot();
        debugDot = new Image(dotRegion);
        debugDot.setColor(Color.YELLOW);
        debugDot.setSize(2.0F, 2.0F);
        stage.addActor(debugDot);

        // The debug label is added only when audioOn is set.
        scoreLabel = game.getDebugLabel();
        if (audioOn) stage.addActor(scoreLabel);

        // The stage handles touches first and the key adapter second; the back key is captured so
        // it does not leave the app.
        Gdx.input.setInputProcessor(null);

        inputMux.clear();
        inputMux.addProcessor(stage);
        inputMux.addProcessor(keyListener);

        Gdx.input.setInputProcessor(inputMux);
        Gdx.input.setCatchBackKey(true);

        labelPrefix = game.getDebugPrefix();
        // Fades the stage in over 1.5 seconds and logs the screen name 9 seconds after that.
        stage.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.fadeIn(1.5F), Actions.delay(9.0F),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                navigator.logScreen("GameTwo");
            }
        })));

        // Starts the staggered intro animations and, for early levels, the tip hint.
        showRoundStart();
        showTipHint();
    }

    @Override
    public void refresh() {
        statusBuilder.clear();
        String[] msg = game.getSaves().load(2).split("#");
        statusBuilder.append(msg[1].equalsIgnoreCase("9") ? "" : msg[1]);
    }

    @Override
    public void onEvent(int code) {
        if (code == GameContext.EVENT_DIALOG_CLOSED) {
            canTapMenu = true;
        }
        if (code == GameContext.EVENT_SHOW_BANNER && !game.getInventory().isOwned(game.getProductId())) {
            game.getBanner().show();
        }
        if (code == GameContext.EVENT_HIDE_BANNER) {
            game.getBanner().hide();
        }
        if (code == GameContext.EVENT_HIDE_BANNER_IF_FREE && !game.getInventory().isOwned(game.getProductId())) {
            game.getBanner().hide();
        }
        // Leaving through the dialog runs the same exit path as the exit button.
        if (code == GameContext.EVENT_EXIT) {
            exitToMenu();
        }
        if (code == GameContext.EVENT_REMOVE_ADS) {
            game.getToast().show(GameContext.MESSAGE_THANKS);
        }
        if (code == GameContext.EVENT_OPEN_STORE) {
            storeScreen.open(0);
        }
        if (code == GameContext.EVENT_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            game.getToast().show(GameContext.MESSAGE_THANKS);
        }
        if (code == GameContext.EVENT_AD_SHOWN) {
            adReady = false;
        }
        // adReady comes back ten seconds after the ad closes, timed on the overlay group's
        // actions.
        if (code == GameContext.EVENT_AD_CLOSED) {
            if (overlay != null) {
                overlay.addAction(Actions.sequence(Actions.delay(10.0F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        adReady = true;
                    }
                })));
            }
        }
    }

    /**
     * Tap handler for one syllable button; id is the button's slot index.
     */
    class SyllableListener extends ClickListener {
        int id;

        public SyllableListener(int id) {
            this.id = id;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Shrinks the pressed button to 90% of its current x scale, only while an answer is
            // awaited.
            if (!busy && !reading && !busyPlaying && timerRunning && !gameOver) {
                // shrink the pressed button
                syllableButtons[id].setChecked(false);
                syllableButtons[id].addAction(Actions.scaleTo(syllableButtons[id].getScaleX() * 90.0F / 100.0F,
                        syllableButtons[id].getScaleX() * 90.0F / 100.0F));
                return super.touchDown(event, x, y, pointer, button);
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Accepted taps set busyPlaying, so further taps are ignored until the judging
            // sequence ends.
            if (!busy && !reading && !busyPlaying && !gameOver) {
                busyPlaying = true;
                highlightColor = "[#FFF600]";
                canTap = true;
                busy = false;
                waiting = false;

                if (!gameOver) {
                    playButton.setStyle(assets.getPlayButtonStyle());
                }

                // Outside a timed answer, a tap just reads the tapped word aloud with
                // highlighting.
                if (!timerRunning) {
                    // no answer expected: just read the tapped word
                    busyPlaying = false;
                    reading = true;
                    playWord(id, false);
                    mascot.setFace(MascotActor.STATE_TALK, 2);
                } else {
                    wrongSound.play();
                    roundTimer.pause();
                    // The button bounces back to scale 1 over 0.8 s, waits 0.5 s, is judged, and
                    // busyPlaying clears 0.5 s after that.
                    syllableButtons[id].addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.8F, Interpolation.bounceOut),
                            Actions.delay(0.5F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // After judging only the correct button is left enabled.
                            for (int i = 0; i < syllableGroup.getChildren().size; i++) {
                                syllableButtons[i].setDisabled(true);
                            }
                            syllableButtons[selectedIndex].setDisabled(false);
                            timerRunning = false;

                            // A correct tap starts the pellet and reward sequence; a wrong one
                            // pulses the correct button and records the miss in resetRound.
                            if (id == selectedIndex) {
                                onCorrectAnswer();
                            } else {
                                if (difficulty == 3) {
                                    syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                                } else if (difficulty == 2) {
                                    syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                                } else {
                                    syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                                }
                                resetRound();
                            }
                        }
                    }), Actions.delay(0.5F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            busyPlaying = false;
                        }
                    })));
                }
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            // While input is blocked, the tapped button's checked state shows whether it is the
            // correct one.
            if (id != selectedIndex) {
                syllableButtons[id].setChecked(false);
            } else {
                syllableButtons[id].setChecked(true);
            }
            super.touchUp(event, x, y, pointer, button);
        }
    }

    /**
     * Does nothing but disable the play button while busy, reading or repeating is set.
     */
    private void startRound() {
        playButton.setDisabled(true);
        if (!busy && !reading && !repeating) {
            // syllable count follows the difficulty
            if (difficulty == 1) {
                syllableCount = 2;
            } else if (difficulty == 2) {
                syllableCount = 2;
            } else if (difficulty == 3) {
                syllableCount = 3;
            }
            busy = true;
            repeating = false;
            // The timer is reset here and started at the end of playWord.
            roundTimer.reset(7);
            attempts++;
            // On the first round new buttons are built at once and slide in 0.5 s later;
            // afterwards old buttons leave first, new ones are built 0.5 s later and slide in
            // after another 0.5 s, all run as actions on the mascot.
            if (firstRound) {
                if (pickNewWords(true)) {
                    mascot.addAction(Actions.sequence(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            buildSyllableButtons();
                            animating = false;
                            firstRound = false;
                        }
                    }), Actions.delay(0.5F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            slideButtonsIn();
                        }
                    })));
                }
            } else {
                mascot.addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveButtonsOut();
                    }
                }), Actions.delay(0.5F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (pickNewWords(false)) {
                            buildSyllableButtons();
                        }
                    }
                }), Actions.delay(0.5F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        slideButtonsIn();
                    }
                })));
            }
            System.out.println("Loaded Assets on MPPLAY Click: " + game.assets.manager.getLoadedAssets());
        }
    }

    /**
     * Moves each built button to its row slot, centring it on upperRowY or lowerRowY over 0.8 s,
     * and starts the music whose end triggers the spoken word.
     */
    private boolean slideButtonsIn() {
        for (int i = 0; i < columns; i++) {
            if (i < 3) {
                syllableButtons[i].addAction(Actions.moveTo(slotX[i], upperRowY - syllableButtons[i].getHeight() / 2.0F, 0.8F, Interpolation.circleOut));
            } else {
                syllableButtons[i].addAction(Actions.moveTo(slotX[i], lowerRowY - syllableButtons[i].getHeight() / 2.0F, 0.8F, Interpolation.circleOut));
            }
        }

        if (attempts > 1) {
            gameMusic.play();
        } else {
            introMusic.play();
        }

        mascot.setFace(3, 1);
        labelPrefix = game.getDebugPrefix();
        return true;
    }

    /**
     * Chooses the round's words, fills syllableLabels without carets and syllableWords in lower
     * case with carets, and loads sounds for their distinct syllables, blocking until loaded; e.g.
     * "Ba^ca" becomes label "baca" and word "ba^ca".
     */
    private boolean pickNewWords(boolean firstTime) {
        // Stops any syllable still playing before its asset can be unloaded.
        for (int i = 0; i < syllableSounds.size; i++) {
            ((Sound) syllableSounds.get(i)).stop();
        }

        if (syllableCount == 3) {
            wordIndices = GameContext.tools.randomIndices(0, wordsHard.length - 1);
        } else if (syllableCount == 2) {
            if (difficulty == 1) {
                wordIndices = GameContext.tools.randomIndices(0, wordsEasy.length - 1);
            } else if (difficulty == 2) {
                wordIndices = GameContext.tools.randomIndices(0, wordsMedium.length - 1);
            }
        }

        // After the first round the previous syllable sounds are unloaded before new ones are
        // queued.
        if (!firstTime) {
            game.resources.unloadSyllableSounds(distinctWords);
        }

        for (int i = 0; i < syllableLabels.length; i++) {
            if (syllableCount == 3) {
                syllableLabels[i] = wordsHard[wordIndices[i]].toLowerCase().replaceAll("\\^", "");
                syllableWords[i] = wordsHard[wordIndices[i]].toLowerCase();
            } else if (syllableCount == 2) {
                if (difficulty == 1) {
                    syllableLabels[i] = wordsEasy[wordIndices[i]].toLowerCase().replaceAll("\\^", "");
                    syllableWords[i] = wordsEasy[wordIndices[i]].toLowerCase();
                } else if (difficulty == 2) {
                    syllableLabels[i] = wordsMedium[wordIndices[i]].toLowerCase().replaceAll("\\^", "");
                    syllableWords[i] = wordsMedium[wordIndices[i]].toLowerCase();
                }
            }
        }
        syllablePool.clear();

        // Syllables come from 3 words when difficulty is 1 or 6 and from 6 otherwise, matching the
        // number of buttons built.
        for (int i = 0; i < ((difficulty == 1) ? 3 : (difficulty == 6) ? 3 : 6); i++) {
            syllablePool.addAll(syllableWords[i].split("\\^"));
        }
        String[] items = new String[syllablePool.size];
        for (int i = 0; i < syllablePool.size; i++) {
            items[i] = (String) syllablePool.get(i);
        }

        // A HashSet removes repeats so each syllable sound is loaded and unloaded once; the
        // resulting order does not matter for that use.
        Set<String> removeDuplicates = new HashSet<>(Arrays.asList(items));
        distinctWords = removeDuplicates.toArray(new String[0]);

        if (firstTime) {
            game.resources.loadSyllableSounds(distinctWords);
            game.assets.manager.finishLoading();
        } else {
            game.resources.loadSyllableSounds(distinctWords);
            game.assets.manager.finishLoading();
        }
        // selectedIndex comes from tools.random over 0 and columns - 1.
        selectedIndex = GameContext.tools.random(0, columns - 1);
        return true;
    }

    /**
     * Rebuilds the syllable buttons: old ones lose listeners and actions, and new ones get
     * letter-spaced labels, their syllable sounds, a SyllableListener and a slot position.
     */
    private boolean buildSyllableButtons() {
        syllableGroup.clear();
        syllableSounds.clear();
        for (int i = 0; i < columns; i++) {
            if (syllableButtons[i] != null) {
                syllableButtons[i].clearListeners();
                syllableButtons[i].clearActions();
                syllableButtons[i].clear();
                syllableButtons[i] = null;
            }
            // Label text is the formatted word with a space between letters, e.g. "baca" shows as
            // "B A C A" in upper case.
            syllableButtons[i] = new TextButton(spaceLetters(uppercase
                    ? GameContext.tools.format(syllableLabels[i]).toUpperCase().trim()
                    : GameContext.tools.format(syllableLabels[i]).toLowerCase()).trim(), assets.getSyllableButtonStyle());
            syllableButtons[i].setTransform(true);
            if (difficulty == 1) {
                syllableButtons[i].setScale(1.0F);
            } else if (difficulty == 2) {
                syllableButtons[i].setScale(1.0F);
            } else if (difficulty == 3) {
                syllableButtons[i].setScale(1.0F);
            } else {
                syllableButtons[i].setScale(1.0F);
            }
            syllableButtons[i].setOrigin(Align.center);

            // Sounds are looked up under the sound folder's sukukata directory by tools.soundName
            // of each syllable; words of two to four syllables are handled.
            syllableSplit = syllableWords[i].split("\\^");
            if (syllableSplit.length == 2) {
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[0]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[1]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
            } else if (syllableSplit.length == 3) {
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[0]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[1]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[2]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
            } else if (syllableSplit.length == 4) {
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[0]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[1]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[2]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
                syllableSounds.add(game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.tools.soundName(syllableSplit[3]).toLowerCase().trim() + game.getSoundExtension(), Sound.class));
            }

            syllableButtons[i].addListener(new SyllableListener(i));
            syllableGroup.addActor(syllableButtons[i]);
            // each button starts right after the previous one in its row
            if (i == 0) { slotX[0] = (difficulty == 3) ? 270 : 240; }

            if (i == 1) { slotX[1] = (difficulty == 3) ? (slotX[0] + (int) (syllableButtons[0].getWidth() * syllableButtons[0].getScaleX()) + 10) : (difficulty == 2) ? (slotX[0] + (int) (syllableButtons[0].getWidth() * syllableButtons[0].getScaleX()) + 10) : (slotX[0] + (int) (syllableButtons[0].getWidth() * syllableButtons[0].getScaleX()) + 10); }
            if (i == 2) { slotX[2] = (difficulty == 3) ? (slotX[1] + (int) (syllableButtons[1].getWidth() * syllableButtons[0].getScaleX()) + 10) : (difficulty == 2) ? (slotX[1] + (int) (syllableButtons[1].getWidth() * syllableButtons[0].getScaleX()) + 10) : (slotX[1] + (int) (syllableButtons[1].getWidth() * syllableButtons[0].getScaleX()) + 10); }

            if (i == 3) { slotX[3] = (difficulty == 3) ? 270 : 240; }
            if (i == 4) { slotX[4] = (difficulty == 3) ? (slotX[3] + (int) (syllableButtons[3].getWidth() * syllableButtons[0].getScaleX()) + 10) : (difficulty == 2) ? (slotX[3] + (int) (syllableButtons[3].getWidth() * syllableButtons[0].getScaleX()) + 10) : (slotX[3] + (int) (syllableButtons[3].getWidth() * syllableButtons[0].getScaleX()) + 10); }
            if (i == 5) { slotX[5] = (difficulty == 3) ? (slotX[4] + (int) (syllableButtons[4].getWidth() * syllableButtons[0].getScaleX()) + 10) : (difficulty == 2) ? (slotX[4] + (int) (syllableButtons[4].getWidth() * syllableButtons[0].getScaleX()) + 10) : (slotX[4] + (int) (syllableButtons[4].getWidth() * syllableButtons[0].getScaleX()) + 10); }

            // Buttons start at topY or bottomY, below their final rows, and slideButtonsIn moves
            // them up.
            if (i < 3) {
                syllableButtons[i].setPosition(slotX[i], topY);
            } else {
                syllableButtons[i].setPosition(slotX[i], bottomY);
            }
        }

        syllableGroup.setOrigin(Align.center);
        // The whole group is scaled about its centre by 0.7, 0.8 or 0.9 for difficulty 3, 2 or 1.
        syllableGroup.setScale((difficulty == 3) ? 0.7F : (difficulty == 2) ? 0.8F : 0.9F);

        return true;
    }

    /**
     * Writes the flock and outcome string to slot 2; each chick in chickRow becomes its variant,
     * slot and age, each zero-padded to two digits when below 10, then '%', e.g. 3, 1 and 12 give
     * "030112%".
     */
    private boolean saveProgress() {
        // each chick is stored as three two-digit fields followed by '%'
        textBuilder.setLength(0);
        // An empty flock is written as "0", which show() restores as no chicks.
        if (chickRow.getChildren().size < 1) {
            textBuilder.append("0");
        } else for (int i = 0; i < chickRow.getChildren().size; i++) {
            if (((ChickActor) chicks.get(i)).getVariant() < 10) {
                textBuilder.append("0");
                textBuilder.append(((ChickActor) chicks.get(i)).getVariant());
            } else {
                textBuilder.append(((ChickActor) chicks.get(i)).getVariant());
            }
            if (((ChickActor) chicks.get(i)).getSlot() < 10) {
                textBuilder.append("0");
                textBuilder.append(((ChickActor) chicks.get(i)).getSlot());
            } else {
                textBuilder.append(((ChickActor) chicks.get(i)).getSlot());
            }
            if (((ChickActor) chicks.get(i)).getAge() < 10) {
                textBuilder.append("0");
                textBuilder.append(((ChickActor) chicks.get(i)).getAge());
            } else {
                textBuilder.append(((ChickActor) chicks.get(i)).getAge());
            }
            textBuilder.append("%");
        }
        game.getSaves().save(2, textBuilder.toString(),
                (statusBuilder.toString().length() == 0 ? statusBuilder.append("9") : statusBuilder).toString());
        return true;
    }

    /**
     * Sends each button to its slot x above the screen over 0.8 s.
     */
    private boolean moveButtonsOut() {
        for (int i = 0; i < syllableGroup.getChildren().size; i++) {
            syllableButtons[i].addAction(Actions.moveTo(slotX[i], offscreenY + syllableButtons[i].getHeight() / 2.0F, 0.8F, Interpolation.exp5Out));
        }
        animating = false;
        return true;
    }

    /**
     * Creates the next chick at the hunger meter and pops it in, unless the flock is full; it
     * waits in feedGroup until addChick.
     */
    private void spawnChick() {
        chickCount = chickRow.getChildren().size;
        chickCountPrev = chickRow.getChildren().size;
        if (chickCount == maxChicks) {
            return;
        }
        feedGroup.clearChildren();
        feedGroup.clear();
        // Adds the speed for the new chick's slot so chickSpeeds stays aligned with chicks.
        chickSpeeds.add(chickDelays[chickCount]);
        chicks.add(new ChickActor(skin, -50.0F, -50.0F, chickCountPrev, chickCount, 1, false, chickCount));
        ((ChickActor) chicks.peek()).addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                chickClick.play(0.5F);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        ((ChickActor) chicks.peek()).setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - ((ChickActor) chicks.peek()).getWidth() / 2.0F,
                hungerMeter.getY() + hungerMeter.getHeight() / 2.0F - ((ChickActor) chicks.peek()).getHeight() / 2.0F - 4.0F);

        ((ChickActor) chicks.peek()).setOrigin(Align.center);
        ((ChickActor) chicks.peek()).addAction(Actions.scaleTo(0.0F, 0.0F));
        // feedGroup was emptied above, so it holds just this chick, which stays at scale 0 for 0.5
        // s, bounces to 0.8 over 0.95 s and eases to 0.6.
        feedGroup.addActor((Actor) chicks.peek());

        ((ChickActor) chicks.peek()).addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F), Actions.delay(0.5F),
                Actions.scaleTo(0.8F, 0.8F, 0.95F, Interpolation.bounceOut), Actions.scaleTo(0.6F, 0.6F, 0.3F, Interpolation.exp5In)));
    }

    /**
     * Called when a music track completes; speaks the correct word with the timer flag on.
     */
    private boolean onSongFinished() {
        playWord(selectedIndex, true);
        return true;
    }

    /**
     * Replays the correct word without restarting the timer; repeating blocks the play button
     * until playWord ends.
     */
    private void replaySelected() {
        repeating = true;
        playWord(selectedIndex, false);
    }

    private void applyMusicState() {
        if (purchaseManager.getInventory().isOwned(game.getProductId())) {
            navigator.hideAds();
        } else {
            navigator.showAds();
        }
    }

    /**
     * Stops narration and recording, fades out over 0.5 s, saves, then picks the next screen by
     * launch source: 0 goes to the star menu, 3 to the level screen when adReady is set and the
     * star menu when not, 1 to the star menu once the navigator is ready; other values change no
     * screen.
     */
    private void exitToMenu() {
        if (game.isNarrationActive()) {
            game.getNarration().stop();
        }
        if (game.isRecordingActive()) {
            game.getRecording().stop();
        }
        navigator.leaveScreen();
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                syllableSounds.clear();
                if (saveProgress()) {
                    if (game.getLaunchSource() == 0) {
                        game.getScreenManager().changeScreen(new StarMenuScreen(game, navigator, purchaseManager),
                                new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
                        return;
                    }
                    if (game.getLaunchSource() == 3) {
                        if (adReady) {
                            game.getScreenManager().changeScreen(new LevelScreen(game, navigator, purchaseManager, GameContext.MODE_LEVEL),
                                    new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
                            return;
                        }
                        game.getScreenManager().changeScreen(new StarMenuScreen(game, navigator, purchaseManager),
                                new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
                        return;
                    }
                    if (game.getLaunchSource() == 1) {
                        navigator.runWhenReady(new Runnable() {
                            @Override
                            public void run() {
                                game.getScreenManager().changeScreen(new StarMenuScreen(game, navigator, purchaseManager),
                                        new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
                            }
                        });
                    }
                }
            }
        })));
    }

    /**
     * Sets difficulty, columns and row positions from a chick count: up to 2 gives difficulty 1, 3
     * or 4 gives 2 with six columns, 5 or more gives 3 with six columns, and the first case leaves
     * columns as it is. The parameter hides the field of the same name.
     */
    private void layoutForChickCount(int chickCountPrev) {
        if (chickCountPrev <= 2) {
            difficulty = 1;
            topY = 0.0F;
            bottomY = 0.0F - 80.0F;
            // The upper row sits below the background's top edge by 230 on tablets and 130
            // otherwise.
            upperRowY = background.getY() + background.getHeight() - (game.isTablet() ? 230 : 130);
            lowerRowY = upperRowY - 100.0F;
            offscreenY = 100.0F + screenHeight;
            nextRowY = offscreenY - 110.0F;

            midY = (int) screenHeight - (int) background.getHeight() / 2;
            minY = midY - 120;
        } else if (chickCountPrev > 2 && chickCountPrev < 5) {
            difficulty = 2;
            columns = 6;
            topY = 0.0F;
            bottomY = 0.0F - 100.0F;
            if (game.isTablet()) {
                upperRowY = background.getY() + background.getHeight() - 100.0F;
                System.out.println("sdasdthis");
            } else {
                // On phones the upper row rises 10 above the background's top when the product is
                // owned and sits 50 below it when not.
                upperRowY = background.getY() + background.getHeight() + (purchaseManager.getInventory().isOwned(game.getProductId()) ? 10 : -50);
            }
            lowerRowY = upperRowY - 90.0F;
            offscreenY = 100.0F + screenHeight;
            nextRowY = offscreenY - 110.0F;
            midY = (int) screenHeight - (int) background.getHeight() * 2 / 3;
            minY = midY - 120;
        } else if (chickCountPrev >= 5) {
            difficulty = 3;
            columns = 6;
            topY = 0.0F;
            bottomY = 0.0F - 220.0F;
            if (game.isTablet()) {
                upperRowY = background.getY() + background.getHeight();
            } else {
                // On phones the upper row sits 80 above the background's top when owned and 15
                // above it when not.
                upperRowY = background.getY() + background.getHeight() + (purchaseManager.getInventory().isOwned(game.getProductId()) ? 80 : 15);
            }
            lowerRowY = upperRowY - 95.0F;
            offscreenY = 150.0F + screenHeight;
            nextRowY = offscreenY - 110.0F;
            midY = (int) screenHeight - (int) background.getHeight() * 3 / 2;
            minY = midY - 120;
        }
    }

    /**
     * Adds 2 to the hunger meter when at least 50% of the answer time was left and 1 otherwise,
     * with the matching pop-up; the fill is capped at 10, and reaching 10 adds the waiting chick,
     * e.g. 9 + 2 is capped to 10.
     */
    private void updateHunger() {
        if (progressPercent >= 50.0F) {
            foodEaten += 2;
            hungerGoodImage.setOrigin(Align.center);
            hungerGoodImage.setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - hungerGoodImage.getWidth() / 2.0F,
                    hungerMeter.getY() + hungerMeter.getHeight() / 2.0F - hungerGoodImage.getHeight() / 2.0F);
            hungerGoodImage.addAction(Actions.sequence(Actions.fadeIn(0.0F), Actions.scaleTo(0.6F, 0.6F, 0.3F, Interpolation.exp10Out),
                    Actions.delay(0.8F),
                    Actions.parallel(Actions.moveBy(0.0F, -50.0F, 1.3F, Interpolation.linear), Actions.fadeOut(1.3F, Interpolation.pow5In))));
        } else {
            foodEaten++;
            hungerUpImage.setOrigin(Align.center);
            hungerUpImage.setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - hungerUpImage.getWidth() / 2.0F,
                    hungerMeter.getY() + hungerMeter.getHeight() / 2.0F - hungerUpImage.getHeight() / 2.0F);
            hungerUpImage.addAction(Actions.sequence(Actions.fadeIn(0.0F), Actions.scaleTo(0.6F, 0.6F, 0.3F, Interpolation.exp10Out),
                    Actions.delay(0.8F),
                    Actions.parallel(Actions.moveBy(0.0F, -50.0F, 1.3F, Interpolation.linear), Actions.fadeOut(1.3F, Interpolation.pow5In))));
        }
        if (foodEaten >= 10) {
            foodEaten = 10;
        }
        hungerMeter.setFill(foodEaten);
        if (foodEaten >= 10) {
            addChick(selectedIndex);
        }
    }

    /**
     * Moves the waiting chick into chickRow at index 0 and aims pathC from the hunger meter to 200
     * units right of the bowl centre, on its slot's band raised by half its scaled height;
     * flyingOut is set after its scale pop so update() flies it.
     */
    private void addChick(int lastAttempts) {
        chickRow.addActorAt(0, (Actor) chicks.peek());
        if (((ChickActor) chicks.peek()).getIndex() > 9) {
            ((ChickActor) chicks.peek()).setZIndex(0);
        }

        c0.set(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F, hungerMeter.getY() + hungerMeter.getHeight() / 2.0F);
        // Index size - 1 is the new chick's slot, as it has just been added.
        c3.set(targetCircle.x + 200.0F, rowYs[chickRow.getChildren().size - 1]
                + ((ChickActor) chicks.peek()).getHeight() * ((ChickActor) chicks.peek()).getBaseScale() / 2.0F);
        c1.set(c0.x - 20.0F, c3.y + 10.0F);
        c2.set(c0.x - 20.0F, c3.y + 10.0F);

        ((ChickActor) chicks.peek()).addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.95F, Interpolation.bounceOut),
                Actions.scaleTo(((ChickActor) chicks.peek()).getBaseScale(), ((ChickActor) chicks.peek()).getBaseScale(), 0.3F, Interpolation.exp5In),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                eatSound.play();
                flyingOut = true;
            }
        })));
        // Saves and recomputes difficulty from the new flock size; flocks of 3 and 5 also get the
        // next badge tier.
        saveProgress();
        layoutForChickCount(chickRow.getChildren().size);

        if (chickRow.getChildren().size == 3 || chickRow.getChildren().size == 5) {
            updateBadgeDrawable();
        }

        // A full flock hides the meter and shows the ready badge; otherwise the meter empties
        // after 1 s and foodEaten resets 1.5 s after that.
        if (chickRow.getChildren().size >= maxChicks) {
            hungerMeter.addAction(Actions.sequence(Actions.delay(2.0F),
                    Actions.scaleTo(1.2F, 1.2F, 0.8F, Interpolation.bounceOut), Actions.scaleTo(0.0F, 0.0F, 0.8F, Interpolation.exp10Out),
                    Actions.hide(),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    readyBadge.setScale(0.5F);
                    readyBadge.setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - readyBadge.getWidth() / 2.0F,
                            hungerMeter.getY() + hungerMeter.getHeight() / 2.0F - readyBadge.getHeight() / 2.0F);
                    readyBadge.addAction(Actions.show());
                    levelDone = true;
                }
            })));
        } else {
            hungerMeter.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (chickRow.getChildren().size < maxChicks) {
                        hungerMeter.setFill(0);
                    }
                }
            }), Actions.delay(1.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    foodEaten = 0;
                }
            })));
        }
    }

    /**
     * Tier by flock size: below 3 uses image 1, 3 or 4 image 2, 5 or more image 3. The frame
     * fades, after 2 s the strip grows, the big chick pops and fades, the frame takes the new
     * image, and the strip shrinks away 1.5 s later.
     */
    private void updateBadgeDrawable() {
        if (chickRow.getChildren().size < 3) {
            chickDrawable = new TextureRegionDrawable(assets.getBigChick(1));
            chickDrawableAlt = new TextureRegionDrawable(assets.getChickFrame(1));
        } else if (chickRow.getChildren().size >= 3 && chickRow.getChildren().size < 5) {
            chickDrawable = new TextureRegionDrawable(assets.getBigChick(2));
            chickDrawableAlt = new TextureRegionDrawable(assets.getChickFrame(2));
        } else if (chickRow.getChildren().size >= 5) {
            chickDrawable = new TextureRegionDrawable(assets.getBigChick(3));
            chickDrawableAlt = new TextureRegionDrawable(assets.getChickFrame(3));
        }
        chickFrame.addAction(Actions.fadeOut(0.4F));
        bigChickImage.setDrawable(chickDrawable);
        overlayImage.setOrigin(Align.center);
        bigChickImage.setOrigin(Align.center);
        overlayImage.addAction(Actions.sequence(Actions.delay(2.0F), Actions.show(), Actions.fadeIn(0.0F), Actions.alpha(0.4F),
                Actions.scaleTo(1.0F, 1.0F, 0.5F, Interpolation.exp10Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                bigChickImage.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.0F), Actions.scaleTo(1.5F, 1.5F),
                        Actions.scaleTo(1.0F, 1.0F, 0.5F, Interpolation.bounceOut), Actions.delay(0.8F), Actions.fadeOut(0.5F), Actions.hide()));
                chickFrame.setDrawable(chickDrawableAlt);
                chickFrame.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(1.0F)));
            }
        }), Actions.delay(1.5F), Actions.fadeOut(0.5F), Actions.scaleTo(0.0F, 0.0F), Actions.hide()));
    }

    /**
     * Records a wrong answer as '2', saves, and shows the sad mascot for 3 s with the play button
     * disabled.
     */
    private void resetRound() {
        statusBuilder.append("2");
        tapSound.play();
        saveProgress();
        mascot.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (successSound != null) successSound.play();
                mascot.setFace(MascotActor.STATE_SAD, 1);
                playButton.setDisabled(true);
                busyPlaying = false;
            }
        }), Actions.delay(3.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                mascot.setFace(MascotActor.STATE_IDLE, 1);
                playButton.setDisabled(false);
            }
        })));
    }

    @Override
    public void pause() {
        saveProgress();
    }

    @Override
    public void dispose() {
        gameOver = true;

        dialog.dispose();
        menuButton.dispose();

        for (int i = 0; i < syllableSounds.size; i++) {
            if (syllableSounds != null) {
                ((Sound) syllableSounds.get(i)).dispose();
            }
        }
        introMusic.dispose();
        gameMusic.dispose();
        atlas.dispose();
        skin.dispose();
        assets.dispose();
        decorFrames.dispose();
        game.resources.unloadUiAssets();
        game.resources.unloadEffectAssets();
        game.resources.unloadChickAssets();
        game.resources.unloadMusicAssets();
        game.resources.unloadSoundAssets();
        // Also unloads the syllable sounds of the last words picked.
        game.resources.unloadSyllableSounds(distinctWords);

        running = false;
        foodEffect.dispose();
        shapeRenderer.dispose();
        starEffect1.dispose();
        starEffect2.dispose();
        trailEffect1.dispose();
        trailEffect2.dispose();
        donutEffect.dispose();
        stage.dispose();
    }

    /**
     * Runs when the bonus bird reaches 10: the eating circle's radius is restored, the bird moves
     * above the basket and tips to -120 degrees, food particles play for 2 s, then the bowl
     * refills and the bird, emptied, returns to its corner.
     */
    private void dropFood() {
        targetCircle.setRadius(basketBounds.getHeight() * 0.95F / 2.0F);
        bonusCount = 0;
        bonusBird.addAction(Actions.sequence(
                Actions.scaleTo(1.2F, 1.2F, 0.8F, Interpolation.bounceOut),
                Actions.scaleTo(0.0F, 0.0F, 0.4F, Interpolation.bounceOut),
                Actions.moveTo(basketBounds.x + basketBounds.getWidth() / 2.0F - bonusBird.getWidth(),
                        basketBounds.y + basketBounds.getHeight()),
                Actions.parallel(
                        Actions.scaleTo(1.0F, 1.0F, 1.0F, Interpolation.bounceOut),
                        Actions.rotateTo(-120.0F, 1.0F, Interpolation.exp10Out)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        playingParticles = true;
                        foodActor.getEffect().start();
                    }
                }),
                Actions.delay(2.0F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        playingParticles = false;
                        foodBowl.refill();
                        bonusBird.setFill(0);
                        bonusBird.addAction(Actions.sequence(
                                Actions.scaleTo(0.0F, 0.0F, 0.8F, Interpolation.bounceOut),
                                Actions.rotateTo(0.0F, 0.8F, Interpolation.exp10Out),
                                Actions.moveTo(screenWidth - bonusBird.getWidth() - 12.0F, screenHeight - bonusBird.getHeight() - 10.0F),
                                Actions.scaleTo(1.0F, 1.0F, 0.08F, Interpolation.bounceOut)));
                    }
                })));
    }

    /**
     * Starts at the right pellet's centre and ends at the meter centre; the inner points sit one
     * and two thirds across, the first 100 above the start and the second below it by half the
     * horizontal span, e.g. b0 (300, 200) and b3 (780, 420) give b1 (460, 300) and b2 (620, -40).
     */
    private void updateRightBallPath() {
        b0.set(rightBall.getX() + rightBall.getWidth() / 2.0F, rightBall.getY() + rightBall.getHeight() / 2.0F);
        b3.set(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F, hungerMeter.getY() + hungerMeter.getHeight() / 2.0F);

        b1.set(b0.x + (b3.x - b0.x) / 3.0F, b0.y + 100.0F);
        b2.set((b3.x - b0.x) * 2.0F / 3.0F + b0.x, b0.y - (b3.x - b0.x) / 2.0F);
    }

    /**
     * Same construction for the left pellet, ending at the bonus bird centre.
     */
    private void updateLeftBallPath() {
        a0.set(leftBall.getX() + leftBall.getWidth() / 2.0F, leftBall.getY() + leftBall.getHeight() / 2.0F);
        a3.set(bonusBird.getX() + bonusBird.getWidth() / 2.0F, bonusBird.getY() + bonusBird.getHeight() / 2.0F);

        a1.set(a0.x + (a3.x - a0.x) / 3.0F, a0.y + 100.0F);
        a2.set((a3.x - a0.x) * 2.0F / 3.0F + a0.x, a0.y - (a3.x - a0.x) / 2.0F);
    }

    private void setBonusFrame(int index) {
        bonusBird.setFill(index);
    }

    /**
     * A chick eats only while the bowl has food and its circle overlaps the eating circle.
     */
    private boolean isTouchingBowl(Circle chickCircle) {
        if (!foodBowl.hasFood()) {
            return false;
        }
        if (targetCircle.overlaps(chickCircle)) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether a walking chick turns: with food in the bowl, a chick past the bowl centre
     * in its walking direction, not overlapping and farther than the two radii, turns back; it
     * also turns at the basket edge ahead. E.g. a left-walking chick of radius 20 at (300, 40)
     * beside a bowl at (427, 52) with radius 49.875 is about 127.6 away, above 69.875, so it
     * turns.
     */
    private boolean isChickBlocked(boolean leftSide, Circle chickCircle) {
        if (leftSide) {
            if (foodBowl.hasFood()) {
                if (chickCircle.x < targetCircle.x) {
                    if (!chickCircle.overlaps(targetCircle)) {
                        if (((chickCircle.y - chickCircle.radius) > (targetCircle.y + targetCircle.radius))) {
                            dxSq = Math.pow(targetCircle.x - chickCircle.x, 2);
                            dySq = Math.pow(chickCircle.y - targetCircle.y, 2);
                            distance = Math.sqrt((dxSq + dySq));
                            if (distance > (targetCircle.radius + chickCircle.radius)) {
                                return true;
                            }
                        } else {
                            dxSq = Math.pow(targetCircle.x - chickCircle.x, 2);
                            dySq = Math.pow(targetCircle.y - chickCircle.y, 2);
                            distance = Math.sqrt((dxSq + dySq));
                            if (distance > (targetCircle.radius + chickCircle.radius)) {
                                return true;
                            }
                        }
                    }
                }
            }

            // The left basket edge turns a chick whether or not the bowl has food.
            if ((chickCircle.x - chickCircle.radius) < basketBounds.getX()) {
                return true;
            }
        } else {
            if (foodBowl.hasFood()) {
                if (chickCircle.x > targetCircle.x) {
                    if (!chickCircle.overlaps(targetCircle)) {
                        if (((chickCircle.y + chickCircle.radius) > (targetCircle.y))) {
                            dxSq = Math.pow(chickCircle.x - targetCircle.x, 2);
                            dySq = Math.pow(chickCircle.y - targetCircle.y, 2);
                            distance = Math.sqrt((dxSq + dySq));
                            if (distance > (targetCircle.radius + chickCircle.radius)) {
                                return true;
                            }
                        } else {
                            dxSq = Math.pow(chickCircle.x - targetCircle.x, 2);
                            dySq = Math.pow(targetCircle.y - chickCircle.y, 2);
                            distance = Math.sqrt((dxSq + dySq));
                            if (distance > (targetCircle.radius + chickCircle.radius)) {
                                return true;
                            }
                        }
                    }
                }
            }
            // The right basket edge turns a chick whether or not the bowl has food.
            if ((chickCircle.x + chickCircle.radius) > (basketBounds.getX() + basketBounds.getWidth())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when the left pellet reaches the bonus bird: records '1', saves, adds 2 to bonusCount
     * when more than 50% of the time was left and 1 otherwise, and drops food once the count
     * reaches 10 with at least one chick placed.
     */
    private void onFoodEaten() {
        busyPlaying = false;
        statusBuilder.append("1");
        saveProgress();

        if (progressPercent > 50.0F) {
            bonusCount += 2;
            sparkleEnd.setOrigin(Align.center);
            sparkleEnd.setPosition(bonusBird.getX() + bonusBird.getWidth() / 2.0F - sparkleEnd.getWidth() / 2.0F,
                    bonusBird.getY() + bonusBird.getHeight() / 2.0F - sparkleEnd.getHeight() / 2.0F);
            sparkleEnd.addAction(Actions.sequence(Actions.fadeIn(0.0F), Actions.scaleTo(0.6F, 0.6F, 0.3F, Interpolation.exp10Out),
                    Actions.delay(0.8F),
                    Actions.parallel(Actions.moveBy(0.0F, -50.0F, 1.3F, Interpolation.linear), Actions.fadeOut(1.3F, Interpolation.pow5In))));
        } else {
            bonusCount++;
            sparkleStart.setOrigin(Align.center);
            sparkleStart.setPosition(bonusBird.getX() + bonusBird.getWidth() / 2.0F - sparkleStart.getWidth() / 2.0F,
                    bonusBird.getY() + bonusBird.getHeight() / 2.0F - sparkleStart.getHeight() / 2.0F);
            sparkleStart.addAction(Actions.sequence(Actions.fadeIn(0.0F), Actions.scaleTo(0.6F, 0.6F, 0.3F, Interpolation.exp10Out),
                    Actions.delay(0.8F),
                    Actions.parallel(Actions.moveBy(0.0F, -50.0F, 1.3F, Interpolation.linear), Actions.fadeOut(1.3F, Interpolation.pow5In))));
        }
        setBonusFrame(bonusCount);

        if (bonusCount >= 10 && chickRow.getChildren().size > 0) {
            dropFood();
        }
    }

    /**
     * Rebuilds a button's markup label with letters spaced and the chosen syllable wrapped in
     * highlightColor; e.g. "ba^ca" with syllable 1 gives "[#ffffff]b a [#FFF600]c a[][]" before
     * case conversion. An index past the last syllable highlights nothing.
     */
    private void highlightSyllable(int index, int syllable) {
        if (syllableButtons[index] == null) {
            return;
        }
        textBuilder.setLength(0);
        textBuilder.append("[#ffffff]");
        highlightParts = syllableWords[index].split("\\^");
        for (int i = 0; i < highlightParts.length; i++) {
            if (i == syllable) {
                textBuilder.append(highlightColor);
            }
            for (int j = 0; j < highlightParts[i].length(); j++) {
                textBuilder.append(highlightParts[i].charAt(j)).append(" ");
            }
            // The trailing space is dropped after the last syllable's letters, before any closing
            // tag.
            if (i == highlightParts.length - 1) {
                // drop the trailing space
                textBuilder.deleteCharAt(textBuilder.length - 1);
            }
            if (i == syllable) {
                textBuilder.append("[]");
            }
        }
        textBuilder.append("[]");
        // The label style comes from assets, which dispose releases, so it is set only while
        // gameOver is false.
        if (!gameOver) {
            syllableButtons[index].getLabel().setStyle(assets.getSyllableLabelStyle());
        }
        // Case conversion also changes the hex letters inside the colour tags.
        syllableButtons[index].getLabel().setText(uppercase
                ? GameContext.tools.format(textBuilder.toString()).toUpperCase()
                : GameContext.tools.format(textBuilder.toString()).toLowerCase());
    }

    /**
     * Speaks a word syllable by syllable on the mascot's action queue: with two syllables the
     * steps run at 0, 0.5, 1.1, 1.6 and 2.3 s, with three at 0, 0.5, 1.1, 1.6, 2.4, 2.9 and 3.5 s.
     * The last step starts the answer timer when startTimer is set, then clears the highlight.
     */
    private void playWord(final int index, final boolean startTimer) {
        spokenSyllables = syllableWords[index].split("\\^");
        if (syllableCount == 2) {
            mascot.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (reading) {
                        highlightSyllable(index, 0);
                    }
                }
            }), Actions.delay(0.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The mascot spells the syllable's last letter only when its face is the
                    // talking state, which a read-aloud tap sets.
                    if (mascot.getFace() == MascotActor.STATE_TALK) {
                        mascot.say(GameContext.tools.spell(spokenSyllables[0].charAt(spokenSyllables[0].length() - 1), false),
                                GameContext.tools.speechStyle());
                    }
                    // The sound index takes every shown word as two syllables, so button i uses
                    // entries 2i and 2i+1.
                    if (syllableSounds.size > 0) {
                        ((Sound) syllableSounds.get(index * 2)).play();
                    }
                }
            }), Actions.delay(0.6F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (reading) {
                        highlightSyllable(index, 1);
                    }
                }
            }), Actions.delay(0.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (mascot.getFace() == MascotActor.STATE_TALK) {
                        mascot.say(GameContext.tools.spell(spokenSyllables[1].charAt(spokenSyllables[1].length() - 1), false),
                                GameContext.tools.speechStyle());
                    }
                    if (syllableSounds.size > 0) {
                        ((Sound) syllableSounds.get(index * 2 + 1)).play();
                    }
                    if (reading) {
                        highlightSyllable(index, 1);
                    }
                }
            }), Actions.delay(0.7F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Starting the timer opens answering: timerRunning on, busy off, and waiting
                    // on so the play button turns into a replay button.
                    if (startTimer) {
                        timerRunning = true;
                        canTap = false;
                        busy = false;
                        waiting = true;
                        if (!gameOver) {
                            playButton.setStyle(assets.getReplayButtonStyle());
                        }
                        playButton.setDisabled(false);
                        roundTimer.start(7);
                    }
                    repeating = false;
                    highlightColor = "[#FFFFFF]";
                    // Redraws 3 or 6 labels with white as the highlight colour, which removes the
                    // visible highlight.
                    for (int i = 0; i < (difficulty == 1 ? 3 : 6); i++) {
                        highlightSyllable(i, 0);
                    }
                    reading = false;
                    mascot.setFace(MascotActor.STATE_IDLE, 1);
                }
            })));
        } else if (syllableCount == 3) {
            mascot.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (reading) {
                        highlightSyllable(index, 0);
                    }
                }
            }), Actions.delay(0.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (mascot.getFace() == MascotActor.STATE_TALK) {
                        mascot.say(GameContext.tools.spell(spokenSyllables[0].charAt(spokenSyllables[0].length() - 1), false),
                                GameContext.tools.speechStyle());
                    }
                    // Three-syllable words use entries 3i, 3i+1 and 3i+2.
                    if (syllableSounds.size > 0) {
                        ((Sound) syllableSounds.get(index * 3)).play();
                    }
                }
            }), Actions.delay(0.6F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (reading) {
                        highlightSyllable(index, 1);
                    }
                }
            }), Actions.delay(0.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (mascot.getFace() == MascotActor.STATE_TALK) {
                        // The whole middle syllable is said first, then its last letter.
                        mascot.say(spokenSyllables[1], GameContext.tools.speechStyle());
                        mascot.say(GameContext.tools.spell(spokenSyllables[1].charAt(spokenSyllables[1].length() - 1), false),
                                GameContext.tools.speechStyle());
                    }
                    if (syllableSounds.size > 0) {
                        ((Sound) syllableSounds.get(index * 3 + 1)).play();
                    }
                }
            }), Actions.delay(0.8F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (reading) {
                        highlightSyllable(index, 2);
                    }
                }
            }), Actions.delay(0.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (mascot.getFace() == MascotActor.STATE_TALK) {
                        mascot.say(GameContext.tools.spell(spokenSyllables[2].charAt(spokenSyllables[2].length() - 1), false),
                                GameContext.tools.speechStyle());
                    }
                    if (syllableSounds.size > 0) {
                        ((Sound) syllableSounds.get(index * 3 + 2)).play();
                    }
                }
            }), Actions.delay(0.6F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (startTimer) {
                        timerRunning = true;
                        canTap = false;
                        busy = false;
                        waiting = true;
                        if (!gameOver) {
                            playButton.setStyle(assets.getReplayButtonStyle());
                        }
                        playButton.setDisabled(false);
                        roundTimer.start(7);
                        // the red bar shrinks over the answer time
                        redBar.addAction(Actions.sequence(Actions.parallel(Actions.sizeTo(0.0F, redBar.getHeight(), 7.0F),
                                Actions.moveTo(progressFill.getX() + progressFill.getWidth(), redBar.getY(), 7.0F)),
                                Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // When the bar empties, the round ends as in the timer's own
                                // handler: the correct button pulses and stays enabled, '3' is
                                // recorded, and the play button returns after 3 s.
                                answered = true;
                                redBar.clearActions();
                                tapSound.play();
                                if (syllableCount == 3) {
                                    syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                                } else {
                                    syllableButtons[selectedIndex].addAction(Actions.forever(Actions.sequence(
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.05F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.05F, 0.8F, Interpolation.pow5Out),
                                            Actions.scaleTo(syllableButtons[selectedIndex].getScaleX() * 1.0F,
                                                    syllableButtons[selectedIndex].getScaleY() * 1.0F, 0.5F, Interpolation.pow5Out))));
                                }
                                System.out.println("time is over");
                                timerRunning = false;
                                mascot.setFace(MascotActor.STATE_SAD, 1);
                                successSound.play();
                                if (!gameOver) {
                                    playButton.setStyle(assets.getPlayButtonStyle());
                                }
                                waiting = false;
                                for (int i = 0; i < syllableGroup.getChildren().size; i++) {
                                    syllableButtons[i].setDisabled(true);
                                }
                                syllableButtons[selectedIndex].setDisabled(false);
                                statusBuilder.append("3");
                                mascot.addAction(Actions.sequence(Actions.delay(3.0F), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        timerRunning = false;
                                        busyPlaying = false;
                                        mascot.setFace(MascotActor.STATE_IDLE, 1);
                                        if (!gameOver) {
                                            playButton.setStyle(assets.getPlayButtonStyle());
                                        }
                                        playButton.setDisabled(false);
                                    }
                                })));
                            }
                        })));
                    }
                    mascot.setFace(MascotActor.STATE_IDLE, 1);
                    repeating = false;
                    highlightColor = "[#FFFFFF]";
                    // Loops over all six slots; highlightSyllable skips slots that hold no button.
                    for (int i = 0; i < syllableButtons.length; i++) {
                        highlightSyllable(i, 0);
                    }
                    reading = false;
                }
            })));
        }
    }

    /**
     * Only for level 2 or below: after 1.5 s the tip button rises above the exit button and pops
     * to full size, and about 14 s later hideTipHint tucks it away.
     */
    private void showTipHint() {
        if (Integer.parseInt(game.settings.getLevel()) > 2) {
            return;
        }
        tipButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5F),
                Actions.moveBy(0.0F, exitButton.getHeight() + 1.0F, 0.5F, Interpolation.exp10Out), Actions.delay(0.25F),
                Actions.moveBy(0.0F, -5.0F, 0.25F, Interpolation.pow4Out)),
                Actions.sequence(Actions.delay(1.5F), Actions.scaleTo(0.7F, 0.7F),
                Actions.scaleTo(1.0F, 1.0F, 0.5F, Interpolation.exp10Out), Actions.delay(14.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                hideTipHint();
            }
        }))));
    }

    /**
     * Skipped once gameOver is set; otherwise the tip bounces up 4, drops back behind the exit
     * button and shrinks to 0.
     */
    private void hideTipHint() {
        if (gameOver) {
            return;
        }
        tipButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0.0F, 4.0F, 0.1F, Interpolation.exp10Out), Actions.delay(0.3F),
                Actions.moveBy(0.0F, -exitButton.getHeight() - 4.0F, 0.3F, Interpolation.pow4Out)),
                Actions.sequence(Actions.delay(0.4F), Actions.scaleTo(0.7F, 0.7F, 0.3F, Interpolation.pow4Out),
                Actions.scaleTo(0.0F, 0.0F))));
    }

    /**
     * Mode 0 shows "Cap ON" or "Cap OFF" above the case button, fades it in, then floats it up 50
     * while fading out; other modes do nothing.
     */
    private void showCapLabel(int mode) {
        if (mode == 0) {
            if (uppercase) {
                capLabel.setText("Cap ON");
            } else {
                capLabel.setText("Cap OFF");
            }
            capLabel.clearActions();
            capLabel.setPosition(caseButton.getX() + caseButton.getWidth() / 2.0F - capLabel.getWidth() / 2.0F,
                    caseButton.getY() + caseButton.getHeight());
            capLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0F), Actions.delay(1.0F),
                    Actions.parallel(Actions.moveBy(0.0F, 50.0F, 1.0F), Actions.fadeOut(1.0F)), Actions.hide()));
        }
    }

    /**
     * Rewards a correct answer: picks a rating from the time left, puts the pellets on the correct
     * button's stage position, hides the button, flashes, computes the flight paths and launches
     * the pellets, then cheers for 3 s.
     */
    private void onCorrectAnswer() {
        flashImage.clear();
        updateProgressPercent();
        float percent = progressPercent;
        // 80% or more gives image 4, 50 to 80 image 3, 20 to 50 image 2, 1 to 20 image 1; under 1%
        // keeps the previous starIndex.
        if (percent >= 80.0F) {
            starIndex = 3;
        } else if (percent >= 50.0F && percent < 80.0F) {
            starIndex = 2;
        } else if (percent >= 20.0F && percent < 50.0F) {
            starIndex = 1;
        } else if (percent >= 1.0F && percent < 20.0F) {
            starIndex = 0;
        }
        starImages[starIndex].setPosition(
                syllableButtons[selectedIndex].getX() + syllableButtons[selectedIndex].getWidth() / 2.0F - starImages[starIndex].getWidth() / 2.0F,
                syllableButtons[selectedIndex].getY() + syllableButtons[selectedIndex].getHeight() / 2.0F - starImages[starIndex].getHeight() / 2.0F - 35.0F);
        starImages[starIndex].setOrigin(Align.center);
        // With room in the flock both pellets fly, starting 25 units left and right of the button
        // centre; with a full flock only the left pellet flies, from the centre.
        if (chickRow.getChildren().size < maxChicks) {
            // one pellet feeds the bonus bird, the other the hunger meter
            leftActive = true;
            rightActive = true;
            leftBall.setFrame(1);
            rightBall.setFrame(1);
            // Button width and height are multiplied by the group's scale because the group is
            // scaled while tools.stagePosition gives the button's origin on stage.
            leftBall.setPosition(GameContext.tools.stagePosition(syllableButtons[selectedIndex]).x
                    + syllableButtons[selectedIndex].getWidth() * syllableGroup.getScaleX() / 2.0F - leftBall.getWidth() / 2.0F - 25.0F,
                    GameContext.tools.stagePosition(syllableButtons[selectedIndex]).y
                    + syllableButtons[selectedIndex].getHeight() * syllableGroup.getScaleX() / 2.0F - leftBall.getHeight() / 2.0F);
            rightBall.setPosition(GameContext.tools.stagePosition(syllableButtons[selectedIndex]).x
                    + syllableButtons[selectedIndex].getWidth() * syllableGroup.getScaleX() / 2.0F - rightBall.getWidth() / 2.0F + 25.0F,
                    GameContext.tools.stagePosition(syllableButtons[selectedIndex]).y
                    + syllableButtons[selectedIndex].getHeight() * syllableGroup.getScaleX() / 2.0F - rightBall.getHeight() / 2.0F);
            trailGroup1.setPosition(leftBall.getX() + leftBall.getWidth() / 2.0F, leftBall.getY() + leftBall.getHeight() / 2.0F);
            trailGroup2.setPosition(rightBall.getX() + rightBall.getWidth() / 2.0F, rightBall.getY() + rightBall.getHeight() / 2.0F);
            flashImage.setOrigin(Align.center);
            flashImage.setPosition(syllableButtons[selectedIndex].getX() + syllableButtons[selectedIndex].getWidth() / 2.0F - flashImage.getWidth() / 2.0F,
                    syllableButtons[selectedIndex].getY() + syllableButtons[selectedIndex].getHeight() / 2.0F - flashImage.getHeight() / 2.0F);
            syllableButtons[selectedIndex].addAction(Actions.hide());
            leftBall.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1.5F, 1.5F, 0.0F, Interpolation.circleOut),
                    Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.bounceOut)));
            rightBall.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1.5F, 1.5F, 0.0F, Interpolation.circleOut),
                    Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.bounceOut)));
            starImages[starIndex].addAction(Actions.sequence(Actions.fadeIn(0.0F), Actions.scaleTo(0.6F, 0.6F, 0.1F, Interpolation.exp10Out),
                    Actions.delay(0.8F), Actions.fadeOut(2.0F, Interpolation.linear)));
            flashImage.addAction(Actions.parallel(Actions.show(), Actions.fadeIn(0.0F), Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.exp10Out),
                    Actions.fadeOut(0.9F, Interpolation.exp10Out), Actions.hide()));
            updateLeftBallPath();
            updateRightBallPath();
        } else {
            leftActive = true;
            leftBall.setPosition(GameContext.tools.stagePosition(syllableButtons[selectedIndex]).x
                    + syllableButtons[selectedIndex].getWidth() * syllableGroup.getScaleX() / 2.0F - leftBall.getWidth() / 2.0F,
                    GameContext.tools.stagePosition(syllableButtons[selectedIndex]).y
                    + syllableButtons[selectedIndex].getHeight() * syllableGroup.getScaleX() / 2.0F - leftBall.getHeight() / 2.0F);
            trailGroup1.setPosition(leftBall.getX() + leftBall.getWidth() / 2.0F, leftBall.getY() + leftBall.getHeight() / 2.0F);
            flashImage.setOrigin(Align.center);
            flashImage.setPosition(syllableButtons[selectedIndex].getX() + syllableButtons[selectedIndex].getWidth() / 2.0F - flashImage.getWidth() / 2.0F,
                    syllableButtons[selectedIndex].getY() + syllableButtons[selectedIndex].getHeight() / 2.0F - flashImage.getHeight() / 2.0F);
            syllableButtons[selectedIndex].addAction(Actions.hide());
            leftBall.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1.5F, 1.5F, 0.0F, Interpolation.circleOut),
                    Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.bounceOut)));
            starImages[starIndex].addAction(Actions.sequence(Actions.fadeIn(0.0F), Actions.scaleTo(0.6F, 0.6F, 0.1F, Interpolation.exp10Out),
                    Actions.delay(0.8F), Actions.fadeOut(1.3F, Interpolation.linear)));
            flashImage.addAction(Actions.parallel(Actions.show(), Actions.fadeIn(0.0F), Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.exp10Out),
                    Actions.fadeOut(0.9F, Interpolation.exp10Out), Actions.hide()));
            updateLeftBallPath();
        }
        launchPellets();
        mascot.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (goodSound != null) {
                    goodSound.play();
                }
                mascot.setFace(MascotActor.STATE_CHEER, 1);
                playButton.setDisabled(true);
            }
        }), Actions.delay(3.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                mascot.setFace(MascotActor.STATE_IDLE, 1);
                playButton.setDisabled(false);
            }
        })));
    }

    /**
     * Puts a space after every character and trims the end, e.g. "baca" becomes "b a c a"; it uses
     * the shared textBuilder.
     */
    private String spaceLetters(String text) {
        textBuilder.setLength(0);
        for (int i = 0; i < text.length(); i++) {
            textBuilder.append(text.charAt(i)).append(" ");
        }
        return textBuilder.toString().trim();
    }

    /**
     * Treats roundTimer.getProgress() as the elapsed fraction, so progress 0.3 gives 70% left.
     */
    private void updateProgressPercent() {
        float remaining = 1.0F - roundTimer.getProgress();
        float percent = remaining * 100.0F;
        System.out.println("circularProgressBar: " + percent);
        progressPercent = percent;
    }

    /**
     * Does nothing before the first buttons exist; otherwise flips uppercase, converts each shown
     * label, swaps the case icon and shows the caption.
     */
    private void toggleCase() {
        if (syllableButtons[0] == null) {
            return;
        }
        if (uppercase) {
            uppercase = false;
            for (int i = 0; i < syllableGroup.getChildren().size; i++) {
                TextButton button = syllableButtons[i];
                button.setText(button.getText().toString().toLowerCase());
            }
            if (!gameOver) {
                caseButton.setStyle(assets.getLowerCaseStyle());
            }
        } else {
            uppercase = true;
            for (int i = 0; i < syllableGroup.getChildren().size; i++) {
                TextButton button = syllableButtons[i];
                button.setText(button.getText().toString().toUpperCase());
            }
            if (!gameOver) {
                caseButton.setStyle(assets.getUpperCaseStyle());
            }
        }
        showCapLabel(0);
    }

    /**
     * Starts the glow at the correct button and schedules launches: with room in the flock the
     * right pellet leaves after 1 s and the left after 2 s, otherwise the left after 1 s. Each
     * launch sets the flag update() reads to fly it.
     */
    private void launchPellets() {
        glowActor.getEffect().setPosition(
                GameContext.tools.stagePosition(syllableButtons[selectedIndex]).x
                        + syllableButtons[selectedIndex].getWidth() * syllableGroup.getScaleX() / 2.0F - glowActor.getWidth() / 2.0F,
                GameContext.tools.stagePosition(syllableButtons[selectedIndex]).y
                        + syllableButtons[selectedIndex].getHeight() * syllableGroup.getScaleX() / 2.0F - glowActor.getHeight() / 2.0F);
        glowActor.getEffect().start();
        if (chickRow.getChildren().size < maxChicks) {
            rightBall.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    flyingRight = true;
                    trailGroup2.addAction(Actions.show());
                    rightBall.setFrame(0);
                }
            })));
            leftBall.addAction(Actions.sequence(Actions.delay(2.0F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    popSound.play();
                    bonusActive = true;
                    trailGroup1.addAction(Actions.show());
                    leftBall.setFrame(0);
                }
            })));
        } else {
            leftBall.addAction(Actions.sequence(Actions.delay(1.0F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    popSound.play();
                    bonusActive = true;
                    trailGroup1.addAction(Actions.show());
                    leftBall.setFrame(0);
                }
            })));
        }
    }

    /**
     * Pops the HUD in one piece after another: bird at 0.7 s, hunger meter at 1.5 s with the first
     * chick spawned, chick frame at 2.2 s and timer at 2.9 s; with a full flock only the bird. The
     * mascot walks in over 3 s and then enables the play button.
     */
    private void showRoundStart() {
        if (chickRow.getChildren().size < maxChicks) {
            bonusBird.addAction(Actions.sequence(Actions.delay(0.7F), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut)),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    startSound.play();
                    caseButton.setDisabled(false);
                }
            })));
            hungerMeter.addAction(Actions.sequence(Actions.delay(1.5F), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut)),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    startSound.play();
                    spawnChick();
                }
            })));
            chickFrame.addAction(Actions.sequence(Actions.delay(2.2F), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut)),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    startSound.play();
                }
            })));
            roundTimer.addAction(Actions.sequence(Actions.delay(2.9F), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut)),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    startSound.play();
                }
            })));
            updateBadgeDrawable();
        } else {
            bonusBird.addAction(Actions.sequence(Actions.delay(0.7F),
                    Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.7F, Interpolation.bounceOut)), Actions.run(new Runnable() {
                @Override
                public void run() {
                    startSound.play();
                    caseButton.setDisabled(false);
                    updateBadgeDrawable();
                }
            })));
        }
        mascot.setFace(4, 1);
        mascot.addAction(Actions.sequence(Actions.moveTo(50.0F, 70.0F, 3.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                playButton.setDisabled(false);
                mascot.setFace(MascotActor.STATE_IDLE, 1);
            }
        })));
    }

    @Override
    public void render() {
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

    @Override
    public void update() {
        // report once when the session time limit has passed
        if (!timeoutShown && TimeUtils.timeSinceNanos(lastTick) > timeoutNanos) {
            // Fires once; timeoutNanos is reported in whole seconds, e.g. 14000000000 ns as 14.
            timeoutShown = true;
            lastTick = TimeUtils.nanoTime();
            game.onSessionTimeout(timeoutNanos / 1000000000L);
        }
        if (audioOn) {
            scoreLabel.setText(labelPrefix + game.getDebugInfo());
        }
        // When the ready badge finishes it is shrunk and hidden, and levelDone is cleared.
        if (levelDone) {
            readyBadge.update();
            if (readyBadge.isFinished()) {
                readyBadge.setScale(0.0F);
                readyBadge.addAction(Actions.hide());
                levelDone = false;
            }
        }
        mascot.update();
        cloud.update();
        if (playingParticles) {
            foodActor.act(Gdx.graphics.getDeltaTime());
        }
        foodBowl.update();
        // Pellets update only while active.
        if (leftActive) {
            leftBall.update();
        }
        if (rightActive) {
            rightBall.update();
        }
        starActor1.act(Gdx.graphics.getDeltaTime());
        starActor2.act(Gdx.graphics.getDeltaTime());
        glowActor.act(Gdx.graphics.getDeltaTime());
        trailActor1.act(Gdx.graphics.getDeltaTime());
        trailActor2.act(Gdx.graphics.getDeltaTime());
        hungerMeter.update();
        bonusBird.update();
        if (bonusActive) {
            firstFlyTimer += Gdx.graphics.getDeltaTime();
            // The eased time samples both position and tangent; the pellet is turned 90 degrees
            // less than the tangent angle so its sprite points along the path.
            pathA.valueAt(tmpA, GameContext.easing.apply(firstFlyTimer, 0.0F, 1.0F, 1.0F));
            pathA.derivativeAt(tmpB, GameContext.easing.apply(firstFlyTimer, 0.0F, 1.0F, 1.0F));
            leftBall.setRotation(tmpB.angleDeg() - 90.0F);
            leftBall.setPosition(tmpA.x - leftBall.getWidth() / 2.0F, tmpA.y - leftBall.getHeight() / 2.0F);
            // From t 0.7 the pellet switches to frame 2 for its last stretch.
            if (firstFlyTimer >= 0.7F) {
                leftBall.setFrame(2);
            }
            trailGroup1.setRotation(leftBall.getRotation());
            trailGroup1.setPosition(leftBall.getX() + leftBall.getWidth() / 2.0F, leftBall.getY() + leftBall.getHeight() / 2.0F);
            // At t 1 the leftover time is kept by subtracting 1, the pellet and trail reset and
            // hide off screen, and the bird bounces; the star burst and clearing leftActive happen
            // only while roundTimer.getProgress() is above 0.
            if (firstFlyTimer >= 1.0F) {
                firstFlyTimer = firstFlyTimer - 1.0F;
                leftBall.setPosition(-100.0F, -100.0F);
                bonusActive = false;
                leftBall.setRotation(0.0F);
                leftBall.setFrame(0);
                leftBall.addAction(Actions.hide());
                trailGroup1.setRotation(0.0F);
                trailGroup1.addAction(Actions.hide());
                if (popSound != null) {
                    popSound.play();
                }
                bonusBird.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F), Actions.scaleTo(1.0F, 1.0F, 0.8F, Interpolation.bounceOut)));
                if (roundTimer.getProgress() > 0.0F) {
                    starActor2.getEffect().setPosition(bonusBird.getX() + bonusBird.getWidth() / 2.0F - starActor2.getWidth() / 2.0F,
                            bonusBird.getY() + bonusBird.getHeight() / 2.0F - starActor2.getHeight() / 2.0F);
                    starActor2.getEffect().start();
                    leftActive = false;
                }
                // Credits the bonus bird and may trigger a food drop.
                onFoodEaten();
            }
        }
        // The right pellet flies to the hunger meter in the same way and ends in updateHunger.
        if (flyingRight) {
            secondFlyTimer += Gdx.graphics.getDeltaTime();
            pathB.valueAt(tmpC, GameContext.easing.apply(secondFlyTimer, 0.0F, 1.0F, 1.0F));
            pathB.derivativeAt(tmpD, GameContext.easing.apply(secondFlyTimer, 0.0F, 1.0F, 1.0F));
            rightBall.setRotation(tmpD.angleDeg() - 90.0F);
            rightBall.setPosition(tmpC.x - rightBall.getWidth() / 2.0F, tmpC.y - rightBall.getHeight() / 2.0F);
            if (secondFlyTimer >= 0.7F) {
                rightBall.setFrame(2);
            }
            trailGroup2.setRotation(rightBall.getRotation());
            trailGroup2.setPosition(rightBall.getX() + rightBall.getWidth() / 2.0F, rightBall.getY() + rightBall.getHeight() / 2.0F);
            if (secondFlyTimer >= 1.0F) {
                secondFlyTimer = secondFlyTimer - 1.0F;
                rightBall.setFrame(0);
                rightBall.addAction(Actions.hide());
                flyingRight = false;
                rightBall.setRotation(0.0F);
                trailGroup2.setRotation(0.0F);
                trailGroup2.addAction(Actions.hide());
                if (popSound != null) {
                    popSound.play();
                }
                hungerMeter.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F), Actions.scaleTo(1.0F, 1.0F, 0.8F, Interpolation.bounceOut)));
                starActor1.getEffect().setPosition(hungerMeter.getX() + hungerMeter.getWidth() / 2.0F - starActor1.getWidth() / 2.0F,
                        hungerMeter.getY() + hungerMeter.getHeight() / 2.0F - starActor1.getHeight() / 2.0F);
                starActor1.getEffect().start();
                updateHunger();
            }
        }
        if (flyingOut) {
            // Dividing the delta by 1.5 stretches the chick's flight to 1.5 s of clock time.
            chickTimer += Gdx.graphics.getDeltaTime() / 1.5F;
            pathC.valueAt(tmpE, GameContext.easing.apply(chickTimer, 0.0F, 1.0F, 1.0F));
            pathC.derivativeAt(tmpF, GameContext.easing.apply(chickTimer, 0.0F, 1.0F, 1.0F));
            ((ChickActor) chicks.peek()).setRotation(tmpF.angleDeg() + 180.0F);
            ((ChickActor) chicks.peek()).setPosition(tmpE.x - ((ChickActor) chicks.peek()).getWidth() / 2.0F,
                    tmpE.y - ((ChickActor) chicks.peek()).getHeight() / 2.0F);
            // On arrival the chick is marked placed, set upright with a bottom origin on its row
            // band, and the next chick spawns if the flock has room.
            if (chickTimer >= 1.0F) {
                chickTimer = chickTimer - 1.0F;
                flyingOut = false;
                ((ChickActor) chicks.peek()).setPlaced(true);
                ((ChickActor) chicks.peek()).setRotation(0.0F);
                ((ChickActor) chicks.peek()).setOrigin(Align.bottom);
                ((ChickActor) chicks.peek()).setPosition(((ChickActor) chicks.peek()).getX(), rowYs[chickRow.getChildren().size - 1]);
                if (chickRow.getChildren().size < maxChicks) {
                    spawnChick();
                }
            }
        }
        // For each chick, overlapping the eating circle means eating; otherwise it walks and turns
        // at the bowl or the basket edges.
        for (int i = 0; i < chicks.size; i++) {
            boolean touching = isTouchingBowl(((ChickActor) chicks.get(i)).getCircle());
            float speedFactor = 3.0F;
            if (touching) {
                ((ChickActor) chicks.get(i)).setState(ChickActor.STATE_EATING);
                // Eating rounds are spaced by a 10-second nanosecond check on lastFoodTime; in
                // each round every chick in the eating state takes its appetite from the bowl.
                if (TimeUtils.timeSinceNanos(lastFoodTime = (long) (lastFoodTime + Gdx.graphics.getDeltaTime())) > 10000000000L) {
                    lastFoodTime = TimeUtils.nanoTime();
                    // the bowl shrinks as the food runs low
                    if (foodBowl.getEatenCount() > 10 && targetCircle.radius > basketBounds.getHeight() / 3.0F) {
                        // The circle shrinks by 3% per round once more than 10 is eaten, while
                        // still above a third of the basket height (35 for 105): 49.875 becomes
                        // about 48.38.
                        targetCircle.setRadius(targetCircle.radius * 0.97F);
                    }
                    for (int j = 0; j < chicks.size; j++) {
                        if (((ChickActor) chicks.get(j)).getState() == ChickActor.STATE_EATING) {
                            foodBowl.eat(((ChickActor) chicks.get(j)).getAppetite());
                            System.out.println("Chick: " + j + "| food eaten: " + foodBowl.getEatenCount());
                        }
                    }
                }
            } else {
                ((ChickActor) chicks.get(i)).setState(ChickActor.STATE_WALKING);
                if (((ChickActor) chicks.get(i)).canMove()) {
                    // x moves by speed times 3 while the bowl has food and times 1 without, e.g.
                    // 0.11 * 3 = 0.33 units left per update; a negated speed moves right.
                    float speed = (Float) chickSpeeds.get(i);
                    if (!foodBowl.hasFood()) {
                        speedFactor = 1.0F;
                    }
                    ((ChickActor) chicks.get(i)).setPosition(((ChickActor) chicks.get(i)).getX() - speed * speedFactor,
                            ((ChickActor) chicks.get(i)).getY());
                    if (((ChickActor) chicks.get(i)).isFacingLeft()) {
                        if (isChickBlocked(true, ((ChickActor) chicks.get(i)).getCircle())) {
                            // Turning negates the stored speed and flips the chick's facing.
                            chickSpeeds.set(i, -(Float) chickSpeeds.get(i));
                            ((ChickActor) chicks.get(i)).setTurning(true);
                            ((ChickActor) chicks.get(i)).setFacingLeft(false);
                        }
                    } else if (isChickBlocked(false, ((ChickActor) chicks.get(i)).getCircle())) {
                        chickSpeeds.set(i, -(Float) chickSpeeds.get(i));
                        ((ChickActor) chicks.get(i)).setTurning(true);
                        ((ChickActor) chicks.get(i)).setFacingLeft(true);
                    }
                }
            }
            ((ChickActor) chicks.get(i)).update();
        }
        // Clouds drift left by bgScroll per update and reappear past the right edge once fully off
        // the left; the left and right clouds also jump to fixed heights.
        bgLeft.setPosition(bgLeft.getX() - bgScroll, bgLeft.getY());
        if (bgLeft.getX() <= -bgLeft.getWidth()) {
            bgLeft.setPosition(screenWidth + bgLeft.getWidth(), 290.0F);
        }
        bgMid.setPosition(bgMid.getX() - bgScroll, bgMid.getY());
        if (bgMid.getX() <= -bgMid.getWidth()) {
            bgMid.setPosition(screenWidth, bgMid.getY());
        }
        bgRight.setPosition(bgRight.getX() - bgScroll, bgRight.getY());
        if (bgRight.getX() <= -bgRight.getWidth()) {
            bgRight.setPosition(screenWidth + bgRight.getWidth(), 280.0F);
        }
        // Keeps the marker at the bottom of the eating circle, showing its current radius.
        debugDot.setPosition(targetCircle.x + 0.0F, targetCircle.y - targetCircle.radius);
    }
}
