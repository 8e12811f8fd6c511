/*
 * Runs a libGDX screen that teaches spoken numbers from 1 to 99 using two stacked number cards, a
 * mascot and a scrollable grid of number buttons. Tapping the front card splits its number into
 * word parts with toWordParts and narrates them through chained actions that play one sound per
 * part. Play mode keeps narrating the front card, flying it off and promoting the rear card,
 * walking a sequential or shuffled list built by fillAnswerList. Listeners and action chains share
 * the mode field (idle, paused, playing), the card order in alfabetButtonGroup and the narration
 * indexes. show() must build everything before any listener fires, and saveAndExit stores the
 * options and scores before leaving.
 */
package app.clock;

import com.badlogic.gdx.utils.Align;
import util.Easing;

import com.badlogic.gdx.audio.Sound;

import actors.AnimatedImage;
import actors.BackgroundLayer;
import actors.MascotActor;
import actors.ScrollingGround;

import screens.BaseScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.StringBuilder;

import java.text.DecimalFormat;
import java.util.HashMap;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

import levels.DialogIcons;
import levels.LevelScreen;

import loading.LoadingDialog;

import store.StoreScreen;

import ui.AnimationFrames;
import ui.Skin2;

import util.AssetKeys;
import util.ColorUtil;
import util.ProgressStore;

public class LearningNumbersScreen extends BaseScreen {
    /**
     * Red bar inside leftProgressTrack. Its width is set once in show() to (track width - 2) *
     * rightScore / maxScore, so it grows with rightScore, not leftScore.
     */
    private Image leftProgressFill;
    /**
     * Track image under the second score panel; rightProgressFill is sized and placed against its
     * width and position.
     */
    private Image rightProgressBar;
    /**
     * Red bar inside rightProgressBar whose width follows leftScore in the same way
     * leftProgressFill follows rightScore.
     */
    private Image rightProgressFill;
    /**
     * Read in show() from the second '#'-separated entry of the saved scores and clamped to
     * maxScore. It feeds leftScoreLabel and leftProgressFill, enables leftTrophyButton once it
     * reaches maxScore, and is written back by saveAndExit.
     */
    private int rightScore;
    private ImageButton playButton;
    /**
     * Read in show() from the third '#'-separated entry of the saved scores and clamped to
     * maxScore. It feeds rightScoreLabel and rightProgressFill and enables rightTrophyButton once
     * it reaches maxScore.
     */
    private int leftScore;
    private ImageButton resetButton;
    /**
     * Holds playButton followed by resetButton; show() centres the row horizontally at y = 50, and
     * pausedLabel is placed relative to it.
     */
    private HorizontalGroup buttonRow;
    /**
     * Six tints filled in show(); a random entry is applied to each card when it is created and
     * each time a card flies off and is recycled as the rear card.
     */
    private Color[] colorPalette;
    /**
     * Ray image centred on the top edge of leftTrophyButton. Like trophyGlowA and trophyGlowB, it
     * is created at scale 0 and stays invisible until something scales it up.
     */
    private Image trophyGlowC;
    private Sound failSound;
    /**
     * The play order for one run, as number label strings. fillAnswerList rebuilds it, and
     * playNextNumber reads the entry at currentIndex for the next rear card. The front card's text
     * is compared with its last entry to detect the end of a run.
     */
    public Array<String> answerButtonGroup;
    private Image leftScoreIcon;
    private Image rightScoreIcon;
    /**
     * Always two cards, [rear, front]. Index 1 is treated as the front card everywhere. The array
     * is reversed each time the cards swap roles, so it stays in step with alfabetGroup, whose
     * child 1 is the one drawn on top.
     */
    private Array<TextButton> alfabetButtonGroup;
    private Image trophyPulse;
    /**
     * Card created with the text "1" and drawn on top at first. After the first swap its role
     * changes, so code reaches the current front through alfabetButtonGroup.get(1); this field is
     * still used for its size when centring either card.
     */
    private TextButton frontButton;
    private Image bottomBackground;
    /**
     * Card created with the text "2", placed at the same spot as frontButton but at scale 0.7 and
     * added first, so it sits behind the front card.
     */
    private TextButton rearButton;
    private Image midBackground;
    /**
     * Parent of the two cards. Child 1 is drawn last and acts as the front card; toFront() on
     * child 0 moves that card to the end, which is how cards swap.
     */
    private Group alfabetGroup;
    private ImageButton shuffleButton;
    /**
     * Label taken from the context; it is added to the stage only when showDebug is set, and
     * update() then refreshes it with timeHeader plus the context's debug text every frame.
     */
    private Label clockLabel;
    private String timeHeader;
    private DecimalFormat decimalFormat;
    private ImageButton infoButton;
    private Image cloudA;
    private TextButton infoTitle;
    private Image cloudB;
    private Image cloudC;
    private ImageButton tipButton;
    /**
     * Stage height in world units, captured right after the stage is created; used for laying out
     * the credits, score panels and panel height.
     */
    private float screenHeight;
    private ImageButton capsButton;
    /**
     * Stage width in world units; update() uses it as the re-entry x for clouds and the sprite
     * once they scroll off the left edge.
     */
    private float screenWidth;
    /**
     * Group holding the cards and the two action-carrier actors; play and resume call
     * setPaused(false) on it and pausePlayback calls setPaused(true).
     */
    private BackgroundLayer backgroundLayer;
    private StoreScreen storeScreen;
    private AnimatedImage animatedSprite;
    private ImageButton aboutButton;
    /**
     * Owns every actor on this screen; it is created in show(), advanced and drawn in render() and
     * disposed in dispose().
     */
    private Stage stage;
    private ScrollingGround scrollingGround;
    /**
     * Empty group used only to carry the delayed action that sets levelReturnAllowed back to true
     * in onEvent.
     */
    private Group overlayGroup;
    private ImageButton backButton;
    private Image logoImage;
    /**
     * Holds the context's reward panel and is added near the top of the stage so the panel draws
     * above the game UI.
     */
    private Group adGroup;
    /**
     * Second processor in the multiplexer; its keyDown returns false, so key events are never
     * consumed here.
     */
    private InputAdapter inputProcessor;
    private InputMultiplexer inputMultiplexer;
    /**
     * One button per number label, 99 in all, where index i shows i + 1. rebuildGrid places only
     * the first maxNumber of them in the grid.
     */
    private TextButton[] numberButtons;
    private boolean uppercase;
    private Label creditLabel;
    private Table sidePanel;
    /**
     * Holds the credit width from the context, not a screen height. The credit layout in show()
     * divides by it as the total width of logo plus label.
     */
    private int screenHeightPx;
    /**
     * Maps 0..10 to onesWords by index; toWordParts composes every spoken number from these
     * entries.
     */
    private HashMap<Integer, String> onesMap;
    private Table numberTable;
    /**
     * Holds the credit height from the context. show() uses it as the logo's side and the label's
     * height when no banner is shown.
     */
    private int screenWidthPx;
    /**
     * Sound per spoken word part, keyed by each teensWordsList entry. The narration methods look
     * up trimmed parts of currentWords here, so every part that toWordParts can return must be one
     * of those keys.
     */
    private HashMap<String, Sound> watchSounds;
    private ScrollPane numberScroll;
    /**
     * randomHint, speedHint, capHint and numberHint are floating labels shown by showStatusLabel
     * above their buttons; each starts hidden.
     */
    private TextButton randomHint;
    private Skin2 skin;
    private TextButton speedHint;
    private Sound clickSound;
    private TextButton capHint;
    private Image groundImage;
    private Sound successSound;
    /**
     * The sound of the part being narrated, replaced at every narration step.
     */
    private Sound currentSound;
    /**
     * Cycles maxNumber through 10, 20 and 99. It is disabled while playing and during its own
     * bounce, and rebuildGrid re-enables it.
     */
    private ImageButton numberRangeButton;
    private AnimationFrames animationFrames;
    private TextButton numberHint;
    /**
     * Word parts of the front card's number, produced by toWordParts. Both narration methods walk
     * it with wordIndex, and calculateSequenceDelay sums the length of its sounds.
     */
    private String[] currentWords;
    /**
     * Shows each narrated word and switches between idle, talk and cheer states; update() advances
     * it every frame.
     */
    private MascotActor mascot;
    /**
     * Set when the front card is tapped, to block a second tap, the grid buttons and the play path
     * while narrateSequence runs. It is cleared when that narration ends or when play or stop is
     * pressed.
     */
    private boolean narrationActive;
    /**
     * "Paused" banner over the button row. It starts fully transparent, and setPausedBlink either
     * loops its fade or fades it out.
     */
    private TextButton pausedLabel;
    private ImageButton speedButton;
    private ImageButton menuButton;
    private ImageButton leftTrophyButton;
    private ImageButton rightTrophyButton;
    private Label leftScoreLabel;
    private Label rightScoreLabel;
    /**
     * Lowercased text of the front card, compared against the last answerButtonGroup entry to
     * decide whether a run continues.
     */
    private String tempString;
    private Image trophyGlowA;
    /**
     * Position of the front card's label inside answerButtonGroup, found by fillAnswerList.
     */
    private int tempIndex;
    private Image trophyGlowB;
    private Image leftProgressTrack;
    /**
     * Side given to each number button when it is created. rebuildGrid sets it to 60 before adding
     * cells, so the grid lays buttons out at 60 while their own initial size was 61.
     */
    private int buttonSize = 61;
    private boolean menuOpen = false;
    /**
     * Seconds a card takes to fly off, or to scale up, when speedMode is 0.
     */
    private float slowDuration = 1.8F;
    private float normalDuration = 0.8F;
    /**
     * Seconds for the same card moves when speedMode is not 0.
     */
    private float fastDuration = 0.8F;
    /**
     * 0 is normal speed and 1 is fast. It selects card durations, the syllable pauses and the
     * mascot talk variant, and is saved as the first settings entry.
     */
    private int speedMode = 0;
    /**
     * 0 plays numbers in order and 1 plays them in a shuffled order through fillAnswerList. It is
     * saved as the third settings entry.
     */
    private int orderMode = 0;
    /**
     * idleMode, pausedMode and playingMode are the values 0, 1 and 2 that mode switches between.
     * Listeners compare mode with them to decide whether a tap is honoured.
     */
    private int idleMode = 0;
    private int pausedMode = 1;
    private int playingMode = 2;
    private int mode = 0;
    public String[] numberLabels = null;
    /**
     * Set while the range button or a grid button animates after a tap, so further taps on either
     * are ignored until the animation releases it.
     */
    private boolean buttonLocked = false;
    float backgroundSpeed = 0.2F;
    /**
     * Holds a TimeUtils.nanoTime() value, despite its name. update() measures elapsed nanoseconds
     * from it against playTimeLimit.
     */
    private long lastTimeMillis = 0L;
    /**
     * Limit in nanoseconds; show() replaces this default with a value derived from the play count,
     * and update() reports it in whole seconds after dividing by 1,000,000,000.
     */
    private long playTimeLimit = 14000000000L;
    /**
     * Latches after the first time the limit passes, so onPlayTimeLimit is called at most once per
     * screen.
     */
    private boolean timeLimitReached = false;
    /**
     * How many numbers take part: 10, 20 or 99. It bounds the grid, the answer list and the
     * end-of-run check, and is saved normalised to one of those three values.
     */
    private int maxNumber = 0;
    private int extraCount = 0;
    /**
     * Increased by 0.2 per manual card tap and set back to 0 once it reaches 1.0.
     */
    private float stepProgress = 0.0F;
    /**
     * Default only; show() replaces it with the context's maximum, which also caps both loaded
     * scores.
     */
    private int maxScore = 50;
    /**
     * Shared gate for the back, about and info-panel buttons. Each clears it when tapped. The info
     * panel sets it again when its animation ends, and EVENT_ENABLE_INPUT sets it for the back and
     * about paths.
     */
    private boolean clickable = true;
    /**
     * True unless the saved debug flag is "0"; it controls whether clockLabel is added and
     * refreshed.
     */
    private boolean showDebug = false;
    /**
     * Parsed from the saved level setting. When it is 0, the hint labels use the first text of
     * each pair, such as "Rawak" and "Nombor".
     */
    private int languageIndex = 0;
    private boolean panelOpen = false;
    /**
     * Tint for the info button image and the panel header label, built from a packed RGBA int.
     */
    private Color accentColor = new Color(new Color(538976511));
    /**
     * Tint applied to the info button image while the side panel slides; the animation's last step
     * restores accentColor.
     */
    private Color disabledTint = new Color(new Color(-1740279553));
    /**
     * Set first thing in dispose(); listeners and playHintAnimation check it so that late taps or
     * actions do nothing on a disposed screen.
     */
    private boolean disposed = false;
    /**
     * Cleared by EVENT_BLOCK_LEVEL_RETURN and set again 10 seconds after EVENT_ALLOW_LEVEL_RETURN.
     * While it is false, saveAndExit sends return-screen 3 to the main menu instead of the level
     * screen.
     */
    private boolean levelReturnAllowed = true;
    private StringBuilder vectorBuffer = new StringBuilder();
    /**
     * For 10..19, toWordParts stores number - 10 here, the ones digit of the teen; for 15 it holds
     * 5.
     */
    private int tensDigit = 0;
    /**
     * Decimal text of the last number of 20 or more converted by toWordParts; its two characters
     * pick the tens and ones words.
     */
    private String numberText = "";
    /**
     * Number words indexed by value from 0 to 10, copied into onesMap in show().
     */
    private String[] onesWords = {"nol", "satu", "dua", "tiga", "empat", "lima", "enam", "tujuh", "delapan", "sembilan",
            "sepuluh"};
    /**
     * Every word part that has a sound. show() loads "<sound folder>/watch/<word><extension>" for
     * each entry into watchSounds.
     */
    private String[] teensWordsList = {"nol", "satu", "dua", "tiga", "empat", "lima", "enam", "tujuh", "delapan", "sembilan",
            "sepuluh", "belas", "se", "puluh"};
    public final String[] syllables = {"a", "be", "bi", "bu", "de", "du", "e", "em", "ga", "juh", "la", "lan", "las", "li",
            "luh", "ma", "nam", "nol", "pan", "pat", "pu", "ra", "sa", "se", "sem", "ti", "tu", "tus"};
    /**
     * Index of the part of currentWords being narrated. Both narration methods share it, and it is
     * reset to 0 when a sequence ends or when stop is pressed.
     */
    int wordIndex = 0;
    /**
     * Carrier actor for the narration action chain; clearing its actions cancels any narration in
     * progress.
     */
    private Actor narrationActor = new Actor();
    private boolean narrating = false;
    /**
     * Wait after a part's sound before moving to the next part, set by setNarrationDelay from the
     * sound's length plus a pause.
     */
    private float delayBetweenSyllable = 0.8F;
    /**
     * Total narration length of currentWords from calculateSequenceDelay. playNextNumber waits
     * this long before flying the front card, so the card leaves only after its number has been
     * spoken.
     */
    float sequenceDelay = 4.0F;
    /**
     * Counts calculateSequenceDelay calls for its log line only.
     */
    int delayCallCount = 0;
    /**
     * Index of the highlighted grid button, matched against a tapped button so re-tapping the
     * current one does nothing.
     */
    private int selectedIndex = 0;
    /**
     * Carrier actor whose actions are cleared when play starts, stops or a run finishes.
     */
    private Actor delayActor = new Actor();
    /**
     * Index in answerButtonGroup of the number shown on the rear card. fillAnswerList sets it to
     * one past the front card in sequential order, playNextNumber advances it, and stop or run end
     * set it back to 1.
     */
    private int currentIndex = 1;
    /**
     * Set when narrateInSequence plays a part and cleared once the card has flown. Stop uses it to
     * decide whether the front card still has to fly off before the cards are restored.
     */
    private boolean soundPlayed = false;
    /**
     * Incremented at each auto-play step and reset to 0 when stop is pressed.
     */
    private int audioCallCount = 0;
    private GameContext gameContext;
    private PurchaseManager platformService;
    private Navigator screenNavigator;

