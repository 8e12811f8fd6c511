/*
 * Runs a syllable word-building game on a libGDX scene2d stage. Each question takes a word from
 * one of four level lists, splits it on '^', pads it with distractors to twelve shuffled syllable
 * buttons and slides them in above the board. The player drags buttons from topGroup through
 * fingerGroup into tableGroup, whose child order is the answer. The check button joins the row's
 * names, compares them with the word, speaks the syllables back, celebrates and saves a score
 * digit to preferences. show() must run first because it builds every actor and listener, and the
 * shared allowAction flag blocks input while sounds and animations run.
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
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

import actors.Cursor;
import actors.InfoPanel;
import actors.MascotActor;
import actors.ParticleActor;
import actors.SyllableButton;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import factory.AssetFactory;
import factory.CharacterFactory;

import loading.LoadingDialog;

import com.badlogic.gdx.math.Rectangle;
import util.Easing;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import screens.BaseScreen;

import store.StoreScreen;

import levels.DialogIcons;
import dialogs.GameListener;
import levels.LevelScreen;
import dialogs.PopupDialog;

import util.AssetKeys;
import util.ColorUtil;
import util.PrefKeys;

import com.badlogic.gdx.utils.viewport.StretchViewport;

import widgets.HomeButton;
import widgets.Tooltip;

/**
 * Implements GameListener so the score dialog, which is built with this screen as its listener,
 * can send event codes from GameContext back through onEvent.
 */
public class WordMakerScreen extends BaseScreen implements GameListener {

    private ImageButton hintButton;
    private Image boardImage;
    private ImageButton rotateButton;
    private ImageButton checkButton;
    private ImageButton infoButton;
    private Image helpIcon;
    private TextButton infoLabel;
    private Image dropZone;
    private TextButton tutorialLabel;

    /**
     * Filled by buildSyllableButtons with the current question's syllables in button order. It is
     * handed to the asset loader to load their sound files and later to unload them, so its fixed
     * size of 12 caps the number of buttons a question can have.
     */
    String[] answerSyllables;

    private Image hintImage;
    private TextButton caseLabel;
    private ImageButton repeatButton;
    private Label debugLabel;
    private ImageButton nextButton;
    private StoreScreen storeScreen;
    /**
     * All buttons of the current question. A button's position in this array is the index captured
     * by its listener and the key of its home slot in slotPositions, so the array must keep its
     * order while a question is live; buildSyllableButtons clears and refills it.
     */
    private Array<SyllableButton> questionButtons;
    private Array<SyllableButton> spareButtons;
    private Skin skin;
    private Image correctRing;
    private Sound clickSound;
    private Tooltip tooltip;
    private ImageButton autoPlayButton;
    private Group stageGroup;
    private ParticleEffect sparkleEffect;
    /**
     * Resting position of each question button above the board, indexed like questionButtons.
     * Buttons dropped outside the row, or refused because the row is full, slide back to their
     * entry here.
     */
    private Array<Vector2> slotPositions;
    private Image moonImage;
    private Cursor cursor;
    private TextureRegionDrawable[] moonFrames;
    private ShapeRenderer shapeRenderer;
    private ParticleActor sparkleActor;
    private Group confettiLeft;
    private ImageButton caseButton;
    private Array<Image> cloudImages;
    private Group confettiRight;
    private Array<Image> starImages;
    private Array<ParticleActor> starParticles;
    private Music musicIntro;
    private HomeButton backButton;
    private Group starGroupLeft;
    private Music musicOutro;
    private PopupDialog scoreDialog;
    /**
     * The current word split on '^', in spoken order. onMusicFinished copies exactly these into
     * the playback list, so the player hears the target word and not the shuffled buttons.
     */
    private String[] questionSyllables;
    private TextButton.TextButtonStyle buttonStyle;
    /**
     * True while the playback after a check runs, so playSyllables enlarges each row button as its
     * syllable is spoken. onMusicFinished clears it because question playback follows the word,
     * not the row, and the row may hold fewer buttons than the word has syllables.
     */
    private boolean celebrating;
    private Array<BitmapFont> fonts;
    private Sound backgroundSound;
    private Stage stage;
    private ImageButton exitButton;
    private InputAdapter keyListener;
    private Image shadowImage;
    private Group overlayGroup;
    private InputMultiplexer inputMultiplexer;
    private CharacterFactory characterFactory;
    private Group rewardGroup;
    private AssetFactory assetFactory;
    private MascotActor mascot;
    private Sound buttonSound;
    private Label dropLabel;
    private Sound chimeSound;
    private Sound successSound;
    private Image bottomBar;
    private TextButton repeatLabel;
    private Image topBar;
    private TextButton nextLabel;
    private ImageButton videoButton;
    private float boardWidth;
    private Group tipGroup;
    private float boardHeight;
    private Image topBarFill;
    private Label statusLabel;
    /**
     * The button currently or most recently held. touchDown sets it and nothing clears it, so
     * isRowFull and updateInsertIndex, which read its width and drag bounds, rely on at least one
     * drag having started.
     */
    private SyllableButton draggedActor;
    private String sessionId;
    private InfoPanel infoPanel;
    private String currentQuestion;
    private TextButton levelButton;

    private long startTime = 0L;
    private boolean timeoutReported = false;
    /**
     * update() reports the session time once this many nanoseconds have passed since show(). The
     * default 14000000000 ns is 14 s, and show() replaces it with a value derived from the play
     * count.
     */
    private long timeLimitNanos = 14000000000L;
    /**
     * Input gate shared by nearly every listener. It is cleared when a question starts, a playback
     * runs or a dialog opens, and set again by animation callbacks, placeSyllable or
     * EVENT_ENABLE_INPUT. Listeners return early while it is false.
     */
    private boolean allowAction = false;
    private boolean debugMode = false;
    private float aspectRatio = 1.71f;
    /**
     * Whether the corner menu is fanned out; toggleMenuSpin flips it and picks the opening or the
     * closing animation from its old value.
     */
    private boolean menuOpen = false;
    private float hintOffsetX = 20;
    private float hintOffsetY = 30;
    /**
     * Parsed from the language-mode setting in show(). With 0 the drop-zone texts, the tooltip and
     * the score dialog title use string index 2; with any other value they use index 0.
     */
    private int styleMode = 0;
    /**
     * Set first thing in dispose(). toggleLetterCase, hideHintButton and the menu button's
     * listener check it so that callbacks arriving late do not touch styles the asset factory has
     * already released.
     */
    private boolean disposed = false;
    /**
     * Three layers, with each syllable button in one of them: topGroup holds unplaced buttons,
     * tableGroup holds the answer row in reading order, and fingerGroup holds the button being
     * dragged. Group.addActor removes an actor from its previous parent, so moving a button
     * between layers is a single addActor call.
     */
    private Group fingerGroup = new Group();
    private Group tableGroup = new Group();
    private Group topGroup = new Group();
    private String[] spareWords = {"Ba^ga^si", "Ba^ha^sa", "Ba^ha^ya", "Ba^la^da", "Ba^li^ho", "Ba^so^ka", "Ba^ta^ko"};
    /**
     * Reused by the check button to join the row's syllables; it is cleared before each check.
     */
    private StringBuilder answerBuilder = new StringBuilder();
    /**
     * Display case for syllable labels. Only the label text follows it, while actor names keep the
     * original syllable, so answer checking and sound lookup do not depend on the case shown.
     */
    private boolean upperCase = false;
    /**
     * Number of questions answered correctly since show(). pendingScore limits it to at most one
     * per question, and updateLevel and checkMilestone map it to levels.
     */
    private int correctCount = 0;
    private int questionCounter = 0;
    /**
     * Syllables the mascot says in turn, half a second apart, each time a question is asked;
     * kidSyllableIndex walks through them.
     */
    private String[] kidSyllables = {"ha", "lah", "ta"};
    private Array<Actor> tableItems = new Array<Actor>();

    /**
     * Answer words for level 1, with syllables separated by '^'. loadCandidatePool also splits
     * every list up to the current level into distractor syllables, so these lists supply both the
     * answers and the distractors.
     */
    private final String[] levelOneWords = {"a^bu", "a^da", "sa^ja", "a^ku", "a^pa", "a^pi", "a^sa", "e^sa", "i^bu", "i^ni", "i^tu", "u^bi", "u^li", "u^ji", "e^ra", "ba^ju", "bo^la", "ba^yi", "bu^ku", "ci^li", "gu^la", "gi^gi", "ja^ri",
        "ku^ku", "ka^mi", "ka^ki", "ku^da", "la^gu", "ma^ta", "na^si", "pi^pi", "ro^ti", "sa^tu", "su^su", "to^pi"};
    /**
     * Answer words for level 2, all with two syllables and many containing 'ë'. From level 2 on,
     * their syllables also join the distractor pool.
     */
    private final String[] levelTwoWords = {
        "ba^tu", "bë^si", "ba^ju", "ba^hu", "bë^ri", "ba^ku", "bu^li", "bë^ku",
        "bi^su", "bo^la", "bu^ru", "bë^la", "ba^ju", "bi^ji", "ba^si",
        "bi^sa", "ba^yi", "bu^ka", "bu^mi", "bu^ku",
        "ca^ri", "ce^ri", "cu^ci", "ci^li", "cu^cu", "cu^ka",
        "cu^ba", "ci^ri", "cu^ti", "ca^ra", "ci^ku",
        "ca^tu", "cu^ma",
        "da^du", "de^sa", "da^na", "du^lu", "da^ri", "do^sa", "da^hi",
        "da^gu", "du^ri", "du^ka", "du^ga", "du^da", "du^ta", "dë^mi",
        "di^ri", "da^da",
        "fe^ri", "fo^to",
        "gu^ru", "ga^ru", "gu^la", "gu^ni", "gi^gi",
        "gu^si", "ga^ri", "gi^la", "ga^ji", "ga^li", "ga^ya",
        "gë^bu", "gë^li", "gë^sa", "gë^ma",
        "ha^ri", "hu^lu", "ha^ti", "ho^bi", "ha^la",
        "ha^ba", "ha^wa", "ha^ji", "ha^ma", "hë^la",
        "hi^du", "ho^ki", "hu^ni",
        "ja^ri", "ju^ri", "ja^na", "ja^ja", "ja^la", "ja^di", "jë^mu", "ji^ka",
        "ji^wa", "ju^ru", "ju^ta",
        "jë^li", "jë^da",
        "ja^wi", "ji^tu", "ki^ta",
        "ku^ku", "ko^ta", "ki^ra",
        "ka^mi", "ka^la", "ka^ca", "ko^pi", "ka^ji", "ka^ki",
        "ka^ku", "ku^da", "ka^li", "ka^ya"
        , "kë^lu"
        , "kë^ra"
        , "la^ri"
        , "la^bu"
        , "la^da"
        , "la^ga"
        , "lu^pa"
        , "la^gu"
        , "la^gi"
        , "lë^na"
        , "la^ju"
        , "lo^ri"
        , "la^la"
        , "la^lu"
        , "la^li"
        , "la^ma"
        , "lë^ka"
        , "lë^ga"
        , "la^ku"
        , "ma^sa"
        , "ma^ri"
        , "mu^ka"
        , "ma^ta"
        , "mu^la"
        , "ma^hu"
        , "ma^ju"
        , "ma^lu"
        , "ma^ra"
        , "mu^tu"
        , "me^ga"
        , "me^ja"
        , "më^nu"
        , "ma^du"
        , "ma^ya"
        , "mi^si"
        , "na^si"
        , "na^bi"
        , "na^ga"
        , "na^di"
        , "na^fi"
        , "na^da"
        , "no^ta"
        , "ni^la"
        , "nu^sa"
        , "pa^su"
        , "pi^pi"
        , "pa^da"
        , "pa^ra"
        , "pa^du"
        , "pa^gi"
        , "pë^ha"
        , "pë^ka"
        , "pa^ku"
        , "pi^lu"
        , "pa^lu"
        , "pa^ya"
        , "pu^la"
        , "pë^na"
        , "pa^ti"
        , "pë^ti"
        , "pu^ji"
        , "qa^ri"
        , "qa^da"
        , "ra^bu"
        , "ra^ga"
        , "ra^gu"
        , "ro^ti"
        , "ra^pi"
        , "ra^ja"
        , "ra^sa"
        , "rë^da"
        , "ra^ta"
        , "ra^tu"
        , "ra^yu"
        , "rë^ka"
        , "rë^la"
        , "ri^ba"
        , "ri^bu"
        , "ri^ma"
        , "sa^na"
        , "si^tu"
        , "sa^tu"
        , "sa^gu"
        , "su^su"
        , "sa^ji"
        , "sa^ka"
        , "sa^pa"
        , "sa^ku"
        , "sa^ra"
        , "së^ru"
        , "sa^te"
        , "sa^ma"
        , "su^ka"
        , "sa^ya"
        , "so^ya"
        , "sa^yu"
        , "to^pi"
        , "të^bu"
        , "ta^li"
        , "ta^di"
        , "ta^hu"
        , "ti^ru"
        , "tu^li"
        , "ti^pu"
        , "ta^pi"
        , "ta^wa"
        , "të^ka"
        , "të^pi"
        , "ta^lu"
        , "ti^ba"
        , "ti^ga"
        , "vi^sa"
        , "vi^si"
        , "vi^la"
        , "wa^li"
        , "yo^ga"
    };
    /**
     * Answer words for level 3. Most have three syllables, which leaves nine of the twelve button
     * slots for distractors.
     */
    private final String[] levelThreeWords = {
        "ba^ha^sa",
        "bu^da^ya",
        "bë^ra^ni",
        "bë^ra^pa",
        "bu^da^ya",
        "bë^ra^da",
        "bë^ri^ta",
        "ba^ha^gi",
        "ca^ha^ya",
        "cë^dë^ra",
        "cë^la^ru",
        "cë^ri^ta",
        "cë^më^ti",
        "da^ha^ga",
        "da^hu^lu",
        "dë^li^ma",
        "dë^ri^ta",
        "jë^na^ma",
        "jë^li^ta",
        "kë^ta^wa",
        "va^ni^la",
        "wa^ni^ta",
        "wi^ba^wa",
        "jë^ma^ri",
        "lë^la^ki",
        "në^gë^ri",
        "në^ga^ra",
        "në^ra^ca",
        "në^ra^ka",
        "nu^ra^ni",
        "na^lu^ri",
        "nyo^nya",
        "u^da^ra",
        "u^pa^ya",
        "u^la^ma",
        "u^ta^ma"
    };
    /**
     * Answer words for level 4, many with syllables that end in a consonant. They are used once
     * correctCount passes level4Threshold, and they also feed the pool at that level.
     */
    private final String[] levelFourWords = {"a^du^nan", "a^gi^han", "a^ja^ran", "a^ju^kan", "a^ki^bat", "a^ki^dah", "a^la^han", "a^la^mat",
        "a^lum^ni", "a^ma^lan", "a^ma^ran", "a^ngin", "a^rang", "an^ta^ra", "ang^ka", "ang^kat", "ba^rang", "ba^tuk", "ban^jir", "ban^tu",
        "bang^ga", "bang^ku", "bang^lo", "bi^dang", "bi^las", "bo^leh", "bo^tak", "bu^kan", "bë^rus", "ca^bang", "ca^cing", "cu^bit", "cu^pak",
        "cë^kap", "cë^lak", "cë^mas", "cë^pat", "cë^rah", "cë^tak", "da^ging", "da^han", "da^lam", "da^lang", "da^pat", "da^pur", "da^sar",
        "da^tang", "da^tuk", "du^kun", "du^lang", "dë^dah", "dë^kat", "dë^pan", "e^da^ran", "e^ro^pah", "fa^e^dah", "fa^sih", "fi^lem",
        "ga^lak", "ga^ram", "ga^rang", "gar^fu", "gi^tar", "go^yang", "gu^dang", "gu^run", "gu^sar", "gë^las", "ha^ram", "ha^sut", "han^tar",
        "han^tu", "hi^tam", "hor^mat", "hu^jah", "hu^tan", "i^ba^dah", "i^da^man", "i^ka^tan", "in^dah", "in^sang", "ja^kun", "ja^lan", "ja^ngan",
        "ja^tuh", "jang^ka", "ji^lat", "jo^ran", "ju^jur", "ju^rang", "jë^las", "jë^rung", "kar^pet", "ki^jang", "ki^tar", "ku^cing", "ku^rang",
        "ku^rung", "ku^rus", "ku^sut", "kun^ci", "kë^las", "kë^mas", "kë^rang", "la^dang", "lam^bat", "lam^pu", "li^mas", "lo^kap", "lu^dah",
        "lu^luh", "lë^bat", "lë^lah", "lë^mas", "ma^kan", "ma^las", "ma^rah", "ma^tang", "man^ja", "min^ta", "mu^dah", "mu^jur", "mu^rah",
        "më^kar", "nam^pak", "nan^ti", "nang^ka", "ngi^lu", "ngë^ri", "ni^kah", "ni^lam", "nya^la", "nya^man", "nya^ta", "pa^dah", "pa^dang",
        "pa^sang", "pa^sar", "pi^kat", "pin^dah", "pu^lang", "pu^lut", "pu^sat", "pë^dang", "pë^lat", "pë^rang", "pë^sat", "pë^tang", "qa^sar",
        "ra^dang", "ra^kit", "ra^suk", "ram^pas", "rin^du", "ro^tan", "ru^kun", "run^tuh", "rë^tak", "sa^kit", "sa^lam", "sa^yang", "si^kap",
        "si^kat", "su^dah", "së^dap", "së^gar", "së^mak", "së^sat", "sem^bah", "sem^buh", "sen^tuh", "ta^dah", "ti^kar", "to^lak", "tu^buh",
        "tu^kar", "tu^run", "tum^buh", "tum^pu", "të^bang", "të^kan", "të^kun", "të^lan", "të^pat", "të^rang", "të^rus", "ter^bit", "u^ba^han",
        "u^dang", "u^ja^ran", "u^ki^ran", "u^ku^ran", "u^lang", "u^sa^pan", "un^dang", "un^dang", "un^tuk", "wa^rung", "ëm^bun", "ëm^pat", "ho^lo^gram", "te^le^gram", "pro^gram"};

