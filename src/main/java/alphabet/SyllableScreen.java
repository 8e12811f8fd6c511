/*
 * Runs a syllable-learning screen. The learner picks a consonant or a three-letter cluster from a
 * sliding side panel, and a grid of buttons shows that entry next to each of the five vowels,
 * together with the joined syllable, each button carrying a letter-name sound and a phonics sound.
 * show() builds every actor and then, once the panel has slid into place, calls loadSyllable().
 * loadSyllable() loads the sounds, fills the grid slots, builds one Bezier curve per button and
 * lets update() fly the buttons out of the mascot. Picking another entry flies them back in along
 * reversed curves and runs loadSyllable() again. The play button chains playSyllableStep() through
 * every button, then playNextStep() or playNextLetter() through the joined-syllable column, while
 * mode, inputLocked, busy and canTap gate the listeners. Taps and finished rounds fill two
 * progress bars toward goalCount, and exitToMenu() saves the toggles before leaving.
 */
package alphabet;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import ads.AdOverlay;

import actors.AnimatedImage;
import actors.BackgroundLayer;
import actors.MascotActor;
import actors.ParticleActor;
import actors.ScrollingGround;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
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

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import levels.LevelScreen;
import loading.LoadingDialog;
import feedback.FeedbackWidget;
import screens.BaseScreen;
import ui.AnimationFrames;
import ui.Skin2;
import util.AssetKeys;
import util.ColorUtil;

public class SyllableScreen extends BaseScreen {

    // ── Stage Actors ─────────────────────────────────────────────────────────
    private AnimationFrames character;
    /**
     * Mascot that the syllable buttons fly out of and back into. Its box fixes anchorPoint, and it
     * speaks every step through say().
     */
    private MascotActor teacher;
    /**
     * Stage height and width, cached in show(); layoutGrid and the scenery wrapping in update()
     * read them.
     */
    private float screenHeight;
    /**
     * initLayout sets this to 61 ((200 − 10 − 6) / 3 in integer division), and
     * rebuildConsonantGrid later sets it to 60 and sizes each picker button with it.
     */
    private int buttonSize;
    private float screenWidth;
    private int gridWidth;
    private AnimatedImage cloud;
    private int gridY;
    private ScrollingGround ground;
    private TextButton speedTooltip;
    private TextButton capTooltip;
    /**
     * Flight progress of each grid button along its curve, counted up in seconds by update() until
     * it reaches 1. After a flight each entry keeps its overshoot past 1 as the starting value of
     * the next flight.
     */
    private float[] wordProgress;
    private Image pointer;
    private ImageButton phonicsButton;
    private TextButton letterNameTooltip;
    private TextButton pausedBadge;
    private ImmediateModeRenderer20 renderer;
    private ImageButton speedToggle;
    /**
     * Per-button countdown in seconds before that button's flight starts. initDelays fills it with
     * 0.04 × index, so the buttons leave one after another and button 19 leaves last, after 0.76
     * s.
     */
    private float[] delays;
    private ImageButton rotateButton;
    private ImageButton progressButton1;
    private ImageButton progressButton2;
    private ParticleEffect starEffect;
    private int progress1;
    private ParticleActor starActor;
    private int progress2;
    private ParticleEffect donutEffect;
    private ParticleActor donutActor;
    private Label progressLabel1;
    private TextButton infoButton;
    private Label progressLabel2;
    private ImageButton backButton;
    private Image progressBarBg1;
    private ImageButton restartButton;
    private Image progressFill1;
    private ImageButton playButton;
    private Image progressBarBg2;
    private Stage stage;
    private HorizontalGroup buttonRow;
    private Image progressFill2;
    private ImageButton exitButton;
    private Image rewardImage1;
    private ImageButton styleToggle;
    private InputAdapter inputAdapter;
    private Image rewardImage2;
    private InputMultiplexer inputMultiplexer;
    private Image rewardImage3;
    private ImageButton hintButton;
    private ImageButton tipButton;
    private Image progressIcon1;
    private BackgroundLayer layer2;
    /**
     * Picker buttons, one per consonants entry and in the same order, so a button index is also a
     * consonants index; rebuildConsonantGrid recreates them.
     */
    private TextButton[] topButtons;
    private Image progressIcon2;
    private AdOverlay adManager;
    /**
     * Twenty grid buttons, created once in show(). Only the first wordCount (15 or 20) are used
     * for the current entry, and each button's name holds its index as text so moveCursorTo can
     * parse it back.
     */
    private TextButton[] syllableButtons;
    private Image progressPointer;
    private FeedbackWidget lockPopup;
    private Image bottomBar;
    /**
     * Empty group that carries the timed action which sets showAd back to true after an ad closes.
     */
    private Group overlay;
    private ImageButton capsButton;
    private Group helpLayer;
    private Image marker;
    /**
     * Sliding panel under the header that holds the picker scroll pane; toggleCover moves it up or
     * down by its height minus 30.
     */
    private Table syllablePanel;
    private Table buttonGrid;
    private ScrollPane scrollPane;
    private Image groundStrip;
    private Skin2 skin;
    private Label timeLabel;
    private String labelPrefix;
    private Image background;
    private Image scrollA;
    private Image scrollB;
    private Image scrollC;

    // ── Audio & Sound ─────────────────────────────────────────────────────────
    private Sound sfxTap;
    private Sound sfxWin;
    private Sound sfxStar;
    private Sound sfxClick;
    private Sound pendingSound;
    /**
     * Letter-name or syllable sound for each grid slot, filled by the label builders from the abc
     * and sukukata folders. Slots beyond the current layout may still be null, which the restart
     * handler checks for.
     */
    private Sound[] letterSounds;
    /**
     * Phonics counterpart of letterSounds, indexed the same way; for the joined slots both arrays
     * hold the same sukukata file.
     */
    private Sound[] phonicsSounds;
    private Sound sfxOne;
    private Sound sfxTwo;
    private Sound sfxThree;

    // ── Toggle State ──────────────────────────────────────────────────────────
    private boolean uppercase;
    /**
     * When true, grid taps and play steps use phonicsSounds instead of letterSounds;
     * toggleLetterMode flips it after the phonics button's bounce.
     */
    private boolean phonics;

    /**
     * Picker entries in display order. Indexes 0–20 are single letters, 21 and 22 are ng and ny,
     * and 23–33 are three-letter clusters. An entry's length selects the 15-button or the
     * 20-button layout.
     */
    public final String[] consonants = {"b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z", "ng", "ny", "bla", "bra", "dra", "fla", "fra", "gla", "gra", "kra", "pla", "pra", "tra",};
    /**
     * Holds the same eleven three-letter entries that close the consonants list.
     */
    public final String[] clusters = {"bla", "bra", "dra", "fla", "fra", "gla", "gra", "kra", "pla", "pra", "tra",};
    // ── Syllable Flow ─────────────────────────────────────────────────────────
    private String[] vowels = {"a", "i", "u", "e", "o"};
    /**
     * Position inside the current row while setSyllableLabels walks the buttons; it wraps to 0
     * when it reaches stride, and group then moves on to the next vowel.
     */
    private int syllableIndex = 0;
    private String currentText = "";
    /**
     * Entry text last used for a joined syllable by setSyllableLabels; it forms the start of the
     * sukukata sound path.
     */
    private String lastSyllable = "";
    // ── Cursor / Movement ────────────────────────────────────────────────────
    private Vector2 targetPoint = new Vector2();
    /**
     * moveCursorTo sets this to the target button's index once its delay runs. SyllableListener
     * first stores a row number here, and loadSyllable moves the highlight back to button 0
     * whenever it is not 0.
     */
    private int pendingIndex = 0;
    private boolean moving = false;
    /**
     * Picker entry whose syllables are shown. Its length (1, 2 or 3) chooses the layout, the
     * colour rows and the sound folders throughout the class; show() sets it to consonants[0]
     * before anything reads it.
     */
    private String currentSyllable = null;
    /**
     * Whether the settings menu has spread the caps and speed buttons out; toggleMenu flips it at
     * the start of each animation.
     */
    private boolean menuOpen = false;

    // ── Timing / Speed ────────────────────────────────────────────────────────
    private float normalSpeed = 1.0f;
    private float fastSpeed = 0.3f;
    /**
     * Seconds waited between the phases of each play step. It holds either normalSpeed or
     * fastSpeed and is compared with normalSpeed using ==, so it must always be assigned one of
     * those two fields, never a computed value.
     */
    private float stepDelay = 1.0f;

    // ── Mode ──────────────────────────────────────────────────────────────────
    private int modeHome = 0;
    private int modePaused = 1;
    private int modePlaying = 2;
    /**
     * Round state: modeHome, modePaused or modePlaying. updateModeButtons turns it into enabled
     * toggles and a play-button style, and the listeners read it to block actions during a round.
     */
    private int mode = modeHome;

    // ── Grid Layout ───────────────────────────────────────────────────────────
    private float[] xs = new float[20];
    /**
     * Grid slot positions in stage units, one per button index. layoutGrid fills them for the
     * current layout, and layoutPaths reads them as the grid end of each curve.
     */
    private float[] ys = new float[20];
    /**
     * Horizontal shift that layoutGrid adds to every slot so the grid sits centred; it is
     * recomputed on every call.
     */
    private float centerOffset = 190;
    /**
     * Height of the first grid row, set by layoutGrid from the stage height.
     */
    private float topY = 370;
    /**
     * Column gap factor that layoutGrid sets for each layout: 20 for single letters, 24 for ng and
     * ny, 14 for clusters.
     */
    private float spacingX = 20;
    /**
     * Extra drop that layoutGrid accumulates row by row: 3 units per row in the three-column
     * layouts, 4 in the cluster layout.
     */
    private float rowOffset = 0.0f;
    /**
     * Width of a single-letter button: 54 on phones, 74 on tablets (set in show). wideCellWidth
     * and rowHeight change in the same way.
     */
    private float cellWidth = 54;
    private float wideCellWidth = 74;
    private float rowHeight = 54;
    private float[] startXs = new float[15];
    private float[] startYs = new float[15];
    private float rightEdge = 800;
    private float topLimit = 370;
    private float maxSpacing = 100.0f;
    /**
     * Alpha a grid button settles at after it has been spoken in a play round.
     */
    private float dimAlpha = 0.3f;
    // per-row palettes
    private Color[] brightColors = {
            new Color(0.9411765f, 0.6392157f, 0.6392157f, 1f),
            new Color(0.8509804f, 0.6392157f, 0.9411765f, 1f),
            new Color(0.6392157f, 0.92941177f, 0.9411765f, 1f),
            new Color(0.654902f, 0.9411765f, 0.6392157f, 1f),
            new Color(0.9411765f, 0.9098039f, 0.6392157f, 1f)};
    /**
     * Stronger tint of the same five row colours; playSyllableStep uses it while a button is being
     * spoken.
     */
    private Color[] darkColors = {
            new Color(0.9372549f, 0.47058824f, 0.47058824f, 1f),
            new Color(0.8117647f, 0.48235294f, 0.9490196f, 1f),
            new Color(0.40392157f, 0.8392157f, 0.85490197f, 1f),
            new Color(0.47843137f, 0.94509804f, 0.4509804f, 1f),
            new Color(0.9372549f, 0.88235295f, 0.42352942f, 1f)
    };
    /**
     * Blocks picker and grid taps and most toolbar buttons while buttons are flying, an entry is
     * switching or a tapped syllable is playing. update() clears it when an outward flight ends.
     */
    private boolean inputLocked = false;
    /**
     * Stage units the hill images move left on each update() call; the step does not scale with
     * frame time.
     */
    float scrollSpeed = 0.2f;
    /**
     * Start time in nanoseconds for the play-time limit. show() sets it, and update() resets it
     * when the limit fires.
     */
    private long lastTime = 0L;
    /**
     * Play-time limit in nanoseconds. show() replaces the 14-second default with a value derived
     * from the launch count.
     */
    private long playTimeLimit = 14000000000L;
    /**
     * Set once the limit has been reported, and never cleared, so update() calls
     * onPlayTimeExceeded at most once per screen.
     */
    private boolean timeUp = false;
    /**
     * Number of grid buttons in use, set by loadSyllable: 15 for one- and two-letter entries (5
     * rows × 3) and 20 for clusters (5 rows × 4).
     */
    private int wordCount = 15;
    /**
     * Points needed to fill one progress bar; show() replaces it with app.getGoalCount().
     */
    private int goalCount = 50;
    /**
     * Grows by 0.2 with each grid tap. In float arithmetic the fifth addition lands exactly on 1,
     * so every fifth tap earns one progress point and the value restarts at 0.
     */
    private float soundProgress = 0.0f;
    /**
     * Guards the exit button and the panel toggle against repeated taps. The toggle clears it, and
     * the last step of toggleCover sets it again.
     */
    private boolean canTap = true;
    /**
     * Whether the play-time label is added to the stage and refreshed each frame; read from the
     * showTimer setting.
     */
    private boolean showLabel = false;

    // ── Curves ────────────────────────────────────────────────────────────────
    private Array<Bezier> curves = new Array<Bezier>();
    /**
     * Each pathN holds the two control points of button N's curve. show() adds the two vectors,
     * and layoutPaths overwrites those same vectors on every call.
     */
    private Array<Vector2> path0 = new Array<Vector2>();
    private Array<Vector2> path1 = new Array<Vector2>();
    private Array<Vector2> path2 = new Array<Vector2>();
    private Array<Vector2> path3 = new Array<Vector2>();
    private Array<Vector2> path4 = new Array<Vector2>();
    private Array<Vector2> path5 = new Array<Vector2>();
    private Array<Vector2> path6 = new Array<Vector2>();
    private Array<Vector2> path7 = new Array<Vector2>();
    private Array<Vector2> path8 = new Array<Vector2>();
    private Array<Vector2> path9 = new Array<Vector2>();
    private Array<Vector2> path10 = new Array<Vector2>();
    private Array<Vector2> path11 = new Array<Vector2>();
    private Array<Vector2> path12 = new Array<Vector2>();
    private Array<Vector2> path13 = new Array<Vector2>();
    private Array<Vector2> path14 = new Array<Vector2>();
    private Array<Vector2> path15 = new Array<Vector2>();
    private Array<Vector2> path16 = new Array<Vector2>();
    private Array<Vector2> path17 = new Array<Vector2>();
    private Array<Vector2> path18 = new Array<Vector2>();
    private Array<Vector2> path19 = new Array<Vector2>();
    /**
     * Point on the mascot, 61% across and 35.5% up its box. Every outward curve starts here and
     * every return curve ends here.
     */
    private Vector2 anchorPoint = new Vector2();
    /**
     * Scratch vector per button that receives the curve point update() moves the button to.
     */
    private Array<Vector2> stagePositions = new Array<Vector2>();
    /**
     * Scratch vector per button that receives the curve's derivative in update().
     */
    private Array<Vector2> endPositions = new Array<Vector2>();
    /**
     * Turns on the curve motion in update(). startSpelling or loadSyllable's delayed step sets it,
     * and update() clears it when the last button finishes.
     */
    private boolean animating = false;
    /**
     * Direction of the next flight: true flies the buttons from the mascot to their slots, false
     * flies them back into the mascot. update() flips it after each finished flight, and
     * layoutPaths builds the curves to match.
     */
    private boolean forward = true;