    /**
     * Only stores the three collaborators. Every actor, sound and map is created in show(), so
     * methods that touch them need show() to have run first.
     */
    public LearningNumbersScreen(GameContext gameContext, Navigator screenNavigator, PurchaseManager platformService) {
        this.gameContext = gameContext;
        this.platformService = platformService;
        this.screenNavigator = screenNavigator;
    }

    /**
     * Flips speedMode between 0 and 1 and shows speed style 1 for mode 0 or style 2 for mode 1,
     * the same mapping show() uses when building the button.
     */
    private void toggleSpeed() {
        if (this.speedMode == 0) {
            this.speedMode = 1;
            this.speedButton.setStyle(this.skin.speedStyle(2));
        } else {
            this.speedMode = 0;
            this.speedButton.setStyle(this.skin.speedStyle(1));
        }
    }

    /**
     * Disables or enables every grid button and tints them pale when disabled or with the normal
     * cyan when enabled. The loop ends only by returning true, so callers always get true.
     */
    private boolean setButtonsDisabled(boolean disabled) {
        int i = 0;
        while (true) {
            TextButton[] buttons = this.numberButtons;
            if (i >= buttons.length) {
                return true;
            }
            buttons[i].setDisabled(disabled);
            if (disabled) {
                this.numberButtons[i].setColor(ColorUtil.fromHex("aef5fc", 1.0f));
            } else {
                this.numberButtons[i].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
            }
            i++;
        }
    }

    /**
     * Highlights one grid button white and disables it, so tapping it again does nothing, and
     * enables and re-tints every other button. An index outside the array just enables all
     * buttons. The result is always true.
     */
    private boolean selectButton(int buttonNumber) {
        int index = 0;
        while (true) {
            TextButton[] buttons = this.numberButtons;
            if (index >= buttons.length) {
                return true;
            }
            if (index == buttonNumber) {
                buttons[buttonNumber].setDisabled(true);
                this.numberButtons[index].setColor(Color.WHITE);
            } else {
                buttons[index].setDisabled(false);
                this.numberButtons[index].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
            }
            index++;
        }
    }

    /**
     * Builds labels "1".."99" regardless of the argument, and one button per label, each listening
     * through NumberButtonClickListener with its own index.
     */
    private void createNumberButtons(int maxCount) {
        this.numberLabels = new String[99];
        for (int index = 0; index < 99; index++) {
            this.numberLabels[index] = String.valueOf(index + 1);
        }
        this.numberButtons = new TextButton[this.numberLabels.length];
        for (int index = 0; index < this.numberLabels.length; index++) {
            this.numberButtons[index] = new TextButton(this.numberLabels[index], this.skin.numberButtonStyle(this.gameContext.numberFont(), true));
            if (this.uppercase) {
                this.numberButtons[index].setText(this.numberLabels[index].toUpperCase());
            } else {
                this.numberButtons[index].setText(this.numberLabels[index].toLowerCase());
            }
            // Drops the ClickListener that Button installs in its constructor, so a press no
            // longer toggles the checked state and only the listener added below reacts.
            this.numberButtons[index].clearListeners();
            // Transform plus a centre origin let the press animation in NumberButtonClickListener
            // scale the button around its middle.
            this.numberButtons[index].setTransform(true);
            this.numberButtons[index].setOrigin(Align.center);
            Actor actor = this.numberButtons[index];
            int i = this.buttonSize;
            actor.setSize(i, i);
            this.numberButtons[index].addListener(new NumberButtonClickListener(index));
            this.numberButtons[index].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
        }
    }

    /**
     * Linear search for the label equal to btnText, ignoring case; a match becomes selectedIndex.
     * Without a match, selectedIndex keeps its previous value.
     */
    private void selectButtonByText(String btnText) {
        int index = 0;
        while (true) {
            if (index >= this.numberButtons.length) {
                break;
            }
            if (this.numberLabels[index].equalsIgnoreCase(btnText)) {
                this.selectedIndex = index;
                break;
            }
            index++;
        }
    }

