/*
 * Runs a subtraction quiz on a libGDX Stage: show() builds the board, the equation labels, three
 * balloon answer buttons, score clouds and celebration layers, then starts the first round. Each
 * round goes through startNewQuestion, which flashes random digits and then calls createQuestion
 * and animateOptions. A tap on a balloon leads through checkAnswer either to showCorrectFeedback,
 * which ends by starting the next round, or to the wrong-answer shake, which reopens input for
 * another try. The inputEnabled flag is shared by all these steps and is cleared before each
 * animated step so taps cannot overlap. Dark mode, asset loading and unloading, ad and store
 * events, and leaving through goToNextScreen are handled alongside the round loop.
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
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import skin.ButtonSkin;
import store.StoreScreen;
import com.badlogic.gdx.audio.Sound;
import actors.BackgroundLayer;
import widgets.GameScreen;
import ui.MessagePanel;
import actors.ParticleActor;
import widgets.SideBoard;
import util.AssetKeys;
import util.ColorUtil;
import screens.BaseScreen;
import loading.LoadingDialog;
import levels.LevelScreen;

/**
 * Implements GameScreen so the SideBoard, which receives this screen in show(), can call back into
 * onCommand, onToggle and onSelect, and so onEvent can receive GameContext event codes.
 */
public class MathGameScreen3 extends BaseScreen implements GameScreen
{

    private Stage stage;
    private Group content;
    private Group effectsGroup;
    private Group overlayGroup;

    private Image background;
    private Image gradientBackground;
    private Group patternGroup;
    private Image ground;
    private Image whiteBackground;
    private Image fadeOverlay;

    private SideBoard sideboard;
    private ImageButton nextButton;
    private ImageButton backButton;
    private ImageButton hintButton;

    private InputAdapter keyListener;
    private InputMultiplexer inputMultiplexer;


	private TextButton optionButton1, optionButton2, optionButton3;

	private Label operand1Label;
	private Label operand2Label;
	private Label operatorLabel;
	private Label equalsLabel;
	private Label answerLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image crescent;

        private BitmapFont bigFont;
	private BitmapFont buttonFont;

    private int patternColumns;
    private int patternRows;


    /**
     * Gate for every answer and next-button tap. Handlers clear it at once. It is set again only
     * after a wrong-answer animation, after a new round's balloons start rising, or on
     * EVENT_ENABLE_INPUT.
     */
    private boolean inputEnabled = true;
    /**
     * Read from the debug flag setting in show(). When true, the debug label is added to the stage
     * and refreshed in update().
     */
    private boolean labelVisible = false;


	/**
	 * Difficulty tier 1, 2 or 3, picked from questionCount in createQuestion. It only rises,
	 * because questionCount is only ever incremented.
	 */
	int questionType = 1;
	/**
	 * Current equation operand1 - operand2 = correctAnswer. The initial values only fill the slots
	 * until the first createQuestion call replaces them.
	 */
	int operand1 = 1;
	int operand2 = 2;
    int correctAnswer = 3;
    /**
     * Distractor values that createQuestion writes onto two of the three balloons.
     */
    int wrongAnswer1 = 1;
    int wrongAnswer2 = 2;

    private int level = 0;

    private ParticleEffect dirtParticles;
    private ParticleActor dirtActor;


	int questionCount = 0; //현재 문제 숫자 카운터
    int unusedCounterE = 0;
	int correctCount = 0; // 맞은 수 세기
	int wrongCount = 0; // 틀린 수 세기
	boolean firstTry = true; //첫번째 실수 여부 확인 

	private Image boardFrame;

    /**
     * When true, render() polls the asset manager every frame until its progress reaches 1.
     */
    private boolean assetsUpdating;

    private GameContext game;

    private PurchaseManager progressTracker;

    private Sound clickSound;

    private Image sunburst;
    private BackgroundLayer celebrationGroup;
    private Array<Actor> spareListT = new Array<Actor>();
    private Array<Actor> spareListU = new Array<Actor>();
    private Array<Actor> spareListV = new Array<Actor>();

    private Image redCloud;
    private BackgroundLayer failGroup;


    /**
     * The five equation labels, filled in show().
     */
    private Array<Label> equationLabels = new Array<Label>();
    /**
     * The three balloon buttons. createQuestion reorders this array and writes answers into its
     * first three slots; animateOptions and showCorrectFeedback iterate over it.
     */
    private Array<TextButton> answerButtons = new Array<TextButton>();
    /**
     * Celebration pictures, one per congratsRegions entry. showCorrectFeedback shuffles them and
     * shows the first.
     */
    private Array<Image> congratsImages = new Array<Image>();
    /**
     * Reaction pictures, one per dogRegions entry. showWrongMark picks one at random.
     */
    private Array<Image> dogImages = new Array<Image>();
    private Array<Image> spareList = new Array<Image>();
    /**
     * Cleared on EVENT_AD_STARTED and set again 30 seconds after EVENT_AD_FINISHED.
     */
    private boolean canShowAd = true;
    private ButtonSkin styles;
    private Image greenCloud;
	private Label scoreLabel;
   	private Label redScoreLabel;
    /**
     * Set in dispose(). playHintAnimation returns early once it is set.
     */
    private boolean disposed = false;


    private Navigator navigator;
    private ImageButton soundToggleButton;


    /**
     * Toggled by soundToggleButton. It only gates the celebration sound in showCorrectFeedback.
     */
    private boolean soundOn = true;


    /**
     * Stage size, read once in show() after the ExtendViewport is created. The layout code uses
     * these values instead of querying the stage again.
     */
    private float screenWidth;

    private float screenHeight;
    private MessagePanel board, equationPanel;
    private BitmapFont labelFont;

    private Label infoLabel;
    private String statusPrefix;
	private StoreScreen storeScreen;


	/**
	 * Tile regions for the background pattern. setDarkMode picks one at random for each tile.
	 */
	public String[] patternRegions = {"patternTrees", "patternAnimals", "patternZoo", "patternMixed", "patternFish"};
    public String[] dogRegions = {"dogLaughingPointing", "dogAnnoyed", "dogShrug"};
    /**
     * Fonts created in show() that dispose() releases in a loop. bigFont and buttonFont are
     * released separately there.
     */
    private Array<BitmapFont> fontsToDispose = new Array<BitmapFont>();
    public String[] congratsRegions = {"congratsDogFrontSign", "congratsDog", "dogFlies"};


    /**
     * Persisted through settings as "1" or "0": read in show() and written in goToNextScreen.
     */
    public boolean darkMode = false;
    /**
     * Text of operatorLabel. createQuestion always computes operand1 - operand2, which matches
     * this default symbol.
     */
    public String operatorSymbol = "-";
    /**
     * Light-mode tints that setDarkMode applies: index 0 for background, 1 for gradientBackground
     * and 2 for the pattern tiles.
     */
    Color[] backgroundColors = {Color.valueOf("ecd39f"), Color.valueOf("ecd39f"), Color.valueOf("feebc2")};
        
