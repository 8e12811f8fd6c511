/*
 * Runs a reading screen that shows one level's sentences as rows of word buttons, plays each
 * syllable's sound clip in turn while marking that syllable red, and lets the user pick levels
 * from a slide-down drawer. show() builds the whole stage, restores saved settings and progress,
 * and starts level 0; loadLevel() turns a level string into rows of LabelButtons plus lookup maps
 * and loads the matching clips. Playback is a chain of scene2d actions queued on the first word
 * button: togglePlayback starts it, then advanceWord and playSentence call each other once per
 * syllable until every token has played. Shared index fields (syllableIndex, currentIndex,
 * previousIndex, repeatCount) carry the reading position between those steps, while the
 * transitioning and disposed flags gate input during level fades and after disposal. Each finished
 * run adds points to two capped progress bars that are saved to storage.
 */
package alphabet;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import actors.AnimatedImage;
import widgets.LabelButton;
import actors.MascotActor;
import actors.ScrollingGround;

import ui.AnimationFrames;
import ui.UiStyles;

import screens.BaseScreen;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import store.StoreScreen;
import feedback.FeedbackWidget;
import widgets.LevelButton;
import util.AssetKeys;
import util.ColorUtil;
import loading.LoadingDialog;
import levels.LevelScreen;

/**
 * The overridden update, render, resize, pause, resume, dispose and onEvent are the hooks the
 * screen framework calls; everything else is driven from them or from actor listeners and actions.
 */
public class SentenceScreen extends BaseScreen {
	private String[]				sampleLines				= { "bu^di ba^ha^sa bu^da^ya ki^ta#" };
	private String[]				basicLevels				= { "ba bi bu be bo#ca ci cu ce co#da di du de do#fa fi fu fe fo#ga gi gu ge go#ha hi hu he ho#",
			"ja ji ju je jo#ka ki ku ke ko#la li lu le lo#ma mi mu me mo#na ni nu ne no#pa pi pu pe po#",
			"qa qi qu qe qo#ra ri ru re ro#sa si su se so#ta ti tu te to#va vi vu ve vo#wa wi wu we wo#",
			"xa xi xu xe xo#ya yi yu ye yo#za zi zu ze zo#nga ngi ngu nge ngo#nya nyi nyu nye nyo#",
			"Ba^ha^sa Ca^ha^ya D\u00eb^li^ma#Ga^le^ri J\u00eb^li^ta#Ka^me^ra M\u00eb^la^ti N\u00eb^g\u00eb^ri#P\u00eb^ra^hu Ro^ha^ni Se^ro^ja#T\u00eb^na^ga Va^ni^la#Wa^Ni^Ta Yu^na^ni#",
			"a^tuk ba^tuk#an^da an^ta^ra#da^sar pa^sar qa^sar#i^kan ma^kan a^ju^kan#ran^tau a^tau tau^la^dan#ba^yang sa^yang la^yang#ho^lo^gram te^le^gram pro^gram#",
			"bi^ri bi^ri#bu^rung nu^ri#ga^jah go^ri^la#i^kan pa^ri ka^tak#k\u00eb^la^war k\u00eb^ra#ki^jang ku^da#lem^bu li^pan#s\u00eb^ri^ga^la si^nga#",
			"a^yah b\u00eb^li^kan ma^ya#ka^sut ba^ha^ru#ka^sut ba^ha^ru ma^ya#ber^war^na bi^ru#a^yah b\u00eb^li^kan ka^sut ba^ha^ru#k\u00eb^ra^na ma^ya ra^jin b\u00eb^la^jar#",
			"bla ble bli blo blu#bra bre bri bro bru#dra dre dri dro dru#fla fle fli flo flu#fra fre fri fro fru#gla gle gli glo glu#",
			"gra gre gri gro gru#kla kle kli klo klu#kra kre kri kro kru#pla ple pli plo plu#pra pre pri pro pru#tra tre tri tro tru#",
			"bu^ku^ku a^da ti^ga#ki^ta a^da du^\u00e4 ma^ta#bu^di ba^ha^sa bu^da^ya ki^ta#n\u00eb^ga^ra ki^ta ka^ya s\u00eb^ni bu^da^ya#a^zi^za per^gi ber^cu^ti k\u00eb m\u00eb^la^ka#ci^ta ci^ta za^ra ma^hu men^ja^di gu^ru#",
			"a^mi^na b\u00eb^li ro^ti#ma^ri ki^ta b\u00eb^li d\u00eb^li^ma#pu^t\u00eb^ri mem^ba^ca ma^ja^lah#yu^na m\u00eb^mi^li^ki li^ma bu^nga#a^na mem^pu^nya^i li^ma ba^ju#a^zi^ra mem^b\u00eb^li ra^di^\u00f4 ba^ha^ru#ro^zi^ta su^ka ber^s\u00eb^nam di wak^tu pa^gi#",
			"sa^ya su^ka su^su va^ni^la#ma^ri^lah ki^ta la^ri ber^sa^ma#o^ba^ma da^ri n\u00eb^ga^ra a^me^ri^ka#a^li^za ma^hu ber^cu^ti k\u00eb k\u00eb^dah#a^li k\u00eb m\u00eb^la^ka s\u00eb^la^ma ti^ga ha^ri#a^mi^ra di^b\u00eb^ri^kan pa^pa ti^ga bu^ku#ma^ri^\u00e2 su^ka m\u00eb^nya^nyi la^gu ko^re^\u00e2#",
			"a^da ti^ga me^ja ka^yu#lo^la su^ka te^le^no^ve^la#ca^ca su^ka k\u00eb^la^pa mu^da#i^bu m\u00eb^nga^ja^ri^ku m\u00eb^na^ri#ma^ma b\u00eb^li p\u00eb^nya^pu li^di#na^di^\u00e2 su^ka bu^nga sa^ku^ra#ma^ri ki^ta m\u00eb^nge^ja su^ku ka^ta#",
			"a^yah m\u00eb^na^si^ha^ti fa^ti^ma#ha^li^za su^ka ma^kan a^yam#na^ma s\u00eb^pu^pu^ku i^\u00e2^lah na^bi^la#ta^sya mem^ba^wa li^ma bu^ku c\u00eb^ri^ta#i^bu m\u00eb^ngu^ba^ti lu^ka pa^da ka^ki ha^na#a^ni^sa mem^pu^nya^i ti^ga h\u00eb^lai ba^ju bi^ru#si^ti bo^leh ber^bi^ca^ra da^lam ti^ga ba^ha^sa#",
			"re^za su^ka mem^ba^ca b\u00eb^ri^ta#no^ra mem^b\u00eb^li s\u00eb^ki^lo to^ma^to#za^ra m\u00eb^n\u00eb^ma^ni^ku mem^b\u00eb^li gu^la#jom ki^ta ber^jo^ging pa^da pa^gi i^ni#fa^hi^ra ma^hu per^gi k\u00eb jo^hor bah^ru#a^bu ba^ru sa^ha^ja ti^ba da^ri si^nga^pu^ra#a^yah sa^ya s\u00eb^o^rang gu^ru ba^ha^sa m\u00eb^la^yu#",
			"a^yah mem^b\u00eb^li k\u00eb^re^ta#a^mi^ra su^ka ma^kan i^kan#i^bu n\u00eb^ga^ra pe^ru i^\u00e2^lah li^ma#de^vi m\u00eb^nyu^ka^i bu^nga ka^me^li^\u00e2#fa^zu^ra su^ka nya^nyi la^gu la^ma#si^ti sa^le^ha m\u00eb^nyu^ka^i bu^nga li^li#sa^ya a^da sem^bi^lan bu^ku c\u00eb^ri^ta#",
			"bu^nga li^li ti^\u00e2^da du^ri#ho^bi ma^ma i^\u00e2^lah m\u00eb^nya^nyi#ter^da^pat gu^la gu^la di me^ja#a^ni^sa ma^hu b\u00eb^li k\u00eb^re^ta ba^ha^ru#ho^bi pa^pa i^\u00e2^lah mem^ba^ca bu^ku#za^ki mem^b\u00eb^ri ti^ga gu^li k\u00eb^pa^da ha^na#ci^ta ci^ta^ku ma^hu men^ja^di s\u00eb^o^rang ju^ru^t\u00eb^ra#",
			"ra^ju ca^ri su^du la^ma#jo^ha^ri b\u00eb^li ti^ga ki^lo^gram ci^li#a^yah cu^ti s\u00eb^la^ma s\u00eb^pu^luh ha^ri#a^li ma^hu per^gi k\u00eb ko^ta ki^na^ba^lu#a^rif ba^ha^ru sa^ha^ja mem^b\u00eb^li ko^pi#fa^ti^ma di^b\u00eb^ri^kan ti^ga h\u00eb^lai tu^\u00e4^la#a^yu b\u00eb^ra^sa t\u00eb^ru^ja k\u00eb^ra^na di^b\u00eb^ri^kan bu^ku#",
			"di^\u00e2 di^pu^ji k\u00eb^ra^na s\u00eb^ti^\u00e2#sa^ya su^ka ba^ca wi^ki^pe^di^\u00e2#ma^ri ki^ta ja^ga bu^mi ki^ta#ma^ri ki^ta m\u00eb^na^ri sa^ma sa^ma#i^bu n\u00eb^ga^ra fi^li^pi^na i^\u00e2^lah ma^ni^la#ma^ya di^b\u00eb^ri^kan pi^\u00e2^la k\u00eb^ra^na ju^\u00e4^ra#a^zi^zi b\u00eb^li s\u00eb^pa^sang ba^ju m\u00eb^la^yu#" };
	/**
	 * Same format as basicLevels; loadLevel reads entry level - 8 for a level button whose name is
	 * "premium".
	 */
	private String[]				premiumLevels			= { "bla ble bli blo blu#bra bre bri bro bru#dra dre dri dro dru#fla fle fli flo flu#fra fre fri fro fru#gla gle gli glo glu#",
			"gra gre gri gro gru#kla kle kli klo klu#kra kre kri kro kru#pla ple pli plo plu#pra pre pri pro pru#tra tre tri tro tru#",
			"bu^ku^ku a^da ti^ga#ki^ta a^da du^\u00e4 ma^ta#bu^di ba^ha^sa bu^da^ya ki^ta#n\u00eb^ga^ra ki^ta ka^ya s\u00eb^ni bu^da^ya#a^zi^za per^gi ber^cu^ti k\u00eb m\u00eb^la^ka#ci^ta ci^ta za^ra ma^hu men^ja^di gu^ru#",
			"a^mi^na b\u00eb^li ro^ti#ma^ri ki^ta b\u00eb^li d\u00eb^li^ma#pu^t\u00eb^ri mem^ba^ca ma^ja^lah#yu^na m\u00eb^mi^li^ki li^ma bu^nga#a^na mem^pu^nya^i li^ma ba^ju#a^zi^ra mem^b\u00eb^li ra^di^\u00f4 ba^ha^ru#ro^zi^ta su^ka ber^s\u00eb^nam di wak^tu pa^gi#",
			"sa^ya su^ka su^su va^ni^la#ma^ri^lah ki^ta la^ri ber^sa^ma#o^ba^ma da^ri n\u00eb^ga^ra a^me^ri^ka#a^li^za ma^hu ber^cu^ti k\u00eb k\u00eb^dah#a^li k\u00eb m\u00eb^la^ka s\u00eb^la^ma ti^ga ha^ri#a^mi^ra di^b\u00eb^ri^kan pa^pa ti^ga bu^ku#ma^ri^\u00e2 su^ka m\u00eb^nya^nyi la^gu ko^re^\u00e2#",
			"a^da ti^ga me^ja ka^yu#lo^la su^ka te^le^no^ve^la#ca^ca su^ka k\u00eb^la^pa mu^da#i^bu m\u00eb^nga^ja^ri^ku m\u00eb^na^ri#ma^ma b\u00eb^li p\u00eb^nya^pu li^di#na^di^\u00e2 su^ka bu^nga sa^ku^ra#ma^ri ki^ta m\u00eb^nge^ja su^ku ka^ta#",
			"a^yah m\u00eb^na^si^ha^ti fa^ti^ma#ha^li^za su^ka ma^kan a^yam#na^ma s\u00eb^pu^pu^ku i^\u00e2^lah na^bi^la#ta^sya mem^ba^wa li^ma bu^ku c\u00eb^ri^ta#i^bu m\u00eb^ngu^ba^ti lu^ka pa^da ka^ki ha^na#a^ni^sa mem^pu^nya^i ti^ga h\u00eb^lai ba^ju bi^ru#si^ti bo^leh ber^bi^ca^ra da^lam ti^ga ba^ha^sa#",
			"re^za su^ka mem^ba^ca b\u00eb^ri^ta#no^ra mem^b\u00eb^li s\u00eb^ki^lo to^ma^to#za^ra m\u00eb^n\u00eb^ma^ni^ku mem^b\u00eb^li gu^la#jom ki^ta ber^jo^ging pa^da pa^gi i^ni#fa^hi^ra ma^hu per^gi k\u00eb jo^hor bah^ru#a^bu ba^ru sa^ha^ja ti^ba da^ri si^nga^pu^ra#a^yah sa^ya s\u00eb^o^rang gu^ru ba^ha^sa m\u00eb^la^yu#" };
	/**
	 * Same format again; loadLevel reads entry level - 16 for a level button whose name is
	 * "special".
	 */
	private String[]				specialLevels			= { "a^yah mem^b\u00eb^li k\u00eb^re^ta#a^mi^ra su^ka ma^kan i^kan#i^bu n\u00eb^ga^ra pe^ru i^\u00e2^lah li^ma#de^vi m\u00eb^nyu^ka^i bu^nga ka^me^li^\u00e2#fa^zu^ra su^ka nya^nyi la^gu la^ma#si^ti sa^le^ha m\u00eb^nyu^ka^i bu^nga li^li#sa^ya a^da sem^bi^lan bu^ku c\u00eb^ri^ta#",
			"bu^nga li^li ti^\u00e2^da du^ri#ho^bi ma^ma i^\u00e2^lah m\u00eb^nya^nyi#ter^da^pat gu^la gu^la di me^ja#a^ni^sa ma^hu b\u00eb^li k\u00eb^re^ta ba^ha^ru#ho^bi pa^pa i^\u00e2^lah mem^ba^ca bu^ku#za^ki mem^b\u00eb^ri ti^ga gu^li k\u00eb^pa^da ha^na#ci^ta ci^ta^ku ma^hu men^ja^di s\u00eb^o^rang ju^ru^t\u00eb^ra#",
			"ra^ju ca^ri su^du la^ma#jo^ha^ri b\u00eb^li ti^ga ki^lo^gram ci^li#a^yah cu^ti s\u00eb^la^ma s\u00eb^pu^luh ha^ri#a^li ma^hu per^gi k\u00eb ko^ta ki^na^ba^lu#a^rif ba^ha^ru sa^ha^ja mem^b\u00eb^li ko^pi#fa^ti^ma di^b\u00eb^ri^kan ti^ga h\u00eb^lai tu^\u00e4^la#a^yu b\u00eb^ra^sa t\u00eb^ru^ja k\u00eb^ra^na di^b\u00eb^ri^kan bu^ku#",
			"di^\u00e2 di^pu^ji k\u00eb^ra^na s\u00eb^ti^\u00e2#sa^ya su^ka ba^ca wi^ki^pe^di^\u00e2#ma^ri ki^ta ja^ga bu^mi ki^ta#ma^ri ki^ta m\u00eb^na^ri sa^ma sa^ma#i^bu n\u00eb^ga^ra fi^li^pi^na i^\u00e2^lah ma^ni^la#ma^ya di^b\u00eb^ri^kan pi^\u00e2^la k\u00eb^ra^na ju^\u00e4^ra#a^zi^zi b\u00eb^li s\u00eb^pa^sang ba^ju m\u00eb^la^yu#" };

