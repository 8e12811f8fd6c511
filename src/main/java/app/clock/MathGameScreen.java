/*
 * Runs a division quiz: each round takes an exact dividend/divisor pair from one of three
 * difficulty tables, puts the quotient on one of three balloon buttons next to two distractors,
 * and counts correct and wrong picks in two cloud counters. show() builds the stage, loads sounds
 * and calls startQuestionRound. That method scrambles the operand digits, then after a delay calls
 * createQuestion and animateOptionsIn. Balloon taps pass a shared inputEnabled gate into
 * checkAnswer. A correct pick plays a celebration that starts the next round; a wrong pick shakes
 * the board and re-enables input. goToNextScene saves the theme and switches screen according to
 * the context's return-screen value.
 */
package app.clock;

import com.badlogic.gdx.Input;
import util.Easing;
import util.RandomUtil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import widgets.GameScreen;
import widgets.SideBoard;
import actors.BackgroundLayer;
import ui.MessagePanel;
import actors.ParticleActor;

import levels.LevelScreen;
import loading.LoadingDialog;
import screens.BaseScreen;
import com.badlogic.gdx.audio.Sound;
import skin.ButtonSkin;
import store.StoreScreen;
import util.AssetKeys;
import util.ColorUtil;
import core.Navigator;
import core.PurchaseManager;
import core.GameContext;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class MathGameScreen extends BaseScreen implements GameScreen {

    //----------CONSTANTS AND VARIABLES----------//
    private boolean inputEnabled = true;
    /**
     * Set in show() from the settings debug flag. It decides whether the debug label is added to
     * the stage and refreshed in update().
     */
    private boolean infoVisible = false;
    private int savedState = 0;
    /**
     * Set true in dispose(). animateResetButton checks it because that method runs from a delayed
     * stage action that can fire after teardown.
     */
    private boolean disposed = false;
    private Array<Image> spareList1 = new Array<>();
    private Array<Image> spareList2 = new Array<>();
    private Array<Image> spareList3 = new Array<>();
    /**
     * Holds the five equation labels in the order left, right, operator, equals, answer. This is
     * not their on-screen order in equationRow.
     */
    private Array<Label> equationLabels = new Array<>();
    /**
     * The three balloon buttons. createQuestion shuffles this list, so an index never stands for a
     * fixed balloon.
     */
    private Array<TextButton> optionButtons = new Array<>();
    /**
     * Celebration images. The list is shuffled on each correct answer and only first() is shown.
     */
    private Array<Image> correctImages = new Array<>();
    private Array<Image> wrongImages = new Array<>();
    private Array<Image> spareList4 = new Array<>();
    /**
     * Fonts released by the loop in dispose(). Only infoFont is registered here; labelFont and
     * buttonFont are disposed separately.
     */
    private Array<BitmapFont> fonts = new Array<BitmapFont>();
    private GameContext gameContext;

    private InputAdapter keyListener;
    private boolean soundEnabled = true;

    /**
     * Tile region names. applyBackgroundTheme picks one at random for each pattern tile.
     */
    public String[] patternRegions = {"patternTrees", "patternAnimals", "patternZoo", "patternMixed","patternFish"};
    public String[] elephantRegions = {"elephantShrug", "elephantLaughingPointing", "elephantAnnoyed"};
    public String[] congratsRegions = {"congratsElephant", "congratsElephantFrontSign", "elephantFlies"};

    //----------UI ELEMENTS----------//
    private Stage stage;
    private Image background, ground, gradientOverlay;
    private Image pinkBackground;
    private Group patternGroup;
    private MessagePanel board;
    private Image boardFrame;
    private BackgroundLayer feedbackGroup, wrongFeedbackGroup;
    private ImageButton nextButton, resetButton, helpButton, soundToggleButton;
    private BitmapFont labelFont, buttonFont, infoFont;
    private Image sunburst;
    private MessagePanel equationRow;
    private Group boardGroup;

    private SideBoard sideBoard;
    private Image crescentMoon;
    private PurchaseManager stateManager;
    private Label leftOperand;
    private Label rightOperand;
    private Label operatorLabel;
    private Label equalsLabel;
    private Label answerLabel;
    private TextButton option1Button;
    private TextButton option2Button;
    private TextButton option3Button;
    private Group topGroup;
    private Image fadeOverlay;
    public boolean darkMode = false;
    public String operatorSymbol = ":";

    private ButtonSkin buttonStyles;
    private Sound clickSound;
    private Label infoLabel;
    private String titlePrefix;

    private StoreScreen storeScreen;
    private ParticleEffect dirtParticles;
    private ParticleActor dirtEffect;
    private Image correctCloud;
    private Label correctCountLabel;
    private Image wrongCloud;
    private Label wrongCountLabel;

    private float worldWidth, worldHeight;
    private int patternRows, patternColumns;

    /**
     * Light-theme tints. Index 0 is the background, 1 the gradient overlay, 2 the pattern tiles.
     */
    Color[] backgroundColors = {
        Color.valueOf("ffdcbc"),Color.valueOf("f7cda7"),Color.valueOf("fde6d1")
    };

    private Group adGroup;
    /**
     * Cleared on EVENT_AD_SHOWN and restored by an adGroup action 30 seconds after
     * EVENT_AD_CLOSED.
     */
    private boolean adReady = true;
    private Navigator platform;
    /**
     * While true, render() steps the asset manager each frame and clears this flag once progress
     * reaches 1.
     */
    private boolean assetsLoading;

    /**
     * Only stores collaborators and hides the banner. All stage content is built later in show().
     */
    public MathGameScreen(GameContext ctx, Navigator platform,PurchaseManager sc) {
        this.gameContext = ctx;
        stateManager = sc;
        this.platform = platform;

        platform.hideBanner();
    }

    //-------------------Animate Reset Button ------------------//
    private void animateResetButton() {
        // Hops the reset button up 4 units, then slides it down by the next button's height plus 4
        // while it shrinks to 0.7 and snaps to 0. This hides it again behind the next button,
        // where show() parked it.
        if(disposed){return;}
        resetButton.addAction(Actions.parallel(
            Actions.sequence(
                Actions.moveBy(0, 4, 0.1f, Easing.popUp),
                Actions.delay(0.3f),
                Actions.moveBy(0, -nextButton.getHeight()-4, 0.3f, Easing.settle)),
            Actions.sequence(
                Actions.delay(0.4f),
                Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.settle),
                Actions.scaleTo(0, 0)))
        );
    }
    private void startResetButtonAnimation() {
        // The hint animation plays only while the stored play count is at most 3. Integer.parseInt
        // throws NumberFormatException if the setting is not numeric.
        if(Integer.parseInt(gameContext.settings.getPlayCount()) > 3){return;}

        // After 1.5 s the button rises by the next button's height plus 1, then settles 5 down,
        // while its scale pops from 0.7 to 1. Fourteen seconds later animateResetButton hides it
        // again.
        resetButton.addAction(Actions.parallel(
            Actions.sequence(
                Actions.delay(1.5f),
                Actions.moveBy(0, nextButton.getHeight()+1, 0.5f, Easing.popUp),
                Actions.delay(0.25f),
                Actions.moveBy(0, -5, 0.25f, Easing.settle)),
            Actions.sequence(
                Actions.delay(1.5f),
                Actions.scaleTo(0.7f, 0.7f),
                Actions.scaleTo(1, 1, 0.5f, Easing.popUp),
                Actions.delay(14),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        animateResetButton();
                    }
                })
            ))
        );
    }
    private void goToNextScene() {
        // Writes dark mode as "1" or "0" so show() restores it next time. It then fades the stage
        // for 0.5 s before leaving the screen.
        platform.hideBanner();

        gameContext.settings.setDarkMode(darkMode?"1":"0");
        stage.addAction(sequence(fadeOut(0.5f), run(new Runnable() {
            @Override
            public void run() {
                // Return screen 0 goes to the main menu and 3 to the level screen in level mode.
                // Value 1 shows an interstitial first and opens the main menu only in its
                // callback. Any other value changes no screen.
                if(gameContext.getReturnScreen() == 0){
                    gameContext.getScreenManager().changeScreen(new MainMenuScreen(gameContext,platform, stateManager), new LoadingDialog(gameContext, "Loading..", -1, true,platform,stateManager) );
                }
                else if(gameContext.getReturnScreen() == 3)
                {
                    gameContext.getScreenManager().changeScreen(new LevelScreen(gameContext,platform, stateManager,GameContext.LEVEL_MODE), new LoadingDialog(gameContext, "Loading..", -1, true,platform,stateManager) );
                }
                else
                if(gameContext.getReturnScreen() == 1)
                {
                   platform.showInterstitial(new Runnable() {
                       @Override
                       public void run() {
                           gameContext.getScreenManager().changeScreen(new MainMenuScreen(gameContext,platform, stateManager), new LoadingDialog(gameContext, "Loading..", -1, true,platform,stateManager) );
                       }
                   });

                }
            }
        })));
    }
    private void showTutorialIfNeeded() {

        // Controls only the banner: a purchased product hides it, otherwise it is shown.
        boolean helpScreenShown = stateManager.getProductCatalog().isPurchased(gameContext.getProductId());
        if(helpScreenShown){
            platform.hideBanner();
        }else
        {
            platform.showBanner();
        }
    }

    private void resetHelpState(int newState){

    }
    public void applyBackgroundTheme(boolean darkmode) {
        // The null checks matter because show() calls this method before nextButton and helpButton
        // are created. Only the later dark-mode toggles restyle them.
        if(nextButton!=null)nextButton.setStyle(buttonStyles.getNextButtonStyle(darkmode));
        if(helpButton!=null)helpButton.setStyle(buttonStyles.getMenuButtonStyle(darkmode));
        if(darkmode){
            background.setColor(Color.DARK_GRAY);
            gradientOverlay.setColor(Color.BLACK);
            boardFrame.setColor(Color.DARK_GRAY);
            sunburst.setColor(GameContext.UTILS.colorFromHex("232323",1.0f));
            pinkBackground.setColor(Color.BLACK);
            System.out.println("changeBackgroundPattern, darkmode: "+darkMode);
        }else{
            background.setColor(backgroundColors[0]);
            gradientOverlay.setColor(backgroundColors[1]);
            boardFrame.setColor(Color.valueOf("119639"));
            sunburst.setColor(GameContext.UTILS.colorFromHex("ffbaad",1.0f));
            pinkBackground.setColor(GameContext.UTILS.colorFromHex("ffdfd9",1.0f));
            System.out.println("changeBackgroundPattern, darkmode: "+darkMode);
        }
        board.setBackground(buttonStyles.getBoardBackground(darkMode));
        // clear() removes every tile and the gradient overlay. So each call rebuilds the tiles
        // with fresh random regions, and a theme toggle also reshuffles the pattern.
        patternGroup.clear();
        patternGroup.setSize(worldWidth, worldHeight);

        // The outer loop runs patternRows*patternColumns times, not patternRows times. Example: a
        // 1280x720 world gives 3 columns and 2 rows, so the loop runs 6 times and places 18 tiles
        // stacked by tile height.
        for (int row = 0; row < patternRows*patternColumns; row++)
        {
            for (int col = 0; col < patternColumns; col++)
            {
                // Each tile gets a random region from patternRegions and a tint chosen from the
                // darkMode field.
                Image pattern = new Image(gameContext.getSkin().getRegion(patternRegions[GameContext.UTILS.randomInt(0, patternRegions.length-1)]));
                if (darkMode)
                {
                    pattern.setColor(Color.valueOf("515151"));
                }
                else
                {
                    pattern.setColor(backgroundColors[2]);
                }

                pattern.setPosition(col * pattern.getWidth(), row * pattern.getHeight());
                patternGroup.addActor(pattern);
            }
        }
        // Re-added last so the gradient draws above the freshly added tiles.
        patternGroup.addActor(gradientOverlay);
    }

    /**
     * Recomputed by createQuestion from questionCount before each question, so this starting value
     * only holds until the first question.
     */
    int difficulty = 1; // 1 = easy, 2 = medium, 3 = hard
    int leftValue = 1;
    int rightValue = 2;
    /**
     * Starts as 3. Each question replaces it with leftValue / rightValue, an integer division that
     * is exact for every pair in the tables below.
     */
    int answer = leftValue + rightValue;
    int wrongOption1 = 1;
    int wrongOption2 = 2;
    int questionCount = 0;

    /**
     * Each entry is {dividend, divisor}, and every pair divides evenly. Example: {12, 4} gives
     * answer 3. Easy answers range from 1 to 6.
     */
    int[][] easyPairs = {
        {2, 1}, {4, 1}, {4, 2},
        {6, 2}, {6, 3}, {8, 2}, {8, 4},
        {9, 3}, {10, 2}, {10, 5},{1,1}, {2,2}, {4,4}, {12,2},{12,4},
    };

    /**
     * Dividends from 20 to 39, all exact. Example: {36, 9} gives 4.
     */
    int[][] mediumPairs = {
        {20, 2}, {20, 4}, {20, 10},
        {22, 11},
        {24, 12}, {24, 8}, {24, 6}, {24, 4}, {24, 3}, {24, 2},
        {25, 5},
        {26, 13},
        {27, 9}, {27, 3},
        {28, 14}, {28, 7}, {28, 4}, {28, 2},
        {30, 15}, {30, 10}, {30, 6}, {30, 5}, {30, 3}, {30, 2},
        {32, 16}, {32, 8}, {32, 4}, {32, 2},
        {34, 17},
        {35, 7}, {35, 5},
        {36, 18}, {36, 12}, {36, 9}, {36, 6}, {36, 4}, {36, 3}, {36, 2},
        {38, 19},
        {39, 13}, {39, 3}
    };

    /**
     * Dividends from 40 to 60, all exact. Example: {60, 3} gives 20, and {58, 58} gives 1.
     */
    int[][] hardPairs = {
        {40, 8}, {40, 5}, {40, 4},
        {42, 21}, {42, 14}, {42, 7}, {42, 6}, {42, 3},
        {44, 22}, {44, 11}, {44, 4},
        {45, 15}, {45, 9}, {45, 5}, {45, 3},
        {46, 23},
        {48, 24}, {48, 16}, {48, 12}, {48, 8}, {48, 6}, {48, 4}, {48, 3},
        {49, 7},
        {50, 25}, {50, 5},
        {52, 26}, {52, 13}, {52, 4},
        {54, 27}, {54, 18}, {54, 9}, {54, 6}, {54, 3},
        {55, 11}, {55, 5},
        {56, 28}, {56, 14}, {56, 8}, {56, 7}, {56, 4},
        {57, 19}, {57, 3},
        {58, 58}, {58, 29},
        {60, 15}, {60, 12}, {60, 6}, {60, 5}, {60, 4}, {60, 3}
    };

    int emptyCounter = 0;
    int correctCount = 0;
    int wrongCount = 0;
    /**
     * Set true at the start of each question and cleared after the first wrong pick. Only a
     * first-try tap changes a counter: a correct pick after a miss adds nothing.
     */
    boolean answerPending = true;

    public void checkAnswer(TextButton actor) {
        // Parses the tapped balloon's text and compares it with the stored quotient.
        if (answer == Integer.parseInt(actor.getText().toString())) {
            // On a correct pick the "?" becomes the chosen number. inputEnabled stays false here;
            // animateOptionsIn in the next round turns it back on.
            answerLabel.setText(actor.getText().toString());
            showCorrectAnswerFeedback();
            if (answerPending)
            {
                correctCount++;
                correctCountLabel.setText(String.valueOf(correctCount));
                // pack() must run before positioning so the width reflects the new digit count.
                // The label is then centered on the cloud with its bottom 12% up the cloud's
                // height.
                correctCountLabel.pack();
                correctCountLabel.setPosition(correctCloud.getX() + correctCloud.getWidth()/2f - correctCountLabel.getWidth()/2f, correctCloud.getY() + correctCloud.getHeight()*0.12f);
            }
        }
        else {
            showWrongAnswerFeedback(actor);
            // Hides the wrong balloon so it can't be picked again this question. animateOptionsIn
            // shows it again next round.
            actor.addAction(Actions.hide());
            shakeGroup(boardGroup, 2.6f, 0.3f);
            dirtEffect.setColor(darkMode?Color.WHITE:Color.PINK);
            // Places the particle burst at the frame's horizontal center, 30 units above its
            // bottom edge. White in dark mode, pink otherwise.
            dirtEffect.getEffect().setPosition(boardFrame.getX() + boardFrame.getWidth()/2f, boardFrame.getY() + 30f);
            dirtEffect.getEffect().start();
            // Squeezes the board to 0.95 over 0.2 s, waits 0.2 s in total, and rebounds to 1 over
            // 0.2 s. Input stays locked until this finishes, roughly 0.6 s after the tap.
            boardGroup.addAction(Actions.sequence(
                Actions.scaleTo(0.95f,0.95f,0.2f, Easing.squeeze),
                Actions.delay(0.1f),
                Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1f,1f,0.2f, Easing.rebound)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (answerPending)
                        {
                            wrongCount++;
                            wrongCountLabel.setText(String.valueOf(wrongCount));
                            wrongCountLabel.pack();
                            wrongCountLabel.setPosition(wrongCloud.getX() + wrongCloud.getWidth()/2f - wrongCountLabel.getWidth()/2f, wrongCloud.getY() + wrongCloud.getHeight()*0.12f);
                        }
                        // Clearing the flag here, after the counter check, means only the first
                        // miss of a question increments wrongCount.
                        answerPending = false;
                        // Re-enables taps so the player can choose between the two balloons still
                        // showing.
                        inputEnabled = true;
                    }
                })
            ));
            System.out.println("wrong");
        }
        System.out.println(optionButtons.size+" << arrayOptions.size");
    }
    public void createQuestion() {
        System.out.println( "createQuestion: level: "+difficulty);
        // The count is incremented before the difficulty check. Questions 1 to 7 are easy, 8 to 20
        // medium and 21 onward hard. Example: the 8th question is the first medium one.
        questionCount++;
        answerPending = true;

        if (questionCount >= 8 && questionCount <= 20) {
            difficulty = 2; // medium
        } else if (questionCount > 20) {
            difficulty = 3; // hard
        }
        // Replaces the blank set by startQuestionRound, so "?" appears once the real operands are
        // in place.
        answerLabel.setText("?");
        if (difficulty == 1) {
            int[] pair = easyPairs[GameContext.UTILS.randomInt( 0,easyPairs.length-1)];
            leftValue = pair[0];
            rightValue = pair[1];
            answer = leftValue / rightValue;
            // Easy distractors use bounds 2 and 10. The second call also passes wrongOption1 where
            // the first passes 0.
            wrongOption1 = GameContext.UTILS.randomExcluding(2,10, 0, answer);
            wrongOption2 = GameContext.UTILS.randomExcluding(2,10, wrongOption1, answer);
        }
        else if (difficulty == 2) {
            int[] pair = mediumPairs[GameContext.UTILS.randomInt( 0,mediumPairs.length-1)];
            leftValue = pair[0];
            rightValue = pair[1];
            answer = leftValue / rightValue;
            // Medium distractors: one uses bounds from the answer up to answer plus 10, the other
            // the wider 2 to 60.
            wrongOption1 = GameContext.UTILS.randomExcluding(answer,answer+10, 0, answer);
            wrongOption2 = GameContext.UTILS.randomExcluding(2,60, wrongOption1, answer);
        }
        else
        {
            int[] pair = hardPairs[GameContext.UTILS.randomInt( 0,hardPairs.length-1)];
            leftValue = pair[0];
            rightValue = pair[1];
            answer = leftValue / rightValue;
            // Hard distractors: one uses bounds 40 to 60, the other the answer to answer plus 10.
            wrongOption1 = GameContext.UTILS.randomExcluding(40,60, 0, answer);
            wrongOption2 = GameContext.UTILS.randomExcluding(answer,answer+10, wrongOption1, answer);
        }
        leftOperand.setText(leftValue);
        rightOperand.setText(rightValue);

        // This shuffle decides which balloon, and so which fixed screen position and colour, gets
        // the correct answer. The shuffle after the texts are set reorders the list again, so list
        // order tells nothing about where the answer is.
        optionButtons.shuffle();

        ((TextButton)optionButtons.get(0)).setText(String.valueOf(answer));
        ((TextButton)optionButtons.get(1)).setText(String.valueOf(wrongOption1));
        ((TextButton)optionButtons.get(2)).setText(String.valueOf(wrongOption2));
        optionButtons.shuffle();
    }
    @Override
    public void onToggle(Actor mascotHelp) {
        // Nudges the help button 20 units right and springs it back as a short attention cue.
        helpButton.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(20,0, 0.15f, Easing.rebound), Actions.delay(0.2f), Actions.moveBy(-20,0, 0.35f,Easing.springBack)));
    }

    public void loadAssets(){

        // Each asset is queued only if it is not already loaded. Sound paths are built as sound
        // folder + "/" + name + extension.
        if(!gameContext.assets.manager.isLoaded("skin/math.pack", TextureAtlas.class))gameContext.assets.manager.load( "skin/math.pack", TextureAtlas.class);
        if(!gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/yay"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.load(gameContext.getSoundFolder()+"/yay"+gameContext.getSoundExtension(), Sound.class);
        if(!gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/shuffle"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.load(gameContext.getSoundFolder()+"/shuffle"+gameContext.getSoundExtension(), Sound.class);
        if(!gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/popMath"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.load(gameContext.getSoundFolder()+"/popMath"+gameContext.getSoundExtension(), Sound.class);
        if(!gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/failed"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.load(gameContext.getSoundFolder()+"/failed"+gameContext.getSoundExtension(), Sound.class);
        // Blocks until the queue is empty, so the sounds are ready before show() goes on to build
        // the stage.
        gameContext.assets.manager.finishLoading();
    }
    public void shakeGroup(Group group, float amplitude, float duration) {
        // Number of 0.02 s jitter steps. Example: duration 0.3 gives 15 steps of about 0.3 s in
        // total.
        int steps = (int)(duration / 0.02f);
        SequenceAction seq = Actions.sequence();
        for (int i = 0; i < steps; i++) {
            // Each step moves to an absolute offset within plus or minus the amplitude of the
            // origin. Example: amplitude 2.6 keeps the board within 2.6 units. This relies on
            // boardGroup resting at 0,0.
            float dx = (RandomUtil.nextFloat() - 0.5f) * amplitude * 2;
            float dy = (RandomUtil.nextFloat() - 0.5f) * amplitude * 2;
            seq.addAction(Actions.moveTo(dx, dy, 0.02f));
        }
        // Returns the group to 0,0, the position show() gave boardGroup, so the shake leaves no
        // drift.
        seq.addAction(Actions.moveTo(0, 0, 0.02f)); // volver al centro
        group.addAction(seq);
    }
    public void showWrongAnswerFeedback(final Actor actor)
    {
        // Clears the layer first so only one reaction image shows at a time.
        wrongFeedbackGroup.clearChildren();
        Image wrongImage = wrongImages.get(GameContext.UTILS.randomInt(0,wrongImages.size-1));
        wrongImage.setScale(0f);
        // Centers a random reaction image on the tapped balloon. It scales up to 0.6 over 0.4 s,
        // holds 1.5 s, then shrinks to 0.
        wrongImage.setPosition(actor.getX()+actor.getWidth()/2f - wrongImage.getWidth()/2f, actor.getY()+actor.getHeight()/2f-wrongImage.getHeight()/2f);
        wrongImage.setOrigin(Align.center);
        wrongFeedbackGroup.addActor(wrongImage);
        wrongImage.addAction(Actions.sequence(Actions.scaleTo(0.6f,0.6f,0.4f, Easing.floatUp),Actions.delay(1.5f),Actions.scaleTo(0f,0f,0.2f, Easing.glide)));
        // The fail sound plays only if it is loaded, which avoids the manager throwing on get().
        if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/failed"+gameContext.getSoundExtension(), Sound.class))(gameContext.assets.manager.get(gameContext.getSoundFolder()+"/failed"+gameContext.getSoundExtension(), Sound.class)).play();

    }
    @Override public void onSelect(Actor actor){
    }
    @Override public void onCommand(Actor actor){
        // The actor's name is matched case-insensitively against the side board option keys. Each
        // key is checked in its own if rather than an if/else chain.
        System.out.println("command: " + actor.getName()+" || darkmode: "+ darkMode);
        if(actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.DARKMODE.getKey())){
            // Flips the theme, then passes the new value to the side board and to
            // applyBackgroundTheme.
            if (darkMode){darkMode = false;}else{darkMode = true;}
            sideBoard.setDarkMode(darkMode);
            applyBackgroundTheme(darkMode);
        }
        if(actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())) {

            sideBoard.changeObject();
        }
        if(actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())) {
            sideBoard.resetObjectPosition();
        }

    }
    public void showCorrectAnswerFeedback()
    {
        // clear() also drops the previous overlay children and their actions. clearActions on the
        // board stops any running squeeze or rebound before the new one starts.
        feedbackGroup.clear();
        boardGroup.clearActions();
        correctImages.shuffle();
        // The sound toggle appears only here, inside the celebration overlay, because show() never
        // adds it to the stage directly.
        feedbackGroup.addActor(pinkBackground);
        feedbackGroup.addActor(sunburst);
        feedbackGroup.addActor(soundToggleButton);
        feedbackGroup.addActor(correctImages.first());
        ((Image)correctImages.first()).addAction(sequence(run(new Runnable() {
            @Override
            public void run() {
                boardGroup.addAction(Actions.scaleTo(0.95f,0.95f,0.4f,Easing.squeeze));
            }
        }),Actions.delay(0.6f), run(new Runnable() {
            @Override
            public void run() {
                pinkBackground.setScale(1f); soundToggleButton.setScale(1f); sunburst.setScale(0.9f);
                // This is the only sound in this screen gated by soundEnabled.
                if(soundEnabled)if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/yay"+gameContext.getSoundExtension(), Sound.class))(gameContext.assets.manager.get(gameContext.getSoundFolder()+"/yay"+gameContext.getSoundExtension(), Sound.class)).play();
            }
        }),Actions.scaleTo(1f,1f,0.3f, Easing.settle),Actions.delay(1.5f),Actions.scaleTo(0f,0f,0.3f, Easing.shrink),Actions.delay(0.2f),Actions.run(new Runnable() {
            @Override public void run() {
                // The sunburst spins forever, so its actions must be cleared here. Setting the
                // scales to 0 hides the overlay parts until the next celebration.
                sunburst.clearActions();
                feedbackGroup.clear();
                pinkBackground.setScale(0);soundToggleButton.setScale(0);sunburst.setScale(0);

                // Starts the next round. Its options appear 1.5 s later, while the board rebound
                // here runs at the same time.
                startQuestionRound();
                boardGroup.addAction(Actions.sequence(Actions.delay(0.1f),Actions.scaleTo(1.05f,1.05f,0.2f, Easing.rebound),Actions.delay(0.95f),Actions.scaleTo(1f,1f,0.2f,Easing.rebound)));
                for (int i = 0; i < optionButtons.size; i++) {
                    // Drops each balloon 10 to 200 units below the bottom edge. The random depths
                    // make them arrive at different times when animateOptionsIn floats them up.
                    optionButtons.get(i).setY(-optionButtons.get(i).getHeight() - GameContext.UTILS.randomInt( 10,200));
                }
            }
        })));
        // Turns the sunburst 2 degrees every 0.3 s, about 6.7 degrees per second, until the
        // teardown clears it.
        sunburst.addAction(forever(rotateBy(-2.0f,0.3f)));
    }
    public void moveSideBoard(float delay){
        System.out.println("sideboard x: "+ sideBoard.getWidth());
        // After the delay, slides the side board so its left edge sits 70 units right of the
        // board's right edge at y 0.
        sideBoard.addAction(sequence(delay(delay),moveTo(board.getX()+board.getWidth()+70,0,0.5f, Easing.glide),Actions.run(new Runnable() {
            @Override
            public void run() {
            }
        })));


    }
    public void startQuestionRound() {
        // Locks input for the whole scramble. The second timed step unlocks it.
        inputEnabled = false;
        answerLabel.setText("");
        // Order matters. createQuestion must set the real operands before
        // rightOperand.clearActions stops the digit scramble. Otherwise the scramble could
        // overwrite them, or stopping it first would leave random digits showing.
        board.addAction(Actions.sequence(
            Actions.delay(1.2f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    createQuestion();
                    rightOperand.clearActions();
                }
            }),
            Actions.delay(0.3f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Runs 0.3 s after the question is set, 1.5 s after the round starts.
                    animateOptionsIn();
                    inputEnabled = true;
                }
            })
        ));

        if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/shuffle"+gameContext.getSoundExtension(), Sound.class))(gameContext.assets.manager.get(gameContext.getSoundFolder()+"/shuffle"+gameContext.getSoundExtension(), Sound.class)).play();

        // cycle random digits in the operands until the next question is set
        rightOperand.addAction(Actions.forever(Actions.sequence(
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    leftOperand.setText(GameContext.UTILS.randomInt(1,9));
                    rightOperand.setText(GameContext.UTILS.randomInt(1,9));
                }
            }), Actions.delay(0.07f))));
    }
    public void animateOptionsIn() {

        // The pop sound plays only if loaded.
        if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/popMath"+gameContext.getSoundExtension(), Sound.class))(gameContext.assets.manager.get(gameContext.getSoundFolder()+"/popMath"+gameContext.getSoundExtension(), Sound.class)).play();

        for (int i = 0; i < optionButtons.size; i++)
        {
            // Clears the previous endless sway, then undoes the hide() a wrong pick may have
            // applied.
            optionButtons.get(i).clearActions();
            optionButtons.get(i).addAction(Actions.show());

            // Tilts each balloon 5 degrees around its bottom center, which the endless sway then
            // swings between.
            optionButtons.get(i).setRotation(5f);
            optionButtons.get(i).setOrigin(Align.bottom);
            // Keeps x and floats to 20 units below the board's bottom. The duration is
            // randomInt(2,6)/10, so 0.2 to 0.6 s. After that it sways -10 then +10 degrees every 2
            // s.
            optionButtons.get(i).addAction(Actions.sequence(
                Actions.moveTo(optionButtons.get(i).getX(), board.getY()-20f, GameContext.UTILS.randomInt(2, 6)/10f, Easing.floatUp),
                Actions.forever(Actions.sequence(Actions.rotateBy(-10f,2),Actions.rotateBy(10f,2)))
            ));
        }
    }
    public void unloadAssets(){

        // Unloads only what is loaded, mirroring loadAssets. The following finishLoading blocks
        // the same way.
        if(gameContext.assets.manager.isLoaded( "skin/math.pack", TextureAtlas.class))gameContext.assets.manager.unload( "skin/math.pack");
        if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/yay"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.unload(gameContext.getSoundFolder()+"/yay"+gameContext.getSoundExtension());
        if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/shuffle"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.unload(gameContext.getSoundFolder()+"/shuffle"+gameContext.getSoundExtension());
        if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/popMath"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.unload(gameContext.getSoundFolder()+"/popMath"+gameContext.getSoundExtension());
        if(gameContext.assets.manager.isLoaded(gameContext.getSoundFolder()+"/failed"+gameContext.getSoundExtension(), Sound.class))gameContext.assets.manager.unload(gameContext.getSoundFolder()+"/failed"+gameContext.getSoundExtension());
        gameContext.assets.manager.finishLoading();
    }

    //---------------Lifecycle Methods---------------//
    @Override
    public void show() {
        // Integer.parseInt throws if the stored level is not numeric.
        savedState = Integer.parseInt(gameContext.settings.getLevel());
        // Any stored value other than "0" turns dark mode on.
        if(gameContext.settings.getDarkMode().equalsIgnoreCase("0")){
            darkMode = false;
        }else{
            darkMode = true;
        }
        loadAssets();
        if (gameContext.settings.getDebugFlag().equalsIgnoreCase("0"))
        {
            infoVisible = false;
        }
        else
        {
            infoVisible = true;
        }
        savedState = Integer.parseInt(gameContext.settings.getLevel());

        buttonStyles = new ButtonSkin(gameContext);

        // A Stage built this way sizes its viewport to the screen, and the ExtendViewport can grow
        // the world past the given size. So worldWidth and worldHeight are read back from the
        // stage below.
        stage = new Stage(new ExtendViewport(gameContext.getWorldWidth(),gameContext.getWorldHeight()));

        gameContext.assets.manager.finishLoading();

        //-------Set up the screen-------//
        worldWidth = stage.getWidth(); worldHeight = stage.getHeight();

        // Starts with only its leftmost 20 units on screen. moveSideBoard(2f) slides it in later.
        sideBoard = new SideBoard(gameContext,(int)worldWidth-80,this);
        sideBoard.setX(worldWidth-20);
        sideBoard.reset();
        sideBoard.addOption(SideBoard.SideboardOption.DARKMODE.getKey(), true);
        sideBoard.addOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey(), false);
        sideBoard.addOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey(), false);
        sideBoard.setDarkMode(darkMode);



        // Fade overlay
        fadeOverlay = new Image(buttonStyles.getBlankDrawable());
        fadeOverlay.setColor(new Color(0, 0, 0, 0));
        fadeOverlay.setSize(0, 0);

        // Background
        background = new Image(gameContext.getSkin().getRegion("boxWhite"));
        background.setColor(Color.valueOf("d4f1ff"));
        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(0, 0);
        // Ground
        ground = new Image(gameContext.getSkin().getPatch("landMultiPurpose"));
        ground.setColor(Color.valueOf("89d9fe"));
        ground.setSize(stage.getWidth(), 64);
        ground.setPosition(0, 0);


        Image boat = new Image(gameContext.getSkin().getRegion("boat"));
        boat.setPosition(0, ground.getY() + ground.getHeight() - 10);
        boat.addAction(Actions.forever(Actions.sequence(Actions.moveTo(worldWidth+100, boat.getY(),200),Actions.moveTo(-500, boat.getY()))));

        Image palmTree = new Image(gameContext.getSkin().getRegion("islandPalmTree"));
        palmTree.setPosition(worldWidth - palmTree.getWidth() - 40 - gameContext.getRightInset(), 30);

        Image tent = new Image(gameContext.getSkin().getRegion("tent"));
        tent.setPosition(palmTree.getX() - tent.getWidth() -20, palmTree.getY()+10);

        //-------Set up corner cloud visuals-------//
       infoFont = GameContext.UTILS.createBorderedFont(20, ColorUtil.FONT_PRIMARY, 1f, Color.BLACK);
       // Registered so the loop in dispose() releases it.
       fonts.add(infoFont);
       Label.LabelStyle itemCountStyle = new Label.LabelStyle();
       itemCountStyle.font = infoFont;

       correctCountLabel = new Label("0",itemCountStyle);
       correctCountLabel.setColor(Color.WHITE);
       correctCloud = new Image(gameContext.getSkin().getRegion("cloudScoreGreen"));
       // The two score clouds stack in the top-left corner with 20-unit margins. The green one is
       // on top.
       correctCloud.setPosition(20,worldHeight - correctCloud.getHeight()-20);
       correctCloud.setOrigin(Align.center);

       wrongCountLabel = new Label("0",itemCountStyle);
       wrongCountLabel.setColor(Color.WHITE);
       wrongCloud = new Image(gameContext.getSkin().getRegion("cloudScoreRed"));
       wrongCloud.setPosition(20,correctCloud.getY()-wrongCloud.getHeight()-20);
       wrongCloud.setOrigin(Align.center);
       // Same centering formula as in checkAnswer, applied to the initial "0".
       correctCountLabel.setPosition(correctCloud.getX() + correctCloud.getWidth()/2f - correctCountLabel.getWidth()/2f, correctCloud.getY() + correctCloud.getHeight()*0.12f);
       wrongCountLabel.setPosition(wrongCloud.getX() + wrongCloud.getWidth()/2f - wrongCountLabel.getWidth()/2f, wrongCloud.getY() + wrongCloud.getHeight()*0.12f);

       boardGroup = new Group();
       // The group covers the whole world, so its centered origin is the screen center. The
       // board's squeeze and rebound scales pivot there.
       boardGroup.setSize(worldWidth,worldHeight);
       boardGroup.setOrigin(Align.center);
       // Board
       board = new MessagePanel();
       board.setBackground(buttonStyles.getBoardBackground(darkMode));
       // Tablets get 60% of the width and the height minus 360, other devices 61% and minus 120.
       // Example: a 1280x720 phone gives about 781 x 600.
       board.setSize(gameContext.isTablet()?worldWidth*0.6f:worldWidth*0.61f, gameContext.isTablet()?worldHeight-360:worldHeight-120);
       board.setPosition(worldWidth/2f - board.getWidth()/2f,40);
       board.setOrigin(Align.center);
       // Overrides the y of 40 set just above and centers the board vertically.
       board.setY(worldHeight/2f - board.getHeight()/2f);

       boardFrame = new Image(gameContext.getSkin().getRegion("boxWhite"));
       boardFrame.setColor(Color.valueOf("119639"));
       // 20 units smaller in each dimension, centered horizontally and 10 units above the board's
       // bottom.
       boardFrame.setSize(board.getWidth()-20,board.getHeight()-20);
       boardFrame.setPosition(board.getX()+board.getWidth()/2f-boardFrame.getWidth()/2f,board.getY()+10);

       // Aspect ratio at or below 1.8 uses size 60, wider uses 80. Example: 1280/720 = 1.78 gives
       // 60, while 2400/1080 = 2.22 gives 80.
       labelFont = GameContext.UTILS.createFont((worldWidth/worldHeight<=1.8f)?60:80, ColorUtil.FONT_PRIMARY);

       patternGroup = new Group();
       gradientOverlay = new Image(gameContext.getSkin().getDrawable("gradationBG"));
       gradientOverlay.setColor(Color.valueOf("00acff"));
       gradientOverlay.setOrigin(Align.center);
       // 40 units larger than the world and centered, so it overhangs each edge by 20 and scale
       // effects show no border.
       gradientOverlay.setSize(worldWidth+40,worldHeight+40);
       gradientOverlay.setPosition(stage.getWidth()/2f - gradientOverlay.getWidth()/2f,stage.getHeight()/2f - gradientOverlay.getHeight()/2f);
       // Counts 480-unit cells, rounded up. Example: 1280x720 gives 3 columns and 2 rows.
       patternColumns = (int)Math.ceil(worldWidth/480f);
       patternRows = (int)Math.ceil(worldHeight/480f);

       dirtParticles = new ParticleEffect();
       // The second argument is the folder searched for the effect's images, here the internal
       // assets root.
       dirtParticles.load(Gdx.files.internal("particleffects/learningcolors/whiteboardDirt.pe"), Gdx.files.internal(""));

       dirtEffect = new ParticleActor(dirtParticles,(int)board.getX(),(int)board.getY());
       dirtEffect.setOrigin(Align.center);

       pinkBackground = new Image(gameContext.getSkin().getRegion("boxWhite"));
       pinkBackground.setColor(GameContext.UTILS.colorFromHex("ffdfd9",1.0f));
       pinkBackground.setSize(worldWidth+40,worldHeight+40);
       pinkBackground.setPosition(worldWidth/2f - pinkBackground.getWidth()/2f,worldHeight/2f - pinkBackground.getHeight()/2f);

       sunburst = new Image(gameContext.getSkin().getRegion("sunburstGradationIn"));
       sunburst.setPosition(worldWidth/2f - sunburst.getWidth()/2f,worldHeight/2f - sunburst.getHeight()/2f);
       sunburst.setOrigin(Align.center);
       sunburst.setColor(GameContext.UTILS.colorFromHex("ffbaad",1.0f));

       // Congrats images are centered on the world, pivot on their centers and start at scale 0
       // until a correct answer animates one.
       for (int i = 0; i < congratsRegions.length; i++) {
           correctImages.add(new Image(buttonStyles.getMathSkin().getRegion(congratsRegions[i])));
           correctImages.peek().setPosition(worldWidth/2f - correctImages.peek().getWidth()/2f, worldHeight/2f - correctImages.peek().getHeight()/2f);
           correctImages.peek().setOrigin(Align.center);
           correctImages.peek().setScale(0);
       }
       feedbackGroup = new BackgroundLayer();

       for (int i = 0; i < elephantRegions.length; i++) {
           wrongImages.add(new Image(buttonStyles.getMathSkin().getRegion(elephantRegions[i])));
           // This starting position is replaced on every use, because showWrongAnswerFeedback
           // recenters the image on the tapped balloon.
           wrongImages.peek().setPosition(worldWidth/2f - correctImages.peek().getWidth()/2f, worldHeight/2f - wrongImages.peek().getHeight()/2f);
           wrongImages.peek().setOrigin(Align.center);
           wrongImages.peek().setScale(0);
       }
       wrongFeedbackGroup = new BackgroundLayer();
        // Runs after every actor it recolors has been created above. nextButton and helpButton are
        // still null, hence that method's null checks.
        applyBackgroundTheme(darkMode);

       Label.LabelStyle mathLabelStyle = new Label.LabelStyle();
       mathLabelStyle.font = labelFont;
       mathLabelStyle.fontColor = Color.WHITE;

       leftOperand = new Label("1", mathLabelStyle);
       rightOperand = new Label("2", mathLabelStyle);
       operatorLabel = new Label(operatorSymbol, mathLabelStyle);
       equalsLabel = new Label("=", mathLabelStyle);
       answerLabel = new Label("?", mathLabelStyle);

       equationLabels.add(leftOperand);
       equationLabels.add(rightOperand);
       equationLabels.add(operatorLabel);
       equationLabels.add(equalsLabel);
       equationLabels.add(answerLabel);

       // A table of five cells in reading order, left : right = ?, each padded by 6. It matches
       // the frame's size and is centered on the board.
       equationRow = new MessagePanel();
       equationRow.setSize(boardFrame.getWidth(),boardFrame.getHeight());
       equationRow.setPosition(board.getX()+board.getWidth()/2f - boardFrame.getWidth()/2f,board.getY()+board.getHeight()/2f - equationRow.getHeight()/2f);
       equationRow.add(leftOperand).pad(6);
       equationRow.add(operatorLabel).pad(6);
       equationRow.add(rightOperand).pad(6);
       equationRow.add(equalsLabel).pad(6);
       equationRow.add(answerLabel).pad(6);


       boardGroup.setOrigin(Align.center);
       // Add order is draw order: particles behind the frame, the frame behind the board, the
       // equation on top.
       boardGroup.addActor(dirtEffect);
       boardGroup.addActor(boardFrame);
       boardGroup.addActor(board);
       boardGroup.addActor(equationRow);
       boardGroup.setSize(worldWidth,worldHeight);
       // Because the group is as large as the world, this resolves to 0,0, the rest position
       // shakeGroup returns to.
       boardGroup.setPosition(worldWidth/2f - boardGroup.getWidth()/2f, worldHeight/2f - boardGroup.getHeight()/2f);
       System.out.println("sdds: "+boardGroup.getWidth());

       buttonFont = GameContext.UTILS.createFont(40, ColorUtil.FONT_SECONDARY);
       TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
       buttonStyle.font = buttonFont;
       buttonStyle.up = buttonStyles.getMathSkin().getDrawable("balloonPink");
       option1Button = new TextButton("1", buttonStyle);
        // setTransform(true) lets rotation and scale actions affect the button's drawing.
        option1Button.rotateBy(5);option1Button.setTransform(true);
       option1Button.addListener(new ClickListener() {
           @Override
           public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               super.touchUp(event, x, y, pointer, button);
               if(option1Button.isDisabled()){return;}
               if (!inputEnabled) {return;}
                inputEnabled = false;
               if (clickSound != null) {clickSound.play();}
               // This balloon waits an extra 0.4 s after its spring-back before checking. The
               // other two check right after the spring-back.
               option1Button.setOrigin(Align.center);option1Button.addAction(sequence(Actions.scaleTo(0.95f,0.95f),Actions.scaleTo(1f,1f,0.4f,Easing.springBack),delay(0.4f), run(new Runnable() {
                   @Override
                   public void run() {
                       checkAnswer(option1Button);
                   }
               })));

           }
       });

       buttonStyle = new TextButton.TextButtonStyle();
       buttonStyle.font = buttonFont;
       buttonStyle.up = buttonStyles.getMathSkin().getDrawable("balloonBlue");
       option2Button = new TextButton("2", buttonStyle);
       option2Button.rotateBy(5);option2Button.setTransform(true);
       option2Button.addListener(new ClickListener() {
           @Override
           public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               super.touchUp(event, x, y, pointer, button);
               if(option2Button.isDisabled()){return;}
               if (!inputEnabled) {return;}
               inputEnabled = false;
               if (clickSound != null) {clickSound.play();}
               option2Button.setOrigin(Align.center);option2Button.addAction(sequence(Actions.scaleTo(0.95f,0.95f),Actions.scaleTo(1f,1f,0.4f,Easing.springBack), run(new Runnable() {
                   @Override
                   public void run() {
                       checkAnswer(option2Button);
                   }
               })));
           }
       });

       buttonStyle = new TextButton.TextButtonStyle();
       buttonStyle.font = buttonFont;
       buttonStyle.up = buttonStyles.getMathSkin().getDrawable("balloonYellow");
       option3Button = new TextButton("3", buttonStyle);
       // This balloon's origin is set to bottom here. animateOptionsIn sets bottom for all three
       // each round anyway.
       option3Button.setTransform(true); option3Button.setOrigin(Align.bottom);
       option3Button.rotateBy(5);
       option3Button.addListener(new ClickListener() {
           @Override
           public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               super.touchUp(event, x, y, pointer, button);
               if(option3Button.isDisabled()){return;}
               if (!inputEnabled) {return;}
               inputEnabled = false;
               if (clickSound != null) {clickSound.play();}
               option3Button.setOrigin(Align.center);option3Button.addAction(sequence(Actions.scaleTo(0.95f,0.95f),Actions.scaleTo(1f,1f,0.4f,Easing.springBack), run(new Runnable() {
                   @Override
                   public void run() {
                       checkAnswer(option3Button);
                   }
               })));
           }
       });


       // The middle balloon is centered under the board and the others sit 20 units either side.
       // All start just below the screen (y = -height) until animateOptionsIn raises them.
       option2Button.setPosition(board.getX() + board.getWidth()/2f - option2Button.getWidth()/2, -option2Button.getHeight());
       option1Button.setPosition(option2Button.getX() - option1Button.getWidth() - 20, -option1Button.getHeight());
       option3Button.setPosition(option2Button.getX() + option2Button.getWidth() + 20, -option3Button.getHeight());


       // The initial order is only a starting point, because createQuestion shuffles the list each
       // question.
       optionButtons.add(option1Button);optionButtons.add(option2Button);optionButtons.add(option3Button);



       //-------Moon Sprite-------//
       crescentMoon = new Image(gameContext.getSkin().getRegion("crescent"));
       crescentMoon.setPosition(40,worldHeight - crescentMoon.getHeight()-40);

       //-----Create the click sounds-----//
       clickSound = gameContext.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);

       //-----Create the buttons-----//
        nextButton = new ImageButton(buttonStyles.getNextButtonStyle(darkMode));
        nextButton.setOrigin(Align.center);nextButton.setTransform(true);
        nextButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (nextButton.isDisabled()) {
                    return super.touchDown(event, x, y, pointer, button);
                }

                if (!inputEnabled) {return super.touchDown(event, x, y, pointer, button);}
                inputEnabled = false; // Prevent further actions immediately

                // Play sound
                if (clickSound != null) {
                    clickSound.play();
                }

                // Squashes to 0.85, springs back over 0.7 s, then leaves the screen. Input stays
                // locked, so further taps are ignored during the fade.
                nextButton.addAction(Actions.sequence(
                    Actions.scaleTo(0.85f, 0.85f),
                    Actions.scaleTo(1f, 1f, 0.7f, Easing.springBack),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            goToNextScene();

                        }
                    })

                ));

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        nextButton.setPosition(20, 20);
        nextButton.setDisabled(false);

       soundToggleButton = new ImageButton(buttonStyles.getSoundButtonStyle());
       soundToggleButton.setOrigin(Align.center);soundToggleButton.setTransform(true);
       soundToggleButton.addListener(new ClickListener() {
           // Flips soundEnabled, which gates only the celebration sound. The button is reachable
           // only while the celebration overlay shows it.
           public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
               super.touchUp(event, x, y, pointer, button);

               if (soundEnabled) {
                    soundEnabled = false;


                } else {
                    soundEnabled = true;

               }

           }
       });

       soundToggleButton.setPosition(worldWidth-soundToggleButton.getWidth()-20,20);
       soundToggleButton.setScale(0f);

       resetButton = new ImageButton(buttonStyles.getHintButtonStyle());
       // Centered behind the next button at scale 0 and disabled. It is added to the stage before
       // nextButton, so it draws underneath until startResetButtonAnimation raises it.
       resetButton.setPosition(nextButton.getX() + nextButton.getWidth()/2f - resetButton.getWidth()/2f, nextButton.getY() + nextButton.getHeight()/2f - resetButton.getHeight()/2f);
       resetButton.setScale(0);resetButton.setTransform(true);resetButton.setOrigin(Align.center);
       // A stored level of "0" starts the button checked.
       if (gameContext.settings.getLevel().equalsIgnoreCase("0")) {resetButton.setChecked(true);} else { resetButton.setChecked(false); }
       resetButton.setDisabled(true);

       helpButton = new ImageButton(buttonStyles.getMenuButtonStyle(darkMode));
       helpButton.setOrigin(Align.center);helpButton.setTransform(true);

       helpButton.addListener(new ClickListener() {
           public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
               if (clickSound != null) {clickSound.play();}
               // Slides the side board in at once, unlike the 2 s delay show() uses.
               resetHelpState(0);
               moveSideBoard(0);
               return super.touchDown(event, x, y, pointer, button);
           }
       });
       helpButton.setPosition(worldWidth - helpButton.getWidth() - 20, 20);


       keyListener = new InputAdapter() {
           @Override
           public boolean keyDown(int i) {
               // Both branches return false, so every key event passes on to later processors.
               if (!nextButton.isDisabled()) {
                   return false;
               } else {
                   return false;
               }

           }
       };

       // The stage is added before the key listener, so UI actors see events first.
       inputMultiplexer = new InputMultiplexer();


       adGroup = new Group();



        topGroup = new Group();
        topGroup.setPosition(0, 0);

       // Add order is draw order. Background and pattern are at the back, then the board and
       // balloons. Wrong feedback sits over the balloons, then buttons and counters, then the side
       // board. The celebration layer covers all of these, and the context dialogs, reward panel
       // and store draw above it.
       stage.addActor(background);
       stage.addActor(patternGroup);
       stage.addActor(boardGroup);
       stage.addActor(option1Button);
       stage.addActor(option2Button);
       stage.addActor(option3Button);
       stage.addActor(wrongFeedbackGroup);
       stage.addActor(resetButton);
       stage.addActor(adGroup);
       stage.addActor(nextButton);
       stage.addActor(helpButton);
       stage.addActor(correctCloud);
       stage.addActor(correctCountLabel);
       stage.addActor(wrongCloud);
       stage.addActor(wrongCountLabel);
       stage.addActor(sideBoard);
       stage.addActor(feedbackGroup);
       stage.addActor(gameContext.getLinkDialog());
       stage.addActor(gameContext.getInfoDialog());
       // Added to the stage so it can be opened later, but hidden at start.
       gameContext.getInfoDialog().hide();
       stage.addActor(topGroup);topGroup.addActor(gameContext.getRewardPanel());
       stage.addActor(storeScreen = gameContext.getStoreScreen());
       infoLabel = gameContext.getDebugLabel();
       if(infoVisible){
           stage.addActor(infoLabel);
       }

       if(stateManager.getProductCatalog().isPurchased(gameContext.getProductId()))
           {
           }else {}

       // Clearing and then setting the processor stops the previous screen's processor from
       // receiving input from here on.
       Gdx.input.setInputProcessor(null);
       inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(keyListener);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK keeps the system from handling it directly. onEvent routes EVENT_BACK to
        // goToNextScene.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // Fade-in animation
        titlePrefix = gameContext.getDebugPrefix();

        // The stage turns transparent instantly, waits 1 s, fades in over 1.8 s and logs the event
        // 4 s later. The first round's 1.2 s scramble overlaps the fade-in.
        stage.addAction(Actions.sequence(
                Actions.fadeOut(0f),
                Actions.delay(1f),
                Actions.fadeIn(1.8f, Easing.smooth),Actions.delay(4f),run(new Runnable() {
                            @Override
                            public void run() {

                                platform.logEvent("TableAddition");
                            }
                        })
        ));

        // The first round starts last, after the banner state, hint animation and delayed side
        // board slide are set up.
        showTutorialIfNeeded();
        startResetButtonAnimation();
        moveSideBoard(2f);

        startQuestionRound();

    }
    private InputMultiplexer inputMultiplexer;

    @Override
    public void dispose() {

        // Setting disposed lets a pending animateResetButton return early. Fonts are disposed
        // before unloadAssets releases the atlas and sounds, and the stage is disposed last.
        dirtParticles.dispose();
        disposed = true;
        buttonStyles.dispose();

        for (int i = 0; i < fonts.size; i++) {
            fonts.get(i).dispose();
        }
        //-----FONTS-----//
        labelFont.dispose(); buttonFont.dispose();

        unloadAssets();

        stage.dispose();
    }

    @Override
    public void onEvent(int eventType) {
        // Each event is tested with its own if. An unlock check shows an ad only when the product
        // is not purchased.
        if (eventType == GameContext.EVENT_CHECK_UNLOCK) {if (!gameContext.getProductCatalog().isPurchased(gameContext.getProductId())) {gameContext.getAds().show();}}
        if (eventType == GameContext.EVENT_BACK) {
            goToNextScene();
        }
        if (eventType == GameContext.EVENT_OPEN_POPUP){
            gameContext.getRewardPanel().handleEvent(GameContext.POPUP_REWARD);
        }
        if (eventType == GameContext.EVENT_OPEN_STORE){
            storeScreen.open(0);
        }
        if (eventType == GameContext.EVENT_ENABLE_INPUT){
            inputEnabled = true;
        }
        if(eventType == GameContext.EVENT_REWARDED_AD_SHOWN){
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            gameContext.getRewardPanel().handleEvent(GameContext.POPUP_REWARD);
        }
        if(eventType == GameContext.EVENT_AD_SHOWN){
            adReady = false;
        }

        if(eventType == GameContext.EVENT_AD_CLOSED){
            // The 30 s cooldown runs as an adGroup action, so it advances only while the stage
            // acts.
            if(adGroup != null){adGroup.addAction(Actions.sequence(Actions.delay(30f),Actions.run(new Runnable() {@Override public void run() {adReady = true;}})));}
        }
        if (eventType == GameContext.EVENT_TUTORIAL_UPDATE) {
            showTutorialIfNeeded();
        }

    }

    @Override
    public void resume() {

    }

    @Override
    public void render() {

        // Polls the asset manager once per frame and clears the flag when progress reaches 1,
        // before the stage acts and draws.
        if(this.assetsLoading){
            gameContext.assets.manager.update();
            System.out.println("progress: "+gameContext.assets.manager.getProgress());
            if (gameContext.assets.manager.getProgress() >= 1) {
                System.out.println("ASSET UPDATED: "+gameContext.assets.manager.getProgress());
                assetsLoading = false;
            }
        }

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }
    @Override
    public void resize(int width, int height) {
        // true re-centers the camera, keeping the world-sized layout centered after a resize.
        stage.getViewport().update(width, height, true);

    }
    @Override
    public void pause(){gameContext.assets.manager.update();gameContext.assets.manager.finishLoading();}

    @Override public void update() {
        // Advances the particle actor by the frame delta. When debug info is on, it rewrites the
        // label from the prefix and the context's debug text.
        dirtEffect.act(Gdx.graphics.getDeltaTime());
        if (infoVisible) {infoLabel.setText(titlePrefix+gameContext.getDebugText());}

    }
}