    /**
     * Index of the selected picker entry. selectConsonant reapplies it when a round ends or
     * restarts, and loadSyllable reads its label to pick out c and g.
     */
    private int lastConsonantIndex = 0;
    private int levelIndex = 0;
    /**
     * Whether the picker panel is slid open. toggleCover sets it only when its animation ends, and
     * exitToMenu hides the panel while it is open.
     */
    private boolean moreOpen = false;
    /**
     * Tint for the header icons while they are usable, built from a packed RGBA int.
     */
    private Color activeColor = new Color(new Color(538976511));
    /**
     * Dimmed tint that toggleCover gives both header icons while it animates.
     */
    private Color inactiveColor = new Color(new Color(-1740279553));
    /**
     * Set first thing in dispose(). Listeners and the hint hiders check it so nothing new starts
     * once teardown has begun.
     */
    private boolean busy = false;
    /**
     * Highest picker index usable without the premium purchase. At 21, entries 22 onward (ny and
     * all clusters) are locked; selectConsonant raises it to topButtons.length once premium is
     * owned.
     */
    public int maxConsonantIndex = 21;
    /**
     * For return mode 3, exitToMenu uses this to choose between the level screen (true) and the
     * lesson menu (false). onEvent sets it false when an ad opens and true again 10 s after one
     * closes.
     */
    private boolean showAd = true;
    /**
     * Vowel or column counter shared by the label builders and rebuildConsonantGrid; each of them
     * resets it before use.
     */
    int group = 0;
    /**
     * show() keeps this at 0. playSyllableStep adds the ng/ny pause only while it is 0, and
     * exitToMenu saves it.
     */
    private int variant = 0;
    /**
     * Button being spoken in the playSyllableStep chain. It advances after each button, and the
     * first phase ends when it reaches wordCount.
     */
    private int nextIndex = 0;
    /**
     * Buttons spoken so far in the current row. When it reaches the row length the row is dimmed
     * and it returns to 0, so it must be 0 whenever nextIndex is at the start of a row.
     */
    private int spokenCount = 0;
    /**
     * Scale a button grows to while it is spoken: 1.35 on phones and 1.15 on tablets, set on each
     * playSyllableStep.
     */
    private float targetScale = 1.35f;
    /**
     * Extra delay in seconds before the vowel that follows ng or ny in letter-name mode.
     */
    private float pauseOffset = 0.0f;
    /**
     * Joined-syllable slot that playNextStep highlights next in the 15-button layout. It steps 2,
     * 5, 8, 11, 14, and the phase ends once it passes 14.
     */
    private int nextStepA = 2;
    /**
     * Same role for playNextLetter in the 20-button layout: 3, 7, 11, 15, 19, and the phase ends
     * once it passes 19.
     */
    private int nextStepB = 3;
    /**
     * Row length the label builders use: 3 or 4.
     */
    private int stride = 3;
    /**
     * Row of the last tapped grid button, computed as index / 3.
     */
    private int selectedRow = 0;
    /**
     * Shared game context: assets, settings, records, store, screen manager and device helpers.
     */
    final GameContext app;
    /**
     * Purchase manager; its store answers whether premium is owned.
     */
    private PurchaseManager preferences;
    /**
     * Platform bridge for analytics events, ads, premium or free mode and screen-exit work.
     */
    private Navigator navigator;

    /**
     * Only stores the collaborators; every actor, sound and layout value is built in show().
     */
    public SyllableScreen(final GameContext app, Navigator navigator, PurchaseManager preferences) {
        this.app = app;
        this.preferences = preferences;
        this.navigator = navigator;
    }