    /**
     * Reverses the raise done by showHintIfNeeded. The tip button bobs up 4, drops by the back
     * button's height plus 4, then shrinks and snaps to scale 0. Together with the raise of height
     * + 1 and drop of 5, it ends 4 units below where it started.
     */
    private void playHintAnimation() {
        if (this.disposed) {
            return;
        }
        this.tipButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0.0f, 4.0f, 0.1f, Easing.slide), Actions.delay(0.3f), Actions.moveBy(0.0f, (-this.backButton.getHeight()) - 4.0f, 0.3f, Easing.drop)), Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.drop), Actions.scaleTo(0.0f, 0.0f))));
    }

    /**
     * Hides the banner ad only; it is called right after the info dialog is shown.
     */
    private void openNextScreen() {
        this.screenNavigator.hideBanner();
    }

    /**
     * Narrates currentWords for a manual tap and then returns the screen to idle. Each step
     * schedules on narrationActor: play the part, wait delayBetweenSyllable, then recurse for the
     * next part. delayBetweenSyllable is computed before the chain is built, while wordIndex still
     * points at the part about to play.
     */
    private void narrateSequence() {
        setNarrationDelay(this.currentWords[this.wordIndex].trim());
        System.out.println("reading mode: " + this.speedMode);
        System.out.println("delayBetweenSyllable: " + this.delayBetweenSyllable);
        // Refreshes button styles for the current mode; the tap listener has already set
        // playingMode, so this shows the pause style while narrating.
        updateButtonStates();
        this.narrationActor.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                LearningNumbersScreen.this.currentSound = LearningNumbersScreen.this.watchSounds.get(LearningNumbersScreen.this.currentWords[LearningNumbersScreen.this.wordIndex].trim());
                LearningNumbersScreen.this.mascot.showWord(LearningNumbersScreen.this.currentWords[LearningNumbersScreen.this.wordIndex].trim(), GameContext.UTILS.mascotExpression());
                LearningNumbersScreen.this.currentSound.play();
            }
        }), Actions.delay(this.delayBetweenSyllable), Actions.run(new Runnable() {
            @Override
            public void run() {
                int i = LearningNumbersScreen.this.wordIndex + 1;
                LearningNumbersScreen.this.wordIndex = i;
                if (i < LearningNumbersScreen.this.currentWords.length) {
                    LearningNumbersScreen.this.narrateSequence();
                    return;
                }
                // Last part done: wordIndex goes back to 0 so the next narration starts at the
                // first part, and the tap gates are released.
                LearningNumbersScreen.this.wordIndex = 0;
                System.out.println("narrateIt() finished");
                LearningNumbersScreen.this.narrating = false;
                LearningNumbersScreen.this.narrationActive = false;
                LearningNumbersScreen.this.mode = LearningNumbersScreen.this.idleMode;
                LearningNumbersScreen.this.updateButtonStates();
                LearningNumbersScreen.this.mascot.setState(MascotActor.STATE_IDLE, 1);
            }
        })));
    }

    /**
     * Same chained narration as narrateSequence but for auto-play. It records soundPlayed and
     * leaves mode alone, because playNextNumber decides what happens after the card flies.
     */
    private void narrateInSequence() {
        setNarrationDelay(this.currentWords[this.wordIndex].trim());
        this.narrationActor.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                LearningNumbersScreen.this.currentSound = LearningNumbersScreen.this.watchSounds.get(LearningNumbersScreen.this.currentWords[LearningNumbersScreen.this.wordIndex].trim());
                LearningNumbersScreen.this.mascot.showWord(LearningNumbersScreen.this.currentWords[LearningNumbersScreen.this.wordIndex].trim(), GameContext.UTILS.mascotExpression());
                LearningNumbersScreen.this.currentSound.play();
                LearningNumbersScreen.this.soundPlayed = true;
            }
        }), Actions.delay(this.delayBetweenSyllable), Actions.run(new Runnable() {
            @Override
            public void run() {
                int i = LearningNumbersScreen.this.wordIndex + 1;
                LearningNumbersScreen.this.wordIndex = i;
                if (i < LearningNumbersScreen.this.currentWords.length) {
                    LearningNumbersScreen.this.narrateInSequence();
                    return;
                }
                LearningNumbersScreen.this.wordIndex = 0;
                System.out.println("narrateItInSequence() finished");
            }
        })));
    }

    /**
     * Turns 0..99 into spoken word parts split on spaces. 7 gives [tujuh], 10 gives [se, puluh],
     * 11 gives [se, belas], 15 gives [lima, belas], 40 gives [empat, puluh] and 42 gives [empat,
     * puluh, dua]. For 20 and above only the first two digits of the decimal text are read.
     */
    private String[] toWordParts(int number) {
        if (number < 10) {
            return this.onesMap.get(Integer.valueOf(number)).split(" ");
        }
        // 10 and 11 take the fixed prefix "se"; 12..19 put the ones word before "belas", so 13
        // becomes tiga belas.
        if (number >= 10 && number < 20) {
            this.tensDigit = number - 10;
            if (number == 11) {
                return "se belas".split(" ");
            }
            if (number == 10) {
                return "se puluh".split(" ");
            }
            StringBuilder sb = new StringBuilder();
            sb.append(this.onesMap.get(Integer.valueOf(this.tensDigit)));
            sb.append(" belas");
            return sb.toString().split(" ");
        }
        this.numberText = String.valueOf(number);
        // A zero ones digit drops the ones word, so 30 becomes [tiga, puluh] and not [tiga, puluh,
        // nol].
        if (String.valueOf(this.numberText.charAt(1)).equalsIgnoreCase("0")) {
            StringBuilder words = new StringBuilder();
            words.append(this.onesMap.get(Integer.valueOf(Integer.parseInt(String.valueOf(this.numberText.charAt(0))))));
            words.append(" puluh");
            return words.toString().split(" ");
        }
        StringBuilder words = new StringBuilder();
        words.append(this.onesMap.get(Integer.valueOf(Integer.parseInt(String.valueOf(this.numberText.charAt(0))))));
        words.append(" puluh ");
        words.append(this.onesMap.get(Integer.valueOf(Integer.parseInt(String.valueOf(this.numberText.charAt(1))))));
        return words.toString().split(" ");
    }

    /**
     * Slides the side panel by its height minus 30 over 0.8 s: down when panelOpen is true, up
     * otherwise. It then spins the info button 180 degrees in 0.4 s, swaps its style and flips
     * panelOpen. The button stays disabled and tinted until the last step, which also restores
     * clickable.
     */
    private void toggleInfoPanel() {
        this.infoButton.setDisabled(true);
        this.infoButton.getImage().setColor(this.disabledTint);
        if (this.panelOpen) {
            this.infoButton.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    LearningNumbersScreen.this.sidePanel.addAction(Actions.moveBy(0.0f, -(LearningNumbersScreen.this.sidePanel.getHeight() - 30.0f), 0.8f, Easing.slide));
                }
            }), Actions.delay(0.8f), Actions.rotateBy(-180.0f, 0.4f, Easing.turn), Actions.run(new Runnable() {
                @Override
                public void run() {
                    LearningNumbersScreen.this.infoButton.setStyle(LearningNumbersScreen.this.skin.panelClosedStyle());
                    LearningNumbersScreen.this.infoButton.getImage().setColor(LearningNumbersScreen.this.accentColor);
                    LearningNumbersScreen.this.infoButton.pack();
                    LearningNumbersScreen.this.infoButton.setDisabled(false);
                    LearningNumbersScreen.this.panelOpen = false;
                    LearningNumbersScreen.this.clickable = true;
                }
            })));
        } else {
            this.infoButton.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    LearningNumbersScreen.this.sidePanel.addAction(Actions.moveBy(0.0f, LearningNumbersScreen.this.sidePanel.getHeight() - 30.0f, 0.8f, Easing.slideBack));
                }
            }), Actions.delay(0.8f), Actions.rotateBy(180.0f, 0.4f, Easing.turn), Actions.run(new Runnable() {
                @Override
                public void run() {
                    LearningNumbersScreen.this.infoButton.setStyle(LearningNumbersScreen.this.skin.panelOpenStyle());
                    LearningNumbersScreen.this.infoButton.getImage().setColor(LearningNumbersScreen.this.accentColor);
                    LearningNumbersScreen.this.infoButton.pack();
                    LearningNumbersScreen.this.infoButton.setDisabled(false);
                    LearningNumbersScreen.this.panelOpen = true;
                    LearningNumbersScreen.this.clickable = true;
                }
            })));
        }
    }

    /**
     * Switches to pausedMode, starts the blinking "Paused" banner, idles the mascot and shows the
     * resume style. Queued card and narration actions are not cleared here.
     */
    private void pausePlayback() {
        this.backgroundLayer.setPaused(true);
        this.mode = this.pausedMode;
        setPausedBlink(true);
        this.mascot.setState(MascotActor.STATE_IDLE, 1);
        updateButtonStates();
    }

    // Narrates the front card, flies it away and brings the next number forward until the last one is reached.
    private void playNextNumber() {
        // Child 1 of alfabetGroup is the current front card. It is narrated first, waits
        // sequenceDelay, which the caller computed for this card, and then flies to the top of the
        // stage.
        this.alfabetGroup.getChildren().get(1).addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                LearningNumbersScreen.this.narrateInSequence();
                LearningNumbersScreen.this.audioCallCount++;
            }
        }), Actions.delay(this.sequenceDelay),
                Actions.moveTo(this.alfabetGroup.getChildren().get(1).getX(), this.stage.getHeight(), this.speedMode == 0 ? this.slowDuration : this.fastDuration, Easing.fly),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                // The flown card is recycled as the new rear card. It gets the answer at the
                // advanced currentIndex, unless the rear card already holds the last answer, in
                // which case currentIndex is not advanced and its text is kept.
                LearningNumbersScreen.this.soundPlayed = false;
                if (LearningNumbersScreen.this.currentIndex < LearningNumbersScreen.this.maxNumber - 1) {
                    LearningNumbersScreen.this.currentIndex++;
                    TextButton button = LearningNumbersScreen.this.alfabetButtonGroup.get(1);
                    String text;
                    if (LearningNumbersScreen.this.uppercase) {
                        text = LearningNumbersScreen.this.answerButtonGroup.get(LearningNumbersScreen.this.currentIndex).toUpperCase();
                    } else {
                        text = LearningNumbersScreen.this.answerButtonGroup.get(LearningNumbersScreen.this.currentIndex).toLowerCase();
                    }
                    button.setText(text);
                    LearningNumbersScreen.this.adjustFontScale(LearningNumbersScreen.this.currentIndex);
                }
                // Listeners move with the front role: the outgoing card loses its tap listener and
                // the card being promoted gains one.
                LearningNumbersScreen.this.alfabetGroup.getChildren().get(1).clearListeners();
                LearningNumbersScreen.this.alfabetGroup.getChildren().get(1).setColor(LearningNumbersScreen.this.colorPalette[GameContext.UTILS.randomInt(0, LearningNumbersScreen.this.colorPalette.length - 1)]);
                LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).addListener(new NextStepClickListener());
                // Grows child 0, the old rear card, to full size, then toFront() makes it child 1.
                // After that, child 0 is the flown card, which is moved back to the centre and
                // shrunk to 0.7 behind it.
                LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).addAction(Actions.scaleTo(1.0f, 1.0f, LearningNumbersScreen.this.speedMode == 0 ? LearningNumbersScreen.this.slowDuration : LearningNumbersScreen.this.fastDuration, Easing.fly));
                LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).toFront();
                LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).setPosition((LearningNumbersScreen.this.stage.getWidth() / 2.0f) - (LearningNumbersScreen.this.frontButton.getWidth() / 2.0f), ((LearningNumbersScreen.this.stage.getHeight() / 2.0f) - (LearningNumbersScreen.this.frontButton.getHeight() / 2.0f)) + 40.0f);
                LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).setScale(0.7f);
                // Keeps alfabetButtonGroup in the same [rear, front] order as the group's children
                // after the swap.
                LearningNumbersScreen.this.alfabetButtonGroup.reverse();
                LearningNumbersScreen.this.tempString = LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().toLowerCase();
                System.out.println("tempString: " + LearningNumbersScreen.this.tempString);
                // If the new front card is not the last answer, its word parts and total delay are
                // prepared now, so the recursive call below waits the right time for it.
                if (!LearningNumbersScreen.this.tempString.equalsIgnoreCase(LearningNumbersScreen.this.answerButtonGroup.get(LearningNumbersScreen.this.maxNumber - 1))) {
                    LearningNumbersScreen.this.currentWords = LearningNumbersScreen.this.toWordParts(Integer.parseInt(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString()));
                    LearningNumbersScreen.this.sequenceDelay = LearningNumbersScreen.this.calculateSequenceDelay("oi");
                }
            }
        }), Actions.delay(0.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                LearningNumbersScreen.this.tempString = LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().toLowerCase();
                if (!LearningNumbersScreen.this.tempString.equalsIgnoreCase(LearningNumbersScreen.this.answerButtonGroup.get(LearningNumbersScreen.this.maxNumber - 1))) {
                    LearningNumbersScreen.this.playNextNumber();
                } else {
                    LearningNumbersScreen.this.currentWords = LearningNumbersScreen.this.toWordParts(Integer.parseInt(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString()));
                    LearningNumbersScreen.this.sequenceDelay = LearningNumbersScreen.this.calculateSequenceDelay("oi");
                    LearningNumbersScreen.this.narrateInSequence();
                    // Waits for the final narration plus 2 s before the success sound and cheer,
                    // then 1.5 s more before leaving playingMode.
                    LearningNumbersScreen.this.mascot.addAction(Actions.sequence(Actions.delay(LearningNumbersScreen.this.sequenceDelay), Actions.delay(2.0f),
                            Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            LearningNumbersScreen.this.successSound.play();
                            LearningNumbersScreen.this.mascot.setState(MascotActor.STATE_CHEER, 1);
                        }
                    }), Actions.delay(1.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            LearningNumbersScreen.this.resetButton.setStyle(LearningNumbersScreen.this.skin.playStyle());
                            LearningNumbersScreen.this.delayActor.clearActions();
                            LearningNumbersScreen.this.mode = LearningNumbersScreen.this.idleMode;
                            // Sets currentIndex back to 1 and moves the grid highlight to the
                            // number left on the front card, so the grid matches the card after
                            // the run.
                            LearningNumbersScreen.this.currentIndex = 1;
                            LearningNumbersScreen.this.updateButtonStates();
                            LearningNumbersScreen.this.selectButtonByText(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().toLowerCase());
                            LearningNumbersScreen.this.selectButton(LearningNumbersScreen.this.selectedIndex);
                            LearningNumbersScreen.this.mascot.setState(MascotActor.STATE_IDLE, 1);
                        }
                    })));
                }
            }
        })));
    }

    /**
     * Runs only while the saved play count is at most 3. After 1.5 s it raises the tip button
     * above the back button while growing it from 0.7 to full size, then 14 s later hides it with
     * playHintAnimation.
     */
    private void showHintIfNeeded() {
        if (Integer.parseInt(this.gameContext.settings.getPlayCount()) > 3) {
            return;
        }
        this.tipButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0.0f, this.backButton.getHeight() + 1.0f, 0.5f, Easing.slide), Actions.delay(0.25f), Actions.moveBy(0.0f, -5.0f, 0.25f, Easing.drop)), Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.slide), Actions.delay(14.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                LearningNumbersScreen.this.playHintAnimation();
            }
        }))));
    }

    /**
     * Hides the banner once the product is purchased and shows it otherwise; called in show() and
     * on EVENT_PURCHASE_UPDATED.
     */
    private void updateAdsState() {
        if (this.platformService.getProductCatalog().isPurchased(this.gameContext.getProductId())) {
            this.screenNavigator.hideBanner();
        } else {
            this.screenNavigator.showBanner();
        }
    }

    /**
     * The speed, shuffle and about buttons start stacked on the menu button, turned -90 degrees.
     * Opening spins the menu button and fans them left by one, two and three button widths plus
     * 10, 20 and 30 units. Closing slides them back onto the menu button.
     */
    private void toggleMenu() {
        if (!this.menuOpen) {
            this.menuOpen = true;
            this.speedButton.setRotation(-90.0f);
            this.shuffleButton.setRotation(-90.0f);
            this.aboutButton.setRotation(-90.0f);
            this.menuButton.addAction(Actions.parallel(Actions.rotateBy(360.0f, 0.8f, Easing.slide), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The button positions are read when this run fires, at the start of the spin,
                    // so the targets are measured from where each button sits at that moment.
                    LearningNumbersScreen.this.speedButton.addAction(Actions.parallel(Actions.rotateBy(90.0f, 0.8f, Easing.slide), Actions.scaleTo(1.0f, 1.0f, 0.8f, Easing.slide), Actions.moveTo(LearningNumbersScreen.this.speedButton.getX() - LearningNumbersScreen.this.speedButton.getWidth() - 10.0f, LearningNumbersScreen.this.speedButton.getY(), 0.8f, Easing.slide)));
                    LearningNumbersScreen.this.shuffleButton.addAction(Actions.parallel(Actions.rotateBy(90.0f, 0.8f, Easing.slide), Actions.scaleTo(1.0f, 1.0f, 0.8f, Easing.slide), Actions.sequence(Actions.moveTo(LearningNumbersScreen.this.shuffleButton.getX() - (LearningNumbersScreen.this.shuffleButton.getWidth() * 2.0f) - 20.0f, LearningNumbersScreen.this.shuffleButton.getY(), 0.8f, Easing.slide), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The menu listener disabled the menu button; it is enabled again only
                            // when the shuffle move ends 0.8 s later, so a second tap cannot start
                            // another move mid-animation.
                            LearningNumbersScreen.this.menuButton.setDisabled(false);
                        }
                    }))));
                    LearningNumbersScreen.this.aboutButton.addAction(Actions.parallel(Actions.rotateBy(90.0f, 0.8f, Easing.slide), Actions.scaleTo(1.0f, 1.0f, 0.8f, Easing.slide), Actions.moveTo(LearningNumbersScreen.this.aboutButton.getX() - (LearningNumbersScreen.this.aboutButton.getWidth() * 3.0f) - 30.0f, LearningNumbersScreen.this.aboutButton.getY(), 0.8f, Easing.slide)));
                }
            })));
        } else {
            this.menuOpen = false;
            this.menuButton.addAction(Actions.parallel(Actions.rotateBy(-360.0f, 0.8f, Easing.slide), Actions.run(new Runnable() {
                @Override
                public void run() {
                    LearningNumbersScreen.this.speedButton.addAction(Actions.parallel(Actions.rotateBy(-90.0f, 0.8f, Easing.slide), Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.slideBack), Actions.moveTo(LearningNumbersScreen.this.menuButton.getX(), LearningNumbersScreen.this.menuButton.getY(), 0.8f, Easing.slideBack)));
                    LearningNumbersScreen.this.shuffleButton.addAction(Actions.parallel(Actions.rotateBy(-90.0f, 0.8f, Easing.slide), Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.slideBack), Actions.sequence(Actions.moveTo(LearningNumbersScreen.this.menuButton.getX(), LearningNumbersScreen.this.menuButton.getY(), 0.8f, Easing.slideBack), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            LearningNumbersScreen.this.menuButton.setDisabled(false);
                        }
                    }))));
                    LearningNumbersScreen.this.aboutButton.addAction(Actions.parallel(Actions.rotateBy(90.0f, 0.8f, Easing.slide), Actions.scaleTo(1.0f, 1.0f, 0.8f, Easing.slide), Actions.moveTo(LearningNumbersScreen.this.menuButton.getX(), LearningNumbersScreen.this.aboutButton.getY(), 0.8f, Easing.slideBack)));
                }
            })));
        }
    }

    /**
     * With true, loops a 4 s cycle: fade in 0.5 s, hold 2 s, fade out 0.5 s, wait 1 s. With false,
     * the loop is cleared and the banner fades out once. Clearing first stops cycles from
     * stacking.
     */
    private void setPausedBlink(boolean blink) {
        if (blink) {
            this.pausedLabel.clearActions();
            this.pausedLabel.addAction(Actions.forever(Actions.sequence(Actions.alpha(1.0f, 0.5f, Easing.blink), Actions.delay(2.0f), Actions.alpha(0.0f, 0.5f, Easing.blink), Actions.delay(1.0f))));
        } else {
            this.pausedLabel.clearActions();
            this.pausedLabel.addAction(Actions.sequence(Actions.alpha(0.0f, 0.5f, Easing.blink)));
        }
    }

    /**
     * Type 0 is the shuffle hint, 1 the speed hint, 2 the caps hint and 3 the range hint. Each is
     * placed above its button's current position and shown for 3 s: fade in 1 s, hold 1 s, then
     * rise 50 units while fading out over 1 s.
     */
    private void showStatusLabel(int type) {
        if (type == 0) {
            if (this.orderMode == 1) {
                this.randomHint.setText(this.languageIndex != 0 ? "Random ON" : "Rawak ON");
            } else {
                this.randomHint.setText(this.languageIndex != 0 ? "Random OFF" : "Rawak OFF");
            }
            this.randomHint.clearActions();
            this.randomHint.setPosition((this.shuffleButton.getX() + (this.shuffleButton.getWidth() / 2.0f)) - (this.randomHint.getWidth() / 2.0f), this.shuffleButton.getY() + this.shuffleButton.getHeight());
            this.randomHint.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0f), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0.0f, 50.0f, 1.0f), Actions.fadeOut(1.0f)), Actions.hide()));
        }
        if (type == 1) {
            if (this.speedMode == 0) {
                this.speedHint.setText("Speed 1x");
            } else {
                this.speedHint.setText("Speed 2x");
            }
            this.speedHint.clearActions();
            this.speedHint.setPosition((this.speedButton.getX() + (this.speedButton.getWidth() / 2.0f)) - (this.speedHint.getWidth() / 2.0f), this.speedButton.getY() + this.speedButton.getHeight());
            this.speedHint.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0f), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0.0f, 50.0f, 1.0f), Actions.fadeOut(1.0f)), Actions.hide()));
        }
        if (type == 2) {
            if (this.uppercase) {
                this.capHint.setText("Cap ON");
            } else {
                this.capHint.setText("Cap OFF");
            }
            this.capHint.clearActions();
            this.capHint.setPosition((((this.menuButton.getX() - 10.0f) - (this.capsButton.getWidth() * 1.0f)) + (this.capsButton.getWidth() / 2.0f)) - (this.capHint.getWidth() / 2.0f), this.capsButton.getY() + this.capsButton.getHeight());
            this.capHint.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0f), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0.0f, 50.0f, 1.0f), Actions.fadeOut(1.0f)), Actions.hide()));
        }
        if (type == 3) {
            // Any maxNumber other than 10 or 20 shows the 99 text.
            int i = this.maxNumber;
            if (i == 10) {
                this.numberHint.setText(this.languageIndex == 0 ? "10 Nombor" : "10 Numbers");
            } else if (i == 20) {
                this.numberHint.setText(this.languageIndex == 0 ? "20 Nombor" : "20 Numbers");
            } else {
                this.numberHint.setText(this.languageIndex == 0 ? "99 Nombor" : "99 Numbers");
            }
            this.numberHint.clearActions();
            this.numberHint.setPosition((this.numberRangeButton.getX() + (this.numberRangeButton.getWidth() / 2.0f)) - (this.numberHint.getWidth() / 2.0f), this.numberRangeButton.getY() + this.numberRangeButton.getHeight());
            this.numberHint.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0f), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0.0f, 50.0f, 1.0f), Actions.fadeOut(1.0f)), Actions.hide()));
        }
    }

    /**
     * Rebuilds the grid with the first maxNumber buttons in two columns of 60-unit cells with 5
     * units of spacing, starting a new row after every second button. It then resets the cards to
     * front "1" and rear "2" and highlights the first button.
     */
    private void rebuildGrid() {
        this.buttonSize = 60;
        this.numberTable.clearChildren();
        int column = 0;
        for (int i = 0; i < this.maxNumber; i++) {
            if (i % 2 == 0) {
                this.numberTable.add(this.numberButtons[i]).space(5.0f).width(this.buttonSize).height(this.buttonSize).padRight(0.0f);
            } else {
                this.numberTable.add(this.numberButtons[i]).space(5.0f).width(this.buttonSize).height(this.buttonSize);
            }
            column++;
            if (column == 2) {
                this.numberTable.padRight(0.0f).row();
                column = 0;
            }
        }
        selectButton(0);
        this.selectedIndex = 0;
        this.alfabetButtonGroup.get(1).setText("1");
        this.alfabetButtonGroup.get(0).setText("2");
        // currentWords must follow the front card, which was just set to "1".
        this.currentWords = toWordParts(Integer.parseInt(this.alfabetButtonGroup.get(1).getText().toString()));
        // numberRangeButton does not exist yet on the first call from show(), which happens before
        // that button is built; later calls re-enable it after its listener disabled it.
        Button button = this.numberRangeButton;
        if (button != null) {
            button.setDisabled(false);
        }
    }

    /**
     * Builds answerButtonGroup for one run and always returns true. The front card's label must be
     * one of the first maxNumber labels, which holds because rebuildGrid resets the front to "1"
     * and the grid offers only those labels.
     */
    private boolean fillAnswerList(int order) {
        this.answerButtonGroup.clear();
        System.out.println("maxNumber: " + this.maxNumber);
        if (order != 0) {
            // Shuffled order: indexes from shuffledRange(0, maxNumber - 1) are read as positions
            // in numberLabels. The front card's label is then moved to position 0, so the run
            // starts with the number already showing, and the rear card gets position 1.
            int[] shuffled = GameContext.UTILS.shuffledRange(0, this.maxNumber - 1);
            for (int i = 0; i < this.maxNumber; i++) {
                this.answerButtonGroup.add(this.numberLabels[shuffled[i]]);
            }
            this.tempIndex = this.answerButtonGroup.indexOf(this.alfabetButtonGroup.get(1).getText().toString().toLowerCase(), false);
            System.out.println("alfabetFrontAndRearArray.get(1): " + this.alfabetButtonGroup.get(1));
            System.out.println("alfabetFrontAndRearArray.get(0): " + this.alfabetButtonGroup.get(0));
            System.out.println("angkaActive: " + this.answerButtonGroup.size);
            System.out.println("tempInt: " + this.tempIndex);
            int index = 0;
            while (index < this.answerButtonGroup.size) {
                System.out.println("angkaActive: " + this.answerButtonGroup.get(index));
                index++;
            }
            this.answerButtonGroup.removeIndex(this.tempIndex);
            this.answerButtonGroup.insert(0, this.alfabetButtonGroup.get(1).getText().toString());
            if (this.uppercase) {
                this.alfabetButtonGroup.get(0).setText(this.answerButtonGroup.get(1).toUpperCase());
                return true;
            }
            this.alfabetButtonGroup.get(0).setText(this.answerButtonGroup.get(1).toLowerCase());
            return true;
        }
        // Sequential order: labels 1..maxNumber. With maxNumber 10 and front "4", the index is 3,
        // currentIndex becomes 4 and the rear card shows "5". When the front is the last label,
        // the rear card and currentIndex are left unchanged.
        for (int i = 0; i < this.maxNumber; i++) {
            this.answerButtonGroup.add(this.numberLabels[i]);
        }
        int iW = this.answerButtonGroup.indexOf(this.alfabetButtonGroup.get(1).getText().toString().toLowerCase(), false);
        this.tempIndex = iW;
        if (iW < this.maxNumber - 1) {
            this.currentIndex = iW + 1;
            if (this.uppercase) {
                this.alfabetButtonGroup.get(0).setText(this.answerButtonGroup.get(this.tempIndex + 1).toUpperCase());
            } else {
                this.alfabetButtonGroup.get(0).setText(this.answerButtonGroup.get(this.tempIndex + 1).toLowerCase());
            }
        }
        return true;
    }

    /**
     * Closes dialogs and the banner and saves the settings, then fades the stage for 0.5 s before
     * changing screens.
     */
    private void saveAndExit() {
        if (this.gameContext.isInfoDialogShown()) {
            this.gameContext.getInfoDialog().hide();
        }
        if (this.gameContext.isLinkDialogShown()) {
            this.gameContext.getLinkDialog().hide();
        }
        this.screenNavigator.hideBanner();
        if (this.panelOpen) {
            this.sidePanel.addAction(Actions.hide());
        }
        ProgressStore progressStore = this.gameContext.progress();
        String speed = this.speedMode == 0 ? String.valueOf(0) : String.valueOf(1);
        String caps = this.uppercase ? String.valueOf(1) : String.valueOf(0);
        String order = String.valueOf(this.orderMode);
        String range;
        if (this.maxNumber == 10) {
            range = String.valueOf(10);
        } else if (this.maxNumber == 20) {
            range = String.valueOf(20);
        } else {
            range = String.valueOf(99);
        }
        // Settings slot 6 is written in a fixed order: speed, caps, order, an empty entry, range,
        // rightScore, leftScore and three "0" entries. show() reads entry 0 as speed and entry 2
        // as order, so the order must not change.
        progressStore.saveSettings(6, speed, caps, order, "", range, String.valueOf(this.rightScore), String.valueOf(this.leftScore), "0", "0", "0");
        this.alfabetGroup.addAction(Actions.fadeOut(0.5f));
        this.stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                LearningNumbersScreen screen = LearningNumbersScreen.this;
                // Return screen 0 goes to the main menu, 3 goes to the level screen unless
                // levelReturnAllowed is false, and 1 shows an interstitial first and then the main
                // menu. Only these three values lead to a screen change.
                if (screen.gameContext.getReturnScreen() == 0) {
                    screen.gameContext.getScreenManager().changeScreen(new MainMenuScreen(screen.gameContext, screen.screenNavigator, screen.platformService),
                            new LoadingDialog(screen.gameContext, "Loading..", -1, true, screen.screenNavigator, screen.platformService));
                    return;
                }
                if (screen.gameContext.getReturnScreen() == 3) {
                    if (screen.levelReturnAllowed) {
                        screen.gameContext.getScreenManager().changeScreen(new LevelScreen(screen.gameContext, screen.screenNavigator, screen.platformService, GameContext.selectedLevel),
                                new LoadingDialog(screen.gameContext, "Loading..", -1, true, screen.screenNavigator, screen.platformService));
                        return;
                    }
                    screen.gameContext.getScreenManager().changeScreen(new MainMenuScreen(screen.gameContext, screen.screenNavigator, screen.platformService),
                            new LoadingDialog(screen.gameContext, "Loading..", -1, true, screen.screenNavigator, screen.platformService));
                    return;
                }
                if (screen.gameContext.getReturnScreen() == 1) {
                    screen.screenNavigator.showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            LearningNumbersScreen inner = LearningNumbersScreen.this;
                            inner.gameContext.getScreenManager().changeScreen(new MainMenuScreen(inner.gameContext, inner.screenNavigator, inner.platformService),
                                    new LoadingDialog(inner.gameContext, "Loading..", -1, true, inner.screenNavigator, inner.platformService));
                        }
                    });
                }
            }
        })));
    }

    /**
     * Pause added after a part's sound. "se" gets none so it runs straight into the next word;
     * other parts get 1.0 s at normal speed or 0.1 s at fast speed.
     */
    private float syllablePause(String syllable) {
        if (syllable.equalsIgnoreCase("se")) {
            return 0.0f;
        }
        return this.speedMode == 0 ? 1.0f : 0.1f;
    }

    /**
     * The last part of a number gets its sound length plus 0.8 s, or 0.5 s at fast speed. Earlier
     * parts use syllablePause. At normal speed, "dua puluh" waits len(dua) + 1.0 and then
     * len(puluh) + 0.8.
     */
    private void setNarrationDelay(String syllable) {
        if (this.wordIndex + 1 == this.currentWords.length) {
            this.delayBetweenSyllable = GameContext.UTILS.soundDuration(syllable) + (this.speedMode == 0 ? 0.8f : 0.5f);
        } else {
            this.delayBetweenSyllable = GameContext.UTILS.soundDuration(syllable) + syllablePause(syllable);
        }
    }

    /**
     * Total narration length of currentWords. One part gives its sound length plus the pause of a
     * normal part. Several parts give the sum of length plus pause for each; at normal speed "se
     * belas" gives len(se) + 0 + len(belas) + 1.0. The multi-part branch also writes sequenceDelay
     * before returning it.
     */
    private float calculateSequenceDelay(String tag) {
        System.out.println("calculateThisSequenceAudioDelay >> : " + this.delayCallCount + " | " + tag);
        this.delayCallCount++;
        if (this.currentWords.length <= 1) {
            System.out.println("terbilang short >> : " + this.currentWords[0]);
            System.out.println("calculateThisSequenceAudioDelay: " + GameContext.UTILS.soundDuration(this.currentWords[0]) + (this.speedMode == 0 ? 0.4f : 0.2f));
            return GameContext.UTILS.soundDuration(this.currentWords[0]) + syllablePause("satu");
        }
        this.sequenceDelay = 0.0f;
        for (int i = 0; i < this.currentWords.length; i++) {
            System.out.println("terbilang >> : " + this.currentWords[i]);
            this.sequenceDelay += GameContext.UTILS.soundDuration(this.currentWords[i]) + syllablePause(this.currentWords[i]);
        }
        System.out.println("calculateThisSequenceAudioDelay: " + this.sequenceDelay);
        return this.sequenceDelay;
    }

    /**
     * Maps mode to controls. Playing disables speed, shuffle and range and shows the pause style.
     * Paused enables speed, keeps range disabled, leaves shuffle as it was and shows the resume
     * style. Idle enables all three and shows the play style.
     */
    private void updateButtonStates() {
        int i = this.mode;
        if (i == this.playingMode) {
            this.speedButton.setDisabled(true);
            this.shuffleButton.setDisabled(true);
            this.numberRangeButton.setDisabled(true);
            this.resetButton.setStyle(this.skin.pauseStyle());
        } else if (i == this.pausedMode) {
            this.speedButton.setDisabled(false);
            this.numberRangeButton.setDisabled(true);
            this.resetButton.setStyle(this.skin.resumeStyle());
        } else {
            this.speedButton.setDisabled(false);
            this.shuffleButton.setDisabled(false);
            this.numberRangeButton.setDisabled(false);
            this.resetButton.setStyle(this.skin.playStyle());
        }
    }

    /**
     * Re-applies the case of every grid label and both cards and sets the caps button style to
     * match uppercase. The result is always true, so the caller always refreshes button states
     * afterwards.
     */
    private boolean applyCaseToButtons() {
        for (int i = 0; i < this.numberButtons.length; i++) {
            if (this.uppercase) {
                this.capsButton.setStyle(this.skin.capsOnStyle());
                this.numberButtons[i].setText(this.numberLabels[i].toUpperCase());
            } else {
                this.capsButton.setStyle(this.skin.capsOffStyle());
                this.numberButtons[i].setText(this.numberLabels[i].toLowerCase());
            }
        }
        if (this.uppercase) {
            this.frontButton.setText(this.frontButton.getText().toString().toUpperCase());
            this.rearButton.setText(this.rearButton.getText().toString().toUpperCase());
        } else {
            this.frontButton.setText(this.frontButton.getText().toString().toLowerCase());
            this.rearButton.setText(this.rearButton.getText().toString().toLowerCase());
        }
        return true;
    }

    /**
     * Shrinks the front card's text to 0.85 when the index is above 8; as a numberLabels index, 9
     * and up are the two-digit labels "10" onward.
     */
    private void adjustFontScale(int index) {
        if (index > 8) {
            this.alfabetButtonGroup.get(1).getLabel().setFontScale(0.85f);
        } else {
            this.alfabetButtonGroup.get(1).getLabel().setFontScale(1.0f);
        }
    }

    /**
     * Cycles the range 10 -> 20 -> 99 -> 10 with range styles 0, 1 and 2. rebuildGrid then regrids
     * and resets the cards, so a range change always restarts from "1".
     */
    private void toggleNumberRange() {
        if (this.maxNumber == 10) {
            this.maxNumber = 20;
            showStatusLabel(3);
            this.numberRangeButton.setStyle(this.skin.rangeStyle(1));
        } else if (this.maxNumber == 20) {
            this.maxNumber = 99;
            showStatusLabel(3);
            this.numberRangeButton.setStyle(this.skin.rangeStyle(2));
        } else {
            this.maxNumber = 10;
            showStatusLabel(3);
            this.numberRangeButton.setStyle(this.skin.rangeStyle(0));
        }
        rebuildGrid();
    }

    private void updateOrderIcon() {
        if (this.orderMode == 1) {
            this.shuffleButton.setStyle(this.skin.randomOnStyle());
        } else {
            this.shuffleButton.setStyle(this.skin.randomOffStyle());
        }
    }

    @Override
    public void show() {
        // Queues the screen's assets and blocks in finishLoading, so every manager.get call below
        // finds its asset already loaded.
        this.gameContext.assets.loadScreenAssets();
        this.gameContext.assets.loadSoundEffects();
        this.gameContext.assets.loadNumberSounds();
        this.gameContext.assets.loadCommonAssets();
        this.gameContext.assets.manager.finishLoading();
        // The time limit depends on how many times the game has been played.
        this.playTimeLimit = GameContext.UTILS.playTimeLimit(Integer.parseInt(this.gameContext.settings.getPlayCount()));
        this.screenHeightPx = this.gameContext.getCreditWidth();
        this.screenWidthPx = this.gameContext.getCreditHeight();
        this.onesMap = new HashMap<>();
        this.watchSounds = new HashMap<>();
        // onesMap and watchSounds must be filled before anything calls toWordParts or narrates.
        for (int i = 0; i < this.onesWords.length; i++) {
            this.onesMap.put(Integer.valueOf(i), this.onesWords[i]);
        }
        int i = 0;
        while (true) {
            String[] teens = this.teensWordsList;
            if (i >= teens.length) {
                break;
            }
            this.watchSounds.put(teens[i], this.gameContext.assets.manager.get(this.gameContext.getSoundFolder() + "/watch/" + this.teensWordsList[i] + this.gameContext.getSoundExtension(), Sound.class));
            i++;
        }
        // ExtendViewport keeps the world size as a minimum and extends the visible area to the
        // window's aspect ratio, so stage width and height may exceed the world size.
        this.stage = new Stage(new ExtendViewport(this.gameContext.getWorldWidth(), this.gameContext.getWorldHeight()));
        this.backgroundLayer = new BackgroundLayer();
        this.languageIndex = Integer.parseInt(this.gameContext.settings.getLevel());
        this.screenHeight = this.stage.getHeight();
        this.screenWidth = this.stage.getWidth();
        if (this.gameContext.settings.getDebugFlag().equalsIgnoreCase("0")) {
            this.showDebug = false;
        } else {
            this.showDebug = true;
        }
        this.maxScore = this.gameContext.maxScore();
        // Saved scores are '#'-separated; entries 1 and 2 become rightScore and leftScore, and
        // each is clamped to the context's maximum.
        String[] savedScores = this.gameContext.progress().scores().split("#");
        this.rightScore = Integer.parseInt(savedScores[1]);
        this.leftScore = Integer.parseInt(savedScores[2]);
        if (this.rightScore > this.gameContext.maxScore()) {
            this.rightScore = this.gameContext.maxScore();
        }
        if (this.leftScore > this.gameContext.maxScore()) {
            this.leftScore = this.gameContext.maxScore();
        }
        // The credit logo and label open a fixed web address when released; both are laid out
        // below and then hidden.
        Image image = new Image(this.gameContext.getCreditIcon());
        this.logoImage = image;
        image.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.net.openURI("https://twitter.com/example_account");
                super.touchUp(event, x, y, pointer, button);
            }
        });
        Label label = new Label(this.gameContext.getCreditText(), this.gameContext.getCreditLabelStyle());
        this.creditLabel = label;
        label.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.net.openURI("https://twitter.com/example_account");
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // With a banner showing, banner pixels are turned into stage units by dividing by (window
        // height / stage height). A 100 px banner in a 1000 px window on a 500-unit stage gives a
        // 50-unit logo, and the label takes the rest of the banner width.
        if (this.screenNavigator.getBannerWidth() != 0 && this.screenNavigator.isBannerShown()) {
            this.logoImage.setSize(this.screenNavigator.getBannerHeight() / (Gdx.graphics.getHeight() / this.stage.getHeight()), this.screenNavigator.getBannerHeight() / (Gdx.graphics.getHeight() / this.stage.getHeight()));
            this.creditLabel.setSize((this.screenNavigator.getBannerWidth() / (Gdx.graphics.getWidth() / this.stage.getWidth())) - this.logoImage.getHeight(), this.logoImage.getHeight());
            // Font scale is the combined logo and label width over screenHeightPx, which holds the
            // credit width, so the text scales with the space given.
            this.creditLabel.setFontScale((this.logoImage.getWidth() + this.creditLabel.getWidth()) / this.screenHeightPx, (this.logoImage.getWidth() + this.creditLabel.getWidth()) / this.screenHeightPx);
        } else {
            this.logoImage.setSize(this.screenWidthPx, this.screenWidthPx);
            this.creditLabel.setSize(this.screenHeightPx - this.screenWidthPx, this.screenWidthPx);
            this.creditLabel.setFontScale((this.logoImage.getWidth() + this.creditLabel.getWidth()) / this.screenHeightPx, (this.logoImage.getWidth() + this.creditLabel.getWidth()) / this.screenHeightPx);
        }
        this.creditLabel.setWrap(true);
        this.creditLabel.setAlignment(Align.topLeft);
        // Logo and label are centred together along the top edge of the stage.
        this.logoImage.setPosition((this.screenWidth / 2.0f) - ((this.logoImage.getWidth() + this.creditLabel.getWidth()) / 2.0f), this.screenHeight - this.logoImage.getHeight());
        this.creditLabel.setPosition(this.logoImage.getX() + this.logoImage.getWidth(), this.logoImage.getY());
        this.logoImage.addAction(Actions.hide());
        this.creditLabel.addAction(Actions.hide());
        updateAdsState();
        this.decimalFormat = new DecimalFormat("#.#");
        // Starts the play-time clock that update() checks.
        this.lastTimeMillis = TimeUtils.nanoTime();
        this.colorPalette = new Color[6];
        this.colorPalette[0] = ColorUtil.fromHex("F66262", 1.0f);
        this.colorPalette[1] = ColorUtil.fromHex("F162F6", 1.0f);
        this.colorPalette[2] = ColorUtil.fromHex("6270F6", 1.0f);
        this.colorPalette[3] = ColorUtil.fromHex("3EDD0D", 1.0f);
        this.colorPalette[4] = ColorUtil.fromHex("FEBA28", 1.0f);
        this.colorPalette[5] = ColorUtil.fromHex("FEBA28", 1.0f);
        this.skin = new Skin2(this.gameContext);
        // Two score panels sit in the top-left corner, the second 5 units right of the first;
        // trophies, labels and bars are placed relative to them.
        Image image2 = new Image(this.skin.scorePanel());
        this.leftScoreIcon = image2;
        image2.setPosition(10.0f, (this.screenHeight - image2.getHeight()) - 16.0f);
        Image image3 = new Image(this.skin.scorePanel());
        this.rightScoreIcon = image3;
        image3.setPosition(this.leftScoreIcon.getX() + this.leftScoreIcon.getWidth() + 5.0f, (this.screenHeight - this.rightScoreIcon.getHeight()) - 16.0f);
        ImageButton imageButton = new ImageButton(this.skin.leftTrophyStyle());
        this.leftTrophyButton = imageButton;
        imageButton.setPosition((this.leftScoreIcon.getX() + (this.leftScoreIcon.getWidth() / 2.0f)) - (this.leftTrophyButton.getWidth() / 2.0f), this.leftScoreIcon.getY() + 12.0f);
        this.leftTrophyButton.setScale(0.7f);
        this.leftTrophyButton.setTransform(true);
        this.leftTrophyButton.setOrigin(Align.center);
        this.leftTrophyButton.setDisabled(true);
        // A trophy becomes tappable only once its score reaches maxScore.
        if (this.rightScore >= this.maxScore) {
            this.leftTrophyButton.setDisabled(false);
        }
        ImageButton imageButton2 = new ImageButton(this.skin.rightTrophyStyle());
        this.rightTrophyButton = imageButton2;
        imageButton2.setPosition((this.rightScoreIcon.getX() + (this.rightScoreIcon.getWidth() / 2.0f)) - (this.rightTrophyButton.getWidth() / 2.0f), this.rightScoreIcon.getY() + 12.0f);
        this.rightTrophyButton.setScale(0.7f);
        this.rightTrophyButton.setTransform(true);
        this.rightTrophyButton.setOrigin(Align.center);
        this.rightTrophyButton.setDisabled(true);
        if (this.leftScore >= this.maxScore) {
            this.rightTrophyButton.setDisabled(false);
        }
        Image image4 = new Image(this.skin.trophyBadge());
        this.trophyPulse = image4;
        image4.setPosition(this.leftTrophyButton.getX(), this.leftTrophyButton.getY());
        this.trophyPulse.setScale(0.0f);
        this.trophyPulse.setOrigin(Align.center);
        Label label2 = new Label(String.valueOf(this.rightScore) + "/" + this.maxScore, this.skin.scoreLabelStyle());
        this.leftScoreLabel = label2;
        label2.setPosition((this.leftScoreIcon.getX() + (this.leftScoreIcon.getWidth() / 2.0f)) - (this.leftScoreLabel.getWidth() / 2.0f), this.leftScoreIcon.getY() - 15.0f);
        Label label3 = new Label(String.valueOf(this.leftScore) + "/" + this.maxScore, this.skin.scoreLabelStyle());
        this.rightScoreLabel = label3;
        label3.setPosition((this.rightScoreIcon.getX() + (this.rightScoreIcon.getWidth() / 2.0f)) - (this.rightScoreLabel.getWidth() / 2.0f), this.rightScoreIcon.getY() - 15.0f);
        Image image5 = new Image(this.skin.progressTrack());
        this.leftProgressTrack = image5;
        image5.setSize(this.leftScoreIcon.getWidth() * 0.6f, 12.0f);
        this.leftProgressTrack.setPosition((this.leftScoreIcon.getX() + (this.leftScoreIcon.getWidth() / 2.0f)) - (this.leftProgressTrack.getWidth() / 2.0f), this.leftScoreIcon.getY() + 10.0f);
        Image image6 = new Image(this.skin.progressFill());
        this.leftProgressFill = image6;
        image6.setColor(Color.RED);
        // Fill width is (track width - 2) times score over max; a 60-unit track with 25 of 50
        // gives 29 units. The float cast avoids integer division, which would give 0 for any score
        // below the maximum.
        this.leftProgressFill.setSize((this.leftProgressTrack.getWidth() - 2.0f) * ((float) this.rightScore / this.maxScore), this.leftProgressTrack.getHeight() - 2.0f);
        this.leftProgressFill.setPosition(this.leftProgressTrack.getX() + 1.0f, this.leftProgressTrack.getY() + 1.0f);
        Image image7 = new Image(this.skin.progressTrack());
        this.rightProgressBar = image7;
        image7.setSize(this.rightScoreIcon.getWidth() * 0.6f, 12.0f);
        this.rightProgressBar.setPosition((this.rightScoreIcon.getX() + (this.rightScoreIcon.getWidth() / 2.0f)) - (this.rightProgressBar.getWidth() / 2.0f), this.rightScoreIcon.getY() + 10.0f);
        Image image8 = new Image(this.skin.progressFill());
        this.rightProgressFill = image8;
        image8.setColor(Color.RED);
        this.rightProgressFill.setSize((this.rightProgressBar.getWidth() - 2.0f) * ((float) this.leftScore / this.maxScore), this.rightProgressBar.getHeight() - 2.0f);
        this.rightProgressFill.setPosition(this.rightProgressBar.getX() + 1.0f, this.rightProgressBar.getY() + 1.0f);
        Image image9 = new Image(this.skin.trophyGlow());
        this.trophyGlowA = image9;
        image9.setOrigin(Align.center);
        this.trophyGlowA.setPosition((this.leftTrophyButton.getX() + (this.leftTrophyButton.getWidth() / 2.0f)) - (this.trophyGlowA.getWidth() / 2.0f), (this.leftTrophyButton.getY() + this.leftTrophyButton.getHeight()) - (this.trophyGlowA.getHeight() / 2.0f));
        this.trophyGlowA.setScale(0.0f);
        Image image10 = new Image(this.skin.trophySparkle());
        this.trophyGlowB = image10;
        image10.setOrigin(Align.center);
        this.trophyGlowB.setPosition((this.leftTrophyButton.getX() + (this.leftTrophyButton.getWidth() / 2.0f)) - (this.trophyGlowB.getWidth() / 2.0f), (this.leftTrophyButton.getY() + this.leftTrophyButton.getHeight()) - (this.trophyGlowB.getHeight() / 2.0f));
        this.trophyGlowB.setScale(0.0f);
        Image image11 = new Image(this.skin.trophyRays());
        this.trophyGlowC = image11;
        image11.setOrigin(Align.center);
        this.trophyGlowC.setPosition((this.leftTrophyButton.getX() + (this.leftTrophyButton.getWidth() / 2.0f)) - (this.trophyGlowC.getWidth() / 2.0f), (this.leftTrophyButton.getY() + this.leftTrophyButton.getHeight()) - (this.trophyGlowC.getHeight() / 2.0f));
        this.trophyGlowC.setScale(0.0f);
        this.clickSound = this.gameContext.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
        this.successSound = this.gameContext.assets.manager.get(AssetKeys.SUCCESS_SOUND, Sound.class);
        this.failSound = this.gameContext.assets.manager.get(AssetKeys.FAIL_SOUND, Sound.class);
        this.currentSound = null;
        // Settings slot 6 uses the same order that saveAndExit writes: entry 0 is speed and entry
        // 2 is order.
        String[] savedSettings = this.gameContext.progress().settings(6).split("#");
        if (savedSettings[0].equalsIgnoreCase("0")) {
            this.speedMode = 0;
        } else {
            this.speedMode = 1;
        }
        if (this.platformService.getProductCatalog().isPurchased(this.gameContext.getProductId())) {
            this.maxNumber = 99;
        } else {
            this.maxNumber = 10;
        }
        this.maxNumber = 99;
        if (savedSettings[2].equalsIgnoreCase("0")) {
            this.orderMode = 0;
        } else {
            this.orderMode = 1;
        }
        this.answerButtonGroup = new Array<>();
        createNumberButtons(this.maxNumber);
        // Both cards share one position, with the rear card at scale 0.7. alfabetButtonGroup and
        // the group's children are both [rear, front], so index 1 is the top card in each.
        TextButton textButton = new TextButton("1", this.skin.cardStyle());
        this.frontButton = textButton;
        textButton.setOrigin(Align.center);
        this.frontButton.setTransform(true);
        this.frontButton.addListener(new NextStepClickListener());
        this.frontButton.getLabelCell().padBottom(30.0f);
        this.frontButton.setColor(this.colorPalette[GameContext.UTILS.randomInt(0, this.colorPalette.length - 1)]);
        this.frontButton.setPosition((this.stage.getWidth() / 2.0f) - (this.frontButton.getWidth() / 2.0f), ((this.stage.getHeight() / 2.0f) - (this.frontButton.getHeight() / 2.0f)) + 40.0f);
        TextButton textButton2 = new TextButton("2", this.skin.cardStyle());
        this.rearButton = textButton2;
        textButton2.setOrigin(Align.center);
        this.rearButton.setTransform(true);
        this.rearButton.getLabelCell().padBottom(30.0f);
        this.rearButton.setColor(this.colorPalette[GameContext.UTILS.randomInt(0, this.colorPalette.length - 1)]);
        this.rearButton.setPosition((this.stage.getWidth() / 2.0f) - (this.frontButton.getWidth() / 2.0f), ((this.stage.getHeight() / 2.0f) - (this.frontButton.getHeight() / 2.0f)) + 40.0f);
        this.rearButton.setScale(0.7f);
        this.alfabetButtonGroup = new Array<>();
        this.alfabetButtonGroup.add(this.rearButton);
        this.alfabetButtonGroup.add(this.frontButton);
        Group group = new Group();
        this.alfabetGroup = group;
        group.addActor(this.rearButton);
        this.alfabetGroup.addActor(this.frontButton);
        // Primes answerButtonGroup in shuffled order; rebuildGrid then resets the cards, and play
        // rebuilds the list again.
        fillAnswerList(1);
        Table table = new Table();
        this.numberTable = table;
        table.padTop(10.0f);
        // Runs before numberRangeButton exists, which is why rebuildGrid checks it for null.
        rebuildGrid();
        this.animationFrames = new AnimationFrames(this.gameContext);
        this.mascot = new MascotActor(this.animationFrames.mascotFrames());
        this.mascot.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("alfaRear: " + LearningNumbersScreen.this.rearButton.getText().toString());
                System.out.println("alfaFront: " + LearningNumbersScreen.this.frontButton.getText().toString());
                super.touchUp(event, x, y, pointer, button);
            }
        });
        this.playButton = new ImageButton(this.skin.stopStyle());
        this.resetButton = new ImageButton(this.skin.playStyle());
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        this.buttonRow = horizontalGroup;
        horizontalGroup.addActor(this.playButton);
        this.buttonRow.addActor(this.resetButton);
        // Stop: ignored while idle. It cancels card and narration actions and, if the front card's
        // sound already played, flies that card off and swaps the cards as playNextNumber does.
        // Otherwise it restores the controls at once. Either way it ends idle with currentIndex 1.
        this.playButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                LearningNumbersScreen.this.clickSound.play();
                if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.idleMode || LearningNumbersScreen.this.playButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.resetButton.setStyle(LearningNumbersScreen.this.skin.pauseStyle());
                LearningNumbersScreen.this.resetButton.setDisabled(true);
                LearningNumbersScreen.this.playButton.setDisabled(true);
                LearningNumbersScreen.this.frontButton.clearActions();
                LearningNumbersScreen.this.rearButton.clearActions();
                LearningNumbersScreen.this.backgroundLayer.setPaused(false);
                LearningNumbersScreen.this.mascot.setState(MascotActor.STATE_IDLE, 1);
                LearningNumbersScreen.this.delayActor.clearActions();
                LearningNumbersScreen.this.narrationActive = false;
                LearningNumbersScreen.this.narrationActor.clearActions();
                LearningNumbersScreen.this.wordIndex = 0;
                // soundPlayed tells whether the current front card was already narrated in this
                // run, so stop moves on past it instead of leaving it in place.
                if (LearningNumbersScreen.this.soundPlayed) {
                    System.out.println("soundAlfabetHasBeenPlayed = true");
                    LearningNumbersScreen.this.alfabetGroup.getChildren().get(1).addAction(Actions.sequence(Actions.moveTo(LearningNumbersScreen.this.alfabetGroup.getChildren().get(1).getX(), LearningNumbersScreen.this.stage.getHeight(), LearningNumbersScreen.this.speedMode == 0 ? LearningNumbersScreen.this.slowDuration : LearningNumbersScreen.this.fastDuration, Easing.fly), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).addAction(Actions.scaleTo(1.0f, 1.0f, 0.3f, Easing.fly));
                            LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).toFront();
                            LearningNumbersScreen.this.alfabetButtonGroup.reverse();
                            LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).setPosition((LearningNumbersScreen.this.stage.getWidth() / 2.0f) - (LearningNumbersScreen.this.frontButton.getWidth() / 2.0f), ((LearningNumbersScreen.this.stage.getHeight() / 2.0f) - (LearningNumbersScreen.this.frontButton.getHeight() / 2.0f)) + 40.0f);
                            LearningNumbersScreen.this.alfabetGroup.getChildren().get(0).setScale(0.7f);
                            LearningNumbersScreen.this.tempString = LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().toLowerCase();
                            System.out.println("AA: " + Integer.parseInt(LearningNumbersScreen.this.tempString));
                            System.out.println("maxNumber: " + LearningNumbersScreen.this.maxNumber);
                            System.out.println("alfabetFront: " + LearningNumbersScreen.this.frontButton.getText().toString());
                            System.out.println("alfabetRear: " + LearningNumbersScreen.this.rearButton.getText().toString());
                            LearningNumbersScreen.this.currentWords = LearningNumbersScreen.this.toWordParts(Integer.parseInt(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString()));
                            LearningNumbersScreen.this.alfabetGroup.getChildren().get(1).addListener(new NextStepClickListener());
                        }
                    }), Actions.delay(LearningNumbersScreen.this.speedMode == 0 ? LearningNumbersScreen.this.slowDuration : LearningNumbersScreen.this.fastDuration), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            LearningNumbersScreen.this.resetButton.setStyle(LearningNumbersScreen.this.skin.playStyle());
                            LearningNumbersScreen.this.resetButton.setDisabled(false);
                            LearningNumbersScreen.this.playButton.setDisabled(false);
                            // When the front card shows the last label of the range, the rear card
                            // is reset to "1".
                            if (LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().equalsIgnoreCase(LearningNumbersScreen.this.numberLabels[LearningNumbersScreen.this.maxNumber - 1])) {
                                LearningNumbersScreen.this.alfabetButtonGroup.get(0).setText(LearningNumbersScreen.this.numberLabels[0]);
                            }
                            LearningNumbersScreen.this.updateButtonStates();
                            LearningNumbersScreen.this.selectButtonByText(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().toLowerCase());
                            LearningNumbersScreen.this.selectButton(LearningNumbersScreen.this.selectedIndex);
                        }
                    })));
                } else {
                    System.out.println("soundAlfabetHasBeenPlayed = FALSE");
                    LearningNumbersScreen.this.resetButton.setStyle(LearningNumbersScreen.this.skin.playStyle());
                    LearningNumbersScreen.this.resetButton.setDisabled(false);
                    LearningNumbersScreen.this.playButton.setDisabled(false);
                    LearningNumbersScreen.this.mode = LearningNumbersScreen.this.idleMode;
                    if (LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().equalsIgnoreCase(LearningNumbersScreen.this.numberLabels[LearningNumbersScreen.this.maxNumber - 1])) {
                        LearningNumbersScreen.this.alfabetButtonGroup.get(0).setText(LearningNumbersScreen.this.numberLabels[0]);
                    }
                    LearningNumbersScreen.this.updateButtonStates();
                    LearningNumbersScreen.this.setButtonsDisabled(false);
                    LearningNumbersScreen.this.selectButtonByText(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().toLowerCase());
                    LearningNumbersScreen.this.selectButton(LearningNumbersScreen.this.selectedIndex);
                }
                LearningNumbersScreen.this.mode = LearningNumbersScreen.this.idleMode;
                LearningNumbersScreen.this.currentIndex = 1;
                LearningNumbersScreen.this.setPausedBlink(false);
                LearningNumbersScreen.this.audioCallCount = 0;
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // One button for play, pause and resume, chosen by mode. Pause and resume change only the
        // mode, blink and mascot; queued actions are not restarted here.
        this.resetButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                LearningNumbersScreen.this.clickSound.play();
                if (LearningNumbersScreen.this.resetButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.playingMode) {
                    LearningNumbersScreen.this.pausePlayback();
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.pausedMode) {
                    LearningNumbersScreen.this.backgroundLayer.setPaused(false);
                    LearningNumbersScreen.this.mode = LearningNumbersScreen.this.playingMode;
                    LearningNumbersScreen.this.setPausedBlink(false);
                    LearningNumbersScreen.this.mascot.setState(MascotActor.STATE_TALK, LearningNumbersScreen.this.speedMode == 0 ? 0 : 1);
                    LearningNumbersScreen.this.updateButtonStates();
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.delayActor.clearActions();
                LearningNumbersScreen.this.narrationActive = false;
                // In sequential order with the last label already on the front, play just narrates
                // that number once; narrateSequence then returns to idle.
                if (LearningNumbersScreen.this.orderMode == 0 && LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().equalsIgnoreCase(LearningNumbersScreen.this.numberLabels[LearningNumbersScreen.this.maxNumber - 1])) {
                    LearningNumbersScreen.this.currentWords = LearningNumbersScreen.this.toWordParts(Integer.parseInt(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString()));
                    LearningNumbersScreen.this.narrateSequence();
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.backgroundLayer.setPaused(false);
                LearningNumbersScreen.this.mode = LearningNumbersScreen.this.playingMode;
                LearningNumbersScreen.this.setPausedBlink(false);
                LearningNumbersScreen.this.mascot.setState(MascotActor.STATE_TALK, LearningNumbersScreen.this.speedMode != 0 ? 1 : 0);
                LearningNumbersScreen.this.updateButtonStates();
                // Grid buttons stay disabled for the whole run; a stop without flying, and the
                // grid's own selection, enable them again.
                LearningNumbersScreen.this.setButtonsDisabled(true);
                // fillAnswerList always returns true, so a run always starts: words and delay for
                // the front card are computed first, because playNextNumber waits sequenceDelay
                // before flying the card.
                if (LearningNumbersScreen.this.fillAnswerList(LearningNumbersScreen.this.orderMode)) {
                    LearningNumbersScreen.this.mascot.clearActions();
                    LearningNumbersScreen.this.currentWords = LearningNumbersScreen.this.toWordParts(Integer.parseInt(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString()));
                    LearningNumbersScreen.this.sequenceDelay = LearningNumbersScreen.this.calculateSequenceDelay("oi");
                    LearningNumbersScreen.this.playNextNumber();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        if (this.uppercase) {
            this.capsButton = new ImageButton(this.skin.capsOnStyle());
        } else {
            this.capsButton = new ImageButton(this.skin.capsOffStyle());
        }
        this.capsButton.setTransform(true);
        this.capsButton.setOrigin(Align.center);
        this.capsButton.rotateBy(-90.0f);
        this.capsButton.setScale(0.95f);
        // Ignored while playing. Otherwise flips uppercase, re-applies case to the grid and cards
        // and shows the caps hint.
        this.capsButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.playingMode || LearningNumbersScreen.this.capsButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.clickSound.play();
                if (LearningNumbersScreen.this.uppercase) {
                    LearningNumbersScreen.this.uppercase = false;
                } else {
                    LearningNumbersScreen.this.uppercase = true;
                }
                if (LearningNumbersScreen.this.applyCaseToButtons()) {
                    LearningNumbersScreen.this.updateButtonStates();
                }
                LearningNumbersScreen.this.showStatusLabel(2);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        if (this.speedMode == 0) {
            this.speedButton = new ImageButton(this.skin.speedStyle(1));
        } else {
            this.speedButton = new ImageButton(this.skin.speedStyle(2));
        }
        this.speedButton.setTransform(true);
        this.speedButton.setOrigin(Align.center);
        this.speedButton.rotateBy(-90.0f);
        this.speedButton.setScale(0.95f);
        // Ignored while playing or disabled; otherwise toggles speedMode and shows the speed hint.
        this.speedButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.playingMode || LearningNumbersScreen.this.speedButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.toggleSpeed();
                LearningNumbersScreen.this.showStatusLabel(1);
                LearningNumbersScreen.this.clickSound.play();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        ImageButton imageButton3 = new ImageButton(this.skin.randomOffStyle());
        this.shuffleButton = imageButton3;
        imageButton3.setTransform(true);
        this.shuffleButton.setOrigin(Align.center);
        this.shuffleButton.rotateBy(-90.0f);
        this.shuffleButton.setScale(0.95f);
        // Ignored while playing or disabled; otherwise flips orderMode between 0 and 1, updates
        // the icon and shows the shuffle hint.
        this.shuffleButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.playingMode || LearningNumbersScreen.this.shuffleButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                if (LearningNumbersScreen.this.orderMode == 0) {
                    LearningNumbersScreen.this.orderMode = 1;
                } else {
                    LearningNumbersScreen.this.orderMode = 0;
                }
                LearningNumbersScreen.this.updateOrderIcon();
                LearningNumbersScreen.this.showStatusLabel(0);
                LearningNumbersScreen.this.clickSound.play();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The shuffle button was created with the off style; this shows the saved orderMode
        // instead.
        updateOrderIcon();
        ImageButton imageButton4 = new ImageButton(this.skin.menuStyle());
        this.menuButton = imageButton4;
        imageButton4.setTransform(true);
        this.menuButton.setOrigin(Align.center);
        // Disables itself before toggleMenu so taps during the 0.8 s fan animation are ignored;
        // toggleMenu re-enables it when the shuffle move ends.
        this.menuButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (LearningNumbersScreen.this.menuButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.menuButton.setDisabled(true);
                LearningNumbersScreen.this.clickSound.play();
                LearningNumbersScreen.this.toggleMenu();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Menu, speed and shuffle start at the same bottom-right spot, 30 units in and 20 up;
        // toggleMenu fans the others out from there.
        this.menuButton.setPosition((this.stage.getWidth() - this.menuButton.getWidth()) - 30.0f, 20.0f);
        this.speedButton.setPosition((this.stage.getWidth() - this.speedButton.getWidth()) - 30.0f, 20.0f);
        this.shuffleButton.setPosition((this.stage.getWidth() - this.shuffleButton.getWidth()) - 30.0f, 20.0f);
        ImageButton imageButton5 = new ImageButton(this.skin.infoStyle());
        this.aboutButton = imageButton5;
        imageButton5.setOrigin(Align.center);
        this.aboutButton.rotateBy(-90.0f);
        this.aboutButton.setTransform(true);
        // Gated by clickable, which it clears. After a bounce it shows the info dialog, whose text
        // language comes from the context when languageIndex is 0 and is 0 otherwise. clickable is
        // set again by EVENT_ENABLE_INPUT.
        this.aboutButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!LearningNumbersScreen.this.clickable) {
                    return;
                }
                LearningNumbersScreen.this.clickable = false;
                if (LearningNumbersScreen.this.clickSound != null) {
                    LearningNumbersScreen.this.clickSound.play();
                }
                LearningNumbersScreen.this.aboutButton.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounce), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        LearningNumbersScreen.this.gameContext.getInfoDialog().show(0, GameContext.infoDialogTitle, LearningNumbersScreen.this.gameContext.getTexts().get("learningNumbersInfo", LearningNumbersScreen.this.languageIndex == 0 ? LearningNumbersScreen.this.gameContext.getLanguageIndex() : 0), DialogIcons.INFO);
                        LearningNumbersScreen.this.openNextScreen();
                    }
                })));
            }
        });
        this.aboutButton.setPosition((this.stage.getWidth() - this.aboutButton.getWidth()) - 30.0f, 20.0f);
        int range = this.maxNumber;
        if (range == 10) {
            this.numberRangeButton = new ImageButton(this.skin.rangeStyle(0));
        } else if (range == 20) {
            this.numberRangeButton = new ImageButton(this.skin.rangeStyle(1));
        } else {
            this.numberRangeButton = new ImageButton(this.skin.rangeStyle(2));
        }
        this.numberRangeButton.setOrigin(Align.center);
        this.numberRangeButton.setTransform(true);
        // touchDown passes through to the base listener whatever the state; the lock and disabled
        // checks that matter happen in touchUp.
        this.numberRangeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!LearningNumbersScreen.this.buttonLocked && !LearningNumbersScreen.this.numberRangeButton.isDisabled()) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The lock and disabled state together make a tap count only once per 0.7 s
                // bounce.
                if (LearningNumbersScreen.this.buttonLocked || LearningNumbersScreen.this.numberRangeButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.buttonLocked = true;
                LearningNumbersScreen.this.clickSound.play();
                LearningNumbersScreen.this.numberRangeButton.setDisabled(true);
                LearningNumbersScreen.this.toggleNumberRange();
                LearningNumbersScreen.this.numberRangeButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounce), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        LearningNumbersScreen.this.buttonLocked = false;
                        // All three branches show the same range hint.
                        if (LearningNumbersScreen.this.maxNumber == 10) {
                            LearningNumbersScreen.this.showStatusLabel(3);
                        } else if (LearningNumbersScreen.this.maxNumber == 20) {
                            LearningNumbersScreen.this.showStatusLabel(3);
                        } else {
                            LearningNumbersScreen.this.showStatusLabel(3);
                        }
                        if (LearningNumbersScreen.this.numberScroll != null) {
                            LearningNumbersScreen.this.numberScroll.setScrollPercentY(105.0f);
                        }
                    }
                })));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        this.buttonRow.setPosition((this.stage.getWidth() / 2.0f) - ((this.playButton.getWidth() + this.resetButton.getWidth()) / 2.0f), 50.0f);
        this.randomHint = new TextButton(this.languageIndex == 0 ? "Rawak ON" : "Random ON", this.skin.hintStyle());
        // Hints are placed where their buttons end up when the menu is open: shuffle three widths
        // plus 30 to the left, speed two widths plus 20 to the left. showStatusLabel repositions
        // them when shown.
        this.randomHint.setPosition(((this.shuffleButton.getX() - 30.0f) - (this.shuffleButton.getWidth() * 3.0f)) + (this.shuffleButton.getWidth() / 2.0f) - (this.randomHint.getWidth() / 2.0f), this.shuffleButton.getY() + this.shuffleButton.getHeight());
        this.randomHint.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        this.randomHint.addAction(Actions.hide());
        TextButton textButton3 = new TextButton("Speed 1x", this.skin.hintStyle());
        this.speedHint = textButton3;
        textButton3.setPosition(((this.speedButton.getX() - 20.0f) - (this.speedButton.getWidth() * 2.0f)) + (this.speedButton.getWidth() / 2.0f) - (this.speedHint.getWidth() / 2.0f), this.speedButton.getY() + this.speedButton.getHeight());
        this.speedHint.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        this.speedHint.addAction(Actions.hide());
        TextButton textButton4 = new TextButton("Cap ON", this.skin.hintStyle());
        this.capHint = textButton4;
        textButton4.setPosition((((this.capsButton.getX() - 10.0f) - (this.capsButton.getWidth() * 1.0f)) + (this.capsButton.getWidth() / 2.0f)) - (this.capHint.getWidth() / 2.0f), this.capsButton.getY() + this.capsButton.getHeight());
        this.capHint.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        this.capHint.addAction(Actions.hide());
        TextButton textButton5 = new TextButton("Letter Name", this.skin.hintStyle());
        this.numberHint = textButton5;
        textButton5.setPosition((this.numberRangeButton.getX() + (this.numberRangeButton.getWidth() / 2.0f)) - (this.numberHint.getWidth() / 2.0f), this.numberRangeButton.getY() + this.numberRangeButton.getHeight());
        this.numberHint.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        this.numberHint.addAction(Actions.hide());
        TextButton textButton6 = new TextButton(" Paused ", this.skin.pausedStyle());
        this.pausedLabel = textButton6;
        textButton6.setPosition((this.buttonRow.getX() + this.resetButton.getWidth()) - (this.pausedLabel.getWidth() / 2.0f), this.buttonRow.getY() + this.pausedLabel.getHeight());
        this.pausedLabel.setColor(new Color(ColorUtil.fromHex("f56f6f", 0.8f)));
        this.pausedLabel.addAction(Actions.alpha(0.0f, 0.0f));
        // Sprite starts at the right edge at scale 4 and drifts left in update().
        this.animatedSprite = new AnimatedImage(this.skin.spriteAnimation(), 1.0f);
        this.animatedSprite.setScale(4.0f);
        this.animatedSprite.setPosition(this.screenWidth, 96.0f);
        // Layers stack upward from y = 0: ground image, animated ground above it, then the middle
        // layer. The tall background starts at the same height as the middle layer and fills the
        // rest of the stage.
        Image image12 = new Image(this.skin.ground());
        this.groundImage = image12;
        image12.setSize(this.stage.getWidth(), this.groundImage.getHeight());
        this.groundImage.setPosition(0.0f, 0.0f);
        ScrollingGround scrollingGround = new ScrollingGround(this.skin.groundAnimation(), 1.0f);
        this.scrollingGround = scrollingGround;
        scrollingGround.setSize(this.screenWidth, scrollingGround.getHeight());
        this.scrollingGround.setPosition(0.0f, this.groundImage.getY() + this.groundImage.getHeight());
        Image image13 = new Image(this.skin.midLayer());
        this.midBackground = image13;
        image13.setSize(this.stage.getWidth(), this.midBackground.getHeight());
        this.midBackground.setPosition(0.0f, this.scrollingGround.getY() + this.scrollingGround.getHeight());
        Image image14 = new Image(this.skin.background());
        this.bottomBackground = image14;
        image14.setSize(this.stage.getWidth(), this.stage.getHeight() - this.groundImage.getHeight() - this.scrollingGround.getHeight());
        this.bottomBackground.setPosition(0.0f, this.scrollingGround.getY() + this.scrollingGround.getHeight());
        // Second rebuildGrid, now that numberRangeButton exists; it resets the cards and enables
        // the range button.
        rebuildGrid();
        this.inputProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }
        };
        this.inputMultiplexer = new InputMultiplexer();
        ImageButton imageButton6 = new ImageButton(this.skin.backStyle());
        this.backButton = imageButton6;
        imageButton6.setOrigin(Align.center);
        this.backButton.setTransform(true);
        // Reacts only to the first pointer while clickable is set; after a 0.7 s bounce it calls
        // saveAndExit. clickable stays cleared, so repeated taps cannot start the exit twice.
        this.backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0 && LearningNumbersScreen.this.clickable) {
                    LearningNumbersScreen.this.clickable = false;
                    LearningNumbersScreen.this.clickSound.play();
                    LearningNumbersScreen.this.backButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Easing.bounce), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            LearningNumbersScreen.this.saveAndExit();
                        }
                    })));
                    return super.touchDown(event, x, y, pointer, button);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        this.backButton.setPosition(20.0f, 20.0f);
        // The range button sits 20 units right of the back button at the same height.
        this.numberRangeButton.setPosition(this.backButton.getX() + this.backButton.getWidth() + 20.0f, this.backButton.getY());
        ImageButton imageButton7 = new ImageButton(this.skin.tipStyle());
        this.tipButton = imageButton7;
        // The tip button starts centred on the back button at scale 0; showHintIfNeeded raises and
        // grows it.
        imageButton7.setPosition((this.backButton.getX() + (this.backButton.getWidth() / 2.0f)) - (this.tipButton.getWidth() / 2.0f), (this.backButton.getY() + (this.backButton.getHeight() / 2.0f)) - (this.tipButton.getHeight() / 2.0f));
        this.tipButton.setScale(0.0f);
        this.tipButton.setTransform(true);
        this.tipButton.setOrigin(Align.center);
        if (this.gameContext.settings.getLevel().equalsIgnoreCase("0")) {
            this.tipButton.setChecked(true);
        } else {
            this.tipButton.setChecked(false);
        }
        this.tipButton.setDisabled(true);
        this.mascot.setPosition(30.0f, (this.backButton.getY() + this.backButton.getHeight()) - 40.0f);
        this.infoTitle = new TextButton("", this.skin.panelHeaderStyle());
        this.infoTitle.getLabelCell().padBottom(10.0f);
        this.infoTitle.getLabel().setColor(this.accentColor);
        // The header is 145 units tall without the purchase and 80 with it. Label top padding
        // equal to the height pushes its text down by that amount.
        this.infoTitle.setSize(185.0f, !this.platformService.getProductCatalog().isPurchased(this.gameContext.getProductId()) ? 145.0f : 80.0f);
        if (this.platformService.getProductCatalog().isPurchased(this.gameContext.getProductId())) {
            this.infoTitle.setHeight(80.0f);
        }
        this.infoTitle.getLabelCell().padTop(this.infoTitle.getHeight());
        this.infoTitle.setPosition((this.stage.getWidth() - this.infoTitle.getWidth()) - 20.0f - this.gameContext.getRightInset(), this.screenHeight - this.infoTitle.getHeight());
        Table table2 = new Table();
        this.sidePanel = table2;
        table2.setBackground(new NinePatchDrawable(this.skin.panelPatch()));
        this.sidePanel.setWidth(this.infoTitle.getWidth());
        // Panel height fills from below the header down to the top of the menu button.
        this.sidePanel.setHeight(this.screenHeight - this.infoTitle.getHeight() - this.menuButton.getY() - this.menuButton.getHeight());
        this.sidePanel.top();
        this.sidePanel.padTop(0.0f);
        this.sidePanel.setPosition(this.infoTitle.getX(), this.infoTitle.getY());
        this.infoButton = new ImageButton(this.skin.panelClosedStyle());
        this.infoButton.setPosition((this.infoTitle.getX() + this.infoTitle.getWidth()) - this.infoButton.getWidth() - 10.0f, this.infoTitle.getY() + 10.0f);
        this.infoButton.setScale(1.0f);
        this.infoButton.setOrigin(Align.center);
        this.infoButton.setTransform(true);
        this.infoButton.getImage().setColor(this.accentColor);
        this.infoButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!LearningNumbersScreen.this.clickable || LearningNumbersScreen.this.infoButton.isDisabled() || LearningNumbersScreen.this.disposed) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                LearningNumbersScreen.this.clickable = false;
                LearningNumbersScreen.this.clickSound.play();
                LearningNumbersScreen.this.toggleInfoPanel();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Three clouds at 40% alpha along the top of the middle layer, at the left edge, centre
        // and right edge; A and C share a texture.
        this.cloudA = new Image(this.skin.clouds()[0]);
        this.cloudB = new Image(this.skin.clouds()[1]);
        this.cloudC = new Image(this.skin.clouds()[0]);
        this.cloudA.setPosition(0.0f, (this.midBackground.getY() + this.midBackground.getHeight()) - (this.cloudA.getHeight() / 2.0f));
        Actor actor = this.cloudB;
        actor.setPosition((this.screenWidth / 2.0f) - (actor.getWidth() / 2.0f), (this.midBackground.getY() + this.midBackground.getHeight()) - (this.cloudA.getHeight() / 2.0f));
        Actor actor2 = this.cloudC;
        actor2.setPosition(this.screenWidth - actor2.getWidth(), (this.midBackground.getY() + this.midBackground.getHeight()) - (this.cloudA.getHeight() / 2.0f));
        this.cloudA.setColor(new Color(1.0f, 1.0f, 1.0f, 0.4f));
        this.cloudB.setColor(new Color(1.0f, 1.0f, 1.0f, 0.4f));
        this.cloudC.setColor(new Color(1.0f, 1.0f, 1.0f, 0.4f));
        this.overlayGroup = new Group();
        Group group2 = new Group();
        this.adGroup = group2;
        group2.setPosition(0.0f, 0.0f);
        this.clockLabel = this.gameContext.getDebugLabel();
        // Actors draw in the order they are added. Backgrounds come first, then the mascot and
        // buttons; backgroundLayer with the cards comes after buttonRow; hints, dialogs, the
        // reward group and the store come last so they cover everything.
        this.stage.addActor(this.bottomBackground);
        this.stage.addActor(this.midBackground);
        this.stage.addActor(this.groundImage);
        this.stage.addActor(this.scrollingGround);
        this.stage.addActor(this.cloudA);
        this.stage.addActor(this.cloudB);
        this.stage.addActor(this.cloudC);
        this.stage.addActor(this.animatedSprite);
        this.backgroundLayer.addActor(this.alfabetGroup);
        this.backgroundLayer.addActor(this.delayActor);
        this.backgroundLayer.addActor(this.narrationActor);
        this.stage.addActor(this.mascot);
        this.stage.addActor(this.tipButton);
        this.stage.addActor(this.overlayGroup);
        this.stage.addActor(this.backButton);
        this.stage.addActor(this.speedButton);
        this.stage.addActor(this.shuffleButton);
        this.stage.addActor(this.menuButton);
        this.stage.addActor(this.sidePanel);
        this.stage.addActor(this.infoTitle);
        this.stage.addActor(this.infoButton);
        this.stage.addActor(this.buttonRow);
        this.stage.addActor(this.backgroundLayer);
        this.stage.addActor(this.randomHint);
        this.stage.addActor(this.speedHint);
        this.stage.addActor(this.capHint);
        this.stage.addActor(this.numberHint);
        this.stage.addActor(this.pausedLabel);
        this.stage.addActor(this.gameContext.getLinkDialog());
        this.stage.addActor(this.gameContext.getInfoDialog());
        this.stage.addActor(this.adGroup);
        this.adGroup.addActor(this.gameContext.getRewardPanel());
        StoreScreen storeScreen = this.gameContext.getStoreScreen();
        this.storeScreen = storeScreen;
        this.stage.addActor(storeScreen);
        this.platformService.getProductCatalog().isPurchased(this.gameContext.getProductId());
        if (this.showDebug) {
            this.stage.addActor(this.clockLabel);
        }
        // Vertical flick scrolling with a fixed-size knob on the right that never fades;
        // setCancelTouchFocus(false) keeps the button under a drag from losing its touch when the
        // pane scrolls.
        ScrollPane scrollPane = new ScrollPane(this.numberTable, this.skin.scrollStyle());
        this.numberScroll = scrollPane;
        scrollPane.setFlickScroll(true);
        this.numberScroll.setCancelTouchFocus(false);
        this.numberScroll.setSmoothScrolling(true);
        this.numberScroll.setFadeScrollBars(false);
        this.numberScroll.setScrollBarPositions(false, true);
        this.numberScroll.setVariableSizeKnobs(false);
        this.numberScroll.getStyle().vScrollKnob = this.gameContext.getSkin().getDrawable("knobPinkRounded4");
        this.numberScroll.getStyle().vScroll = this.gameContext.getSkin().getDrawable("blank");
        this.sidePanel.add(this.numberScroll).width(this.sidePanel.getWidth() - 0.0f).height(this.sidePanel.getHeight() - 30.0f).padTop(10.0f).padBottom(0.0f).padLeft(0.0f);
        // The stage gets input first and the key adapter second; catching the back key keeps it
        // from closing the app.
        Gdx.input.setInputProcessor(null);
        this.inputMultiplexer.clear();
        this.inputMultiplexer.addProcessor(this.stage);
        this.inputMultiplexer.addProcessor(this.inputProcessor);
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        Gdx.input.setCatchBackKey(true);
        // Fades the whole stage in over 0.4 s and logs a screen event 10 s later.
        this.stage.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.4f), Actions.delay(10.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                LearningNumbersScreen.this.screenNavigator.logEvent("LearningNumbers");
            }
        })));
        this.alfabetGroup.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.8f)));
        updateButtonStates();
        selectButton(0);
        this.mascot.setState(MascotActor.STATE_IDLE, 1);
        this.timeHeader = this.gameContext.getDebugPrefix();
        if (this.rightScore + this.leftScore < this.maxScore * 2) {
            this.animatedSprite.addAction(Actions.sequence(Actions.delay(3.0f), Actions.run(new Runnable() {
                @Override
                public void run() {
                }
            })));
        }
        // After 0.5 s the side panel slides down by its height minus 20 from its starting place at
        // the header.
        this.sidePanel.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0.0f, -(this.sidePanel.getHeight() - 20.0f), 0.8f, Easing.slide)));
        showHintIfNeeded();
        // Front card words must be ready before the first tap, since narrateSequence reads
        // currentWords directly.
        this.currentWords = toWordParts(Integer.parseInt(this.alfabetButtonGroup.get(1).getText().toString()));
    }

    @Override
    public void dispose() {
        // Set before anything is released so listeners and queued actions that check it stop
        // touching freed resources.
        this.disposed = true;
        this.gameContext.assets.unloadScreenAssets();
        this.gameContext.assets.unloadSoundEffects();
        this.skin.dispose();
        this.gameContext.assets.unloadNumberSounds();
        this.animationFrames.dispose();
        this.gameContext.assets.unloadCommonAssets();
        this.stage.dispose();
    }

    /**
     * Each event is checked on its own, so one code triggers only the branch that matches it.
     */
    @Override
    public void onEvent(int event) {
        if (event == GameContext.EVENT_CHECK_ADS && !this.gameContext.getProductCatalog().isPurchased(this.gameContext.getProductId())) {
            this.gameContext.getAds().show();
        }
        if (event == GameContext.EVENT_BACK) {
            saveAndExit();
        }
        if (event == GameContext.EVENT_REWARD) {
            this.gameContext.getRewardPanel().handleEvent(GameContext.AD_STATUS_DONE);
        }
        if (event == GameContext.EVENT_OPEN_STORE) {
            this.storeScreen.open(0);
        }
        // The platform pause event pauses playback only while playing.
        if (event == GameContext.EVENT_PAUSE && this.mode == this.playingMode) {
            pausePlayback();
        }
        if (event == GameContext.EVENT_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            this.gameContext.getRewardPanel().handleEvent(GameContext.AD_STATUS_DONE);
        }
        if (event == GameContext.EVENT_ENABLE_INPUT) {
            this.clickable = true;
        }
        if (event == GameContext.EVENT_BLOCK_LEVEL_RETURN) {
            this.levelReturnAllowed = false;
        }
        if (event == GameContext.EVENT_ALLOW_LEVEL_RETURN) {
            // Level return is allowed again only 10 s after the event, carried on overlayGroup.
            if (this.overlayGroup != null) {
                this.overlayGroup.addAction(Actions.sequence(Actions.delay(10.0f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        LearningNumbersScreen.this.levelReturnAllowed = true;
                    }
                })));
            }
        }
        if (event == GameContext.EVENT_PURCHASE_UPDATED) {
            updateAdsState();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void render() {
        this.stage.act(Gdx.graphics.getDeltaTime());
        this.stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        this.stage.getViewport().update(width, height, true);
    }

    /**
     * Blocks until any queued assets have finished loading again.
     */
    @Override
    public void resume() {
        this.gameContext.assets.manager.finishLoading();
        this.gameContext.assets.manager.finishLoading();
    }

    @Override
    public void update() {
        // timeSinceNanos gives nanoseconds since the start; once past playTimeLimit, the context
        // is told the limit in whole seconds, and the latch keeps this from repeating.
        if (!this.timeLimitReached && TimeUtils.timeSinceNanos(this.lastTimeMillis) > this.playTimeLimit) {
            this.timeLimitReached = true;
            this.lastTimeMillis = TimeUtils.nanoTime();
            this.gameContext.onPlayTimeLimit(this.playTimeLimit / 1000000000L);
        }
        if (this.showDebug) {
            this.clockLabel.setText(this.timeHeader + this.gameContext.getDebugText());
        }
        // Clouds move 0.2 units per update call, so their speed depends on frame rate. Once fully
        // off the left edge, A and C reappear their own width past the right edge and B reappears
        // at the right edge.
        Actor actor = this.cloudA;
        actor.setPosition(actor.getX() - this.backgroundSpeed, this.cloudA.getY());
        if (this.cloudA.getX() <= (-this.cloudA.getWidth())) {
            this.cloudA.setPosition(this.screenWidth + this.cloudA.getWidth(), this.cloudA.getY());
        }
        Actor actor2 = this.cloudB;
        actor2.setPosition(actor2.getX() - this.backgroundSpeed, this.cloudB.getY());
        if (this.cloudB.getX() <= (-this.cloudB.getWidth())) {
            this.cloudB.setPosition(this.screenWidth, this.cloudB.getY());
        }
        Actor actor3 = this.cloudC;
        actor3.setPosition(actor3.getX() - this.backgroundSpeed, this.cloudC.getY());
        if (this.cloudC.getX() <= (-this.cloudC.getWidth())) {
            this.cloudC.setPosition(this.screenWidth + this.cloudC.getWidth(), this.cloudC.getY());
        }
        this.mascot.update();
        this.animatedSprite.update();
        AnimatedImage animatedImage = this.animatedSprite;
        // The sprite moves 0.05 units per update call and wraps to 100 units past the right edge
        // once fully off the left.
        animatedImage.setPosition(animatedImage.getX() - 0.05f, this.animatedSprite.getY());
        if (this.animatedSprite.getX() <= (-this.animatedSprite.getWidth())) {
            this.animatedSprite.setPosition(this.screenWidth + 100.0f, this.animatedSprite.getY());
        }
        this.scrollingGround.update();
    }

    /**
     * Tap handler for the front card, moved between cards as they swap. A tap starts a one-off
     * narration of the card's number.
     */
    class NextStepClickListener extends ClickListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only the primary button starts a tap; returning false means touchUp never fires for
            // other buttons.
            if (button > 0) {
                return false;
            }
            if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.playingMode) {
                return super.touchDown(event, x, y, pointer, button);
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Ignored while playing or paused, while narration is running, or after dispose.
            if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.playingMode || LearningNumbersScreen.this.mode == LearningNumbersScreen.this.pausedMode || LearningNumbersScreen.this.narrationActive || LearningNumbersScreen.this.disposed) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            // narrationActive and playingMode block further taps until narrateSequence finishes
            // and returns to idle.
            LearningNumbersScreen.this.narrationActive = true;
            LearningNumbersScreen.this.mode = LearningNumbersScreen.this.playingMode;
            LearningNumbersScreen.this.mascot.setState(MascotActor.STATE_TALK, LearningNumbersScreen.this.speedMode == 0 ? 0 : 1);
            LearningNumbersScreen.this.alfabetGroup.getChildren().get(1).addAction(Actions.sequence(Actions.scaleTo(0.98f, 0.98f), Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.press)));
            LearningNumbersScreen.this.stepProgress += 0.2f;
            if (LearningNumbersScreen.this.stepProgress >= 1.0f) {
                LearningNumbersScreen.this.stepProgress = 0.0f;
            }
            LearningNumbersScreen.this.narrateSequence();
            super.touchUp(event, x, y, pointer, button);
        }
    }

    /**
     * Tap handler for one grid button; index is the button's position in numberButtons and
     * numberLabels.
     */
    class NumberButtonClickListener extends ClickListener {
        int index;

        public NumberButtonClickListener(int nb) {
            this.index = nb;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Both branches pass the touch to the base listener; the gating happens in touchUp.
            if (LearningNumbersScreen.this.mode != LearningNumbersScreen.this.playingMode && LearningNumbersScreen.this.mode != LearningNumbersScreen.this.pausedMode && !LearningNumbersScreen.this.buttonLocked && !LearningNumbersScreen.this.narrationActive) {
                return super.touchDown(event, x, y, pointer, button);
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Ignored while playing or paused, while narration is running, or after dispose; a tap
            // on the already selected button is also ignored.
            if (LearningNumbersScreen.this.mode == LearningNumbersScreen.this.playingMode || LearningNumbersScreen.this.mode == LearningNumbersScreen.this.pausedMode || LearningNumbersScreen.this.narrationActive || LearningNumbersScreen.this.disposed) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            if (this.index == LearningNumbersScreen.this.selectedIndex) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            // The lock blocks other grid taps and the range button until 0.8 s after the press
            // bounce ends.
            LearningNumbersScreen.this.buttonLocked = true;
            LearningNumbersScreen.this.clickSound.play();
            LearningNumbersScreen.this.selectedIndex = this.index;
            LearningNumbersScreen.this.selectButton(this.index);
            LearningNumbersScreen.this.numberButtons[this.index].addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f), Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.slide), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // After the 0.5 s bounce, the front card takes this label and currentWords is
                    // rebuilt for it. If the card already shows the label, nothing changes.
                    if (LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString().equalsIgnoreCase(LearningNumbersScreen.this.numberLabels[NumberButtonClickListener.this.index])) {
                        return;
                    }
                    if (LearningNumbersScreen.this.uppercase) {
                        LearningNumbersScreen.this.alfabetButtonGroup.get(1).setText(LearningNumbersScreen.this.numberLabels[NumberButtonClickListener.this.index].toUpperCase());
                    } else {
                        LearningNumbersScreen.this.alfabetButtonGroup.get(1).setText(LearningNumbersScreen.this.numberLabels[NumberButtonClickListener.this.index].toLowerCase());
                    }
                    LearningNumbersScreen.this.currentWords = LearningNumbersScreen.this.toWordParts(Integer.parseInt(LearningNumbersScreen.this.alfabetButtonGroup.get(1).getText().toString()));
                    LearningNumbersScreen.this.adjustFontScale(LearningNumbersScreen.this.selectedIndex);
                }
            }), Actions.delay(0.8f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    LearningNumbersScreen.this.buttonLocked = false;
                }
            })));
            super.touchUp(event, x, y, pointer, button);
        }
    }
}