    /**
     * One digit per scored event, kept in the order saved. Each check before the celebration
     * appends 1 for correct or 2 for wrong, and finishQuestion appends 3 for a question left
     * without any check. saveScore writes the whole string to preferences.
     */
    private StringBuilder scoreBuilder = new StringBuilder();
    /**
     * Level numbers that loadCandidatePool compares with its argument to decide how many word
     * lists feed the pool.
     */
    private int levelOneId = 1;
    private int levelTwoId = 2;
    private int levelThreeId = 3;
    /**
     * Set 2 s after a correct-answer celebration starts and cleared by finishQuestion. Until then
     * further checks neither append score digits nor replay the confetti.
     */
    private boolean partyPlayed = false;
    /**
     * Seeded from the number of saved score digits and increased by one on each finishQuestion.
     */
    private int questionsAsked = 0;
    /**
     * Questions created since show(). It is 1 during the first question, which selects the
     * first-question music, the ring around the check button and the caption over the next button.
     */
    private int questionsInSession = 0;
    /**
     * When on, finishQuestion runs automatically once the feedback after a check ends, whether the
     * answer was correct or wrong.
     */
    private boolean autoPlay = false;
    private boolean tooltipShown = false;
    /**
     * Inclusive upper bounds of correctCount for levels 1 to 3. A count of 0 to 5 is level 1, 6 to
     * 10 is level 2, 11 to 15 is level 3, and 16 or more is level 4.
     */
    private int level2Threshold = 5;
    private int level3Threshold = 10;
    private int level4Threshold = 15;
    /**
     * Chooses between the level screen and the star menu when exiting with return target 3.
     * EVENT_REWARD_USED clears it, and it is restored 30 s after EVENT_REWARD_COOLDOWN.
     */
    private boolean rewardReady = true;
    /**
     * answerChecking marks that the running playback follows a check, and lastAnswerCorrect holds
     * that check's result. playSyllables reads both after the last syllable and then resets them.
     */
    private boolean lastAnswerCorrect = false;
    private boolean questionActive = false;
    /**
     * Position of the next syllable to speak. It is shared by playSyllables' recursive calls and
     * reset to 0 when a playback ends.
     */
    private int syllableIndex = 0;
    private Array<String> syllablesToPlay = new Array<String>();
    private boolean answerChecking = false;
    /**
     * Syllables of every word list allowed at the current level, with repeats kept. A syllable
     * that occurs in many words is therefore drawn as a distractor more often.
     */
    private Array<String> candidatePool = new Array<String>();
    /**
     * Scratch output rectangle for Intersector.intersectRectangles in updateInsertIndex.
     */
    private Rectangle overlapBounds = new Rectangle();
    /**
     * Row position where the dragged button will be inserted on release, or -1 when it is outside
     * the drop zone.
     */
    private int insertIndex = 0;
    private boolean isDragging = false;
    private Vector2 dragStart = new Vector2();
    private boolean isOverlapping = false;
    private int kidSyllableIndex = 0;
    private String previousQuestion = "";
    /**
     * pendingScore lets correctCount rise only on the first correct check of a question.
     * questionScored records that a check has already appended a digit, so finishQuestion does not
     * also append 3.
     */
    private boolean pendingScore = false;
    private boolean questionScored = false;
    /**
     * The twelve syllables of the current question after shuffling, answer and distractors mixed.
     * Button i shows entry i and plays its sound, and the entries are also used as button names.
     */
    public Array<String> currentSyllables = new Array<String>();
    private int maxSyllables = 12;
    private int level = 1;
    private boolean questionOpen = false;
    /**
     * Look-alike partners of the answer syllables, built by buildForbiddenSyllables and consulted
     * by isSyllableAllowed when drawing distractors.
     */
    public Array<String> forbiddenSyllables = new Array<String>();
    private float tableWidth = 0;
    /**
     * Anchors of the two button blocks. The left block grows leftwards from leftSlotPos.x and the
     * right block rightwards from rightSlotPos.x, and createQuestion sets these 80 units either
     * side of centre, leaving a 160-unit gap.
     */
    private Vector2 leftSlotPos = new Vector2();
    private Vector2 rightSlotPos = new Vector2();
    /**
     * Actor-local coordinates of the last touchDown. A touchUp at the same rounded coordinates
     * counts as a tap and plays the syllable's sound.
     */
    private Vector2 touchPoint = new Vector2();
    /**
     * Button tints: idle for unplaced buttons before playback, finished for unplaced buttons
     * afterwards, and highlight for buttons in the row or in hand.
     */
    private Color idleColor = Color.GOLD;
    private Color finishedColor = Color.PURPLE;
    private Color highlightColor = Color.PINK;
    /**
     * Whether the row has no room for the dragged button. It is recomputed on touchDown and after
     * each placement, and while it is true a release sends the button home instead of inserting
     * it.
     */
    private boolean rowFull = false;
    private boolean fingerHeld = false;
    int lastTouchedIndex = 0;
    /**
     * Distance the buttons drop from their build height above the stage to their home slots;
     * buildSyllableButtons derives it.
     */
    private float offsetY = 0;
    /**
     * Ids accepted by showHintLabel. Each id names the caption shown above one button.
     */
    private int repeatHintId = 0;
    private int retryHintId = 1;
    private int changeCaseHintId = 2;
    private int infoHintId = 3;
    private int youtubeHintId = 4;
    /**
     * Four confetti effects: indices 0 and 1 sit in confettiLeft, indices 2 and 3 in
     * confettiRight. playCelebration starts more of them at higher levels.
     */
    private Array<ParticleActor> particleEffects = new Array<ParticleActor>();
    private GameContext game;
    private PurchaseManager adsManager;
    private Navigator screenManager;

    /**
     * Only stores the collaborators and hides the banner. The stage, actors, sounds and music are
     * all built later in show().
     */
    public WordMakerScreen(GameContext game, Navigator screenManager, PurchaseManager adsManager) {
        this.game = game;
        this.adsManager = adsManager;
        this.screenManager = screenManager;
        screenManager.hideBanner();
    }

    /**
     * Bumps the level badge to 110 % in 0.2 s and springs it back to full size in 0.3 s;
     * checkMilestone calls it when a new level is reached.
     */
    private void pulseAnswerButton() {
        this.levelButton.addAction(Actions.sequence(
            Actions.scaleTo(1.1f, 1.1f, 0.2f),
            Actions.scaleTo(1f, 1f, 0.3f, Easing.springBack)
        ));
    }

    /**
     * Starts the spoken question: input is blocked, one of two music tracks plays and the mascot
     * says its three syllables. Both tracks' completion listeners call onMusicFinished, which
     * speaks the word, so input returns only after the music and that playback end. Passing true
     * plays the first-question track, which buildSyllableButtons does while questionsInSession is
     * 1.
     */
    private void askQuestion(boolean b) {
        System.out.println("askTheQuestion");
        questionActive = true;
        allowAction = false;
        if (b) {
            musicOutro.play();
        } else {
            musicIntro.play();
        }
        speakKidSyllables();
        questionCounter++;
    }