    // Builds the curve of every syllable button between its grid slot and the point beside the mascot
    private void layoutPaths() {
        // Recomputed on every call from the mascot's current box, so the curves always meet the
        // mascot where it stands now.
        anchorPoint.set(teacher.getX() + teacher.getWidth() * 0.61f, teacher.getY() + teacher.getHeight() * 0.355f);

        // Return curves run from slot k, through a control point 50 right of the anchor and 100
        // above slot 0, to the anchor. Slot 0's height is used for every button, so all return
        // arcs rise to the same height.
        if (!forward) {
            for (int k = 0; k < wordCount; k++) {
                // Centred origin so the scale and rotation that update() applies during a flight
                // act around the button's middle.
                syllableButtons[k].setOrigin(Align.center);
                if (k == 0) {
                    // Slot 0 is written first, so the later buttons in this loop read its freshly
                    // set height.
                    path0.get(0).set(xs[0], ys[0]);
                    path0.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path0.get(0), path0.get(1), anchorPoint});
                }
                if (k == 1) {
                    path1.get(0).set(xs[1], ys[1]);
                    path1.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path1.get(0), path1.get(1), anchorPoint});
                }
                if (k == 2) {
                    path2.get(0).set(xs[2], ys[2]);
                    path2.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path2.get(0), path2.get(1), anchorPoint});
                }
                if (k == 3) {
                    path3.get(0).set(xs[3], ys[3]);
                    path3.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path3.get(0), path3.get(1), anchorPoint});
                }
                if (k == 4) {
                    path4.get(0).set(xs[4], ys[4]);
                    path4.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path4.get(0), path4.get(1), anchorPoint});
                }
                if (k == 5) {
                    path5.get(0).set(xs[5], ys[5]);
                    path5.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path5.get(0), path5.get(1), anchorPoint});
                }
                if (k == 6) {
                    path6.get(0).set(xs[6], ys[6]);
                    path6.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path6.get(0), path6.get(1), anchorPoint});
                }
                if (k == 7) {
                    path7.get(0).set(xs[7], ys[7]);
                    path7.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path7.get(0), path7.get(1), anchorPoint});
                }
                if (k == 8) {
                    path8.get(0).set(xs[8], ys[8]);
                    path8.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path8.get(0), path8.get(1), anchorPoint});
                }
                if (k == 9) {
                    path9.get(0).set(xs[9], ys[9]);
                    path9.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path9.get(0), path9.get(1), anchorPoint});
                }
                if (k == 10) {
                    path10.get(0).set(xs[10], ys[10]);
                    path10.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path10.get(0), path10.get(1), anchorPoint});
                }
                if (k == 11) {
                    path11.get(0).set(xs[11], ys[11]);
                    path11.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path11.get(0), path11.get(1), anchorPoint});
                }
                if (k == 12) {
                    path12.get(0).set(xs[12], ys[12]);
                    path12.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path12.get(0), path12.get(1), anchorPoint});
                }
                if (k == 13) {
                    path13.get(0).set(xs[13], ys[13]);
                    path13.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path13.get(0), path13.get(1), anchorPoint});
                }
                if (k == 14) {
                    path14.get(0).set(xs[14], ys[14]);
                    path14.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path14.get(0), path14.get(1), anchorPoint});
                }
                if (k == 15) {
                    path15.get(0).set(xs[15], ys[15]);
                    path15.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path15.get(0), path15.get(1), anchorPoint});
                }
                if (k == 16) {
                    path16.get(0).set(xs[16], ys[16]);
                    path16.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path16.get(0), path16.get(1), anchorPoint});
                }
                if (k == 17) {
                    path17.get(0).set(xs[17], ys[17]);
                    path17.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path17.get(0), path17.get(1), anchorPoint});
                }
                if (k == 18) {
                    path18.get(0).set(xs[18], ys[18]);
                    path18.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path18.get(0), path18.get(1), anchorPoint});
                }
                if (k == 19) {
                    path19.get(0).set(xs[19], ys[19]);
                    path19.get(1).set(anchorPoint.x + 50, path0.get(0).y + 100);
                    curves.get(k).set(new Vector2[]{path19.get(0), path19.get(1), anchorPoint});
                }
            }
        } else {
            // Outward curves run from the anchor, through a control point 30 left of the slot and
            // 40 below the anchor, to the slot. Example: a slot at (306, 440) with the anchor at
            // (100, 120) gives a control point of (276, 80).
            for (int k = 0; k < wordCount; k++) {
                syllableButtons[k].setOrigin(Align.center);
                if (k == 0) {
                    path0.get(1).set(xs[0], ys[0]);
                    path0.get(0).set(path0.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path0.get(0), path0.get(1)});
                }
                if (k == 1) {
                    path1.get(1).set(xs[1], ys[1]);
                    path1.get(0).set(path1.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path1.get(0), path1.get(1)});
                }
                if (k == 2) {
                    path2.get(1).set(xs[2], ys[2]);
                    path2.get(0).set(path2.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path2.get(0), path2.get(1)});
                }
                if (k == 3) {
                    path3.get(1).set(xs[3], ys[3]);
                    path3.get(0).set(path3.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path3.get(0), path3.get(1)});
                }
                if (k == 4) {
                    path4.get(1).set(xs[4], ys[4]);
                    path4.get(0).set(path4.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path4.get(0), path4.get(1)});
                }
                if (k == 5) {
                    path5.get(1).set(xs[5], ys[5]);
                    path5.get(0).set(path5.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path5.get(0), path5.get(1)});
                }
                if (k == 6) {
                    path6.get(1).set(xs[6], ys[6]);
                    path6.get(0).set(path6.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path6.get(0), path6.get(1)});
                }
                if (k == 7) {
                    path7.get(1).set(xs[7], ys[7]);
                    path7.get(0).set(path7.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path7.get(0), path7.get(1)});
                }
                if (k == 8) {
                    path8.get(1).set(xs[8], ys[8]);
                    path8.get(0).set(path8.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path8.get(0), path8.get(1)});
                }
                if (k == 9) {
                    path9.get(1).set(xs[9], ys[9]);
                    path9.get(0).set(path9.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path9.get(0), path9.get(1)});
                }
                if (k == 10) {
                    path10.get(1).set(xs[10], ys[10]);
                    path10.get(0).set(path10.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path10.get(0), path10.get(1)});
                }
                if (k == 11) {
                    path11.get(1).set(xs[11], ys[11]);
                    path11.get(0).set(path11.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path11.get(0), path11.get(1)});
                }
                if (k == 12) {
                    path12.get(1).set(xs[12], ys[12]);
                    path12.get(0).set(path12.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path12.get(0), path12.get(1)});
                }
                if (k == 13) {
                    path13.get(1).set(xs[13], ys[13]);
                    path13.get(0).set(path13.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path13.get(0), path13.get(1)});
                }
                if (k == 14) {
                    path14.get(1).set(xs[14], ys[14]);
                    path14.get(0).set(path14.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path14.get(0), path14.get(1)});
                }
                if (k == 15) {
                    path15.get(1).set(xs[15], ys[15]);
                    path15.get(0).set(path15.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path15.get(0), path15.get(1)});
                }
                if (k == 16) {
                    path16.get(1).set(xs[16], ys[16]);
                    path16.get(0).set(path16.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path16.get(0), path16.get(1)});
                }
                if (k == 17) {
                    path17.get(1).set(xs[17], ys[17]);
                    path17.get(0).set(path17.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path17.get(0), path17.get(1)});
                }
                if (k == 18) {
                    path18.get(1).set(xs[18], ys[18]);
                    path18.get(0).set(path18.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path18.get(0), path18.get(1)});
                }
                if (k == 19) {
                    path19.get(1).set(xs[19], ys[19]);
                    path19.get(0).set(path19.get(1).x - 30, anchorPoint.y - 40);
                    curves.get(k).set(new Vector2[]{anchorPoint, path19.get(0), path19.get(1)});
                }
            }
        }
    }

    /**
     * Enables or disables every picker button at once, tinting them pale cyan while disabled; the
     * play button uses it to freeze the picker during a round. Always returns true.
     */
    private boolean setButtonsDisabled(boolean disabled) {
        for (int k = 0; k < topButtons.length; k++) {
            topButtons[k].setDisabled(disabled);
            if (disabled) {
                topButtons[k].setColor(ColorUtil.fromHex("aef5fc", 1.0f));
            } else {
                topButtons[k].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
            }
        }
        return true;
    }

    /**
     * Marks newConsonant as the chosen entry: that button is disabled and white, and all others
     * are enabled and tinted cyan if unlocked or pink if their index is above maxConsonantIndex.
     * Always returns true.
     */
    private boolean selectConsonant(int newConsonant) {

        // Premium owners have every entry unlocked, because the limit is raised to the list
        // length.
        if (preferences.getStore().isOwned(app.getPremiumKey())) {
            maxConsonantIndex = topButtons.length;
        }
        for (int k = 0; k < topButtons.length; k++) {
            // Both branches use white, so the chosen entry looks the same whether it is locked or
            // not.
            if (k == newConsonant) {
                topButtons[newConsonant].setDisabled(true);
                if (k <= maxConsonantIndex) {
                    topButtons[k].setColor(Color.WHITE);
                } else {
                    topButtons[k].setColor(Color.WHITE);
                }
            } else {
                topButtons[k].setDisabled(false);
                if (k <= maxConsonantIndex) {
                    topButtons[k].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
                } else {
                    topButtons[k].setColor(ColorUtil.fromHex("fe95cc", 1.0f));
                }
            }
        }
        return true;
    }

    /**
     * Fades grid buttons 0–14 to half alpha row by row. Row j takes 0.4 + j/8 s, so the bottom row
     * finishes last, at 0.9 s; buttons 15–19 are left alone. Returns true so the play listener can
     * chain on the result.
     */
    private boolean dimButtons(int button) {

        for (int j = 0; j < 5; j++) {

            syllableButtons[3 * j].addAction(Actions.alpha(0.5f, 0.4f + (j / 8f), Interpolation.exp5In));
            syllableButtons[3 * j + 1].addAction(Actions.alpha(0.5f, 0.4f + (j / 8f), Interpolation.exp5In));
            syllableButtons[3 * j + 2].addAction(Actions.alpha(0.5f, 0.4f + (j / 8f), Interpolation.exp5In));
        }
        return true;
    }

    /**
     * Restores every active button (15 or 20, depending on currentSyllable's length) to its row's
     * soft colour, full size and full alpha; called when a one- or two-letter round ends or when a
     * round is restarted.
     */
    private boolean animateButtonsIn(int button) {
        if (currentSyllable.length() <= 2) {
            for (int j = 0; j < 15; j++) {

                syllableButtons[j].setColor(brightColorAt(j));
                syllableButtons[j].addAction(
                        Actions.parallel(Actions.scaleTo(1f, 1.0f, 0.3f, Interpolation.exp5In), Actions.alpha(1f, 0.4f, Interpolation.exp5In)));
            }
        } else {
            for (int j = 0; j < 20; j++) {

                syllableButtons[j].setColor(brightColorAt(j));
                syllableButtons[j].addAction(
                        Actions.parallel(Actions.scaleTo(1f, 1.0f, 0.3f, Interpolation.exp5In), Actions.alpha(1f, 0.4f, Interpolation.exp5In)));
            }
        }
        return true;
    }

    /**
     * Same restore as animateButtonsIn; playNextLetter calls this one at the end of a cluster
     * round.
     */
    private boolean resetButtons(int button) {
        if (currentSyllable.length() <= 2) {
            for (int j = 0; j < 15; j++) {
                syllableButtons[j].setColor(brightColorAt(j));
                syllableButtons[j].addAction(
                        Actions.parallel(Actions.scaleTo(1f, 1.0f, 0.3f, Interpolation.exp5In), Actions.alpha(1f, 0.4f, Interpolation.exp5In)));
            }
        } else {
            for (int j = 0; j < 20; j++) {
                syllableButtons[j].setColor(brightColorAt(j));
                syllableButtons[j].addAction(
                        Actions.parallel(Actions.scaleTo(1f, 1.0f, 0.3f, Interpolation.exp5In), Actions.alpha(1f, 0.4f, Interpolation.exp5In)));
            }
        }
        return true;
    }

    /**
     * Starts the return flight after an entry change: sparkles, the mascot's throw animation from
     * frame 0, and animating switched on. forward is false here, because ConsonantListener only
     * runs once the outward flight has ended, which cleared it, so the buttons fly back into the
     * mascot.
     */
    private void startSpelling() {
        starActor.getEffect().start();
        teacher.setAnimation(MascotActor.STATE_THROW, 1);
        teacher.setFrame(0);
        if (animating) return;
        animating = true;
    }

    /**
     * Fills xs and ys with numClusters rows of cols slots each and centres them horizontally;
     * total is how many entries receive the centring shift. Column spacing grows with the column
     * index, and each row drops a little more than rowHeight.
     */
    private void layoutGrid(int numClusters, int cols, int total) {

        rowOffset = 0;

        // Height of the five grid rows plus a margin: 54 × 5 + 10 = 280 on a phone, 380 on a
        // tablet.
        float letterArea = rowHeight * 5 + 10;

        // Space left above the play buttons once the rows are taken away; half of it becomes the
        // top margin for some users.
        float consonantArea = screenHeight - (playButton.getY() + playButton.getHeight()) - letterArea;

        float hh = consonantArea / 2;

        if (currentSyllable.length() == 1) {
            System.out.println("actiuve consonant :" + currentSyllable.length());
            // Premium owners and tablets put the first row hh below the top edge, while free phone
            // users get a fixed 120 below the top.
            if (preferences.getStore().isOwned(app.getPremiumKey())) {
                topY = stage.getHeight() - hh;
            }

            else{
                if (app.isTablet()){
                    topY = stage.getHeight() - hh;

                } else {
                    topY = stage.getHeight() - 120;

                }

            }


            // Single letters use x = c × cellWidth + 20 × c², so on a phone the three columns
            // start at 0, 74 and 188.
            spacingX = 20;

            for (int r = 0; r < numClusters; r++) {
                for (int c = 0; c < cols; c++) {
                    xs[r * cols + c] = c * cellWidth + (spacingX * (c * c));
                    ys[r * cols + c] = topY - r * rowHeight - rowOffset;
                }
                // Each row sits 3 units lower than rowHeight alone would put it; on a phone, row 4
                // ends up 4 × 54 + 12 = 228 below topY.
                rowOffset += 3;
            }

            // Centres the first row's span, from the start of column 0 to the end of column 2, on
            // the screen, then shifts half a cell right. On an 800-wide phone stage this gives 400
            // − (188 + 54) / 2 + 27 = 306.
            centerOffset = (screenWidth / 2f) - ((xs[2] + cellWidth) / 2);
            centerOffset += cellWidth * 0.5f;
            for (int d = 0; d < total; d++) {
                xs[d] += centerOffset;
            }
        } else if (currentSyllable.length() == 2) {
            System.out.println("active consonant :" + currentSyllable.length());
            if (preferences.getStore().isOwned(app.getPremiumKey())) {
                topY = stage.getHeight() - hh;
            }

            else{
                if (app.isTablet()){
                    topY = stage.getHeight() - hh;

                } else {
                    topY = stage.getHeight() - 120;

                }

            }
            spacingX = 24;

            for (int r = 0; r < numClusters; r++) {
                for (int c = 0; c < cols; c++) {
                    // For ng and ny, column 2 uses 24 × c² and the other columns 30 × c², giving
                    // 0, 84 and 204 on a phone to make room for the wider labels.
                    if (c == 2) {
                        xs[r * cols + c] = c * cellWidth + (spacingX * (c * c));
                    } else {
                        xs[r * cols + c] = c * cellWidth + ((c * c) * 30);
                    }
                    ys[r * cols + c] = topY - r * rowHeight - rowOffset;
                }
                rowOffset += 3;
            }

            centerOffset = (screenWidth / 2f) - ((xs[2] + cellWidth) / 2);
            centerOffset += cellWidth * 0.5f;
            for (int d = 0; d < total; d++) {
                xs[d] += centerOffset;
            }
        } else {
            System.out.println("active consonant :" + currentSyllable.length());
            if (preferences.getStore().isOwned(app.getPremiumKey())) {
                topY = stage.getHeight() - hh;
            }

            else{
                if (app.isTablet()){
                    topY = stage.getHeight() - hh;

                } else {
                    topY = stage.getHeight() - 120;

                }

            }

            spacingX = 14;

            for (int r = 0; r < numClusters; r++) {
                for (int c = 0; c < cols; c++) {

                    // Cluster columns are spaced c × (cellWidth + 14), with the last column pushed
                    // 42 further out for the wide joined label: 0, 68, 136 and 246 on a phone.
                    xs[r * cols + c] = c * cellWidth + (c == cols - 1 ? c * spacingX + (spacingX * 3) : c * spacingX);
                    ys[r * cols + c] = topY - r * rowHeight - rowOffset;
                }
                // Cluster rows drop 4 extra units each instead of 3.
                rowOffset += 4;
            }

            // Centres on the end of column 3's wide button: 400 − (246 + 74) / 2 + 27 = 267 on an
            // 800-wide phone stage.
            centerOffset = (screenWidth / 2f) - ((xs[3] + wideCellWidth) / 2);
            centerOffset += cellWidth * 0.5f;
            for (int d = 0; d < total; d++) {
                xs[d] += centerOffset;
            }

        }
    }

    /**
     * Labels the 15-button layout for a one- or two-letter entry. Each row holds the entry, one
     * vowel and the joined syllable, with vowels in the order a, i, u, e, o; for b that is b, a,
     * ba / b, i, bi and so on. Sound paths are built from the sound folder, a subfolder and the
     * lowercase text, and the asset manager's get requires them to be loaded already.
     */
    private boolean setSyllableLabels(String text) {
        syllableIndex = 0;

        if (wordCount == 15) {
            stride = 3;
        } else if (wordCount == 20) {
            stride = 4;
        }
        group = 0;
        for (int k = 0; k < wordCount; k++) {

            // Old listeners are removed first, so every rebuild leaves exactly one
            // SyllableListener per button.
            syllableButtons[k].clearListeners();
            syllableButtons[k].setName(String.valueOf(k));

            syllableButtons[k].addListener(new SyllableListener(k));

            if (wordCount == 15) {
                // Middle column (index % 3 == 1) holds the vowel alone, with its letter-name and
                // phonics sounds.
                if (k == 1 || k == 4 || k == 7 | k == 10 | k == 13) {
                    syllableButtons[k].setText(vowels[group]);
                    letterSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/abc/" + vowels[group].toLowerCase() + app.getSoundExtension(), Sound.class);
                    phonicsSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/phonics/" + vowels[group].toLowerCase() + app.getSoundExtension(), Sound.class);
                } else if (k == 2 || k == 5 || k == 8 || k == 11 || k == 14) {
                    syllableButtons[k].setText(text + vowels[group]);
                    lastSyllable = text;

                    if (text.equalsIgnoreCase("ng") || text.equalsIgnoreCase("ny")) {
                        syllableButtons[k].setWidth(90);
                    } else {
                        syllableButtons[k].setWidth(wideCellWidth);
                    }
                    letterSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/sukukata/" + lastSyllable.toLowerCase() + vowels[group] + app.getSoundExtension(), Sound.class);
                    phonicsSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/sukukata/" + lastSyllable.toLowerCase() + vowels[group] + app.getSoundExtension(), Sound.class);
                } else {
                    // Left column holds the entry itself, with its own letter-name and phonics
                    // sounds.
                    syllableButtons[k].setText(text);
                    letterSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/abc/" + text.toLowerCase() + app.getSoundExtension(), Sound.class);
                    phonicsSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/phonics/" + text.toLowerCase() + app.getSoundExtension(), Sound.class);
                }
            }

            // Case is applied only after the sounds have been looked up, so the sound paths always
            // use the lowercase text.
            if (uppercase) {
                syllableButtons[k].setText(syllableButtons[k].getText().toString().toUpperCase());
                currentText = syllableButtons[k].getText().toString().toUpperCase();
            } else {
                syllableButtons[k].setText(syllableButtons[k].getText().toString().toLowerCase());
                currentText = syllableButtons[k].getText().toString().toLowerCase();
            }
            syllableIndex++;

            // Each full row moves group on to the next vowel.
            if (syllableIndex == stride) {
                syllableIndex = 0;
                group++;

            }
        }
        labelPrefix = app.getTimeLabelPrefix();
        return true;
    }

    /**
     * Labels the 20-button layout for a cluster. Each row holds the first letter, the second
     * letter, one vowel, and the first two letters joined with that vowel; for bla that is b, l,
     * a, bla / b, l, i, bli and so on. The entry's third letter is not placed on any button.
     */
    private boolean setTwoLetterLabels(String text) {
        syllableIndex = 0;

        stride = 4;
        group = 0;
        for (int k = 0; k < wordCount; k++) {
            syllableButtons[k].clearListeners();
            syllableButtons[k].setName(String.valueOf(k));
            syllableButtons[k].addListener(new SyllableListener(k));

            // base is the first index of k's row; for example, k = 6 gives 4, which makes k the
            // row's third button.
            int base = k / 4 * 4;

            if (k == base) {

                syllableButtons[k].setText(text.substring(0, 1));
                letterSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/abc/" + text.substring(0, 1).toLowerCase() + app.getSoundExtension(), Sound.class);
                phonicsSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/phonics/" + text.substring(0, 1).toLowerCase() + app.getSoundExtension(), Sound.class);
            } else if (k == base + 1) {
                syllableButtons[k].setText(text.substring(1, 2));
                letterSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/abc/" + text.substring(1, 2).toLowerCase() + app.getSoundExtension(), Sound.class);
                phonicsSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/phonics/" + text.substring(1, 2).toLowerCase() + app.getSoundExtension(), Sound.class);
            } else if (k == base + 2) {
                syllableButtons[k].setText(vowels[group]);
                letterSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/abc/" + vowels[group].toLowerCase() + app.getSoundExtension(), Sound.class);
                phonicsSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/phonics/" + vowels[group].toLowerCase() + app.getSoundExtension(), Sound.class);
                // group advances on the vowel slot, so the joined slot that follows reads
                // vowels[group - 1].
                group++;
            } else {
                syllableButtons[k].setWidth(90);
                syllableButtons[k].setText(text.substring(0, 1) + text.substring(1, 2) + vowels[group - 1]);
                letterSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/sukukata/" + text.substring(0, 1) + text.substring(1, 2) + vowels[group - 1].toLowerCase() + app.getSoundExtension(), Sound.class);
                phonicsSounds[k] = app.assets.manager.get(app.getSoundFolder() + "/sukukata/" + text.substring(0, 1) + text.substring(1, 2) + vowels[group - 1].toLowerCase() + app.getSoundExtension(), Sound.class);
            }

            if (uppercase) {
                syllableButtons[k].setText(syllableButtons[k].getText().toString().toUpperCase());
                currentText = syllableButtons[k].getText().toString().toUpperCase();
            } else {
                syllableButtons[k].setText(syllableButtons[k].getText().toString().toLowerCase());
                currentText = syllableButtons[k].getText().toString().toLowerCase();
            }

        }
        labelPrefix = app.getTimeLabelPrefix();
        return true;
    }

    /**
     * Maps a button index to its row's strong colour, using rows of three for one- and two-letter
     * entries and rows of four for clusters. Indexes outside the rows fall back to
     * brightColors[0].
     */
    private Color darkColorAt(int k) {
        if (currentSyllable.length() <= 2) {
            if (k >= 0 && k <= 2) return darkColors[0];
            if (k >= 3 && k <= 5) return darkColors[1];
            if (k >= 6 && k <= 8) return darkColors[2];
            if (k >= 9 && k <= 11) return darkColors[3];
            if (k >= 12 && k <= 14) return darkColors[4];
        } else {
            if (k >= 0 && k <= 3) return darkColors[0];
            if (k >= 4 && k <= 7) return darkColors[1];
            if (k >= 8 && k <= 11) return darkColors[2];
            if (k >= 12 && k <= 15) return darkColors[3];
            if (k >= 16 && k <= 19) return darkColors[4];
        }
        return brightColors[0];
    }

    /**
     * Same row mapping for the soft colours the buttons show at rest. For example, index 7 is in
     * row 2 of the 15-button layout but in row 1 of the 20-button layout.
     */
    private Color brightColorAt(int k) {
        if (currentSyllable.length() <= 2) {
            if (k >= 0 && k <= 2) return brightColors[0];
            if (k >= 3 && k <= 5) return brightColors[1];
            if (k >= 6 && k <= 8) return brightColors[2];
            if (k >= 9 && k <= 11) return brightColors[3];
            if (k >= 12 && k <= 14) return brightColors[4];
        } else {
            if (k >= 0 && k <= 3) return brightColors[0];
            if (k >= 4 && k <= 7) return brightColors[1];
            if (k >= 8 && k <= 11) return brightColors[2];
            if (k >= 12 && k <= 15) return brightColors[3];
            if (k >= 16 && k <= 19) return brightColors[4];
        }
        return brightColors[0];
    }

    /**
     * Hops the hint button up 4 units, then drops it by the exit button's height plus 4 and
     * shrinks it away. Skipped once disposal has begun.
     */
    private void hideHintButton() {

        if (busy) return;

        hintButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0, 4, 0.1f, Interpolation.exp10Out), Actions.delay(0.3f), Actions.moveBy(0, -exitButton.getHeight() - 4, 0.3f, Interpolation.pow4Out)), Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Interpolation.pow4Out), Actions.scaleTo(0.0f, 0.0f))));
    }

    /**
     * Clearing the tip button's actions also stops the endless wobble started by startHintBlink;
     * it then hops up and scales to zero.
     */
    private void hideFeedbackTips() {
        System.out.println("hideMoreButtonToolTips");
        if (busy) return;

        tipButton.clearActions();
        tipButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0, 4, 0.1f, Interpolation.exp10Out), Actions.delay(0.3f), Actions.moveBy(0, -10, 0.3f, Interpolation.pow4Out)), Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.0f, 0.0f, 0.3f, Interpolation.pow5Out))));

    }

    /* **************** UTILITIES *****************/
    private void moveCursorTo(final Actor actor, float delay) {
        // After delay, the pointer glides to 100 units left of the actor's stage position. The
        // position is read when the delay ends, not when this is called, and pendingIndex takes
        // the actor's name, which must parse as an int.
        pointer.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            public void run() {
                targetPoint = stageCoordinates(actor);
                pointer.addAction(Actions.moveTo(targetPoint.x - 100, targetPoint.y, 0.3f, Interpolation.exp5Out));
                pendingIndex = Integer.parseInt(actor.getName());
            }
        })));

    }

    /**
     * Slides the picker panel open or shut over 0.8 s, then turns the toggle 180° and swaps its
     * icon. The toggle stays disabled and both header icons stay dimmed until the last step, which
     * also sets moreOpen and gives canTap back. show() first lowers the panel by its height minus
     * 20, so open leaves it 10 below its starting place and shut returns it to height minus 20
     * below.
     */
    private void toggleCover() {

        styleToggle.setDisabled(true); // prevent spam
        styleToggle.getImage().setColor(inactiveColor);
        backButton.getImage().setColor(inactiveColor);
        if (moreOpen) {
            styleToggle.addAction(Actions.sequence(Actions.run(new Runnable() {
                public void run() {
                    syllablePanel.addAction(Actions.moveBy(0, -(syllablePanel.getHeight() - 30), 0.8f, Interpolation.exp10Out)); //hide
                }
            }), Actions.delay(0.8f), Actions.rotateBy(-180, 0.4f, Interpolation.exp5Out), // turn around
                    Actions.run(new Runnable() {
                        public void run() {
                            styleToggle.setStyle(skin.getExpandStyle());
                            styleToggle.getImage().setColor(activeColor);
                            backButton.getImage().setColor(activeColor);
                            styleToggle.pack();
                            styleToggle.setDisabled(false);

                            moreOpen = false;
                            canTap = true;
                        }
                    })));
        } else {
            styleToggle.addAction(Actions.sequence(Actions.run(new Runnable() {
                public void run() {
                    syllablePanel.addAction(Actions.moveBy(0, syllablePanel.getHeight() - 30, 0.8f, Interpolation.exp10In)); // show
                }
            }), Actions.delay(0.8f), Actions.rotateBy(180, 0.4f, Interpolation.exp5Out), // turn around
                    Actions.run(new Runnable() {
                        public void run() {
                            styleToggle.setStyle(skin.getCollapseStyle());
                            styleToggle.getImage().setColor(activeColor);
                            backButton.getImage().setColor(activeColor);
                            styleToggle.pack();
                            styleToggle.setDisabled(false);

                            moreOpen = true;
                            canTap = true;

                        }
                    })));
        }
    }

    /**
     * Enters the paused state: background layer flag, blinking Paused badge, idle mascot, and the
     * paused toolbar setup.
     */
    private void pauseRound() {
        layer2.setMoving(true);
        mode = modePaused;
        setPausedBlink(true);
        teacher.setAnimation(MascotActor.STATE_IDLE, 1);
        updateModeButtons();
    }

    /**
     * Second phase of a cluster round. It highlights the joined syllable of each row (indexes 3,
     * 7, 11, 15, 19) and has the mascot say that label's last letter, the vowel. Each call
     * schedules its own button and calls itself from inside that button's action, so the chain
     * only advances as actions run.
     */
    private boolean playNextLetter() {
        if (nextStepB >= 20) {
            // End of the chain: win sound after 1 s and a cheer, then 1.5 s later nextStepB is
            // reset to 3, the picker and grid are re-enabled, and the screen returns to home mode.
            // No progress is added on this path.
            syllableButtons[0].addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    sfxWin.play();
                    teacher.setAnimation(MascotActor.STATE_CHEER, 1);
                    teacher.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setButtonsDisabled(false);
                            backButton.setDisabled(false);
                            nextStepB = 3;
                            resetButtons(0);
                            mode = modeHome;
                            teacher.setAnimation(MascotActor.STATE_IDLE, 1);
                            playButton.setDisabled(false);
                            playButton.setChecked(false);
                            updateModeButtons();
                        }
                    })));
                }
            })));
            return true;
        }

        ;

        {
            syllableButtons[nextStepB].setZIndex(19);

            // The first parallel runs its delay alongside the fade and scale, so the button grows
            // at once. The sequence then waits stepDelay, speaks, waits stepDelay again, and
            // finally schedules the shrink and the next button.
            syllableButtons[nextStepB].addAction(Actions.sequence(Actions.parallel(Actions.delay(stepDelay), Actions.parallel(Actions.color(brightColorAt(nextStepB), 0.3f, Interpolation.exp5In), Actions.alpha(1, 0.3f, Interpolation.exp5In)), // invisible → bright
                    Actions.scaleTo(targetScale, targetScale, 0.3f, Interpolation.exp5In)), Actions.delay(stepDelay), Actions.run(new Runnable() {
                @Override
                public void run() {
                    teacher.say(syllableButtons[nextStepB].getText().charAt(syllableButtons[nextStepB].getText().length() - 1) + "", GameContext.UTILS.bubbleStyle());
                    // Pitch is nextStepB × 5 / 100 + 1 in integer arithmetic, which comes to 1 for
                    // every index below 20; for example, 19 × 5 / 100 is 0.
                    letterSounds[nextStepB].play(1, nextStepB * 5 / 100 + 1, 0);
                }
            }), Actions.delay(stepDelay), Actions.run(new Runnable() {

                @Override
                public void run() {
                    // The shrink back to normal size and dimAlpha waits another stepDelay on its
                    // own action, while the recursive call below starts growing the next button
                    // straight away.
                    syllableButtons[nextStepB].addAction(Actions.sequence(Actions.delay(stepDelay), Actions.parallel(Actions.color(brightColorAt(nextStepB), 0.4f, Interpolation.exp5Out), Actions.scaleTo(1f, 1f, 0.4f, Interpolation.exp5Out), Actions.alpha(dimAlpha, 0.4f, Interpolation.exp5Out))));


                    nextStepB = nextStepB + 4;
                    playNextLetter();
                }
            })));
        }

        return true;

    }


    /**
     * Second phase of a one- or two-letter round. It follows playNextLetter's pattern over the
     * joined syllables at 2, 5, 8, 11 and 14, stepping by 3. Its ending also reselects the current
     * entry, which re-enables the picker, and adds 3 progress points.
     */
    private boolean playNextStep() {
        if (nextStepA >= 15) {
            syllableButtons[0].addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    sfxWin.play();
                    teacher.setAnimation(MascotActor.STATE_CHEER, 1);
                    teacher.addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            selectConsonant(lastConsonantIndex);
                            backButton.setDisabled(false);
                            nextStepA = 2;
                            animateButtonsIn(0);
                            mode = modeHome;
                            teacher.setAnimation(MascotActor.STATE_IDLE, 1);
                            playButton.setDisabled(false);
                            playButton.setChecked(false);
                            updateModeButtons();
                            addProgress(3);
                        }
                    })));
                }
            })));
            return true;
        }

        ;

        {
            syllableButtons[nextStepA].setZIndex(14);

            syllableButtons[nextStepA].addAction(Actions.sequence(Actions.parallel(Actions.delay(stepDelay), Actions.parallel(Actions.color(brightColorAt(nextStepA), 0.3f, Interpolation.exp5In), Actions.alpha(1, 0.3f, Interpolation.exp5In)), // invisible → bright
                    Actions.scaleTo(targetScale, targetScale, 0.3f, Interpolation.exp5In)), Actions.delay(stepDelay), Actions.run(new Runnable() {
                @Override
                public void run() {
                    teacher.say(syllableButtons[nextStepA].getText().charAt(syllableButtons[nextStepA].getText().length() - 1) + "", GameContext.UTILS.bubbleStyle());
                    letterSounds[nextStepA].play(1, nextStepA * 5 / 100 + 1, 0);
                }
            }), Actions.delay(stepDelay), Actions.run(new Runnable() {

                @Override
                public void run() {
                    syllableButtons[nextStepA].addAction(Actions.sequence(Actions.delay(stepDelay), Actions.parallel(Actions.color(brightColorAt(nextStepA), 0.4f, Interpolation.exp5Out), Actions.scaleTo(1f, 1f, 0.4f, Interpolation.exp5Out), Actions.alpha(dimAlpha, 0.4f, Interpolation.exp5Out))));


                    nextStepA = nextStepA + 3;
                    playNextStep();


                }
            })));

        }
        return true;
    }

    /**
     * First phase of a round. Each button fades in with its row's strong colour and grows, waits,
     * is spoken, and once the row's last button has spoken the whole row returns to its soft
     * colour, normal size and dimAlpha. The method calls itself for each next button until
     * wordCount is reached, then hands over to playNextStep or playNextLetter after stepDelay.
     */
    private void playSyllableStep(int pairIndex) {
        targetScale = app.isTablet() ? 1.15f : 1.35f;
        pauseOffset = 0f;
        // pauseOffset is reset on every call, so only a vowel directly after ng or ny is slowed;
        // in the ng grid, for example, button 1 waits stepDelay + 0.5 s.
        if ((nextIndex == 1 || nextIndex == 4 || nextIndex == 7 || nextIndex == 10 || nextIndex == 13) && variant == 0) {

            // a vowel after "ng"/"ny" waits a little longer
            if (!phonics && (syllableButtons[nextIndex - 1].getText().toString().equalsIgnoreCase("ng") || syllableButtons[nextIndex - 1].getText().toString().equalsIgnoreCase("ny"))) {
                pauseOffset = 0.5f;
            } else {
                pauseOffset = 0f;
            }
        }

        // Draw-order index 14 or 19 depending on the layout, the same values the second phase
        // uses.
        syllableButtons[nextIndex].setZIndex((currentSyllable.length() <= 2) ? 14 : 19);

        syllableButtons[nextIndex].setOrigin(Align.center);
        syllableButtons[nextIndex].addAction(Actions.sequence(Actions.delay(stepDelay + pauseOffset), Actions.parallel(Actions.alpha(1f, 0.3f, Interpolation.exp5In), Actions.color(darkColorAt(nextIndex), 0.3f, Interpolation.exp5In), Actions.scaleTo(targetScale, targetScale, 0.3f, Interpolation.exp5In)), Actions.delay(stepDelay), Actions.run(new Runnable() {
            @Override
            public void run() {

                // Single letters are shown through letterSpeech, which is given the phonics flag;
                // joined syllables are shown as written.
                if (syllableButtons[nextIndex].getText().toString().length() == 1) {
                    teacher.say(GameContext.UTILS.letterSpeech(syllableButtons[nextIndex].getText().toString().charAt(0), phonics), GameContext.UTILS.bubbleStyle());
                    System.out.println("toString: " + GameContext.UTILS.letterSpeech(syllableButtons[nextIndex].getText().toString().charAt(0), phonics));
                } else {
                    teacher.say(syllableButtons[nextIndex].getText().toString(), GameContext.UTILS.bubbleStyle());
                }
                if (phonics) {
                    phonicsSounds[nextIndex].play();
                } else {
                    letterSounds[nextIndex].play();
                }

                spokenCount++;
                // Row length is 3 or 4. Reaching it means nextIndex is the row's last button, so
                // nextIndex − 1 to − 3 are the rest of that row. Example: in the 15-button layout,
                // after button 5 speaks spokenCount is 3, and buttons 3–5 dim.
                if (spokenCount >= (currentSyllable.length() <= 2 ? 3 : 4)) {
                    syllableButtons[nextIndex].addAction(Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.color(brightColorAt(nextIndex), 0.3f, Interpolation.exp5In), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.exp5In), Actions.alpha(dimAlpha, 0.3f, Interpolation.exp5In))));
                    syllableButtons[nextIndex - 1].addAction(Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.color(brightColorAt(nextIndex), 0.3f, Interpolation.exp5In), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.exp5In), Actions.alpha(dimAlpha, 0.3f, Interpolation.exp5In))));
                    syllableButtons[nextIndex - 2].addAction(Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.color(brightColorAt(nextIndex), 0.3f, Interpolation.exp5In), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.exp5In), Actions.alpha(dimAlpha, 0.3f, Interpolation.exp5In))));
                    if (currentSyllable.length() > 2)
                        syllableButtons[nextIndex - 3].addAction(Actions.sequence(Actions.delay(0.3f), Actions.parallel(Actions.color(brightColorAt(nextIndex), 0.3f, Interpolation.exp5In), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.exp5In), Actions.alpha(dimAlpha, 0.3f, Interpolation.exp5In))));
                    spokenCount = 0;
                }
                // The index advances before the check, so reaching 15 or 20 means every button has
                // been spoken.
                nextIndex++;

                if (currentSyllable.length() <= 2) {
                    if (nextIndex == 15) {
                        syllableButtons[0].addAction(Actions.sequence(Actions.delay(stepDelay), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playNextStep();
                            }
                        })));
                    } else {
                        playSyllableStep(nextIndex);
                    }
                } else {
                    if (nextIndex == 20) {
                        syllableButtons[0].addAction(Actions.sequence(Actions.delay(stepDelay), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playNextLetter();
                            }
                        })));
                    } else {
                        playSyllableStep(nextIndex);
                    }
                }
            }
        })));
    }

    /**
     * Staggers flight starts by 0.04 s per index: button 0 leaves at once, and button 10 leaves
     * after 0.4 s.
     */
    private void initDelays() {
        for (int i = 0; i < 20; i++) {
            delays[i] = i * 0.04f;
        }
    }

    /**
     * Sizes and colours the buttons for a layout of wc buttons and writes each index into its
     * name. In the 15-button layout the joined slots (2, 5, 8, 11, 14) are wideCellWidth wide and
     * the others cellWidth, with ng and ny adding 30 and 20; on a phone that gives 104 and 74. In
     * the 20-button layout every fourth slot is wide, and other values of wc change nothing.
     */
    private void styleSyllableButtons(int wc) {
        System.out.println(currentSyllable);
        if (wc == 15) {
            for (int k = 0; k < wc; k++) {
                if (k == 2 || k == 5 || k == 8 || k == 11 || k == 14) {
                    if (currentSyllable.equalsIgnoreCase("ng") || currentSyllable.equalsIgnoreCase("ny")) {
                        syllableButtons[k].setSize(wideCellWidth + 30, rowHeight);
                    } else {
                        syllableButtons[k].setSize(wideCellWidth, rowHeight);
                    }

                } else {
                    if (currentSyllable.equalsIgnoreCase("ng") || currentSyllable.equalsIgnoreCase("ny")) {
                        syllableButtons[k].setSize(cellWidth + 20, rowHeight);
                    } else {
                        syllableButtons[k].setSize(cellWidth, rowHeight);
                    }
                }
                syllableButtons[k].setColor(brightColorAt(k));
                syllableButtons[k].setName(String.valueOf(k));
            }
        }

        if (wc == 20) {
            for (int p = 0; p < wc; p++) {
                if (p == 3 || p == 7 || p == 11 || p == 15 || p == 19) {
                    syllableButtons[p].setSize(wideCellWidth, rowHeight);
                } else {
                    syllableButtons[p].setSize(cellWidth, rowHeight);
                }
                syllableButtons[p].setColor(brightColorAt(p));
                syllableButtons[p].setName(String.valueOf(p));
            }
        }
    }

    /**
     * Blanks the header button's text.
     */
    private void clearWordLabel(int wordCount) {
        infoButton.setText("");
    }

    /**
     * Recreates the picker. It clears any old buttons, makes one button per consonants entry, lays
     * them two per row in buttonGrid with a ConsonantListener each, and ends by selecting entry 0,
     * b, as the current entry.
     */
    private void rebuildConsonantGrid() {

        if (topButtons != null) {
            for (int k = 0; k < topButtons.length; k++) {

                topButtons[k].clear();
                topButtons[k] = null;
            }
        }

        buttonGrid.clearChildren();
        topButtons = new TextButton[consonants.length];
        group = 0;
        buttonSize = 60;
        for (int k = 0; k < consonants.length; k++) {

            if (app.isTablet()) {

                // Entries longer than two letters get the cluster style; phones and tablets choose
                // the same way, with the device type passed on to the skin.
                if (consonants[k].length() > 2) {
                    topButtons[k] = new TextButton(consonants[k].toLowerCase(), skin.getConsonantStyle(app.isTablet(), true));
                } else {
                    topButtons[k] = new TextButton(consonants[k], skin.getConsonantStyle(app.isTablet(), false));
                }
            } else {
                if (consonants[k].length() > 2) {
                    topButtons[k] = new TextButton(consonants[k].toLowerCase(), skin.getConsonantStyle(app.isTablet(), true));
                } else {
                    topButtons[k] = new TextButton(consonants[k], skin.getConsonantStyle(app.isTablet(), false));
                }
            }

            // Picker labels stay lowercase in both branches; the caps setting changes only the
            // grid labels.
            if (uppercase) {
                topButtons[k].setText(consonants[k].toLowerCase());
            } else {
                topButtons[k].setText(consonants[k].toLowerCase());
            }


            topButtons[k].clearListeners();
            topButtons[k].setTransform(true);
            topButtons[k].setOrigin(Align.center);
            topButtons[k].setColor(ColorUtil.fromHex("59ecfb", 1.0f));
            topButtons[k].setSize(buttonSize, buttonSize);
            topButtons[k].addListener(new ConsonantListener(k));

            if (k % 2 == 0) {
                buttonGrid.add(topButtons[k]).space(5).width(buttonSize).height(buttonSize).padRight(0);
            } else {
                buttonGrid.add(topButtons[k]).space(5).width(buttonSize).height(buttonSize);
            }

            // group counts the buttons in the current row, and after the second one the table
            // starts a new row, so the 34 entries fill 17 rows.
            if (++group == 2) {
                buttonGrid.padRight(0).row();
                group = 0;
            }
        }

        selectConsonant(0);
        lastConsonantIndex = 0;
        currentSyllable = consonants[0];

    }

    /**
     * While the launch count is at most 2, raises the hint button from behind the exit button
     * after 1.5 s, pops its scale, and hides it again 14 s later. The stored launch count must
     * parse as an integer.
     */
    private void showHintLater() {
        if (Integer.parseInt(app.settings.getLaunchCount()) > 2) {
            return;
        }
        hintButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0, exitButton.getHeight() + 1, 0.5f, Interpolation.exp10Out), Actions.delay(0.25f), Actions.moveBy(0, -5, 0.25f, Interpolation.pow4Out)), Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out), Actions.delay(14.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                hideHintButton();

            }
        }))));
    }

    /**
     * Tells the navigator whether to run in premium or free mode, based on the store's ownership
     * check.
     */
    private void playBackgroundMusic() {
        if (preferences.getStore().isOwned(app.getPremiumKey())) {
            navigator.applyPremiumMode();
        } else {
            navigator.applyFreeMode();
        }
    }

    /**
     * While the launch count is at most 10, lifts the tip button above the back button and sets it
     * wobbling ±6° about its bottom edge forever. 16 s after the wobble starts, hideFeedbackTips
     * clears it.
     */
    private void startHintBlink() {
        if (Integer.parseInt(app.settings.getLaunchCount()) > 10) {
            return;
        }
        tipButton.setOrigin(Align.center);
        tipButton.setRotation(-3);
        tipButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0, backButton.getHeight() + 1, 0.5f, Interpolation.exp10Out), Actions.delay(0.25f), Actions.moveBy(0, -5, 0.25f, Interpolation.pow4Out)), Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                tipButton.setOrigin(Align.bottom);
                tipButton.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(6, 1, Interpolation.linear), Actions.rotateBy(-6, 0.8f, Interpolation.linear))));
            }

        }), Actions.delay(16.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                hideFeedbackTips();
            }
        }))));
    }

    /**
     * Spreads or gathers the caps and speed buttons beside the settings button while the settings
     * button spins a full turn. Actions.run inside Actions.parallel fires immediately, so the side
     * buttons move at the same time as the spin rather than after it. The settings listener
     * disables its button before calling this.
     */
    private void toggleMenu() {

        if (!menuOpen) {
            menuOpen = true;

            // Both toggles start a quarter turn back, so the +90 turn of the open animation leaves
            // them upright.
            capsButton.setRotation(-90);
            speedToggle.setRotation(-90);

            rotateButton.addAction(Actions.parallel(Actions.rotateBy(360, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                public void run() {
                    // open the menu

                    capsButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Interpolation.exp10Out), Actions.scaleTo(1f, 1f, 0.8f, Interpolation.exp10Out),
                            Actions.moveTo(capsButton.getX() - capsButton.getWidth() - 10, capsButton.getY(), 0.8f, Interpolation.exp10Out)));

                    // Caps ends one button width plus 10 to the left and speed two widths plus 20,
                    // which is 70 and 140 for 60-wide buttons.
                    speedToggle.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Interpolation.exp10Out), Actions.scaleTo(1f, 1f, 0.8f, Interpolation.exp10Out),
                            Actions.sequence(Actions.moveTo(speedToggle.getX() - speedToggle.getWidth() * 2 - (10 * 2), speedToggle.getY(), 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                                public void run() {
                                    rotateButton.setDisabled(false); // re-enable once the animation is done
                                }
                            }))));
                }
            })));
        } else {
            menuOpen = false;
            rotateButton.addAction(Actions.parallel(Actions.rotateBy(-360, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                public void run() {
                    // close the menu

                    capsButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Interpolation.exp10In), Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In),
                            Actions.moveTo(rotateButton.getX(), rotateButton.getY(), 0.8f, Interpolation.exp10In)));

                    // Closing moves both toggles back onto the settings button, shrinks them to
                    // 0.95 and turns them a quarter turn back.
                    speedToggle.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Interpolation.exp10Out), Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In),
                            Actions.sequence(Actions.moveTo(rotateButton.getX(), rotateButton.getY(), 0.8f, Interpolation.exp10In), Actions.run(new Runnable() {
                                public void run() {
                                    rotateButton.setDisabled(false); // re-enable once the animation is done
                                }
                            }))));
                }
            })));
        }
    }

    /**
     * While paused, the badge loops through a 0.5 s fade in, a 2 s hold, a 0.5 s fade out and a 1
     * s wait, a 4 s cycle; switching off fades it out once. Old actions are cleared first so loops
     * never stack.
     */
    private void setPausedBlink(boolean active) {
        if (active) {
            pausedBadge.clearActions();
            pausedBadge.addAction(Actions.forever(Actions.sequence(Actions.alpha(1f, 0.5f, Interpolation.linear), Actions.delay(2.0f), Actions.alpha(0f, 0.5f, Interpolation.linear), Actions.delay(1.0f))));
        } else {
            pausedBadge.clearActions();
            pausedBadge.addAction(Actions.sequence(Actions.alpha(0f, 0.5f, Interpolation.linear)));
        }
    }

    /**
     * Floats a short label over the toggle just changed: 0 for speed, 1 for caps, 2 for phonics.
     * The label fades in over 1 s, stays 1 s, then rises 50 units while fading out. The speed and
     * caps callers flip their flag before calling, so those labels show the new state; the phonics
     * caller flips phonics only after its bounce, so that label names the mode about to be set.
     */
    private void showToggleHint(int toggle) {
        if (toggle == 0) {
            if (stepDelay == normalSpeed) {
                speedTooltip.setText("Speed 1x");

            } else {
                speedTooltip.setText("Speed 2x");
            }
            speedTooltip.clearActions();
            // Placed over the speed button's open-menu position, two widths plus 20 left of the
            // settings button.
            speedTooltip.setPosition(rotateButton.getX() - 20 - speedToggle.getWidth() * 2 + speedToggle.getWidth() / 2 - speedTooltip.getWidth() / 2, speedToggle.getY() + speedToggle.getHeight());
            speedTooltip.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0f), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0, 50, 1.0f), Actions.fadeOut(1.0f)), Actions.hide()));
        }
        if (toggle == 1) {
            if (uppercase) {
                capTooltip.setText("Cap ON");
            } else {
                capTooltip.setText("Cap OFF");
            }
            capTooltip.clearActions();
            capTooltip.setPosition(rotateButton.getX() - 10 - capsButton.getWidth() * 1 + capsButton.getWidth() / 2 - capTooltip.getWidth() / 2, capsButton.getY() + capsButton.getHeight());
            capTooltip.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0f), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0, 50, 1.0f), Actions.fadeOut(1.0f)), Actions.hide()));
        }
        if (toggle == 2) {
            if (phonics) {
                letterNameTooltip.setText("Letter Name");
            } else {
                letterNameTooltip.setText("Phonics");
            }
            letterNameTooltip.clearActions();
            letterNameTooltip.setPosition(phonicsButton.getX() + phonicsButton.getWidth() / 2 - letterNameTooltip.getWidth() / 2, phonicsButton.getY() + phonicsButton.getHeight());
            letterNameTooltip.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1.0f), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0, 50, 1.0f), Actions.fadeOut(1.0f)), Actions.hide()));
        }
    }

    /**
     * Clears the mascot's queued actions and always returns true, so callers can use it as a gate
     * in an if.
     */
    private boolean stopAnimations() {
        teacher.clearActions();
        moving = false;
        return true;

    }

    /**
     * Prepares the grid for currentSyllable and starts the outward flight. The order matters:
     * sounds are loaded and waited for, layoutGrid fills the slots that layoutPaths reads,
     * styleSyllableButtons sets sizes before the label builder narrows ng and ny, and the label
     * builder then fetches the freshly loaded sounds.
     */
    private void loadSyllable() {

        donutActor.getEffect().start();

        if (currentSyllable.length() <= 2) {
            wordCount = 15;

            app.assets.loadConsonantSyllables(currentSyllable);
            // finishLoading blocks until the sounds are ready, because the label builder below
            // fetches them with get.
            app.assets.manager.finishLoading();

            layoutGrid(5, 3, 20);
            styleSyllableButtons(15);
            layoutPaths();

            setSyllableLabels(currentSyllable);

        } else {
            wordCount = 20;

            app.assets.prepareClusterSounds();
            app.assets.loadClusterSyllables(currentSyllable);
            app.assets.manager.finishLoading();

            layoutGrid(5, 4, 20);
            styleSyllableButtons(20);
            layoutPaths();
            setTwoLetterLabels(currentSyllable);
        }

        // Brings the highlight back to the first row if it was left anywhere else.
        if (pendingIndex != 0) {
            moveCursorTo(syllableButtons[0], 0.2f);
            pendingIndex = 0;
        }
        // For c and g only buttons 3–8 are restyled; every other entry restyles buttons 0–14.
        if (topButtons[lastConsonantIndex].getText().toString().toLowerCase().equalsIgnoreCase("c") || topButtons[lastConsonantIndex].getText().toString().toLowerCase().equalsIgnoreCase("g")) {
            setButtonStyles(false);
        } else {
            setButtonStyles(true);
        }

        // After 1 s the buttons are hidden and the flight starts; update() then moves them along
        // the outward curves and unlocks input when the last one lands.
        teacher.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            public void run() {
                for (int k = 0; k < wordCount; k++) {
                    syllableButtons[k].setScale(0f);
                    syllableButtons[k].setRotation(0);
                }
                teacher.setAnimation(MascotActor.STATE_THROW, 1);
                teacher.setFrame(23);
                animating = true;
            }
        })));
    }

    /**
     * Adds reward points to the first bar until it reaches goalCount, then to the second. Points
     * beyond the goal are clamped rather than carried over, so with a goal of 50, 49 + 3 gives 50.
     * Reaching the goal enables that bar's medal; both totals are saved after every change, and
     * once both bars are full the call does nothing.
     */
    private void addProgress(int reward) {

        if (progress1 + progress2 >= goalCount * 2) {
            return;
        }

        if (progress1 < goalCount) {
            progress1 += reward;
            if (progress1 >= goalCount) {
                progress1 = goalCount;
                progressButton1.setDisabled(false);
            }
            progressLabel1.setText(progress1 + "/" + goalCount);
            progressLabel1.pack();
            progressLabel1.setPosition(progressIcon1.getX() + progressIcon1.getWidth() / 2 - progressLabel1.getWidth() / 2, progressIcon1.getY() - 15);
            // Fill width is the inner bar width times the fraction reached; an inner width of 58
            // at 25 of 50 gives 29.
            progressFill1.setSize((progressBarBg1.getWidth() - 2) * ((float) progress1 / goalCount), progressBarBg1.getHeight() - 2);
            showRewardStar(reward, 1);
        } else {
            progress2 += reward;
            if (progress2 >= goalCount) {
                progress2 = goalCount;
                progressButton2.setDisabled(false);
            }
            progressLabel2.setText(progress2 + "/" + goalCount);
            progressLabel2.pack();
            progressLabel2.setPosition(progressIcon2.getX() + progressIcon2.getWidth() / 2 - progressLabel2.getWidth() / 2, progressIcon2.getY() - 15);
            progressFill2.setSize((progressBarBg2.getWidth() - 2) * ((float) progress2 / goalCount), progressBarBg1.getHeight() - 2);
            showRewardStar(reward, 2);
        }

        app.settings.saveProgress(2, progress1 + "", progress2 + "");
    }

    /**
     * Bounces the medal button and, on the call that fills its bar, plays the star sound and spins
     * the glow two full turns before shrinking it away. Filling the second bar also logs the
     * finished event and moves the glow onto the second medal. addProgress stops feeding a bar
     * once it is full, so each medal's celebration runs once.
     */
    private void pulseProgress(Actor target, int medal) {
        progressPointer.clearActions();
        progressPointer.setRotation(0);

        target.addAction(Actions.sequence(Actions.scaleTo(target.getScaleX() + 0.05f, target.getScaleX() + 0.05f, 0.3f, Interpolation.bounceOut), Actions.delay(0.6f), Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.pow5Out)));
        if (progress1 == goalCount && medal == 1) {
            if (medal == 2) progressPointer.setPosition(progressButton2.getX(), progressButton2.getY());
            sfxStar.play();
            progressPointer.addAction(Actions.sequence(Actions.scaleTo(0.75f, 0.75f, 0, Interpolation.bounceOut), Actions.rotateTo(720, 1.2f), Actions.scaleTo(0, 0, 0.2f, Interpolation.pow5Out)));
        }
        if (progress2 == goalCount && medal == 2) {
            if (medal == 2) navigator.logEvent("LearningSyllablesFinished");
            if (medal == 2) progressPointer.setPosition(progressButton2.getX(), progressButton2.getY());
            sfxStar.play();
            progressPointer.addAction(Actions.sequence(Actions.scaleTo(0.75f, 0.75f, 0, Interpolation.bounceOut), Actions.rotateTo(720, 1.2f), Actions.scaleTo(0, 0, 0.2f, Interpolation.pow5Out)));
        }
    }

    /**
     * Shows the reward picture matching countReward (1, 2 or 3) over the given medal and pulses
     * that medal. The picture fades in at once, pops to 0.65 scale after 0.7 s, waits 1 s, then
     * drifts 80 units down while fading; any other reward value shows nothing.
     */
    private void showRewardStar(int countReward, int button) {

        if (countReward == 1) {
            rewardImage1.setOrigin(Align.center);
            if (button == 1) {
                // The y term adds and then subtracts half the button height, which leaves the
                // picture at the button's own y.
                rewardImage1.setPosition(progressButton1.getX() + progressButton1.getWidth() / 2 - rewardImage1.getWidth() / 2, progressButton1.getY() + progressButton1.getHeight() / 2 - progressButton1.getHeight() / 2);
                progressButton1.clearActions();
                pulseProgress(progressButton1, button);
            } else {
                rewardImage1.setPosition(progressButton2.getX() + progressButton2.getWidth() / 2 - rewardImage1.getWidth() / 2, progressButton2.getY() + progressButton2.getHeight() / 2 - progressButton2.getHeight() / 2);
                progressButton2.clearActions();
                pulseProgress(progressButton2, button);
            }

            rewardImage1.addAction(Actions.sequence(Actions.fadeIn(0.0f), Actions.delay(0.7f), Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0, -80, 1.5f, Interpolation.linear), Actions.fadeOut(1.3f, Interpolation.pow5In))));
        }
        if (countReward == 2) {
            rewardImage2.setOrigin(Align.center);
            if (button == 1) {
                rewardImage2.setPosition(progressButton1.getX() + progressButton1.getWidth() / 2 - rewardImage2.getWidth() / 2, progressButton1.getY() + progressButton1.getHeight() / 2 - progressButton1.getHeight() / 2);
                progressButton1.clearActions();
                pulseProgress(progressButton1, button);
            } else {
                rewardImage2.setPosition(progressButton2.getX() + progressButton2.getWidth() / 2 - rewardImage2.getWidth() / 2, progressButton2.getY() + progressButton2.getHeight() / 2 - progressButton2.getHeight() / 2);
                progressButton2.clearActions();
                pulseProgress(progressButton2, button);
            }

            rewardImage2.addAction(Actions.sequence(Actions.fadeIn(0.0f), Actions.delay(0.7f), Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0, -80, 1.5f, Interpolation.linear), Actions.fadeOut(1.3f, Interpolation.pow5In))));
        }
        if (countReward == 3) {
            rewardImage3.setOrigin(Align.center);
            if (button == 1) {
                rewardImage3.setPosition(progressButton1.getX() + progressButton1.getWidth() / 2 - rewardImage3.getWidth() / 2, progressButton1.getY() + progressButton1.getHeight() / 2 - progressButton1.getHeight() / 2);
                progressButton1.clearActions();
                pulseProgress(progressButton1, button);
            } else {
                rewardImage3.setPosition(progressButton2.getX() + progressButton2.getWidth() / 2 - rewardImage3.getWidth() / 2, progressButton2.getY() + progressButton2.getHeight() / 2 - progressButton2.getHeight() / 2);
                progressButton2.clearActions();
                pulseProgress(progressButton2, button);
            }

            rewardImage3.addAction(Actions.sequence(Actions.fadeIn(0.0f), Actions.delay(0.7f), Actions.scaleTo(0.65f, 0.65f, 0.1f, Interpolation.exp10Out), Actions.delay(1.0f), Actions.parallel(Actions.moveBy(0, -80, 1.5f, Interpolation.linear), Actions.fadeOut(1.3f, Interpolation.pow5In))));
        }
    }

    /**
     * Leaves the screen. It closes the banner and any dialog, saves the toggles and progress,
     * fades the stage out over 0.5 s, then picks the next screen by the app's return mode: 0 opens
     * the lesson menu, 3 opens the level screen while showAd is true and the lesson menu
     * otherwise, and 1 opens the lesson menu after an ad. For any other mode no screen change is
     * requested here.
     */
    private void exitToMenu() {
        if (app.isBannerShowing()) {
            app.getBanner().hide();
        }
        if (app.isDialogShowing()) {
            app.getDialog().dismiss();
        }
        navigator.onScreenExit();

        if (moreOpen) {
            syllablePanel.addAction(Actions.hide());
        }

        // Speed is saved as 0 for normal and 1 for fast, caps as 1 for uppercase, phonics as 1
        // when on, followed by both progress totals and variant.
        app.getRecords().saveSettings(2, stepDelay == normalSpeed ? String.valueOf(0) : String.valueOf(1), uppercase ? String.valueOf(1) : String.valueOf(0), String.valueOf(-1), "", phonics ? "1" : "0", String.valueOf(progress1), String.valueOf(progress2), String.valueOf(variant), "0", "0");


        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            public void run() {
                // Picker listeners are removed first, so no tap can start an entry switch while
                // the screen changes.
                for (int i = 0; i < topButtons.length; i++) {
                    topButtons[i].clearListeners();
                }
                if (stopAnimations()) {

                    if (app.getReturnMode() == 0) {
                        app.getScreenManager().changeScreen(new LessonMenuScreen(app, navigator, preferences), new LoadingDialog(app, "Loading..", -1, true, navigator, preferences));
                    } else if (app.getReturnMode() == 3) {

                        if (showAd) {
                            app.getScreenManager().changeScreen(new LevelScreen(app, navigator, preferences, GameContext.SYLLABLE_LEVEL), new LoadingDialog(app, "Loading..", -1, true, navigator, preferences));

                        } else {
                            app.getScreenManager().changeScreen(new LessonMenuScreen(app, navigator, preferences), new LoadingDialog(app, "Loading..", -1, true, navigator, preferences));

                        }

                    } else if (app.getReturnMode() == 1) {
                        navigator.runAfterAd(new Runnable() {
                            @Override
                            public void run() {
                                app.getScreenManager().changeScreen(new LessonMenuScreen(app, navigator, preferences), new LoadingDialog(app, "Loading..", -1, true, navigator, preferences));

                            }
                        });
                    }
                }
            }
        })));
    }

    /**
     * Sets gridY to 100 below the top and returns the button size for a 200-wide grid of three
     * with 16 units of gaps: (200 − 10 − 6) / 3 = 61 in integer division.
     */
    private int initLayout() {
        buttonSize = 60;
        gridY = (int) (stage.getHeight() - 100);
        gridWidth = 200;
        buttonSize = (gridWidth - 10 - 6) / 3;

        return buttonSize;
    }

    /**
     * Maps mode onto the toolbar. Playing disables caps, speed and phonics; paused re-enables caps
     * and speed but keeps phonics disabled; home enables all three. The play button takes the
     * style matching the mode.
     */
    private void updateModeButtons() {
        if (mode == modePlaying) {
            capsButton.setDisabled(true);
            speedToggle.setDisabled(true);
            phonicsButton.setDisabled(true);
            playButton.setStyle(skin.getPlayingStyle());
        } else if (mode == modePaused) {
            capsButton.setDisabled(false);
            speedToggle.setDisabled(false);
            phonicsButton.setDisabled(true);
            playButton.setStyle(skin.getPausedStyle());
        } else {
            capsButton.setDisabled(false);
            speedToggle.setDisabled(false);
            phonicsButton.setDisabled(false);
            playButton.setStyle(skin.getPlayStyle());
        }
    }

    /**
     * When big is true, restyles grid buttons 0–14 with the syllable style; otherwise it restyles
     * only buttons 3–8.
     */
    private void setButtonStyles(boolean big) {
        if (big) {
            for (int k = 0; k < 15; k++) {
                syllableButtons[k].setStyle(skin.getSyllableStyle(app.isTablet()));
            }
        } else {
            for (int k = 0; k < 6; k++) {
                syllableButtons[k + (3)].setStyle(skin.getSyllableStyle(app.isTablet()));
            }
        }
    }

    /**
     * Sets the caps icon to match uppercase and re-cases all 20 grid labels, including those
     * outside the current layout. Sound lookups are unaffected because they were built from
     * lowercase text. Returns true.
     */
    private boolean applyCaseToButtons() {
        if (uppercase) capsButton.setStyle(skin.getCapsOnStyle());
        else capsButton.setStyle(skin.getCapsOffStyle());
        for (int k = 0; k < syllableButtons.length; k++) {

            if (uppercase) {
                syllableButtons[k].setText(syllableButtons[k].getText().toString().toUpperCase());
                currentText = syllableButtons[k].getText().toString().toUpperCase();
            } else {
                syllableButtons[k].setText(syllableButtons[k].getText().toString().toLowerCase());
                currentText = syllableButtons[k].getText().toString().toLowerCase();
            }
        }
        return true;
    }

    /**
     * Flips phonics, showing icon 1 for phonics and icon 0 for letter names.
     */
    private void toggleLetterMode() {
        if (phonics) {
            phonics = false;
            phonicsButton.setStyle(skin.getPhonicsStyle(0));
        } else {
            phonics = true;
            phonicsButton.setStyle(skin.getPhonicsStyle(1));
        }
    }

    /**
     * Switches stepDelay between the two speed fields, with style 2 marking fast. Steps read
     * stepDelay when they are scheduled, so a change affects only steps scheduled afterwards.
     */
    private void toggleSpeed() {
        if (stepDelay == normalSpeed) {
            stepDelay = fastSpeed;
            speedToggle.setStyle(skin.getSpeedStyle(2));
        } else {
            stepDelay = normalSpeed;
            speedToggle.setStyle(skin.getSpeedStyle(1));
        }
    }

    /**
     * Returns the actor's local origin, its lower-left corner, in stage coordinates as a new
     * vector.
     */
    public Vector2 stageCoordinates(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(0, 0));
    }

    /**
     * Builds the whole screen on each show: loads sounds, reads saved progress and toggles,
     * creates the scenery, toolbar, progress bars, grid buttons and picker panel, wires input, and
     * starts the opening sequence that slides the panel and calls loadSyllable. Many steps read
     * the sizes and positions of actors made earlier, so the build order matters; for example, the
     * panel's height uses the header and the settings button.
     */
    @Override
    public void show() {

        // All four sound groups are waited for here, because fields below fetch sounds with get.
        app.assets.loadCommonSounds();
        app.assets.loadAbcSounds();
        app.assets.loadPhonicsSounds();
        app.assets.loadSyllableSounds();
        app.assets.manager.finishLoading();

        // The launch count, stored as text, sets the play-time limit and must parse as an integer.
        playTimeLimit = GameContext.UTILS.playTimeLimit(Integer.parseInt(app.settings.getLaunchCount()));

        levelIndex = Integer.parseInt(app.settings.getFeedbackState());

        // effect
        starEffect = new ParticleEffect();
        // Particle images are looked up from the internal root folder.
        starEffect.load(Gdx.files.internal("starlearning.pe"), Gdx.files.internal(""));
        starActor = new ParticleActor(starEffect, 100, 100);
        starActor.setEmitterOffset(0, 0);

        donutEffect = new ParticleEffect();
        donutEffect.load(Gdx.files.internal("starlearningdonut.pe"), Gdx.files.internal(""));
        donutActor = new ParticleActor(donutEffect, 100, 100);
        donutActor.setEmitterOffset(0, 0);


        // Tablets use larger cells: 74 wide, 94 for joined syllables, and 74 high.
        if (app.isTablet()) {
            cellWidth = 74;
            wideCellWidth = 94;
            rowHeight = 74;

        }
        renderer = new ImmediateModeRenderer20(false, false, 0);

        // One curve, two scratch vectors and a progress value for each of the 20 grid buttons.
        delays = new float[20];
        wordProgress = new float[20];
        for (int i = 0; i < 20; i++) {
            curves.add(new Bezier());

            stagePositions.add(new Vector2());

            endPositions.add(new Vector2());
            System.out.println("totalActiveWords: " + i);
            wordProgress[i] = 0f;
        }


        initDelays();


        // two control points per path
        for (int i = 0; i < 2; i++) {
            path0.add(new Vector2());
            path1.add(new Vector2());
            path2.add(new Vector2());
            path3.add(new Vector2());
            path4.add(new Vector2());
            path5.add(new Vector2());
            path6.add(new Vector2());
            path7.add(new Vector2());
            path8.add(new Vector2());
            path9.add(new Vector2());
            path10.add(new Vector2());
            path11.add(new Vector2());
            path12.add(new Vector2());
            path13.add(new Vector2());
            path14.add(new Vector2());
            path15.add(new Vector2());
            path16.add(new Vector2());
            path17.add(new Vector2());
            path18.add(new Vector2());
            path19.add(new Vector2());
        }

        // Viewport sized to the game's world dimensions
        float viewportWidth = app.getWorldWidth();
        float viewportHeight = app.getWorldHeight();

        // StretchViewport stretches the fixed world size to fill the window, so stage width and
        // height below equal the world size.
        StretchViewport viewport = new StretchViewport(viewportWidth, viewportHeight);
        stage = new Stage(viewport);
        layer2 = new BackgroundLayer();
        labelPrefix = app.getTimeLabelPrefix();

        goalCount = app.getGoalCount();
        // Saved progress is a '#'-separated record whose fields 3 and 4 hold the two bar totals;
        // values above the goal are cut back to it.
        String[] record = app.getRecords().getProgress().split("#");
        progress1 = Integer.parseInt(record[3]);
        progress2 = Integer.parseInt(record[4]);
        if (progress1 > app.getGoalCount()) progress1 = app.getGoalCount();
        if (progress2 > app.getGoalCount()) progress2 = app.getGoalCount();
        screenHeight = stage.getHeight();
        screenWidth = stage.getWidth();


        // A showTimer value of 0 hides the play-time label.
        if (app.settings.getShowTimer().equalsIgnoreCase("0")) {
            showLabel = false;
        } else {
            showLabel = true;
        }

        playBackgroundMusic();

        // Start of the play-time window that update() checks.
        lastTime = TimeUtils.nanoTime();

        skin = new Skin2(app);

        sfxClick = app.assets.manager.get(AssetKeys.SFX_CLICK, Sound.class);
        sfxTap = app.assets.manager.get(AssetKeys.SFX_TAP, Sound.class);
        sfxWin = app.assets.manager.get(AssetKeys.SFX_WIN, Sound.class);
        sfxStar = app.assets.manager.get(AssetKeys.SFX_STAR, Sound.class);


        progressIcon1 = new Image(skin.getMedalSlot());
        // The two medal slots sit along the top left, 10 units in and 5 apart, 16 below the top
        // edge.
        progressIcon1.setPosition(10, screenHeight - progressIcon1.getHeight() - 16);
        progressIcon2 = new Image(skin.getMedalSlot());
        progressIcon2.setPosition((progressIcon1.getX() + progressIcon1.getWidth()) + 5, screenHeight - progressIcon2.getHeight() - 16);

        // Each medal sits 12 above its slot, drawn at 0.7 scale, and stays disabled until its bar
        // is full.
        progressButton1 = new ImageButton(skin.getMedalStyle1());
        progressButton1.setPosition(progressIcon1.getX() + progressIcon1.getWidth() / 2 - progressButton1.getWidth() / 2, progressIcon1.getY() + 12);
        progressButton1.setScale(0.7f);
        progressButton1.setTransform(true);
        progressButton1.setOrigin(Align.center);
        progressButton1.setDisabled(true);
        if (progress1 >= goalCount) {
            progressButton1.setDisabled(false);
        }

        progressButton2 = new ImageButton(skin.getMedalStyle2());
        progressButton2.setPosition(progressIcon2.getX() + progressIcon2.getWidth() / 2 - progressButton2.getWidth() / 2, progressIcon2.getY() + 12);
        progressButton2.setScale(0.7f);
        progressButton2.setTransform(true);
        progressButton2.setOrigin(Align.center);
        progressButton2.setDisabled(true);
        if (progress2 >= goalCount) {
            progressButton2.setDisabled(false);
        }

        // Glow behind the medals, hidden at scale 0 until pulseProgress spins it.
        progressPointer = new Image(skin.getGlow());
        progressPointer.setPosition(progressButton1.getX(), progressButton1.getY());
        progressPointer.setScale(0.0f);
        progressPointer.setOrigin(Align.center);

        progressLabel1 = new Label(progress1 + "/" + goalCount, skin.getSmallLabelStyle());
        progressLabel1.setPosition(progressIcon1.getX() + progressIcon1.getWidth() / 2 - progressLabel1.getWidth() / 2, progressIcon1.getY() - 15);
        progressLabel2 = new Label(progress2 + "/" + goalCount, skin.getSmallLabelStyle());
        progressLabel2.setPosition(progressIcon2.getX() + progressIcon2.getWidth() / 2 - progressLabel2.getWidth() / 2, progressIcon2.getY() - 15);

        progressBarBg1 = new Image(skin.getBarBackground());
        // Bar background is 60% of the slot width and 12 high; the red fill sits 1 unit inside it.
        progressBarBg1.setSize(progressIcon1.getWidth() * 0.6f, 12);
        progressBarBg1.setPosition(progressIcon1.getX() + progressIcon1.getWidth() / 2 - progressBarBg1.getWidth() / 2, progressIcon1.getY() + 10);

        progressFill1 = new Image(skin.getPixel());
        progressFill1.setColor(Color.RED);
        progressFill1.setSize((progressBarBg1.getWidth() - 2) * ((float) progress1 / goalCount), progressBarBg1.getHeight() - 2);
        progressFill1.setPosition(progressBarBg1.getX() + 1, progressBarBg1.getY() + 1);

        progressBarBg2 = new Image(skin.getBarBackground());
        progressBarBg2.setSize(progressIcon2.getWidth() * 0.6f, 12);
        progressBarBg2.setPosition(progressIcon2.getX() + progressIcon2.getWidth() / 2 - progressBarBg2.getWidth() / 2, progressIcon2.getY() + 10);

        progressFill2 = new Image(skin.getPixel());
        progressFill2.setColor(Color.RED);
        progressFill2.setSize((progressBarBg2.getWidth() - 2) * ((float) progress2 / goalCount), progressBarBg2.getHeight() - 2);
        progressFill2.setPosition(progressBarBg2.getX() + 1, progressBarBg2.getY() + 1);

        rewardImage1 = new Image(skin.getRewardOne());
        rewardImage1.setOrigin(Align.center);
        rewardImage1.setPosition(progressButton1.getX() + progressButton1.getWidth() / 2 - rewardImage1.getWidth() / 2, progressButton1.getY() + progressButton1.getHeight() - rewardImage1.getHeight() / 2);
        // Reward pictures start hidden at scale 0; showRewardStar moves and pops them.
        rewardImage1.setScale(0);

        rewardImage2 = new Image(skin.getRewardTwo());
        rewardImage2.setOrigin(Align.center);
        rewardImage2.setPosition(progressButton1.getX() + progressButton1.getWidth() / 2 - rewardImage2.getWidth() / 2, progressButton1.getY() + progressButton1.getHeight() - rewardImage2.getHeight() / 2);
        rewardImage2.setScale(0);

        rewardImage3 = new Image(skin.getRewardThree());
        rewardImage3.setOrigin(Align.center);
        rewardImage3.setPosition(progressButton1.getX() + progressButton1.getWidth() / 2 - rewardImage3.getWidth() / 2, progressButton1.getY() + progressButton1.getHeight() - rewardImage3.getHeight() / 2);
        rewardImage3.setScale(0);


        // Saved toggles: field 0 is speed (0 means normal), field 1 is caps (0 means lowercase),
        // field 4 is phonics (0 means letter names).
        String[] set = app.getRecords().getSettings(2).split("#");
        if (set[0].equalsIgnoreCase("0")) {
            stepDelay = normalSpeed;
        } else {
            stepDelay = fastSpeed;
        }
        if (set[1].equalsIgnoreCase("0")) {
            uppercase = false;
        } else {
            uppercase = true;
        }
        if (set[4].equalsIgnoreCase("0")) {
            phonics = false;
        } else {
            phonics = true;
        }
        variant = 0;
        Integer.parseInt(set[5]);

        variant = 0;
        // Starts on the first picker entry; rebuildConsonantGrid sets the same value again later.
        currentSyllable = consonants[0];


        app.assets.prepareClusterSounds();

        rightEdge = stage.getWidth() - 250;

        character = new AnimationFrames(app);
        teacher = new MascotActor(character.getFrames());
        teacher.setScale(1.1f);
        teacher.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                app.getTimeLabelPrefix();
                super.touchUp(event, x, y, pointer, button);

            }
        });


        /******************* BUTTONS***********************/
        restartButton = new ImageButton(skin.getRestartStyle());
        playButton = new ImageButton(skin.getPlayStyle());
        buttonRow = new HorizontalGroup();
        buttonRow.addActor(restartButton);
        buttonRow.addActor(playButton);
        // Restart aborts a round. It clears every grid button's queued actions, which drops the
        // pending steps held by those buttons, stops all grid sounds, reselects the entry, returns
        // to home mode and resets the first-phase counters, then 0.5 s later brings every button
        // back to full view.
        restartButton.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!inputLocked && !busy) {
                    sfxClick.play();
                    layer2.setMoving(false);
                    for (int i = 0; i < syllableButtons.length; i++) {
                        syllableButtons[i].clearActions();
                    }
                    for (int i = 0; i < letterSounds.length; i++) {
                        // Slots beyond the current layout may never have been given a sound, hence
                        // the null checks.
                        if (letterSounds[i] != null) {
                            letterSounds[i].stop();
                        } else {
                            System.out.println("soundSukuKata: null");
                        }
                        if (phonicsSounds[i] != null) {
                            phonicsSounds[i].stop();
                        } else {
                            System.out.println("soundSukuKataPhonics: null");
                        }
                    }
                    syllableButtons[0].addAction(Actions.sequence(Actions.delay(0.50f), Actions.run(new Runnable()
                    {
                        public void run() {
                            animateButtonsIn(0);
                        }

                    })));
                    selectConsonant(lastConsonantIndex);
                    playButton.setDisabled(false);
                    mode = modeHome;
                    teacher.setAnimation(MascotActor.STATE_IDLE, 1);
                    setPausedBlink(false);
                    nextIndex = 0;
                    spokenCount = 0;
                    nextStepA = 2;
                    updateModeButtons();
                    backButton.setDisabled(false);
                    super.touchUp(event, x, y, pointer, button);

                } else {
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        // The play button cycles through states: playing pauses, paused resumes, and home starts a
        // new round with the picker disabled, back disabled and the step chain started at button
        // 0.
        playButton.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!inputLocked && !busy) {
                    sfxClick.play();
                    if (mode == modePlaying) {
                        pauseRound();
                        super.touchUp(event, x, y, pointer, button);
                        return;
                    }
                    if (mode == modePaused) {
                        layer2.setMoving(false);
                        mode = modePlaying;
                        setPausedBlink(false);
                        // Talk animation variant 0 at normal speed, variant 1 at fast speed.
                        teacher.setAnimation(MascotActor.STATE_TALK, stepDelay == normalSpeed ? 0 : 1);
                        updateModeButtons();
                        super.touchUp(event, x, y, pointer, button);

                    } else {
                        mode = modePlaying;
                        setPausedBlink(false);
                        teacher.setAnimation(MascotActor.STATE_TALK, stepDelay == normalSpeed ? 0 : 1);
                        setButtonsDisabled(true);
                        nextIndex = 0;

                        updateModeButtons();
                        if (dimButtons(nextIndex)) {
                            nextIndex = 0;
                            teacher.clearActions();
                            backButton.setDisabled(true);
                            playSyllableStep(nextIndex);
                        }
                        super.touchUp(event, x, y, pointer, button);
                    }
                } else {
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        if (uppercase) {
            capsButton = new ImageButton(skin.getCapsOnStyle());
        } else {
            capsButton = new ImageButton(skin.getCapsOffStyle());
        }
        capsButton.setTransform(true);
        capsButton.setOrigin(Align.center);
        capsButton.rotateBy(-90);
        capsButton.setScale(0.95f);
        capsButton.addListener(new ClickListener() { // toggle uppercase ↔ lowercase syllable labels
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Ignored during a round. Otherwise the labels are re-cased at once and the hint
                // shows the new state.
                if (mode != modePlaying && !inputLocked && !busy) {
                    sfxClick.play();
                    if (uppercase) {
                        uppercase = false;
                    } else {
                        uppercase = true;
                    }
                    if (applyCaseToButtons()) {
                        updateModeButtons(); // sync toggle visuals
                    }
                    showToggleHint(1);
                    super.touchUp(event, x, y, pointer, button);
                } else {
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        if (stepDelay == normalSpeed) {
            speedToggle = new ImageButton(skin.getSpeedStyle(1));
        } else {
            speedToggle = new ImageButton(skin.getSpeedStyle(2));
        }
        speedToggle.setTransform(true);
        speedToggle.setOrigin(Align.center);
        speedToggle.rotateBy(-90);
        speedToggle.setScale(0.95f);
        speedToggle.addListener(new ClickListener() { // swap animation speed profile
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Blocked while playing but allowed while paused; a change made while paused
                // affects the steps scheduled after it.
                if (mode != modePlaying && !inputLocked && !busy) {

                    toggleSpeed();

                    showToggleHint(0);
                    sfxClick.play();
                    super.touchUp(event, x, y, pointer, button);

                } else {
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        rotateButton = new ImageButton(skin.getSettingsStyle());
        rotateButton.setTransform(true);
        rotateButton.setOrigin(Align.center);
        rotateButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The settings button disables itself here and toggleMenu enables it again at the
                // end, so a spin cannot be restarted halfway.
                if (!rotateButton.isDisabled() && !inputLocked && !busy) {
                    rotateButton.setDisabled(true);
                    sfxClick.play();
                    toggleMenu();
                    super.touchUp(event, x, y, pointer, button);

                } else {
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
        // Settings, caps and speed buttons start stacked at the bottom right, 30 in and 20 up;
        // toggleMenu spreads the two toggles to the left.
        rotateButton.setPosition(stage.getWidth() - rotateButton.getWidth() - 30, 20);

        capsButton.setPosition(stage.getWidth() - capsButton.getWidth() - 30, 20);
        speedToggle.setPosition(stage.getWidth() - speedToggle.getWidth() - 30, 20);

        cloud = new AnimatedImage(skin.getCloud(), 1f);
        cloud.setScale(4.0f);
        // The cloud starts just past the right edge; update() drifts it left and wraps it around.
        cloud.setPosition(screenWidth, 96);

        // Scenery is stacked from the bottom up: ground patch at 0, scrolling ground on top of it,
        // grass above that, and the sky filling the height above the ground.
        background = new Image(skin.getGroundPatch());
        background.setSize(stage.getWidth(), background.getHeight());
        background.setPosition(0, 0);
        ground = new ScrollingGround(skin.getGround(), 1f);
        ground.setSize(screenWidth, ground.getHeight());
        ground.setPosition(0, background.getY() + background.getHeight());
        groundStrip = new Image(skin.getGrass());
        groundStrip.setSize(stage.getWidth(), groundStrip.getHeight());
        groundStrip.setPosition(0, ground.getY() + ground.getHeight());

        bottomBar = new Image(skin.getSky());
        bottomBar.setSize(stage.getWidth(), stage.getHeight() - background.getHeight() - ground.getHeight());
        bottomBar.setPosition(0, ground.getY() + ground.getHeight());

        // Restart and play sit side by side, centred, 50 above the bottom.
        buttonRow.setPosition(stage.getWidth() / 2 - (restartButton.getWidth() + playButton.getWidth()) / 2, 50);

        pointer = new Image(skin.getHighlight());

        // Sound arrays are sized for the largest layout, 20 buttons.
        letterSounds = new Sound[20];
        phonicsSounds = new Sound[20];

        // Consumes no keys. It is added after the stage, so key events the stage leaves unhandled
        // reach it.
        inputAdapter = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }
        };
        inputMultiplexer = new InputMultiplexer();

        exitButton = new ImageButton(skin.getExitStyle());
        exitButton.setPosition(20, 20);
        exitButton.setOrigin(Align.center);
        exitButton.setTransform(true);
        exitButton.addListener(new ClickListener() {

            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                // Only the first pointer counts, and canTap is cleared so a second tap during the
                // 0.7 s bounce cannot start another exit.
                if (!inputLocked && point <= 0 && canTap) {
                    canTap = false; // prevent spam
                    sfxClick.play();
                    exitButton.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f), Actions.scaleTo(1f, 1f, 0.7f, Interpolation.bounceOut), Actions.run(new Runnable() {
                        public void run() {
                            exitToMenu();
                        }
                    })));

                    return super.touchDown(event, x, y, point, button);
                }
                return super.touchDown(event, x, y, point, button);
            }
        });

        hintButton = new ImageButton(skin.getHintStyle());
        // The hint button hides behind the exit button at scale 0 until showHintLater lifts it.
        hintButton.setPosition(exitButton.getX() + exitButton.getWidth() / 2 - hintButton.getWidth() / 2, exitButton.getY() + exitButton.getHeight() / 2 - hintButton.getHeight() / 2);
        hintButton.setScale(0f);
        hintButton.setTransform(true);
        hintButton.setOrigin(Align.center);

        if (app.settings.getFeedbackState().equalsIgnoreCase("0")) {
            hintButton.setChecked(true);
        } else {
            hintButton.setChecked(false);
        }
        hintButton.setDisabled(true);

        if (phonics) {
            phonicsButton = new ImageButton(skin.getPhonicsStyle(1));
        } else {
            phonicsButton = new ImageButton(skin.getPhonicsStyle(0));
        }
        phonicsButton.setOrigin(Align.center);
        phonicsButton.setTransform(true);
        // The phonics toggle waits for its 0.7 s bounce before flipping phonics, which is why
        // showToggleHint words its label for the coming value.
        phonicsButton.addListener(new ClickListener() {

            public boolean touchDown(InputEvent event, float x, float y, int point, int button) {
                if (!inputLocked && !phonicsButton.isDisabled()) {
                    return super.touchDown(event, x, y, point, button);
                }
                return super.touchDown(event, x, y, point, button);
            }

            public void touchUp(InputEvent event, float x, float y, int point, int button) {
                if (!inputLocked && !phonicsButton.isDisabled() && !busy) {
                    sfxClick.play();
                    showToggleHint(2);
                    phonicsButton.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f), Actions.scaleTo(1f, 1f, 0.7f, Interpolation.bounceOut), Actions.run(new Runnable() {
                        public void run() {
                            toggleLetterMode();
                        }
                    })));

                    super.touchUp(event, x, y, point, button);
                    return;
                }
                super.touchUp(event, x, y, point, button);
            }
        });
        exitButton.setPosition(20, 20);

        phonicsButton.setPosition(exitButton.getX() + exitButton.getWidth() + 20, exitButton.getY());
        // updateModeButtons near the end of show enables this button again, since the screen
        // starts in home mode.
        if (phonics) {
            phonicsButton.setDisabled(false);
        } else {
            phonicsButton.setDisabled(true);
        }

        // The mascot stands 30 from the left, its position 40 below the top of the exit button.
        teacher.setPosition(30, exitButton.getY() + exitButton.getHeight() - 40);
        // Translucent row highlight that moveCursorTo slides onto the chosen row.
        pointer.setColor(new Color(0.050980393f, 0.73333335f, 0.7411765f, 0.3f));
        pointer.setSize(457, 55);

        // Mode/part labels
        speedTooltip = new TextButton("Speed 1x", skin.getTooltipStyle());
        // Each tooltip starts hidden over its toggle's open-menu position; showToggleHint
        // repositions it and shows it.
        speedTooltip.setPosition(speedToggle.getX() - 20 - speedToggle.getWidth() * 2 + speedToggle.getWidth() / 2 - speedTooltip.getWidth() / 2, speedToggle.getY() + speedToggle.getHeight());
        speedTooltip.setColor(ColorUtil.fromHex("fdf064", 0.5f));
        speedTooltip.addAction(Actions.hide());

        capTooltip = new TextButton("Cap ON", skin.getTooltipStyle());
        capTooltip.setPosition(capsButton.getX() - 10 - capsButton.getWidth() * 1 + capsButton.getWidth() / 2 - capTooltip.getWidth() / 2, capsButton.getY() + capsButton.getHeight());
        capTooltip.setColor(ColorUtil.fromHex("fdf064", 0.5f));
        capTooltip.addAction(Actions.hide());

        letterNameTooltip = new TextButton("Letter Name", skin.getTooltipStyle());
        letterNameTooltip.setPosition(phonicsButton.getX() + phonicsButton.getWidth() / 2 - letterNameTooltip.getWidth() / 2, phonicsButton.getY() + phonicsButton.getHeight());
        letterNameTooltip.setColor(ColorUtil.fromHex("fdf064", 0.5f));
        letterNameTooltip.addAction(Actions.hide());


        // Badge shown above the play/restart buttons while paused
        pausedBadge = new TextButton(" Paused ", skin.getBadgeStyle());
        pausedBadge.setPosition(buttonRow.getX() + playButton.getWidth() - pausedBadge.getWidth() / 2, buttonRow.getY() + pausedBadge.getHeight() + 5.0f);
        pausedBadge.setColor(ColorUtil.fromHex("f56f6f", 0.8f));
        // Starts fully transparent; setPausedBlink fades it in and out.
        pausedBadge.addAction(Actions.alpha(0f, 0f));

        buttonSize = initLayout();

        syllableButtons = new TextButton[20];
        syllableIndex = 0;

        scrollA = new Image(skin.getHills()[0]);
        scrollB = new Image(skin.getHills()[1]);
        scrollC = new Image(skin.getHills()[0]);
        // Three translucent hills sit on the grass top at left, middle and right, and all three
        // use scrollA's height for their y.
        scrollA.setPosition(0, groundStrip.getY() + groundStrip.getHeight() - scrollA.getHeight() / 2);//LEFT
        scrollB.setPosition((screenWidth / 2) - (scrollB.getWidth() / 2), groundStrip.getY() + groundStrip.getHeight() - scrollA.getHeight() / 2);//MID
        scrollC.setPosition(screenWidth - scrollC.getWidth(), groundStrip.getY() + groundStrip.getHeight() - scrollA.getHeight() / 2);//RIGHT

        scrollA.setColor(new Color(1, 1, 1, 0.4f));
        scrollB.setColor(new Color(1, 1, 1, 0.4f));
        scrollC.setColor(new Color(1, 1, 1, 0.4f));

        // Header at the top right that frames the back and panel-toggle icons above the picker
        // panel.
        infoButton = new TextButton("I", skin.getHeaderStyle());
        infoButton.getLabelCell().padBottom(10);

        infoButton.getLabel().setColor(activeColor);
        backButton = new ImageButton(skin.getBackStyle());
        styleToggle = new ImageButton(skin.getExpandStyle());

        preferences.getStore().isOwned(app.getPremiumKey());
        infoButton.setSize(185, 80);
        if (preferences.getStore().isOwned(app.getPremiumKey())) {
            infoButton.setHeight(80);
        }

        infoButton.getLabelCell().padTop(infoButton.getHeight() - 60);
        // Right margin of 30 on tablets and 20 on phones, plus the device's right safe inset.
        infoButton.setPosition(stage.getWidth() - infoButton.getWidth() - (app.isTablet() ? 30 : 20) - app.getSafeInsetRight(), screenHeight - infoButton.getHeight());


        syllablePanel = new Table();
        syllablePanel.setBackground(new NinePatchDrawable(skin.getPanelBackground()));
        syllablePanel.setWidth(infoButton.getWidth());
        // The panel runs from below the header down to the top of the settings button.
        syllablePanel.setHeight(screenHeight - infoButton.getHeight() - rotateButton.getY() - rotateButton.getHeight());
        syllablePanel.top();
        syllablePanel.padTop(0);
        // Starts behind the header; show() slides it down by its height minus 20 before the first
        // load.
        syllablePanel.setPosition(infoButton.getX(), infoButton.getY());

        backButton.setPosition((infoButton.getX() + 10), screenHeight - infoButton.getHeight() + 10);
        backButton.setScale(1.0f);
        backButton.setTransform(true); // enable scaling + rotation
        backButton.setOrigin(Align.center); // set origin to center for scaling
        backButton.getImage().setColor(activeColor);

        styleToggle.setPosition(infoButton.getX() + infoButton.getWidth() - backButton.getWidth() - 10, infoButton.getY() + 10);
        styleToggle.setScale(1.0f);
        styleToggle.setOrigin(Align.center); // set origin to center for scaling
        styleToggle.setTransform(true); // enable scaling + rotation
        styleToggle.getImage().setColor(activeColor);
        styleToggle.addListener(new ClickListener() { // open/close the consonant panel
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // canTap is cleared here and given back at the end of toggleCover, so the panel
                // cannot be toggled again mid-slide.
                if (inputLocked || !canTap || styleToggle.isDisabled() || busy) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

                canTap = false;

                sfxClick.play();
                toggleCover();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        tipButton = new ImageButton(skin.getTipStyle());
        // The tip button hides behind the back button until startHintBlink raises it.
        tipButton.setPosition(backButton.getX() + backButton.getWidth() / 2 - tipButton.getWidth() / 2, backButton.getY() + backButton.getHeight() / 2 - tipButton.getHeight() / 2);
        tipButton.setScale(0f); // hidden at start
        tipButton.setTransform(true);
        tipButton.setOrigin(Align.center);
        tipButton.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hideFeedbackTips();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The checked state mirrors whether the feedback setting is 1.
        if (app.settings.getFeedbackState().equalsIgnoreCase("1")) {
            tipButton.setChecked(true);
        } else {
            tipButton.setChecked(false);
        }
        tipButton.setDisabled(true);

        overlay = new Group();

        helpLayer = new Group();
        helpLayer.setPosition(0, 0);

        // layer2 draws its children in the order added: sky first, then the ground layers, cloud
        // and hills, then the grid buttons on top.
        layer2.addActor(bottomBar);

        layer2.addActor(groundStrip);
        layer2.addActor(ground);
        layer2.addActor(background);
        layer2.addActor(cloud);

        layer2.addActor(scrollA);
        layer2.addActor(scrollB);
        layer2.addActor(scrollC);
        // grid words

        for (int i = 0; i < 20; i++) {
            // Each grid button starts hidden at scale 0 on the anchor point inside layer2;
            // update() subtracts layer2's position when it places them.
            syllableButtons[i] = new TextButton("", skin.getSyllableStyle(app.isTablet()));
            syllableButtons[i].setTransform(true);
            syllableButtons[i].setOrigin(Align.center);
            syllableButtons[i].setScale(0f);// hidden at start
            syllableButtons[i].setPosition(teacher.getX() + teacher.getWidth() * 0.61f, teacher.getY() + teacher.getHeight() * 0.355f);
            layer2.addActor(syllableButtons[i]);
        }
        // First sizing for 20 buttons while the entry is b, so buttons 15–19 get brightColors[0]
        // until loadSyllable restyles them.
        styleSyllableButtons(20);

        marker = new Image(skin.getPixel());


        // Stage draw order follows these calls: background layer first, then panel, header,
        // mascot, effects, toolbar, progress widgets, and the shared overlays last.
        stage.addActor(layer2);
        stage.addActor(syllablePanel);
        stage.addActor(infoButton);
        stage.addActor(styleToggle);
        stage.addActor(teacher);
        stage.addActor(starActor);
        stage.addActor(donutActor);
        stage.addActor(hintButton);
        stage.addActor(overlay);

        stage.addActor(exitButton);

        stage.addActor(phonicsButton);
        stage.addActor(capsButton);
        stage.addActor(speedToggle);
        stage.addActor(rotateButton);
        stage.addActor(capTooltip);
        stage.addActor(letterNameTooltip);
        stage.addActor(pausedBadge);
        stage.addActor(speedTooltip);
        stage.addActor(buttonRow);
        stage.addActor(progressBarBg1);
        stage.addActor(progressBarBg2);
        stage.addActor(progressFill1);
        stage.addActor(progressFill2);
        stage.addActor(progressIcon1);
        stage.addActor(progressIcon2);
        stage.addActor(progressPointer);
        stage.addActor(progressButton1);
        stage.addActor(progressButton2);
        stage.addActor(progressLabel1);
        stage.addActor(progressLabel2);
        stage.addActor(rewardImage1);
        stage.addActor(rewardImage2);
        stage.addActor(rewardImage3);
        stage.addActor(marker);
        stage.addActor(helpLayer);

        // The app's shared message panel, ad overlay and feedback widget are placed on this stage.
        helpLayer.addActor(app.getMessagePanel());

        adManager = app.getAdOverlay();

        stage.addActor(adManager);

        lockPopup = app.getFeedbackWidget();
        stage.addActor(lockPopup);

        preferences.getStore().isOwned(app.getPremiumKey());

        timeLabel = app.getTimeLabel();
        if (showLabel) {

            stage.addActor(timeLabel);
        }

        // Picker table inside the scroll pane; rebuildConsonantGrid fills it and sets
        // currentSyllable.
        buttonGrid = new Table();
        buttonGrid.padTop(10);

        rebuildConsonantGrid();
        scrollPane = new ScrollPane(buttonGrid, skin.getScrollStyle());
        scrollPane.setFlickScroll(true);
        // Picker buttons keep touch focus while the pane scrolls, and the vertical scroll bar
        // stays visible on the right.
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollBarPositions(false, true);
        scrollPane.setVariableSizeKnobs(false);
        scrollPane.getStyle().vScrollKnob = app.getSkin().getDrawable("knobPinkRounded4");
        scrollPane.getStyle().vScroll = app.getSkin().getDrawable("blank");
        // Add the scroll pane to the panel
        syllablePanel.add(scrollPane)
                .width(syllablePanel.getWidth() - 0.0f)
                .height(syllablePanel.getHeight() - 35)
                .padTop(10)
                .padBottom(0)
                .padLeft(0);

        // The stage gets input first, then the key adapter. Catching BACK stops the system's
        // default back action so the key reaches these processors.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(inputAdapter);
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true); // Android BACK key

        // Fades in over 0.8 s, then logs the screen event 10 s later.
        stage.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(0.8f), Actions.delay(10.0f), Actions.run(new Runnable() {
            public void run() {
                navigator.logEvent("LearningSyllables");
            }
        })));

        updateModeButtons();

        teacher.setAnimation(MascotActor.STATE_IDLE, 1);

        // The highlight starts on the first row immediately.
        moveCursorTo(syllableButtons[0], 0);

        labelPrefix = app.getTimeLabelPrefix();


        // Entering the screen awards one progress point after 3 s, unless both bars are already
        // full.
        if (progress1 + progress2 < goalCount * 2) {
            cloud.addAction(Actions.sequence(Actions.delay(3.0f), Actions.run(new Runnable() {
                public void run() {
                    addProgress(1);
                }
            })));
        }


        // Input stays locked and back stays disabled until the first outward flight lands.
        teacher.setAnimation(MascotActor.STATE_THROW, 1);
        teacher.setFrame(0);
        backButton.setDisabled(true);
        inputLocked = true;

        clearWordLabel(variant);

        // Both effects sit at the anchor where the buttons leave the mascot, the donut slightly
        // higher.
        starActor.getEffect().setPosition(teacher.getX() + teacher.getWidth() * 0.61f, teacher.getY() + teacher.getHeight() * 0.355f);
        donutActor.getEffect().setPosition(teacher.getX() + teacher.getWidth() * 0.61f, teacher.getY() + teacher.getHeight() * 0.38f);

        selectConsonant(0);
        // Slides the panel down to its closed position, then builds the first grid and flies it
        // out.
        syllablePanel.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0, -(syllablePanel.getHeight() - 20), 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                loadSyllable();
            }
        })));

        startHintBlink();
        showHintLater();


    }

    /**
     * Marks the screen busy first so late callbacks return early, then frees the effects and
     * sounds and unloads the asset groups for the current entry. Grid sound slots 0–14 are stopped
     * and disposed directly.
     */
    @Override
    public void dispose() {
        busy = true;
        starEffect.dispose();
        donutEffect.dispose();
        if (pendingSound != null) {
            pendingSound.dispose();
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

        if (sfxOne != null) {
            sfxOne.dispose();
        }
        if (sfxTwo != null) {
            sfxTwo.dispose();
        }
        if (sfxThree != null) {
            sfxThree.dispose();
        }


        // Unloads follow currentSyllable's length to match what loadSyllable loaded for it;
        // cluster sounds are unloaded in both cases.
        app.assets.unloadCommonSounds();
        if (currentSyllable.length() <= 2) {
            app.assets.unloadClusterSounds();
            app.assets.unloadConsonantSyllables(currentSyllable);
        }

        if (currentSyllable.length() > 2) {
            app.assets.unloadClusterSounds();
            app.assets.unloadClusterSyllables(currentSyllable);
        }
        app.assets.unloadAbcSounds();
        app.assets.unloadPhonicsSounds();
        app.assets.unloadConsonantSyllables(currentSyllable);
        skin.dispose();
        character.dispose();
        app.assets.unloadSyllableSounds();
        stage.dispose();
        if (path0 != null) path0.clear();
        if (path1 != null) path1.clear();
        if (path2 != null) path2.clear();
        if (path3 != null) path3.clear();
        if (path4 != null) path4.clear();
        if (path5 != null) path5.clear();
        if (path6 != null) path6.clear();
        if (path7 != null) path7.clear();
        if (path8 != null) path8.clear();
        if (path9 != null) path9.clear();
        if (path10 != null) path10.clear();
        if (path11 != null) path11.clear();
        if (path12 != null) path12.clear();
        if (path13 != null) path13.clear();
        if (path14 != null) path14.clear();
        if (path15 != null) path15.clear();
        if (path16 != null) path16.clear();
        if (path17 != null) path17.clear();
        if (path18 != null) path18.clear();
        if (path19 != null) path19.clear();


    }

    /**
     * Handles app-wide messages: an upgrade prompt for non-owners, back as exit, reward notices,
     * ad display, and ad open or close, which switch showAd. A resume message pauses a running
     * round.
     */
    @Override
    public void onEvent(int msg) {
        if (msg == GameContext.MSG_UPGRADE) {

            if (!app.getStore().isOwned(app.getPremiumKey())) {
                app.getUpgradeDialog().show();
            }
        }
        if (msg == GameContext.MSG_BACK) {
            exitToMenu();
        }
        if (msg == GameContext.MSG_SHOW_NOTICE) {
            app.getMessagePanel().show(GameContext.NOTICE_REWARD);
        }
        if (msg == GameContext.MSG_SHOW_AD) {
            adManager.show(0);
        }
        if (msg == GameContext.MSG_RESUME) {
            if (mode == modePlaying) {
                pauseRound();
            }

        }

        if (msg == GameContext.MSG_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");

            app.getMessagePanel().show(GameContext.NOTICE_REWARD);
        }

        if (msg == GameContext.MSG_AD_OPENED) {
            showAd = false;
        }

        if (msg == GameContext.MSG_AD_CLOSED) {
            // overlay is null until show() has built it, so the timer is only set up once it
            // exists.
            if (overlay != null) {
                // allow the level screen again after 10 seconds
                overlay.addAction(Actions.sequence(Actions.delay(10 * 1.0f), Actions.run(new Runnable() {
                    public void run() {
                        showAd = true;
                    }
                })));
            }
        }

    }

    @Override
    public void pause() {
    }

    /**
     * Advances and draws the stage using the frame time; the per-frame game logic lives in
     * update().
     */
    @Override
    public void render() {
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    /**
     * Refits the stretch viewport to the new size and recentres its camera.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    /**
     * Waits for any assets still queued in the manager before the screen continues.
     */
    @Override
    public void resume() {
        app.assets.manager.finishLoading();


    }

    @Override
    public void update() {
        // Play-time limit check
        if (!timeUp && TimeUtils.timeSinceNanos(lastTime) > playTimeLimit) {
            // The limit is passed on in whole seconds, so 14000000000 ns gives 14.
            timeUp = true;
            lastTime = TimeUtils.nanoTime();
            app.onPlayTimeExceeded(playTimeLimit / 1000000000);
        }

        starActor.act(Gdx.graphics.getDeltaTime());
        donutActor.act(Gdx.graphics.getDeltaTime());

        if (showLabel) {
            timeLabel.setText(labelPrefix + app.getPlayTimeText());
        }

        teacher.update();
        cloud.update();
        ground.update();
        // The cloud drifts 0.05 units per call and jumps to 100 past the right edge once it is
        // fully off the left.
        cloud.setPosition(cloud.getX() - 0.05f, cloud.getY());
        if (cloud.getX() <= -cloud.getWidth()) {
            cloud.setPosition(screenWidth + 100, cloud.getY());
        }

        // Hills move scrollSpeed per call. scrollA re-enters a full width beyond the right edge,
        // while the other two re-enter at the edge itself.
        scrollA.setPosition(scrollA.getX() - scrollSpeed, scrollA.getY());
        if (scrollA.getX() <= -scrollA.getWidth()) {
            scrollA.setPosition(screenWidth + scrollA.getWidth(), scrollA.getY());
        }

        scrollB.setPosition(scrollB.getX() - scrollSpeed, scrollB.getY());
        if (scrollB.getX() <= -scrollB.getWidth()) {
            scrollB.setPosition(screenWidth, scrollB.getY());
        }

        scrollC.setPosition(scrollC.getX() - scrollSpeed, scrollC.getY());
        if (scrollC.getX() <= -scrollC.getWidth()) {
            scrollC.setPosition(screenWidth, scrollC.getY());
        }

        // =========================
        //  STAGGERED CURVE MOTION
        // =========================
        if (animating) {

            // Each button first uses up its delay, then advances one second of flight per second
            // of frame time until its progress reaches 1.
            for (int k = 0; k < wordCount; k++) {
                if (delays[k] > 0f) delays[k] -= Gdx.graphics.getDeltaTime();
                if (delays[k] <= 0f && wordProgress[k] < 1f) {
                    wordProgress[k] += Gdx.graphics.getDeltaTime();
                    // The eased progress picks the point on the curve, and the derivative at the
                    // same point is written to endPositions.
                    curves.get(k).valueAt(stagePositions.get(k), GameContext.TWEEN.easeOut(wordProgress[k], 0f, 1f, 1f));
                    curves.get(k).derivativeAt(endPositions.get(k), GameContext.TWEEN.easeOut(wordProgress[k], 0f, 1f, 1f));
                    // Position the word along the curve (centered on point)
                    syllableButtons[k].setPosition(stagePositions.get(k).x - syllableButtons[k].getParent().getX() - syllableButtons[k].getWidth() / 2f, stagePositions.get(k).y - syllableButtons[k].getParent().getY() - syllableButtons[k].getHeight() / 2f);
                    // Outward flights grow the button from nothing to full size; return flights
                    // shrink it and turn it slightly.
                    if (forward) {
                        syllableButtons[k].setScale(GameContext.TWEEN.easeOut(wordProgress[k], 0.0f, 1f, 1f));
                    } else {
                        syllableButtons[k].setScale(1f - GameContext.TWEEN.easeOut(wordProgress[k], 0.2f, 1f, 1f));
                        syllableButtons[k].setRotation(10.0f - GameContext.TWEEN.easeIn(wordProgress[k], 0.0f, 1f, 1f));
                    }
                }
                // The last button leaves last, so the flight is over when it reaches 1.
                // Subtracting 1 keeps each button's overshoot; for example, 1.016 becomes 0.016 as
                // the start of the next flight.
                if (k == wordCount - 1 && wordProgress[wordCount - 1] >= 1f) {
                    for (int q = 0; q < wordCount; q++) {
                        wordProgress[q] = wordProgress[q] - 1f;
                    }
                    initDelays();
                    animating = false;
                    // Outward flight done: unlock input, aim the next flight inward, re-enable
                    // back and straighten every button.
                    if (forward) {
                        inputLocked = false;

                        forward = false;

                        teacher.setAnimation(MascotActor.STATE_IDLE, 1);
                        backButton.setDisabled(false);
                        for (int z = 0; z < wordCount; z++) {
                            syllableButtons[z].setRotation(0f);
                        }

                    } else {
                        // Return flight done: hide the buttons and reload the grid for the new
                        // entry, which starts the next outward flight.
                        for (int p = 0; p < wordCount; p++) {
                            syllableButtons[p].setScale(0f);
                        }
                        forward = true;
                        loadSyllable();
                    }
                    // Rebuilds the curves for the new direction; after a return flight
                    // loadSyllable has just built the same outward curves.
                    layoutPaths();
                }
            }
        }
    }

    /**
     * Click handler for one picker button; index points into both consonants and topButtons.
     */
    class ConsonantListener extends ClickListener {

        int index;

        public ConsonantListener(int index) {
            this.index = index;
        }

        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Taps are ignored during a round, whether playing or paused, and while input is
            // locked; otherwise the button shrinks while pressed unless it is already selected.
            if (mode == modePlaying || mode == modePaused || inputLocked) {
                return super.touchDown(event, x, y, pointer, button);
            }
            if (currentSyllable.equalsIgnoreCase(consonants[index])) {
                return super.touchDown(event, x, y, pointer, button);
            } else {
                topButtons[index].addAction(Actions.scaleTo(0.9f, 0.9f));
                return super.touchDown(event, x, y, pointer, button);
            }
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (mode == modePlaying || mode == modePaused || inputLocked) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            if (busy) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }

            // Free users tapping a locked entry get the lock popup, and the pressed button is
            // scaled back.
            if (!app.getStore().isOwned(app.getPremiumKey()) && index > maxConsonantIndex) {
                super.touchUp(event, x, y, pointer, button);
                lockPopup.show();
                topButtons[index].addAction(Actions.scaleTo(1f, 1f));
                return;
            } else {
                System.out.println("newConsonant: " + index);
                if (currentSyllable.equalsIgnoreCase(consonants[index])) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }

                // Switching locks input, unloads the old entry's sounds, selects the new entry and
                // sends the buttons back to the mascot. The new sounds load in loadSyllable when
                // the return flight ends, and input stays locked until the next outward flight
                // lands, so no tap reaches the unloaded sounds in between.
                inputLocked = true;
                if (currentSyllable.length() <= 2) {
                    System.out.println("990");
                    app.assets.unloadConsonantSyllables(currentSyllable);
                } else {
                    System.out.println("990xxxx");
                    app.assets.unloadClusterSounds();
                    app.assets.unloadClusterSyllables(currentSyllable);
                }
                currentSyllable = consonants[index];
                selectConsonant(index);
                lastConsonantIndex = index;
                sfxClick.play();
                backButton.setDisabled(true);
                if (stopAnimations()) {
                    topButtons[index].addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out), Actions.run(new Runnable() {
                        public void run() {
                            startSpelling();
                        }
                    })));
                }
                super.touchUp(event, x, y, pointer, button);
            }
        }
    }

    /**
     * Click handler for one grid button: plays its sound on tap and moves the row highlight.
     */
    class SyllableListener extends ClickListener {

        int index;

        public SyllableListener(int index) {
            this.index = index;
        }

        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // The pressed shrink is skipped while playing or locked; a paused round still allows
            // it.
            if (mode == modePlaying || inputLocked) {
                return super.touchDown(event, x, y, pointer, button);
            }
            syllableButtons[index].addAction(Actions.scaleTo(0.9f, 0.9f));
            return super.touchDown(event, x, y, pointer, button);
        }

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            // Ignored while the picker pane is being dragged, or after disposal has begun.
            if (scrollPane.isPanning() || busy) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            if (mode == modePlaying || inputLocked) {
                super.touchUp(event, x, y, pointer, button);
                return;
            }
            // Input stays locked until the step below finishes, 0.5 s after the bounce.
            inputLocked = true;
            if (stopAnimations()) {

                // The row is index / 3; tapping button 7, for example, moves the highlight to
                // button 6, the start of row 2.
                selectedRow = index / 3;
                if (pendingIndex != selectedRow) {
                    pendingIndex = selectedRow;
                    moveCursorTo(syllableButtons[pendingIndex * 3], 0.2f);
                }

                teacher.setAnimation(MascotActor.STATE_TALK, stepDelay == normalSpeed ? 0 : 1);
                syllableButtons[index].addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.bounceOut), Actions.run(new Runnable() {
                    public void run() {

                        // Phonics mode plays the phonics sound and shows letterSpeech of the
                        // label's last letter; letter-name mode plays the letter sound and shows
                        // the whole label.
                        if (phonics) {

                            phonicsSounds[index].play();
                            soundProgress += 0.2f;
                            if (syllableButtons[index].getText().toString().length() == 1) {
                                teacher.say(GameContext.UTILS.letterSpeech(syllableButtons[index].getText().toString().charAt(syllableButtons[index].getText().toString().length() - 1), phonics), GameContext.UTILS.bubbleStyle());
                                System.out.println("toString: " + GameContext.UTILS.letterSpeech(syllableButtons[index].getText().toString().charAt(0), phonics));
                            } else {
                                teacher.say(GameContext.UTILS.letterSpeech(syllableButtons[index].getText().toString().charAt(syllableButtons[index].getText().toString().length() - 1), phonics), GameContext.UTILS.bubbleStyle());
                            }
                        } else {
                            letterSounds[index].play();
                            soundProgress += 0.2f;
                            teacher.say(syllableButtons[index].getText().toString(), GameContext.UTILS.bubbleStyle());
                        }

                    }
                }), Actions.delay(0.5f), Actions.run(new Runnable() {
                    public void run() {
                        // Five taps bring soundProgress to 1, which earns one point.
                        if (soundProgress >= 1f) {
                            addProgress(1);
                            soundProgress = 0.0f;
                        }
                        teacher.setAnimation(MascotActor.STATE_IDLE, 1);
                        inputLocked = false;
                    }
                })));
            }
            super.touchUp(event, x, y, pointer, button);
        }
    }

}
