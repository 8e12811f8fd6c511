/*
 * Runs a syllable lesson screen. A scrollable side list offers syllables, and the chosen one is
 * laid out as tiles: its single letters, the syllable itself and the syllables of two example
 * words. The tiles fly out of a mascot along Bezier curves, can be tapped to hear them, and can be
 * played back one by one. show builds the whole stage and restores the saved speed, case, phonics
 * mode, group and progress; update then drives the tile flights each frame and switches between
 * the outward and inward phases through starPlaying and phaseToggle. Picking another syllable
 * first flies the current tiles back into the mascot, then playWordIntro loads and launches the
 * new ones. Taps and finished playbacks add points to two progress bars that fill one after the
 * other, and finishSession saves everything before leaving.
 */
package alphabet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.StringBuilder;

import actors.AnimatedImage;
import actors.BackgroundLayer;
import actors.MascotActor;
import actors.ParticleActor;
import actors.ScrollingGround;
import ads.AdsView;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import feedback.FeedbackWidget;
import levels.LevelScreen;
import loading.LoadingDialog;
import screens.BaseScreen;
import ui.AnimationFrames;
import ui.Skin2;
import util.AssetKeys;
import util.ColorUtil;

/**
 * Owns one Stage, built in show and released in dispose. Between those calls, mode (idle, paused
 * or playing) and the flags inputLocked, starPlaying, phaseToggle and closing are the state that
 * every listener and update consult. Almost every visual change is queued as a scene2d action, so
 * the order in which effects happen depends on action delays more than on the order of the calls
 * that queue them.
 */
public class ClosedSyllableScreen extends BaseScreen {
    private int tileAreaHeight;
    private float stageHeight;
    private Sound tapSound;
    private float stageWidth;
    /**
     * Syllables of the first example word of the current entry, split on '^' in setupWord; they
     * fill the tiles right after the syllable tile and form the second row.
     */
    private String[] codaParts;
    private AnimatedImage cloud;
    /**
     * Flight progress per tile in seconds, advanced by update from 0 up to 1 while the tile
     * travels its curve; only the overshoot past 1 survives into the next phase.
     */
    private float[] wordDelays;
    /**
     * Syllables of the second example word, placed after codaParts as the third row of tiles.
     */
    private String[] suffixParts;
    private ScrollingGround ground;
    private Image cursor;
    private int storedScore;
    private ImmediateModeRenderer20 renderer;
    private int storedCoins;
    /**
     * Per-tile countdown before a tile starts flying, reset by resetWordTimers to i * 0.04 s so
     * the tiles leave one after another instead of all at once.
     */
    private float[] wordTimes;
    private TextButton speedLabel;
    private TextButton capLabel;
    private ParticleEffect starEffect;
    private String currentWord;
    private Sound completeSound;
    private ParticleActor starEmitter;
    private ImageButton speedButton;
    private TextButton pausedLabel;
    private ParticleEffect donutEffect;
    private ImageButton menuButton;
    private ParticleActor donutEmitter;
    private ImageButton leftRewardButton;
    private ImageButton rightRewardButton;
    private int leftProgress;
    private int rightProgress;
    private Sound bonusSound;
    private TextButton infoButton;
    private ImageButton checkButton;
    private Label leftCountLabel;
    private ImageButton phonicsButton;
    private Label rightCountLabel;
    private TextButton phonicsLabel;
    private ImageButton restartButton;
    private Image leftBarBg;
    private Sound clickCluckSound;
    private ImageButton playButton;
    private Image leftBarFill;
    private HorizontalGroup buttonRow;
    private Image rightBarBg;
    private Image rightBarFill;
    private Image sparkle1;
    private Stage stage;
    private Image sparkle2;
    private ImageButton panelButton;
    private ImageButton backButton;
    private Image sparkle3;
    private InputAdapter keyListener;
    private Sound rewardSound;
    private ImageButton tipButton;
    private InputMultiplexer inputMultiplexer;
    private Image leftFrame;
    private ImageButton moreButton;
    private Image rightFrame;
    /**
     * Entries of the selected syllable group, each in the form syllable#word#word with a word's
     * syllables joined by '^'. The syllable buttons, setupWord and indexOfSyllable all index into
     * this array, so its order must match syllableButtons.
     */
    private String[] activeSyllables;
    /**
     * One button per entry of activeSyllables, in the same order; each button's name is the
     * lowercase syllable, which the listeners and highlightCurrentGroup compare against
     * currentWord.
     */
    private TextButton[] syllableButtons;
    private Image rewardStar;
    /**
     * The 15 tile actors created in show. Only the first letters.size of them are filled and
     * animated for the current word; the others keep scale 0.
     */
    private TextButton[] tiles;
    private Image bottomBackground;
    private boolean uppercase;
    private ImageButton capButton;
    private Sound backgroundMusic;
    private Image lowerStrip;
    /**
     * Sound per tile index, fetched in loadWord: a letter sound for one-letter tiles and a
     * syllable sound for longer ones.
     */
    private Sound[] letterSounds;
    private BackgroundLayer gameLayer;
    /**
     * Phonics sound per tile index, fetched only for one-letter tiles; slots for longer tiles are
     * not refreshed, so every read is guarded by a text length check.
     */
    private Sound[] phonicsSounds;
    private AdsView adsView;
    private FeedbackWidget feedbackWidget;
    private Table sideTable;
    private Group effectGroup;
    private Table buttonsTable;
    private Group popupLayer;
    private ScrollPane scrollPane;
    private Group overlayGroup;
    private Skin2 assets;
    private Sound clickSound;
    private Image topBar;
    private Image middleBackground;
    private Label statusLabel;
    private String statusPrefix;
    private AnimationFrames regionProvider;
    private Image bgLayer1;
    private MascotActor mascot;
    private Image bgLayer2;
    private int tileWidth;
    private Image bgLayer3;
    private int panelWidth;

    /**
     * Full list of available consonants.
     */
    public final String[] consonants = {
        "b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z", "ng", "ny"
    };
    private String loadedWord = "B";
    private String[] vowels = {"a", "i", "u", "e", "o"};
    private int tileCounter = 0;
    private int rowCounter = 0;
    private String displayedText = "";
    private String previousText = "";
    /**
     * Current stage position of the cursor highlight.
     */
    private Vector2 cursorPosition = new Vector2();
    /**
     * Row index the cursor highlight currently points at.
     */
    private int pendingTileIndex = 0;
    private boolean busy = false;
    /**
     * When true, the settings buttons (case, speed) are fanned out.
     */
    private boolean menuOpen = false;
    /**
     * Step delays for playback: 1.0 s normally and 0.3 s in fast mode. Speed is always tested as
     * currentSpeed == normalSpeed, so currentSpeed must only ever hold one of these two values.
     */
    private float normalSpeed = 1.0f;
    private float fastSpeed = 0.3f;
    /**
     * Delay between the steps of the tile playback sequence.
     */
    private float currentSpeed = 1.0f;
    /**
     * Values of mode. Idle allows every action. Paused refuses syllable selection but still
     * accepts case, speed and tile taps. Playing refuses all of these.
     */
    private int modeIdle = 0;
    private int modePaused = 1;
    private int modePlaying = 2;
    private int mode = 0;
    /**
     * Target centre of each tile's slot, filled by computeTileLayout. update subtracts half the
     * tile size when it places a tile, and updateTilePaths uses these points as curve ends; the
     * length 15 matches tiles.
     */
    private float[] tileX = new float[15];
    private float[] tileY = new float[15];
    private float leftX = 190f;
    private float rowY = 370f;
    private float tileGap = 5f;
    private float rowGap = 10f;
    private float tileWidthEn = 50f;
    private float unusedHeight = 74f;
    private float tileHeight1 = 54f;
    private float[] columnX = new float[15];
    private float[] columnY = new float[15];
    private float sideWidth = 800f;
    private float rowTop = 370f;
    private float rowOffset = 100f;
    /**
     * Alpha applied to a row of tiles once it has been played.
     */
    private float dimAlpha = 0.3f;
    /**
     * Resting tile tints. pastelColorFor, setupWord and fadeInTiles use index 0 for a tile whose
     * text equals the selected syllable and index 4 for every other tile.
     */
    private Color[] pastelColors = {
            new Color(0.9411765f, 0.6392157f, 0.6392157f, 1f),
            new Color(0.8509804f, 0.6392157f, 0.9411765f, 1f),
            new Color(0.6392157f, 0.92941177f, 0.9411765f, 1f),
            new Color(0.654902f, 0.9411765f, 0.6392157f, 1f),
            new Color(0.9411765f, 0.9098039f, 0.6392157f, 1f)
    };
    /**
     * Tints for the tile currently being played, chosen with the same index 0 or 4 rule as the
     * pastel set.
     */
    private Color[] strongColors = {
            new Color(0.9372549f, 0.47058824f, 0.47058824f, 1f),
            new Color(0.8117647f, 0.48235294f, 0.9490196f, 1f),
            new Color(0.40392157f, 0.8392157f, 0.85490197f, 1f),
            new Color(0.47843137f, 0.94509804f, 0.4509804f, 1f),
            new Color(0.9372549f, 0.88235295f, 0.42352942f, 1f)
    };
    private Color[] tileColors = new Color[15];
    /**
     * When true, all input is blocked because an animation is in progress.
     */
    private boolean inputLocked = false;
    /**
     * Scroll speed of the background hills in pixels per frame.
     */
    float scrollSpeed = 0.2f;
    private long sessionStart = 0L;
    /**
     * Nanoseconds, compared with TimeUtils.timeSinceNanos in update; show replaces this default
     * with a value derived from the launch count.
     */
    private long sessionLimit = 14_000_000_000L;
    private boolean timeUpFired = false;
    private int unusedCount = 0;
    /**
     * Points needed to fill each progress bar; show replaces the default with the game's goal
     * count before any scoring happens.
     */
    private int goalCount = 50;
    /**
     * Accumulates on every tile tap; a point is scored each time it reaches 1.
     */
    private float tapProgress = 0f;
    /**
     * Gate shared by the panel and back buttons: each one clears it on an accepted press.
     * togglePanel restores it when its animation ends, while the back path never restores it
     * because the screen is being left.
     */
    private boolean canPress = true;
    private boolean hintsEnabled = false;
    /**
     * One quadratic Bezier per tile, rebuilt by updateTilePaths and sampled every frame by update;
     * show adds tileCount of them.
     */
    private Array<Bezier<Vector2>> tileCurves = new Array<Bezier<Vector2>>();
    /**
     * Each tilePathN receives two points in show: the curve's control point and the tile's slot.
     * Which index holds which depends on phaseToggle when updateTilePaths runs.
     */
    private Array<Vector2> tilePath0 = new Array<Vector2>();
    private Array<Vector2> tilePath1 = new Array<Vector2>();
    private Array<Vector2> tilePath2 = new Array<Vector2>();
    private Array<Vector2> tilePath3 = new Array<Vector2>();
    private Array<Vector2> tilePath4 = new Array<Vector2>();
    private Array<Vector2> tilePath5 = new Array<Vector2>();
    private Array<Vector2> tilePath6 = new Array<Vector2>();
    private Array<Vector2> tilePath7 = new Array<Vector2>();
    private Array<Vector2> tilePath8 = new Array<Vector2>();
    private Array<Vector2> tilePath9 = new Array<Vector2>();
    private Array<Vector2> tilePath10 = new Array<Vector2>();
    private Array<Vector2> tilePath11 = new Array<Vector2>();
    private Array<Vector2> tilePath12 = new Array<Vector2>();
    private Array<Vector2> tilePath13 = new Array<Vector2>();
    private Array<Vector2> tilePath14 = new Array<Vector2>();
    /**
     * Point near the mascot's mouth where every tile curve starts or ends.
     */
    private Vector2 anchorPoint = new Vector2();
    /**
     * Scratch vectors per tile: update writes the curve position into tileStartPoints and the
     * curve derivative into tileEndPoints, so no vectors are allocated per frame.
     */
    private Array<Vector2> tileStartPoints = new Array<Vector2>();
    private Array<Vector2> tileEndPoints = new Array<Vector2>();
    /**
     * When true, the tiles are flying along their curves.
     */
    private boolean starPlaying = false;
    private float animStep = 0.01f;
    /**
     * When true, tiles fly out of the mascot and grow; when false, they shrink
     * back into it.
     */
    private boolean phaseToggle = true;
    private int pressedGroupIndex = 0;
    /**
     * Number of tile actors and of per-tile timers, curves and scratch vectors. The arrays sized
     * 15 elsewhere in the class must stay in step with it.
     */
    private int tileCount = 15;
    private boolean phonicsMode = false;
    private int tipState = 0;
    private boolean panelOpen = false;
    private Color accentColor = new Color(new Color(538976511));
    private Color disabledColor = new Color(new Color(-1740279553));
    /**
     * Set once the screen is disposed; input and animations are then skipped.
     */
    private boolean closing = false;

    /**
     * setupWord reads only the first two example words after the syllable, so every entry needs at
     * least two, and any further words are never shown. The letters, the syllable and both words
     * must fit in 15 tiles, e.g. meng uses 4 + 1 + 4 + 3 = 12. This group is seven entries of its
     * own followed by the entries of groups 1 to 3, 36 in all.
     */
    private String[] syllableGroups0 = {
        "ber#ber^ca^ha^ya#ber^ta^ni#ber^bu^nyi#ber^be^za",
        "mem#mem^ba^wa#mem^pë^la^ja^ri#mem^bë^ri#mem^bu^ka",
        "men#men^da^ki#men^ca^ri#men^të^ri#së^men^ta^ra",
        "meng#meng^ha^la^ngi#meng^hu^ni",
        "pem#pem^bë^li#pem^bi^ca^ra#pem^bu^ru",
        "per#per^ta^ma#së^per^ti#per^ka^ra#per^lu#per^ma^ta#per^cu^ma",
        "ter#ter^na^ma#ju^pi^ter#me^ter#ter^ki^ni#ter^la^lu",
        "an#an^da#an^ta^ra",
        "dak#ti^dak#bë^dak#ba^dak",
        "dan#ba^dan#me^dan#pa^dan",
        "dang#ka^dang#së^dang#bi^dang#gu^dang#pë^dang#la^dang#pa^dang",
        "jar#bë^la^jar#kë^jar#fa^jar#së^ja^jar#wa^jar",
        "kan#i^kan#a^kan#pë^kan#bu^kan#të^mu^kan#a^ju^kan",
        "lah#sa^lah#së^bë^lah#së^ko^lah#ma^lah#ri^sa^lah",
        "lan#ja^lan#bu^lan#ha^fa^lan#kë^na^lan#të^lan",
        "lang#tu^lang#bë^la^lang#lang^ka#hi^lang#lang^ka^wi",
        "mat#së^la^mat#kë^ra^mat#a^la^mat#ji^mat",
        "bang#a^bang#ca^bang#bang^ka#bang^sa", "gram#ho^lo^gram#te^le^gram#ki^lo^gram#pro^gram",
        "han#ba^han#ta^han#tu^han#ma^la^han",
        "leh#bo^leh#to^leh#më^le^leh#o^leh#pë^ro^leh",
        "man#ta^na^man#ta^man#të^man#së^ni^man",
        "nam#së^nam#ta^nam#bë^nam",
        "nan#ma^ka^nan#ja^mi^nan#kë^a^ma^nan#nan^ti",
        "ngan#dë^ngan#lë^ngan#a^ngan#më^ngan^tuk",
        "pak#se^pak#ta^pak#kë^lo^pak#tam^pak",
        "pan#la^pan#pa^pan#so^pan#ha^ra^pan#kë^hi^du^pan",
        "pat#li^pat#kë^tu^pat#cë^pat#më^ra^pat#ra^pat#të^pat",
        "pro#pro^mo^si#pro^gram",
        "rang#ba^rang#o^rang#ja^rang#sa^rang#pë^nga^rang#bo^rang#së^bë^rang#bë^rang",
        "ran#da^ta^ran#kë^ju^ju^ran#pë^la^ja^ran",
        "tau#ran^tau#a^tau#tau^la^dan",
        "tuk#un^tuk#a^tuk#ba^tuk",
        "wan#war^ta^wan#u^sa^ha^wan#a^wan#në^ga^ra^wan#ka^wan",
        "yah#a^yah#go^yah#hi^da^yah#wi^la^yah",
        "yang#ba^yang#sa^yang#la^yang"
    };