    /**
     * Closes any open alert or link prompt, saves the score string, fades the stage out over 0.5 s
     * and only then changes screen according to the game's return target. Target 0 goes to the
     * star menu, target 3 goes to the level screen while rewardReady holds and to the star menu
     * otherwise, and target 1 shows an interstitial first and changes screen from its callback.
     */
    private void exitGame() {
        if (game.isAlertShowing()) {
            game.getAlert().hide();
        }
        if (game.isLinkPromptShowing()) {
            game.getLinkPrompt().hide();
        }

        screenManager.onExit();
        saveScore();
        this.stage.addAction(
            Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (game.getReturnTarget() == 0) {
                            game.getScreenManager().changeScreen(new StarMenuScreen(game, screenManager, adsManager), new LoadingDialog(game, "Loading..", -1, true, screenManager, adsManager));
                        } else if (game.getReturnTarget() == 3) {
                            if (rewardReady) {
                                game.getScreenManager().changeScreen(new LevelScreen(game, screenManager, adsManager, GameContext.LEVEL_SCREEN_MODE), new LoadingDialog(game, "Loading..", -1, true, screenManager, adsManager));
                            } else {
                                game.getScreenManager().changeScreen(new StarMenuScreen(game, screenManager, adsManager), new LoadingDialog(game, "Loading..", -1, true, screenManager, adsManager));
                            }
                        } else if (game.getReturnTarget() == 1) {
                            screenManager.showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    game.getScreenManager().changeScreen(new StarMenuScreen(game, screenManager, adsManager), new LoadingDialog(game, "Loading..", -1, true, screenManager, adsManager));
                                }
                            });
                        }

                    }
                })
            )
        );
    }

    /**
     * Flips upperCase and rewrites the label of every button in all three groups to match, then
     * swaps the case button's icon. Only the visible text changes: names still hold the original
     * syllable, and the answer check and sounds read those. It does nothing before the first
     * question, when no buttons exist, and it needs every child of the three groups to be a
     * SyllableButton for the casts to hold.
     */
    private void toggleLetterCase() {
        System.out.println("upperCase: " + upperCase);
        if (this.questionButtons.size == 0) {
            return;
        }
        if (upperCase) {
            upperCase = false;

            for (int i = 0; i < fingerGroup.getChildren().size; i++) {
                TextButton syllableButton = (SyllableButton) fingerGroup.getChildren().get(i);
                syllableButton.setText(syllableButton.getText().toString().toLowerCase());
            }
            for (int i = 0; i < tableGroup.getChildren().size; i++) {
                TextButton syllableButton = (SyllableButton) tableGroup.getChildren().get(i);
                syllableButton.setText(syllableButton.getText().toString().toLowerCase());
            }
            for (int i = 0; i < topGroup.getChildren().size; i++) {
                TextButton syllableButton = (SyllableButton) topGroup.getChildren().get(i);
                syllableButton.setText(syllableButton.getText().toString().toLowerCase());
            }

            // Skipped after dispose() because the asset factory's styles are released there.
            if (!disposed) {
                caseButton.setStyle(assetFactory.getLowerCaseStyle());
            }

        } else {
            upperCase = true;
            for (int i = 0; i < fingerGroup.getChildren().size; i++) {
                TextButton syllableButton = (SyllableButton) fingerGroup.getChildren().get(i);
                syllableButton.setText(syllableButton.getText().toString().toUpperCase());
            }
            for (int i = 0; i < tableGroup.getChildren().size; i++) {
                TextButton syllableButton = (SyllableButton) tableGroup.getChildren().get(i);
                syllableButton.setText(syllableButton.getText().toString().toUpperCase());
            }
            for (int i = 0; i < topGroup.getChildren().size; i++) {
                TextButton syllableButton = (SyllableButton) topGroup.getChildren().get(i);
                syllableButton.setText(syllableButton.getText().toString().toUpperCase());
            }

            if (!disposed) {
                caseButton.setStyle(assetFactory.getUpperCaseStyle());
            }

        }
    }

    /**
     * Has the mascot say kidSyllables one after another. Each call says the current entry and
     * advances the index; 0.5 s later it either calls itself again or, after the last entry,
     * rewinds the index to 0. With three entries the mascot speaks at 0, 0.5 and 1 s, and the next
     * question starts again from the first entry.
     */
    private void speakKidSyllables() {
        this.mascot.addAction(Actions.sequence(
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    mascot.setAnimation(3, 1);
                    mascot.say(kidSyllables[kidSyllableIndex].toLowerCase(), GameContext.utils.getVoice());
                    kidSyllableIndex++;
                }
            }),
            Actions.delay(0.5f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (kidSyllableIndex >= kidSyllables.length) {
                        kidSyllableIndex = 0;
                    } else {
                        speakKidSyllables();
                    }

                }
            })
        ));
    }

    /**
     * Builds a button name as syllable, '#', index; for example "ba" in slot 4 becomes "ba#4".
     * parseSyllableText and parseSyllableIndex split the name back on '#', so syllables must not
     * contain that character.
     */
    private String makeSyllableName(String syllable, String index) {
        return syllable + "#" + index;
    }

    /**
     * Rebuilds candidatePool from the word lists, cumulatively. Level 1 uses only levelOneWords,
     * level 2 adds levelTwoWords, level 3 adds levelThreeWords, and any other id adds
     * levelFourWords as well. Every word is split on '^' and every piece is added, repeats
     * included; "ba^ju", for example, contributes "ba" and "ju".
     */
    private void loadCandidatePool(int levelId) {
        candidatePool.clear();
        for (String word : levelOneWords) {
            for (String syllable : word.split("\\^")) {
                candidatePool.add(syllable);
            }
        }
        if (levelId == levelOneId) {
            return;
        }
        for (String word : levelTwoWords) {
            for (String syllable : word.split("\\^")) {
                candidatePool.add(syllable);
            }
        }
        if (levelId == levelTwoId) {
            return;
        }
        for (String word : levelThreeWords) {
            for (String syllable : word.split("\\^")) {
                candidatePool.add(syllable);
            }
        }
        if (levelId == levelThreeId) {
            return;
        }
        for (String word : levelFourWords) {
            for (String syllable : word.split("\\^")) {
                candidatePool.add(syllable);
            }
        }

    }

    /**
     * Lists the look-alike partner of every current syllable that contains 'e' or 'ë', made by
     * swapping one letter for the other, so that no distractor differs from an answer syllable
     * only by that mark. createQuestion calls it while currentSyllables still holds only the
     * answer. Example: for "dë^kat" the list becomes ["de"], and for "me^ja" it becomes ["më"].
     */
    private void buildForbiddenSyllables() {
        forbiddenSyllables.clear();

        for (int i = 0; i < currentSyllables.size; i++) {
            // Generate the "avoidance" 'e' syllable
            if (currentSyllables.get(i).contains("e")) {
                String avoidance = currentSyllables.get(i).replace("e", "ë");
                System.out.println("generateAvoidanceSyllable: " + avoidance);
                forbiddenSyllables.add(avoidance);
            }

            // Generate the "avoidance" 'ë' syllable
            if (currentSyllables.get(i).contains("ë")) {
                String swapped = currentSyllables.get(i).replace("ë", "e");
                System.out.println("generateAvoidanceSyllable: " + swapped);
                forbiddenSyllables.add(swapped);
            }
        }
    }

    /**
     * Replaces the previous question's buttons with count new ones, one for each currentSyllables
     * entry. It lays them out in four blocks of three above the board and slides each one down
     * after 0.6 s. Each button's listener drives the drag: touchDown lifts it into fingerGroup,
     * touchDragged moves it with the finger and updates insertIndex, and touchUp places it with
     * placeSyllable or sends it back to its slot. When the last button lands, the question is
     * asked.
     */
    private void buildSyllableButtons(final int count) {
        answerSyllables = new String[12];
        allowAction = false;
        questionButtons.clear();
        topGroup.clear();
        tableGroup.clear();
        fingerGroup.clear();
        slotPositions.clear();
        // Raises both anchors to 150 units above the stage top, overriding createQuestion's
        // values, so the buttons are built off-screen and can slide into view.
        leftSlotPos.y = (int) (boardHeight) + 150;
        rightSlotPos.y = (int) (boardHeight) + 150;
        for (int i = 0; i < count; i++) {

            // Tablets always get style false. On phones, a question whose text is shorter than 18
            // characters, '^' signs included, gets style true.
            if (game.isTablet()) {
                questionButtons.add(new SyllableButton(GameContext.utils.formatSyllable((upperCase ? currentSyllables.get(i).toUpperCase() : currentSyllables.get(i).toLowerCase())), assetFactory.getSyllableStyle(false)));
            } else {
                questionButtons.add(new SyllableButton(GameContext.utils.formatSyllable((upperCase ? currentSyllables.get(i).toUpperCase() : currentSyllables.get(i).toLowerCase())), assetFactory.getSyllableStyle((currentQuestion.length() < 18 ? true : false))));
            }
            answerSyllables[i] = currentSyllables.get(i);
            questionButtons.get(i).setIndex(i);

            System.out.println("MyTextButtonRec text: " + questionButtons.get(i).getText());
            questionButtons.get(i).setPosition(0, boardHeight);

            slotPositions.add(new Vector2());
            questionButtons.get(i).setTransform(true);
            // The name, not the label, carries the syllable and its index; parsing, answer
            // checking and row ordering all read it.
            questionButtons.get(i).setName(makeSyllableName(currentSyllables.get(i), String.valueOf(i)));
            questionButtons.get(i).getLabelCell().padLeft(5).padRight(5);
            questionButtons.get(i).setOrigin(Align.center);
            questionButtons.get(i).pack();
            // The button stays disabled until its slide-in ends, and the touch handlers return
            // early on disabled buttons.
            questionButtons.get(i).setDisabled(true);
            questionButtons.get(i).setColor(idleColor);

            topGroup.addActor(questionButtons.get(i));
            topGroup.getChildren().get(i).setName(makeSyllableName(currentSyllables.get(i), String.valueOf(i)));

            // index is captured by the listener. It always points at this button's questionButtons
            // entry and home slot, whatever row position the button takes later.
            lastTouchedIndex = i;
            final int index = i;

            questionButtons.get(i).addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // input is ignored while the top syllables carry this tint
                    if (!topGroup.getChildren().isEmpty()) {
                        if (topGroup.getChildren().get(0).getColor().toString().equalsIgnoreCase("732600ff")) {
                            return super.touchDown(event, x, y, pointer, button);
                        }
                    }
                    // Only the first pointer drags; touches from other fingers go to the base
                    // listener and are otherwise ignored.
                    if (pointer > 0) {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    if (!allowAction) {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    if (questionButtons.get(index).isDisabled()) {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    isRowFull();

                    dragStart.x = (int) questionButtons.get(index).getX();
                    dragStart.y = (int) questionButtons.get(index).getY();
                    draggedActor = questionButtons.get(index);
                    isDragging = true;

                    // Adding the button to fingerGroup removes it from topGroup or tableGroup, so
                    // the row no longer counts it and it draws above both of those layers.
                    fingerGroup.addActor(draggedActor);
                    // x and y are local to the button; they are stored so touchUp can tell a tap
                    // from a drag.
                    touchPoint.set(x, y);

                    if (draggedActor != null) {
                        draggedActor.setColor(highlightColor);
                    }

                    dropLabel.pack();
                    dropLabel.setOrigin(Align.center);
                    dropLabel.setPosition(
                        dropZone.getX() + dropZone.getWidth() / 2f - dropLabel.getWidth() / 2f,
                        dropZone.getY() + dropZone.getHeight() / 2f - dropLabel.getHeight() / 2f
                    );

                    // The label text depends on whether the row still has room for this button.
                    // When the row is full, the label slides to 6 units below the drop zone.
                    if (isRowFull()) {
                        rowFull = true;
                        if (styleMode == 0) {
                            dropLabel.setText(game.getStrings().get("drophereFull", 2));
                        } else {
                            dropLabel.setText(game.getStrings().get("drophereFull", 0));
                        }
                        dropLabel.pack();
                        dropLabel.setOrigin(Align.center);
                        dropLabel.setPosition(
                            dropZone.getX() + dropZone.getWidth() / 2f - dropLabel.getWidth() / 2f,
                            dropZone.getY() + dropZone.getHeight() / 2f - dropLabel.getHeight() / 2f
                        );
                        dropLabel.addAction(Actions.moveTo(
                            dropZone.getX() + dropZone.getWidth() / 2f - dropLabel.getWidth() / 2f,
                            dropZone.getY() - dropLabel.getHeight() - 6,
                            0.6f,
                            Easing.smooth
                        ));

                    } else {
                        rowFull = false;
                        if (styleMode == 0) {
                            dropLabel.setText(game.getStrings().get("drophere", 2));
                        } else {
                            dropLabel.setText(game.getStrings().get("drophere", 0));
                        }
                        dropLabel.pack();
                        dropLabel.setOrigin(Align.center);
                        dropLabel.setPosition(
                            dropZone.getX() + dropZone.getWidth() / 2f - dropLabel.getWidth() / 2f,
                            dropZone.getY() + dropZone.getHeight() / 2f - dropLabel.getHeight() / 2f
                        );

                    }
                    dropLabel.addAction(Actions.alpha(0.45f, 1f, Easing.smooth));
                    // A button picked up from the row still overlaps the drop zone, so its last
                    // row position, read from its name, becomes the insertion point. A button
                    // taken from above starts with -1 and the cursor at the row's end.
                    if (isOverDropZone(draggedActor)) {
                        insertIndex = parseSyllableIndex(draggedActor);
                        cursor.setPosition(draggedActor.getX(), draggedActor.getY());
                        cursor.addAction(Actions.alpha(1f, 0.3f));
                        dropZone.addAction(Actions.alpha(0.8f, 1f, Easing.smooth));
                    } else {
                        insertIndex = -1;
                        moveCursor(0, 0, true);
                        dropZone.addAction(Actions.alpha(0.4f, 1f, Easing.smooth));
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    if (!topGroup.getChildren().isEmpty()) {
                        if (topGroup.getChildren().get(0).getColor().toString().equalsIgnoreCase("732600ff")) {
                            return;
                        }
                    }
                    if (pointer > 0) {
                        return;
                    }
                    if (!allowAction) {
                        return;
                    }
                    if (questionButtons.get(index).isDisabled()) {
                        return;
                    }
                    // If fingerGroup holds more than one actor, a second drag has begun, and this
                    // handler moves nothing.
                    if (fingerGroup.getChildren().size > 1) {
                        return;
                    }
                    if (draggedActor == null) {
                        return;
                    }
                    if (draggedActor != null || isDragging) {
                        // Centres the button on the finger. Because x and y are local, adding x
                        // minus half the width puts the touch point at the button's middle; for
                        // example, an 80-wide button touched at x 10 moves 30 units left.
                        draggedActor.setPosition(
                            draggedActor.getX() + x - draggedActor.getWidth() / 2f,
                            draggedActor.getY() + y - draggedActor.getHeight() / 2f
                        );
                    }
                    // While the button is over the drop zone, the insertion point and the cursor
                    // follow the finger.
                    if (isOverDropZone(draggedActor)) {
                        cursor.addAction(Actions.alpha(1f));
                        dropZone.addAction(Actions.alpha(0.6f, 1f, Easing.smooth));
                        updateInsertIndex();
                    } else {
                        dropZone.addAction(Actions.alpha(0.5f, 1f, Easing.smooth));
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    if (!topGroup.getChildren().isEmpty()) {
                        if (topGroup.getChildren().get(0).getColor().toString().equalsIgnoreCase("732600ff")) {
                            return;
                        }
                    }
                    if (pointer > 0) {
                        return;
                    }
                    if (!allowAction) {
                        return;
                    }
                    if (draggedActor == null) {
                        return;
                    }
                    if (questionButtons.get(index).isDisabled()) {
                        return;
                    }
                    isDragging = false;
                    fingerHeld = false;
                    dropZone.setColor(Color.WHITE);
                    dropZone.addAction(Actions.alpha(0.3f, 1f, Easing.settle));
                    dropLabel.addAction(Actions.alpha(0, 1f, Easing.smooth));
                    // A full row never takes a new button. The button goes back to its home slot,
                    // and placeSyllable(-1) lays out the row again without inserting anything.
                    if (rowFull) {
                        topGroup.addActor(draggedActor);
                        fingerGroup.clearChildren();
                        draggedActor.addAction(Actions.moveTo(slotPositions.get(index).x, slotPositions.get(index).y, 0.4f, Easing.slide));
                        if (draggedActor != null) {
                            draggedActor.setColor(finishedColor);
                        }
                        placeSyllable(-1);
                        return;
                    }
                    // a tap without moving plays the syllable
                    if (Math.round(x) == Math.round(touchPoint.x) && Math.round(y) == Math.round(touchPoint.y)) {
                        // The sound path is the sound folder, then "/sukukata/", then the
                        // syllable's sound name in lower case, then the extension. It plays only
                        // if the manager has it loaded, as buildSyllableButtons arranges for
                        // answerSyllables.
                        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/sukukata/" + GameContext.utils.toSoundName(currentSyllables.get(index)).toLowerCase().trim() + game.getSoundExtension(), Sound.class)) {
                            if (game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.utils.toSoundName(currentSyllables.get(index)).toLowerCase().trim() + game.getSoundExtension(), Sound.class) != null) {
                                game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.utils.toSoundName(currentSyllables.get(index)).toLowerCase().trim() + game.getSoundExtension(), Sound.class).play();
                                mascot.say(GameContext.utils.toSoundName(currentSyllables.get(index)).toLowerCase().trim(), GameContext.utils.getVoice());
                            }
                        }
                    }
                    isDragging = false;

                    // Released outside the zone or with no insertion point, the button returns to
                    // topGroup and slides to its home slot. placeSyllable(-1) then lays out what
                    // remains of the row, closing any gap the button left.
                    if (!isOverDropZone(draggedActor) || insertIndex < 0) {
                        if (draggedActor != null) {
                            topGroup.addActor(draggedActor);
                            allowAction = false;
                            // scroll back to its original place
                            draggedActor.addAction(Actions.sequence(
                                Actions.moveTo(slotPositions.get(index).x, slotPositions.get(index).y, 0.4f, Easing.slide),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        allowAction = true;
                                    }

                                })
                            ));
                            placeSyllable(-1);
                        } else {
                            System.out.println("actorOnFinger != null");
                        }

                        if (draggedActor != null) {
                            draggedActor.setColor(finishedColor);
                        }
                    } else {
                        // Inserted at insertIndex; placeSyllable renames and lays out the whole
                        // row afterwards.
                        placeSyllable(insertIndex);
                        if (draggedActor != null) {
                            draggedActor.setColor(highlightColor);
                        }
                    }
                    // Returns the drop label to the zone's centre, undoing the slide used when the
                    // row was full.
                    dropLabel.addAction(Actions.moveTo(
                        dropZone.getX() + dropZone.getWidth() / 2f - dropLabel.getWidth() / 2f,
                        dropZone.getY() + dropZone.getHeight() / 2f - dropLabel.getHeight() / 2f,
                        0.6f,
                        Easing.smooth
                    ));

                }
            });

            // Slots 0 to 5 form the left block, growing leftwards from leftSlotPos.x, and slots 6
            // to 11 form the right block, growing rightwards from rightSlotPos.x. In each block
            // the first three buttons make the upper line and the next three sit one button height
            // below button 0. Example with 100-wide buttons and leftSlotPos.x at 560: slots 0, 1
            // and 2 start at x 460, 360 and 260, and slot 3 again at 460.
            if (i < 6) {
                if (i < 3) {
                    questionButtons.get(i).setPosition(
                        (i == 0 ? leftSlotPos.x : questionButtons.get(i - 1).getX()) - questionButtons.get(i).getWidth(),
                        leftSlotPos.y - questionButtons.peek().getHeight() + 0f
                    );
                } else {
                    questionButtons.get(i).setPosition(
                        (i == 3 ? leftSlotPos.x : questionButtons.get(i - 1).getX()) - questionButtons.get(i).getWidth(),
                        questionButtons.get(0).getY() - questionButtons.get(i).getHeight() + 0f
                    );
                }
            } else {
                if (i < 9) {
                    questionButtons.get(i).setPosition(
                        (i == 6 ? rightSlotPos.x : questionButtons.get(i - 1).getX() + questionButtons.get(i - 1).getWidth()),
                        rightSlotPos.y - questionButtons.peek().getHeight() + 0f
                    );
                } else {
                    questionButtons.get(i).setPosition(
                        (i == 9 ? rightSlotPos.x : questionButtons.get(i - 1).getX() + questionButtons.get(i - 1).getWidth()),
                        questionButtons.get(0).getY() - questionButtons.get(i).getHeight() + 0f
                    );
                }
            }

            // offsetY is how far the buttons drop from their build height. With the board at y 60
            // and 200 high, as show() sets it, offsetY is boardHeight − 285 on size classes up to
            // 1 and boardHeight − 230 otherwise. An upper-line button of height h built at
            // boardHeight + 150 − h therefore lands at 435 − h or 380 − h.
            if (game.getSizeClass() <= 1) {
                offsetY = (boardHeight - boardImage.getY() - boardImage.getHeight()) - 25;

            } else {
                offsetY = (boardHeight - boardImage.getY() - boardImage.getHeight()) + 30;
            }
            questionButtons.get(i).setBounds(questionButtons.get(i).getX(), questionButtons.get(i).getY(), questionButtons.get(i).getWidth(), questionButtons.get(i).getHeight());
            // The home slot is the landing point, truncated to whole units.
            slotPositions.get(i).set((int) questionButtons.get(i).getX(), (int) questionButtons.get(i).getY() - offsetY);

            final int slot = i;
            // After 0.6 s the button slides down, taking 0.8 s on tablets and 0.5 s otherwise, and
            // is then enabled. The callback of the last slot sets the mascot idle and asks the
            // question, using the first-question music while questionsInSession is 1.
            questionButtons.get(i).addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.moveTo(slotPositions.get(slot).x, questionButtons.get(i).getY() - offsetY, (game.isTablet() ? 0.8f : 0.5f), Easing.slide),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        questionButtons.get(slot).setDisabled(false);

                        if (slot == count - 1) {
                            mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                            if (questionsInSession > 1) {
                                askQuestion(false);
                            } else {
                                askQuestion(true);
                            }
                        }
                    }
                })

            ));
        }
        // Loads the sound of every syllable in answerSyllables and blocks until they are ready, so
        // taps and playback can find them. nextQuestion and dispose() unload the same array.
        game.assets.loadSyllableSounds(answerSyllables);
        game.assets.manager.finishLoading();
        // Check stays disabled until placeSyllable leaves at least one button in the row.
        checkButton.setDisabled(true);

        System.out.println("Question: " + this.currentQuestion);
        System.out.println("masterSyllablesString: " + this.currentSyllables.size);
        System.out.println("masterSyllables: " + this.questionButtons.size);
    }

    /**
     * Reads the number after '#' in an actor's name. For an unplaced button this is its home slot;
     * once placeSyllable has renamed it, it is the button's row position. It throws if the name
     * has no '#' or no number after it.
     */
    private int parseSyllableIndex(Actor a) {
        String[] parts = a.getName().split("#");
        return Integer.parseInt(parts[1]);
    }

    /**
     * Returns the syllable part of the name, in the case it was stored in, whatever case the label
     * currently shows.
     */
    private String parseSyllableText(Actor a) {
        String[] parts = a.getName().split("#");
        return parts[0];
    }

    /**
     * Shuffles the pool and returns the first entry, in lower case, that isSyllableAllowed
     * accepts. Each call is an independent random draw, so it can repeat an earlier distractor or
     * match an answer syllable. If every entry is rejected, the first entry is returned without
     * filtering; an empty pool makes get(0) throw.
     */
    private String pickNextSyllable() {
        candidatePool.shuffle();
        for (int i = 0; i < candidatePool.size; i++) {
            String syllable = candidatePool.get(i).toLowerCase();
            if (isSyllableAllowed(syllable)) {
                return syllable;
            }
        }
        // Fallback if everything gets rejected
        return candidatePool.get(0);
    }

    /**
     * Reverses the intro pop-up: a 4-unit hop, a 0.3 s pause, then a drop by the exit button's
     * height plus 4 units. In parallel the button shrinks to 70 % and finally to zero scale, which
     * hides it.
     */
    private void hideHintButton() {
        if (disposed) {
            return;
        }
        hintButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0, 4, 0.1f, Easing.rise),
            Actions.delay(0.3f),
            Actions.moveBy(0, -exitButton.getHeight() - 4, 0.3f, Easing.fall)),
            Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.fall), Actions.scaleTo(0.f, 0.f))));
    }

    /**
     * Hides the banner while a dialog or link prompt opened from this screen is showing.
     */
    private void hideOverlay() {
        screenManager.hideBanner();
    }

    /**
     * Tests whether the actor's bounds and the drop zone's bounds overlap on both axes; any
     * overlap counts. The result is also stored in isOverlapping, which placeSyllable logs, and a
     * null actor yields false.
     */
    private boolean isOverDropZone(Actor actor) {
        if (actor == null) {
            return false;
        }
        if (actor.getX() + actor.getWidth() > dropZone.getX() && actor.getX() < dropZone.getX() + dropZone.getWidth()
            && actor.getY() < dropZone.getY() + dropZone.getHeight() && actor.getY() + actor.getHeight() > dropZone.getY()) {
            isOverlapping = true;
            return true;
        }
        isOverlapping = false;
        return false;
    }

    /**
     * Estimates the row's right edge as the first row button's x, plus the widths of all row
     * buttons, plus the dragged button's width. It reports full when that estimate passes the drop
     * zone's right edge. Example: a zone at x 100 and 500 wide, and a row starting at 100 with
     * three 120-wide buttons, with a 150-wide button in hand, gives 610 > 600, so the row is full.
     * An empty row is never full.
     */
    private boolean isRowFull() {
        if (tableGroup.getChildren().isEmpty()) {
            return false;
        }
        tableWidth = tableGroup.getChildren().get(0).getX();
        for (int i = 0; i < tableGroup.getChildren().size; i++) {
            tableWidth += tableGroup.getChildren().get(i).getWidth();
        }
        tableWidth += draggedActor.getWidth();
        dropZone.getX();
        dropZone.getWidth();
        if (tableWidth > dropZone.getX() + dropZone.getWidth()) {
            System.out.println("PENUH");
            return true;
        }
        return false;
    }

    /**
     * Rejects any syllable containing 'ë' and any syllable in forbiddenSyllables, ignoring case;
     * everything else may be used as a distractor. Answer syllables themselves are not excluded.
     */
    private boolean isSyllableAllowed(String syllable) {
        if (syllable.contains("ë")) {
            System.out.println("contains ë not eligible:" + syllable);
            return false;
        }
        for (int i = 0; i < this.forbiddenSyllables.size; i++) {
            if (syllable.equalsIgnoreCase(this.forbiddenSyllables.get(i))) {
                System.out.println("isThisSyllableEligible NOT Eligible:" + syllable);
                return false;
            }
        }
        return true;
    }

    /**
     * Completion callback of both question tracks. It copies the word's syllables into
     * syllablesToPlay and speaks them with celebrating off, so the row is not animated.
     */
    private void onMusicFinished() {
        syllablesToPlay.clear();
        for (int i = 0; i < questionSyllables.length; i++) {
            syllablesToPlay.add(questionSyllables[i]);
        }
        celebrating = false;
        questionCounter++;
        playSyllables(syllablesToPlay);

    }

    /**
     * Sets insertIndex from where the dragged button overlaps the row. For each row button it
     * overlaps, the insertion goes after that button when the drag's left edge is past its
     * midpoint, and before it otherwise; later matches overwrite earlier ones. A drag past the
     * last button's right edge targets the end of the row. Example: row button 1 at x 200 and 100
     * wide, with the drag's left edge at 260 > 250, gives index 2 and puts the cursor at 300.
     */
    private int updateInsertIndex() {

        if (tableGroup.getChildren().size == 0) {
            insertIndex = 0;
        }
        for (int j = 0; j < tableGroup.getChildren().size; j++) {
            SyllableButton tableSyllbItem = (SyllableButton) tableGroup.getChildren().get(j);
            if (Intersector.intersectRectangles(tableSyllbItem.getBounds(), draggedActor.getDragBounds(), overlapBounds)) {
                // insert on the right or the left of the overlapped syllable
                if (draggedActor.getDragBounds().getX() > tableSyllbItem.getBounds().getX() + tableSyllbItem.getBounds().getWidth() / 2) {
                    cursor.setPosition(tableSyllbItem.getX() + tableSyllbItem.getWidth(), tableSyllbItem.getY());
                    insertIndex = j + 1;
                } else {
                    cursor.setPosition(tableSyllbItem.getX(), tableSyllbItem.getY());
                    insertIndex = j;
                }

            } else if (draggedActor.getDragBounds().x > tableGroup.getChildren().get(tableGroup.getChildren().size - 1).getX() + tableGroup.getChildren().get(tableGroup.getChildren().size - 1).getWidth()) {
                insertIndex = tableGroup.getChildren().size;
                moveCursor(0, 0, true);
            }

        }

        return 0;

    }

    /**
     * Commits a drop. With i ≥ 0 the dragged button is inserted at row position i; with -1 the row
     * only closes up. Every row button is then renamed to its new position and slid into place
     * from the zone's left edge, each starting at the sum of the widths before it. Example: widths
     * 80, 100 and 60 with the zone at x 200 give x 200, 280 and 380. It also re-enables input,
     * refreshes rowFull and the colours, and enables check when the row is not empty.
     */
    private void placeSyllable(int i) {
        System.out.println("onTouchUp, i: " + i);
        Gdx.app.log("IAB", "onTouchUp: Index: " + i + " | isOverlapping: " + isOverlapping);
        allowAction = true;

        if (i >= 0) {
            tableGroup.addActorAt(i, draggedActor);
        }

        for (int b = 0; b < tableGroup.getChildren().size; b++) {
            Actor tableItem = tableGroup.getChildren().get(b);
            // Renaming keeps the number in each name equal to the button's row position; touchDown
            // reads it back as the insertion point when the button is lifted again.
            tableGroup.getChildren().get(b).setName(parseSyllableText(tableItem) + "#" + String.valueOf(b));
        }
        fingerGroup.clearChildren();

        float rowWidth = 0;

        for (int b = 0; b < tableGroup.getChildren().size; b++) {
            if (b >= 0) {
                rowWidth = rowWidth + tableGroup.getChildren().get(b).getWidth();
                tableGroup.getChildren().get(b).addAction(
                    Actions.moveTo(
                        (dropZone.getX() + rowWidth) - tableGroup.getChildren().get(b).getWidth(),
                        dropZone.getY(),
                        0.45f,
                        Easing.slide
                    )

                );
            }
        }
        cursor.addAction(Actions.alpha(0, 1));

        if (isRowFull()) {
            rowFull = true;
        } else {
            rowFull = false;
        }
        setSyllableColors(true);

        if (tableGroup.getChildren().isEmpty()) {
            checkButton.setDisabled(true);
        } else {
            System.out.println("current_seesion_total_question: " + questionsInSession);
            if (questionsInSession <= 1) {
                // During the first question, a yellow ring pulses around the check button for 6 s.
                pulseRing(checkButton, 0.95f, 0.85f, 6f, Color.YELLOW);
            }

            checkButton.setDisabled(false);
        }
    }

    /**
     * Speaks the given syllables, one every 0.8 s, using checkButton as the host of the action
     * chain. Each step plays the current syllable and, after the delay, calls the method again
     * until syllableIndex reaches the end; clearing checkButton's actions first cancels any
     * playback still running. At the end it runs the feedback chosen by answerChecking and
     * lastAnswerCorrect and re-enables input. Example: three syllables are heard at 0, 0.8 and 1.6
     * s, and the end is handled at 2.4 s.
     */
    private void playSyllables(final Array<String> syllable) {

        questionActive = true;
        allowAction = false;
        checkButton.clearActions();
        mascot.setAnimation(3, 1);
        checkButton.addAction(Actions.sequence(

            Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (game.assets.manager.isLoaded(game.getSoundFolder() + "/sukukata/" + GameContext.utils.toSoundName(syllable.get(syllableIndex)).toLowerCase().trim() + game.getSoundExtension(), Sound.class)) {
                        if (game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.utils.toSoundName(syllable.get(syllableIndex)).toLowerCase().trim() + game.getSoundExtension(), Sound.class) != null) {
                            game.assets.manager.get(game.getSoundFolder() + "/sukukata/" + GameContext.utils.toSoundName(syllable.get(syllableIndex)).toLowerCase().trim() + game.getSoundExtension(), Sound.class).play();
                            mascot.say(syllable.get(syllableIndex).toLowerCase(), GameContext.utils.getVoice());
                        }
                    }

                    // During playback after a check, the row button matching the spoken syllable
                    // grows to 120 %. The syllables were collected from the row in order, so the
                    // indices match.
                    if (celebrating) {
                        tableGroup.getChildren().get(syllableIndex).addAction(
                            Actions.sequence(
                                Actions.scaleTo((float) 1.2, (float) 1.2, 0.2f, Easing.smooth)
                                , Actions.delay(0.5f)
                            )
                        );
                    }

                    syllableIndex++;
                }
            }),
            Actions.delay(0.8f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The tooltip pointing at the mascot is shown once per screen, after the first
                    // syllable of the first playback.
                    if (!tooltipShown) {
                        tooltip.showFor(1.5f, 4);
                        tooltipShown = true;
                    }
                    if (syllableIndex >= syllable.size) {
                        syllableIndex = 0;

                        if (celebrating) {
                            for (int i = 0; i < tableGroup.getChildren().size; i++) {
                                tableGroup.getChildren().get(i).addAction(Actions.scaleTo(1f, 1f, 0.4f, Easing.smooth));
                            }
                        }
                        celebrating = false;
                        // After a correct check, and only while backgroundSound is loaded, the
                        // mascot cheers with the success sound for 1.7 s, then idles, and input
                        // returns 0.34 s later.
                        if (answerChecking) {
                            if (lastAnswerCorrect) {
                                if (backgroundSound != null) {
                                    mascot.addAction(Actions.sequence(
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                mascot.setAnimation(MascotActor.STATE_CHEER, 1);
                                                successSound.play();
                                            }

                                        }),
                                        Actions.delay(1.7f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                                            }

                                        }),
                                        Actions.delay(0.34f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                System.out.println("end of syllables_________IDLE_________");
                                                allowAction = true;
                                                setSyllableColors(true);
                                            }

                                        })
                                    ));

                                }

                            } else {
                                // After a wrong check, the mascot looks sad for 1.3 s and then
                                // idles; input returns 0.43 s later, and with autoPlay on the next
                                // question follows.
                                mascot.addAction(Actions.sequence(
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            mascot.setAnimation(MascotActor.STATE_SAD, 1);
                                        }

                                    }),
                                    Actions.delay(1.3f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                                        }

                                    }),
                                    Actions.delay(0.43f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.out.println("end of syllables_________IDLE_________");
                                            allowAction = true;
                                            setSyllableColors(true);
                                            if (autoPlay) {
                                                finishQuestion();
                                            }
                                        }

                                    })
                                ));

                            }
                        } else {
                            // A plain playback, such as the question itself, just idles the mascot
                            // and returns input at once.
                            mascot.setAnimation(MascotActor.STATE_IDLE, 1);
                            System.out.println("end of syllables__________________");
                            allowAction = true;
                            setSyllableColors(true);
                        }
                        // These flags are cleared straight away. The delayed feedback above was
                        // chosen before they change and does not read them again.
                        lastAnswerCorrect = false;
                        answerChecking = false;
                        questionActive = false;
                        System.out.println("end of syllables");
                    } else {
                        System.out.println("playSyllablesOnTable RECURSIV");
                        playSyllables(syllablesToPlay);
                    }

                }
            })
        ));

    }

    /**
     * Writes the score digits under WORD_MAKER_SCORES. An empty string is stored as "9", which
     * show() and refresh() read back as no digits; the "9" is appended to scoreBuilder itself.
     */
    private void saveScore() {
        game.getPrefs().save(PrefKeys.WORD_MAKER_SCORES, "0", (scoreBuilder.toString().length() == 0 ? (scoreBuilder.append("9")).toString() : scoreBuilder.toString()));
    }

    /**
     * With lastIndex true, puts the cursor at the right edge of the last row button and ignores x
     * and y; on an empty row nothing moves. With lastIndex false, the cursor goes to x, y.
     */
    private void moveCursor(float x, float y, boolean lastIndex) {
        if (lastIndex) {
            if (tableGroup.getChildren().size > 0) {
                cursor.setPosition(
                    tableGroup.getChildren().get(tableGroup.getChildren().size - 1).getX() + tableGroup.getChildren().get(tableGroup.getChildren().size - 1).getWidth(),
                    tableGroup.getChildren().get(tableGroup.getChildren().size - 1).getY()
                );
            }
        } else {
            cursor.setPosition(x, y);
        }
    }

    /**
     * Maps correctCount to a level through the thresholds, so 11 gives level 3, and forces level 1
     * while the game's product is not owned. playCelebration calls it after choosing the confetti,
     * so the confetti reflects the level from before the answer just counted.
     */
    private void updateLevel() {
        if (correctCount <= level2Threshold) {
            level = 1;
        }
        if (correctCount > level2Threshold && correctCount <= level3Threshold) {
            level = 2;

        }
        if (correctCount > level3Threshold && correctCount <= level4Threshold) {
            level = 3;
        }
        if (correctCount > level4Threshold) {
            level = 4;
        }
        if (!game.getPurchases().isOwned(game.getProductId())) {
            level = 1;
        }
    }

    /**
     * Only while the play count is 3 or less: 1.5 s after show(), the hint button rises over the
     * exit button and grows from 70 % to full size. 14 s later, hideHintButton takes it away
     * again.
     */
    private void startIntroAnimation() {
        if (Integer.parseInt(this.game.settings.getPlayCount()) <= 3) {
            this.hintButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0, this.exitButton.getHeight() + 1, 0.5f, Easing.rise),
                Actions.delay(0.25f), Actions.moveBy(0, -5, 0.25f, Easing.fall)),
                Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1f, 1f, 0.5f, Easing.rise),
                    Actions.delay(14f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hideHintButton();
                    }
                }))));
        }
    }

    /**
     * Shows the banner unless the product is owned, in which case it hides it.
     */
    private void refreshAdState() {
        if (adsManager.getPurchases().isOwned(game.getProductId())) {
            screenManager.hideBanner();
        } else {
            screenManager.showBanner();
        }
    }

    /**
     * Opens or closes the corner menu. The menu button spins a full turn while the case, info and
     * video buttons turn a quarter turn and either fan out from it or slide back onto it at 95 %
     * scale. When fanning out, case moves left by one width plus 10, info left by two widths plus
     * 20, and video up by one height plus 10. The menu button's listener disables it, and it is
     * re-enabled only when the video button's move ends, so taps cannot stack animations.
     */
    private void toggleMenuSpin() {
        if (!menuOpen) {
            menuOpen = true;
            // Pre-rotated a quarter turn back, so the quarter turn while opening leaves the
            // buttons upright.
            caseButton.setRotation(-90f);
            videoButton.setRotation(-90f);
            videoButton.setRotation(-90f);
            rotateButton.addAction(Actions.parallel(Actions.rotateBy(360f, 0.8f, Easing.rise), Actions.run(new Runnable() {
                @Override
                public void run() {
                    caseButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.rise), Actions.scaleTo(1, 1, 0.8f, Easing.rise), Actions.moveTo(caseButton.getX() - caseButton.getWidth() - 10, caseButton.getY(), 0.8f, Easing.rise)));
                    infoButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.rise), Actions.scaleTo(1, 1, 0.8f, Easing.rise), Actions.moveTo(infoButton.getX() - (infoButton.getWidth() * 2) - 20, infoButton.getY(), 0.8f, Easing.rise)));
                    videoButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.rise), Actions.scaleTo(1, 1, 0.8f, Easing.rise),
                        Actions.sequence(
                            Actions.moveTo(videoButton.getX(), videoButton.getY() + videoButton.getHeight() + 10, 0.8f, Easing.rise), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    rotateButton.setDisabled(false);
                                }
                            })
                        )));
                }
            })));
        } else {
            menuOpen = false;
            rotateButton.addAction(Actions.parallel(Actions.rotateBy(-360f, 0.8f, Easing.rise), Actions.run(new Runnable() {
                @Override
                public void run() {
                    caseButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.retract), Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.retract), Actions.moveTo(rotateButton.getX(), rotateButton.getY(), 0.8f, Easing.retract)));
                    infoButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.rise), Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.retract), Actions.moveTo(rotateButton.getX(), rotateButton.getY(), 0.8f, Easing.retract)));
                    videoButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.rise), Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.retract), Actions.sequence(
                        Actions.moveTo(rotateButton.getX(), rotateButton.getY(), 0.8f, Easing.retract), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                rotateButton.setDisabled(false);
                            }
                        })
                    )));
                }
            })));
        }

    }

    /**
     * Shows the caption for the given id 7 units above its button. The caption fades in over 1 s,
     * stays 1 s, then rises 50 units while fading out over 1 s, and is hidden. Clearing its
     * actions first restarts the caption on repeated taps; an unknown id shows nothing.
     */
    private void showHintLabel(int id) {
        if (id == repeatHintId) {
            this.nextLabel.clearActions();
            this.nextLabel.setPosition(this.nextButton.getX() + (this.nextButton.getWidth() / 2) - (this.nextLabel.getWidth() / 2), this.nextButton.getY() + (this.nextButton.getHeight()) + 7);
            this.nextLabel.addAction(
                Actions.sequence(
                    Actions.hide(),
                    Actions.show(),
                    Actions.fadeIn(1),
                    Actions.delay(1),
                    Actions.parallel(Actions.moveBy(0, 50, 1f), Actions.fadeOut(1)),
                    Actions.hide())
            );
        }
        if (id == retryHintId) {
            this.repeatLabel.clearActions();
            this.repeatLabel.setPosition(this.repeatButton.getX() + (this.repeatButton.getWidth() / 2) - (this.repeatLabel.getWidth() / 2), this.repeatButton.getY() + (this.repeatButton.getHeight()) + 7);
            this.repeatLabel.addAction(
                Actions.sequence(
                    Actions.hide(),
                    Actions.show(),
                    Actions.fadeIn(1),
                    Actions.delay(1),
                    Actions.parallel(Actions.moveBy(0, 50, 1f), Actions.fadeOut(1)),
                    Actions.hide())
            );
        }
        if (id == changeCaseHintId) {
            this.caseLabel.clearActions();
            this.caseLabel.setPosition(this.caseButton.getX() + (this.caseButton.getWidth() / 2) - (this.caseLabel.getWidth() / 2), this.caseButton.getY() + (this.caseButton.getHeight()) + 7);
            this.caseLabel.addAction(
                Actions.sequence(
                    Actions.hide(),
                    Actions.show(),
                    Actions.fadeIn(1),
                    Actions.delay(1),
                    Actions.parallel(Actions.moveBy(0, 50, 1f), Actions.fadeOut(1)),
                    Actions.hide())
            );
        }
        if (id == infoHintId) {
            this.infoLabel.clearActions();
            this.infoLabel.setPosition(this.infoButton.getX() + (this.infoButton.getWidth() / 2) - (this.infoLabel.getWidth() / 2), this.infoButton.getY() + (this.infoButton.getHeight()) + 7);
            this.infoLabel.addAction(
                Actions.sequence(
                    Actions.hide(),
                    Actions.show(),
                    Actions.fadeIn(1),
                    Actions.delay(1),
                    Actions.parallel(Actions.moveBy(0, 50, 1f), Actions.fadeOut(1)),
                    Actions.hide())
            );
        }
        if (id == youtubeHintId) {
            this.tutorialLabel.clearActions();
            this.tutorialLabel.setPosition(this.videoButton.getX() + (this.videoButton.getWidth() / 2) - (this.tutorialLabel.getWidth() / 2), this.videoButton.getY() + (this.videoButton.getHeight()) + 7);
            this.tutorialLabel.addAction(
                Actions.sequence(
                    Actions.hide(),
                    Actions.show(),
                    Actions.fadeIn(1),
                    Actions.delay(1),
                    Actions.parallel(Actions.moveBy(0, 50, 1f), Actions.fadeOut(1)),
                    Actions.hide())
            );
        }

    }

    /**
     * Centres the dashed ring on the given actor and shows it for t seconds, then fades it out
     * over 1 s and hides it by setting its scale to 0. Meanwhile it turns 0.6° every frame and
     * pulses between scales from and to, one second each way. The final step clears all actions,
     * which also stops both endless loops. show() calls it on the next button with 1.05, 1.0 and 4
     * s.
     */
    public void pulseRing(Actor clicked, float from, float to, float t, Color col) {
        correctRing.setColor(col);
        correctRing.setOrigin(Align.center);
        correctRing.setPosition(
            clicked.getX() + clicked.getWidth() / 2 - correctRing.getWidth() / 2,
            clicked.getY() + clicked.getHeight() / 2 - correctRing.getHeight() / 2
        );
        correctRing.clearActions();
        correctRing.addAction(Actions.forever(Actions.rotateBy(0.6f)));
        correctRing.addAction(Actions.sequence(
            Actions.alpha(1f),
            Actions.delay(t),
            Actions.alpha(0f, 1f, Easing.fade),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    correctRing.clearActions();
                    correctRing.setScale(0f);
                }
            })
        ));
        correctRing.addAction(Actions.forever(
            Actions.sequence(
                Actions.scaleTo(from, from, 1f),
                Actions.scaleTo(to, to, 1f)
            )
        ));
    }

    /**
     * Tints unplaced buttons with finishedColor when correct is true and idleColor when it is
     * false. Row buttons get highlightColor in both cases.
     */
    public void setSyllableColors(boolean correct) {
        System.out.println("---- changeButtonColors ----" + correct);
        for (int i = 0; i < topGroup.getChildren().size; i++) {
            if (correct) {
                topGroup.getChildren().get(i).setColor(finishedColor);
            } else {
                topGroup.getChildren().get(i).setColor(idleColor);
            }

        }

        for (int i = 0; i < tableGroup.getChildren().size; i++) {
            if (correct) {
                tableGroup.getChildren().get(i).setColor(highlightColor);
            } else {
                tableGroup.getChildren().get(i).setColor(highlightColor);
            }
        }

    }

    /**
     * Leaves the current question. It blocks input, scores an unchecked question as 3, saves, and
     * after the next button's 0.7 s bounce stops all syllable animations, resets the colours and
     * calls nextQuestion. The next button calls it, and so do the feedback chains when autoPlay is
     * on.
     */
    public void finishQuestion() {
        allowAction = false;
        if (buttonSound != null) {
            if (!autoPlay) {
                buttonSound.play();
            }
        }

        hintImage.setScale(0);

        // an unscored question counts as skipped
        if (questionsInSession > 0 && !partyPlayed && !questionScored) {
            scoreBuilder.append("3");
        }
        // Nothing is saved before the first question exists.
        if (questionsInSession > 0) {
            saveScore();
        }
        partyPlayed = false;
        questionsAsked++;
        if (questionsInSession <= 1) {
            showHintLabel(repeatHintId);
        }

        nextButton.addAction(
            Actions.sequence(
                Actions.scaleTo(0.9f, 0.9f),
                Actions.scaleTo(1f, 1f, 0.7f, Easing.springBack),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        questionCounter = 0;
                        for (int i = 0; i < tableGroup.getChildren().size; i++) {
                            tableGroup.getChildren().get(i).clearActions();
                        }
                        for (int i = 0; i < topGroup.getChildren().size; i++) {
                            topGroup.getChildren().get(i).clearActions();
                        }
                        questionCounter = 0;
                        setSyllableColors(false);
                        nextQuestion();

                    }
                })
            )
        );
    }

    /**
     * Packs a colour into the four-float RGBA array that ParticleActor.setTint takes.
     */
    public float[] colorToFloats(Color col) {
        return new float[]{col.r, col.g, col.b, col.a};
    }

    /**
     * Builds four effects from the named file under particleffects/: yellow and red in
     * confettiLeft, orange and blue in confettiRight, all placed at (0, boardHeight).
     * playCelebration starts them by index, so the order of adding matters.
     */
    public void createConfetti(String effectFile) {
        particleEffects.clear();
        for (int i = 0; i < 2; i++) {
            particleEffects.add(new ParticleActor("particleffects/" + effectFile));
            particleEffects.peek().setTint(colorToFloats(i == 0 ? Color.YELLOW : Color.RED));
            particleEffects.peek().setPosition(0, boardHeight);
            confettiLeft.addActor(particleEffects.peek());
        }
        for (int i = 0; i < 2; i++) {
            particleEffects.add(new ParticleActor("particleffects/" + effectFile));
            particleEffects.peek().setTint(colorToFloats(i == 0 ? Color.ORANGE : Color.BLUE));
            particleEffects.peek().setPosition(0, boardHeight);
            confettiRight.addActor(particleEffects.peek());
        }

    }

    /**
     * Builds three star effects tinted red, yellow and green, centred on the level badge;
     * celebrate starts them together.
     */
    public void createStars(String path) {
        starParticles = new Array<ParticleActor>();
        Color[] cols = {Color.RED, Color.YELLOW, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            starParticles.add(new ParticleActor("particleffects/" + path));
            starParticles.peek().setTint(colorToFloats(cols[i]));
            starParticles.peek().setPosition(levelButton.getX() + (levelButton.getWidth() / 2) + 0, levelButton.getY() + (levelButton.getHeight() / 2));
            starGroupLeft.addActor(starParticles.peek());
        }
    }

    /**
     * Builds a new question. It refreshes the pool for the current level, picks a random word from
     * that level's list, and fills currentSyllables with the word's syllables plus enough allowed
     * distractors to reach twelve. It then shuffles them and builds the buttons. It also sets
     * pendingScore and clears questionScored, so this question can raise correctCount once.
     */
    public void createQuestion() {
        System.out.println("createQuestion");
        loadCandidatePool(level);
        // Resets the anchors for the new question; buildSyllableButtons raises their y again
        // before laying out.
        leftSlotPos.x = (int) (boardWidth) / 2 - 80;
        leftSlotPos.y = (int) (boardHeight) - 70;

        rightSlotPos.x = (int) (boardWidth) / 2 + 80;
        rightSlotPos.y = (int) (boardHeight) - 70;

        questionsInSession++;
        currentSyllables.clear();
        if (previousQuestion.isEmpty()) {
            previousQuestion = "initialPreviousQuestion";
        } else {
            previousQuestion = currentQuestion.replace("\\^", "");
        }
        pendingScore = true;
        questionScored = false;
        if (level == 1) {
            currentQuestion = levelOneWords[GameContext.utils.randomInt(0, levelOneWords.length - 1)].toLowerCase();
        } else if (level == 2) {
            currentQuestion = levelTwoWords[GameContext.utils.randomInt(0, levelTwoWords.length - 1)].toLowerCase();
        } else if (level == 3) {
            currentQuestion = levelThreeWords[GameContext.utils.randomInt(0, levelThreeWords.length - 1)].toLowerCase();
        } else {
            currentQuestion = levelFourWords[GameContext.utils.randomInt(0, levelFourWords.length - 1)].toLowerCase();
        }

        // Example: "ba^ha^sa" splits into "ba", "ha" and "sa".
        this.questionSyllables = currentQuestion.split("\\^");

        this.currentSyllables.addAll(questionSyllables);
        // Must run while currentSyllables holds only the answer, so the forbidden list is built
        // from answer syllables alone.
        buildForbiddenSyllables();
        candidatePool.shuffle();

        // fill the remaining slots with distractor syllables
        for (int i = 0; i < 12 - questionSyllables.length; i++) {
            // The loop adds 12 minus the word's syllable count distractors; a two-syllable word
            // gets ten and a three-syllable word gets nine.
            if (level == 1) {
                currentSyllables.add(pickNextSyllable());
            } else if (level == 2) {
                currentSyllables.add(pickNextSyllable());
            } else if (level == 3) {
                currentSyllables.add(pickNextSyllable());
            } else {
                currentSyllables.add(pickNextSyllable());
            }

        }
        // Shuffling mixes answer and distractor buttons, so a button's slot reveals nothing about
        // its place in the word.
        currentSyllables.shuffle();
        System.out.println("---createQuestion---: " + this.currentQuestion);
        questionOpen = true;
        buildSyllableButtons(12);

    }

    /**
     * Starts all three star effects and shakes the level badge by up to 1.3 units for 0.5 s.
     */
    public void celebrate() {
        for (int i = 0; i < starParticles.size; i++) {
            starParticles.get(i).getEffect().start();
        }
        shakeGroup(levelButton, 1.3f, 0.5f);
    }

    /**
     * Runs the correct-answer celebration as a timeline on topBar. At once it starts confetti (one
     * effect at level 1, two at level 2, all four above that) and updates the level. 2 s later it
     * sets partyPlayed and checks for a new level. After a further 3.5 s at levels 3 and 4, or 2.5
     * s otherwise, autoPlay moves on. That delay is computed when the sequence is built, from the
     * level before updateLevel runs.
     */
    public void playCelebration() {
        System.out.println("----show convetti");

        topBar.addAction(Actions.sequence(
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    System.out.println("----parti222cle---sConvetti l1dddd: " + partyPlayed);
                    if (!partyPlayed) {
                        System.out.println("----particlesConvetti l1dddd: " + level);

                        if (level == 1) {
                            particleEffects.get(2).getEffect().start();
                            System.out.println("----particlesConvetti l1: ");
                        } else if (level == 2) {
                            particleEffects.get(0).getEffect().start();
                            particleEffects.get(2).getEffect().start();

                            System.out.println("----particlesConvetti l2: ");
                        } else {
                            particleEffects.get(0).getEffect().start();
                            particleEffects.get(1).getEffect().start();
                            particleEffects.get(2).getEffect().start();
                            particleEffects.get(3).getEffect().start();
                        }
                    }
                    updateLevel();

                }
            }),
            Actions.delay(2f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    partyPlayed = true;
                    checkMilestone();
                }
            }),
            Actions.delay(level == 4 || level == 3 ? 3.5f : 2.5f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (autoPlay) {
                        finishQuestion();
                    }
                }
            })
        ));

    }

    /**
     * Only when the product is owned, and when correctCount has just crossed a threshold (6, 11 or
     * 16): after 4 s on the mascot, it pulses the level badge, fires the stars and shows the new
     * level number.
     */
    public void checkMilestone() {
        if (!game.getPurchases().isOwned(game.getProductId())) {
            return;
        }
        System.out.println("letsHaveStarsParty 11 " + correctCount);
        if (correctCount == level2Threshold + 1 || correctCount == level3Threshold + 1 || correctCount == level4Threshold + 1) {
            this.mascot.addAction(Actions.sequence(Actions.delay(4), Actions.run(new Runnable() {
                @Override
                public void run() {
                    pulseAnswerButton();
                    celebrate();
                    levelButton.setText(String.valueOf(level));
                }
            })));

        }

    }

    /**
     * Moves to a new question. If one is open, its syllable sounds are unloaded and its buttons
     * slide up off the board; 0.2 s later createQuestion replaces them. questionOpen is false
     * during that step and true again 1 s later. With no open question, as on the first press
     * after show(), the question is created at once.
     */
    public void nextQuestion() {
        allowAction = false;
        leftSlotPos.x = (int) (boardWidth) / 2 - 80;
        leftSlotPos.y = (int) (boardHeight) - 70;

        rightSlotPos.x = (int) (boardWidth) / 2 + 80;
        rightSlotPos.y = (int) (boardHeight) - 70;

        if (questionOpen) {
            // Unloads the same array that buildSyllableButtons loaded, before createQuestion
            // overwrites it.
            game.assets.unloadSyllableSounds(answerSyllables);
            game.assets.manager.finishLoading();
            boardImage.addAction(Actions.sequence(

                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < questionButtons.size; i++) {
                            questionButtons.get(i).addAction(Actions.moveTo(questionButtons.get(i).getX(), boardHeight + 10, (game.isTablet() ? 0.8f : 0.4f), Easing.smooth));
                        }
                    }
                }),
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        questionOpen = false;
                        cursor.setPosition(dropZone.getX(), dropZone.getY());
                        createQuestion();

                    }
                }),
                Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        questionOpen = true;
                    }
                })
            ));
        } else {
            createQuestion();
        }

    }

    /**
     * Replays the current question when the mascot is tapped, but only while a question is open,
     * input is allowed and buttons exist; otherwise the tap does nothing.
     */
    public void skipIfBusy() {
        if (!questionOpen) {
            return;
        }
        if (!allowAction) {
            return;
        }
        if (topGroup.getChildren().isEmpty()) {
            return;
        }
        setSyllableColors(false);
        askQuestion(false);

    }

    /**
     * Jitters the group around its current position. Duration divided by 0.03 s gives the number
     * of steps, each moving to a random offset within ±intensity, and a final step returns to the
     * start. Example: 0.5 s and 1.3 give 16 steps within ±1.3 units. The start position is read
     * when the actions are built.
     */
    public void shakeGroup(Group group, float intensity, float duration) {
        float shakeDuration = 0.03f; // duration per shake
        int shakeCount = (int) (duration / shakeDuration);
        // Actions.sequence returns a SequenceAction, a subclass of ParallelAction, so the steps
        // still run one after another.
        ParallelAction shakeAction = Actions.sequence();

        for (int i = 0; i < shakeCount; i++) {
            float offsetX = (MathUtils.random() - 0.5f) * intensity * 2;
            float offsetY = (MathUtils.random() - 0.5f) * intensity * 2;
            shakeAction.addAction(Actions.moveTo(group.getX() + offsetX, group.getY() + offsetY, shakeDuration));
        }
        shakeAction.addAction(Actions.moveTo(group.getX(), group.getY(), shakeDuration));

        group.addAction(shakeAction);
    }

    /**
     * Reloads the saved score digits from preferences. The stored string is split on '#'; its
     * second part holds the digits, and "9" there means none.
     */
    @Override
    public void refresh() {
        scoreBuilder.clear();
        String[] savedScores = game.getPrefs().load(PrefKeys.WORD_MAKER_SCORES).split("#");
        scoreBuilder.append((savedScores[1].equalsIgnoreCase("9") ? "" : savedScores[1]));

    }

    /**
     * Builds the whole screen: it loads assets synchronously, creates the music, actors and
     * listeners, adds them to the stage in drawing order and wires up input. No question exists
     * when it returns. After 2 s input is enabled, and the first press of the next button creates
     * the first question.
     */
    @Override
    public void show() {
        shapeRenderer = new ShapeRenderer();
        // The session-time limit and the text style both come from stored settings parsed as
        // integers, so those settings must hold numbers.
        timeLimitNanos = GameContext.utils.getTimeLimit(Integer.parseInt(game.settings.getPlayCount()));
        styleMode = Integer.parseInt(game.settings.getLanguageMode());
        aspectRatio = game.getAspectRatio();
        startTime = TimeUtils.nanoTime();

        game.assets.loadCommon();
        game.assets.loadTextures();
        game.assets.loadSounds();
        game.assets.loadEffects();

        if (game.settings.getDebugFlag().equalsIgnoreCase("0")) {
            debugMode = false;
        } else {
            debugMode = true;
        }
        // finishLoading blocks until every queued asset is ready, so the manager.get calls below
        // succeed.
        game.assets.manager.finishLoading();
        fonts = new Array<BitmapFont>();

        musicIntro = Gdx.audio.newMusic(Gdx.files.internal(AssetKeys.MUSIC_QUESTION));
        // Both tracks end by calling onMusicFinished, which speaks the word; askQuestion picks
        // which track plays.
        musicIntro.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                onMusicFinished();
            }
        });
        musicOutro = Gdx.audio.newMusic(Gdx.files.internal(AssetKeys.MUSIC_FIRST_QUESTION));
        musicOutro.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                onMusicFinished();
            }
        });
        backgroundSound = game.assets.manager.get(AssetKeys.SOUND_BACKGROUND, Sound.class);
        successSound = game.assets.manager.get(AssetKeys.SOUND_SUCCESS, Sound.class);
        assetFactory = new AssetFactory(game);
        stage = new Stage(new StretchViewport(game.getWorldWidth(), game.getWorldHeight()));

        game.assets.manager.finishLoading();
        boardWidth = this.stage.getWidth();
        boardHeight = this.stage.getHeight();

        int millis = Integer.parseInt(game.getPrefs().getLastPlayed());
        int previousVersionNumber = Integer.parseInt(game.getPrefs().getVisitCount());
        // The visit count rises by one only while the product is not owned, and it is written back
        // only when the product id is 2.
        if (!adsManager.getPurchases().isOwned(game.getProductId())) {
            previousVersionNumber = previousVersionNumber + 1;
        }
        if (game.getProductId() == 2) {
            game.getPrefs().setVisitCount(String.valueOf(previousVersionNumber));
        }

        // The second '#'-separated part of the saved string holds the score digits, with "9"
        // meaning none. Its length seeds questionsAsked.
        String[] savedScores = game.getPrefs().load(PrefKeys.WORD_MAKER_SCORES).split("#");
        scoreBuilder.append((savedScores[1].equalsIgnoreCase("9") ? "" : savedScores[1]));
        questionsAsked = savedScores[1].length();
        String scoreString = savedScores[1];
        if (scoreString != null) {
            scoreString.isEmpty();
        }
        System.out.println("savedScores[1]: " + savedScores[1]);
        System.out.println("scoresArray array: " + (scoreBuilder.toString()));
        System.out.println("total_questions_have_been_asked: " + questionsAsked);
        System.out.println("correctAnswerCounter: " + correctCount);
        startTime = TimeUtils.nanoTime();
        skin = game.assets.getSkin();
        bottomBar = new Image(assetFactory.getWhiteDrawable());
        // The bottom band takes 40 % of the stage height, 35 % on tablets, and the top band and
        // its pattern start where the bottom band ends.
        bottomBar.setSize(boardWidth, (boardHeight * (game.isTablet() ? 0.35f : 0.4f)));
        bottomBar.setPosition(0, 0);
        bottomBar.setColor(GameContext.utils.hexColor("9c7b64", 1f));

        topBar = new Image(assetFactory.getWhiteDrawable());
        topBar.setSize(boardWidth, (boardHeight * (game.isTablet() ? 0.7f : 0.65f)));
        topBar.setPosition(0, bottomBar.getHeight());
        topBar.setColor(GameContext.utils.hexColor("fccbdb", 1f));

        topBarFill = new Image(assetFactory.getPatternDrawable());
        topBarFill.setSize(topBar.getWidth(), topBar.getHeight());
        topBarFill.setPosition(0, bottomBar.getHeight());
        topBarFill.setColor(GameContext.utils.hexColor("fbbcd4", 1f));

        boardImage = new Image(assetFactory.getBoardDrawable());
        dropLabel = new Label("D R O P  H E R E", assetFactory.getLabelStyle());
        dropLabel.addAction(Actions.alpha(0, 1, Easing.smooth));
        debugLabel = new Label("", assetFactory.getLabelStyle());
        sparkleEffect = new ParticleEffect();
        sparkleEffect.load(Gdx.files.internal("sparklingstar.pe"), Gdx.files.internal(""));
        sparkleActor = new ParticleActor(sparkleEffect, (int) (boardWidth / 2), 0);
        sparkleActor.setOrigin(Align.center);

        sparkleActor.setEmitOffset(0, 300);

        moonFrames = new TextureRegionDrawable[5];
        moonFrames[0] = new TextureRegionDrawable(game.getAtlas().getRegion("moonSleep"));
        moonFrames[1] = new TextureRegionDrawable(game.getAtlas().getRegion("moonSmile"));
        moonFrames[2] = new TextureRegionDrawable(game.getAtlas().getRegion("moonShock"));
        moonFrames[3] = new TextureRegionDrawable(game.getAtlas().getRegion("moonSad"));
        moonFrames[4] = new TextureRegionDrawable(game.getAtlas().getRegion("moonCry"));

        moonImage = new Image(moonFrames[0]);
        moonImage.setOrigin(Align.center);
        moonImage.setScale(0.7f);
        moonImage.setTouchable(Touchable.disabled);
        moonImage.setPosition((boardWidth - moonImage.getWidth()) - 20, boardHeight - moonImage.getHeight() + 0);
        moonImage.rotateBy(-15);
        moonImage.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(15, 3, Easing.sway), Actions.rotateBy(-15, 3, Easing.sway))));

        // The board is 85 % of the stage width, 200 units high and 60 units above the bottom;
        // buildSyllableButtons' offsetY depends on these numbers. Example: a 1280-wide stage gives
        // a 1088-wide board at x 96.
        boardImage.setSize(boardWidth * 0.85f, 200);
        boardImage.setPosition((boardWidth / 2) - (boardImage.getWidth() / 2), 60);
        boardImage.setColor(GameContext.utils.hexColor("c9a084", 1f));

        cloudImages = new Array<Image>();
        // Two rope images start just above the top edge with random heights. 2 s after show() they
        // drop into view by their scaled height.
        for (int i = 0; i < 2; i++) {

            cloudImages.add(new Image(skin.getPatch("cloudRope")));
            cloudImages.peek().setOrigin(Align.center);
            cloudImages.peek().setHeight(GameContext.utils.randomInt(150, (game.isTablet() ? 500 : 300)));
            cloudImages.peek().setScale(0.6f);
            cloudImages.peek().setPosition((i != 0 ? boardWidth - 100 : 100), boardHeight);

        }

        starImages = new Array<Image>();
        // Nine hanging stars on screens with an aspect ratio up to 1.8 and fourteen on wider ones,
        // each at a random x.
        for (int i = 0; i < (game.getAspectRatio() <= 1.8 ? 9 : 14); i++) {

            starImages.add(new Image(skin.getPatch("starRope")));
            starImages.peek().setOrigin(Align.center);
            starImages.peek().setHeight(GameContext.utils.randomInt(150, (game.isTablet() ? 500 : 300)));
            starImages.peek().setScale(0.6f);
            starImages.peek().setPosition(GameContext.utils.randomInt(10, (int) boardWidth), boardHeight);

        }
        shadowImage = new Image(assetFactory.getPanelDrawable());
        shadowImage.setSize(boardImage.getWidth() - 100, boardImage.getY() + 15);
        shadowImage.setPosition((boardWidth / 2) - (shadowImage.getWidth() / 2), 0);
        shadowImage.setColor(Color.BLACK);

        // The drop zone is 70 % of the board width and 62 units high. Its position, set later,
        // centres it on the board and raises it 10 units: a 1088-wide board gives a 761.6-wide
        // zone at y 139.
        dropZone = new Image(assetFactory.getPanelDrawable());
        dropZone.setScale(1.0f);
        dropZone.setHeight(62);
        dropZone.setWidth(boardImage.getWidth() * 0.7f);
        dropZone.setColor(Color.WHITE);

        hintImage = new Image(assetFactory.getArrowDrawable());

        infoPanel = new InfoPanel(this.game);
        infoPanel.addAction(Actions.alpha(0.3f));

        // The font is kept in fonts so that dispose() releases it.
        BitmapFont font = GameContext.utils.createFont(18, ColorUtil.FONT_PATH);
        fonts.add(font);
        buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = font;
        buttonStyle.fontColor = Color.BLACK;
        buttonStyle.up = new NinePatchDrawable(game.getAtlas().getPatch("penguinLevel"));
        buttonStyle.down = new NinePatchDrawable(game.getAtlas().getPatch("penguinLevel"));
        buttonStyle.disabled = new NinePatchDrawable(game.getAtlas().getPatch("penguinLevel"));
        buttonStyle.checked = new NinePatchDrawable(game.getAtlas().getPatch("penguinLevel"));

        levelButton = new TextButton("1", buttonStyle);
        levelButton.getLabelCell().padTop(12);
        levelButton.getLabelCell().padRight(1);
        levelButton.setTransform(true);
        levelButton.setOrigin(Align.center);

        // correctCount is still 0 here, so this sets level 1, which the loadCandidatePool call
        // below then uses.
        updateLevel();
        dropZone.setPosition((boardWidth / 2) - (dropZone.getWidth() / 2), (boardImage.getY() + (boardImage.getHeight() / 2) - (dropZone.getHeight() / 2)) + 10);
        dropLabel.setPosition(
            (dropZone.getX() + (dropZone.getWidth() / 2)) - (dropLabel.getWidth() / 2),
            (dropZone.getY() + (dropZone.getHeight() / 2)) - (dropLabel.getHeight() / 2)
        );
        dropZone.addAction(Actions.alpha(0.3f, 5, Easing.smooth));
        // insertion marker shown on the drop zone
        cursor = new Cursor(assetFactory.getCursorDrawable());
        // The insertion marker is 4 units wide and is then made as tall as the drop zone.
        cursor.setSize(4, 50);
        cursor.setColor(Color.RED);
        cursor.setHeight(dropZone.getHeight());
        cursor.setBounds(cursor.getX(), cursor.getY(), cursor.getWidth(), cursor.getHeight());

        questionButtons = new Array<SyllableButton>();
        spareButtons = new Array<SyllableButton>();
        slotPositions = new Array<Vector2>();
        stageGroup = new Group();
        stageGroup.setSize(boardWidth, boardHeight);
        stageGroup.setPosition(0, 0);
        loadCandidatePool(level);
        characterFactory = new CharacterFactory(game);
        mascot = new MascotActor(characterFactory.createKid());
        // Tapping the mascot replays the question; in debug mode it also prints the group sizes
        // and correctCount on screen.
        mascot.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                skipIfBusy();
                if (debugMode) {
                    debugLabel.setFontScale(0.6f);
                    debugLabel.setColor(Color.FIREBRICK);
                    debugLabel.setPosition(20, boardHeight / 2);
                    String toastText = "groupSyllablesOnTop: " + topGroup.getChildren().size
                        + "\ngroupSyllablesOnTable: " + tableGroup.getChildren().size
                        + "\ngroupActorOnFinger: " + fingerGroup.getChildren().size
                        + "\nmasterSyllables: " + questionButtons.size
                        + "\ncorrectAnswerCounter: " + correctCount;
                    debugLabel.setText(toastText);
                }

            }
        });
        mascot.setPosition(
            (boardImage.getX() + (boardImage.getWidth() / 2)) - mascot.getWidth() / 2,
            (boardImage.getY() + boardImage.getHeight()) - 35
        );
        helpIcon = new Image(assetFactory.getHelpDrawable());

        helpIcon.setPosition(boardImage.getX() + (boardImage.getWidth() / 2) - (helpIcon.getWidth() / 2),
            (boardImage.getY() + boardImage.getHeight()) - 30);
        helpIcon.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The tooltip is attached to the mascot; playSyllables shows it once for 1.5 s.
        tooltip = new Tooltip(game,
            game.getStrings().get("tapPlayerToReplyQuestion", (styleMode == 0 ? 2 : 0)), skin);

        tooltip.pack();
        tooltip.attachTo(mascot, 20);
        // Hidden at scale 0 until pulseRing gives it a scale and a position.
        correctRing = new Image(skin.getDrawable("dashedRing"));
        correctRing.setColor(Color.GREEN);
        correctRing.setOrigin(Align.center);
        correctRing.setTouchable(Touchable.disabled);
        correctRing.setScale(0.0f);

        buttonSound = game.assets.manager.get(AssetKeys.SOUND_BUTTON, Sound.class);
        clickSound = game.assets.manager.get(game.getSoundFolder() + "/clickCluck" + game.getSoundExtension(), Sound.class);
        chimeSound = game.assets.manager.get(game.getSoundFolder() + "/chime" + game.getSoundExtension(), Sound.class);

        // Starts disabled; placeSyllable enables it once the row holds a button.
        checkButton = new ImageButton(assetFactory.getCheckButtonStyle());
        checkButton.setDisabled(true);
        checkButton.setOrigin(Align.center);
        checkButton.setTransform(true);
        checkButton.setColor(Color.FIREBRICK);
        checkButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!allowAction) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!allowAction) {
                    return;
                }
                if (checkButton.isDisabled()) {
                    return;
                }
                if (tableGroup.getChildren().isEmpty()) {
                    return;
                }
                // The expected answer is the word without '^'. The given answer joins the names of
                // the row buttons in row order, so label case and distractors that repeat an
                // answer syllable do not matter. Example: a row named "ba#0" and "ju#1" gives
                // "baju", which equals "ba^ju" without its '^'.
                String expectedAnswer = currentQuestion.replaceAll("\\^", "").toLowerCase();
                answerBuilder.clear();
                syllablesToPlay.clear();
                for (int i = 0; i < tableGroup.getChildren().size; i++) {
                    SyllableButton actor = (SyllableButton) tableGroup.getChildren().get(i);
                    syllablesToPlay.add(parseSyllableText(tableGroup.getChildren().get(i)));
                    answerBuilder.append(parseSyllableText(tableGroup.getChildren().get(i)));
                }
                celebrating = true;
                System.out.println("expectedAnswer: " + expectedAnswer);

                System.out.println("sbuil.toString(): " + answerBuilder.toString());
                answerChecking = true;
                if (answerBuilder.toString().trim().equalsIgnoreCase(expectedAnswer)) {

                    System.out.println("yay the same");
                    lastAnswerCorrect = true;
                    // correctCount rises only on the first correct check of a question.
                    if (pendingScore) {
                        correctCount++;
                        pendingScore = false;
                    }
                    System.out.println("correctAnswerCounter: " + correctCount + " | level: " + level);

                    // In both branches the row is spoken back with celebrating on, and
                    // playSyllables picks the feedback from lastAnswerCorrect.
                    playSyllables(syllablesToPlay);
                } else {
                    lastAnswerCorrect = false;
                    System.out.println("NO different");
                    playSyllables(syllablesToPlay);

                }
                setSyllableColors(false);
                // Until the celebration sets partyPlayed, every check appends a digit, 1 for
                // correct and 2 for wrong, and saves at once. So wrong, wrong, correct leaves
                // "221".
                if (!partyPlayed) {
                    if (lastAnswerCorrect) {
                        playCelebration();
                        scoreBuilder.append("1");
                    } else {
                        scoreBuilder.append("2");
                    }
                    questionScored = true;
                    saveScore();
                }
            }
        });

        checkButton.setPosition(
            (boardImage.getX() + boardImage.getWidth()) - checkButton.getWidth() - 40,
            (dropZone.getY() + (dropZone.getHeight() / 2)) - checkButton.getHeight() / 2
        );

        nextButton = new ImageButton(assetFactory.getNextButtonStyle());
        nextButton.setOrigin(Align.center);
        nextButton.setTransform(true);
        // Advances to the next question with finishQuestion whenever input is allowed.
        nextButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("allowAction: " + allowAction);
                System.out.println("openQuestion: " + questionOpen);
                if (!allowAction) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!allowAction) {
                    return;
                }
                finishQuestion();
            }
        });
        nextButton.setPosition((boardWidth / 2) - (nextButton.getWidth() / 2),
            20);

        repeatButton = new ImageButton(assetFactory.getRepeatButtonStyle());
        repeatButton.setOrigin(Align.center);
        repeatButton.setTransform(true);
        // Replays the question after a 0.8 s reverse spin, but only with an open question, input
        // allowed and buttons present.
        repeatButton.addListener(new ClickListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!questionOpen) {
                    return;
                }
                if (!allowAction) {
                    return;
                }
                if (topGroup.getChildren().isEmpty()) {
                    return;
                }
                if (buttonSound != null) {
                    buttonSound.play();
                }
                showHintLabel(retryHintId);

                repeatButton.addAction(Actions.sequence(Actions.rotateBy(-360f, 0.8f, Easing.fade), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        allowAction = false;
                        setSyllableColors(false);
                        askQuestion(false);
                    }
                })));
            }

        });
        repeatButton.setPosition(nextButton.getX() - repeatButton.getWidth() - 20,
            20);

        exitButton = new ImageButton(assetFactory.getExitButtonStyle());
        exitButton.setOrigin(Align.center);
        exitButton.setTransform(true);
        // Acts on touchDown rather than touchUp. With input allowed, it blocks input, bounces for
        // 0.7 s and then calls exitGame.
        exitButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (exitButton.isDisabled()) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                if (allowAction) {
                    allowAction = false;

                    if (buttonSound != null) {
                        buttonSound.play();
                    }
                    exitButton.addAction(Actions.sequence(
                        Actions.scaleTo(0.9f, 0.9f),
                        Actions.scaleTo(1f, 1f, 0.7f, Easing.springBack),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                exitGame();
                            }
                        })
                    ));
                    return super.touchDown(event, x, y, pointer, button);
                }

                return super.touchDown(event, x, y, pointer, button);
            }

        });
        exitButton.setPosition(20,
            20);
        exitButton.setDisabled(false);
        scoreDialog = new PopupDialog(game, game.getStrings().get("titleGameThreeScores", (styleMode == 0 ? 2 : 0)), 3, this);

        // The disabled state doubles as the "off" look: the button is disabled while autoPlay is
        // false and enabled while it is true.
        ImageButton.ImageButtonStyle autoPlayStyle = new ImageButton.ImageButtonStyle();
        autoPlayStyle.imageUp = skin.getDrawable("autoPlayOn");
        autoPlayStyle.imageDisabled = skin.getDrawable("autoPlayOff");

        autoPlayButton = new ImageButton(autoPlayStyle);
        autoPlayButton.setOrigin(Align.center);
        autoPlayButton.setTransform(true);
        autoPlayButton.setDisabled(true);
        autoPlayButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!allowAction) {
                    return;
                }

                if (clickSound != null) {
                    clickSound.play();
                }
                if (autoPlay) {
                    autoPlay = false;
                    autoPlayButton.setDisabled(true);
                } else {
                    autoPlay = true;
                    autoPlayButton.setDisabled(false);
                }
            }
        });
        autoPlayButton.setPosition(exitButton.getX() + exitButton.getWidth() + 20,
            exitButton.getY() + (exitButton.getHeight() / 2) - (autoPlayButton.getHeight() / 2));

        rotateButton = new ImageButton(assetFactory.getMenuButtonStyle());
        rotateButton.setTransform(true);
        rotateButton.setOrigin(Align.center);
        // Refuses taps while a menu animation is running, which it detects from the disabled flag,
        // or after dispose(). Otherwise it disables itself and runs toggleMenuSpin, which
        // re-enables it at the end.
        rotateButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (rotateButton.isDisabled() || disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                rotateButton.setDisabled(true);
                buttonSound.play();
                toggleMenuSpin();
                super.touchUp(event, x, y, pointer, button);
            }

        });
        rotateButton.setPosition(stage.getWidth() - rotateButton.getWidth() - 30,
            20);
        caseButton = new ImageButton(assetFactory.getUpperCaseStyle());
        caseButton.setTransform(true);
        caseButton.setOrigin(Align.center);
        // The caption appears on every tap, but the letter case changes only while input is
        // allowed.
        caseButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                showHintLabel(changeCaseHintId);
                if (!allowAction) {
                    return;
                }
                if (buttonSound != null) {
                    buttonSound.play();
                }
                toggleLetterCase();

            }
        });
        if (!disposed) {
            if (upperCase) {
                caseButton.setStyle(assetFactory.getUpperCaseStyle());
            } else {
                caseButton.setStyle(assetFactory.getLowerCaseStyle());
            }
        }

        caseButton.setPosition(
            exitButton.getX() + exitButton.getWidth() + 20,
            20
        );

        videoButton = new ImageButton(assetFactory.getVideoButtonStyle());
        videoButton.setOrigin(Align.center);
        videoButton.setTransform(true);
        // Blocks input, bounces for 0.7 s, then opens the link prompt and hides the banner.
        videoButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!allowAction) {
                    return;
                }
                allowAction = false;
                showHintLabel(youtubeHintId);
                if (buttonSound != null) {
                    buttonSound.play();
                }
                videoButton.addAction(Actions.sequence(
                    Actions.scaleTo(0.9f, 0.9f),
                    Actions.scaleTo(1f, 1f, 0.7f, Easing.springBack),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            game.getLinkPrompt().show(0, "ke YouTube.", "https://tutorial.example/word-maker");
                            hideOverlay();
                        }
                    })
                ));

            }

        });
        videoButton.setPosition(caseButton.getX() + caseButton.getWidth() + 20,
            20);

        infoButton = new ImageButton(assetFactory.getInfoButtonStyle());
        infoButton.setOrigin(Align.center);

        infoButton.rotateBy(-90);
        infoButton.setTransform(true);
        // Blocks input, bounces for 0.7 s, then shows the info alert in the game's language when
        // styleMode is 0, or in language 0 otherwise, and hides the banner.
        infoButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!allowAction) {
                    return;
                }
                allowAction = false;

                if (buttonSound != null) {
                    buttonSound.play();
                }
                showHintLabel(infoHintId);
                infoButton.addAction(Actions.sequence(
                    Actions.scaleTo(0.9f, 0.9f),
                    Actions.scaleTo(1f, 1f, 0.7f, Easing.springBack),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            game.getAlert().show(0, game.getStrings().get("gameWordMakerInfoTitle", (styleMode == 0 ? game.getLanguage() : 0)), game.getStrings().get("gameWordMakerInfo", (styleMode == 0 ? game.getLanguage() : 0)), DialogIcons.INFO);
                            hideOverlay();
                        }
                    })
                ));

            }

        });

        // Final positions: the case, video and info buttons are stacked on the menu button's
        // corner, 30 units from the right edge, until toggleMenuSpin fans them out.
        videoButton.setPosition(caseButton.getX() + caseButton.getWidth() + 20, 20);
        caseButton.setPosition(stage.getWidth() - caseButton.getWidth() - 30, 20);
        videoButton.setPosition(stage.getWidth() - videoButton.getWidth() - 30, 20);
        infoButton.setPosition(stage.getWidth() - videoButton.getWidth() - 30, 20);

        // The arrow sits to the right of the next button; from 2 s after show() it nudges 10 units
        // back and forth forever, and a tap fades it out.
        hintImage.setOrigin(Align.center);
        hintImage.rotateBy(-90);
        hintImage.setPosition(nextButton.getX() + nextButton.getWidth() + 10, nextButton.getY() + 6);
        hintImage.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                hintImage.clearActions();
                hintImage.addAction(Actions.sequence(
                    Actions.fadeOut(1, Easing.smooth),
                    Actions.scaleTo(0, 0)
                ));
            }
        });

        hintButton = new ImageButton(assetFactory.getHintButtonStyle());
        hintButton.setPosition(
            (exitButton.getX() + (exitButton.getWidth() / 2)) - (hintButton.getWidth() / 2),
            (exitButton.getY() + (exitButton.getHeight() / 2)) - (hintButton.getHeight() / 2)
        );
        hintButton.setScale(0f);
        hintButton.setTransform(true);
        hintButton.setOrigin(Align.center);

        // Captions start hidden; showHintLabel positions and animates them when needed.
        repeatLabel = new TextButton("Ulangi", assetFactory.getCaptionStyle());
        repeatLabel.setPosition(
            (repeatButton.getX() + (repeatButton.getWidth() / 2)) - (repeatLabel.getWidth() / 2),
            (repeatButton.getY() + repeatButton.getHeight()) + 7
        );
        repeatLabel.setColor(new Color(ColorUtil.toRgba8888("fdf064", 0.5f)));
        repeatLabel.addAction(Actions.hide());

        nextLabel = new TextButton("Next", assetFactory.getCaptionStyle());
        nextLabel.setPosition(
            (nextButton.getX() + (nextButton.getWidth() / 2)) - (nextLabel.getWidth() / 2),
            (nextButton.getY() + nextButton.getHeight()) + 7
        );
        nextLabel.setColor(new Color(ColorUtil.toRgba8888("fdf064", 0.5f)));
        nextLabel.addAction(Actions.hide());

        infoLabel = new TextButton("Info", assetFactory.getCaptionStyle());
        infoLabel.setPosition(
            (infoButton.getX() + (infoButton.getWidth() / 2)) - (infoLabel.getWidth() / 2),
            (infoButton.getY() + infoButton.getHeight()) + 7
        );
        infoLabel.setColor(new Color(ColorUtil.toRgba8888("fdf064", 0.5f)));
        infoLabel.addAction(Actions.hide());

        caseLabel = new TextButton("Change letters case", assetFactory.getCaptionStyle());
        caseLabel.setPosition(
            (caseButton.getX() + (caseButton.getWidth() / 2)) - (caseLabel.getWidth() / 2),
            (caseButton.getY() + caseButton.getHeight()) + 7
        );
        caseLabel.setColor(new Color(ColorUtil.toRgba8888("fdf064", 0.5f)));
        caseLabel.addAction(Actions.hide());

        tutorialLabel = new TextButton("Watch Tutorial\non Youtube", assetFactory.getCaptionStyle());
        tutorialLabel.setPosition(
            (videoButton.getX() + (videoButton.getWidth() / 2)) - (tutorialLabel.getWidth() / 2),
            (videoButton.getY() + videoButton.getHeight()) + 7
        );
        tutorialLabel.setColor(new Color(ColorUtil.toRgba8888("fdf064", 0.5f)));
        tutorialLabel.addAction(Actions.hide());

        // The hint button's checked state mirrors whether the language mode is "0".
        if (game.settings.getLanguageMode().equalsIgnoreCase("0")) {
            hintButton.setChecked(true);
        } else {
            hintButton.setChecked(false);
        }
        backButton = new HomeButton(game);
        backButton.setIconColor(Color.BLACK);
        backButton.setOrigin(Align.center);
        backButton.setPosition(30, boardHeight - backButton.getHeight() - 20);
        // Blocks input and, after a 0.7 s bounce, opens the score dialog, which reports back
        // through onEvent.
        backButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!allowAction) {
                    return;
                }
                allowAction = false;

                if (buttonSound != null) {
                    buttonSound.play();
                }

                backButton.addAction(
                    Actions.sequence(
                        Actions.scaleTo(0.95f, 0.95f),
                        Actions.scaleTo(1f, 1f, 0.7f, Easing.springBack),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                scoreDialog.show(2);

                            }
                        })
                    )
                );

            }
        });

        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                exitButton.isDisabled();
                return false;
            }
        };

        inputMultiplexer = new InputMultiplexer();
        confettiLeft = new Group();
        starGroupLeft = new Group();
        overlayGroup = new Group();
        rewardGroup = new Group();
        rewardGroup.setPosition(0, 0);
        // Actors draw in the order they are added. The syllable groups come after the board, with
        // fingerGroup last of the three so a dragged button draws above the rest; the dialogs and
        // the store come last so they cover everything.
        stage.addActor(bottomBar);
        stage.addActor(topBar);
        stage.addActor(topBarFill);
        infoPanel.setPosition(boardWidth - 25 - infoPanel.getWidth(), boardHeight - 25 - infoPanel.getHeight());
        backButton.setPosition(30, boardHeight - 25 - backButton.getHeight());
        levelButton.setPosition(backButton.getX() + backButton.getWidth() + 10, backButton.getY() + 20);
        for (int i = 0; i < cloudImages.size; i++) {
            stage.addActor(cloudImages.get(i));
        }
        for (int i = 0; i < starImages.size; i++) {
            stage.addActor(starImages.get(i));
        }

        stage.addActor(confettiLeft);
        stage.addActor(shadowImage);
        stage.addActor(boardImage);
        stage.addActor(dropLabel);
        stage.addActor(mascot);
        stage.addActor(starGroupLeft);
        stage.addActor(levelButton);
        stage.addActor(backButton);
        stage.addActor(correctRing);

        stage.addActor(checkButton);
        stage.addActor(dropZone);
        stage.addActor(topGroup);
        stage.addActor(tableGroup);
        stage.addActor(fingerGroup);
        stage.addActor(tooltip);
        // After 2 s input opens and questionOpen is false, so the first press of the next button
        // creates a question without a slide-out.
        mascot.addAction(Actions.sequence(
            Actions.delay(2f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    allowAction = true;
                    questionOpen = false;
                    hintImage.addAction(Actions.forever(Actions.sequence(
                        Actions.moveBy(-10, 0, 0.5f),
                        Actions.moveBy(10, 0, 0.5f)
                    )));
                }
            })
        ));

        tipGroup = new Group();
        confettiRight = new Group();
        stage.addActor(cursor);
        stage.addActor(hintButton);
        stage.addActor(confettiRight);
        stage.addActor(overlayGroup);
        stage.addActor(caseButton);
        stage.addActor(videoButton);
        // The info button is added only while the product is not owned.
        if (!adsManager.getPurchases().isOwned(game.getProductId())) {
            stage.addActor(infoButton);
        }
        stage.addActor(rotateButton);
        stage.addActor(exitButton);
        stage.addActor(autoPlayButton);
        stage.addActor(nextButton);
        stage.addActor(repeatLabel);
        stage.addActor(nextLabel);
        stage.addActor(caseLabel);
        stage.addActor(infoLabel);
        stage.addActor(tutorialLabel);
        stage.addActor(game.getLinkPrompt());
        stage.addActor(game.getAlert());
        stage.addActor(tipGroup);
        stage.addActor(scoreDialog);
        stage.addActor(rewardGroup);
        rewardGroup.addActor(game.getRewardPanel());
        storeScreen = game.getStoreScreen();
        stage.addActor(storeScreen);
        boolean adsRemoved = adsManager.getPurchases().isOwned(game.getProductId());
        statusLabel = game.getStatusLabel();
        cursor.setPosition(dropZone.getX(), dropZone.getY());
        if (debugMode) {
            stage.addActor(debugLabel);
            stage.addActor(statusLabel);
        }

        // The stage receives input before the key listener. BACK is caught, so the platform's
        // default handling of that key does not run.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(keyListener);
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        sessionId = game.getSessionId();
        // The stage starts fully transparent, fades in over 1.8 s after a 1 s wait, and the screen
        // is tracked 8 s after that.
        stage.addAction(Actions.sequence(
            Actions.fadeOut(0f), Actions.delay(1f), Actions.fadeIn(1.8f, Easing.sway),
            Actions.delay(8f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    screenManager.trackScreen("GameWordMaker");

                }
            })
        ));
        startIntroAnimation();
        refreshAdState();

        // Effects must exist before playCelebration and celebrate index into them.
        createConfetti("convetti.p");
        createStars("starSpread.p");
        pulseRing(nextButton, 1.05f, 1.0f, 4, Color.YELLOW);

        topGroup.setName("groupSyllablesOnTopName");
        tableGroup.setName("groupSyllablesOnTableName");
        fingerGroup.setName("groupActorOnFingerName");
        int syllablesOnTop = topGroup.getChildren().size;
        int syllablesOnTable = tableGroup.getChildren().size;
        int groupActorOnFinger = fingerGroup.getChildren().size;
        // The hanging stars and ropes wait 2 s, then drop by their scaled height into view with a
        // spring.
        for (int i = 0; i < starImages.size; i++) {
            starImages.get(i).addAction(
                Actions.sequence(
                    Actions.delay(2),
                    Actions.moveBy(0, -starImages.get(i).getHeight() * starImages.get(i).getScaleY(), 1, Easing.springBack)
                )
            );
        }

        for (int i = 0; i < cloudImages.size; i++) {
            cloudImages.get(i).addAction(
                Actions.sequence(
                    Actions.delay(2),
                    Actions.moveBy(0, -cloudImages.get(i).getHeight() * cloudImages.get(i).getScaleY(), 1, Easing.springBack)
                )
            );
        }
    }

    /**
     * Sets disposed first, then releases the dialogs, the fonts, the factory's styles, the loaded
     * asset groups, the current answer sounds, the skin, the stage and both music tracks.
     */
    @Override
    public void dispose() {
        disposed = true;
        scoreDialog.dispose();
        backButton.dispose();
        infoPanel.dispose();
        Iterator<BitmapFont> iterator = fonts.iterator();
        while (iterator.hasNext()) {
            iterator.next().dispose();
        }
        fonts.clear();
        assetFactory.dispose();
        game.assets.unloadCommon();
        game.assets.unloadTextures();
        game.assets.unloadSounds();
        game.assets.unloadEffects();
        game.assets.unloadSyllableSounds(answerSyllables);
        tooltip.dispose();
        skin.dispose();
        game.assets.unloadScreen();
        stage.dispose();
        musicIntro.dispose();
        musicOutro.dispose();
    }

    /**
     * Dispatches GameContext events from dialogs and purchase flows. Every matching branch runs,
     * so EVENT_SHOW_BANNER, which matches two branches, shows the banner and then refreshes the ad
     * state.
     */
    @Override
    public void onEvent(int eventType) {

        if (eventType == GameContext.EVENT_ENABLE_INPUT) {
            allowAction = true;
        }

        if (eventType == GameContext.EVENT_SHOW_BANNER) {
            if (!game.getPurchases().isOwned(game.getProductId())) {
                game.getBanner().show();

            }
        }
        if (eventType == GameContext.EVENT_PURCHASE_DONE) {
            game.getBanner().hide();
        }
        if (eventType == GameContext.EVENT_HIDE_BANNER) {
            if (!game.getPurchases().isOwned(game.getProductId())) {
                game.getBanner().hide();
            }

        }

        if (eventType == GameContext.EVENT_EXIT) {
            exitGame();
        }
        if (eventType == GameContext.EVENT_SHOW_REWARD) {
            game.getRewardPanel().show(GameContext.REWARD_PANEL_MODE);
        }
        if (eventType == GameContext.EVENT_OPEN_STORE) {
            storeScreen.open(0);
        }
        if (eventType == GameContext.EVENT_ENABLE_INPUT) {
            allowAction = true;
        }

        if (eventType == GameContext.EVENT_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            game.getRewardPanel().show(GameContext.REWARD_PANEL_MODE);
        }
        // A used reward sends a later exit with return target 3 to the star menu until the
        // cooldown restores it.
        if (eventType == GameContext.EVENT_REWARD_USED) {
            rewardReady = false;
        }
        // The cooldown runs as a 30 s delay action on overlayGroup, so it advances only while the
        // stage acts.
        if (eventType == GameContext.EVENT_REWARD_COOLDOWN) {
            if (overlayGroup != null) {
                overlayGroup.addAction(
                    Actions.sequence(
                        Actions.delay(30f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                rewardReady = true;
                            }
                        })
                    )
                );
            }

        }
        if (eventType == GameContext.EVENT_SHOW_BANNER) {
            refreshAdState();
        }

    }

    @Override
    public void pause() {
    }

    /**
     * Advances all actions by the frame's delta time, then draws the stage.
     */
    @Override
    public void render() {
        this.stage.act(Gdx.graphics.getDeltaTime());
        this.stage.draw();
    }

    /**
     * Lets the stretch viewport fill the new window size and re-centres the camera.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    /**
     * update() lets the manager work through any queued assets, and finishLoading then blocks
     * until all of them are loaded.
     */
    @Override
    public void resume() {
        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

    /**
     * Reports the session time once, in whole seconds, the first time the time since show()
     * exceeds the limit; a 14 s limit reports 14. It then updates the mascot every frame.
     */
    @Override
    public void update() {
        if (!timeoutReported && TimeUtils.timeSinceNanos(startTime) > timeLimitNanos) {
            timeoutReported = true;
            startTime = TimeUtils.nanoTime();
            game.reportSessionTime(timeLimitNanos / 1000000000L);
        }

        mascot.update();
    }
}