	/**
	 * Every syllable of the loaded level in reading order, split on space, '#' and '^'. Its length
	 * is the point where playback counts a run as finished.
	 */
	private String[]				tokens;
	private String[]				pieces;
	/**
	 * One entry per word with its '^' markers kept, split on space or '#'. An index here is the
	 * same as the index of that word's button in sentenceButtons.
	 */
	private String[]				syllables;
	private String[]				words;
	/**
	 * Sentence rows of the loaded level, split on '#'; loadLevel builds one HorizontalGroup for
	 * each row.
	 */
	private String[]				lines;
	/**
	 * Distinct entries of tokens, in HashSet order. Position i is the clip at soundClips index i,
	 * and syllableIndexMap records that i for each syllable.
	 */
	private String[]				uniqueSyllables;
	private Table					levelTable;
	private ScrollPane				levelScroll;
	private ImageButton				restartButton;
	private ImageButton				startButton;
	private ImageButton				submitButton;
	private ImageButton				fontButton;
	private ImageButton				menuToggleButton;
	private ImageButton				hintButton;
	private ImageButton				speedButton;
	private ImageButton				autoScrollButton;
	private ImageButton				drawerToggleButton;
	private ImageButton				leftPageButton;
	private ImageButton				rightPageButton;
	private ImageButton				scrollArrow;
	private ImageButton				capButton;
	private TextButton				speedLabel;
	private TextButton				capLabel;
	private TextButton				autoScrollLabel;
	private TextButton				menuButton;
	private TextButton				pausedLabel;
	private Image					rightBar;
	private Image					leftBar;
	private Image					rightProgressTrack;
	private Image					rightProgressFill;
	private Image					leftProgressTrack;
	private Image					leftProgressFill;
	private Image					starOne;
	private Image					starTwo;
	private Image					starThree;
	private Image					highlightImage;
	private Image					bottomBar;
	private Image					bottomBanner;
	private Image					midBackground;
	private Image					overlayImage;
	private Image					logoImage;
	private Label					creditLabel;
	private Label					messageLabel;
	private Label					rightProgressLabel;
	private Label					leftProgressLabel;
	private Image					trophyImage;
	Image							loadingSpinner;
	private FeedbackWidget			rewardPanel;
	private AnimatedImage			mascot;
	private Image					waveLayerA;
	private Image					waveLayerB;
	private Image					waveLayerC;
	private MascotActor				avatar;
	private ScrollingGround			groundStrip;
	private Stage					stage;
	private Table					drawerTable;
	private InputMultiplexer		inputMultiplexer;
	private HorizontalGroup			toolbar;
	private InputAdapter			keyHandler;
	private StoreScreen				storeScreen;
	private Label					statusLabel;

	private UiStyles				styles;
	private String					cachedStatus;
	private AnimationFrames			mascotFrames;

	private String					lastToken;
	/**
	 * Applies to label text and also to how loadLevel cases the level string before splitting it.
	 * It can only be toggled while playback is not running.
	 */
	private boolean					uppercaseMode			= false;
	/**
	 * Syllables of the word being shown or played, split from its '^' markers.
	 */
	private String[]				currentTokens;
	/**
	 * The syllable that is sounding, not a whole word. Its lowercase form is the key into
	 * syllableIndexMap when the clip is picked.
	 */
	private String					currentWord				= "";
	private String					displayedWord			= "";
	private int						pendingAction			= 0;

	/**
	 * Seconds between syllables for the three speed settings. A smaller value reads faster, so
	 * speedThree (0.3) is the "3x" setting. cycleSpeed and showSettingLabel compare with ==, which
	 * works because currentSpeed is only ever assigned from these three fields.
	 */
	private float					speedOne				= 1.6f;
	private float					speedTwo				= 1.0f;
	private float					speedThree				= 0.3f;

	private float					currentSpeed			= speedOne;

	/**
	 * Values for playState. Idle is before a run starts or after it finishes or is reset, playing
	 * is while the action chain runs, and paused follows a tap on the start button during a run.
	 */
	private int						STATE_IDLE				= 0;
	private int						STATE_PAUSED			= 1;
	private int						STATE_PLAYING			= 2;
	private int						STATE_DONE				= 3;

	private int						playState				= STATE_IDLE;

	/**
	 * Index into tokens of the next syllable to play. advanceWord reads it and then increments it,
	 * and selectWord can move it to the first syllable of a tapped word.
	 */
	private int						syllableIndex			= 0;
	/**
	 * Stays -1 until show sets it to 0. The restart and start buttons only act while it is 0 or
	 * more.
	 */
	private int						activeLevel				= -1;

	private Sound						tapSound;
	private Sound						correctSound;
	private Sound						finishSound;
	private Sound						completeSound;
	private int						tokenCount				= 0;

	/**
	 * Pixels the wave layers move left on each update call. The value is not scaled by frame time,
	 * so the speed follows the frame rate.
	 */
	float							waveSpeed				= 0.2f;

	/**
	 * Button index of the word that is sounding or previewed; the highlight in update follows this
	 * button.
	 */
	private int						currentIndex			= 0;
	private float					screenHeight;
	private float					screenWidth;
	private int						totalWidth;
	/**
	 * previousIndex is the word played last, so advanceWord can tell a new word from the next
	 * syllable of the same word. repeatCount is then the syllable's position inside that word,
	 * with -1 meaning none has played yet.
	 */
	private int						previousIndex			= 0;
	private int						repeatCount				= -1;
	/**
	 * Width of each sentence row cell (minus 30) in loadLevel. show replaces the 420 with 280
	 * before any level loads.
	 */
	private float					zeroWidth				= 420;
	private boolean					menuOpen				= false;
	/**
	 * True while a level fades out and in. Most listeners ignore taps while it is set, and
	 * loadLevel clears it once the new sentences have faded in.
	 */
	private boolean					transitioning			= false;
	private boolean					loaded					= false;
	/**
	 * One button per word, indexed like syllables; loadLevel drops the old array and builds a new
	 * one.
	 */
	private LabelButton[]			sentenceButtons;
	private String					currentSyllable;

	private GameContext				app;
	private PurchaseManager			store;
	private Navigator				platform;

	/**
	 * Shared scratch buffer for label markup. Each method that uses it calls setLength(0) first,
	 * so one method must finish with its text before another begins.
	 */
	private StringBuilder						textBuilder				= new StringBuilder();
	private Array						levelButtons;
	private Array						fonts;
	// key: button index, value: first syllable index + "$" + word
	private HashMap					buttonTexts				= new HashMap();
	// key: syllable index, value: button index
	private HashMap					syllableStartIndex		= new HashMap();
	// key: syllable, value: index of its sound clip
	private HashMap					syllableIndexMap		= new HashMap();
	/**
	 * One HorizontalGroup per sentence row, named with its row index. advanceWord and the
	 * auto-scroll read that name back through a button's getParent().getName().
	 */
	private Array						rowGroups				= new Array();
	private ScrollPane				sentenceScroll;
	private Array						sentenceCache;
	/**
	 * libGDX color-markup tags. playSentence closes the red one with "[]" to pop back to the
	 * previous color. The colors are hex digits, so upper-casing the whole label text keeps the
	 * tags valid.
	 */
	private String					blackTag				= "[#000000]";
	private String					orangeTag				= "[#f17c00]";

	private String					redTag					= "[#f50029]";

	private int						startIndex				= 0;
	private int						tablePadLeft;
	private Array						wordParts				= new Array();
	private int						tablePadTop;
	private Table					sentenceTable;
	/**
	 * Orange tint set on the highlight when it is created; update later switches it between red
	 * and fadeColor.
	 */
	private Color					bgTint					= new Color(241f / 255, 124f / 255, 0f, 1.0f);
	/**
	 * Alpha is 0, so setting this color makes the highlight invisible while its word is scrolled
	 * out of view.
	 */
	private Color					fadeColor				= new Color(1 / 255f, 1 / 255f, 1.0f, 0);
	private Array						soundClips;
	private long					lastAdCheckTime			= 0;
	/**
	 * Starts at 14 seconds in nanoseconds; show replaces it with a value the helper derives from
	 * the play count.
	 */
	private long					adIntervalNanos			= (long) 14 * 1000000000L;
	private boolean					adReady					= false;
	private Table					sentenceArea;
	/**
	 * 1 means on and 0 means off. It is kept as an int because it is saved to storage as that
	 * digit.
	 */
	private int						autoScroll				= 1;
	/**
	 * Content height used by scrollPercentFor. It is set on each start tap as the number of rows
	 * times the first button's height.
	 */
	private float					scrollRange;

	/**
	 * Extra seconds after a syllable: advanceWord sets 0.6 when the next syllable begins a new row
	 * and 0 when it is on the same row.
	 */
	private float					pauseDelay				= 0.0f;
	private int						nextIndex				= 0;
	private int						attempts				= 0;
	/**
	 * Default cap; show replaces it with app.progressCap().
	 */
	private int						levelCap				= 50;
	private int						leftProgress;
	private int						rightProgress;

	private int						logoSize;
	private float					progressTimer			= 0;
	/**
	 * Cleared by the back, font and drawer buttons when tapped, so a second tap during their
	 * animation is ignored. The font and drawer animations set it back to true when they end.
	 */
	private boolean					inputEnabled			= true;
	private boolean					showStatus				= false;
	private Group					overlayGroup;
	private Group					foregroundGroup;
	private int						score					= 0;
	private boolean					drawerOpen				= false;
	private Color					textColor				= new Color(new Color(0x202020FF));
	private Color					dimColor				= new Color(new Color(0x984570FF));
	/**
	 * Set first thing in dispose. Methods and queued actions that check it return early instead of
	 * touching released resources.
	 */
	private boolean					disposed				= false;
	private int						fontStyle				= 0;
	private int						mode					= 0;
	private int						reservedCounter			= 0;
	private boolean					premiumUnlocked			= false;
	private boolean					hintsEnabled			= false;
	/**
	 * Index of the first locked level button. show moves it past the last level when the store
	 * reports premium or unlocked.
	 */
	public int						premiumStart			= 4;
	private int						levelCount;
	private int						previousLevel			= 0;
	private float					topPadding;
	private float					bottomPadding;
	private boolean					adCooldownDone			= true;
	/**
	 * Syllables played since the last progress award or reset. At the end of a run it picks 1, 2
	 * or 3 points.
	 */
	private int						sessionCount			= 0;
	/**
	 * stageCoordinates reuses this vector, so its result is overwritten by the next call; copy it
	 * before keeping it.
	 */
	private Vector2						origin					= new Vector2(0, 0);
	private Vector2						zeroPoint				= new Vector2(0, 0);

	/**
	 * Only stores the collaborators. Every actor and asset is created later in show.
	 */
	public SentenceScreen(GameContext app, Navigator platform, PurchaseManager store) {
		this.app = app;
		this.store = store;
		this.platform = platform;
	}