    private String[] syllableGroups1 = {
        "an#an^da#an^ta^ra",
        "dak#ti^dak#bë^dak#ba^dak",
        "dan#ba^dan#me^dan#pa^dan",
        "dang#ka^dang#së^dang#bi^dang#gu^dang#pë^dang#la^dang#pa^dang",
        "jar#bë^la^jar#kë^jar#fa^jar#së^ja^jar#wa^jar",
        "kan#i^kan#a^kan#pë^kan#bu^kan#të^mu^kan#a^ju^kan",
        "lah#sa^lah#së^bë^lah#së^ko^lah#ma^lah#ri^sa^lah",
        "lan#ja^lan#bu^lan#ha^fa^lan#kë^na^lan#të^lan",
        "lang#tu^lang#bë^la^lang#lang^ka#hi^lang#lang^ka^wi",
        "mat#së^la^mat#kë^ra^mat#a^la^mat#ji^mat"
    };

    private String[] syllableGroups2 = {
        "bang#a^bang#ca^bang#bang^ka#bang^sa",
        "gram#ho^lo^gram#te^le^gram#ki^lo^gram#pro^gram",
        "han#ba^han#ta^han#tu^han#ma^la^han",
        "leh#bo^leh#to^leh#më^le^leh#o^leh#pë^ro^leh",
        "man#ta^na^man#ta^man#të^man#së^ni^man",
        "nam#së^nam#ta^nam#bë^nam",
        "nan#ma^ka^nan#ja^mi^nan#kë^a^ma^nan#nan^ti",
        "ngan#dë^ngan#lë^ngan#a^ngan#më^ngan^tuk",
        "pak#se^pak#ta^pak#kë^lo^pak#tam^pak",
        "pan#la^pan#pa^pan#so^pan#ha^ra^pan#kë^hi^du^pan"
    };

    private String[] syllableGroups3 = {
        "pat#li^pat#kë^tu^pat#cë^pat#më^ra^pat#ra^pat#të^pat",
        "pro#pro^mo^si#pro^gram",
        "rang#ba^rang#o^rang#ja^rang#sa^rang#pë^nga^rang#bo^rang#së^bë^rang#bë^rang",
        "ran#da^ta^ran#kë^ju^ju^ran#pë^la^ja^ran",
        "tau#ran^tau#a^tau#tau^la^dan",
        "tuk#un^tuk#a^tuk#ba^tuk",
        "wan#war^ta^wan#u^sa^ha^wan#a^wan#në^ga^ra^wan#ka^wan",
        "yah#a^yah#go^yah#hi^da^yah#wi^la^yah",
        "yang#ba^yang#sa^yang#la^yang"
    };
    private String[] syllableGroups4 = {
        "ang#ang^ka^sa#ang^ka",
        "kat#ang^kat#dë^kat#i^kat#pi^kat#si^kat",
        "sih#ka^sih#ber^sih#të^ri^ma^ka^sih",
        "tak#bo^tak#o^tak#ka^tak#ko^tak#lë^tak"
    };
    /**
     * Highest syllable button index playable without a purchase.
     */
    public int freeLetterLimit = 9;
    /**
     * Cleared when an ad starts and set again 10 s after an ad closes; finishSession sends return
     * target 3 to the level screen only while it is true.
     */
    private boolean rewardReady = true;
    /**
     * Index of the selected syllable group: restored from settings field 7 in show, forced to 0
     * without the purchase, and written back in finishSession.
     */
    private int savedIndex = 0;
    private String[] groupNames = {"Group I", "Group II", "Group III", "Group IV"};
    private StringBuilder scratch = new StringBuilder();
    private Actor blankActor = new Actor();
    private float delayOffset = 0f;
    private int currentTile = 0;
    private float scaleFactor = 1.15f;
    private int pendingMode = 2;
    /**
     * Scratch list for setupWord that holds the current entry's example words once the leading
     * syllable has been removed.
     */
    private Array<String> syllableParts = new Array<String>();
    /**
     * Texts of the tiles of the current word: its letters, the syllable itself,
     * then the syllables of two example words.
     */
    private Array<String> letters = new Array<String>();
    private int pressedRow = 0;
    private GameContext game;
    private Navigator navigator;
    private PurchaseManager purchases;

    /**
     * Creates the closed syllable learning screen.
     *
     * @param game       the shared game context
     * @param navigator  the navigation and event controller
     * @param purchases  the purchase state provider
     */
    public ClosedSyllableScreen(GameContext game, Navigator navigator, PurchaseManager purchases) {
        this.game = game;
        this.purchases = purchases;
        this.navigator = navigator;
    }

    /**
     * Tint for a tile at rest: pastelColors[0] when its current text equals the selected syllable
     * ignoring case, otherwise pastelColors[4]. The text is read at call time, so loadWord must
     * already have set it.
     */
    private Color pastelColorFor(int index) {
        if (tiles[index].getText().toString().equalsIgnoreCase(currentWord)) {
            return pastelColors[0];
        }
        return pastelColors[4];
    }

    /**
     * Applies the same test as pastelColorFor but returns the stronger tint that playTileSequence
     * uses while a tile is spoken.
     */
    private Color strongColorFor(int index) {
        if (tiles[index].getText().toString().equalsIgnoreCase(currentWord)) {
            return strongColors[0];
        }
        return strongColors[4];
    }

    /**
     * Case-insensitive linear search over the button texts. An unmatched syllable falls back to
     * index 0, in which case setupWord would read the first entry's example words.
     */
    private int indexOfSyllable(String syllable) {
        for (int i = 0; i < syllableButtons.length; i++) {
            if (syllableButtons[i].getText().toString().equalsIgnoreCase(syllable)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Bounces the tip up 4 px, then drops it by the back button's height plus 4 while it shrinks
     * to 0.7 and then to nothing. It returns early once dispose has set closing.
     */
    private void hideTipButton() {
        if (closing) return;
        tipButton.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.moveBy(0f, 4f, 0.1f, Interpolation.exp10Out),
                        Actions.delay(0.3f),
                        Actions.moveBy(0f, -backButton.getHeight() - 4f, 0.3f, Interpolation.pow4Out)),
                Actions.sequence(
                        Actions.delay(0.4f),
                        Actions.scaleTo(0.7f, 0.7f, 0.3f, Interpolation.pow4Out),
                        Actions.scaleTo(0f, 0f))));
    }