    /**
     * Only stores the collaborators and hides the banner. Every actor is built later in show(), so
     * methods that touch actors must not run before show().
     */
    public MathGameScreen3(final GameContext game, Navigator nav, PurchaseManager purchases)
    {
		this.game = game;
        this.progressTracker = purchases;
        this.navigator = nav;

        this.navigator.hideBanner();
    }


    /**
     * Saves the dark-mode choice, fades the whole stage out over 0.5 s, then picks the target from
     * game.getReturnScreen(): 0 opens the main menu, 3 opens the level screen, and 1 shows an
     * interstitial before opening the main menu. Any other value leaves the faded stage as it is.
     */
    private void goToNextScreen() {
        navigator.hideBanner();
        game.settings.setDarkMode(darkMode ? "1" : "0");
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override public void run() {

		        if (game.getReturnScreen() == 0) {
                            game.getScreenManager().changeScreen(new MainMenuScreen(game, navigator, progressTracker), new LoadingDialog(game, "Loading..", -1, true, navigator, progressTracker));

                } else 	if (game.getReturnScreen() == 3) {
                    game.getScreenManager().changeScreen(new LevelScreen(game, navigator, progressTracker, GameContext.LEVEL_MODE),
                            new LoadingDialog(game, "Loading..", -1, true, navigator, progressTracker));
                } else 	if (game.getReturnScreen() == 1) {
                    // The screen change runs inside the callback, so it happens only when the
                    // navigator invokes the runnable after the ad.
                    navigator.showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            game.getScreenManager().changeScreen(new MainMenuScreen(game, navigator, progressTracker), new LoadingDialog(game, "Loading..", -1, true, navigator, progressTracker));

                        }
                    });
                }
            }
        })));
    }
    /**
     * Retracts the hint button: a small 4-unit hop, then a drop by the next button's height plus 4
     * while it shrinks to 0.7, and finally a snap to scale 0.
     */
    private void playHintAnimation() {

        // Guards the delayed call from startHintTimer after dispose() has released the stage.
        if(disposed) return;

        hintButton.addAction(Actions.parallel(
                Actions.sequence(Actions.moveBy(0, 4f, 0.1f, Easing.overshoot), Actions.delay(0.3f), Actions.moveBy(0, -nextButton.getHeight()-4f, 0.3f, Easing.accelerate)),
                Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.accelerate), Actions.scaleTo(0, 0))
        ));
    }


    /**
     * Shows the hint only to players whose stored play count is 3 or less; otherwise it returns at
     * once. After 1.5 s the button rises by the next button's height plus 1, settles 5 units back
     * and grows from 0.7 to full size. 14 s later, playHintAnimation hides it again.
     */
    private void startHintTimer() {
        // Integer.parseInt throws NumberFormatException if the stored play count is not a number.
        if(Integer.parseInt(game.settings.getPlayCount()) > 3) return;
                    hintButton.addAction(Actions.parallel(
                            Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0, nextButton.getHeight()+1, 0.5f, Easing.overshoot),
                                            Actions.delay(0.25f), Actions.moveBy(0, -5, 0.25f, Easing.accelerate)),
                    Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1f, 1f, 0.5f, Easing.overshoot), 
                                        Actions.delay(14f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                playHintAnimation();
                                            }
                                    })
                                ))                        
                    );
    }

    /**
     * Shows the banner unless the product for game.getProductId() is purchased. It runs again on
     * EVENT_PURCHASES_UPDATED, so a purchase removes the banner.
     */
    private void chooseStartScreen() {
        if(progressTracker.getProductCatalog().isPurchased(game.getProductId())){
            navigator.hideBanner();

        }  else {
            navigator.showBanner();
        }
    }

    private void resetCounter(int value) {
    }

	/**
	 * Applies dark or light colours to the buttons and backgrounds, then rebuilds the background
	 * pattern. The colour branch follows the argument, but the board background and pattern tint
	 * read the darkMode field. Callers therefore set that field first and pass the same value, as
	 * onCommand and show() do.
	 */
	public void setDarkMode(boolean value){

        // The buttons are created after show() first calls this method, hence the null checks.
        if(nextButton != null ) nextButton.setStyle(styles.getNextButtonStyle(value));
        if(backButton != null ) backButton.setStyle(styles.getMenuButtonStyle(value));

        if(value){

            background.setColor(Color.DARK_GRAY);
            gradientBackground.setColor(Color.BLACK);
            boardFrame.setColor(Color.DARK_GRAY);
           sunburst.setColor( GameContext.UTILS.colorFromHex("232323", 1f));
            whiteBackground.setColor(Color.BLACK);
            System.out.println("changeBackgroundPattern, darkmode: " + darkMode);
        }else{
            background.setColor(backgroundColors[0]);
            gradientBackground.setColor(backgroundColors[1]);
            boardFrame.setColor(Color.valueOf("119639"));
            sunburst.setColor( GameContext.UTILS.colorFromHex("ffbaad", 1f));
            whiteBackground.setColor(GameContext.UTILS.colorFromHex("ffdfd9", 1f));
            System.out.println("changeBackgroundPattern, darkmode: " + darkMode);



        }
        board.setBackground(styles.getBoardBackground(darkMode));

        // clear() also removes gradientBackground. It is re-added after the tiles so it draws on
        // top of them.
        patternGroup.clear();
        patternGroup.setSize(screenWidth,screenHeight);
        // Tiles are laid at x = k * tile width and y = i * tile height, each with a randomly
        // chosen region. With patternColumns 3 and patternRows 2, the outer loop runs 6 times and
        // the inner loop 3 times per pass.
        for (int i = 0; i < patternRows*patternColumns; i++) {
            for (int k = 0; k < patternColumns; k++) {
                Image backgroundPattern = new Image(game.getSkin().getRegion(patternRegions[GameContext.UTILS.randomInt(0, patternRegions.length - 1)]));
                if(darkMode){
                    backgroundPattern.setColor(Color.valueOf("515151"));
                }else{
                    backgroundPattern.setColor(backgroundColors[2]);
                }
                backgroundPattern.setPosition(k*backgroundPattern.getWidth(), i*backgroundPattern.getHeight());
                patternGroup.addActor(backgroundPattern);
            }
        }
        patternGroup.addActor(gradientBackground);
    }

    /**
     * Compares the tapped balloon's number with correctAnswer. A match writes the answer into the
     * equation and starts the celebration, which leads to the next round. A miss hides that
     * balloon, shakes the board and bursts dirt particles; when the animation ends, it counts the
     * miss and reopens input so the player can pick from the remaining balloons.
     */
    public void checkAnswer(TextButton pressedButton) {
	    // Parsing works because every balloon text is either written from an int by createQuestion
	    // or starts as a single digit.
	    if(correctAnswer == Integer.parseInt(pressedButton.getText().toString())) {

		    answerLabel.setText(pressedButton.getText().toString());
		    showCorrectFeedback();


		    // Only a correct pick with no earlier miss this round adds to the green score.
		    if (firstTry){

                correctCount++;
                scoreLabel.setText(String.valueOf(correctCount));
                // pack() runs first so getWidth() reflects the new text. The label is then centred
                // on the cloud: cloud x 20 and width 120 with a label 24 wide gives x = 20 + 60 -
                // 12 = 68. It sits 12% up the cloud's height.
                scoreLabel.pack();
                scoreLabel.setPosition(greenCloud.getX() + greenCloud.getWidth()/2 - scoreLabel.getWidth()/2, greenCloud.getY() + greenCloud.getHeight()*0.12f);

            }
	    } else {
            showWrongMark(pressedButton);
            // Hiding the wrong balloon keeps it from being picked again. animateOptions shows it
            // again next round.
            pressedButton.addAction(Actions.hide());
            shakeGroup(content, 2.6f, 0.3f);
            // Particle tint depends on mode: white on dark, pink on light.
            if(darkMode){
                dirtActor.setColor(Color.WHITE);
            }else{
                dirtActor.setColor(Color.PINK);
            }
            // Emits from the horizontal centre of the board frame, 30 units above its bottom edge.
            dirtActor.getEffect().setPosition(boardFrame.getX()+boardFrame.getWidth()/2, boardFrame.getY()+30);
            dirtActor.getEffect().start();
            // inputEnabled stays false through this squeeze-and-restore sequence and is reset only
            // in the final run, so no balloon can be tapped mid-animation.
            content.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.2f, Easing.squeeze),
                                                    Actions.delay(0.1f),
                    Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1f, 1f, 0.2f, Easing.decelerate)),
                    Actions.run(new Runnable() {
                        @Override public void run() {

	                        // A miss is counted once per round. After this block, firstTry stays
	                        // false until createQuestion starts the next round.
	                        if (firstTry) {
		                        wrongCount++;
		                        redScoreLabel.setText(String.valueOf(wrongCount));
		                        redScoreLabel.pack();
		                        redScoreLabel.setPosition(redCloud.getX()+redCloud.getWidth()/2 - redScoreLabel.getWidth()/2, redCloud.getY() + redCloud.getHeight()*0.12f);
	                        }

	                        firstTry = false;
	                        inputEnabled = true;
                        }
                    })));
            System.out.println("wrong" );
        }
        System.out.println(answerButtons.size + " << arrayOptions.size");
    }

    /**
     * Starts a round: increments questionCount, resets firstTry, picks the tier and draws operands
     * so the answer is never negative. It then writes the answer and two distractors onto the
     * balloons. Tier 1 covers questions 1 to 9, tier 2 covers 10 to 20, and tier 3 runs from 21
     * on.
     */
    public void createQuestion() {
        System.out.println("createQuestion: " + questionType);

	    questionCount++;
	    firstTry = true;

	    // difficulty rises after 10 and after 20 questions
	    if(questionCount >= 10 && questionCount <= 20) {
		    questionType = 2;

	    } else if(questionCount > 20) {
		    questionType = 3;
	    }

		// Reset to a placeholder; checkAnswer writes the number here on a correct pick.
		answerLabel.setText("?");
        if(questionType == 1) {
            operand1 =  GameContext.UTILS.randomInt(1, 10);
            // operand2 is drawn no higher than operand1, so operand1 - operand2 is at least 0; for
            // example, 7 and 3 give 4.
            operand2 =  GameContext.UTILS.randomInt(1, operand1);

            correctAnswer = operand1-operand2;
            // The first distractor passes 0 in the slot where the second passes wrongAnswer1; both
            // calls also receive correctAnswer.
            wrongAnswer1 =  GameContext.UTILS.randomExcluding(1, 10, 0, correctAnswer);
            wrongAnswer2 = GameContext.UTILS.randomExcluding(1, 10, wrongAnswer1, correctAnswer);

        } else if(questionType ==2) {
            operand1 =  GameContext.UTILS.randomInt(10, 30);
            operand2 =  GameContext.UTILS.randomInt(10, operand1);

            correctAnswer = operand1-operand2;
            wrongAnswer1 =  GameContext.UTILS.randomExcluding(10, 40, 0, correctAnswer);
            wrongAnswer2 = GameContext.UTILS.randomExcluding(10, 40, wrongAnswer1, correctAnswer);

        } else {
            operand1 =  GameContext.UTILS.randomInt(30, 100);
            operand2 =  GameContext.UTILS.randomInt(30, operand1);

            correctAnswer = operand1-operand2;
            wrongAnswer1 =  GameContext.UTILS.randomExcluding(30, 100, 0, correctAnswer);
            wrongAnswer2 = GameContext.UTILS.randomExcluding(30, 100, wrongAnswer1, correctAnswer);
        }

        // startNewQuestion clears the flashing action right after this method returns, in the same
        // runnable, so these values are the ones left showing.
        operand1Label.setText((operand1));
        operand2Label.setText(operand2);
        // This shuffle decides which balloon gets the correct value, since the texts go to
        // whichever buttons land in slots 0 to 2. Button positions do not depend on array order.
        answerButtons.shuffle();

		answerButtons.get(0).setText(String.valueOf(correctAnswer));
		answerButtons.get(1).setText(String.valueOf(wrongAnswer1));
		answerButtons.get(2).setText(String.valueOf(wrongAnswer2));
			

		// The second shuffle only reorders the array again; it neither moves nor relabels any
		// balloon.
		answerButtons.shuffle();

    }

    /**
     * SideBoard callback that nudges the back button 20 units right and springs it back.
     */
    @Override public void onToggle(Actor pressedButton) {
		backButton.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(20, 0, 0.15f, Easing.decelerate),
        Actions.delay(0.2f), Actions.moveBy(-20, 0, 0.35f, Easing.elastic)));

    }

    /**
     * Plays the pop sound if loaded, then resets every balloon. It clears old actions, including
     * the endless sway, and shows the balloon again after a wrong-answer hide. It tilts the
     * balloon 5 degrees about its bottom and moves it to 20 units below the board's bottom at its
     * current x. The move time is randomInt(2, 6) / 10f, so results from 2 to 6 give 0.2 to 0.6 s.
     * After that the balloon rocks by 10 degrees every 2 s, forever.
     */
    public void animateOptions()
    {
        if(game.assets.manager.isLoaded(game.getSoundFolder() +"/popMath"+ game.getSoundExtension(), Sound.class))
        {
            Sound sound = game.assets.manager.get(game.getSoundFolder() +"/popMath"+ game.getSoundExtension(), Sound.class);
            sound.play();
        }


        for (int i = 0; i < answerButtons.size; i++)
        {
            answerButtons.get(i).clearActions();
            answerButtons.get(i).addAction(Actions.show());
		    answerButtons.get(i).setRotation(5);
		    answerButtons.get(i).setOrigin(Align.bottom);
		    answerButtons.get(i).addAction(Actions.sequence(
                    Actions.moveTo(answerButtons.get(i).getX(), board.getY() -20f, GameContext.UTILS.randomInt(2, 6) / 10f, Easing.bounce),
				    Actions.forever(Actions.sequence(Actions.rotateBy(-10,2f), Actions.rotateBy(10,2f)))));
	     }
    }

    @Override public void onSelect(Actor hiddenActor) {
    }

    /**
     * Queues the math atlas and the yay, shuffle, popMath and failed sounds when not already
     * loaded, then blocks in finishLoading until all are ready. show() calls it before the rest of
     * its setup, so the later isLoaded checks find them.
     */
    public void loadSounds() {


        if(!game.assets.manager.isLoaded("skin/math.pack", TextureAtlas.class)) {
            game.assets.manager.load("skin/math.pack", TextureAtlas.class);
        }

        if(!game.assets.manager.isLoaded(game.getSoundFolder() +"/yay"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() +"/yay"+ game.getSoundExtension(), Sound.class);
        }
	     if(!game.assets.manager.isLoaded(game.getSoundFolder() +"/shuffle"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() +"/shuffle"+ game.getSoundExtension(), Sound.class);
        }
	     if(!game.assets.manager.isLoaded(game.getSoundFolder() +"/popMath"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() +"/popMath"+ game.getSoundExtension(), Sound.class);
        } if(!game.assets.manager.isLoaded(game.getSoundFolder() +"/failed"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() +"/failed"+ game.getSoundExtension(), Sound.class);
        }
       game.assets.manager.finishLoading();
    }

	/**
	 * Builds one sequence of short moves that jitters the group, then returns it to (0, 0). Each
	 * step moves to an absolute offset of (random - 0.5) * 2 * amount on both axes, so amount 2.6
	 * keeps offsets within about -2.6 to 2.6. This assumes the group rests at (0, 0), which holds
	 * for content because it is screen-sized and centred.
	 */
	public void shakeGroup (Group pressedButton, float amount, float time) {
    int frequency = (int)(time/(1/50f)); //breaks down the shake action into 1/50 second intervals
    ParallelAction shakeGroup = Actions.sequence(); //main action
    float shakeTime = 1/50f; //duration of each step
    // With time 0.3 this gives about 15 steps of 0.02 s; the int cast truncates, so float rounding
    // can make it one fewer.
    for(int i=0; i<frequency; i++) {
      shakeGroup.addAction(Actions.moveTo((RandomUtil.nextFloat()-0.5f)*amount*2, (RandomUtil.nextFloat()-0.5f)*amount*2, shakeTime));
    }
    shakeGroup.addAction(Actions.moveTo(0, 0, shakeTime)); //once its finished, send everything back to the original spot
    pressedButton.addAction(shakeGroup);
  }

	/**
	 * Removes the previous reaction picture and centres a random one on the tapped balloon. The
	 * picture pops to 0.6 scale, holds for 1.5 s and shrinks away, and the failed sound plays when
	 * loaded. Unlike the celebration sound, this one is not gated by soundOn.
	 */
	public void showWrongMark(Actor pressedButton) {
        failGroup.clearChildren();
		Image mark = dogImages.get(GameContext.UTILS.randomInt(0, dogImages.size-1));
        mark.setScale(0f);
		// Centring uses the unscaled size; with the origin set to the centre, growth from scale 0
		// keeps the picture centred.
		mark.setPosition(pressedButton.getX() + pressedButton.getWidth()/2 - mark.getWidth()/2, pressedButton.getY() + pressedButton.getHeight()/2 - mark.getHeight()/2);
		mark.setOrigin(Align.center);
		failGroup.addActor(mark);
        mark.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.4f, Easing.bounce), Actions.delay(1.5f), Actions.scaleTo(0.0f, 0, 0.2f, Easing.slide)));

        if(game.assets.manager.isLoaded(game.getSoundFolder() +"/failed"+ game.getSoundExtension(), Sound.class))
        {
            Sound sound = game.assets.manager.get(game.getSoundFolder() +"/failed"+ game.getSoundExtension(), Sound.class);
            sound.play();
        }
    }

    /**
     * SideBoard command handler that matches the actor's name against each option key, ignoring
     * case. For dark mode it flips the field first, then pushes it to the side board and to
     * setDarkMode, which reads the field.
     */
    @Override public void onCommand(Actor actor) {
        System.out.println("command: "+ actor.getName() + " || darkmode: " + darkMode);
        if(actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.DARKMODE.getKey())) {
            if(darkMode){
                darkMode = false;
            }else{
                darkMode = true;
            }
            sideboard.setDarkMode(darkMode);
            setDarkMode(darkMode);
        }
        if(actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())) {
            sideboard.changeObject();
        }
        if(actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())) {
            sideboard.resetObjectPosition();
        }

    }

    /**
     * Runs the correct-answer celebration on celebrationGroup, which sits above the balloons.
     * After a 0.6 s wait, the backdrop, sunburst and sound button become visible and the yay sound
     * plays if enabled. The picture grows over 0.3 s, holds 1.5 s and shrinks over 0.3 s; 0.2 s
     * later everything is hidden and the next round starts, about 2.9 s after this call.
     */
    public void showCorrectFeedback() {
	    celebrationGroup.clear();
		// Stops any shake or squeeze still running on the board before the celebration's own
		// scaling begins.
		content.clearActions();

	    // Shuffling and then taking first() picks a random celebration picture each time.
	    congratsImages.shuffle();
	    celebrationGroup.addActor(whiteBackground);
	    celebrationGroup.addActor(sunburst);
        celebrationGroup.addActor(soundToggleButton);
	    celebrationGroup.addActor(congratsImages.first());

	    congratsImages.first().addAction(Actions.sequence(
			                                                      Actions.run(new Runnable() {
		@Override
		    public void run() {
			    content.addAction(Actions.scaleTo(0.95f, 0.95f, 0.4f, Easing.squeeze));
		    }
	    }),
    Actions.delay(0.6f),
    Actions.run(new Runnable() {
        @Override public void run() {
            // These three start at scale 0 and become visible by being set to scale 1 here; the
            // final runnable sets them back to 0.
            whiteBackground.setScale(1);
	        soundToggleButton.setScale(1);
            sunburst.setScale(0.9f);
		    if(soundOn && game.assets.manager.isLoaded(game.getSoundFolder() +"/yay"+ game.getSoundExtension(), Sound.class)) {
				game.assets.manager.get(game.getSoundFolder() + "/yay" + game.getSoundExtension(), Sound.class).play();


                  }
        }
    }),
    	    Actions.scaleTo(1f, 1f, 0.3f, Easing.accelerate),
   	            Actions.delay(1.5f),
    	    Actions.scaleTo(0f, 0f, 0.3f, Easing.shrink),
		    Actions.delay(0.2f),
		    Actions.run(new Runnable() {

			@Override public void run() {
				// Stops the endless sunburst spin added below; without this, each celebration
				// would stack another rotation on the actor.
				sunburst.clearActions();
				celebrationGroup.clear();
                whiteBackground.setScale(0);
				soundToggleButton.setScale(0);
			    sunburst.setScale(0f);
				// startNewQuestion keeps input off and starts the next round; input has been off
				// since the tap.
				startNewQuestion();
				content.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1.05f, 1.05f, 0.2f, Easing.decelerate),Actions.delay(0.95f), Actions.scaleTo(1f, 1f, 0.2f, Easing.decelerate)));
				// Each balloon drops below the screen by its height plus 10 to 200 units, so
				// animateOptions later slides them up from staggered depths.
				for (int i = 0; i < answerButtons.size; i++) {
					answerButtons.get(i).setY(-answerButtons.get(i).getHeight() - GameContext.UTILS.randomInt(10,200));
				 }
			}
		})
	    ));

	    // Spins the sunburst 2 degrees every 0.3 s until the closing runnable clears it.
	    sunburst.addAction(Actions.forever(Actions.rotateBy(-2,0.3f)));
    }

    /**
     * Slides the side board, after the given delay, so its left edge sits 70 units right of the
     * board panel at y 0.
     */
    public void slideSideboard(float delay){
        System.out.println("sideboard x: " + sideboard.getWidth());
        sideboard.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(board.getX()+board.getWidth()+70f, 0, 0.5f, Easing.slide), Actions.run(new Runnable() {
            @Override public void run() { 
            }
	    })));
    }

    /**
     * Opens a round: blocks input, blanks the answer, plays the shuffle sound and flashes random
     * digits on both operands every 0.07 s. After 1.2 s, createQuestion sets the real numbers and
     * the flashing stops. 0.3 s later the balloons rise and input is enabled.
     */
    public void startNewQuestion( ) {
        inputEnabled = false;
	    answerLabel.setText("");
        board.addAction(Actions.sequence(Actions.delay(1.2f),Actions.run(new Runnable() {
		    @Override public void run() { createQuestion(); operand2Label.clearActions(); }}),  Actions.delay(0.3f), Actions.run(new Runnable() {
			    @Override public void run() {
				    animateOptions();
                    inputEnabled = true;
		    }})));
    if(game.assets.manager.isLoaded(game.getSoundFolder() +"/shuffle"+ game.getSoundExtension(), Sound.class)) {
        Sound sound = game.assets.manager.get(game.getSoundFolder() +"/shuffle"+ game.getSoundExtension(), Sound.class);
        sound.play();
    }
    // The flashing action lives on operand2Label, so clearing that one label's actions stops
    // updates to both labels.
    operand2Label.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() { public void run() {
	    operand1Label.setText(GameContext.UTILS.randomText(1, 9));
	    operand2Label.setText(GameContext.UTILS.randomText(1, 9));
    }}), Actions.delay(0.07f)))); // flashing random numbers

}

    /**
     * Releases the same atlas and four sounds that loadSounds loads, each only when loaded;
     * dispose() calls it.
     */
    public void unloadSounds() {

        if(game.assets.manager.isLoaded("skin/math.pack", TextureAtlas.class)) {
            game.assets.manager.unload("skin/math.pack");
        }
        if(game.assets.manager.isLoaded(game.getSoundFolder() +"/yay"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() +"/yay"+ game.getSoundExtension());
        }
        if(game.assets.manager.isLoaded(game.getSoundFolder() +"/shuffle"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() +"/shuffle"+ game.getSoundExtension());
        }
        if( game.assets.manager.isLoaded(game.getSoundFolder() +"/popMath"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() +"/popMath"+ game.getSoundExtension());
        } if( game.assets.manager.isLoaded(game.getSoundFolder()+"/failed"+ game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() +"/failed"+ game.getSoundExtension());
        }
	    game.assets.manager.finishLoading();
    }

	/**
	 * Builds the whole screen each time it is shown: loads assets, reads settings, creates the
	 * stage and every actor, wires listeners and input, and starts the first round. Order matters,
	 * because setDarkMode and the button layout read actors created earlier in this method.
	 */
	@Override public void show() {

		// Integer.parseInt throws if the stored level is not numeric.
		level = Integer.parseInt(game.settings.getLevel());

		// Any stored value other than "0" turns dark mode on.
		if(game.settings.getDarkMode().equalsIgnoreCase("0")){
			darkMode = false;
		}else{
			darkMode = true;
		}

			loadSounds();

		// Any stored value other than "0" shows the debug label.
		if(game.settings.getDebugFlag().equalsIgnoreCase("0")){
			labelVisible = false;
		}else{
			labelVisible = true;
		}

		level = Integer.parseInt(game.settings.getLevel());

	 	styles = new ButtonSkin(game);
        // ExtendViewport keeps the world size as a minimum and extends one axis to fill the
        // window, so stage width and height can exceed the world size.
        stage = new Stage(new ExtendViewport(game.getWorldWidth(), game.getWorldHeight()));

        game.assets.manager.finishLoading();
        
        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();

        int labelSize = 80;
     	// The side board starts at screenWidth - 20, leaving at most 20 units on screen until
     	// slideSideboard moves it in.
     	sideboard = new SideBoard(game, (int)screenWidth-labelSize, this);
		sideboard.setX(screenWidth - 20f);
		sideboard.reset();
	 	sideboard.addOption(SideBoard.SideboardOption.DARKMODE.getKey(), true);
        sideboard.addOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey(), false);
        sideboard.addOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey(), false);
        sideboard.setDarkMode(darkMode); 

		fadeOverlay = new Image(styles.getBlankDrawable());
		fadeOverlay.setColor(new Color(0,0,0,0));
		fadeOverlay.setSize(0,0);

       
        background = new Image(game.getSkin().getRegion("boxWhite"));
        background.setColor(Color.valueOf("d4f1ff"));
        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(0,0);

        ground = new Image(game.getSkin().getPatch("landMultiPurpose"));
        ground.setColor(Color.valueOf("89d9fe"));
        ground.setSize(stage.getWidth(), 64);
        ground.setPosition(0, 0);

        
        Image boat = new Image(game.getSkin().getRegion("boat"));
        boat.setPosition(0, ground.getY()+ground.getHeight()-10);
        boat.addAction(Actions.forever(Actions.sequence(Actions.moveTo(screenWidth+100, boat.getY(), 200), Actions.moveTo(-500, boat.getY()))));

        Image island = new Image(game.getSkin().getRegion("islandPalmTree"));
        
        island.setPosition(screenWidth - island.getWidth() - 40 - game.getRightInset(), 30);
        Image tent = new Image(game.getSkin().getRegion("tent"));
        tent.setPosition(island.getX()-tent.getWidth()-20, island.getY()+10);

        // Registered in fontsToDispose so dispose() releases it.
        labelFont = GameContext.UTILS.createBorderedFont((int)20, ColorUtil.MAIN, 1, Color.BLACK);
        fontsToDispose.add(labelFont);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = labelFont;

        scoreLabel = new Label("0", labelStyle);
        scoreLabel.setColor(Color.WHITE);

        greenCloud = new Image(game.getSkin().getRegion("cloudScoreGreen"));
        // Green cloud sits in the top-left corner, 20 units from each edge; the red cloud goes 20
        // units below it.
        greenCloud.setPosition(20, screenHeight-greenCloud.getHeight()-20);
        greenCloud.setOrigin(Align.center);

        redScoreLabel = new Label("0", labelStyle);
        redScoreLabel.setColor(Color.WHITE);

        redCloud = new Image(game.getSkin().getRegion("cloudScoreRed"));
        redCloud.setPosition(20, greenCloud.getY() - redCloud.getHeight()-20);
        redCloud.setOrigin(Align.center);

        // Initial centring of the "0" score labels, using the same formula checkAnswer reapplies
        // after each change.
        scoreLabel.setPosition(greenCloud.getX() + greenCloud.getWidth()/2 - scoreLabel.getWidth()/2, greenCloud.getY() + greenCloud.getHeight()*0.12f);
        redScoreLabel.setPosition(redCloud.getX()+redCloud.getWidth()/2 - redScoreLabel.getWidth()/2, redCloud.getY() +redCloud.getHeight()*0.12f);

        
        



        content = new Group();
		content.setSize(screenWidth, screenHeight);
        content.setOrigin(Align.center);
        
        board = new MessagePanel();
        board.setBackground(styles.getBoardBackground(darkMode));
		// Phones get 61% of the width and the full height minus 120; tablets get 60% and minus
		// 360. For example, 1280 x 720 on a phone gives 780.8 x 600, centred at x 249.6 and y 60.
		board.setSize(game.isTablet()? screenWidth * 0.6f : screenWidth * 0.61f, game.isTablet()? screenHeight-360 : screenHeight-120);
		// The y of 40 set here is replaced two lines below by vertical centring.
		board.setPosition(screenWidth / 2 - board.getWidth() / 2, 40);
		board.setOrigin(Align.center);
		board.setY(screenHeight / 2 - board.getHeight() / 2);

		boardFrame = new Image(game.getSkin().getRegion("boxWhite"));
        boardFrame.setColor(Color.valueOf("119639"));
		// The frame is 20 units smaller than the board, centred horizontally and 10 units above
		// the board's bottom.
		boardFrame.setSize(board.getWidth() - 20, board.getHeight() - 20);
		boardFrame.setPosition(board.getX() + board.getWidth() / 2 - boardFrame.getWidth() / 2,
		 	board.getY() + 10);
		// Equation font size is 60 when width / height is at most 1.8, and labelSize (80) on wider
		// screens; for example, 1280 / 720 ≈ 1.78 gives 60.
		bigFont = GameContext.UTILS.createFont((int) ((screenWidth / screenHeight) <= 1.8f? 60 : labelSize), ColorUtil.MAIN); 
        
        System.out.println("----- width / height: " + screenWidth/screenHeight);

		patternGroup = new Group();
		gradientBackground = new Image(game.getSkin().getDrawable("gradationBG"));
        gradientBackground.setColor(Color.valueOf("00acff"));
		gradientBackground.setOrigin(Align.center);
		// Oversized by 40 units and centred, so it extends 20 units past each screen edge.
		gradientBackground.setSize(screenWidth + 40, screenHeight + 40);
		gradientBackground.setPosition(stage.getWidth() / 2 - gradientBackground.getWidth() / 2,
                                        stage.getHeight() / 2 - gradientBackground.getHeight() / 2);

        // Grid counts are based on 480-unit cells, rounded up; 1280 x 720 gives 3 columns and 2
        // rows.
        patternColumns = (int) Math.ceil(screenWidth/480);
        patternRows = (int) Math.ceil(screenHeight/480);
        dirtParticles = new ParticleEffect();
        // The second argument is the folder for the effect's images, here the internal root.
        dirtParticles.load(Gdx.files.internal("particleffects/learningcolors/whiteboardDirt.pe"),Gdx.files.internal(""));

        dirtActor = new ParticleActor(dirtParticles, (int)board.getX(), (int)board.getY());
        dirtActor.setOrigin(Align.center);

        // Full-screen backdrop for the celebration, oversized by 40 units like the gradient.
        whiteBackground = new Image(game.getSkin().getRegion("boxWhite"));
        whiteBackground.setColor(GameContext.UTILS.colorFromHex("ffdfd9", 1f));
        whiteBackground.setSize(screenWidth + 40, screenHeight + 40);
        whiteBackground.setPosition(screenWidth / 2 - whiteBackground.getWidth() / 2, screenHeight / 2 - whiteBackground.getHeight() / 2);

        sunburst = new Image(game.getSkin().getRegion("sunburstGradationIn"));
        sunburst.setPosition(screenWidth / 2 - sunburst.getWidth() / 2, screenHeight / 2 - sunburst.getHeight() / 2);
        sunburst.setOrigin(Align.center);
        sunburst.setColor(GameContext.UTILS.colorFromHex("ffbaad", 1f));



        // Each celebration picture is centred, pivots on its centre and starts at scale 0, so it
        // stays invisible until showCorrectFeedback grows it.
        for (int i = 0; i < congratsRegions.length; i++) {
            congratsImages.add(new Image(styles.getMathSkin().getRegion(congratsRegions[i])));
            congratsImages.peek().setPosition(screenWidth / 2 - congratsImages.peek().getWidth() / 2, screenHeight / 2 - congratsImages.peek().getHeight() / 2);
            congratsImages.peek().setOrigin(Align.center);
            congratsImages.peek().setScale(0);
        }

        celebrationGroup = new BackgroundLayer();

        // Reaction pictures start at scale 0; showWrongMark sets their final position over a
        // tapped balloon.
        for (int i = 0; i < dogRegions.length; i++) {

            dogImages.add(new Image(styles.getMathSkin().getRegion(dogRegions[i])));
            dogImages.peek().setPosition(screenWidth / 2 - congratsImages.peek().getWidth() / 2, screenHeight / 2 - dogImages.peek().getHeight() / 2);
            dogImages.peek().setOrigin(Align.center);
            dogImages.peek().setScale(0);
        }

		failGroup = new BackgroundLayer();

        // Called only after board, boardFrame, sunburst, whiteBackground, gradientBackground and
        // patternGroup exist, since setDarkMode colours all of them; nextButton and backButton are
        // still null here.
        setDarkMode(darkMode);

        // 레이블 폰트 생성
        Label.LabelStyle equationLabelStyle = new Label.LabelStyle();
        equationLabelStyle.font = bigFont;
        equationLabelStyle.fontColor = Color.WHITE;

        operand1Label = new Label("1", equationLabelStyle);
        operand2Label = new Label("2", equationLabelStyle);
        operatorLabel = new Label(operatorSymbol, equationLabelStyle);
        equalsLabel = new Label("=", equationLabelStyle);
        answerLabel = new Label("?", equationLabelStyle);


        equationLabels.add(operand1Label);
        equationLabels.add(operand2Label);
        equationLabels.add(operatorLabel);
        equationLabels.add(equalsLabel);
        equationLabels.add(answerLabel);
        
        equationPanel = new MessagePanel();

        equationPanel.setSize(boardFrame.getWidth(), boardFrame.getHeight());
		equationPanel.setPosition(board.getX() + board.getWidth() / 2 - boardFrame.getWidth() / 2,
			board.getY() + board.getHeight() / 2 - equationPanel.getHeight() / 2);
		// Cells are added left to right as operand1, operator, operand2, equals and answer, each
		// padded by 6.
		Cell<Label> equationLabel = equationPanel.add(operand1Label); 
		equationLabel.pad(6);
		equationPanel.add(operatorLabel).pad(6);
		equationPanel.add(operand2Label).pad(6);
		equationPanel.add(equalsLabel).pad(6);
		equationPanel.add(answerLabel).pad(6);

        content.setOrigin(Align.center);
		// Children draw in add order, so the dirt particles sit behind the frame, board and
		// equation.
		content.addActor(dirtActor);
		content.addActor(boardFrame);
        content.addActor(board);
        content.addActor(equationPanel);
        content.setSize(screenWidth,screenHeight);
        // content is screen-sized, so this places it at (0, 0), the rest position shakeGroup
        // returns to.
        content.setPosition(screenWidth / 2 - content.getWidth() / 2, screenHeight / 2 - content.getHeight() / 2);
        System.out.println("sdds: " + content.getWidth());

		buttonFont = GameContext.UTILS.createFont(40, ColorUtil.BUTTON); 

		TextButton.TextButtonStyle style1 = new TextButton.TextButtonStyle();
		style1.font = buttonFont;
        style1.up = styles.getMathSkin().getDrawable("balloonPink");

        // Balloons use transform so rotation and scale affect drawing. Each listener fires on
        // touchUp, blocks input at once, plays a press bounce and then calls checkAnswer.
        optionButton1 = new TextButton("1", style1);
       	optionButton1.rotateBy(5);
		optionButton1.setTransform(true);

        optionButton1.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(!optionButton1.isDisabled() && inputEnabled){
                    inputEnabled = false;
                    if(clickSound != null) clickSound.play();

                    optionButton1.setOrigin(Align.center);
                    // This balloon waits an extra 0.4 s after the bounce before checkAnswer; the
                    // other two call it right after.
                    optionButton1.addAction(Actions.sequence(
		                                                            Actions.scaleTo(0.95f, 0.95f),
                            Actions.scaleTo(1f, 1f, 0.4f, Easing.elastic),
                            Actions.delay(0.4f),
                            Actions.run(new Runnable() {
                        @Override public void run() {
                            checkAnswer(optionButton1);
                        }
                    })
                        ));
                }
            }
        });

		TextButton.TextButtonStyle style2 = new TextButton.TextButtonStyle();
		style2.font = buttonFont;
        style2.up = styles.getMathSkin().getDrawable("balloonBlue");

		optionButton2 = new TextButton("2", style2);
		optionButton2.rotateBy(5);
		optionButton2.setTransform(true);

        optionButton2.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(!optionButton2.isDisabled() && inputEnabled){
                    inputEnabled = false;
                    if(clickSound != null) clickSound.play();


                    optionButton2.setOrigin(Align.center);
                    optionButton2.addAction(Actions.sequence(
		                                                            Actions.scaleTo(0.95f, 0.95f),
                            Actions.scaleTo(1f, 1f, 0.4f, Easing.elastic),
                            Actions.run(new Runnable() {
                        @Override public void run() {
                            checkAnswer(optionButton2);
                        }
                    })
                        ));
                }
            }
        });

		TextButton.TextButtonStyle style3 = new TextButton.TextButtonStyle();
		style3.font = buttonFont;
        style3.up = styles.getMathSkin().getDrawable("balloonYellow");

        optionButton3 = new TextButton("3", style3);
        optionButton3.setTransform(true);
        optionButton3.setOrigin(Align.bottom);
		optionButton3.rotateBy(5);

        optionButton3.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(!optionButton3.isDisabled() && inputEnabled){
                    inputEnabled = false;
                    if(clickSound != null) clickSound.play();

                    optionButton3.setOrigin(Align.center);
                     optionButton3.addAction(Actions.sequence(
		                                                             Actions.scaleTo(0.95f, 0.95f),
                            Actions.scaleTo(1f, 1f, 0.4f, Easing.elastic),
                            Actions.run(new Runnable() {
                        @Override public void run() {
                            checkAnswer(optionButton3);
                        }
                    })
                     ));
                }
            }
        });


        // All balloons start just below the screen: the middle one centred on the board, the
        // others 20 units to either side. animateOptions moves them up.
        optionButton2.setPosition(board.getX() + board.getWidth()/2 - optionButton2.getWidth()/2, -optionButton2.getHeight());
        optionButton1.setPosition(optionButton2.getX()- optionButton1.getWidth() - 20, -optionButton1.getHeight());
        optionButton3.setPosition(optionButton2.getX()+ optionButton2.getWidth() + 20, -optionButton3.getHeight());
        // Array order here is 1, 2, 3, but createQuestion reshuffles it every round.
        answerButtons.add(optionButton1);
        answerButtons.add(optionButton2);
        answerButtons.add(optionButton3);

        crescent = new Image(game.getSkin().getRegion("crescent"));
        crescent.setPosition(40 , screenHeight - crescent.getHeight() - 40);


        // AssetManager.get throws if the click sound is not loaded.
        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
		
        nextButton = new ImageButton(styles.getNextButtonStyle(darkMode));
		nextButton.setOrigin(Align.center);
		nextButton.setTransform(true);


        // Acts on touchDown rather than touchUp. It shares inputEnabled with the balloons, so it
        // is ignored while a round animation holds input.
        nextButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(!nextButton.isDisabled() && inputEnabled){
                    inputEnabled = false;
                    if(clickSound != null) clickSound.play();

                    nextButton.addAction(Actions.sequence(
		                                                         Actions.scaleTo(0.85f, 0.85f),
                            Actions.scaleTo(1f, 1f, 0.7f, Easing.elastic),
                            Actions.run(new Runnable() {
                        @Override public void run() {
                            goToNextScreen();
                        }
                    })
                    ));
                }
                return super.touchDown(event, x, y, pointer, button);
            }

        });

		// Bottom-left corner; hintButton is centred on it below.
		nextButton.setPosition(20, 20);
        nextButton.setDisabled(false);

        soundToggleButton = new ImageButton(styles.getSoundButtonStyle());
        soundToggleButton.setOrigin(Align.center);
        soundToggleButton.setTransform(true);
        // Flips soundOn on each tap. The button stays at scale 0 except during the celebration,
        // when it is added to celebrationGroup.
        soundToggleButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(soundOn){
                    soundOn = !soundOn;
                }else{
                    soundOn = !soundOn;
                }
            }
        });
        soundToggleButton.setPosition(screenWidth-soundToggleButton.getWidth()-20, 20);
        soundToggleButton.setScale(0);

	    hintButton = new ImageButton(styles.getHintButtonStyle());

	    // Centred on the next button and hidden at scale 0 until startHintTimer raises it.
	    hintButton.setPosition(nextButton.getX() + nextButton.getWidth()/2 - hintButton.getWidth()/2, nextButton.getY() + nextButton.getHeight()/2 - hintButton.getHeight()/2);
	    hintButton.setScale(0);
	    hintButton.setTransform(true);
	    hintButton.setOrigin(Align.center);

		    // Checked only when the stored level is "0".
		    if (game.settings.getLevel().equalsIgnoreCase("0")) {
			    hintButton.setChecked(true);
		    } else {
			    hintButton.setChecked(false);
		    }

            hintButton.setDisabled(true);

		backButton = new ImageButton(styles.getMenuButtonStyle(darkMode));
        backButton.setOrigin(Align.center);
		backButton.setTransform(true);

         // Plays the click and slides the side board in with no delay; it does not leave the
         // screen.
         backButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
     
                if(clickSound != null) clickSound.play();
                resetCounter(0);
                slideSideboard(0f);
            
		        return super.touchDown(event, x, y, pointer, button);
            }
        });

        backButton.setPosition(screenWidth-backButton.getWidth()-20, 20);

        // Returns false for every key, so it consumes no key events.
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (nextButton.isDisabled()) {
                    return false;
                }
                return false;
            }
        };

        inputMultiplexer = new InputMultiplexer();

        

        effectsGroup = new Group();

        overlayGroup = new Group();
		overlayGroup.setPosition(0, 0);

		// Add order sets draw order and touch priority: later actors draw on top and are
		// hit-tested first. celebrationGroup therefore covers the balloons, and overlayGroup, the
		// store screen and the optional debug label come last.
		stage.addActor(background);
		stage.addActor(patternGroup);

		stage.addActor(content);

		stage.addActor(optionButton1);
    	stage.addActor(optionButton2);
   	 	stage.addActor(optionButton3);
		
        stage.addActor(failGroup);
	    stage.addActor(hintButton);
        stage.addActor(effectsGroup);
        stage.addActor(nextButton);
        stage.addActor(backButton);
        stage.addActor(greenCloud);
        stage.addActor(scoreLabel);
        stage.addActor(redCloud);
        stage.addActor(redScoreLabel);
        stage.addActor(sideboard);
		stage.addActor(celebrationGroup);
		stage.addActor(game.getLinkDialog());
		stage.addActor(game.getInfoDialog());
	    game.getInfoDialog().hide();
        stage.addActor(overlayGroup);

        overlayGroup.addActor(game.getRewardPanel());

	    storeScreen  = game.getStoreScreen();
	    stage.addActor(storeScreen);
	    infoLabel = game.getDebugLabel();

	    if(labelVisible) stage.addActor(infoLabel);
        
		progressTracker.getProductCatalog().isPurchased(game.getProductId()); 
		
        // The processor is cleared before the multiplexer is installed. The stage comes first in
        // the multiplexer, so the UI gets input before keyListener.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(keyListener);

        Gdx.input.setInputProcessor(inputMultiplexer);

        // Catching BACK stops Android from handling the back key itself.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        statusPrefix = game.getDebugPrefix();

        // The root turns transparent at once, waits 1 s and fades in over 1.8 s; 4 s later an
        // event is logged through the navigator. This runs alongside the first round started
        // below.
        stage.getRoot().addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(1f), Actions.fadeIn(1.8f, Easing.fade), Actions.delay(4f), Actions.run(new Runnable() {
            @Override public void run() {
                navigator.logEvent("TableAddition");
            }})));

        // Closing sequence: banner choice, hint timer, side board slide after 2 s, then the first
        // round.
        chooseStartScreen();

        startHintTimer();
        slideSideboard(2f);



        startNewQuestion();
		
	}

    /**
     * Marks the screen disposed, frees the particle effect, styles and fonts, unloads the screen's
     * assets and finally disposes the stage.
     */
    @Override public void dispose() {

	    dirtParticles.dispose();

        disposed = true;
	    styles.dispose();
	    for (int i = 0; i < fontsToDispose.size; i++) {
		    fontsToDispose.get(i).dispose();
	    }
	    bigFont.dispose();
	    buttonFont.dispose();
	    unloadSounds();
        stage.dispose();


    }

    /**
     * Shows ads only when the product is not purchased. EVENT_BACK leaves the screen the same way
     * the next button does, through goToNextScreen.
     */
    @Override public void onEvent(int event) {
    	if(event == GameContext.EVENT_SHOW_ADS && game.getProductCatalog().isPurchased(game.getProductId()) == false) {
    		game.getAds().show();
	    }
        if(event == GameContext.EVENT_BACK) {
	        goToNextScreen();
        }
        if(event == GameContext.EVENT_AD_CANCELLED) {
		    // Both a cancelled and a shown rewarded ad close the reward panel with
		    // EVENT_CLOSE_DIALOG.
		    game.getRewardPanel().handleEvent(GameContext.EVENT_CLOSE_DIALOG);
	    }
        if(event == GameContext.EVENT_OPEN_STORE) {
	        storeScreen.open(0);
	    }
        if(event == GameContext.EVENT_ENABLE_INPUT){
	        inputEnabled = true;
	    }
	    if(event == GameContext.EVENT_REWARDED_AD_SHOWN){
		    Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
		     game.getRewardPanel().handleEvent(GameContext.EVENT_CLOSE_DIALOG);

	    }

	    if(event == GameContext.EVENT_AD_STARTED){
		    canShowAd = false;
	    }
	    if(event == GameContext.EVENT_AD_FINISHED){
	        if(effectsGroup != null) {
		        // The 30 s wait runs as a stage action on effectsGroup, so it counts down only
		        // while render() keeps the stage acting.
		        effectsGroup.addAction(Actions.sequence(Actions.delay(30), Actions.run(new Runnable() {
			        @Override
			        public void run() {
				        canShowAd = true;
			        }
		        })));
	        }
	    }

	    if(event == GameContext.EVENT_PURCHASES_UPDATED) {
		    chooseStartScreen();
	    }
    }

    @Override public void pause() {
    }

    /**
     * Polls pending asset loads while assetsUpdating is set, then advances and draws the stage
     * with the frame delta.
     */
    @Override public void render() {

        if(assetsUpdating) {
            game.assets.manager.update();
            System.out.println("progress: " + game.assets.manager.getProgress());
            if (game.assets.manager.getProgress() >= 1) {
                System.out.println("ASSET UPDATED: " + game.assets.manager.getProgress());
                assetsUpdating = false;
            }
        }

 
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override public void resize(int width, int height) {
        // true recentres the camera so the world stays centred after the window changes size.
        stage.getViewport().update(width, height, true);
    }

    /**
     * Blocks until the asset manager has finished any queued loads before rendering resumes.
     */
    @Override public void resume() {
	    game.assets.manager.update();
	    game.assets.manager.finishLoading();
    }


	/**
	 * Advances the dirt particle actor by the frame delta and, in debug mode, refreshes the debug
	 * label with the prefix plus game.getDebugText().
	 */
	@Override public void update() {

	    dirtActor.act(Gdx.graphics.getDeltaTime());

		if(labelVisible)	{
			infoLabel.setText(statusPrefix + game.getDebugText());
		}

    }
   

}