	// Shows a short fading label for the changed setting
	private void showSettingLabel(int mode) {

		// Each label is centred over the spot toggleMenu slides its button to: three button widths
		// plus 30 left of the menu button for auto scroll, two plus 20 for speed, one plus 10 for
		// case. clearActions lets a quick second tap restart the fade from the beginning.
		if (mode == 0) {
			if (autoScroll == 1) {
				autoScrollLabel.setText("Auto Scroll ON");
			} else {
				autoScrollLabel.setText("Auto Scroll OFF");
			}

			autoScrollLabel.clearActions();
			autoScrollLabel.setPosition(menuToggleButton.getX() - 30 - (autoScrollButton.getWidth() * 3f) + autoScrollButton.getWidth() / 2f - autoScrollLabel.getWidth() / 2f, autoScrollButton.getY() + autoScrollButton.getHeight());
			// The label appears and fades in over 1 s, holds for 1 s, rises 50 units while fading
			// out over 1 s, then is hidden again.
			autoScrollLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f), Actions.parallel(Actions.moveBy(0, 50f, 1f), Actions.fadeOut(1f)), Actions.hide()));
		}
		if (mode == 1) {
			System.out.println("readingMode: " + currentSpeed);
			if (currentSpeed == speedOne) {
				speedLabel.setText("Speed 1x");
			} else if (currentSpeed == speedTwo) {
				speedLabel.setText("Speed 2x");
			} else if (currentSpeed == speedThree) {
				speedLabel.setText("Speed 3x");
			}
			speedLabel.clearActions();
			speedLabel.setPosition(menuToggleButton.getX() - 20 - (speedButton.getWidth() * 2f) + speedButton.getWidth() / 2f - speedLabel.getWidth() / 2f, speedButton.getY() + speedButton.getHeight());
			speedLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f), Actions.parallel(Actions.moveBy(0, 50f, 1f), Actions.fadeOut(1f)), Actions.hide()));
		}
		if (mode == 2) {
			if (uppercaseMode) {
				capLabel.setText("Cap ON");
			} else {
				capLabel.setText("Cap OFF");
			}

			capLabel.clearActions();
			capLabel.setPosition(menuToggleButton.getX() - 10 - (capButton.getWidth() * 1f) + capButton.getWidth() / 2f - capLabel.getWidth() / 2f, capButton.getY() + capButton.getHeight());
			capLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f), Actions.parallel(Actions.moveBy(0, 50f, 1f), Actions.fadeOut(1f)), Actions.hide()));
		}
	}

	@Override
	public void update() {

		// After adIntervalNanos has passed since lastAdCheckTime (set in show), sets the flag,
		// restarts the timer and reports the interval in whole seconds; for example, 14000000000
		// ns is reported as 14.
		if (adReady == false && TimeUtils.timeSinceNanos(lastAdCheckTime) > adIntervalNanos) {
			Gdx.app.log("IAB", "AD READY 2");
			adReady = true;
			lastAdCheckTime = TimeUtils.nanoTime();
			app.onAdReady(adIntervalNanos / 1000000000L);
		}

		// The status text is rebuilt every frame from the prefix cached at level load plus the
		// app's live status.
		if (showStatus) {
			statusLabel.setText(cachedStatus + app.statusText());
		}

		// Each wave layer drifts left by waveSpeed per frame. Once it is fully past the left edge
		// it jumps back to the right; layer A re-enters one width further out than B and C.
		waveLayerA.setPosition(waveLayerA.getX() - waveSpeed, waveLayerA.getY());
		if (waveLayerA.getX() <= -waveLayerA.getWidth()) {
			waveLayerA.setPosition(screenWidth + waveLayerA.getWidth(), waveLayerA.getY());
		}

		waveLayerB.setPosition(waveLayerB.getX() - waveSpeed, waveLayerB.getY());
		if (waveLayerB.getX() <= -waveLayerB.getWidth()) {
			waveLayerB.setPosition(screenWidth, waveLayerB.getY());
		}

		waveLayerC.setPosition(waveLayerC.getX() - waveSpeed, waveLayerC.getY());
		if (waveLayerC.getX() <= -waveLayerC.getWidth()) {
			waveLayerC.setPosition(screenWidth, waveLayerC.getY());
		}

		// These actors run their own per-frame logic here, in addition to any scene2d actions.
		avatar.update();
		groundStrip.update();
		mascot.update();
		// The mascot drifts slowly left and re-enters 100 units beyond the right edge.
		mascot.setPosition(mascot.getX() - 0.05f, mascot.getY());
		if (mascot.getX() <= -mascot.getWidth()) {
			mascot.setPosition(screenWidth + 100, mascot.getY());
		}

		// sentenceButtons is null until the first loadLevel, so the highlight is only placed once
		// a level exists.
		if (activeLevel >= 0 && sentenceButtons != null) {
			// stageCoordinates is called twice because it writes into the shared origin vector;
			// each call returns a fresh position for the same button.
			highlightImage.setPosition(stageCoordinates(sentenceButtons[currentIndex]).x, stageCoordinates(sentenceButtons[currentIndex]).y);
			// If the button is above the visible area, the highlight is hidden and an enabled
			// arrow points up at the top edge. If it is below, the arrow sits under the area and
			// is disabled. Otherwise the arrow is parked off-screen and the highlight shows red.
			if (highlightImage.getY() > sentenceArea.getY() + sentenceArea.getHeight()) {
				highlightImage.setColor(fadeColor);
				placeScrollArrow(true);
				scrollArrow.setDisabled(false);
			} else if (highlightImage.getY() + highlightImage.getHeight() < sentenceArea.getY()) {
				highlightImage.setColor(fadeColor);
				placeScrollArrow(false);
				scrollArrow.setDisabled(true);
			} else {
				scrollArrow.setPosition(-100, -100);
				highlightImage.setColor(Color.RED);
			}
		}
	}

	/**
	 * Previews a word before playing it. The first syllable is orange and the rest are black; for
	 * example "ba^ha^sa" becomes "[#f17c00]ba[#000000]hasa" before conversion and casing. Returns
	 * false only when the screen is disposed.
	 */
	private boolean setSentenceText(int lineIndex) {
		if (disposed) return false;
		String text = syllables[lineIndex];
		currentTokens = text.split("\\^");

		textBuilder.setLength(0);
		textBuilder.append(orangeTag);
		for (int i = 0; i < currentTokens.length; i++) {
			textBuilder.append(currentTokens[i]);
			if (i == 0) {
				textBuilder.append(blackTag);
			}
		}
		// The style is set again each time so that a font change made since the button was built
		// takes effect.
		sentenceButtons[lineIndex].getLabel().setStyle(styles.labelStyle(fontStyle));
		String text2 = "";
		if (uppercaseMode) {
			text2 = GameContext.helper.convert(textBuilder.toString()).toUpperCase();
		} else {
			text2 = GameContext.helper.convert(textBuilder.toString().toString()).toLowerCase();
		}
		sentenceButtons[lineIndex].getLabel().setText(text2.trim());

		// The highlight is widened to the word's button so it covers the whole word.
		highlightImage.setSize(sentenceButtons[lineIndex].getWidth(), highlightImage.getHeight());
		return true;
	}

	/**
	 * up places the arrow just above sentenceArea, and false places it just below, 2 units under
	 * the area's bottom edge.
	 */
	private void placeScrollArrow(boolean up) {
		if (up) {
			scrollArrow.setPosition(screenWidth / 2 - scrollArrow.getWidth() / 2f, sentenceArea.getY() + sentenceArea.getHeight());
		} else {
			scrollArrow.setPosition(screenWidth / 2 - scrollArrow.getWidth() / 2f, sentenceArea.getY() - scrollArrow.getHeight() - 2);
		}
	}

	/**
	 * Marks one syllable red and queues its playback on sentenceButtons[0]: a delay, then the clip
	 * and avatar speech, then a wait of currentSpeed + pauseDelay, then either the finish sequence
	 * or advanceWord for the next syllable. wordIndex is the syllable's position in the word and
	 * lineIndex is the word's button index.
	 */
	private void playSentence(final int wordIndex, final int lineIndex) {
		if (disposed) return;
		wordParts.clear();
		currentTokens = syllables[lineIndex].split("\\^");
		displayedWord = displayedWord.trim();
		// Counts every syllable played; addProgress uses it and resets it.
		sessionCount++;

		// When a new word starts, the word before it still carries red markup from its last
		// syllable, so that word is reset to plain text. Word 0 has no word before it.
		if (lineIndex > 0) {
			int n = lineIndex - 1;
			String text = syllables[n];
			setButtonText(n, GameContext.helper.convert(text).replaceAll("\\^", ""), -1);
		}
		textBuilder.setLength(0);
		textBuilder.append(blackTag);

		// Each syllable is converted on its own, so the markup inserted next is not passed through
		// the helper.
		for (int i = 0; i < currentTokens.length; i++) {
			lastToken = currentTokens[i];
			wordParts.add(GameContext.helper.convert(lastToken));
		}
		currentWord = currentTokens[wordIndex];
		displayedWord = currentWord;
		// For syllables ["ba","ha","sa"] and wordIndex 1, the parts become
		// ["ba","[#f50029]","ha","[]","sa"], which builds "[#000000]ba[#f50029]ha[]sa".
		wordParts.insert(wordIndex, redTag);
		wordParts.insert(wordIndex + 2, "[]");

		for (int i = 0; i < wordParts.size; i++) {
			textBuilder.append((String) wordParts.get(i));
		}

		highlightImage.setSize(sentenceButtons[currentIndex].getWidth(), highlightImage.getHeight());
		sentenceButtons[lineIndex].getLabel().setStyle(styles.labelStyle(fontStyle));
		sentenceButtons[lineIndex].getLabel().setText((uppercaseMode ? textBuilder.toString().toUpperCase() : textBuilder.toString().toString().toLowerCase()).trim());

		System.out.println("tbSentences[buttonNo]: " + sentenceButtons[lineIndex].getText());

		// The first wait is speedOne (1.6 s) at 1x. At both faster settings it is speedThree (0.3
		// s).
		sentenceButtons[0].addAction(Actions.sequence(Actions.delay(currentSpeed != speedOne ? speedThree : speedOne), Actions.run(new Runnable() {
			@Override
			public void run() {
				System.out.println("--> " + currentWord.toLowerCase());
				((Sound) soundClips.get((Integer) syllableIndexMap.get(currentWord.toLowerCase()))).play();
				// The avatar's speech is scheduled with the helper's voiceDelay so that it lines
				// up with the clip.
				avatar.speak(currentWord.toLowerCase(), GameContext.helper.voiceDelay());
				// The scroll follows the row of the current word, using the row index stored as
				// the parent group's name.
				if (autoScroll == 1) {
					sentenceScroll.setScrollPercentY(scrollPercentFor(Integer.parseInt(sentenceButtons[currentIndex].getParent().getName())));
				}
			}
		}), Actions.delay(currentSpeed + pauseDelay), Actions.run(new Runnable() {
			@Override
			public void run() {

				// advanceWord has already incremented syllableIndex, so reaching tokens.length
				// means the last syllable has just played.
				if ((syllableIndex) >= tokens.length) {
					// Finishing waits 1 s, plays the finish sound and cheers for 1.5 s, then
					// returns everything to the idle state.
					sentenceButtons[currentIndex].addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
						@Override
						public void run() {
							finishSound.play();
							avatar.setAnimation(MascotActor.STATE_CHEER, 1);
							avatar.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
								@Override
								public void run() {
									playState = STATE_IDLE;
									syllableIndex = 0;
									previousIndex = 0;
									repeatCount = -1;
									highlightImage.setPosition(-100, -100);
									startButton.setDisabled(false);
									updateButtonStates();
									avatar.setAnimation(MascotActor.STATE_IDLE, 1);

									// Longer runs earn more: up to 5 syllables gives 1 point, 6 to
									// 20 give 2, and more give 3. A 30-syllable level played
									// straight through earns 3.
									if (sessionCount <= 5) {
										addProgress(1);
									} else if (sessionCount > 5 && sessionCount <= 20) {
										addProgress(2);
									} else {
										addProgress(3);
									}

									// The last word loses its red markup and the first word is
									// previewed again, ready for a new run.
									if (setButtonText(currentIndex, GameContext.helper.convert(syllables[currentIndex].replaceAll("\\^", "")), 0)) {
										currentIndex = 0;
										highlightImage.setSize(sentenceButtons[currentIndex].getWidth(), highlightImage.getHeight());
										setSentenceText(0);
										if (autoScroll == 1) {
											sentenceScroll.setScrollPercentY(0);
										}
										startButton.setDisabled(false);
										startButton.setChecked(false);
									}
								}
							})));
						}
					})));

				} else {
					advanceWord();
				}
			}
		})));
	}

	/**
	 * Re-enables every level button and then disables the active one, so the level already shown
	 * cannot be picked again.
	 */
	private void selectLevelButton(int activeLevel) {
		for (int i = 0; i < levelButtons.size; i++) {
			((LevelButton) levelButtons.get(i)).setDisabled(false);
		}
		((LevelButton) levelButtons.get(activeLevel)).setDisabled(true);
	}

	/**
	 * Rebuilds the sentence view for a level. It clears the maps, splits the level string three
	 * ways (rows, words, syllables), makes one button per word grouped by row, loads a clip per
	 * distinct syllable, lays out the table and fades it in. transitioning is cleared only at the
	 * end of that fade. The distinct syllables are returned.
	 */
	public String[] loadLevel(int level) {
		currentTokens = null;
		textBuilder.setLength(0);
		// A non-empty rowGroups means a previous level is loaded, so its clips are released before
		// the maps are cleared.
		if (rowGroups.size != 0) {
			app.assets.unloadSyllables(uniqueSyllables);
		}
		buttonTexts.clear();
		syllableStartIndex.clear();
		syllableIndexMap.clear();
		rowGroups.clear();
		sentenceCache.clear();
		soundClips.clear();

		// Named buttons read the premium or special arrays at an offset. Every other button
		// indexes basicLevels directly.
		if (((LevelButton) levelButtons.get(level)).getName().equalsIgnoreCase("premium")) {
			lines = (uppercaseMode ? premiumLevels[level - 8].toUpperCase() : premiumLevels[level - 8].toLowerCase()).split("#");
			syllables = (uppercaseMode ? premiumLevels[level - 8].toUpperCase() : premiumLevels[level - 8].toLowerCase()).split("[ #]");
			tokens = (uppercaseMode ? premiumLevels[level - 8].toUpperCase().trim() : premiumLevels[level - 8].toLowerCase()).split(" |#|\\^");
			uniqueSyllables = (new HashSet<String>(Arrays.asList(tokens))).toArray(new String[0]);
		} else if (((LevelButton) levelButtons.get(level)).getName().equalsIgnoreCase("special")) {
			lines = (uppercaseMode ? specialLevels[level - 16].toUpperCase() : specialLevels[level - 16].toLowerCase()).split("#");
			syllables = (uppercaseMode ? specialLevels[level - 16].toUpperCase() : specialLevels[level - 16].toLowerCase()).split("[ #]");
			tokens = (uppercaseMode ? specialLevels[level - 16].toUpperCase().trim() : specialLevels[level - 16].toLowerCase()).split(" |#|\\^");
			uniqueSyllables = (new HashSet<String>(Arrays.asList(tokens))).toArray(new String[0]);
		} else {
			lines = (uppercaseMode ? basicLevels[level].toUpperCase() : basicLevels[level].toLowerCase()).split("#");
			// For "ba^ha^sa ca^ha^ya#", lines is ["ba^ha^sa ca^ha^ya"], syllables is
			// ["ba^ha^sa","ca^ha^ya"] and tokens is ["ba","ha","sa","ca","ha","ya"]. Java's split
			// drops the empty string after the trailing '#'.
			syllables = (uppercaseMode ? basicLevels[level].toUpperCase() : basicLevels[level].toLowerCase()).split("[ #]");
			tokens = (uppercaseMode ? basicLevels[level].toUpperCase().trim() : basicLevels[level].toLowerCase()).split(" |#|\\^");
			// The HashSet removes repeats, so "ha" above yields a single clip. The order it gives
			// is unspecified, so a clip's position only means something through syllableIndexMap.
			uniqueSyllables = (new HashSet<String>(Arrays.asList(tokens))).toArray(new String[0]);
		}

		tokenCount = lines.length;
		// Listeners on the old buttons are removed so that a stale WordClickListener cannot act on
		// the new arrays.
		if (sentenceButtons != null) {
			for (int i = 0; i < sentenceButtons.length; i++) {
				sentenceButtons[i].clearListeners();
				sentenceButtons[i].clear();
				sentenceButtons[i] = null;
			}
			sentenceButtons = null;
		}
		sentenceButtons = new LabelButton[syllables.length];
		// v counts syllables across the whole level and ind counts words. For "ba^ha^sa ca^ha^ya",
		// word 0 stores "0$ba^ha^sa" and maps syllables 0, 1 and 2 to it; word 1 stores
		// "3$ca^ha^ya" and maps syllables 3, 4 and 5.
		int v = 0;
		int ind = 0;
		for (int i = 0; i < lines.length; i++) {
			rowGroups.add(new HorizontalGroup());
			((HorizontalGroup) rowGroups.peek()).setName(String.valueOf(i));
			words = lines[i].split(" ");

			for (int j = 0; j < words.length; j++) {
				displayedWord = words[j].replaceAll("\\^", "");
				pieces = words[j].split("\\^");

				textBuilder.setLength(0);
				textBuilder.append(v);
				textBuilder.append("$");
				for (int jj = 0; jj < pieces.length; jj++) {
					syllableStartIndex.put(v, ind);
					v++;
				}
				textBuilder.append(words[j]);

				buttonTexts.put(ind, textBuilder.toString());
				if (!disposed) {
					sentenceButtons[ind] = new LabelButton("[#000000]" + GameContext.helper.convert(displayedWord), styles.wordButtonStyle(fontStyle));
				}
				sentenceButtons[ind].setTransform(true);
				sentenceButtons[ind].getLabelCell().pad(5f);
				sentenceButtons[ind].setName(String.valueOf(ind));

				// The listener keeps the word's button index, so a tap can look up that word's
				// first syllable in buttonTexts.
				sentenceButtons[ind].addListener(new WordClickListener(ind));
				((HorizontalGroup) rowGroups.get(i)).addActor(sentenceButtons[ind]);
				((HorizontalGroup) rowGroups.get(i)).padRight(10f);
				ind++;
			}
		}

		// Load audio clips
		app.assets.loadSyllables(uniqueSyllables);
		// finishLoading blocks until the clips are in memory, so the manager.get calls below can
		// find them.
		app.assets.manager.finishLoading();

		for (int i = 0; i < uniqueSyllables.length; i++) {
			currentSyllable = uniqueSyllables[i].toLowerCase();
			// The key is the syllable as written, before any renaming. Its value i matches the
			// position in soundClips because exactly one clip is added on each pass of this loop.
			syllableIndexMap.put(uniqueSyllables[i].toLowerCase(), i);

			// DIFTONG
			if (currentSyllable.equalsIgnoreCase("\u00e2")) {
				currentSyllable = "ya";
			}
			if (currentSyllable.equalsIgnoreCase("\u00e4")) {
				currentSyllable = "wa";
			} // wa

			if (currentSyllable.equalsIgnoreCase("\u00eb")) {
				currentSyllable = "we";
			} // we
			if (currentSyllable.equalsIgnoreCase("\u00ea")) {
				currentSyllable = "ye";
			} // ye

			if (currentSyllable.equalsIgnoreCase("\u00ef")) {
				currentSyllable = "wi";
			} // wi
			if (currentSyllable.equalsIgnoreCase("\u00ee")) {
				currentSyllable = "yi";
			} // yi

			if (currentSyllable.equalsIgnoreCase("\u00f4")) {
				currentSyllable = "yo";
			} // yo
			if (currentSyllable.equalsIgnoreCase("\u00f6")) {
				currentSyllable = "wo";
			} // wo

			if (currentSyllable.equalsIgnoreCase("\u00fb")) {
				currentSyllable = "yu";
			} // yU
			if (currentSyllable.equalsIgnoreCase("\u00fc")) {
				currentSyllable = "wu";
			} // wu

			// A syllable containing an acute-accented vowel loads its clip from the accent
			// subfolder; any other syllable loads from the main folder.
			if (currentSyllable.contains("\u00e1") || currentSyllable.contains("\u00e9") || currentSyllable.contains("\u00ed") || currentSyllable.contains("\u00f3") || currentSyllable.contains("\u00fa")) {
				soundClips.add(app.assets.manager.get(app.getSoundFolder() + "/sukukata/accent/" + currentSyllable + app.getSoundExtension(), Sound.class));
			} else {
				soundClips.add(app.assets.manager.get(app.getSoundFolder() + "/sukukata/" + currentSyllable + app.getSoundExtension(), Sound.class));
			}
		}

		sentenceTable.clearActions();
		// Alpha is set straight to 1, which undoes the near-invisible dimming a locked level may
		// have left on the table.
		sentenceTable.addAction(Actions.alpha(1f, 0f));
		sentenceTable.clearChildren();

		sentenceTable.align(Align.topLeft);

		tablePadLeft = 220;
		tablePadTop = 220;
		// Tablets and screens with a ratio type of 5 or more get 220 units of left padding;
		// narrower phones get 160.
		if (app.isTablet()) {
			sentenceTable.padLeft(220f);
		} else {
			System.out.println("getScreenRatioType: " + app.screenRatioType());
			if (app.screenRatioType() < 5) {
				sentenceTable.padLeft(160f);
			} else {
				sentenceTable.padLeft(220f);
			}
		}

		sentenceTable.padBottom(108f);

		// Rows are stacked one per table row and left-aligned in cells of zeroWidth - 30.
		for (int i = 0; i < lines.length; i++) {
			sentenceTable.add((HorizontalGroup) rowGroups.get(i)).align(Align.left).width(zeroWidth - 30f).padLeft(0f).row();
		}

		// The first word is previewed and the menu button enabled, so the level can be played as
		// soon as it appears.
		setSentenceText(0);
		updateButtonStates();
		menuToggleButton.setDisabled(false);
		highlightImage.setSize(sentenceButtons[currentIndex].getWidth(), highlightImage.getHeight());

		// After 0.25 s the sentences fade in over 1.5 s. The view then scrolls to the top, the
		// spinner fades out, and the highlight is shown.
		sentenceArea.addAction(Actions.sequence(Actions.delay(0.25f), Actions.fadeIn(1.5f, Interpolation.pow3Out), Actions.run(new Runnable() {
			@Override
			public void run() {

				sentenceScroll.setScrollPercentY(0);
				loadingSpinner.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide(), Actions.run(new Runnable() {
					@Override
					public void run() {
						highlightImage.addAction(Actions.show());
						highlightImage.setSize(sentenceButtons[currentIndex].getWidth(), highlightImage.getHeight());

						// For premium or special levels without a premium purchase, the sentences
						// fade to 2% alpha over 3 s, which leaves them almost invisible.
						if (((LevelButton) levelButtons.get(activeLevel)).getName().equalsIgnoreCase("premium") && !store.inventory().isPremium(app.storeId())) {
							sentenceTable.addAction(Actions.alpha(0.02f, 3f));
						} else if (((LevelButton) levelButtons.get(activeLevel)).getName().equalsIgnoreCase("special") && !store.inventory().isPremium(app.storeId())) {
							sentenceTable.addAction(Actions.alpha(0.02f, 3f));
						}
					}
				})));
				// Clearing this here, after the fade-in rather than before it, keeps level, word
				// and setting taps blocked until the new level is on screen.
				transitioning = false;
			}
		})));

		cachedStatus = app.statusPrefix();
		return uniqueSyllables;
	}

	/**
	 * Builds the whole screen in one pass. It loads assets synchronously, restores settings and
	 * progress, creates every actor, adds them to the stage from back to front, wires input, and
	 * then opens the drawer and loads level 0. Many positions are computed from the sizes of
	 * actors created earlier, so the creation order matters.
	 */
	@Override
	public void show() {

		app.assets.loadCommon();
		app.assets.loadSounds();
		app.assets.loadInterface();
		app.assets.manager.finishLoading();
		// The ad interval depends on how many times the app has been played, as reported by the
		// settings.
		adIntervalNanos = GameContext.helper.adInterval(Integer.parseInt(app.settings.playCount()));

		totalWidth = app.creditWidth();
		logoSize = app.logoSize();

		loadFonts();

		float virtualWidth = app.worldWidth();
		float virtualHeight = app.worldHeight();
		com.badlogic.gdx.utils.viewport.StretchViewport viewport = new com.badlogic.gdx.utils.viewport.StretchViewport(virtualWidth, virtualHeight);
		stage = new Stage(viewport);

		styles = new UiStyles(app);

		tapSound = app.assets.manager.get(AssetKeys.TAP_SOUND, Sound.class);
		correctSound = app.assets.manager.get(AssetKeys.CORRECT_SOUND, Sound.class);
		finishSound = app.assets.manager.get(AssetKeys.FINISH_SOUND, Sound.class);
		completeSound = app.assets.manager.get(AssetKeys.COMPLETE_SOUND, Sound.class);

		screenHeight = stage.getHeight();
		screenWidth = stage.getWidth();

		mode = Integer.parseInt(app.settings.hintMode());
		if (app.settings.statusFlag().equalsIgnoreCase("0")) {
			showStatus = false;
		} else {
			showStatus = true;
		}
		levelCap = app.progressCap();
		// Fields 7 and 8 of the progress record hold the left and right bar values. Each is
		// clamped to the cap; with a cap of 50, a saved 57 becomes 50.
		String[] savedData = app.storage().progressData().split("#");
		leftProgress = Integer.parseInt(savedData[7]);
		rightProgress = Integer.parseInt(savedData[8]);
		if (leftProgress > app.progressCap()) {
			leftProgress = app.progressCap();
		}
		if (rightProgress > app.progressCap()) {
			rightProgress = app.progressCap();
		}

		// LOGO AND CREDIT

		TextureRegion logoRegion = app.studioLogo();
		logoImage = new Image(logoRegion);
		logoImage.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.net.openURI("https://social.example/studio");
				super.touchUp(event, x, y, pointer, button);

			}
		});
		creditLabel = new Label(app.creditText(), app.creditStyle());
		creditLabel.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				Gdx.net.openURI("https://social.example/studio");

				super.touchUp(event, x, y, pointer, button);

			}
		});

		// With a banner showing, banner pixels are turned into stage units by dividing by pixels
		// per unit. For example, a 100 px banner on a 1280 px screen over a 640-unit stage gives a
		// logo 50 units square. The credit's font is scaled by the pair's width over totalWidth.
		if (platform.bannerWidth() != 0) {
			if (platform.isBannerShown()) {
				logoImage.setSize(platform.bannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()), platform.bannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()));
				creditLabel.setSize(platform.bannerWidth() / (Gdx.graphics.getWidth() / stage.getWidth()) - logoImage.getHeight(), logoImage.getHeight());
				creditLabel.setFontScale((logoImage.getWidth() + creditLabel.getWidth()) / totalWidth, (logoImage.getWidth() + creditLabel.getWidth()) / totalWidth);
			} else {
				logoImage.setSize(logoSize, logoSize);
				creditLabel.setSize(totalWidth - logoSize, logoSize);
				creditLabel.setFontScale((logoImage.getWidth() + creditLabel.getWidth()) / totalWidth, (logoImage.getWidth() + creditLabel.getWidth()) / totalWidth);
			}
		} else {
			logoImage.setSize(logoSize, logoSize);
			creditLabel.setSize(totalWidth - logoSize, logoSize);
			creditLabel.setFontScale((logoImage.getWidth() + creditLabel.getWidth()) / totalWidth, (logoImage.getWidth() + creditLabel.getWidth()) / totalWidth);
		}

		creditLabel.setWrap(true);
		creditLabel.setAlignment(Align.topLeft);
		logoImage.setPosition(screenWidth / 2 - (logoImage.getWidth() + creditLabel.getWidth()) / 2, screenHeight - logoImage.getHeight());
		creditLabel.setPosition(logoImage.getX() + logoImage.getWidth(), logoImage.getY());

		// The logo and credit are built and placed but start hidden.
		logoImage.addAction(Actions.hide());
		creditLabel.addAction(Actions.hide());

		updateBannerVisibility();

		////////////////////////////////////////////////////////////////////////////////

		inputMultiplexer = new InputMultiplexer();
		lastAdCheckTime = TimeUtils.nanoTime();

		// Storage slot 4 holds the screen settings: field 0 is speed (0, 1 or 2), 1 is upper case,
		// 3 is auto scroll, 7 is score and 8 is font style. finishAndNavigate writes them back in
		// the same positions.
		String[] savedData2 = app.storage().load(4).split("#");

		// Any value other than "0" or "1" selects the fastest speed.
		if (savedData2[0].equalsIgnoreCase("0")) {
			currentSpeed = speedOne;
		} else if (savedData2[0].equalsIgnoreCase("1")) {
			currentSpeed = speedTwo;
		} else {
			currentSpeed = speedThree;
		}

		if (savedData2[1].equalsIgnoreCase("0")) {
			uppercaseMode = false;
		} else {
			uppercaseMode = true;
		}

		if (savedData2[3].equalsIgnoreCase("0")) {
			autoScroll = 0;
		} else {
			autoScroll = 1;
		}

		score = Integer.parseInt(savedData2[7]);
		fontStyle = Integer.parseInt(savedData2[8]);

		TextureRegion textureRegionB = styles.progressPanel();
		leftBar = new Image(textureRegionB);
		// The two progress panels sit side by side, 10 units from the left and 16 below the top
		// edge.
		leftBar.setPosition(10, screenHeight - leftBar.getHeight() - 16);

		TextureRegion textureRegionC = styles.progressPanel();
		rightBar = new Image(textureRegionC);
		rightBar.setPosition(leftBar.getX() + leftBar.getWidth() + 5, screenHeight - rightBar.getHeight() - 16);

		leftPageButton = new ImageButton(styles.leftBadgeStyle());
		leftPageButton.setPosition(leftBar.getX() + leftBar.getWidth() / 2f - leftPageButton.getWidth() / 2f, leftBar.getY() + 12);
		// Badges rest at 0.7 scale. bounceBadge enlarges them briefly and then scales back to 0.7.
		leftPageButton.setScale(0.7f);
		leftPageButton.setTransform(true);
		leftPageButton.setOrigin(Align.center);
		leftPageButton.setDisabled(true);
		// A badge button is enabled only once its bar is full.
		if (leftProgress >= levelCap) {
			leftPageButton.setDisabled(false);
		}

		rightPageButton = new ImageButton(styles.rightBadgeStyle());
		rightPageButton.setPosition(rightBar.getX() + rightBar.getWidth() / 2f - rightPageButton.getWidth() / 2f, rightBar.getY() + 12);
		rightPageButton.setScale(0.7f);
		rightPageButton.setTransform(true);
		rightPageButton.setOrigin(Align.center);
		rightPageButton.setDisabled(true);
		if (rightProgress >= levelCap) {
			rightPageButton.setDisabled(false);
		}

		TextureRegion starRegionA = styles.trophyRegion();
		trophyImage = new Image(starRegionA);
		trophyImage.setOrigin(Align.center);
		trophyImage.setPosition(leftPageButton.getX(), leftPageButton.getY());
		// The trophy stays at scale 0, and so invisible, until bounceBadge spins it when a bar
		// fills.
		trophyImage.setScale(0f);

		leftProgressLabel = new Label(String.valueOf(leftProgress) + "/" + levelCap, styles.progressLabelStyle());
		leftProgressLabel.setPosition(leftBar.getX() + leftBar.getWidth() / 2f - leftProgressLabel.getWidth() / 2f, leftBar.getY() - 15);
		rightProgressLabel = new Label(String.valueOf(rightProgress) + "/" + levelCap, styles.progressLabelStyle());
		rightProgressLabel.setPosition(rightBar.getX() + rightBar.getWidth() / 2f - rightProgressLabel.getWidth() / 2f, rightBar.getY() - 15);

		NinePatchDrawable DStarBg = styles.progressTrack();
		leftProgressTrack = new Image(DStarBg);
		leftProgressTrack.setSize(leftBar.getWidth() * 0.6f, 12);
		leftProgressTrack.setPosition(leftBar.getX() + leftBar.getWidth() / 2f - leftProgressTrack.getWidth() / 2f, leftBar.getY() + 10);
		TextureRegion progressFillRegion = styles.plainRegion();
		leftProgressFill = new Image(progressFillRegion);
		leftProgressFill.setColor(Color.RED);
		// The fill sits 1 unit inside the track and its width is proportional: a 120-unit track at
		// 25 of 50 gives (120 - 2) × 0.5 = 59.
		leftProgressFill.setSize((leftProgressTrack.getWidth() - 2) * ((float) leftProgress / (float) levelCap), leftProgressTrack.getHeight() - 2);
		leftProgressFill.setPosition(leftProgressTrack.getX() + 1, leftProgressTrack.getY() + 1);

		NinePatchDrawable DStarBg2 = styles.progressTrack();
		rightProgressTrack = new Image(DStarBg2);
		rightProgressTrack.setSize(rightBar.getWidth() * 0.6f, 12);
		rightProgressTrack.setPosition(rightBar.getX() + rightBar.getWidth() / 2f - rightProgressTrack.getWidth() / 2f, rightBar.getY() + 10);
		TextureRegion progressFillRegion2 = styles.plainRegion();
		rightProgressFill = new Image(progressFillRegion2);
		rightProgressFill.setColor(Color.RED);
		rightProgressFill.setSize((rightProgressTrack.getWidth() - 2) * ((float) rightProgress / (float) levelCap), rightProgressTrack.getHeight() - 2);
		rightProgressFill.setPosition(rightProgressTrack.getX() + 1, rightProgressTrack.getY() + 1);
		// A full right bar is shown green instead of red.
		if (rightProgress >= levelCap) {
			rightProgressFill.setColor(ColorUtil.fromHex("0ab122", 1));
		}

		TextureRegion starRegionB = styles.starOneRegion();
		starOne = new Image(starRegionB);
		starOne.setOrigin(Align.center);
		starOne.setPosition(leftPageButton.getX() + leftPageButton.getWidth() / 2f - starOne.getWidth() / 2f, leftPageButton.getY() + leftPageButton.getHeight() - starOne.getHeight() / 2f);
		// The stars start at scale 0 and only appear during showStarReward.
		starOne.setScale(0f);
		TextureRegion starRegionC = styles.starTwoRegion();
		starTwo = new Image(starRegionC);
		starTwo.setOrigin(Align.center);
		starTwo.setPosition(leftPageButton.getX() + leftPageButton.getWidth() / 2f - starTwo.getWidth() / 2f, leftPageButton.getY() + leftPageButton.getHeight() - starTwo.getHeight() / 2f);
		starTwo.setScale(0f);
		TextureRegion starRegionD = styles.starThreeRegion();
		starThree = new Image(starRegionD);
		starThree.setOrigin(Align.center);
		starThree.setPosition(leftPageButton.getX() + leftPageButton.getWidth() / 2f - starThree.getWidth() / 2f, leftPageButton.getY() + leftPageButton.getHeight() - starThree.getHeight() / 2f);
		starThree.setScale(0f);

		// /////////////////////////////////////////////////

		restartButton = new ImageButton(styles.restartStyle());
		startButton = new ImageButton(styles.playStyle());

		toolbar = new HorizontalGroup();
		toolbar.addActor(restartButton);
		toolbar.addActor(startButton);

		restartButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Restart only acts once a level exists and no level fade is running.
				if (activeLevel >= 0 && !transitioning && !disposed) {
					tapSound.play();
					resetSentences(0);
					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);
			}
		});

		startButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (activeLevel >= 0 && !transitioning && !disposed) {
					tapSound.play();
					// scrollRange is refreshed on every start tap, before playback can call
					// scrollPercentFor.
					scrollRange = lines.length * sentenceButtons[0].getHeight();
					togglePlayback();
					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);
			}
		});

		NinePatch DHighlightBg = styles.highlightPatch();
		highlightImage = new Image(DHighlightBg);
		highlightImage.setColor(bgTint);
		highlightImage.setPosition(-100, -100);

		TextureRegion enemy = styles.mascotRegion();
		mascot = new AnimatedImage(enemy, 1f);
		mascotFrames = new AnimationFrames(app);
		avatar = new MascotActor(mascotFrames.frames());
		avatar.setScale(1f);
		avatar.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

			}// touchUp
		});

		// Touches pass through the avatar, so it cannot block taps on the controls it overlaps.
		avatar.setTouchable(Touchable.disabled);
		if (uppercaseMode) {
			capButton = new ImageButton(styles.capOnStyle());
		} else {
			capButton = new ImageButton(styles.capOffStyle());
		}
		capButton.setTransform(true);
		capButton.setOrigin(Align.center);
		// Collapsed setting buttons are stacked under the menu button, turned -90° and scaled to
		// 0.95. toggleMenu turns them +90° and scales them to 1 when it fans them out.
		capButton.rotateBy(-90f);
		capButton.setScale(0.95f);

		capButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// Case can only change while nothing is playing and a level is loaded. The flag is
				// flipped first because toggleCase reads the new value.
				if (playState != STATE_PLAYING && !transitioning && !disposed) {
					if (sentenceButtons != null && sentenceButtons.length != 0) {
						tapSound.play();
						if (uppercaseMode) {
							uppercaseMode = false;
						} else {
							uppercaseMode = true;
						}
						if (toggleCase()) {
							updateButtonStates();
						}

						showSettingLabel(2);
						super.touchUp(event, x, y, pointer, button);
					} else
						super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);

			}// touchUp
		});

		// The speed button's style index comes from the saved speed field, so it matches
		// currentSpeed as restored above.
		speedButton = new ImageButton(styles.speedStyle(Integer.parseInt(savedData2[0])));
		speedButton.setTransform(true);
		speedButton.setOrigin(Align.center);
		speedButton.rotateBy(-90f);
		speedButton.setScale(0.95f);

		speedButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				if (playState != STATE_PLAYING && !transitioning && !speedButton.isDisabled() && !disposed) {
					if (sentenceButtons != null && sentenceButtons.length != 0) {
						cycleSpeed();
						tapSound.play();
						super.touchUp(event, x, y, pointer, button);
					} else
						super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);

			}// touchUp
		});

		// Autoscroll
		autoScrollButton = new ImageButton(styles.autoScrollOnStyle());
		autoScrollButton.setTransform(true);
		autoScrollButton.setOrigin(Align.center);
		autoScrollButton.rotateBy(-90f);
		autoScrollButton.setScale(0.95f);

		autoScrollButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// Auto scroll only changes while playback is not running, and the button's style
				// and label are refreshed to match.
				if (playState != STATE_PLAYING && !autoScrollButton.isDisabled() && !transitioning && !disposed) {

					if (autoScroll == 0) {
						autoScroll = 1;
					} else {
						autoScroll = 0;
					}
					updateAutoScrollStyle();
					showSettingLabel(0);
					tapSound.play();
					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);

			}// touchUp
		});
		// Applies the auto-scroll state restored from storage to the button's style.
		updateAutoScrollStyle();

		menuToggleButton = new ImageButton(styles.menuStyle());
		menuToggleButton.setTransform(true);
		menuToggleButton.setOrigin(Align.center);
		menuToggleButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				if (!menuToggleButton.isDisabled() && !transitioning && !disposed) {
					// The menu button stays disabled until toggleMenu's last animation enables it
					// again, so the menu cannot be toggled mid-animation.
					menuToggleButton.setDisabled(true);
					tapSound.play();
					toggleMenu();
					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);

			}// touchUp
		});

		// playState is still idle at this point, so the menu button starts disabled; loadLevel
		// enables it.
		if (playState == STATE_PAUSED) {
			menuToggleButton.setDisabled(false);
		} else {
			menuToggleButton.setDisabled(true);
		}

		zeroWidth = 280f;

		// The mascot starts just past the right edge, and update moves it slowly across the
		// screen.
		mascot.setScale(4.0f);
		mascot.setPosition(screenWidth, 96f);

		NinePatch DBottomBaseBg = styles.bottomBarPatch();
		bottomBar = new Image(DBottomBaseBg);
		bottomBar.setSize(stage.getWidth(), bottomBar.getHeight());
		bottomBar.setPosition(0, 0);

		TextureRegion DGroundBg = styles.groundRegion();
		groundStrip = new ScrollingGround(DGroundBg, 1);
		groundStrip.setSize(screenWidth, groundStrip.getHeight());
		groundStrip.setPosition(0, bottomBar.getY() + bottomBar.getHeight());

		TextureRegion loadingSpinnerImage = styles.spinnerRegion();
		loadingSpinner = new Image(loadingSpinnerImage);
		loadingSpinner.setOrigin(Align.center);
		loadingSpinner.setPosition(screenWidth / 2 - loadingSpinner.getWidth() / 2f, screenHeight / 2 - loadingSpinner.getHeight() / 2f);
		// The spinner turns 7° per frame until loadLevel fades it out and hides it.
		loadingSpinner.addAction(Actions.forever(Actions.rotateBy(7f)));

		TextureRegion DTopBaseBg = styles.bannerRegion();
		bottomBanner = new Image(DTopBaseBg);
		bottomBanner.setSize(stage.getWidth(), bottomBanner.getHeight());
		bottomBanner.setPosition(0, groundStrip.getY() + groundStrip.getHeight());

		TextureRegion DSkyBg = styles.skyRegion();
		midBackground = new Image(DSkyBg);

		midBackground.setSize(stage.getWidth(), stage.getHeight() - bottomBar.getHeight() - groundStrip.getHeight());
		midBackground.setPosition(0, groundStrip.getY() + groundStrip.getHeight());
		toolbar.setPosition(stage.getWidth() / 2 - (restartButton.getWidth() + startButton.getWidth()) / 2f, 50f);

		scrollArrow = new ImageButton(styles.scrollArrowStyle());
		scrollArrow.setOrigin(Align.center);
		scrollArrow.setPosition(-100, -100);
		// The scroll arrow pulses between transparent and opaque every 0.8 s.
		scrollArrow.addAction(Actions.forever(Actions.sequence(Actions.alpha(0f, 0.8f, Interpolation.linear), Actions.alpha(1f, 0.8f, Interpolation.linear))));

		soundClips = new Array();

		// Returns false for every key, so key presses are left for other handlers.
		keyHandler = new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				return false;
			}

		};
		///////////////////////////////////////
		submitButton = new ImageButton(styles.backStyle());
		submitButton.setOrigin(Align.center);
		submitButton.setTransform(true);
		submitButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer triggers the back action, and inputEnabled is not set
				// back, which blocks repeat taps while the screen fades away.
				if (pointer <= 0 && inputEnabled && !transitioning) {
					inputEnabled = false;
					tapSound.play();
					submitButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Interpolation.bounceOut), Actions.run(new Runnable() {
						@Override
						public void run() {
							finishAndNavigate();
						}
					})));
					return super.touchDown(event, x, y, pointer, button);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		submitButton.setPosition(20f, 20f);

		hintButton = new ImageButton(styles.hintStyle());
		hintButton.setPosition(submitButton.getX() + submitButton.getWidth() / 2 - hintButton.getWidth() / 2f, submitButton.getY() + submitButton.getHeight() / 2 - hintButton.getHeight() / 2f);
		hintButton.setScale(0f);
		hintButton.setTransform(true);
		hintButton.setOrigin(Align.center);
		if (app.settings.hintMode().equalsIgnoreCase("0")) {
			hintButton.setChecked(true);
		} else {
			hintButton.setChecked(false);
		}
		hintButton.setDisabled(true);

		fontButton = new ImageButton(styles.fontButtonStyle());
		fontButton.setOrigin(Align.center);
		fontButton.setTransform(true);
		fontButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The font change runs after the press bounce, and cycleFontStyle sets
				// inputEnabled back to true.
				if (!submitButton.isDisabled() && inputEnabled && !transitioning && !disposed) {
					inputEnabled = false;
					tapSound.play();
					fontButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Interpolation.bounceOut), Actions.run(new Runnable() {
						@Override
						public void run() {
							cycleFontStyle();
						}
					})));
					return super.touchDown(event, x, y, pointer, button);
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		fontButton.setPosition(submitButton.getX() + submitButton.getWidth() + 20f, 20f);

		avatar.setPosition(30f, submitButton.getY() + submitButton.getHeight() - 40f);
		drawerTable = new Table();

		sentenceArea = new Table();
		sentenceArea.setWidth(stage.getWidth());
		sentenceArea.setHeight(screenHeight);
		topPadding = 100;
		bottomPadding = 100;
		// Premium phones get 30 units of top padding; other phones get 80 on both top and bottom;
		// tablets keep 100 and 100.
		if (store.inventory().isPremium(app.storeId())) {
			if (app.isTablet()) {
				sentenceArea.padTop(topPadding);
				sentenceArea.padBottom(bottomPadding);
			} else {
				topPadding = 30f;
				sentenceArea.padTop(topPadding);
				sentenceArea.padBottom(bottomPadding);
			}
		} else {
			if (app.isTablet()) {
				sentenceArea.setHeight(screenHeight);
				sentenceArea.padTop(topPadding);
				sentenceArea.padBottom(bottomPadding);
			} else {
				topPadding = 80f;
				bottomPadding = 80f;
				sentenceArea.padTop(topPadding);
				sentenceArea.padBottom(bottomPadding);
			}
		}
		sentenceArea.top();
		sentenceArea.setPosition(0, 0);

		// Layers A and C use the same wave region and B uses the second one; all three are white
		// at 20% alpha.
		TextureRegion waveA = styles.waveRegions()[0];
		waveLayerA = new Image(waveA);
		TextureRegion waveB = styles.waveRegions()[1];
		waveLayerB = new Image(waveB);
		TextureRegion waveC = styles.waveRegions()[0];
		waveLayerC = new Image(waveC);

		waveLayerA.setPosition(0, bottomBanner.getY() + bottomBanner.getHeight() - waveLayerA.getHeight() / 2f);
		waveLayerB.setPosition(screenWidth / 2 - waveLayerB.getWidth() / 2, bottomBanner.getY() + bottomBanner.getHeight() - waveLayerA.getHeight() / 2f);
		waveLayerC.setPosition(screenWidth - waveLayerC.getWidth(), bottomBanner.getY() + bottomBanner.getHeight() - waveLayerA.getHeight() / 2f);

		waveLayerA.setColor(new Color(1, 1, 1, 0.2f));
		waveLayerB.setColor(new Color(1, 1, 1, 0.2f));
		waveLayerC.setColor(new Color(1, 1, 1, 0.2f));

		// Actors are drawn in the order they are added, so the background goes first and the
		// sentence area and highlight go above the scenery.
		stage.addActor(midBackground);
		stage.addActor(bottomBanner);
		stage.addActor(bottomBar);
		stage.addActor(groundStrip);
		stage.addActor(waveLayerA);
		stage.addActor(waveLayerB);
		stage.addActor(waveLayerC);
		stage.addActor(mascot);
		stage.addActor(sentenceArea);
		stage.addActor(highlightImage);
		stage.addActor(avatar);
		stage.addActor(drawerTable);

		/////////////////////////////////////////
		levelTable = new Table();
		levelTable.padTop(10f);
		// Either a premium purchase or the unlocked flag counts as unlocked.
		premiumUnlocked = store.inventory().isPremium(app.storeId());
		if (store.inventory().isUnlocked(app.storeId())) {
			premiumUnlocked = true;
		}
		if (premiumUnlocked) {
			premiumStart = basicLevels.length;
		}
		levelButtons = new Array();
		boolean isPremium;
		levelCount = 0;
		// Buttons from premiumStart on get "premium" added to their label text and are locked when
		// nothing is unlocked. Their actor name is set to "default". levelCount is still 0 here,
		// so each listener gets index i.
		for (int i = 0; i < basicLevels.length; i++) {
			isPremium = (i >= premiumStart);
			levelButtons.add(new LevelButton(app, "" + (i + 1) + (isPremium ? "premium" : ""), fonts));

			((LevelButton) levelButtons.peek()).clearListeners();
			((LevelButton) levelButtons.peek()).setName("default");
			((LevelButton) levelButtons.peek()).setTransform(true);
			((LevelButton) levelButtons.peek()).setOrigin(Align.center);
			((LevelButton) levelButtons.peek()).addListener(new LevelClickListener(levelCount + i));

			if (!premiumUnlocked && i >= premiumStart) {
				((LevelButton) levelButtons.peek()).setLocked(true);
			}
		}
		levelCount = levelButtons.size;
		// The level buttons are laid out two per row in 64 × 80 cells.
		int col = 0;
		for (int i = 0; i < levelCount; i++) {
			levelTable.add((LevelButton) levelButtons.get(i)).pad(4f, 2f, 4f, 2f).width(64f).height(80f);
			col++;
			if (col == 2) {
				levelTable.row();
				col = 0;
			}
		}

		levelScroll = new ScrollPane(levelTable, styles.levelScrollStyle());
		levelScroll.setFlickScroll(true);
		levelScroll.setCancelTouchFocus(false);
		levelScroll.setSmoothScrolling(true);
		levelScroll.setFadeScrollBars(false);
		levelScroll.setScrollBarPositions(false, true);
		levelScroll.setVariableSizeKnobs(false);

		// The level scroll bar uses skin drawables looked up by name; the sentence pane below uses
		// "blank" for both of its bar parts.
		levelScroll.getStyle().vScrollKnob = app.skin().getDrawable("knobPinkRounded4");
		levelScroll.getStyle().vScroll = app.skin().getDrawable("blank");

		menuToggleButton.setPosition(screenWidth - menuToggleButton.getWidth() - 20f, 20f);
		capButton.setPosition(menuToggleButton.getX(), menuToggleButton.getY());
		capButton.setScale(0.95f);
		speedButton.setPosition(menuToggleButton.getX(), menuToggleButton.getY());
		autoScrollButton.setPosition(menuToggleButton.getX(), menuToggleButton.getY());
		capButton.setScale(0.95f);

		autoScrollLabel = new TextButton("Auto Scroll ON", styles.settingLabelStyle());
		autoScrollLabel.setPosition(autoScrollButton.getX() - 30f - (autoScrollButton.getWidth() * 3f) + autoScrollButton.getWidth() / 2f - autoScrollLabel.getWidth() / 2f, autoScrollButton.getY() + autoScrollButton.getHeight());
		autoScrollLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
		autoScrollLabel.addAction(Actions.hide());

		speedLabel = new TextButton("Speed 1x", styles.settingLabelStyle());
		speedLabel.setPosition(speedButton.getX() - 20f - (speedButton.getWidth() * 2f) + speedButton.getWidth() / 2f - speedLabel.getWidth() / 2f, speedButton.getY() + speedButton.getHeight());
		speedLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
		speedLabel.addAction(Actions.hide());

		capLabel = new TextButton("Cap ON", styles.settingLabelStyle());
		capLabel.setPosition(capButton.getX() - 10f - (capButton.getWidth() * 1f) + capButton.getWidth() / 2f - capLabel.getWidth() / 2f, capButton.getY() + capButton.getHeight());
		capLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
		capLabel.addAction(Actions.hide());

		pausedLabel = new TextButton(" Paused ", styles.pausedLabelStyle());
		pausedLabel.setPosition(toolbar.getX() + startButton.getWidth() - pausedLabel.getWidth() / 2f, toolbar.getY() + pausedLabel.getHeight());
		pausedLabel.setColor(new Color(ColorUtil.fromHex("f56f6f", 0.8f)));
		pausedLabel.addAction(Actions.alpha(0f, 0f));

		sentenceTable = new Table();
		sentenceTable.setWidth(0);
		sentenceCache = new Array();
		sentenceScroll = new ScrollPane(sentenceTable, styles.sentenceScrollStyle());
		sentenceScroll.setFlickScroll(true);
		sentenceScroll.setCancelTouchFocus(false);
		sentenceScroll.setSmoothScrolling(true);
		sentenceScroll.setFadeScrollBars(false);
		sentenceScroll.setScrollBarPositions(false, true);
		sentenceScroll.setVariableSizeKnobs(false);
		sentenceScroll.getStyle().vScrollKnob = app.skin().getDrawable("blank");
		sentenceScroll.getStyle().vScroll = app.skin().getDrawable("blank");
		// The scroll pane fills the area's width and its height minus the top and bottom padding
		// chosen above.
		sentenceArea.add(sentenceScroll).width(sentenceArea.getWidth()).height(sentenceArea.getHeight() - topPadding - bottomPadding);

		////////////////////////////////////////

		createMessageLabel();

		menuButton = new TextButton("", styles.menuButtonStyle());
		menuButton.getLabelCell().padBottom(10f);
		menuButton.getLabel().setColor(textColor);
		store.inventory().isPremium(app.storeId());
		// The menu button is 195 wide on tablets and 185 on phones, 80 high, and sits in the
		// top-right corner inset by the platform's right inset.
		menuButton.setSize(app.isTablet() ? 195 : 185, 80f);
		if (store.inventory().isPremium(app.storeId())) {
			menuButton.setHeight(80f);
		}
		// pad by the button height so the text sits below the button
		menuButton.getLabelCell().padTop(menuButton.getHeight());

		menuButton.setPosition(stage.getWidth() - menuButton.getWidth() - (app.isTablet() ? 30 : 20) - app.rightInset(), screenHeight - menuButton.getHeight());

		drawerTable.setBackground(new NinePatchDrawable(styles.drawerPatch()));
		drawerTable.setWidth(menuButton.getWidth());
		// The drawer fills the vertical space between the menu button and the menu toggle button
		// in the bottom-right corner.
		drawerTable.setHeight(screenHeight - menuButton.getHeight() - menuToggleButton.getY() - menuToggleButton.getHeight());
		drawerTable.top();
		drawerTable.padTop(0f);
		drawerTable.setPosition(menuButton.getX(), menuButton.getY());
		drawerTable.add(levelScroll).width(drawerTable.getWidth()).height(drawerTable.getHeight() - 30).padTop(10f).padBottom(20).align(Align.left).padLeft(0);

		drawerToggleButton = new ImageButton(styles.drawerClosedStyle());
		drawerToggleButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The drawer toggle follows the inputEnabled guard shared with the back and font
				// buttons; toggleDrawer sets it back when the slide ends.
				if (inputEnabled && !drawerToggleButton.isDisabled() && !disposed) {
					inputEnabled = false;
					tapSound.play();
					toggleDrawer();
					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);
			}// touchUp
		});

		drawerToggleButton.setPosition(menuButton.getX() + menuButton.getWidth() - drawerToggleButton.getWidth(), menuButton.getY() + 10f);
		drawerToggleButton.setScale(1f);
		drawerToggleButton.setOrigin(Align.center);
		drawerToggleButton.setTransform(true);
		drawerToggleButton.getImage().setColor(textColor);
		drawerToggleButton.pack();

		overlayGroup = new Group();

		foregroundGroup = new Group();
		foregroundGroup.setPosition(0, 0);

		stage.addActor(menuButton);
		stage.addActor(drawerToggleButton);
		stage.addActor(scrollArrow);
		stage.addActor(toolbar);
		stage.addActor(hintButton);
		stage.addActor(overlayGroup);

		stage.addActor(submitButton);
		stage.addActor(fontButton);

		stage.addActor(speedButton);
		stage.addActor(autoScrollButton);
		stage.addActor(capButton);
		stage.addActor(menuToggleButton);

		stage.addActor(autoScrollLabel);
		stage.addActor(capLabel);
		stage.addActor(pausedLabel);
		stage.addActor(speedLabel);
		stage.addActor(loadingSpinner);
		stage.addActor(leftProgressTrack);
		stage.addActor(rightProgressTrack);
		stage.addActor(leftProgressFill);
		stage.addActor(rightProgressFill);
		stage.addActor(leftBar);
		stage.addActor(rightBar);
		stage.addActor(trophyImage);
		stage.addActor(leftPageButton);
		stage.addActor(rightPageButton);
		stage.addActor(leftProgressLabel);
		stage.addActor(rightProgressLabel);
		stage.addActor(starOne);
		stage.addActor(starTwo);
		stage.addActor(starThree);
		stage.addActor(overlayImage);

		rewardPanel = app.feedbackWidget();
		stage.addActor(rewardPanel);
		stage.addActor(foregroundGroup);
		foregroundGroup.addActor(app.rewardNotice());
		storeScreen = app.storeScreen();
		stage.addActor(storeScreen);

		if (!store.inventory().isPremium(app.storeId()) && (app.storeId() == 1 || app.storeId() == 0)) {
			store.inventory().isUnlocked(app.storeId());
		}

		statusLabel = app.statusLabel();
		if (showStatus) {
			stage.addActor(statusLabel);
		}

		// The stage is first in the multiplexer, so UI actors see each event before keyHandler.
		Gdx.input.setInputProcessor(null);
		inputMultiplexer.clear();
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(keyHandler);
		Gdx.input.setInputProcessor(inputMultiplexer);

		// catch the Android back key
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		// The stage fades in over 0.4 s, and the screen view is logged 10 s after that.
		stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f), Actions.delay(10f), Actions.run(new Runnable() {
			@Override
			public void run() {
				platform.logScreen("LearningSentences");
			}
		})));

		updateButtonStates();
		avatar.setAnimation(MascotActor.STATE_IDLE, 1);

		System.out.println("Loaded Assets on Suku Kata: " + app.assets.manager.getLoadedAssets());

		// Input stays blocked until the first loadLevel finishes its fade-in.
		transitioning = true;
		activeLevel = 0;
		selectLevelButton(0);
		cachedStatus = app.statusPrefix();

		// Unless both bars are full, one point is added 3 s after opening.
		if ((leftProgress + rightProgress) < (levelCap * 2)) {
			mascot.addAction(Actions.sequence(Actions.delay(3f), Actions.run(new Runnable() {
				@Override
				public void run() {
					addProgress(1);
				}
			})));
		}

		// After 0.7 s the drawer slides down so that only 20 units remain visible; the first level
		// then loads.
		drawerTable.addAction(Actions.sequence(Actions.delay(0.7f), Actions.moveBy(0, -(drawerTable.getHeight() - 20), 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
			@Override
			public void run() {
				((LevelButton) levelButtons.get(0)).setSelected(true);
				if (sentenceButtons == null) {
					loadLevel(0);
				} else {
					fadeOutToLevel(4);
				}
			}
		})));

		// Only shown during the first few plays, as checked in scheduleHintPulse.
		scheduleHintPulse();

	}

	/**
	 * Resets one word button to plain black text. The whole text is converted and cased again
	 * before it is set. Returns false only when disposed, so callers skip their follow-up steps.
	 */
	private boolean setButtonText(int row, String nText, int wIndex) {

		if (disposed) return false;
		textBuilder.setLength(0);

		textBuilder.append(blackTag);
		textBuilder.append(nText);

		if (!disposed) {
			sentenceButtons[row].getLabel().setStyle(styles.labelStyle(fontStyle));
		}
		sentenceButtons[row].setText((uppercaseMode ? GameContext.helper.convert(textBuilder.toString()).toUpperCase() : GameContext.helper.convert(textBuilder.toString()).toLowerCase()).trim());
		return true;
	}

	/**
	 * Makes three fonts (14/20/30 on tablets, 16/22/32 on phones) with nearest filtering. They are
	 * passed to every LevelButton.
	 */
	public void loadFonts() {
		fonts = new Array();
		BitmapFont font1 = GameContext.helper.createFont((app.isTablet() ? 14 : 16), ColorUtil.FONT_CHARS);
		font1.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		fonts.add(font1);
		BitmapFont font2 = GameContext.helper.createFont((app.isTablet() ? 20 : 22), ColorUtil.FONT_CHARS);
		font2.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		fonts.add(font2);
		BitmapFont font3 = GameContext.helper.createFont((app.isTablet() ? 30 : 32), ColorUtil.FONT_CHARS);
		font3.getRegion().getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		fonts.add(font3);
	}

	/**
	 * The result is the shared origin vector, so it is only valid until the next call.
	 */
	public Vector2 stageCoordinates(Actor actor) {
		return actor.localToStageCoordinates(origin.set(0, 0));
	}

	/**
	 * Turns a row index into a vertical scroll fraction. With scrollRange equal to rows × height,
	 * row 2 of 6 gives 2/6 ≈ 0.33.
	 */
	private float scrollPercentFor(float lineIndex) {
		return (lineIndex * sentenceButtons[0].getHeight()) / scrollRange;
	}

	private void pulseHintBack() {
		if (disposed) return;
		// The hint hops up 4 units, then drops below the back button while shrinking to 0.7 and
		// finally to scale 0.
		hintButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0, 4f, 0.1f, Interpolation.exp10Out), Actions.delay(0.3f), Actions.moveBy(0, -submitButton.getHeight() - 4f, 0.3f, Interpolation.pow4Out)), Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Interpolation.pow4Out), Actions.scaleTo(0, 0))));
	}

	private void scheduleHintPulse() {
		// Only runs while the saved play count is 2 or less.
		if (Integer.parseInt(app.settings.playCount()) > 2) return;
		// After 1.5 s the hint rises above the back button and grows to full size. It stays for 14
		// s and then pulseHintBack retracts it.
		hintButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0, (submitButton.getHeight() + 1f), 0.5f, Interpolation.exp10Out), Actions.delay(0.25f), Actions.moveBy(0, -5f, 0.25f, Interpolation.pow4Out)), Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.exp10Out), Actions.delay(14f), Actions.run(new Runnable() {
			@Override
			public void run() {
				pulseHintBack();
			}
		}))));
	}

	/**
	 * Only users without a premium purchase see the ad banner.
	 */
	private void updateBannerVisibility() {
		if (store.inventory().isPremium(app.storeId())) {
			platform.hideBanner();
		} else {
			platform.showBanner();
		}
	}

	/**
	 * Points fill the left bar first and then the right one. Overflow past the cap is dropped:
	 * with a cap of 50, left at 49 and 3 points, left becomes 50 and right is unchanged. Both
	 * values are saved after each award.
	 */
	private void addProgress(int amount) {
		sessionCount = 0;
		int left = leftProgress;
		int right = rightProgress;
		int cap = levelCap;
		// both progress bars are already full
		if (left + right >= cap * 2) {
			return;
		}
		if (left < cap) {
			if ((leftProgress = left + amount) >= cap) {
				leftProgress = cap;
				leftPageButton.setDisabled(false);
			}
			leftProgressLabel.setText(String.valueOf(leftProgress) + "/" + levelCap);
			leftProgressLabel.pack();
			leftProgressLabel.setPosition(leftBar.getX() + leftBar.getWidth() / 2f - leftProgressLabel.getWidth() / 2f, leftBar.getY() - 15f);
			// The fill width is recomputed from the new value, in the same way as in show.
			leftProgressFill.setSize((leftProgressTrack.getWidth() - 2f) * ((float) leftProgress / levelCap), leftProgressTrack.getHeight() - 2f);
			showStarReward(amount, 1);
		} else {
			if ((rightProgress = right + amount) >= cap) {
				rightProgress = cap;
				rightPageButton.setDisabled(false);
			}
			rightProgressLabel.setText(String.valueOf(rightProgress) + "/" + levelCap);
			rightProgressLabel.pack();
			rightProgressLabel.setPosition(rightBar.getX() + rightBar.getWidth() / 2f - rightProgressLabel.getWidth() / 2f, rightBar.getY() - 15f);
			rightProgressFill.setSize((rightProgressTrack.getWidth() - 2f) * ((float) rightProgress / levelCap), leftProgressTrack.getHeight() - 2f);
			showStarReward(amount, 2);
		}
		app.settings.save(4, String.valueOf(leftProgress), String.valueOf(rightProgress));
	}

	private void bounceBadge(Actor badge, int side) {
		trophyImage.clearActions();
		trophyImage.setRotation(0f);
		float scaleX = badge.getScaleX() + 0.05f;
		float scaleY = badge.getScaleX() + 0.05f;
		// The badge grows 0.05 above its current scale, bounces, waits 0.6 s and shrinks back to
		// 0.7.
		badge.addAction(Actions.sequence(Actions.scaleTo(scaleX, scaleY, 0.3f, Interpolation.bounceOut), Actions.delay(0.6f), Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.pow5Out)));
		// The trophy spin and completion sound play only when this award is the one that filled
		// the bar.
		if (leftProgress == levelCap && side == 1) {
			if (side == 2) {
				trophyImage.setPosition(rightPageButton.getX(), rightPageButton.getY());
			}
			completeSound.play();
			trophyImage.addAction(Actions.sequence(Actions.scaleTo(0.75f, 0.75f, 0f, Interpolation.bounceOut), Actions.rotateTo(720f, 1.2f), Actions.scaleTo(0f, 0f, 0.2f, Interpolation.pow5Out)));
		}
		if (rightProgress == levelCap && side == 2) {
			if (side == 2) {
				platform.logScreen("LearningSentencesFinished");
				trophyImage.setPosition(rightPageButton.getX(), rightPageButton.getY());
			}
			completeSound.play();
			trophyImage.addAction(Actions.sequence(Actions.scaleTo(0.75f, 0.75f, 0f, Interpolation.bounceOut), Actions.rotateTo(720f, 1.2f), Actions.scaleTo(0f, 0f, 0.2f, Interpolation.pow5Out)));
		}
	}

	// amount picks the star (1, 2 or 3), side picks the badge it pops from
	private void showStarReward(int amount, int side) {
		// The star is placed over the badge of the bar that received the points, and that badge
		// bounces.
		if (amount == 1) {
			starOne.setOrigin(Align.center);
			if (side == 1) {
				starOne.setPosition(leftPageButton.getX() + leftPageButton.getWidth() / 2f - starOne.getWidth() / 2f, leftPageButton.getY() + leftPageButton.getHeight() / 2f - leftPageButton.getHeight() / 2f);
				leftPageButton.clearActions();
				bounceBadge(leftPageButton, side);
			} else {
				starOne.setPosition(rightPageButton.getX() + rightPageButton.getWidth() / 2f - starOne.getWidth() / 2f, rightPageButton.getY() + rightPageButton.getHeight() / 2f - rightPageButton.getHeight() / 2f);
				rightPageButton.clearActions();
				bounceBadge(rightPageButton, side);
			}
			// The star appears and waits 0.7 s, pops to 0.65 scale, holds 1 s, then falls 80 units
			// while fading out.
			starOne.addAction(Actions.sequence(Actions.fadeIn(0f), Actions.delay(0.7f), Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out), Actions.delay(1f), Actions.parallel(Actions.moveBy(0f, -80f, 1.5f, Interpolation.linear), Actions.fadeOut(1.3f, Interpolation.pow5In))));
		}
		if (amount == 2) {
			starTwo.setOrigin(Align.center);
			if (side == 1) {
				starTwo.setPosition(leftPageButton.getX() + leftPageButton.getWidth() / 2f - starTwo.getWidth() / 2f, leftPageButton.getY() + leftPageButton.getHeight() / 2f - leftPageButton.getHeight() / 2f);
				leftPageButton.clearActions();
				bounceBadge(leftPageButton, side);
			} else {
				starTwo.setPosition(rightPageButton.getX() + rightPageButton.getWidth() / 2f - starTwo.getWidth() / 2f, rightPageButton.getY() + rightPageButton.getHeight() / 2f - rightPageButton.getHeight() / 2f);
				rightPageButton.clearActions();
				bounceBadge(rightPageButton, side);
			}
			starTwo.addAction(Actions.sequence(Actions.fadeIn(0f), Actions.delay(0.7f), Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out), Actions.delay(1f), Actions.parallel(Actions.moveBy(0f, -80f, 1.5f, Interpolation.linear), Actions.fadeOut(1.3f, Interpolation.pow5In))));
		}
		if (amount == 3) {
			starThree.setOrigin(Align.center);
			if (side == 1) {
				starThree.setPosition(leftPageButton.getX() + leftPageButton.getWidth() / 2f - starThree.getWidth() / 2f, leftPageButton.getY() + leftPageButton.getHeight() / 2f - leftPageButton.getHeight() / 2f);
				leftPageButton.clearActions();
				bounceBadge(leftPageButton, side);
			} else {
				starThree.setPosition(rightPageButton.getX() + rightPageButton.getWidth() / 2f - starThree.getWidth() / 2f, rightPageButton.getY() + rightPageButton.getHeight() / 2f - rightPageButton.getHeight() / 2f);
				rightPageButton.clearActions();
				bounceBadge(rightPageButton, side);
			}
			starThree.addAction(Actions.sequence(Actions.fadeIn(0f), Actions.delay(0.7f), Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out), Actions.delay(1f), Actions.parallel(Actions.moveBy(0f, -80f, 1.5f, Interpolation.linear), Actions.fadeOut(1.3f, Interpolation.pow5In))));
		}
	}

	/**
	 * Finds the word for syllableIndex, sets the pause before the next syllable, works out the
	 * syllable's position in that word, plays it and moves the index on. For example, with
	 * "ba^ha^sa ca^ha^ya" and syllableIndex 2, the word is 0 and syllable 3 is on the same row
	 * (pauseDelay 0); previousIndex is 0, so repeatCount rises to 2 and playSentence(2, 0) sounds
	 * "sa".
	 */
	private void advanceWord() {
		sentenceButtons[0].addAction(Actions.sequence(Actions.run(new Runnable() {
			@Override
			public void run() {
				currentIndex = (Integer) syllableStartIndex.get(syllableIndex);

				// The last word has no next syllable to look up, so pauseDelay keeps whatever
				// value it had before.
				if (currentIndex < sentenceButtons.length - 1) {
					nextIndex = (Integer) syllableStartIndex.get(syllableIndex + 1);

					if (sentenceButtons[currentIndex].getParent().getName().equalsIgnoreCase(sentenceButtons[nextIndex].getParent().getName())) {
						pauseDelay = 0f;
					} else {
						pauseDelay = 0.6f;
					}
				}

				// A word differing from the last one starts again at syllable 0. The same word
				// moves on to its next syllable.
				if (currentIndex == previousIndex) {
					repeatCount += 1;
				} else {

					previousIndex = currentIndex;
					repeatCount = 0;
				}
				playSentence(repeatCount, currentIndex);
				syllableIndex++;
			}
		})));

	}

	class WordClickListener extends ClickListener {
		int wordIndex;

		public WordClickListener(int wordIndex) {
			this.wordIndex = wordIndex;

		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// A tap that ends a scroll gesture is ignored, so scrolling through sentences does not
			// jump the reading position.
			if (!sentenceScroll.isPanning() && !transitioning && !disposed) {
				correctSound.play();
				selectWord(wordIndex);
				super.touchUp(event, x, y, pointer, button);
			} else {
				super.touchUp(event, x, y, pointer, button);
			}
		}
	}

	/**
	 * Switches levels when a level button is tapped, but only while playback is idle, no fade is
	 * running and the tap does not end a scroll pan.
	 */
	class LevelClickListener extends ClickListener {
		int index;

		public LevelClickListener(int index) {
			this.index = index;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			if (!disposed && !levelScroll.isPanning() && !transitioning && (playState != STATE_PLAYING) && playState != STATE_PAUSED) {

				if (index != activeLevel) {

					// Tapping a locked level opens the reward panel instead of loading the level.
					if (((LevelButton) levelButtons.get(index)).isLocked()) {
						System.out.println("RETURN XX: " + index);
						rewardPanel.show();
						return;
					}

					previousLevel = activeLevel;

					if (previousLevel >= 0) {
						((LevelButton) levelButtons.get(previousLevel)).setSelected(false);
					}

					((LevelButton) levelButtons.get(index)).setSelected(true);
					tapSound.play();
					// transitioning is set right away so other taps are ignored through the
					// bounce, the fade-out and the reload.
					transitioning = true;
					((LevelButton) levelButtons.get(index)).addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Interpolation.bounceOut), Actions.run(new Runnable() {
						@Override
						public void run() {
							activeLevel = index;
							selectLevelButton(index);
							((LevelButton) levelButtons.get(index)).setDisabled(true);
							// The first load goes straight in; later loads fade the current
							// sentences out first.
							if (sentenceButtons == null) {
								loadLevel(index);
							} else {
								fadeOutToLevel(index);
							}
						}
					})));
					super.touchUp(event, x, y, pointer, button);
				} else {
					super.touchUp(event, x, y, pointer, button);
				}
			} else {
				super.touchUp(event, x, y, pointer, button);
			}
		}
	}

	/**
	 * Resets the reading position to idle, stops every queued step and fades the sentence area out
	 * over 0.8 s before loading levelIndex.
	 */
	private boolean fadeOutToLevel(final int levelIndex) {
		if (disposed) return false;
		currentIndex = 0;
		repeatCount = -1;
		previousIndex = 0;
		playState = STATE_IDLE;
		syllableIndex = 0;
		// Clear any existing actions

		for (int jj = 0; jj < sentenceButtons.length; jj++) {
			// The playback chain runs on sentenceButtons[0], so clearing every button's actions
			// stops any syllable that is still queued.
			sentenceButtons[jj].clearActions();
		}

		highlightImage.addAction(Actions.hide());

		sentenceArea.addAction(Actions.sequence(Actions.fadeOut(0.8f), Actions.run(new FadeOutDoneRunnable(this, levelIndex))));
		return true;
	}

	/**
	 * Loads the new level when the fade-out ends. It holds the screen and the level index
	 * explicitly instead of capturing them.
	 */
	class FadeOutDoneRunnable implements Runnable {
		private SentenceScreen	owner;
		private int				levelIndex;

		FadeOutDoneRunnable(SentenceScreen owner, int levelIndex) {
			this.owner = owner;
			this.levelIndex = levelIndex;
		}

		public void run() {
			owner.loadLevel(levelIndex);
		}
	}

	/**
	 * Changes the case of every button's text as it is now, markup included, and swaps the case
	 * button's style. Levels loaded later follow uppercaseMode through loadLevel. Returns false
	 * when no level is loaded.
	 */
	private boolean toggleCase() {
		if (sentenceButtons == null || sentenceButtons.length == 0) return false;

		for (int i = 0; i < sentenceButtons.length; i++) {
			if (uppercaseMode) {
				displayedWord = sentenceButtons[i].getLabel().getText().toString();
				sentenceButtons[i].setText(displayedWord.toUpperCase());
				capButton.setStyle(styles.capOnStyle());
			} else {

				displayedWord = sentenceButtons[i].getLabel().getText().toString();
				sentenceButtons[i].setText(displayedWord.toLowerCase());
				capButton.setStyle(styles.lowercaseStyle());
			}
		}
		return true;
	}

	/**
	 * Steps the font style 0 → 1 → 2 → 0, reapplies it to every button, repacks them so their
	 * widths change, and resizes the highlight to match.
	 */
	private void cycleFontStyle() {
		if (disposed) return;
		fontStyle++;
		if (fontStyle >= 3) fontStyle = 0;
		for (int i = 0; i < sentenceButtons.length; i++) {
			sentenceButtons[i].getLabel().setStyle(styles.labelStyle(fontStyle));
			sentenceButtons[i].pack();
		}
		highlightImage.setSize(sentenceButtons[currentIndex].getWidth(), highlightImage.getHeight());
		inputEnabled = true;
	}

	/**
	 * Cycles 1.6 s → 1.0 s → 0.3 s → 1.6 s between syllables. The button style index follows (1,
	 * 2, 0) and a label shows the new speed.
	 */
	private void cycleSpeed() {
		if (currentSpeed == speedOne) {
			currentSpeed = speedTwo;
			speedButton.setStyle(styles.speedStyle(1));
		} else if (currentSpeed == speedTwo) {
			currentSpeed = speedThree;
			speedButton.setStyle(styles.speedStyle(2));
		} else {
			currentSpeed = speedOne;
			speedButton.setStyle(styles.speedStyle(0));
		}
		showSettingLabel(1);
	}

	private void updateAutoScrollStyle() {
		if (autoScroll == 1) {
			autoScrollButton.setStyle(styles.autoScrollOnStyle());
		} else {
			autoScrollButton.setStyle(styles.autoScrollOffStyle());
		}
	}

	/**
	 * Setting buttons are disabled only while playing. The start button shows pause while playing,
	 * resume while paused and play while idle.
	 */
	private void updateButtonStates() {
		if (playState == STATE_PLAYING) {
			capButton.setDisabled(true);
			speedButton.setDisabled(true);
			autoScrollButton.setDisabled(true);
			startButton.setStyle(styles.pauseStyle());
		} else if (playState == STATE_PAUSED) {
			capButton.setDisabled(false);
			autoScrollButton.setDisabled(false);
			speedButton.setDisabled(false);
			startButton.setStyle(styles.resumeStyle());
		} else {
			capButton.setDisabled(false);
			speedButton.setDisabled(false);
			autoScrollButton.setDisabled(false);
			startButton.setStyle(styles.playStyle());
		}
	}

	/**
	 * Builds a transparent zero-size overlay image, which show adds to the stage, and a wrapped,
	 * centred message label.
	 */
	private void createMessageLabel() {
		TextureRegion messageRegion = styles.plainRegion();
		overlayImage = new Image(messageRegion);
		overlayImage.setColor(new Color(0, 0, 0, 0));
		overlayImage.setSize(0, 0);
		messageLabel = new Label("Message", styles.messageStyle());
		messageLabel.setAlignment(Align.center);
		messageLabel.setColor(Color.BLACK);
		messageLabel.setWrap(true);

	}

	/**
	 * Tapping start pauses a running chain, resumes a paused one, or begins a new run from idle.
	 */
	private void togglePlayback() {
		if (playState == STATE_PLAYING) {
			pausePlayback();
		} else if (playState == STATE_PAUSED) {
			sentenceButtons[0].setActive(false);
			playState = STATE_PLAYING;
			updatePausedLabel(false);

			// The talk animation speed index follows the speed setting: 0 for 1x, 1 for 2x, 2 for
			// 3x.
			avatar.setAnimation(MascotActor.STATE_TALK, currentSpeed == speedOne ? 0 : (currentSpeed == speedTwo ? 1 : 2));
			updateButtonStates();
		} else if (playState == STATE_IDLE) {
			playState = STATE_PLAYING;
			updateButtonStates();
			// From idle the first syllable starts after one currentSpeed delay; any earlier avatar
			// actions are cleared.
			sentenceButtons[0].addAction(Actions.sequence(Actions.delay(currentSpeed), Actions.run(new Runnable() {
				@Override
				public void run() {
					avatar.setAnimation(MascotActor.STATE_TALK, currentSpeed == speedOne ? 0 : (currentSpeed == speedTwo ? 1 : 2));
					avatar.clearActions();
					advanceWord();
				}
			})));
		}
	}

	/**
	 * Switches to the paused state, keeps the start button checked, puts the avatar in its idle
	 * pose and starts the blinking paused label. setActive(true) is called on the first word
	 * button, which holds the queued chain.
	 */
	private void pausePlayback() {
		sentenceButtons[0].setActive(true);
		playState = STATE_PAUSED;
		startButton.setChecked(true);
		updateButtonStates();
		avatar.setAnimation(MascotActor.STATE_IDLE, 1);

		updatePausedLabel(true);
	}

	/**
	 * During a run, a tap moves the reading position to the first syllable of the tapped word.
	 * When idle, the tapped word is previewed instead. In both cases the word that was marked
	 * before goes back to plain text.
	 */
	private void selectWord(int index) {
		if (playState == STATE_PLAYING || playState == STATE_PAUSED) {
			// The number before '$' in buttonTexts is the word's first syllable index;
			// "3$ca^ha^ya" gives 3.
			syllableIndex = startIndex = Integer.parseInt((pieces = ((String) buttonTexts.get(index)).split("\\$"))[0]);

			repeatCount = -1;// force next click register as change word index
			// With repeatCount at -1, advanceWord ends at syllable 0 either way: a different word
			// resets it to 0, and a tap on the same word raises -1 to 0.
			previousIndex = currentIndex;
			currentIndex = index;

			String text = syllables[previousIndex];
			setButtonText(previousIndex, GameContext.helper.convert(text.replaceAll("\\^", "")), currentIndex);
			highlightImage.setSize(sentenceButtons[currentIndex].getWidth(), highlightImage.getHeight());

		} else if (playState == STATE_IDLE) {
			repeatCount = -1;
			syllableIndex = startIndex = Integer.parseInt((pieces = ((String) buttonTexts.get(index)).split("\\$"))[0]);
			String text = syllables[previousIndex];
			setButtonText(previousIndex, GameContext.helper.convert(text.replaceAll("\\^", "")), -1);
			previousIndex = index;
			currentIndex = index;

			setSentenceText(index);

		}
		updateButtonStates();

	}

	/**
	 * While paused the label blinks forever: it fades in over 0.5 s, stays 2 s, fades out over 0.5
	 * s and waits 1 s. Otherwise it fades out once.
	 */
	private void updatePausedLabel(boolean paused) {
		if (paused) {
			pausedLabel.clearActions();
			pausedLabel.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, 0.5f, Interpolation.linear), Actions.delay(2f), Actions.alpha(0.0f, 0.5f, Interpolation.linear), Actions.delay(1f))));

		} else {
			pausedLabel.clearActions();
			pausedLabel.addAction(Actions.sequence(Actions.alpha(0.0f, 0.5f, Interpolation.linear)));
		}
	}

	/**
	 * Opening spins the menu button a full turn and fans the three setting buttons out to the left
	 * at one, two and three widths plus gaps; closing gathers them back under it. The menu button
	 * is enabled again only when the auto-scroll button's move ends.
	 */
	private void toggleMenu() {
		if (!menuOpen) {
			menuOpen = true;
			capButton.setRotation(-90f);
			speedButton.setRotation(-90f);
			autoScrollButton.setRotation(-90f);

			menuToggleButton.addAction(Actions.parallel(Actions.rotateBy(360f, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
				@Override
				public void run() {

					capButton.addAction(Actions.parallel(Actions.rotateBy(90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(1.0f, 1.0f, 0.8f, Interpolation.exp10Out), Actions.moveTo(capButton.getX() - capButton.getWidth() - 10, capButton.getY(), 0.8f, Interpolation.exp10Out)));
					speedButton.addAction(Actions.parallel(Actions.rotateBy(90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(1.0f, 1.0f, 0.8f, Interpolation.exp10Out), Actions.moveTo(speedButton.getX() - (speedButton.getWidth() * 2f) - 20, speedButton.getY(), 0.8f, Interpolation.exp10Out)));
					autoScrollButton.addAction(Actions.parallel(Actions.rotateBy(90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(1.0f, 1.0f, 0.8f, Interpolation.exp10Out), Actions.sequence(Actions.moveTo(autoScrollButton.getX() - (autoScrollButton.getWidth() * 3f) - 30, autoScrollButton.getY(), 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
						@Override
						public void run() {
							menuToggleButton.setDisabled(false);
						}
					}))));

				}
			})));

		} else {
			menuOpen = false;
			menuToggleButton.addAction(Actions.parallel(Actions.rotateBy(-360f, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
				@Override
				public void run() {
					capButton.addAction(Actions.parallel(Actions.rotateBy(-90f, 0.8f, Interpolation.exp10In), Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In), Actions.moveTo(menuToggleButton.getX(), menuToggleButton.getY(), 0.8f, Interpolation.exp10In)));
					speedButton.addAction(Actions.parallel(Actions.rotateBy(-90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In), Actions.moveTo(menuToggleButton.getX(), menuToggleButton.getY(), 0.8f, Interpolation.exp10In)));
					autoScrollButton.addAction(Actions.parallel(Actions.rotateBy(-90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In), Actions.sequence(Actions.moveTo(menuToggleButton.getX(), menuToggleButton.getY(), 0.8f, Interpolation.exp10In), Actions.run(new Runnable() {
						@Override
						public void run() {
							menuToggleButton.setDisabled(false);
						}
					}))));

				}
			})));
		}
	}

	/**
	 * The toggle is disabled and dimmed while the drawer slides for 0.8 s and the toggle turns
	 * 180° for 0.4 s. After that its style flips, it is enabled again and inputEnabled is set back
	 * to true.
	 */
	private void toggleDrawer() {
		drawerToggleButton.setDisabled(true);
		drawerToggleButton.getImage().setColor(dimColor);

		if (drawerOpen) {

			drawerToggleButton.addAction(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// Closing moves the drawer down by its height minus 30, and opening moves
						// it up by the same amount.
						drawerTable.addAction(Actions.moveBy(0, -(drawerTable.getHeight() - 30f), 0.8f, Interpolation.exp10Out));
					}
				}),
				Actions.delay(0.8f),
				Actions.rotateBy(-180f, 0.4f, Interpolation.exp5Out),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						drawerToggleButton.setStyle(styles.drawerClosedStyle());
						drawerToggleButton.getImage().setColor(textColor);
						drawerToggleButton.pack();
						drawerToggleButton.setDisabled(false);
						drawerOpen = false;
						inputEnabled = true;
					}
				})
			));

		} else {

			drawerToggleButton.addAction(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {
						drawerTable.addAction(Actions.moveBy(0, drawerTable.getHeight() - 30f, 0.8f, Interpolation.exp10In));
					}
				}),
				Actions.delay(0.8f),
				Actions.rotateBy(180f, 0.4f, Interpolation.exp5Out),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						drawerToggleButton.setStyle(styles.drawerOpenStyle());
						drawerToggleButton.getImage().setColor(textColor);
						drawerToggleButton.pack();
						drawerToggleButton.setDisabled(false);
						drawerOpen = true;
						inputEnabled = true;
					}
				})
			));
		}
	}

	/**
	 * Stops the current run and returns to the first word in the idle state. Actions are cleared
	 * on the current word and on button 0, which holds the chain.
	 */
	private void resetSentences(int startIndex) {
		sentenceButtons[currentIndex].clearActions();
		sentenceButtons[0].clearActions();
		startButton.setDisabled(false);
		startButton.setChecked(false);
		sessionCount = 0;
		// Everything else is reset only when the previous word's text could be restored, which is
		// not the case after dispose.
		if (setButtonText(previousIndex, GameContext.helper.convert(syllables[previousIndex].replaceAll("\\^", "")), startIndex)) {
			playState = STATE_IDLE;
			currentIndex = 0;
			previousIndex = 0;
			syllableIndex = 0;
			setSentenceText(0);
			sentenceButtons[0].setActive(false);
			if (autoScroll == 1) {
				sentenceScroll.setScrollPercentY(0f);
			}
			highlightImage.setPosition(-100, -100);
			avatar.setAnimation(MascotActor.STATE_IDLE, 1);
			updatePausedLabel(false);
			repeatCount = -1;
			menuToggleButton.setDisabled(false);
			updateButtonStates();
		}
	}

	/**
	 * Leaves the screen. It hides any popup or native ad, saves settings to slot 4, fades the
	 * stage out, removes level listeners and changes screen according to returnTarget: 0 goes to
	 * the lesson menu, 3 goes to the level screen unless an ad finished less than 10 s ago, and 1
	 * shows an interstitial before the menu.
	 */
	private void finishAndNavigate() {
		if (app.hasPopupAd()) app.popupAd().hide();
		if (app.hasNativeAd()) app.nativeAd().hide();
		platform.onScreenExit();

		if (drawerOpen) {
			drawerTable.addAction(Actions.hide());
		}
		// Written in the order show reads them: speed, case, -1, auto scroll, empty, left
		// progress, attempts, score, font style, "0".
		app.storage().save(4, String.valueOf(currentSpeed == speedOne ? 0 : (currentSpeed == speedTwo ? 1 : 2)), (uppercaseMode ? String.valueOf(1) : String.valueOf(0)), String.valueOf(-1), String.valueOf(autoScroll), "", String.valueOf(leftProgress), String.valueOf(attempts), String.valueOf(score), String.valueOf(fontStyle), "0");

		stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < levelButtons.size; i++) {
					((LevelButton) levelButtons.get(i)).clearListeners();
				}

				if (app.returnTarget() == 0) {
					app.getScreenManager().changeScreen(new LessonMenuScreen(app, platform, store), new LoadingDialog(app, "Loading..", -1, true, platform, store));
				} else if (app.returnTarget() == 3) {

					if (adCooldownDone) {
						app.getScreenManager().changeScreen(new LevelScreen(app, platform, store, GameContext.MODE_SENTENCES), new LoadingDialog(app, "Loading..", -1, true, platform, store));
					} else {
						app.getScreenManager().changeScreen(new LessonMenuScreen(app, platform, store), new LoadingDialog(app, "Loading..", -1, true, platform, store));
					}
				} else if (app.returnTarget() == 1) {
					platform.showInterstitial(new Runnable() {
						@Override
						public void run() {
							app.getScreenManager().changeScreen(new LessonMenuScreen(app, platform, store), new LoadingDialog(app, "Loading..", -1, true, platform, store));
						}
					});
				}

			}
		})));

	}

	@Override
	public void onEvent(int messageCode) {

		// Several messages can be handled in one call because the checks are separate ifs, not
		// else-ifs.
		if (messageCode == GameContext.MSG_CHECK_PREMIUM) {
			if (!app.billing().isPremium(app.storeId())) {
				app.upgradePrompt().show();
			}
		}

		if (messageCode == GameContext.MSG_BACK) {
			finishAndNavigate();
		}
		if (messageCode == GameContext.MSG_REWARD_READY) {
			app.rewardNotice().setState(GameContext.REWARD_STATE);
		}

		if (messageCode == GameContext.MSG_OPEN_STORE) {
			storeScreen.open(0);
		}

		// On this message, a running chain is paused so the user resumes it by hand.
		if (messageCode == GameContext.MSG_RESUME) {
			if (playState == STATE_PLAYING) {
				pausePlayback();
			}
		}

		if (messageCode == GameContext.MSG_REWARDED_AD_SHOWN) {
			Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
			app.rewardNotice().setState(GameContext.REWARD_STATE);
		}

		// adCooldownDone is false from the start of an ad until 10 s after it finishes.
		// finishAndNavigate reads it when returnTarget is 3.
		if (messageCode == GameContext.MSG_AD_STARTED) {
			adCooldownDone = false;
		}
		if (messageCode == GameContext.MSG_AD_FINISHED) {
			if (overlayGroup != null) {
				overlayGroup.addAction(Actions.sequence(Actions.delay(10f), Actions.run(new Runnable() {
					@Override
					public void run() {
						adCooldownDone = true;
					}
				})));

			}
		}

	}// onMessage

	@Override
	public void render() {
		// Actions, including the whole playback chain, advance by the frame's delta time here.
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera on the stretched virtual world.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Blocks until any assets still queued in the manager have loaded, before the screen draws
		// again.
		app.assets.manager.update();
		app.assets.manager.finishLoading();
	}

	@Override
	public void dispose() {
		// The flag is set before anything is released, so queued actions that check it return
		// early instead of using disposed assets.
		disposed = true;
		for (int i = 0; i < fonts.size; i++) {
			((BitmapFont) fonts.get(i)).dispose();
		}

		if (uniqueSyllables != null) {
			app.assets.unloadSyllables(uniqueSyllables);
		}
		styles.dispose();
		mascotFrames.dispose();
		app.assets.unloadCommon();
		app.assets.unloadSounds();
		app.assets.unloadInterface();
		stage.dispose();
	}
}