    /**
     * Clears the endless wobble that showMoreButton started before adding the exit animation;
     * otherwise the rotation loop would keep running on the shrunken button.
     */
    private void hideMoreButton() {
        System.out.println("hideMoreButtonToolTips");
        if (closing) return;
        moreButton.clearActions();
        moreButton.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.moveBy(0f, 4f, 0.1f, Interpolation.exp10Out),
                        Actions.delay(0.3f),
                        Actions.moveBy(0f, -10f, 0.3f, Interpolation.pow4Out)),
                Actions.sequence(
                        Actions.delay(0.4f),
                        Actions.scaleTo(0f, 0f, 0.3f, Interpolation.pow5Out))));
    }

    /**
     * The position lookup is deferred into the run action, so the cursor goes to where the target
     * stands after the delay rather than where it stood when this was called. The cursor lands 100
     * px left of the target's stage origin. pendingTileIndex takes the target's name, which must
     * parse as an integer; tiles are named by their index in show and loadWord.
     */
    private void moveCursorTo(final Actor target, float delay) {
        cursor.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                cursorPosition = stageCenterOf(target);
                cursor.addAction(Actions.moveTo(cursorPosition.x - 100f, cursorPosition.y, 0.3f, Interpolation.exp5Out));
                pendingTileIndex = Integer.parseInt(target.getName());
            }
        })));
    }

    /**
     * Locks the panel button and greys it and the check button for the whole animation. The table
     * moves first, and the button turns 180 degrees only after the 0.8 s delay. The final run
     * action restores the accent tint, swaps the arrow style, re-enables the button and sets
     * canPress again, which the click listener had cleared.
     */
    private void togglePanel() {
        panelButton.setDisabled(true);
        panelButton.getImage().setColor(disabledColor);
        checkButton.getImage().setColor(disabledColor);
        // While panelOpen is true the table moves down by its height minus 30 and the flag becomes
        // false; otherwise it moves up by the same distance and the flag becomes true. show slides
        // the table down once at startup and leaves the flag false.
        if (panelOpen) {
            panelButton.addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            sideTable.addAction(Actions.moveBy(0f, -(sideTable.getHeight() - 30f), 0.8f, Interpolation.exp10Out));
                        }
                    }),
                    Actions.delay(0.8f),
                    Actions.rotateBy(-180f, 0.4f, Interpolation.exp5Out),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            panelButton.setStyle(assets.panelExpandStyle());
                            panelButton.getImage().setColor(accentColor);
                            checkButton.getImage().setColor(accentColor);
                            panelButton.pack();
                            panelButton.setDisabled(false);
                            panelOpen = false;
                            canPress = true;
                        }
                    })));
        } else {
            panelButton.addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            sideTable.addAction(Actions.moveBy(0f, sideTable.getHeight() - 30f, 0.8f, Interpolation.exp10In));
                        }
                    }),
                    Actions.delay(0.8f),
                    Actions.rotateBy(180f, 0.4f, Interpolation.exp5Out),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            panelButton.setStyle(assets.panelCollapseStyle());
                            panelButton.getImage().setColor(accentColor);
                            checkButton.getImage().setColor(accentColor);
                            panelButton.pack();
                            panelButton.setDisabled(false);
                            panelOpen = true;
                            canPress = true;
                        }
                    })));
        }
    }

    /**
     * Switches to paused. gameLayer.setActive(true) here is paired with setActive(false) in the
     * play and restart listeners, the paused label starts its endless blink, and updateModeButtons
     * shows the resume style and frees the case and speed buttons. It is reached from the play
     * button and from EVENT_RESUME during playback.
     */
    private void enterPauseMode() {
        gameLayer.setActive(true);
        mode = modePaused;
        setPausedLabelBlink(true);
        mascot.setAnimation(MascotActor.STATE_IDLE, 1);
        updateModeButtons();
    }

    /**
     * Plays the tile at {@code currentTile} and then schedules the next one,
     * until every tile of the word has been played.
     */
    private void playTileSequence(int index) {
        if (game.isLargeScreen()) {
            scaleFactor = 1.1f;
        } else {
            scaleFactor = 1.15f;
        }
        // Each tile runs the same chain: wait currentSpeed plus delayOffset, spend 0.3 s
        // brightening, tinting and enlarging it, wait, speak and sound it, wait again, then
        // advance. At normal speed that is 1.0 + 0.3 + 1.0 + 1.0 = 3.3 s per tile, and 1.2 s at
        // fast speed, so the twelve tiles of meng take about 40 s or 14 s. The tile is taken from
        // the currentTile field.
        tiles[currentTile].setZIndex(14);
        tiles[currentTile].setOrigin(Align.center);
        tiles[currentTile].addAction(Actions.sequence(
                Actions.delay(currentSpeed + delayOffset),
                Actions.parallel(
                        Actions.alpha(1f, 0.3f, Interpolation.exp5In),
                        Actions.color(strongColorFor(currentTile), 0.3f, Interpolation.exp5In),
                        Actions.scaleTo(scaleFactor, scaleFactor, 0.3f, Interpolation.exp5In)),
                Actions.delay(currentSpeed),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // In phonics mode the mascot speaks the speech for the tile's last
                        // character, which for a one-letter tile is the letter itself; otherwise
                        // it speaks the whole tile text.
                        if (phonicsMode) {
                            if (tiles[currentTile].getText().toString().length() == 1) {
                                mascot.say(GameContext.textUtil.letterSpeech(tiles[currentTile].getText().toString()
                                        .charAt(tiles[currentTile].getText().toString().length() - 1), phonicsMode),
                                        GameContext.textUtil.speechDuration());
                                System.out.println("toString: " + GameContext.textUtil.letterSpeech(
                                        tiles[currentTile].getText().toString().charAt(0), phonicsMode));
                            } else {
                                mascot.say(GameContext.textUtil.letterSpeech(tiles[currentTile].getText().toString()
                                        .charAt(tiles[currentTile].getText().toString().length() - 1), phonicsMode),
                                        GameContext.textUtil.speechDuration());
                            }
                        } else {
                            mascot.say(tiles[currentTile].getText().toString(), GameContext.textUtil.speechDuration());
                        }
                        // Same sound choice as the tile listener: the phonics sound for a
                        // one-letter tile in phonics mode, otherwise the letter or syllable sound.
                        // Nothing plays if loadWord left the slot empty.
                        if (letterSounds[currentTile] != null) {
                            if (phonicsMode && tiles[currentTile].getText().toString().length() < 2) {
                                phonicsSounds[currentTile].play();
                            } else {
                                letterSounds[currentTile].play();
                            }
                        }
                        // Receives the index of the tile just played, before currentTile advances;
                        // settleRow decides from that index whether an earlier row should dim.
                        settleRow(currentTile);
                    }
                }),
                Actions.delay(currentSpeed),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // After the last tile, the closing step is queued first on tiles[0] and
                        // then on the mascot. Restart's clearActions on the tiles can cancel it
                        // during its first wait, and clearPendingActions cancels the mascot part.
                        currentTile++;
                        if (currentTile == letters.size) {
                            tiles[0].addAction(Actions.sequence(
                                    Actions.delay(currentSpeed + 0.3f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.out.println("FINISHED!!!!");
                                            currentTile = 0;
                                            completeSound.play();
                                            mascot.setAnimation(MascotActor.STATE_CHEER, 1);
                                            mascot.addAction(Actions.sequence(
                                                    Actions.delay(1.5f),
                                                    Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Returns to idle: highlightCurrentGroup re-enables
                                                            // the syllable buttons that setButtonsDisabled
                                                            // locked, fadeInTiles brightens every tile again,
                                                            // and a finished playback is worth 3 points.
                                                            checkButton.setDisabled(false);
                                                            highlightCurrentGroup(currentWord);
                                                            pendingMode = 2;
                                                            fadeInTiles(0);
                                                            mode = modeIdle;
                                                            mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                                                            playButton.setDisabled(false);
                                                            playButton.setChecked(false);
                                                            updateModeButtons();
                                                            addScore(3);
                                                        }
                                                    })));
                                        }
                                    })));
                            return;
                        }
                        // delayOffset can postpone only the first tile of a playback, because it
                        // is cleared before each chained call.
                        delayOffset = 0f;
                        playTileSequence(currentTile);
                    }
                })));
    }

    /**
     * Staggers flight starts 0.04 s apart: tile 0 leaves immediately, tile 11 after 0.44 s and
     * tile 14 after 0.56 s.
     */
    private void resetWordTimers() {
        for (int i = 0; i < tileCount; i++) {
            wordTimes[i] = i * 0.04f;
        }
    }

    /**
     * Empties the header button's label text.
     */
    private void clearSyllableText(int selectedIndex) {
        infoButton.setText("");
    }

    /**
     * Must run after show has restored savedIndex and uppercase, because it reads both. It
     * replaces every button, lays them out two per table row, and finishes by making the group's
     * first syllable the current word.
     */
    private void buildSyllableButtons() {
        if (closing) return;
        selectSyllableGroup(savedIndex);

        syllableButtons = null;
        syllableButtons = new TextButton[activeSyllables.length];
        buttonsTable.clearChildren();

        rowCounter = 0;
        for (int i = 0; i < activeSyllables.length; i++) {
            // Only parts[0], the syllable, is used here; setupWord splits the example words again
            // when the syllable is loaded.
            String[] parts = activeSyllables[i].split("#");
            syllableButtons[rowCounter] = new TextButton(parts[0], assets.syllableButtonStyle(game.isLargeScreen(), false));

            if (uppercase) {
                syllableButtons[rowCounter].setText(parts[0].toUpperCase());
            } else {
                syllableButtons[rowCounter].setText(parts[0].toLowerCase());
            }
            syllableButtons[rowCounter].getLabel().setAlignment(Align.center);

            // clearListeners also removes the button's built-in click handling, leaving
            // ConsonantButtonListener as the only touch handler; that listener does its own
            // scaling and state checks.
            syllableButtons[rowCounter].clearListeners();
            syllableButtons[rowCounter].setTransform(true);
            syllableButtons[rowCounter].setOrigin(Align.center);
            syllableButtons[rowCounter].setWidth(tileWidth);
            syllableButtons[rowCounter].addListener(new ConsonantButtonListener(rowCounter));
            syllableButtons[rowCounter].setName(parts[0].toLowerCase());
            syllableButtons[rowCounter].setColor(ColorUtil.fromHex("59ecfb", 1f));
            buttonsTable.add(syllableButtons[rowCounter]).space(5f).width(tileWidth).padRight(0f);
            // The pre-increment breaks the table row after buttons 1, 3, 5 and so on, which gives
            // two columns.
            if (++rowCounter % 2 == 0) {
                buttonsTable.row();
            }
        }
        // Whatever word was current before, the first button's syllable becomes current and its
        // button is disabled and whitened; for group 0 that is ber.
        currentWord = syllableButtons[0].getText().toString().toLowerCase();
        highlightCurrentGroup(currentWord);
    }

    /**
     * Runs only while the launch count is 2 or less. After 1.5 s the tip rises by the back
     * button's height plus 1, settles 5 px lower and grows from 0.7 to full size; it hides itself
     * 14 s after that.
     */
    private void scheduleTipHint() {
        if (Integer.parseInt(game.settings.getLaunchCount()) > 2) return;
        tipButton.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.delay(1.5f),
                        Actions.moveBy(0f, backButton.getHeight() + 1f, 0.5f, Interpolation.exp10Out),
                        Actions.delay(0.25f),
                        Actions.moveBy(0f, -5f, 0.25f, Interpolation.pow4Out)),
                Actions.sequence(
                        Actions.delay(1.5f),
                        Actions.scaleTo(0.7f, 0.7f),
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out),
                        Actions.delay(14f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hideTipButton();
                            }
                        }))));
    }

    /**
     * Tells the navigator whether the product is owned, and the navigator switches between premium
     * and free behaviour.
     */
    private void syncPremiumState() {
        if (purchases.getPurchases().isPurchased(game.getProductId())) {
            navigator.onPremium();
        } else {
            navigator.onFree();
        }
    }

    /**
     * Runs only while the launch count is 10 or less. The button pops up above the check button
     * the same way the tip does. Its origin then moves to the bottom so it rocks 6 degrees back
     * and forth without end, until hideMoreButton removes it 16 s later.
     */
    private void showMoreButton() {
        if (Integer.parseInt(game.settings.getLaunchCount()) > 10) return;
        moreButton.setOrigin(Align.center);
        moreButton.setRotation(-3f);
        moreButton.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.delay(1.5f),
                        Actions.moveBy(0f, checkButton.getHeight() + 1f, 0.5f, Interpolation.exp10Out),
                        Actions.delay(0.25f),
                        Actions.moveBy(0f, -5f, 0.25f, Interpolation.pow4Out)),
                Actions.sequence(
                        Actions.delay(1.5f),
                        Actions.scaleTo(0.7f, 0.7f),
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                moreButton.setOrigin(Align.bottom);
                                moreButton.addAction(Actions.forever(Actions.sequence(
                                        Actions.rotateBy(6f, 1f, Interpolation.linear),
                                        Actions.rotateBy(-6f, 0.8f, Interpolation.linear))));
                            }
                        }),
                        Actions.delay(16f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hideMoreButton();
                            }
                        }))));
    }

    /**
     * Fans the case and speed buttons out of the menu button, or folds them back.
     */
    private void toggleMenu() {
        // The run action sits inside a parallel, so the case and speed buttons start moving in the
        // same frame as the menu button's 0.8 s spin. Opening turns them upright from -90 degrees
        // and slides the case button one width plus 10 px left and the speed button two widths
        // plus 20 px left. Closing returns both to the menu button at 0.95 scale. In both
        // directions the menu button is re-enabled only when the speed button stops moving.
        if (!menuOpen) {
            menuOpen = true;
            capButton.setRotation(-90f);
            speedButton.setRotation(-90f);
            menuButton.addAction(Actions.parallel(Actions.rotateBy(360f, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    capButton.addAction(Actions.parallel(
                            Actions.rotateBy(90f, 0.8f, Interpolation.exp10Out),
                            Actions.scaleTo(1f, 1f, 0.8f, Interpolation.exp10Out),
                            Actions.moveTo(capButton.getX() - capButton.getWidth() - 10f, capButton.getY(), 0.8f, Interpolation.exp10Out)));
                    speedButton.addAction(Actions.parallel(
                            Actions.rotateBy(90f, 0.8f, Interpolation.exp10Out),
                            Actions.scaleTo(1f, 1f, 0.8f, Interpolation.exp10Out),
                            Actions.sequence(
                                    Actions.moveTo(speedButton.getX() - speedButton.getWidth() * 2f - 20f, speedButton.getY(), 0.8f, Interpolation.exp10Out),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            menuButton.setDisabled(false);
                                        }
                                    }))));
                }
            })));
        } else {
            menuOpen = false;
            menuButton.addAction(Actions.parallel(Actions.rotateBy(-360f, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    capButton.addAction(Actions.parallel(
                            Actions.rotateBy(-90f, 0.8f, Interpolation.exp10In),
                            Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In),
                            Actions.moveTo(menuButton.getX(), menuButton.getY(), 0.8f, Interpolation.exp10In)));
                    speedButton.addAction(Actions.parallel(
                            Actions.rotateBy(-90f, 0.8f, Interpolation.exp10Out),
                            Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In),
                            Actions.sequence(
                                    Actions.moveTo(menuButton.getX(), menuButton.getY(), 0.8f, Interpolation.exp10In),
                                    Actions.run(new Runnable() {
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
     * Paused starts an endless cycle: 0.5 s fade in, 2 s shown, 0.5 s fade out, 1 s hidden.
     * Otherwise the label simply fades out. Both branches clear earlier actions first, so two
     * loops never overlap.
     */
    private void setPausedLabelBlink(boolean paused) {
        if (paused) {
            pausedLabel.clearActions();
            pausedLabel.addAction(Actions.forever(
                    Actions.sequence(
                            Actions.alpha(1f, 0.5f, Interpolation.linear),
                            Actions.delay(2f),
                            Actions.alpha(0f, 0.5f, Interpolation.linear),
                            Actions.delay(1f))));
        } else {
            pausedLabel.clearActions();
            pausedLabel.addAction(Actions.sequence(
                    Actions.alpha(0f, 0.5f, Interpolation.linear)));
        }
    }

    /**
     * Briefly shows the label of a setting: 0 speed, 1 case, 2 phonics.
     */
    private void flashSettingLabel(int setting) {
        // Each label is centred over the place its button occupies when the menu is fanned out,
        // using the same offsets as toggleMenu. A flash hides and reshows the label, fades it in
        // over 1 s, holds it for 1 s, then lifts it 50 px while fading it out. Clearing actions
        // first makes repeated taps restart the flash.
        if (setting == 0) {
            // The speed and case listeners toggle before calling this, so these two labels show
            // the setting now in force.
            if (currentSpeed == normalSpeed) {
                speedLabel.setText("Speed 1x");
            } else {
                speedLabel.setText("Speed 2x");
            }
            speedLabel.clearActions();
            speedLabel.setPosition(
                    menuButton.getX() - 20f - speedButton.getWidth() * 2f + speedButton.getWidth() / 2f - speedLabel.getWidth() / 2f,
                    speedButton.getY() + speedButton.getHeight());
            speedLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f),
                    Actions.parallel(Actions.moveBy(0f, 50f, 1f), Actions.fadeOut(1f)), Actions.hide()));
        }
        if (setting == 1) {
            if (uppercase) {
                capLabel.setText("Cap ON");
            } else {
                capLabel.setText("Cap OFF");
            }
            capLabel.clearActions();
            capLabel.setPosition(
                    menuButton.getX() - 10f - capButton.getWidth() * 1f + capButton.getWidth() / 2f - capLabel.getWidth() / 2f,
                    capButton.getY() + capButton.getHeight());
            capLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f),
                    Actions.parallel(Actions.moveBy(0f, 50f, 1f), Actions.fadeOut(1f)), Actions.hide()));
        }
        if (setting == 2) {
            // The phonics listener calls this before its delayed togglePhonicsMode, so the text
            // names the mode about to start: Letter Name while phonicsMode is still true.
            if (phonicsMode) {
                phonicsLabel.setText("Letter Name");
            } else {
                phonicsLabel.setText("Phonics");
            }
            phonicsLabel.clearActions();
            phonicsLabel.setPosition(
                    phonicsButton.getX() + phonicsButton.getWidth() / 2f - phonicsLabel.getWidth() / 2f,
                    phonicsButton.getY() + phonicsButton.getHeight());
            phonicsLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f),
                    Actions.parallel(Actions.moveBy(0f, 50f, 1f), Actions.fadeOut(1f)), Actions.hide()));
        }
    }

    /**
     * Cancels every queued mascot action, such as the end of a playback or the delayed launch in
     * playWordIntro. It always returns true, so the if blocks that wrap it always run.
     */
    private boolean clearPendingActions() {
        mascot.clearActions();
        busy = false;
        return true;
    }

    /**
     * Loads the current word and lets its tiles fly out of the mascot.
     */
    private void playWordIntro() {
        donutEmitter.getEffect().start();
        // loadWord must come before updateTilePaths because the curves end at the slots
        // computeTileLayout has just filled. After 1 s every tile is shrunk to 0 and the throw
        // animation jumps to frame 23. Setting starPlaying hands the flight to update, which grows
        // the tiles along their curves and later unlocks input.
        loadWord(currentWord);
        // The cursor is sent back to the first tile only when it currently points somewhere else.
        if (pendingTileIndex != 0) {
            moveCursorTo(tiles[0], 0.2f);
            pendingTileIndex = 0;
        }
        updateTilePaths();
        mascot.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tileCount; i++) {
                    tiles[i].setScale(0f);
                    tiles[i].setRotation(0f);
                }
                mascot.setAnimation(MascotActor.STATE_THROW, 1);
                mascot.setFrame(23);
                starPlaying = true;
            }
        })));
    }

    /**
     * Points go to the left bar until it reaches goalCount and to the right bar after that; once
     * both are full the call does nothing. An amount that overshoots is clamped and the remainder
     * is lost: with a goal of 50, left 49 plus 3 becomes 50 and enables the left reward, while the
     * right bar stays unchanged. Both values are saved together under slot 3.
     */
    private void addScore(int amount) {
        int left = leftProgress;
        int right = rightProgress;
        int goal = goalCount;
        if (left + right >= goal * 2) {
            return;
        }
        if (left < goal) {
            if ((leftProgress = left + amount) >= goal) {
                leftProgress = goal;
                leftRewardButton.setDisabled(false);
            }
            // The label is packed and re-centred under its frame each time because its width
            // changes with the number of digits.
            leftCountLabel.setText(String.valueOf(leftProgress) + "/" + goalCount);
            leftCountLabel.pack();
            leftCountLabel.setPosition(
                    leftFrame.getX() + leftFrame.getWidth() / 2f - leftCountLabel.getWidth() / 2f,
                    leftFrame.getY() - 15f);
            // The fill width is the background width minus a 1 px border on each side, times the
            // fraction done: a 60 px background at 25 of 50 points gives 29 px.
            leftBarFill.setSize(
                    (leftBarBg.getWidth() - 2f) * ((float) leftProgress / goalCount),
                    leftBarBg.getHeight() - 2f);
            // The sparkle call also pulses the reward button and, on the call that fills the bar,
            // spins the reward star.
            animateSparkle(amount, 1);
        } else {
            if ((rightProgress = right + amount) >= goal) {
                rightProgress = goal;
                rightRewardButton.setDisabled(false);
            }
            rightCountLabel.setText(String.valueOf(rightProgress) + "/" + goalCount);
            rightCountLabel.pack();
            rightCountLabel.setPosition(
                    rightFrame.getX() + rightFrame.getWidth() / 2f - rightCountLabel.getWidth() / 2f,
                    rightFrame.getY() - 15f);
            rightBarFill.setSize(
                    (rightBarBg.getWidth() - 2f) * ((float) rightProgress / goalCount),
                    leftBarBg.getHeight() - 2f);
            animateSparkle(amount, 2);
        }
        game.settings.saveProgress(3, String.valueOf(leftProgress), String.valueOf(rightProgress));
    }

    /**
     * Dims a finished row of tiles once its last tile has been played.
     */
    private void settleRow(int index) {
        // The top row, letters plus syllable, covers indexes 0 to the word length and dims once
        // the first tile of the second row has been played. The second row dims once the first
        // tile of the third row has been played; the third row is never dimmed here. For meng,
        // tiles 0 to 4 dim after tile 5, and tiles 5 to 8 dim after tile 9, each to pastel tint,
        // scale 1 and dimAlpha.
        if (index == currentWord.length() + 1) {
            for (int i = 0; i < currentWord.length() + 1; i++) {
                tiles[i].addAction(Actions.sequence(
                        Actions.delay(0.3f),
                        Actions.parallel(
                                Actions.color(pastelColorFor(i), 0.3f, Interpolation.exp5In),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.exp5In),
                                Actions.alpha(dimAlpha, 0.3f, Interpolation.exp5In))));
            }
        }
        if (index == currentWord.length() + 1 + codaParts.length) {
            for (int i = currentWord.length() + 1; i < currentWord.length() + 1 + codaParts.length; i++) {
                tiles[i].addAction(Actions.sequence(
                        Actions.delay(0.3f),
                        Actions.parallel(
                                Actions.color(pastelColorFor(i), 0.3f, Interpolation.exp5In),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.exp5In),
                                Actions.alpha(dimAlpha, 0.3f, Interpolation.exp5In))));
            }
        }
    }

    /**
     * Bumps the button to 0.05 above its current scale with a bounce, holds it for 0.6 s, then
     * settles it back to its resting 0.7. The reward sound and the 720 degree star spin happen
     * only when the given side has just reached the goal. Because addScore stops sending points to
     * a full bar, this happens once per bar. The right side also logs the finished event and moves
     * the star onto its button.
     */
    private void pulseRewardButton(Actor button, int side) {
        rewardStar.clearActions();
        rewardStar.setRotation(0f);

        button.addAction(Actions.sequence(
                Actions.scaleTo(button.getScaleX() + 0.05f, button.getScaleX() + 0.05f, 0.3f, Interpolation.bounceOut),
                Actions.delay(0.6f),
                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.pow5Out)));

        if (leftProgress == goalCount && side == 1) {
            if (side == 2) {
                rewardStar.setPosition(rightRewardButton.getX(), rightRewardButton.getY());
            }
            rewardSound.play();
            rewardStar.addAction(Actions.sequence(
                    Actions.scaleTo(0.75f, 0.75f, 0f, Interpolation.bounceOut),
                    Actions.rotateTo(720f, 1.2f),
                    Actions.scaleTo(0f, 0f, 0.2f, Interpolation.pow5Out)));
        }

        if (rightProgress == goalCount && side == 2) {
            if (side == 2) {
                navigator.logEvent("LearningClosedSyllablesFinished");
                rewardStar.setPosition(rightRewardButton.getX(), rightRewardButton.getY());
            }
            rewardSound.play();
            rewardStar.addAction(Actions.sequence(
                    Actions.scaleTo(0.75f, 0.75f, 0f, Interpolation.bounceOut),
                    Actions.rotateTo(720f, 1.2f),
                    Actions.scaleTo(0f, 0f, 0.2f, Interpolation.pow5Out)));
        }
    }

    /**
     * Shows the "+amount" sparkle above the left (side 1) or right (side 2)
     * reward button.
     */
    private void animateSparkle(int amount, int side) {
        // Only amounts 1, 2 and 3 have a sparkle image, so any other amount shows nothing and does
        // not pulse the button. The chosen sparkle is centred horizontally on the button with its
        // bottom edge on the button's bottom edge. It becomes visible at once, is scaled to 0.65
        // after 0.7 s, then after another second sinks 80 px while it fades out.
        if (amount == 1) {
            sparkle1.setOrigin(Align.center);
            if (side == 1) {
                sparkle1.setPosition(leftRewardButton.getX() + leftRewardButton.getWidth() / 2f - sparkle1.getWidth() / 2f,
                        leftRewardButton.getY() + leftRewardButton.getHeight() / 2f - leftRewardButton.getHeight() / 2f);
                leftRewardButton.clearActions();
                pulseRewardButton(leftRewardButton, side);
            } else {
                sparkle1.setPosition(rightRewardButton.getX() + rightRewardButton.getWidth() / 2f - sparkle1.getWidth() / 2f,
                        rightRewardButton.getY() + rightRewardButton.getHeight() / 2f - rightRewardButton.getHeight() / 2f);
                rightRewardButton.clearActions();
                pulseRewardButton(rightRewardButton, side);
            }
            sparkle1.addAction(Actions.sequence(
                    Actions.fadeIn(0f),
                    Actions.delay(0.7f),
                    Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out),
                    Actions.delay(1f),
                    Actions.parallel(
                            Actions.moveBy(0f, -80f, 1.5f, Interpolation.linear),
                            Actions.fadeOut(1.3f, Interpolation.pow5In))));
        }
        if (amount == 2) {
            sparkle2.setOrigin(Align.center);
            if (side == 1) {
                sparkle2.setPosition(leftRewardButton.getX() + leftRewardButton.getWidth() / 2f - sparkle2.getWidth() / 2f,
                        leftRewardButton.getY() + leftRewardButton.getHeight() / 2f - leftRewardButton.getHeight() / 2f);
                leftRewardButton.clearActions();
                pulseRewardButton(leftRewardButton, side);
            } else {
                sparkle2.setPosition(rightRewardButton.getX() + rightRewardButton.getWidth() / 2f - sparkle2.getWidth() / 2f,
                        rightRewardButton.getY() + rightRewardButton.getHeight() / 2f - rightRewardButton.getHeight() / 2f);
                rightRewardButton.clearActions();
                pulseRewardButton(rightRewardButton, side);
            }
            sparkle2.addAction(Actions.sequence(
                    Actions.fadeIn(0f),
                    Actions.delay(0.7f),
                    Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out),
                    Actions.delay(1f),
                    Actions.parallel(
                            Actions.moveBy(0f, -80f, 1.5f, Interpolation.linear),
                            Actions.fadeOut(1.3f, Interpolation.pow5In))));
        }
        if (amount == 3) {
            sparkle3.setOrigin(Align.center);
            if (side == 1) {
                sparkle3.setPosition(leftRewardButton.getX() + leftRewardButton.getWidth() / 2f - sparkle3.getWidth() / 2f,
                        leftRewardButton.getY() + leftRewardButton.getHeight() / 2f - leftRewardButton.getHeight() / 2f);
                leftRewardButton.clearActions();
                pulseRewardButton(leftRewardButton, side);
            } else {
                sparkle3.setPosition(rightRewardButton.getX() + rightRewardButton.getWidth() / 2f - sparkle3.getWidth() / 2f,
                        rightRewardButton.getY() + rightRewardButton.getHeight() / 2f - rightRewardButton.getHeight() / 2f);
                rightRewardButton.clearActions();
                pulseRewardButton(rightRewardButton, side);
            }
            sparkle3.addAction(Actions.sequence(
                    Actions.fadeIn(0f),
                    Actions.delay(0.7f),
                    Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out),
                    Actions.delay(1f),
                    Actions.parallel(
                            Actions.moveBy(0f, -80f, 1.5f, Interpolation.linear),
                            Actions.fadeOut(1.3f, Interpolation.pow5In))));
        }
    }

    /**
     * Saves the settings and leaves the screen for the one it was opened from.
     */
    private void finishSession() {
        // Stops music and voice and notifies the navigator before saving. It then fades the stage
        // over 0.5 s and changes screen from the fade's run action.
        if (game.hasMusic()) {
            game.getMusic().stop();
        }
        if (game.hasVoice()) {
            game.getVoice().stop();
        }
        navigator.onScreenExit();
        if (panelOpen) {
            sideTable.addAction(Actions.hide());
        }
        // The field order must match show, which reads index 0 as speed (0 normal, 1 fast), 1 as
        // case, 4 as phonics and 7 as the group; indexes 5 and 6 hold the two progress values.
        game.getData().saveSettings(3,
                currentSpeed == normalSpeed ? String.valueOf(0) : String.valueOf(1),
                uppercase ? String.valueOf(1) : String.valueOf(0),
                String.valueOf(-1), "",
                phonicsMode ? "1" : "0",
                String.valueOf(leftProgress), String.valueOf(rightProgress), String.valueOf(savedIndex),
                "0", "0");
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // clearPendingActions cancels the mascot timers before the switch and always
                // returns true. Return target 0 goes to the lesson menu. Target 3 goes to the
                // level screen while rewardReady is true and to the menu otherwise. Target 1 shows
                // an interstitial and opens the menu when it finishes.
                if (clearPendingActions()) {
                    if (game.getReturnTarget() == 0) {
                        game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, purchases),
                                new LoadingDialog(game, "Loading..", -1, true, navigator, purchases));
                        return;
                    }
                    if (game.getReturnTarget() == 3) {
                        if (rewardReady) {
                            game.getScreenManager().changeScreen(
                                    new LevelScreen(game, navigator, purchases, GameContext.defaultLevel),
                                    new LoadingDialog(game, "Loading..", -1, true, navigator, purchases));
                            return;
                        }
                        game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, purchases),
                                new LoadingDialog(game, "Loading..", -1, true, navigator, purchases));
                        return;
                    }
                    if (game.getReturnTarget() == 1) {
                        navigator.showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, purchases),
                                        new LoadingDialog(game, "Loading..", -1, true, navigator, purchases));
                            }
                        });
                    }
                }
            }
        })));
    }

    /**
     * Fills {@code letters} with the tiles of a syllable: its letters, the
     * syllable itself and the syllables of two example words, and sizes the
     * tiles accordingly.
     */
    private boolean setupWord(String word) {
        // The previous syllable sounds are unloaded using the old contents of letters, so this
        // must happen before letters.clear(); finishLoading applies the unload before the new set
        // is queued at the end.
        game.assets.unloadSyllables(letters);
        game.assets.manager.finishLoading();
        syllableParts.clear();
        letters.clear();
        if (game.isLargeScreen()) {
            tileHeight1 = 74f;
            tileWidthEn = 78f;
        }
        // For meng, whose entry is meng#meng^ha^la^ngi#meng^hu^ni, letters becomes m, e, n, g,
        // meng, then meng, ha, la, ngi, then meng, hu, ni. That is twelve tiles: the syllable at
        // index 4, the first word at 5 to 8 and the second at 9 to 11.
        for (int i = 0; i < word.length(); i++) {
            letters.add(word.substring(i, i + 1));
            tiles[i].setWidth(tileWidthEn);
            tiles[i].setHeight(tileHeight1);
            tiles[i].setColor(pastelColors[4]);
            tiles[i].setStyle(assets.tileStyle(game.isLargeScreen()));
        }
        letters.add(word);
        tiles[word.length()].setWidth(game.isLargeScreen() ? 140f : 110f);
        tiles[word.length()].setHeight(tileHeight1);
        tiles[word.length()].setColor(pastelColors[0]);
        tiles[word.length()].setStyle(assets.tileStyle(game.isLargeScreen()));
        // Splitting on '#' and dropping index 0 leaves only the example words; get(0) and get(1)
        // then require at least two of them.
        syllableParts.addAll(activeSyllables[indexOfSyllable(word)].split("#"));
        syllableParts.removeIndex(0);
        codaParts = syllableParts.get(0).split("\\^");
        suffixParts = syllableParts.get(1).split("\\^");
        // Tile width grows with syllable length: 45 px for one letter, 65 for two, 75 for three
        // and 85 for longer ones, each 10 px wider on large screens, at a height of 46 px (66 on
        // large screens).
        for (int i = 0; i < codaParts.length; i++) {
            letters.add(codaParts[i]);
            if (codaParts[i].length() < 2) {
                tiles[word.length() + i + 1].setWidth(game.isLargeScreen() ? 55f : 45f);
            } else if (codaParts[i].length() == 2) {
                tiles[word.length() + i + 1].setWidth(game.isLargeScreen() ? 75f : 65f);
            } else if (codaParts[i].length() == 3) {
                tiles[word.length() + i + 1].setWidth(game.isLargeScreen() ? 85f : 75f);
            } else {
                tiles[word.length() + i + 1].setWidth(game.isLargeScreen() ? 95f : 85f);
            }
            tiles[word.length() + i + 1].setHeight(game.isLargeScreen() ? 66f : 46f);
            if (tiles[word.length() + i + 1].getText().toString().equalsIgnoreCase(word)) {
                tiles[word.length() + i + 1].setColor(pastelColors[0]);
            } else {
                tiles[word.length() + i + 1].setColor(pastelColors[4]);
            }
            tiles[word.length() + i + 1].setStyle(assets.smallTileStyle(game.isLargeScreen()));
            // This later check against the syllable just added decides the final tint, so an
            // example syllable equal to the selected syllable gets pastelColors[0].
            if (letters.peek().equalsIgnoreCase(word)) {
                tiles[word.length() + i + 1].setColor(pastelColors[0]);
            } else {
                tiles[word.length() + i + 1].setColor(pastelColors[4]);
            }
        }
        for (int i = 0; i < suffixParts.length; i++) {
            letters.add(suffixParts[i]);
            if (suffixParts[i].length() < 2) {
                tiles[word.length() + i + 1 + codaParts.length].setWidth(game.isLargeScreen() ? 55f : 45f);
            } else if (suffixParts[i].length() == 2) {
                tiles[word.length() + i + 1 + codaParts.length].setWidth(game.isLargeScreen() ? 75f : 65f);
            } else if (suffixParts[i].length() == 3) {
                tiles[word.length() + i + 1 + codaParts.length].setWidth(game.isLargeScreen() ? 85f : 75f);
            } else {
                tiles[word.length() + i + 1 + codaParts.length].setWidth(game.isLargeScreen() ? 95f : 85f);
            }
            tiles[word.length() + i + 1 + codaParts.length].setHeight(game.isLargeScreen() ? 66f : 46f);
            tiles[word.length() + i + 1 + codaParts.length].setStyle(assets.smallTileStyle(game.isLargeScreen()));
            if (letters.peek().equalsIgnoreCase(word)) {
                tiles[word.length() + i + 1 + codaParts.length].setColor(pastelColors[0]);
            } else {
                tiles[word.length() + i + 1 + codaParts.length].setColor(pastelColors[4]);
            }
        }
        // Loads the sounds for the new tiles and blocks until they are ready, because loadWord
        // fetches them from the manager right after this returns.
        game.assets.loadSyllables(letters);
        game.assets.manager.finishLoading();
        return true;
    }

    /**
     * With integer arithmetic, (200 - 10 - 6) / 3 gives 61. show later overwrites tileWidth with
     * 70 before the syllable buttons are built.
     */
    private int computeTileSize() {
        tileWidth = 60;
        tileAreaHeight = (int) (stage.getHeight() - 100f);
        panelWidth = 200;
        tileWidth = (panelWidth - 10 - 6) / 3;
        return tileWidth;
    }

    /**
     * Only playback locks the case and speed buttons; the play button's style shows locked, resume
     * or play for the three modes.
     */
    private void updateModeButtons() {
        if (mode == modePlaying) {
            capButton.setDisabled(true);
            speedButton.setDisabled(true);
            playButton.setStyle(assets.playLockedStyle());
        } else if (mode == modePaused) {
            capButton.setDisabled(false);
            speedButton.setDisabled(false);
            playButton.setStyle(assets.resumeStyle());
        } else {
            capButton.setDisabled(false);
            speedButton.setDisabled(false);
            playButton.setStyle(assets.playStyle());
        }
    }

    /**
     * Rewrites only the first letters.size tiles and always returns true; the case button's style
     * follows the new flag.
     */
    private boolean applyCaseToTiles() {
        if (uppercase) capButton.setStyle(assets.uppercaseStyle());
        else capButton.setStyle(assets.lowercaseStyle());
        for (int i = 0; i < letters.size; i++) {
            if (uppercase) {
                displayedText = tiles[i].getText().toString().toUpperCase();
                tiles[i].setText(displayedText);
            } else {
                displayedText = tiles[i].getText().toString().toLowerCase();
                tiles[i].setText(displayedText);
            }
        }
        return true;
    }

    private void togglePhonicsMode() {
        if (phonicsMode) {
            phonicsMode = false;
            phonicsButton.setStyle(assets.phonicsStyle(0));
        } else {
            phonicsMode = true;
            phonicsButton.setStyle(assets.phonicsStyle(1));
        }
    }

    /**
     * Moving between the two constants keeps the equality tests in flashSettingLabel,
     * finishSession and the talk animation valid; speed style 2 marks fast and style 1 marks
     * normal.
     */
    private void toggleSpeed() {
        if (currentSpeed == normalSpeed) {
            currentSpeed = fastSpeed;
            speedButton.setStyle(assets.speedStyle(2));
        } else {
            currentSpeed = normalSpeed;
            speedButton.setStyle(assets.speedStyle(1));
        }
    }

    /**
     * Rebuilds each tile's curve between the mascot and its place on screen:
     * outward while the tiles grow in, inward while they shrink away.
     */
    private void updateTilePaths() {
        // The anchor sits at 61 % of the mascot's width and 35.5 % of its height, the same point
        // where show places the new tiles and the star effect.
        anchorPoint.set(mascot.getX() + mascot.getWidth() * 0.61f, mascot.getY() + mascot.getHeight() * 0.355f);
        // With phaseToggle false the tiles fly home. Each curve starts at the tile's slot, bends
        // through a control point 50 px right of the anchor and 100 px above the first tile's
        // slot, and ends at the anchor. Every curve shares the anchorPoint vector itself.
        if (!phaseToggle) {
            for (int i = 0; i < letters.size; i++) {
                tiles[i].setOrigin(Align.center);
                if (i == 0) {
                    tilePath0.get(0).set(tileX[0], tileY[0]);
                    tilePath0.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath0.get(0), tilePath0.get(1), anchorPoint});
                }
                if (i == 1) {
                    tilePath1.get(0).set(tileX[1], tileY[1]);
                    tilePath1.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath1.get(0), tilePath1.get(1), anchorPoint});
                }
                if (i == 2) {
                    tilePath2.get(0).set(tileX[2], tileY[2]);
                    tilePath2.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath2.get(0), tilePath2.get(1), anchorPoint});
                }
                if (i == 3) {
                    tilePath3.get(0).set(tileX[3], tileY[3]);
                    tilePath3.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath3.get(0), tilePath3.get(1), anchorPoint});
                }
                if (i == 4) {
                    tilePath4.get(0).set(tileX[4], tileY[4]);
                    tilePath4.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath4.get(0), tilePath4.get(1), anchorPoint});
                }
                if (i == 5) {
                    tilePath5.get(0).set(tileX[5], tileY[5]);
                    tilePath5.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath5.get(0), tilePath5.get(1), anchorPoint});
                }
                if (i == 6) {
                    tilePath6.get(0).set(tileX[6], tileY[6]);
                    tilePath6.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath6.get(0), tilePath6.get(1), anchorPoint});
                }
                if (i == 7) {
                    tilePath7.get(0).set(tileX[7], tileY[7]);
                    tilePath7.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath7.get(0), tilePath7.get(1), anchorPoint});
                }
                if (i == 8) {
                    tilePath8.get(0).set(tileX[8], tileY[8]);
                    tilePath8.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath8.get(0), tilePath8.get(1), anchorPoint});
                }
                if (i == 9) {
                    tilePath9.get(0).set(tileX[9], tileY[9]);
                    tilePath9.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath9.get(0), tilePath9.get(1), anchorPoint});
                }
                if (i == 10) {
                    tilePath10.get(0).set(tileX[10], tileY[10]);
                    tilePath10.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath10.get(0), tilePath10.get(1), anchorPoint});
                }
                if (i == 11) {
                    tilePath11.get(0).set(tileX[11], tileY[11]);
                    tilePath11.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath11.get(0), tilePath11.get(1), anchorPoint});
                }
                if (i == 12) {
                    tilePath12.get(0).set(tileX[12], tileY[12]);
                    tilePath12.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath12.get(0), tilePath12.get(1), anchorPoint});
                }
                if (i == 13) {
                    tilePath13.get(0).set(tileX[13], tileY[13]);
                    tilePath13.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath13.get(0), tilePath12.get(1), anchorPoint});
                }
                if (i == 14) {
                    tilePath14.get(0).set(tileX[14], tileY[14]);
                    tilePath14.get(1).set(anchorPoint.x + 50f, tilePath0.get(0).y + 100f);
                    tileCurves.get(i).set(new Vector2[]{tilePath13.get(0), tilePath12.get(1), anchorPoint});
                }
            }
        } else {
            // On the way out, each curve starts at the anchor, bends through a control point 30 px
            // left of the slot and 40 px below the anchor, and ends on the slot. Only the first
            // letters.size curves are rebuilt.
            for (int i = 0; i < letters.size; i++) {
                tiles[i].setOrigin(Align.center);
                if (i == 0) {
                    tilePath0.get(1).set(tileX[0], tileY[0]);
                    tilePath0.get(0).set(tilePath0.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath0.get(0), tilePath0.get(1)});
                }
                if (i == 1) {
                    tilePath1.get(1).set(tileX[1], tileY[1]);
                    tilePath1.get(0).set(tilePath1.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath1.get(0), tilePath1.get(1)});
                }
                if (i == 2) {
                    tilePath2.get(1).set(tileX[2], tileY[2]);
                    tilePath2.get(0).set(tilePath2.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath2.get(0), tilePath2.get(1)});
                }
                if (i == 3) {
                    tilePath3.get(1).set(tileX[3], tileY[3]);
                    tilePath3.get(0).set(tilePath3.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath3.get(0), tilePath3.get(1)});
                }
                if (i == 4) {
                    tilePath4.get(1).set(tileX[4], tileY[4]);
                    tilePath4.get(0).set(tilePath4.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath4.get(0), tilePath4.get(1)});
                }
                if (i == 5) {
                    tilePath5.get(1).set(tileX[5], tileY[5]);
                    tilePath5.get(0).set(tilePath5.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath5.get(0), tilePath5.get(1)});
                }
                if (i == 6) {
                    tilePath6.get(1).set(tileX[6], tileY[6]);
                    tilePath6.get(0).set(tilePath6.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath6.get(0), tilePath6.get(1)});
                }
                if (i == 7) {
                    tilePath7.get(1).set(tileX[7], tileY[7]);
                    tilePath7.get(0).set(tilePath7.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath7.get(0), tilePath7.get(1)});
                }
                if (i == 8) {
                    tilePath8.get(1).set(tileX[8], tileY[8]);
                    tilePath8.get(0).set(tilePath8.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath8.get(0), tilePath8.get(1)});
                }
                if (i == 9) {
                    tilePath9.get(1).set(tileX[9], tileY[9]);
                    tilePath9.get(0).set(tilePath9.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath9.get(0), tilePath9.get(1)});
                }
                if (i == 10) {
                    tilePath10.get(1).set(tileX[10], tileY[10]);
                    tilePath10.get(0).set(tilePath10.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath10.get(0), tilePath10.get(1)});
                }
                if (i == 11) {
                    tilePath11.get(1).set(tileX[11], tileY[11]);
                    tilePath11.get(0).set(tilePath11.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath11.get(0), tilePath11.get(1)});
                }
                if (i == 12) {
                    tilePath12.get(1).set(tileX[12], tileY[12]);
                    tilePath12.get(0).set(tilePath12.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath12.get(0), tilePath12.get(1)});
                }
                if (i == 13) {
                    tilePath13.get(1).set(tileX[13], tileY[13]);
                    tilePath13.get(0).set(tilePath13.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath13.get(0), tilePath13.get(1)});
                }
                if (i == 14) {
                    tilePath14.get(1).set(tileX[14], tileY[14]);
                    tilePath14.get(0).set(tilePath14.get(1).x - 30f, anchorPoint.y - 40f);
                    tileCurves.get(i).set(new Vector2[]{anchorPoint, tilePath14.get(0), tilePath14.get(1)});
                }
            }
        }
    }

    /**
     * Maps group index 0 to 3 onto its array. Any other value leaves activeSyllables null, and
     * buildSyllableButtons relies on an array being set.
     */
    private void selectSyllableGroup(int group) {
        activeSyllables = null;
        if (group == 1) {
            activeSyllables = syllableGroups1;
        } else if (group == 2) {
            activeSyllables = syllableGroups2;
        } else if (group == 3) {
            activeSyllables = syllableGroups3;
        } else if (group == 0) {
            activeSyllables = syllableGroups0;
        }
    }

    /**
     * Used when playback starts. highlightCurrentGroup re-enables every button and resets its tint
     * when playback finishes or is restarted.
     */
    private boolean setButtonsDisabled(boolean disabled) {
        for (int i = 0; i < syllableButtons.length; i++) {
            syllableButtons[i].setDisabled(disabled);
            if (disabled) {
                syllableButtons[i].setColor(ColorUtil.fromHex("aef5fc", 1f));
            } else {
                syllableButtons[i].setColor(ColorUtil.fromHex("59ecfb", 1f));
            }
        }
        return true;
    }

    /**
     * Colors the syllable buttons (locked ones pink) and disables the one
     * matching {@code name}.
     */
    private boolean highlightCurrentGroup(String name) {
        // Owning the product raises the limit to the button count. The test is index <= limit, so
        // the default 9 leaves buttons 0 to 9 free, ten of the 36 in group 0. The button named
        // like the current syllable is disabled and turned white so it cannot be picked again.
        if (purchases.getPurchases().isPurchased(game.getProductId())) {
            freeLetterLimit = syllableButtons.length;
        }
        for (int i = 0; i < syllableButtons.length; i++) {
            syllableButtons[i].setDisabled(false);
            if (i <= freeLetterLimit) {
                syllableButtons[i].setColor(ColorUtil.fromHex("59ecfb", 1f));
            } else {
                syllableButtons[i].setColor(ColorUtil.fromHex("fe95cc", 1f));
            }
            if (syllableButtons[i].getName().equalsIgnoreCase(name)) {
                syllableButtons[i].setDisabled(true);
                syllableButtons[i].setColor(Color.WHITE);
            }
        }
        return true;
    }

    private boolean fadeOutTiles(int index) {
        // Dims all 15 tiles to half alpha in five groups of three, with later groups fading more
        // slowly: 0.4 s for tiles 0 to 2 up to 0.9 s for tiles 12 to 14.
        for (int i = 0; i < 5; i++) {
            tiles[(i * 3) + 0].addAction(Actions.alpha(0.5f, i / 8f + 0.4f, Interpolation.exp5In));
            tiles[(i * 3) + 1].addAction(Actions.alpha(0.5f, i / 8f + 0.4f, Interpolation.exp5In));
            tiles[(i * 3) + 2].addAction(Actions.alpha(0.5f, i / 8f + 0.4f, Interpolation.exp5In));
        }
        return true;
    }

    private boolean fadeInTiles(int index) {
        // Returns the word's tiles to full size and opacity. The tint is reset instantly, while
        // the fade gets 1/8 s longer per tile, so tile 0 takes 0.4 s and tile 11 about 1.8 s.
        for (int i = 0; i < letters.size; i++) {
            if (tiles[i].getText().toString().equalsIgnoreCase(currentWord)) {
                tiles[i].setColor(pastelColors[0]);
            } else {
                tiles[i].setColor(pastelColors[4]);
            }
            tiles[i].addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.exp5In),
                    Actions.alpha(1f, i / 8f + 0.4f, Interpolation.exp5In)));
        }
        return true;
    }

    /**
     * Called after a new syllable is picked, while phaseToggle is still false from the end of the
     * outward flight. Setting starPlaying therefore flies the current tiles back along the inward
     * curves, and update loads the new word when they arrive.
     */
    private void startStarEffect() {
        starEmitter.getEffect().start();
        mascot.setAnimation(MascotActor.STATE_THROW, 1);
        mascot.setFrame(0);
        if (starPlaying) return;
        starPlaying = true;
    }

    /**
     * Computes the final positions of the tiles: letters and syllable on the
     * top row, then one row per example word.
     */
    private void computeTileLayout() {
        // Slots are tile centres. The top row starts at half the first tile's width and steps by
        // the previous tile's full width plus 5 px, or plus 40 px before the syllable tile. For
        // meng on a small screen, with letters 50 px wide and the syllable 110 px, the centres are
        // 25, 80, 135, 190 and 280.
        for (int i = 0; i < currentWord.length() + 1; i++) {
            if (i == 0) {
                tileX[i] = tiles[i].getWidth() / 2f + 0;
            } else if (i == currentWord.length()) {
                tileX[i] = tileX[i - 1] + tiles[i - 1].getWidth() + (tileGap * 8);
            } else {
                tileX[i] = tileX[i - 1] + tiles[i - 1].getWidth() + tileGap;
            }
            tileY[i] = rowY;
        }

        // The lower rows space their centres by half of each neighbour's width plus 5 px. The
        // second row sits one top-tile height plus 50 px below the top row, and the third row one
        // height plus 10 px below the second; with rowY at 375 and 54 px tiles, the rows are at
        // 375, 271 and 207.
        for (int i = currentWord.length() + 1; i < currentWord.length() + 1 + codaParts.length; i++) {
            if (i == currentWord.length() + 1) {
                tileX[i] = tiles[i].getWidth() / 2f + 0;
            } else {
                tileX[i] = tileX[i - 1] + tiles[i - 1].getWidth() / 2f + tiles[i].getWidth() / 2f + tileGap;
            }
            tileY[i] = tileY[0] - tiles[0].getHeight() - (rowGap * 5);
        }

        for (int i = currentWord.length() + 1 + codaParts.length; i < currentWord.length() + 1 + codaParts.length + suffixParts.length; i++) {
            if (i == currentWord.length() + 1 + codaParts.length) {
                tileX[i] = tiles[i].getWidth() / 2f + 0;
            } else {
                tileX[i] = tileX[i - 1] + tiles[i - 1].getWidth() / 2f + tiles[i].getWidth() / 2f + tileGap;
            }
            tileY[i] = tileY[currentWord.length() + 1] - tiles[0].getHeight() - rowGap;
        }

        // Finally every slot, used or not, is shifted right past the mascot: by its right edge
        // plus 20 px (60 px on large screens) for screen class 4 or below, and plus 100 px for
        // higher classes.
        for (int i = 0; i < 15; i++) {
            if (game.getScreenClass() <= 4) {
                tileX[i] += mascot.getX() + mascot.getWidth() + (game.isLargeScreen() ? 60 : 20);
            } else {
                tileX[i] += mascot.getX() + mascot.getWidth() + 100f;
            }
        }
    }

    /**
     * Sets up the tiles of the current word, their listeners and sounds.
     *
     * @param wordName name remembered as the loaded word
     * @return {@code true} always
     */
    private boolean loadWord(String wordName) {
        // The tiles are built from the currentWord field, and wordName is stored in loadedWord at
        // the end. Each tile's listeners are replaced, so a tile carries exactly one
        // SyllableTileListener whichever word it shows.
        setupWord(currentWord);
        tileCounter = 0;
        rowCounter = 0;
        for (int i = 0; i < letters.size; i++) {
            tiles[i].clearListeners();
            tiles[i].setName(String.valueOf(i));
            tiles[i].addListener(new SyllableTileListener(i));
            // One-letter tiles get both a letter sound from the abc folder and a phonics sound;
            // longer tiles get a syllable sound from the sukukata folder. Every get assumes
            // setupWord has finished loading these assets.
            if (letters.get(i).length() < 2) {
                tiles[i].setText(GameContext.textUtil.displayText(letters.get(i)));
                letterSounds[i] = game.assets.manager.get(game.getSoundFolder() + "/abc/"
                        + letters.get(i).toLowerCase()
                        + game.getSoundExtension(), Sound.class);
                phonicsSounds[i] = game.assets.manager.get(game.getSoundFolder() + "/phonics/"
                        + letters.get(i).toLowerCase()
                        + game.getSoundExtension(), Sound.class);
            } else {
                tiles[i].setText(GameContext.textUtil.displayText(letters.get(i)));
                letterSounds[i] = game.assets.manager.get(game.getSoundFolder() + "/sukukata/"
                        + letters.get(i).toLowerCase()
                        + game.getSoundExtension(), Sound.class);
            }

            // Each tile starts at scale 0 and only becomes visible as update flies it out.
            if (uppercase) {
                displayedText = tiles[i].getText().toString().toUpperCase();
                tiles[i].setText(displayedText);
                tiles[i].setScale(0);
            } else {
                displayedText = tiles[i].getText().toString().toLowerCase();
                tiles[i].setText(displayedText);
                tiles[i].setScale(0);
            }

            tileCounter++;
            if (tileCounter == 3) {
                tileCounter = 0;
                rowCounter++;
            }
        }

        // Layout runs last because it reads the sizes that setupWord just gave the tiles.
        computeTileLayout();
        loadedWord = wordName;
        statusPrefix = game.getStatusPrefix();
        return true;
    }

    @Override
    public void show() {
        // Blocks until the UI, sound and letter assets are loaded, because everything below
        // fetches them synchronously from the manager.
        game.assets.loadUi();
        game.assets.loadSounds();
        game.assets.loadLetters();
        game.assets.manager.finishLoading();

        // The session limit depends on the launch count. update measures it from sessionStart,
        // which is set further down once the settings have been read.
        sessionLimit = GameContext.textUtil.sessionLimit(Integer.parseInt(game.settings.getLaunchCount()));
        tipState = Integer.parseInt(game.settings.getTipFlag());
        storedScore = game.getScore();
        storedCoins = game.getCoins();

        starEffect = new ParticleEffect();
        starEffect.load(Gdx.files.internal("starlearning.pe"), Gdx.files.internal(""));
        starEmitter = new ParticleActor(starEffect, 100, 100);
        starEmitter.setOffset(0, 0);

        donutEffect = new ParticleEffect();
        donutEffect.load(Gdx.files.internal("starlearningdonut.pe"), Gdx.files.internal(""));
        donutEmitter = new ParticleActor(donutEffect, 100, 100);
        donutEmitter.setOffset(0, 0);

        if (game.isLargeScreen()) {
            tileWidthEn = 68f;
            tileHeight1 = 64f;
        }

        renderer = new ImmediateModeRenderer20(false, false, 0);
        // Per-tile state is sized by tileCount: each tile gets an empty curve, two scratch vectors
        // and a flight progress of 0.
        wordTimes = new float[tileCount];
        wordDelays = new float[tileCount];
        for (int i = 0; i < tileCount; i++) {
            tileCurves.add(new Bezier<Vector2>());
            tileStartPoints.add(new Vector2());
            tileEndPoints.add(new Vector2());
            System.out.println("totalActiveWords: " + i);
            wordDelays[i] = 0f;
        }

        resetWordTimers();

        // Two points per tile path, the control point and the slot, filled later by
        // updateTilePaths.
        for (int i = 0; i < 2; i++) {
            tilePath0.add(new Vector2());
            tilePath1.add(new Vector2());
            tilePath2.add(new Vector2());
            tilePath3.add(new Vector2());
            tilePath4.add(new Vector2());
            tilePath5.add(new Vector2());
            tilePath6.add(new Vector2());
            tilePath7.add(new Vector2());
            tilePath8.add(new Vector2());
            tilePath9.add(new Vector2());
            tilePath10.add(new Vector2());
            tilePath11.add(new Vector2());
            tilePath12.add(new Vector2());
            tilePath13.add(new Vector2());
            tilePath14.add(new Vector2());
        }
        float sw = game.getWorldWidth();
        float sh = game.getWorldHeight();
        // A StretchViewport keeps the world size fixed and stretches it to the window, so every
        // pixel constant in this class is in world units.
        com.badlogic.gdx.utils.viewport.StretchViewport viewport = new com.badlogic.gdx.utils.viewport.StretchViewport(sw, sh);
        stage = new Stage(viewport);

        gameLayer = new BackgroundLayer();

        statusPrefix = game.getStatusPrefix();

        goalCount = game.getGoalCount();
        // Progress is read from fields 5 and 6 of the '#'-separated score string and clamped to
        // the goal, so a bar's fill never exceeds its background.
        String[] stringScores = game.getData().getScores().split("#");
        leftProgress = Integer.parseInt(stringScores[5]);
        rightProgress = Integer.parseInt(stringScores[6]);
        if (leftProgress > game.getGoalCount()) leftProgress = game.getGoalCount();
        if (rightProgress > game.getGoalCount()) rightProgress = game.getGoalCount();

        stageHeight = stage.getHeight();
        stageWidth = stage.getWidth();

        // Any status flag other than "0" turns on the status label, which update then refreshes
        // every frame.
        if (game.settings.getStatusFlag().equalsIgnoreCase("0")) {
            hintsEnabled = false;
        } else {
            hintsEnabled = true;
        }

        syncPremiumState();
        sessionStart = TimeUtils.nanoTime();

        assets = new Skin2(game);
        clickSound = game.assets.manager.get(AssetKeys.CLICK, Sound.class);
        tapSound = game.assets.manager.get(AssetKeys.TAP, Sound.class);
        completeSound = game.assets.manager.get(AssetKeys.COMPLETE, Sound.class);
        rewardSound = game.assets.manager.get(AssetKeys.REWARD, Sound.class);
        bonusSound = game.assets.manager.get(AssetKeys.BONUS, Sound.class);
        clickCluckSound = game.assets.manager.get(
                game.getSoundFolder() + "/clickCluck" + game.getSoundExtension(), Sound.class);

        // The left and right progress frames sit side by side near the top-left corner, 5 px
        // apart, each above a reward button that stays disabled until its bar is full.
        leftFrame = new Image(assets.progressFrame());
        leftFrame.setPosition(10f, stageHeight - leftFrame.getHeight() - 16f);

        rightFrame = new Image(assets.progressFrame());
        rightFrame.setPosition(leftFrame.getX() + leftFrame.getWidth() + 5f, stageHeight - rightFrame.getHeight() - 16f);

        leftRewardButton = new ImageButton(assets.leftRewardStyle());
        leftRewardButton.setPosition(leftFrame.getX() + leftFrame.getWidth() / 2f - leftRewardButton.getWidth() / 2f, leftFrame.getY() + 12f);
        leftRewardButton.setScale(0.7f);
        leftRewardButton.setTransform(true);
        leftRewardButton.setOrigin(Align.center);
        leftRewardButton.setDisabled(true);
        // A bar that is already full when the screen opens enables its reward button straight
        // away.
        if (leftProgress >= goalCount) leftRewardButton.setDisabled(false);

        rightRewardButton = new ImageButton(assets.rightRewardStyle());
        rightRewardButton.setPosition(rightFrame.getX() + rightFrame.getWidth() / 2f - rightRewardButton.getWidth() / 2f, rightFrame.getY() + 12f);
        rightRewardButton.setScale(0.7f);
        rightRewardButton.setTransform(true);
        rightRewardButton.setOrigin(Align.center);
        rightRewardButton.setDisabled(true);
        if (rightProgress >= goalCount) rightRewardButton.setDisabled(false);

        // The reward star starts hidden at scale 0 over the left reward button; pulseRewardButton
        // moves and spins it.
        rewardStar = new Image(assets.rewardStarRegion());
        rewardStar.setPosition(leftRewardButton.getX(), leftRewardButton.getY());
        rewardStar.setScale(0f);
        rewardStar.setOrigin(Align.center);

        leftCountLabel = new Label(String.valueOf(leftProgress) + "/" + goalCount, assets.countLabelStyle());
        leftCountLabel.setPosition(
                leftFrame.getX() + leftFrame.getWidth() / 2f - leftCountLabel.getWidth() / 2f,
                leftFrame.getY() - 15f);

        rightCountLabel = new Label(String.valueOf(rightProgress) + "/" + goalCount, assets.countLabelStyle());
        rightCountLabel.setPosition(
                rightFrame.getX() + rightFrame.getWidth() / 2f - rightCountLabel.getWidth() / 2f,
                rightFrame.getY() - rightCountLabel.getHeight());
        rightCountLabel.setPosition(
                rightFrame.getX() + rightFrame.getWidth() / 2f - rightCountLabel.getWidth() / 2f,
                rightFrame.getY() - 15f);

        leftBarBg = new Image(assets.barBackground());
        leftBarBg.setSize(leftFrame.getWidth() * 0.6f, 12f);
        leftBarBg.setPosition(
                leftFrame.getX() + leftFrame.getWidth() / 2f - leftBarBg.getWidth() / 2f,
                leftFrame.getY() + 10f);

        leftBarFill = new Image(assets.barFill());
        leftBarFill.setColor(Color.RED);
        leftBarFill.setSize(
                (leftBarBg.getWidth() - 2f) * ((float) leftProgress / goalCount),
                leftBarBg.getHeight() - 2f);
        leftBarFill.setPosition(leftBarBg.getX() + 1f, leftBarBg.getY() + 1f);

        rightBarBg = new Image(assets.barBackground());
        rightBarBg.setSize(rightFrame.getWidth() * 0.6f, 12f);
        rightBarBg.setPosition(
                rightFrame.getX() + rightFrame.getWidth() / 2f - rightBarBg.getWidth() / 2f,
                rightFrame.getY() + 10f);

        rightBarFill = new Image(assets.barFill());
        rightBarFill.setColor(Color.RED);
        rightBarFill.setSize(
                (rightBarBg.getWidth() - 2f) * ((float) rightProgress / goalCount),
                rightBarBg.getHeight() - 2f);
        rightBarFill.setPosition(rightBarBg.getX() + 1f, rightBarBg.getY() + 1f);

        // "+1", "+2" and "+3" sparkles, hidden until points are scored
        sparkle1 = new Image(assets.plusOneRegion());
        sparkle1.setOrigin(Align.center);
        sparkle1.setPosition(
                leftRewardButton.getX() + leftRewardButton.getWidth() / 2f - sparkle1.getWidth() / 2f,
                leftRewardButton.getY() + leftRewardButton.getHeight() - sparkle1.getHeight() / 2f);
        sparkle1.setScale(0f);

        sparkle2 = new Image(assets.plusTwoRegion());
        sparkle2.setOrigin(Align.center);
        sparkle2.setPosition(
                leftRewardButton.getX() + leftRewardButton.getWidth() / 2f - sparkle2.getWidth() / 2f,
                leftRewardButton.getY() + leftRewardButton.getHeight() - sparkle2.getHeight() / 2f);
        sparkle2.setScale(0f);

        sparkle3 = new Image(assets.plusThreeRegion());
        sparkle3.setOrigin(Align.center);
        sparkle3.setPosition(
                leftRewardButton.getX() + leftRewardButton.getWidth() / 2f - sparkle3.getWidth() / 2f,
                leftRewardButton.getY() + leftRewardButton.getHeight() - sparkle3.getHeight() / 2f);
        sparkle3.setScale(0f);

        // Settings slot 3 is split on '#'; the indexes read below match the order finishSession
        // writes.
        String settings = game.getData().getSettings(3);
        String[] parts = settings.split("#");

        if (parts[0].equalsIgnoreCase("0")) {
            currentSpeed = normalSpeed;
        } else {
            currentSpeed = fastSpeed;
        }

        if (parts[1].equalsIgnoreCase("0")) {
            uppercase = false;
        } else {
            uppercase = true;
        }

        if (parts[4].equalsIgnoreCase("0")) {
            phonicsMode = false;
        } else {
            phonicsMode = true;
        }

        // Without the purchase, the group always resets to 0.
        savedIndex = Integer.parseInt(parts[7]);
        if (!purchases.getPurchases().isPurchased(game.getProductId())) {
            savedIndex = 0;
        }

        // rowY, the height of the top tile row, is the same whether or not the product is owned:
        // 212 px below the top on large screens and 105 px below it otherwise.
        if (purchases.getPurchases().isPurchased(game.getProductId())) {
            if (game.isLargeScreen()) {
                rowY = stage.getHeight() - 212f;
            } else {
                rowY = stage.getHeight() - 105f;
            }
        } else {
            if (game.isLargeScreen()) {
                rowY = stage.getHeight() - 212f;
            } else {
                rowY = stage.getHeight() - 105f;
            }
        }
        sideWidth = stage.getWidth() - 250f;
        regionProvider = new AnimationFrames(game);

        mascot = new MascotActor(regionProvider.mascotFrames());
        mascot.setScale(1.1f);
        mascot.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                super.touchUp(e, x, y, pointer, button);
            }
        });

        restartButton = new ImageButton(assets.restartStyle());
        playButton = new ImageButton(assets.playStyle());

        buttonRow = new HorizontalGroup();
        buttonRow.addActor(restartButton);
        buttonRow.addActor(playButton);

        // Restart cancels playback by clearing every tile's actions, which hold the whole
        // playTileSequence chain, and by stopping every tile sound. The delayed fadeInTiles is
        // queued on tiles[0] after that clear, so it survives.
        restartButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked || closing) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                clickSound.play();
                gameLayer.setActive(false);
                for (int i = 0; i < tiles.length; i++) {
                    tiles[i].clearActions();
                }
                for (int i = 0; i < letterSounds.length; i++) {
                    if (letterSounds[i] != null) {
                        letterSounds[i].stop();
                    }
                }
                for (int i = 0; i < phonicsSounds.length; i++) {
                    if (phonicsSounds[i] != null) {
                        phonicsSounds[i].stop();
                    }
                }

                tiles[0].addAction(Actions.sequence(Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fadeInTiles(0);
                            }
                        })));

                highlightCurrentGroup(currentWord);
                playButton.setDisabled(false);
                mode = modeIdle;
                mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                setPausedLabelBlink(false);
                currentTile = 0;
                pendingMode = 2;
                updateModeButtons();
                checkButton.setDisabled(false);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The play button has three outcomes. During playback it pauses. When paused it resumes
        // and restarts the talk animation. When idle it dims every tile, locks the syllable and
        // check buttons, and starts a new playback from tile 0.
        playButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked || closing) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                clickSound.play();

                if (mode == modePlaying) {
                    enterPauseMode();
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

                if (mode == modePaused) {
                    gameLayer.setActive(false);
                    mode = modePlaying;
                    setPausedLabelBlink(false);
                    mascot.setAnimation(MascotActor.STATE_TALK, currentSpeed == normalSpeed ? 0 : 1);
                    updateModeButtons();
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

                mode = modePlaying;
                setPausedLabelBlink(false);
                mascot.setAnimation(MascotActor.STATE_TALK, currentSpeed == normalSpeed ? 0 : 1);
                setButtonsDisabled(true);
                currentTile = 0;
                updateModeButtons();

                if (fadeOutTiles(currentTile)) {
                    currentTile = 0;
                    // Clearing the mascot's actions drops a still-pending end step from an earlier
                    // playback before the new chain begins.
                    mascot.clearActions();
                    checkButton.setDisabled(true);
                    playTileSequence(currentTile);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The case and speed buttons start rotated -90 degrees at 0.95 scale, stacked under the
        // menu button, which is the folded state that toggleMenu expects.
        if (uppercase) {
            capButton = new ImageButton(assets.uppercaseStyle());
        } else {
            capButton = new ImageButton(assets.lowercaseStyle());
        }
        capButton.setTransform(true);
        capButton.setOrigin(Align.center);
        capButton.rotateBy(-90f);
        capButton.setScale(0.95f);
        capButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (mode == modePlaying || inputLocked || closing) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                clickSound.play();

                if (uppercase) {
                    uppercase = false;
                } else {
                    uppercase = true;
                }
                if (applyCaseToTiles()) {
                    updateModeButtons();
                }
                flashSettingLabel(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        if (currentSpeed == normalSpeed) {
            speedButton = new ImageButton(assets.speedStyle(1));
        } else {
            speedButton = new ImageButton(assets.speedStyle(2));
        }
        speedButton.setTransform(true);
        speedButton.setOrigin(Align.center);
        speedButton.rotateBy(-90f);
        speedButton.setScale(0.95f);
        speedButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Refused only during playback. A change made while paused applies from the next
                // tile, because each tile's delays are read when its action chain is built.
                if (mode == modePlaying || inputLocked || closing) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                toggleSpeed();
                flashSettingLabel(0);
                clickSound.play();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        menuButton = new ImageButton(assets.menuStyle());
        menuButton.setTransform(true);
        menuButton.setOrigin(Align.center);
        menuButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The explicit isDisabled check blocks a second toggle while toggleMenu's
                // animation is still running; toggleMenu re-enables the button once the speed
                // button stops moving.
                if (menuButton.isDisabled() || inputLocked || closing) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                menuButton.setDisabled(true);
                clickSound.play();
                toggleMenu();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // All three menu buttons start at the same bottom-right spot, and toggleMenu fans the
        // other two out to the left of the menu button.
        menuButton.setPosition(stage.getWidth() - menuButton.getWidth() - 30f, 20f);
        capButton.setPosition(stage.getWidth() - capButton.getWidth() - 30f, 20f);
        speedButton.setPosition(stage.getWidth() - speedButton.getWidth() - 30f, 20f);

        cloud = new AnimatedImage(assets.cloudRegion(), 1f);
        cloud.setScale(4f);
        cloud.setPosition(stageWidth, 96f);

        topBar = new Image(assets.topBarPatch());
        topBar.setSize(stage.getWidth(), topBar.getHeight());
        topBar.setPosition(0f, 0f);

        ground = new ScrollingGround(assets.groundRegion(), 1f);
        ground.setSize(stageWidth, ground.getHeight());
        ground.setPosition(0f, topBar.getY() + topBar.getHeight());

        middleBackground = new Image(assets.middleRegion());
        middleBackground.setSize(stage.getWidth(), middleBackground.getHeight());
        middleBackground.setPosition(0f, ground.getY() + ground.getHeight());

        bottomBackground = new Image(assets.backgroundRegion());
        bottomBackground.setSize(stage.getWidth(), stage.getHeight() - topBar.getHeight() - ground.getHeight());
        bottomBackground.setPosition(0f, ground.getY() + ground.getHeight());
        buttonRow.setPosition(stage.getWidth() / 2f - (restartButton.getWidth() + playButton.getWidth()) / 2f, 50f);

        cursor = new Image(assets.cursorRegion());

        // Set before buildSyllableButtons, which replaces it with the first syllable of the
        // restored group.
        currentWord = "meng";

        letterSounds = new Sound[15];
        phonicsSounds = new Sound[15];

        // Returns false for every key, so it handles no key events.
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }
        };

        inputMultiplexer = new InputMultiplexer();

        backButton = new ImageButton(assets.backStyle());
        backButton.setOrigin(Align.center);
        backButton.setTransform(true);
        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                // canPress is cleared on the first accepted press and never restored here, so
                // further taps during the 0.7 s bounce cannot start a second finishSession.
                if (!inputLocked && !backButton.isDisabled() && canPress) {
                    canPress = false;
                    clickSound.play();
                    backButton.addAction(Actions.sequence(
                            Actions.scaleTo(0.85f, 0.85f),
                            Actions.scaleTo(1f, 1f, 0.7f, Interpolation.bounceOut),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    finishSession();
                                }
                            })));
                }
                return super.touchDown(e, x, y, pointer, button);
            }
        });
        backButton.setPosition(20f, 20f);

        tipButton = new ImageButton(assets.tipStyle());
        tipButton.setPosition(backButton.getX() + backButton.getWidth() / 2f - tipButton.getWidth() / 2f,
                backButton.getY() + backButton.getHeight() / 2f - tipButton.getHeight() / 2f);
        tipButton.setScale(0f);
        tipButton.setTransform(true);
        tipButton.setOrigin(Align.center);
        if (game.settings.getTipFlag().equalsIgnoreCase("0")) {
            tipButton.setChecked(true);
        } else {
            tipButton.setChecked(false);
        }
        tipButton.setDisabled(true);

        if (phonicsMode) {
            phonicsButton = new ImageButton(assets.phonicsStyle(1));
        } else {
            phonicsButton = new ImageButton(assets.phonicsStyle(0));
        }
        phonicsButton.setOrigin(Align.center);
        phonicsButton.setTransform(true);
        phonicsButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                if (!inputLocked && !phonicsButton.isDisabled()) {
                    return super.touchDown(e, x, y, pointer, button);
                }
                return super.touchDown(e, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                // The label flashes first and the mode toggles after the 0.7 s bounce;
                // flashSettingLabel explains why the label names the coming mode.
                if (inputLocked || phonicsButton.isDisabled() || closing) {
                    super.touchUp(e, x, y, pointer, button);
                    return;
                }
                clickSound.play();
                flashSettingLabel(2);
                phonicsButton.addAction(Actions.sequence(
                        Actions.scaleTo(0.85f, 0.85f),
                        Actions.scaleTo(1f, 1f, 0.7f, Interpolation.bounceOut),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                togglePhonicsMode();
                            }
                        })));
                super.touchUp(e, x, y, pointer, button);
            }
        });

        phonicsButton.setPosition(
                backButton.getX() + backButton.getWidth() + 20f,
                backButton.getY());

        // The mascot stands near the left edge, its base 40 px below the top of the back button.
        mascot.setPosition(30f, backButton.getY() + backButton.getHeight() - 40f);

        cursor.setColor(new Color(13f / 255f, 187f / 255f, 189f / 255f, 0.3f));
        cursor.setSize(457f, 55f);

        speedLabel = new TextButton("Speed 1x", assets.hintLabelStyle());
        speedLabel.setPosition(
                speedButton.getX() - 20f - (speedButton.getWidth() * 2f) + speedButton.getWidth() / 2f - speedLabel.getWidth() / 2f,
                speedButton.getY() + speedButton.getHeight());
        speedLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        speedLabel.addAction(Actions.hide());

        capLabel = new TextButton("Cap ON", assets.hintLabelStyle());
        capLabel.setPosition(
                capButton.getX() - 10f - (capButton.getWidth() * 1f) + capButton.getWidth() / 2f - capLabel.getWidth() / 2f,
                capButton.getY() + capButton.getHeight());
        capLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        capLabel.addAction(Actions.hide());

        pausedLabel = new TextButton(" Paused ", assets.pausedLabelStyle());
        pausedLabel.setPosition(
                buttonRow.getX() + playButton.getWidth() - pausedLabel.getWidth() / 2f,
                buttonRow.getY() + pausedLabel.getHeight());
        pausedLabel.setColor(new Color(ColorUtil.fromHex("f56f6f", 0.8f)));
        pausedLabel.addAction(Actions.alpha(0f, 0f));

        phonicsLabel = new TextButton("Letter Name", assets.hintLabelStyle());
        phonicsLabel.setPosition(
                phonicsButton.getX() + phonicsButton.getWidth() / 2f - phonicsLabel.getWidth() / 2f,
                phonicsButton.getY() + phonicsButton.getHeight());
        phonicsLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        phonicsLabel.addAction(Actions.hide());

        computeTileSize();

        tiles = new TextButton[15];

        tileCounter = 0;

        // Three translucent hill images, with the first and third sharing a region, are spread
        // across the width and moved left every update.
        bgLayer1 = new Image(assets.hillRegions()[0]);
        bgLayer2 = new Image(assets.hillRegions()[1]);
        bgLayer3 = new Image(assets.hillRegions()[0]);

        bgLayer1.setPosition(0f, middleBackground.getY() + middleBackground.getHeight() - bgLayer1.getHeight() / 2f);
        bgLayer2.setPosition(stageWidth / 2f - bgLayer2.getWidth() / 2f, middleBackground.getY() + middleBackground.getHeight() - bgLayer1.getHeight() / 2f);
        bgLayer3.setPosition(stageWidth - bgLayer3.getWidth(), middleBackground.getY() + middleBackground.getHeight() - bgLayer1.getHeight() / 2f);

        bgLayer1.setColor(new Color(1f, 1f, 1f, 0.4f));
        bgLayer2.setColor(new Color(1f, 1f, 1f, 0.4f));
        bgLayer3.setColor(new Color(1f, 1f, 1f, 0.4f));

        infoButton = new TextButton("I", assets.headerStyle());
        infoButton.getLabelCell().padBottom(10f);
        infoButton.getLabel().setColor(accentColor);

        checkButton = new ImageButton(assets.checkStyle());
        panelButton = new ImageButton(assets.panelExpandStyle());

        purchases.getPurchases().isPurchased(game.getProductId());
        infoButton.setSize(200f, 80f);
        if (purchases.getPurchases().isPurchased(game.getProductId())) {
            infoButton.setHeight(80f);
        }

        infoButton.getLabelCell().padTop(infoButton.getHeight() - 60f);
        infoButton.setPosition(stage.getWidth() - infoButton.getWidth() - 20f - game.getRightInset(), stageHeight - infoButton.getHeight());

        // The side panel starts at the header's position and is as tall as the space between the
        // header and the top of the menu button; the intro later slides it down into view.
        sideTable = new Table();
        sideTable.setBackground(new NinePatchDrawable(assets.sidePanelBackground()));
        sideTable.setWidth(infoButton.getWidth());
        sideTable.setHeight(stageHeight - infoButton.getHeight() - menuButton.getY() - menuButton.getHeight());
        sideTable.top();
        sideTable.padTop(0f);
        sideTable.setPosition(infoButton.getX(), infoButton.getY());

        clearSyllableText(savedIndex);

        popupLayer = new Group();
        overlayGroup = new Group();
        overlayGroup.setPosition(0f, 0f);
        gameLayer.addActor(bottomBackground);
        gameLayer.addActor(middleBackground);
        gameLayer.addActor(ground);
        gameLayer.addActor(topBar);
        gameLayer.addActor(cloud);
        gameLayer.addActor(bgLayer1);
        gameLayer.addActor(bgLayer2);
        gameLayer.addActor(bgLayer3);

        effectGroup = new Group();
        // All 15 tiles are created empty at scale 0 on the mascot's mouth anchor and added to
        // gameLayer after the background actors, so they draw above them.
        for (int i = 0; i < 15; i++) {
            tiles[i] = new TextButton("", assets.tileStyle(game.isLargeScreen()));
            tiles[i].setTransform(true);
            tiles[i].setOrigin(Align.center);
            tiles[i].setSize(tileWidthEn, tileHeight1);
            tiles[i].setName(String.valueOf(i));
            tiles[i].setScale(0f);
            tiles[i].setPosition(mascot.getX() + mascot.getWidth() * 0.61f, mascot.getY() + mascot.getHeight() * 0.355f);
            gameLayer.addActor(tiles[i]);
        }

        lowerStrip = new Image(assets.barFill());

        moreButton = new ImageButton(assets.moreStyle());
        moreButton.setPosition(
                checkButton.getX() + checkButton.getWidth() / 2f - moreButton.getWidth() / 2f,
                checkButton.getY() + checkButton.getHeight() / 2f - moreButton.getHeight() / 2f);
        moreButton.setScale(0f);
        moreButton.setTransform(true);
        moreButton.setOrigin(Align.center);
        moreButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                hideMoreButton();
                super.touchUp(e, x, y, pointer, button);
            }
        });
        if (game.settings.getTipFlag().equalsIgnoreCase("1")) {
            moreButton.setChecked(true);
        } else {
            moreButton.setChecked(false);
        }
        moreButton.setDisabled(true);

        // Actors added later draw on top, so the overlay group holding the dialog layer, the ads
        // view and the status label end up above the lesson UI.
        stage.addActor(gameLayer);
        stage.addActor(sideTable);
        stage.addActor(infoButton);
        stage.addActor(panelButton);
        stage.addActor(mascot);
        stage.addActor(starEmitter);
        stage.addActor(donutEmitter);
        stage.addActor(tipButton);
        stage.addActor(popupLayer);
        stage.addActor(backButton);
        stage.addActor(phonicsButton);
        stage.addActor(capButton);
        stage.addActor(speedButton);
        stage.addActor(menuButton);
        stage.addActor(capLabel);
        stage.addActor(phonicsLabel);
        stage.addActor(speedLabel);
        stage.addActor(pausedLabel);
        stage.addActor(buttonRow);
        stage.addActor(leftBarBg);
        stage.addActor(rightBarBg);
        stage.addActor(leftBarFill);
        stage.addActor(rightBarFill);
        stage.addActor(leftFrame);
        stage.addActor(rightFrame);
        stage.addActor(rewardStar);
        stage.addActor(leftRewardButton);
        stage.addActor(rightRewardButton);
        stage.addActor(leftCountLabel);
        stage.addActor(rightCountLabel);
        stage.addActor(sparkle1);
        stage.addActor(sparkle2);
        stage.addActor(sparkle3);
        stage.addActor(lowerStrip);
        stage.addActor(blankActor);
        feedbackWidget = game.getFeedbackWidget();
        stage.addActor(feedbackWidget);
        stage.addActor(overlayGroup);

        overlayGroup.addActor(game.getDialogLayer());

        adsView = game.getAdsView();
        stage.addActor(adsView);

        purchases.getPurchases().isPurchased(game.getProductId());
        statusLabel = game.getStatusLabel();
        if (hintsEnabled) stage.addActor(statusLabel);

        buttonsTable = new Table();
        buttonsTable.padTop(10f);

        // Overrides the 61 from computeTileSize, so the syllable buttons are 70 px wide.
        tileWidth = 70;

        buildSyllableButtons();

        // The scroll pane lets the syllable list flick-scroll inside the side panel;
        // setCancelTouchFocus(false) lets buttons still receive their touch-up after a scroll
        // begins.
        scrollPane = new ScrollPane(buttonsTable, assets.scrollPaneStyle());
        scrollPane.setFlickScroll(true);
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollBarPositions(false, true);
        scrollPane.setVariableSizeKnobs(false);

        scrollPane.getStyle().vScrollKnob = game.getSkin().getDrawable("knobPinkRounded4");
        scrollPane.getStyle().vScroll = game.getSkin().getDrawable("blank");

        sideTable.add(scrollPane)
                .width(sideTable.getWidth() - 0f)
                .height(sideTable.getHeight() - 35f)
                .padTop(10f)
                .padBottom(0f)
                .padLeft(0f);

        infoButton.setSize(sideTable.getWidth(), infoButton.getHeight());
        infoButton.setPosition(sideTable.getX(), stageHeight - infoButton.getHeight());

        checkButton.setPosition(infoButton.getX() + 10f, stageHeight - infoButton.getHeight() + 10f);
        checkButton.setScale(1f);
        checkButton.setTransform(true);
        checkButton.setOrigin(Align.center);
        checkButton.getImage().setColor(accentColor);

        moreButton.setPosition(
                checkButton.getX() + checkButton.getWidth() / 2f - moreButton.getWidth() / 2f,
                checkButton.getY() + checkButton.getHeight() / 2f - moreButton.getHeight() / 2f);

        panelButton.setPosition(infoButton.getX() + infoButton.getWidth() - checkButton.getWidth() - 10f, infoButton.getY() + 10f);
        panelButton.setScale(1f);
        panelButton.setOrigin(Align.center);
        panelButton.setTransform(true);
        panelButton.getImage().setColor(accentColor);

        panelButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                if (inputLocked || !canPress || panelButton.isDisabled() || closing) {
                    super.touchUp(e, x, y, pointer, button);
                    return;
                }
                canPress = false;
                clickSound.play();
                togglePanel();
                super.touchUp(e, x, y, pointer, button);
            }
        });

        // The stage is offered each event first and the key listener second; catching the back key
        // stops the system from handling that key on its own.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(keyListener);
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);

        // The stage fades in over 0.4 s, and the lesson event is logged 10 s later through the
        // stage's action queue.
        stage.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.4f), Actions.delay(10f), Actions.run(new Runnable() {
            @Override
            public void run() {
                navigator.logEvent("LearningClosedSyllables");
            }
        })));

        updateModeButtons();

        mascot.setAnimation(MascotActor.STATE_IDLE, 1);

        moveCursorTo(tiles[0], 0f);

        statusPrefix = game.getStatusPrefix();

        // Opening the lesson is worth one point, added 3 s after show, unless both bars are
        // already full.
        if (leftProgress + rightProgress < goalCount * 2) {
            cloud.addAction(Actions.sequence(
                    Actions.delay(3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            addScore(1);
                        }
                    })));
        }

        mascot.setAnimation(MascotActor.STATE_THROW, 1);
        mascot.setFrame(0);

        highlightCurrentGroup(currentWord);
        checkButton.setDisabled(true);

        starEmitter.getEffect().setPosition(mascot.getX() + mascot.getWidth() * 0.61f,
                mascot.getY() + mascot.getHeight() * 0.355f);

        donutEmitter.getEffect().setPosition(mascot.getX() + mascot.getWidth() * 0.61f,
                mascot.getY() + mascot.getHeight() * 0.38f);

        // Half a second after opening, the side panel slides down into view. Only then is input
        // locked and the first word launched, and update unlocks input once the tiles have landed.
        sideTable.addAction(
                Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.moveBy(0f, -(sideTable.getHeight() - 20f), 0.8f, Interpolation.exp10Out),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                inputLocked = true;
                                playWordIntro();
                            }
                        })));

        showMoreButton();
        scheduleTipHint();
    }

    @Override
    public void dispose() {
        // closing is set first, so any listener or tip animation that fires during teardown
        // returns early.
        closing = true;
        starEffect.dispose();
        donutEffect.dispose();
        if (backgroundMusic != null) {
            backgroundMusic.dispose();
        }
        for (int i = 0; i < 15; i++) {
            if (letterSounds[i] != null) {
                letterSounds[i].stop();
                letterSounds[i].dispose();
            }
            if (phonicsSounds[i] != null) {
                phonicsSounds[i].stop();
                phonicsSounds[i].dispose();
            }
        }
        game.assets.unloadUi();
        assets.dispose();
        game.assets.unloadSounds();
        game.assets.unloadWord(currentWord);
        game.assets.unloadSyllables(letters);
        // finishLoading applies the queued unloads before the stage itself is disposed.
        game.assets.manager.finishLoading();
        regionProvider.dispose();
        game.assets.unloadLetters();
        stage.dispose();
    }

    @Override
    public void onEvent(int inquiryId) {
        // EVENT_SHOW_INTERSTITIAL shows the interstitial only without the purchase, and EVENT_BACK
        // leaves the screen the same way the back button does. EVENT_RESUME pauses a running
        // playback instead of letting it continue unseen. An ad start clears rewardReady and an ad
        // close sets it again 10 s later, using popupLayer's action queue as the timer.
        if (inquiryId == GameContext.EVENT_SHOW_INTERSTITIAL && !game.getPurchases().isPurchased(game.getProductId())) {
            game.getInterstitial().show();
        }
        if (inquiryId == GameContext.EVENT_BACK) {
            finishSession();
        }
        if (inquiryId == GameContext.EVENT_SHOW_DIALOG) {
            game.getDialogLayer().open(GameContext.DIALOG_MAIN);
        }
        if (inquiryId == GameContext.EVENT_HIDE_BANNER) {
            adsView.setState(0);
        }
        if (inquiryId == GameContext.EVENT_RESUME && mode == modePlaying) {
            enterPauseMode();
        }
        if (inquiryId == GameContext.EVENT_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            game.getDialogLayer().open(GameContext.DIALOG_MAIN);
        }
        if (inquiryId == GameContext.EVENT_AD_STARTED) {
            rewardReady = false;
        }
        if (inquiryId == GameContext.EVENT_AD_STARTED) {
            rewardReady = false;
        }
        if (inquiryId == GameContext.EVENT_AD_CLOSED) {
            if (popupLayer != null) {
                popupLayer.addAction(Actions.sequence(Actions.delay(10f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        rewardReady = true;
                    }
                })));
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void render() {
        // Only advances actions and draws; update is where the background moves and the tiles fly.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Recomputes the viewport for the new window size and re-centres the camera on the fixed
        // world size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        // Blocks until any assets queued while the app was in the background have finished
        // loading.
        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

    @Override
    public void update() {
        // Fires once per show, because timeUpFired stays true afterwards; the limit is reported in
        // whole seconds.
        if (!timeUpFired && TimeUtils.timeSinceNanos(sessionStart) > sessionLimit) {
            timeUpFired = true;
            sessionStart = TimeUtils.nanoTime();
            game.onSessionTimeUp(sessionLimit / 1_000_000_000L);
        }
        if (hintsEnabled) {
            statusLabel.setText(statusPrefix + game.getStatusText());
        }
        mascot.update();
        cloud.update();
        ground.update();
        starEmitter.act(Gdx.graphics.getDeltaTime());
        donutEmitter.act(Gdx.graphics.getDeltaTime());
        // Background motion is per call and not scaled by delta time. The cloud drifts 0.05 px and
        // the hills scrollSpeed px each update, and each wraps back to the right edge once it is
        // fully past the left edge.
        cloud.setPosition(cloud.getX() - 0.05f, cloud.getY());
        if (cloud.getX() <= -cloud.getWidth()) {
            cloud.setPosition(stageWidth + 100f, cloud.getY());
        }

        bgLayer1.setPosition(bgLayer1.getX() - scrollSpeed, bgLayer1.getY());
        if (bgLayer1.getX() <= -bgLayer1.getWidth()) {
            bgLayer1.setPosition(stageWidth + bgLayer1.getWidth(), bgLayer1.getY());
        }

        bgLayer2.setPosition(bgLayer2.getX() - scrollSpeed, bgLayer2.getY());
        if (bgLayer2.getX() <= -bgLayer2.getWidth()) {
            bgLayer2.setPosition(stageWidth, bgLayer2.getY());
        }

        bgLayer3.setPosition(bgLayer3.getX() - scrollSpeed, bgLayer3.getY());
        if (bgLayer3.getX() <= -bgLayer3.getWidth()) {
            bgLayer3.setPosition(stageWidth, bgLayer3.getY());
        }
        // Each tile waits out its wordTimes stagger, then advances its progress by the frame delta
        // until it reaches 1, so one tile's flight lasts about a second. Its position is the curve
        // point at the eased progress, converted from centre to corner. On the way out the tile
        // grows from 0 to full size; on the way back it shrinks while its rotation is set from 10
        // minus an eased angle.
        if (starPlaying) {
            for (int i = 0; i < letters.size; i++) {
                if (wordTimes[i] > 0) {
                    wordTimes[i] -= Gdx.graphics.getDeltaTime();
                }

                if (wordTimes[i] <= 0f) {
                    if (wordDelays[i] < 1f) {
                        wordDelays[i] += Gdx.graphics.getDeltaTime();

                        tileCurves.get(i).valueAt(tileStartPoints.get(i), GameContext.tween.ease(wordDelays[i], 0f, 1f, 1f));
                        tileCurves.get(i).derivativeAt(tileEndPoints.get(i), GameContext.tween.ease(wordDelays[i], 0f, 1f, 1f));
                        tiles[i].setPosition(tileStartPoints.get(i).x - tiles[i].getWidth() / 2f,
                                tileStartPoints.get(i).y - tiles[i].getHeight() / 2f);

                        if (phaseToggle) {
                            tiles[i].setScale(GameContext.tween.ease(wordDelays[i], 0f, 1f, 1f));
                        } else {
                            tiles[i].setScale(1 - GameContext.tween.ease(wordDelays[i], 0.2f, 1f, 1f));
                            tiles[i].setRotation(10 - GameContext.tween.easeAngle(wordDelays[i], 0f, 1f, 1f));
                        }
                    }
                }

                // once the last tile has arrived, switch to the other phase
                if (i == letters.size - 1 && wordDelays[letters.size - 1] >= 1f) {
                    // Subtracting 1 keeps each tile's overshoot (1.016 becomes 0.016, for
                    // example), so every tile starts the next phase from roughly zero.
                    for (int f = 0; f < letters.size; f++) {
                        wordDelays[f] -= 1f;
                    }
                    resetWordTimers();
                    starPlaying = false;

                    // An outward flight ends by unlocking input and switching to the inward phase.
                    // An inward flight ends by hiding the tiles and calling playWordIntro for the
                    // word chosen in the meantime, which starts the next outward flight.
                    // updateTilePaths then rebuilds the curves for whichever phase was just
                    // selected.
                    if (phaseToggle) {
                        inputLocked = false;
                        phaseToggle = false;
                        mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                        checkButton.setDisabled(false);
                        for (int h = 0; h < letters.size; h++) {
                            tiles[h].setRotation(0);
                        }
                    } else {
                        for (int h = 0; h < letters.size; h++) {
                            tiles[h].setScale(0);
                        }
                        phaseToggle = true;
                        playWordIntro();
                    }
                    updateTilePaths();
                }
            }
        }
    }

    /**
     * Returns the actor's local point (0, 0), its bottom-left corner, in stage coordinates as a
     * new vector on every call.
     */
    public Vector2 stageCenterOf(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(0f, 0f));
    }

    /**
     * Touch handling for one syllable button in the side list; index is its position in both
     * syllableButtons and activeSyllables.
     */
    class ConsonantButtonListener extends ClickListener {

        int index;

        public ConsonantButtonListener(int index) {
            this.index = index;
        }

        @Override
        public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
            // The press shrinks the button to 0.9 only when a new syllable could actually be
            // picked; the current syllable's button never shrinks.
            if (mode != modePlaying && mode != modePaused && !inputLocked) {
                if (syllableButtons[index].getName().equalsIgnoreCase(currentWord)) {
                    return super.touchDown(e, x, y, pointer, button);
                }
                syllableButtons[index].addAction(Actions.scaleTo(0.9f, 0.9f));
                return super.touchDown(e, x, y, pointer, button);
            }
            return super.touchDown(e, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
            super.touchUp(e, x, y, pointer, button);
            // Selection is refused during playback or pause, while an animation holds inputLocked,
            // during teardown, and for the syllable already shown.
            if (mode == modePlaying || mode == modePaused || inputLocked || closing) {
                super.touchUp(e, x, y, pointer, button);
                return;
            }
            if (syllableButtons[index].getName().equalsIgnoreCase(currentWord)) {
                super.touchUp(e, x, y, pointer, button);
                return;
            }
            // A button beyond freeLetterLimit without the purchase opens the feedback widget and
            // springs back to full size instead of loading.
            if (!game.getPurchases().isPurchased(game.getProductId()) && index > freeLetterLimit) {
                super.touchUp(e, x, y, pointer, button);
                feedbackWidget.show();
                System.out.println("asdasdnewConsonant: " + index);
                syllableButtons[index].addAction(Actions.scaleTo(1f, 1f));
                return;
            }

            // Locks input until the new word's outward flight ends in update. The button grows
            // back over 0.5 s, the cursor returns to the first tile, and 0.8 s later
            // startStarEffect flies the old tiles into the mascot; update then calls
            // playWordIntro, which loads the word set here.
            inputLocked = true;
            currentWord = syllableButtons[index].getName();
            pressedGroupIndex = index;

            clickSound.play();
            highlightCurrentGroup(currentWord);
            checkButton.setDisabled(true);
            if (clearPendingActions()) {
                syllableButtons[index].addAction(Actions.sequence(
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingTileIndex != 0) {
                                    moveCursorTo(tiles[0], 0.2f);
                                    pendingTileIndex = 0;
                                }
                            }
                        }),
                        Actions.delay(0.8f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                startStarEffect();
                            }
                        })));
            }
            super.touchUp(e, x, y, pointer, button);
        }
    }

    /**
     * Touch handling for one tile; index is the tile's slot and matches its name and its entries
     * in letterSounds and phonicsSounds.
     */
    class SyllableTileListener extends ClickListener {

        int index;

        public SyllableTileListener(int index) {
            this.index = index;
        }

        @Override
        public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
            // The press shrinks the tile to 0.9, and the release bounces it back to full size.
            if (mode != modePlaying && !inputLocked) {
                tiles[index].addAction(Actions.scaleTo(0.9f, 0.9f));
                return super.touchDown(e, x, y, pointer, button);
            }
            return super.touchDown(e, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
            // Taps are ignored while the syllable list is being dragged, during teardown, during
            // playback and while input is locked; paused mode still accepts taps.
            if (!scrollPane.isPanning() && !closing) {
                if (mode != modePlaying && !inputLocked) {
                    inputLocked = true;
                    if (clearPendingActions()) {
                        // Rows are counted in threes here, so tapping tile 7 gives row 2 and sends
                        // the cursor to tile 6.
                        pressedRow = index / 3;
                        if (pendingTileIndex != pressedRow) {
                            pendingTileIndex = pressedRow;
                            moveCursorTo(tiles[pendingTileIndex * 3], 0.2f);
                        }
                        mascot.setAnimation(MascotActor.STATE_TALK, currentSpeed == normalSpeed ? 0 : 1);
                        tiles[index].addAction(Actions.sequence(
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.bounceOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (phonicsMode && tiles[index].getText().toString().length() < 2) {
                                            phonicsSounds[index].play();
                                        } else {
                                            letterSounds[index].play();
                                        }
                                        // Each tap adds 0.2, so the fifth tap reaches 1 and is
                                        // scored as one point half a second later.
                                        tapProgress += 0.2f;
                                        if (phonicsMode) {
                                            if (tiles[index].getText().toString().length() == 1) {
                                                mascot.say(GameContext.textUtil.letterSpeech(tiles[index].getText().toString()
                                                        .charAt(tiles[index].getText().toString().length() - 1), phonicsMode),
                                                        GameContext.textUtil.speechDuration());
                                                System.out.println("toString: " + GameContext.textUtil.letterSpeech(
                                                        tiles[index].getText().toString().charAt(0), phonicsMode));
                                            } else {
                                                mascot.say(GameContext.textUtil.letterSpeech(tiles[index].getText().toString()
                                                        .charAt(tiles[index].getText().toString().length() - 1), phonicsMode),
                                                        GameContext.textUtil.speechDuration());
                                            }
                                        } else {
                                            mascot.say(tiles[index].getText().toString(), GameContext.textUtil.speechDuration());
                                        }
                                    }
                                }),
                                Actions.delay(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tapProgress >= 1f) {
                                            addScore(1);
                                            tapProgress = 0f;
                                        }
                                        mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                                        // Input is unlocked only at the end, so a second tap is
                                        // refused until this tap's sound has started and the
                                        // half-second pause has passed.
                                        inputLocked = false;
                                    }
                                })));
                    }
                    super.touchUp(e, x, y, pointer, button);
                    return;
                }
                super.touchUp(e, x, y, pointer, button);
                return;
            }
            super.touchUp(e, x, y, pointer, button);
        }
    }
}
