/*
 * Runs an addition quiz screen built on a scene2d Stage: show() builds every actor, then
 * startShuffle() picks a sum through newQuestion() and drops three numbered balloon buttons into
 * view through showOptions(). A tapped balloon goes to checkAnswer(), which runs
 * showCorrectFeedback() or showWrongFeedback() plus a board shake. The correct path ends by
 * calling startShuffle() again, so rounds chain through action callbacks. The shared inputEnabled
 * flag blocks taps while any of these animations run. Dark mode, sounds, hint button and sideboard
 * commands re-theme or decorate the scene, and onEvent() reacts to ad, purchase and reward signals
 * from the host.
 */
package app.clock;

import util.Easing;
import util.RandomUtil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
import loading.LoadingDialog;
import actors.BackgroundLayer;
import widgets.GameScreen;
import ui.MessagePanel;
import actors.ParticleActor;
import widgets.SideBoard;
import util.AssetKeys;
import util.ColorUtil;
import screens.BaseScreen;
import com.badlogic.gdx.audio.Sound;
import levels.LevelScreen;

/**
 * Screen state lives in fields that show() fills. Most methods assume show() has already run and
 * that its actors exist.
 */
public class PlayScreen extends BaseScreen implements GameScreen {

    private Image correctCloud;
    private Image wrongCloud;
    private Image background;
    private Image landImage;
    private MessagePanel board;
    private Image boardFrame;
    private Label correctLabel;
    private Label firstNumberLabel;
    private Label secondNumberLabel;
    private Label wrongLabel;
    private Label operatorLabel;
    private Label equalsLabel;
    private Label answerLabel;
    private TextButton optionButton1;
    private TextButton optionButton2;
    private TextButton optionButton3;
    private MessagePanel equationPanel;
    private BitmapFont numberFont;
    private BitmapFont buttonFont;

    private Image pinkBackdrop;

    private ImageButton exitButton;
    private ImageButton startButton;
    private ImageButton hintButton;

    private ButtonSkin styles;

    private InputAdapter inputHandler;

    /**
     * Number of 480-unit background tiles across and up the stage, rounded up so the tiles cover
     * the edges. applyTheme() reads both, so they must be set before it runs.
     */
    private int gridColumns;
    private int gridRows;

    private Image sunburstImage;

    private ParticleActor dirtEmitter;
    private ParticleEffect dirtEffect;
    private float screenWidth;
    private float screenHeight;

    /**
     * When false, the cheer sound in showCorrectFeedback() is skipped. The sound toggle button on
     * the reward layer flips it.
     */
    private boolean yayEnabled=true;
    /**
     * Gate for all answer and start taps. Each tap clears it at once so a second tap can't slip in
     * mid-animation. Only the end of a wrong-answer animation, the end of startShuffle() and
     * EVENT_ENABLE_INPUT set it again.
     */
    private boolean inputEnabled = true;

    private BitmapFont labelFont;
    private Image crescentImage;
    private Image gradationImage;

    private Sound clickSound;
    private InputMultiplexer inputMux;
    private Array<BitmapFont> fonts = new Array<BitmapFont>();

    //Groups
    private Group rewardGroup;
    private Group optionsGroup;
    private Group boardGroup;
    private Group overlayGroup;
    private Stage stage;

    /**
     * Skin region names. applyTheme() picks one at random for each background tile.
     */
    public String[] patternNames = {"patternTrees", "patternAnimals","patternZoo","patternMixed","patternFish"};
    public String[] catNames = {"catMock", "catShrug","catLaughingPointing","catAnnoyed"};
    public String[] congratsNames = {"congratsCat", "congratsCatFrontSign", "catFlies"};
    public boolean darkMode=false;
    public String operatorSymbol ="+";

    /**
     * Light-mode tints: index 0 for the plain background, 1 for the gradation overlay, 2 for the
     * patterned tiles.
     */
    Color palette[] = {Color.valueOf("9dddfb"),Color.valueOf("00acff"),Color.valueOf("dbf0fb")};

    private Label debugLabel;
    private String labelPrefix;
    private boolean showDebug=false;
    private Image fadeImage;
    private ImageButton soundToggleButton;
    private PurchaseManager purchaseManager;
    private int level=0;
    private Navigator host;
    private boolean disposed=false;
    private SideBoard sideboard;

    private Array<Actor> spareArray1 = new Array<Actor>();
    private Array<Actor> spareArray2 = new Array<Actor>();
    private Array<Actor> spareArray3 = new Array<Actor>();
    private Array<Label> numberLabels = new Array<Label>();

    private Array<TextButton> optionButtons = new Array<TextButton>();
    private Array<Image> congratsImages= new Array<Image>();
    private Array<Image> catImages = new Array<Image>();
    private Array<Number> spareArray4 = new Array<Number>();

    /**
     * Sum range tier picked from roundCount in newQuestion(): 1 for operands 1–5, 2 for 1–10, 3
     * for 10–25.
     */
    int difficultyTier=1;
    int firstOperand = 1;
    int secondOperand = 2;
    int correctAnswer = 3;
    int wrongAnswer1 = 1;
    int wrongAnswer2 = 2;
    int roundCount =0;
    int spareCounter=0;

    int correctCount =0;
    int wrongCount=0;

    /**
     * True until the first wrong pick of a round. Only then does a wrong pick add to the wrong
     * counter, and only while it is still true does a correct pick add to the correct counter.
     */
    boolean firstTry=true;

    private GameContext game;

    /**
     * Cleared when a reward cooldown starts and set again 30 seconds after the cooldown-end event.
     */
    private boolean rewardPending=true;
    private boolean assetsLoading;

    /**
     * Keeps the shared game context, purchase manager and navigator. The banner is hidden straight
     * away, and advanceLevel() later decides whether to show it.
     */
    public PlayScreen(GameContext gameContext, Navigator navigator, PurchaseManager purchaseManager){
        this.game=gameContext;
        this.purchaseManager=purchaseManager;
        host=navigator;
        navigator.hideBanner();
    }

    /**
     * Saves the dark-mode choice, then fades the whole stage out over half a second before
     * switching screens, so the switch happens in the fade's final callback.
     */
    private void leaveScreen() {
        host.hideBanner();
        // Dark mode is stored as the string "1" or "0". show() reads it back by comparing with
        // "0".
        game.settings.setDarkMode(darkMode?"1":"0");

        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The return target picks the next screen: 0 goes to the main menu, 3 to the level
                // screen at the default level, 1 to the main menu after an interstitial ad. Any
                // other value fades the stage out with no screen change.
                if(game.getReturnScreen()==0){
                    game.getScreenManager().changeScreen(new MainMenuScreen(game,host,purchaseManager), new LoadingDialog(game, "Loading..",-1, true, host,purchaseManager));
                }else if(game.getReturnScreen() ==3){
                    game.getScreenManager().changeScreen(new LevelScreen(game,host,purchaseManager, GameContext.DEFAULT_LEVEL), new LoadingDialog(game, "Loading..",-1, true, host,purchaseManager));
                }
                else if (game.getReturnScreen() ==1){
                    // The screen change is passed as the ad's callback, so it runs only once the
                    // navigator invokes it.
                    host.showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            game.getScreenManager().changeScreen(new MainMenuScreen(game,host,purchaseManager),new LoadingDialog(game, "Loading..",-1,true,host,purchaseManager));
                        }
                    });
                }
            }
        })));
    }

    /**
     * Second half of the hint animation: a small 4-unit hop, then a drop of the start button's
     * height plus 4, while the button shrinks to 0.7 and then snaps to scale 0.
     */
    private void playHintBounce() {
        // This is scheduled 14 seconds into startHintCycle(), so the check stops it from touching
        // actors after dispose().
        if(disposed)
            return;

        hintButton.addAction(Actions.parallel(Actions.sequence(
                Actions.moveBy(0, 4,0.1f,Easing.RISE),

                Actions.delay(.3f),
                Actions.moveBy(0, -startButton.getHeight()-4,0.3f,Easing.SETTLE)),
                Actions.sequence(Actions.delay(0.4f),Actions.scaleTo(0.7f,0.7f,0.3f,Easing.SETTLE),Actions.scaleTo(0,0))));
    }

    /**
     * Shows the hint button only while the stored play count is 3 or less; the count is parsed as
     * an int, so a non-numeric value throws. After 1.5 seconds the button rises by the start
     * button's height plus 1 and settles 5 units back. At the same time it grows from 0.7 to full
     * scale. About 16 seconds in, playHintBounce() hides it again.
     */
    private void startHintCycle() {
        if (Integer.parseInt(game.settings.getPlayCount())>3)
            return;

        hintButton.addAction(Actions.parallel(Actions.sequence(
                Actions.delay(1.5f),
                Actions.moveBy(0, startButton.getHeight()+1,0.5f,Easing.RISE),

                Actions.delay(0.25f),
                Actions.moveBy(0, -5,0.25f,Easing.SETTLE)),
                Actions.sequence(Actions.delay(1.5f),Actions.scaleTo(0.7f,0.7f),
                        Actions.scaleTo(1f,1f,0.5f,Easing.RISE),
                        Actions.delay(14f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playHintBounce();
                            }
                        }) )));

    }

    /**
     * Shows or hides the ad banner by whether the game's product is purchased. It runs at show()
     * and again on every purchase update event.
     */
    private void advanceLevel() {
        if (purchaseManager.getProductCatalog().isPurchased(game.getProductId()))
            host.hideBanner();
        else
            host.showBanner();
    }

    private void resetScene(int level) {
    }

    /**
     * Recolors the backdrop layers for the chosen mode and rebuilds the random tile pattern.
     * show() calls it before the start and exit buttons exist, which is why those two are
     * null-checked.
     */
    public void applyTheme(boolean darkMode) {
        if(startButton!=null)
            startButton.setStyle(styles.getNextButtonStyle(darkMode));
        if(exitButton!=null)
            exitButton.setStyle(styles.getMenuButtonStyle(darkMode));

        if(darkMode){
            background.setColor(Color.DARK_GRAY);
            gradationImage.setColor(Color.BLACK);
            boardFrame.setColor(Color.DARK_GRAY);
            sunburstImage.setColor(GameContext.UTILS.colorFromHex("232323",1));
            pinkBackdrop.setColor(Color.BLACK);
            System.out.println("changeBackgroundPattern, darkmode: "+this.darkMode);
        }else {
            background.setColor(palette[0]);
            gradationImage.setColor(palette[1]);
            boardFrame.setColor(Color.valueOf("119639"));
            sunburstImage.setColor(GameContext.UTILS.colorFromHex("ffbaad",1));
            pinkBackdrop.setColor(GameContext.UTILS.colorFromHex("ffdfd9",1));
            System.out.println("changeBackgroundPattern, darkmode: "+this.darkMode);
        }
        board.setBackground(styles.getBoardBackground(this.darkMode));

        // Clearing also detaches gradationImage, which the last line re-adds so it stays above the
        // new tiles.
        optionsGroup.clear();
        optionsGroup.setSize(screenWidth,screenHeight);
        // The outer loop runs gridRows*gridColumns times, and each pass lays one row of
        // gridColumns tiles at y = pass index times tile height. For example, a 1280 by 720 stage
        // gives 3 columns and 2 rows, so 6 rows of 3 tiles, 18 in all.
        for(int i=0;i<gridRows*gridColumns;i++){
            for(int i1=0;i1<gridColumns;i1++){
                Image item = new Image(game.getSkin().getRegion(patternNames[GameContext.UTILS.randomInt(0, patternNames.length-1)]));
                if (this.darkMode)
                    item.setColor(Color.valueOf("515151"));
                else
                    item.setColor(palette[2]);

                item.setPosition(i1*item.getWidth(),item.getHeight()*i);
                optionsGroup.addActor(item);

            }
        }
        // Added last so it draws over every tile as a tint layer.
        optionsGroup.addActor(gradationImage);
    }

    /**
     * Compares the button's text, parsed as an int, with correctAnswer. The text is always a
     * number set by newQuestion(), so parsing holds during play.
     */
    public void checkAnswer(TextButton button) {
        // On a correct pick inputEnabled stays false. The next startShuffle(), started at the end
        // of showCorrectFeedback(), is what re-enables taps.
        if(correctAnswer == Integer.parseInt(button.getText().toString())){

            answerLabel.setText(button.getText().toString());
            showCorrectFeedback();

            // A correct pick after an earlier miss in the same round shows the answer but adds
            // nothing to the score.
            if(firstTry){
                correctCount +=1;
                correctLabel.setText(String.valueOf(correctCount));
                correctLabel.pack();

                // After pack() the label is re-centered on its cloud horizontally and lifted 12%
                // of the cloud's height above its bottom. Without this, a wider count such as 10
                // would sit off-center.
                correctLabel.setPosition(correctCloud.getX()+correctCloud.getWidth()/2-correctLabel.getWidth()/2,
                        correctCloud.getY() +correctCloud.getHeight()*.12f);
            }
        }
        else{
            showWrongFeedback(button);
            // The wrong balloon is hidden so the player chooses only among the rest. showOptions()
            // shows all three again next round.
            button.addAction(Actions.hide());

            // Shakes for 0.3 s by up to 2.6 units each way. This relies on boardGroup resting at
            // 0,0, because shakeGroup moves to absolute positions.
            shakeGroup(boardGroup,2.6f,0.3f);
            dirtEmitter.setColor(darkMode ? Color.WHITE : Color.PINK);
            // Places the dirt burst at the frame's horizontal center, 30 units above its bottom.
            dirtEmitter.getEffect().setPosition(boardFrame.getX()+boardFrame.getWidth()/2,boardFrame.getY()+30);
            dirtEmitter.getEffect().start();
            // Squeezes the board to 95% and back over about 0.6 s. The wrong counter and input
            // unlock wait for the final callback, so taps stay blocked until the squeeze ends.
            boardGroup.addAction(Actions.sequence(
                    Actions.scaleTo(0.95f,0.95f,0.2f,Easing.SQUEEZE),
                    Actions.delay(0.1f),
                    Actions.sequence(Actions.delay(0.1f),Actions.scaleTo(1f,1f,0.2f,Easing.RELEASE)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first miss of a round is counted. firstTry is then cleared,
                            // so a second miss in the same round leaves the counter as it is.
                            if(firstTry){
                                wrongCount +=1;
                                wrongLabel.setText(String.valueOf(wrongCount));
                                wrongLabel.pack();
                                wrongLabel.setPosition(wrongCloud.getX()+wrongCloud.getWidth()/2-wrongLabel.getWidth()/2,
                                        wrongCloud.getY() +wrongCloud.getHeight()*.12f);
                            }

                            // Cleared after the count check so this miss is counted before later
                            // picks see the flag as false.
                            firstTry=false;
                            inputEnabled=true;
                        }
                    })));

            System.out.println("wrong");
        }

        System.out.println(optionButtons.size +" << arrayOptions.size");
    }

    /**
     * Advances the round, picks the tier, draws two operands and two distractors, and puts the
     * correct sum on a random balloon. roundCount rises before the tier check, so the first call
     * makes round 1.
     */
    public void newQuestion(){
        roundCount +=1;
        firstTry=true;
        // Rounds 1–9 keep tier 1, rounds 10–20 use tier 2, and round 21 onward uses tier 3.
        if(roundCount >=10 && roundCount <=20)
            difficultyTier=2;
        else if(roundCount >20)
            difficultyTier=3;

        answerLabel.setText("?");
        if(difficultyTier==1) {
            // Example tier-1 draw: 3 and 4 give correctAnswer 7. Distractors are then drawn from
            // 1–10 with 7 excluded.
            firstOperand = GameContext.UTILS.randomInt(1, 5);
            secondOperand = GameContext.UTILS.randomInt(1, 5);
            correctAnswer = firstOperand + secondOperand;
            wrongAnswer1 = GameContext.UTILS.randomExcluding(1, 10, 0, correctAnswer);
            // The second distractor is drawn with both the first distractor and the correct sum
            // passed as the excluded values.
            wrongAnswer2 = GameContext.UTILS.randomExcluding(1, 10, wrongAnswer1, correctAnswer);
        }
        else if(difficultyTier==2) {
            firstOperand = GameContext.UTILS.randomInt(1, 10);
            secondOperand = GameContext.UTILS.randomInt(1, 10);
            correctAnswer = firstOperand + secondOperand;
            wrongAnswer1 = GameContext.UTILS.randomExcluding(1, 20, 0, correctAnswer);
            wrongAnswer2 = GameContext.UTILS.randomExcluding(1, 20, wrongAnswer1, correctAnswer);
        }
        else {

            firstOperand = GameContext.UTILS.randomInt(10, 25);
            secondOperand = GameContext.UTILS.randomInt(10, 25);
            correctAnswer = firstOperand + secondOperand;
            wrongAnswer1 = GameContext.UTILS.randomExcluding(1, 50, 0, correctAnswer);
            wrongAnswer2 = GameContext.UTILS.randomExcluding(1, 50, wrongAnswer1, correctAnswer);
        }
        firstNumberLabel.setText(firstOperand);
        secondNumberLabel.setText(secondOperand);
        // Shuffling before assigning decides which button gets index 0 and so the correct sum.
        optionButtons.shuffle();

        // The button positions on stage never change, so the shuffled order only decides which
        // balloon carries which value.
        optionButtons.get(0).setText(String.valueOf(correctAnswer));
        optionButtons.get(1).setText(String.valueOf(wrongAnswer1));
        optionButtons.get(2).setText(String.valueOf(wrongAnswer2));

        // Shuffles again so the list order no longer tells which button holds the answer.
        optionButtons.shuffle();
    }


    @Override
    public void onToggle(Actor actor) {
        // Nudges the exit button 20 units right and springs it back, as feedback for a sideboard
        // toggle.
        exitButton.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveBy(20,0,0.15f,Easing.RELEASE),

                Actions.delay(0.2f),
                Actions.moveBy(-20,0,0.35f,Easing.BOUNCE_BACK)));
    }

    /**
     * Brings all three balloons into view with a pop sound. Each button lands 20 units below the
     * board's bottom after a random 0.2 to 0.6 s, then sways forever.
     */
    public void showOptions(){

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/popMath"+game.getSoundExtension(), Sound.class))
            game.assets.manager.get(game.getSoundFolder()+"/popMath"+game.getSoundExtension(), Sound.class).play();

        // clearActions() stops the previous round's endless sway and any pending hide before new
        // actions go on.
        for(int i=0;i<optionButtons.size;i++){
            optionButtons.get(i).clearActions();
            optionButtons.get(i).addAction(Actions.show());
            // Starting at 5 degrees, the -10 then +10 rotations swing each balloon between 5 and
            // -5 degrees, 2 seconds each way, about its bottom edge.
            optionButtons.get(i).setRotation(5);
            optionButtons.get(i).setOrigin(Align.bottom);
            // The move keeps the button's current x, so only y animates from the off-screen spot
            // set in showCorrectFeedback() or show().
            optionButtons.get(i).addAction(Actions.sequence(Actions.moveTo(optionButtons.get(i).getX(), board.getY()-20, (GameContext.UTILS.randomInt(2, 6)/10f), Easing.POP_IN),
                    Actions.forever(Actions.sequence(Actions.rotateBy(-10, 2),Actions.rotateBy(10, 2)))));

        }
    }

    @Override
    public void onSelect(Actor actor) {

    }

    /**
     * Queues the math atlas and the four sounds when not yet loaded, then blocks in
     * finishLoading(), so every asset is ready once this returns.
     */
    public void loadAssets() {
        if(!game.assets.manager.isLoaded("skin/math.pack", TextureAtlas.class))
            game.assets.manager.load("skin/math.pack", TextureAtlas.class);

        if(!game.assets.manager.isLoaded(game.getSoundFolder()+"/yay"+game.getSoundExtension(), Sound.class))
            game.assets.manager.load(game.getSoundFolder()+"/yay"+game.getSoundExtension(),Sound.class);

        if(!game.assets.manager.isLoaded(game.getSoundFolder()+"/shuffle"+game.getSoundExtension(), Sound.class))
            game.assets.manager.load(game.getSoundFolder()+"/shuffle"+game.getSoundExtension(),Sound.class);

        if(!game.assets.manager.isLoaded(game.getSoundFolder()+"/popMath"+game.getSoundExtension(), Sound.class))
            game.assets.manager.load(game.getSoundFolder()+"/popMath"+game.getSoundExtension(),Sound.class);

        if(!game.assets.manager.isLoaded(game.getSoundFolder()+"/failed"+game.getSoundExtension(), Sound.class))
            game.assets.manager.load(game.getSoundFolder()+"/failed"+game.getSoundExtension(),Sound.class);

        // Blocking here is what lets show() fetch regions and sounds from the manager right after.
        game.assets.manager.finishLoading();
    }

    /**
     * Builds a shake as a chain of 0.02-second jumps to random offsets, then a final move back to
     * 0,0.
     */
    public void shakeGroup(Group group, float intensity, float duration) {
        // For a 0.3 s duration this gives 15 steps. The step count is truncated, so a duration
        // under 0.02 gives no random steps, only the reset.
        int steps = (int)(duration/0.02f); // Number of steps in the shake

        // Actions.sequence() returns a SequenceAction, a subtype of ParallelAction, so the added
        // moves still run one after another.
        ParallelAction action = Actions.sequence();
        for (int i = 0; i < steps; i++) {
            action.addAction(Actions.moveTo(
                    (RandomUtil.nextFloat() - 0.5f) * intensity * 2,
                    (RandomUtil.nextFloat() - 0.5f) * intensity * 2,
                    0.02f
            ));
        }
        // The target is absolute 0,0, so the shake fits only groups whose resting position is the
        // origin.
        action.addAction(Actions.moveTo(0, 0, 0.02f)); // Reset position

        group.addAction(action);
    }

    /**
     * Pops a random cat image over the tapped button, holds it 1.5 s, shrinks it away, and plays
     * the fail sound if that sound is loaded.
     */
    public void showWrongFeedback(Actor actor) {
        // Only one cat shows at a time. A quick second miss removes the previous cat before adding
        // a new one.
        feedbackLayer.clearChildren();

        // Index bounds 0 and size-1 cover every cat image.
        Image catImage =catImages.get(GameContext.UTILS.randomInt(0, catImages.size-1));
        catImage.setScale(0);
        // Centers the cat on the tapped button's bounds, using the button's current position.
        catImage.setPosition(actor.getX()+actor.getWidth()/2-catImage.getWidth()/2,
                actor.getY()+actor.getHeight()/2-catImage.getHeight()/2);
        catImage.setOrigin(Align.center);
        feedbackLayer.addActor(catImage);
        catImage.addAction(Actions.sequence(
                Actions.scaleTo(.6f,.6f,.4f,Easing.POP_IN),
                Actions.delay(1.5f),
                Actions.scaleTo(0,0,.2f,Easing.SLIDE)
        ));

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/failed"+game.getSoundExtension(), Sound.class))
            game.assets.manager.get(game.getSoundFolder()+"/failed"+game.getSoundExtension(), Sound.class).play();
    }


    @Override
    public void onCommand(Actor button) {
        System.out.println("command: "+button.getName()+ " || darkmode: "+darkMode);

        // Matches the pressed sideboard item by name, ignoring case. The checks are separate ifs,
        // so a name equal to more than one key would run each branch.
        if(button.getName().equalsIgnoreCase(SideBoard.SideboardOption.DARKMODE.getKey())) {
            if (darkMode)
                darkMode = false;
            else
                darkMode = true;
            sideboard.setDarkMode(darkMode);
            applyTheme(darkMode);
        }

        if(button.getName().equalsIgnoreCase(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())){
            sideboard.changeObject();
        }

        if(button.getName().equalsIgnoreCase(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())){
            sideboard.resetObjectPosition();
        }
    }

    /**
     * Plays the reward overlay: a tinted backdrop, a rotating sunburst, the sound toggle and one
     * shuffled congratulation image. Its final callback clears the overlay and starts the next
     * round.
     */
    public void showCorrectFeedback() {

        // Clearing rewardLayer first removes the previous reward actors so they aren't stacked
        // twice. Clearing boardGroup's actions stops any shake or squeeze still running.
        rewardLayer.clear();
        boardGroup.clearActions();

        // Shuffling, then using first(), picks a random congratulation image each time.
        congratsImages.shuffle();
        rewardLayer.addActor(pinkBackdrop);
        rewardLayer.addActor(sunburstImage);
        rewardLayer.addActor(soundToggleButton);
        rewardLayer.addActor(congratsImages.first());

        // Timeline on the congratulation image: squeeze the board, wait 0.6 s, reveal the overlay
        // and play the cheer, grow for 0.3 s, hold 1.5 s, shrink for 0.3 s, wait 0.2 s, then clean
        // up. That is about 2.9 s in all.
        congratsImages.first().addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        boardGroup.addAction(Actions.scaleTo(0.95f,0.95f,0.4f,Easing.SQUEEZE));
                    }
                }),
                Actions.delay(0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Backdrop and sound toggle are kept at scale 0 between rewards, so
                        // setting scale 1 here is what makes them visible.
                        pinkBackdrop.setScale(1);
                        soundToggleButton.setScale(1);
                        sunburstImage.setScale(0.9f);
                        if(yayEnabled && game.assets.manager.isLoaded(game.getSoundFolder()+"/yay"+game.getSoundExtension(), Sound.class))
                            game.assets.manager.get(game.getSoundFolder()+"/yay"+game.getSoundExtension(), Sound.class).play();
                    }
                }),
                Actions.scaleTo(1f,1f,0.3f,Easing.SETTLE),
                Actions.delay(1.5f),
                Actions.scaleTo(0,0,0.3f,Easing.SHRINK),
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the endless sunburst rotation started below, then hides the
                        // overlay pieces by scaling them back to 0 for the next reward.
                        sunburstImage.clearActions();
                        rewardLayer.clear();
                        pinkBackdrop.setScale(0);
                        soundToggleButton.setScale(0);
                        sunburstImage.setScale(0);
                        // The next round starts here, so the correct path loops: pick, reward,
                        // shuffle, options.
                        startShuffle();
                        boardGroup.addAction(Actions.sequence(
                                Actions.delay(0.1f),
                                Actions.scaleTo(1.05f,1.05f,0.2f,Easing.RELEASE),
                                Actions.delay(0.95f),
                                Actions.scaleTo(1f,1f,0.2f,Easing.RELEASE)));
                        // Drops each balloon below the screen by its own height plus a random 10
                        // to 200 units, so showOptions() lifts them from staggered depths.
                        for(int i=0;i<optionButtons.size;i++)
                            optionButtons.get(i).setY(-optionButtons.get(i).getHeight()-GameContext.UTILS.randomInt(10, 200));
                    }
                })));

        // Spins the sunburst 2 degrees counter-clockwise every 0.3 s until the cleanup callback
        // clears it.
        sunburstImage.addAction(Actions.forever(Actions.rotateBy(-2, 0.3f)));
    }

    /**
     * After the given delay, slides the sideboard to 50 units right of the board over half a
     * second, at y 0.
     */
    public void slideSideboardIn(float delay){
        System.out.println("sideboard x: "+sideboard.getWidth());
        sideboard.addAction(Actions.sequence(Actions.delay(delay),
                Actions.moveTo(board.getX()+board.getWidth()+50,0,0.5f, Easing.SLIDE),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                    }
                })));
    }

    /**
     * Starts a round change: blocks input, blanks the answer, flickers random digits, and after
     * 1.2 s sets the real question. After another 0.3 s it shows the options and re-enables taps.
     */
    public void startShuffle(){
        inputEnabled=false;
        answerLabel.setText("");
        // The delays live on board's actions, so they only advance while the stage acts.
        board.addAction(Actions.sequence(Actions.delay(1.2f),Actions.run(new Runnable() {
            @Override
            public void run() {
                newQuestion();
                // The flicker runs as an action on secondNumberLabel, so clearing that label's
                // actions stops it. This runs right after newQuestion() wrote the real operands,
                // so no later tick overwrites them.
                secondNumberLabel.clearActions();
            }
        }),Actions.delay(0.3f),Actions.run(new Runnable() {
            @Override
            public void run() {
                showOptions();
                inputEnabled=true;
            }
        })));

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/shuffle"+game.getSoundExtension(), Sound.class))
            game.assets.manager.get(game.getSoundFolder()+"/shuffle"+game.getSoundExtension(), Sound.class).play();

        // Flicker random digits until the new question is set
        secondNumberLabel.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // Ticks every 0.07 s, about 17 times in the 1.2 s before the real question
                        // replaces the digits.
                        firstNumberLabel.setText( GameContext.UTILS.randomText(1, 9));
                        secondNumberLabel.setText( GameContext.UTILS.randomText(1, 9));
                    }
                }),
                Actions.delay(0.07f))));
    }

    /**
     * Unloads the atlas and sounds that loadAssets() queued, checking each is loaded first so
     * unload isn't called on an absent asset.
     */
    public void unloadAssets(){

        if(game.assets.manager.isLoaded("skin/math.pack", TextureAtlas.class))
            game.assets.manager.unload("skin/math.pack");

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/yay"+game.getSoundExtension(), Sound.class))
            game.assets.manager.unload(game.getSoundFolder()+"/yay"+game.getSoundExtension());

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/shuffle"+game.getSoundExtension(), Sound.class))
            game.assets.manager.unload(game.getSoundFolder()+"/shuffle"+game.getSoundExtension());

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/popMath"+game.getSoundExtension(), Sound.class))
            game.assets.manager.unload(game.getSoundFolder()+"/popMath"+game.getSoundExtension());

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/failed"+game.getSoundExtension(), Sound.class))
            game.assets.manager.unload(game.getSoundFolder()+"/failed"+game.getSoundExtension());

        // Blocks until the manager has no queued work left.
        game.assets.manager.finishLoading();
    }

    private StoreScreen storeScreen;
    private BackgroundLayer rewardLayer;
    private BackgroundLayer feedbackLayer;

    @Override
    public void show() {

        // The level setting is parsed as an int, so a non-numeric value throws here. It is parsed
        // again further down.
        level = Integer.parseInt(game.settings.getLevel());

        if(game.settings.getDarkMode().equalsIgnoreCase("0"))
            darkMode=false;
        else
            darkMode=true;

        // Assets must be loaded here because the skin regions and sounds below are fetched right
        // away.
        loadAssets();

        if(game.settings.getDebugFlag().equalsIgnoreCase("0"))
            showDebug=false;
        else
            showDebug=true;

        level = Integer.parseInt(game.settings.getLevel());


        styles = new ButtonSkin(game);

        // ExtendViewport keeps the world size as a minimum and extends one axis to fill the
        // screen. So screenWidth and screenHeight read from the stage may exceed the game's world
        // size.
        stage = new Stage(new ExtendViewport(game.getWorldWidth(),game.getWorldHeight()));

        game.assets.manager.finishLoading();

        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();

        // Aspect ratio sets the equation font: 1280/720 ≈ 1.78 gives 60, and a wider 2340/1080 ≈
        // 2.17 gives 80.
        int boardFontSize = stage.getWidth()/stage.getHeight() <=1.8f ? 60:80;

        sideboard = new SideBoard(game, (int)screenWidth-80,this);
        // Starts 20 units from the right edge, mostly off-screen, until slideSideboardIn() moves
        // it in.
        sideboard.setX(screenWidth-20);
        sideboard.reset();
        sideboard.addOption(SideBoard.SideboardOption.DARKMODE.getKey(),true);
        sideboard.addOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey(),false);
        sideboard.addOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey(),false);
        sideboard.setDarkMode(darkMode);

        fadeImage =new Image(styles.getBlankDrawable());
        fadeImage.setColor(new Color(0,0,0,0));
        fadeImage.setSize(0,0);

        background = new Image(game.getSkin().getRegion("boxWhite"));
        background.setColor(Color.valueOf("d4f1ff"));

        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(0,0);

        landImage = new Image(game.getSkin().getPatch("landMultiPurpose"));
        landImage.setColor(Color.valueOf("89d9fe"));

        landImage.setSize(stage.getWidth(), 64);
        landImage.setPosition(0,0);

        Image boat = new Image(game.getSkin().getRegion("boat"));
        boat.setPosition(0,landImage.getY()+landImage.getHeight()-10);
        // The boat crosses for 200 s to 100 units past the right edge, jumps back to x -500, and
        // repeats forever.
        boat.addAction(Actions.forever(Actions.sequence(Actions.moveTo(screenWidth+100,boat.getY(),200),
                Actions.moveTo(-500, boat.getY()))));

        Image palmTree = new Image(game.getSkin().getRegion("islandPalmTree"));
        // Keeps the palm tree clear of the right inset plus 40 units. The tent sits 20 units to
        // its left.
        palmTree.setPosition(screenWidth -palmTree.getWidth()-40-game.getRightInset(), 30);

        Image tent = new Image(game.getSkin().getRegion("tent"));
        tent.setPosition(palmTree.getX()-tent.getWidth()-20,palmTree.getY()+10);

        labelFont =GameContext.UTILS.createBorderedFont(20, ColorUtil.NUMBER_FONT,1, Color.BLACK);
        fonts.add(labelFont);

        // Counter labels
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = labelFont;

        correctLabel = new Label("0",labelStyle);
        correctLabel.setColor(Color.WHITE);

        correctCloud = new Image(game.getSkin().getRegion("cloudScoreGreen"));
        // Score clouds stack in the top-left corner, correct above wrong, each with a 20-unit
        // margin.
        correctCloud.setPosition(20, screenHeight-correctCloud.getHeight()-20);
        correctCloud.setOrigin(Align.center);

        wrongLabel = new Label("0",labelStyle);
        wrongLabel.setColor(Color.WHITE);

        wrongCloud = new Image(game.getSkin().getRegion("cloudScoreRed"));
        wrongCloud.setPosition(20, correctCloud.getY() -wrongCloud.getHeight()-20);
        wrongCloud.setOrigin(Align.center);

        // Centers each counter on its cloud and raises it 12% of the cloud's height, the same
        // formula checkAnswer() reuses.
        correctLabel.setPosition(correctCloud.getX()+correctCloud.getWidth()/2-correctLabel.getWidth()/2,
                correctCloud.getY() +correctCloud.getHeight()*.12f);

        wrongLabel.setPosition(wrongCloud.getX()+wrongCloud.getWidth()/2-wrongLabel.getWidth()/2,
                wrongCloud.getY() +wrongCloud.getHeight()*.12f);

        boardGroup = new Group();
        boardGroup.setSize(screenWidth,screenHeight);
        boardGroup.setOrigin(Align.center);

        board = new MessagePanel();
        board.setBackground(styles.getBoardBackground(darkMode));
        // Tablets get 60% of the width and 360 units less height, phones 61% and 120 units less
        // height.
        board.setSize(game.isTablet() ?screenWidth *.6f:screenWidth *.61f,
                game.isTablet()? screenHeight-360:screenHeight-120);
        board.setPosition(screenWidth /2-board.getWidth()/2,40);
        board.setOrigin(Align.center);
        // Overrides the y of 40 set just above, centering the board vertically.
        board.setY(screenHeight /2-board.getHeight()/2);

        boardFrame = new Image(game.getSkin().getRegion("boxWhite"));
        boardFrame.setColor(Color.valueOf("119639"));
        // The frame is 20 units smaller than the board and sits 10 units above its bottom, giving
        // a 10-unit inner margin.
        boardFrame.setSize(board.getWidth()-20, board.getHeight()-20);
        boardFrame.setPosition(board.getX()+board.getWidth()/2-boardFrame.getWidth()/2,
                board.getY()+10);

        numberFont = GameContext.UTILS.createFont(boardFontSize, ColorUtil.NUMBER_FONT);

        optionsGroup = new Group();


        gradationImage = new Image(game.getSkin().getDrawable("gradationBG"));
        gradationImage.setColor(Color.valueOf("00acff"));
        gradationImage.setOrigin(Align.center);
        gradationImage.setSize(screenWidth+40,screenHeight+40);
        gradationImage.setPosition(stage.getWidth()/2-gradationImage.getWidth()/2,stage.getHeight()/2-gradationImage.getHeight()/2);

        // Example: a 1280-wide stage gives ceil(1280/480) = 3 columns, a 720-high one
        // ceil(720/480) = 2 rows.
        gridColumns = (int)Math.ceil((screenWidth)/(480));
        gridRows = (int)Math.ceil(screenHeight/480);

        dirtEffect = new ParticleEffect();
        // The second argument is the internal root used to find the effect's images.
        dirtEffect.load(Gdx.files.internal("particleffects/learningcolors/whiteboardDirt.pe"), Gdx.files.internal(""));

        // Its start position is the board corner, and checkAnswer() moves the effect to the frame
        // before each burst.
        dirtEmitter = new ParticleActor(dirtEffect,(int)board.getX(), (int)board.getY());
        dirtEmitter.setOrigin(Align.center);

        pinkBackdrop = new Image(game.getSkin().getRegion("boxWhite"));
        pinkBackdrop.setColor(GameContext.UTILS.colorFromHex("ffdfd9",1));
        pinkBackdrop.setSize(screenWidth+40,screenHeight+40);
        pinkBackdrop.setPosition(screenWidth /2-pinkBackdrop.getWidth()/2,screenHeight /2-pinkBackdrop.getHeight()/2);

        sunburstImage = new Image(game.getSkin().getRegion("sunburstGradationIn"));
        sunburstImage.setPosition(screenWidth /2-sunburstImage.getWidth()/2,screenHeight /2-sunburstImage.getHeight()/2);
        sunburstImage.setOrigin(Align.center);
        sunburstImage.setColor(GameContext.UTILS.colorFromHex("ffbaad",1));


        // Each congratulation image is centered, scaled from its center and starts at scale 0, so
        // it stays invisible until showCorrectFeedback() grows it.
        for(int i =0;i<congratsNames.length;i++) {
            congratsImages.add(new Image(styles.getMathSkin().getRegion(congratsNames[i])));
            congratsImages.get(congratsImages.size-1).setPosition(screenWidth /2-congratsImages.get(congratsImages.size-1).getWidth()/2,screenHeight /2-congratsImages.get(congratsImages.size-1).getHeight()/2);
            congratsImages.get(congratsImages.size-1).setOrigin(Align.center);
            congratsImages.get(congratsImages.size-1).setScale(0);
        }

        rewardLayer = new BackgroundLayer();
        for(int i =0;i<catNames.length;i++) {
            catImages.add(new Image(styles.getMathSkin().getRegion(catNames[i])));
            catImages.get(catImages.size-1).setPosition(screenWidth /2-congratsImages.get(congratsImages.size-1).getWidth()/2, screenHeight /2-catImages.get(catImages.size-1).getHeight()/2);
            catImages.get(catImages.size-1).setOrigin(Align.center);
            catImages.get(catImages.size-1).setScale(0);
        }

        feedbackLayer = new BackgroundLayer();

        // Must come after the background, frame, gradation, sunburst, backdrop and grid counts
        // exist, because applyTheme() colors or reads every one of them.
        applyTheme(darkMode);

        // question items
        Label.LabelStyle numberStyle = new Label.LabelStyle();
        numberStyle.font = numberFont;
        numberStyle.fontColor = Color.WHITE;

        firstNumberLabel = new Label("1",numberStyle);
        secondNumberLabel = new Label("2",numberStyle);
        operatorLabel = new Label(operatorSymbol,numberStyle);
        equalsLabel = new Label("=",numberStyle);
        answerLabel = new Label("?",numberStyle);

        numberLabels.add(firstNumberLabel);
        numberLabels.add(secondNumberLabel);
        numberLabels.add(operatorLabel);
        numberLabels.add(equalsLabel);
        numberLabels.add(answerLabel);

        equationPanel = new MessagePanel();
        equationPanel.setSize(boardFrame.getWidth(),boardFrame.getHeight());
        equationPanel.setPosition(board.getX()+board.getWidth()/2-boardFrame.getWidth()/2,board.getY()+board.getHeight()/2-equationPanel.getHeight()/2);

        // Cells go in order, first operand, operator, second operand, equals, answer, with 6 units
        // of padding each.
        equationPanel.add(firstNumberLabel).pad(6);
        equationPanel.add(operatorLabel).pad(6);
        equationPanel.add(secondNumberLabel).pad(6);
        equationPanel.add(equalsLabel).pad(6);
        equationPanel.add(answerLabel).pad(6);

        boardGroup.setOrigin(Align.center);
        // Added first so the dirt particles draw behind the frame and board.
        boardGroup.addActor(dirtEmitter);

        boardGroup.addActor(boardFrame);
        boardGroup.addActor(board);
        boardGroup.addActor(equationPanel);

        // Sizing boardGroup to the screen and centering it puts its position at 0,0, which
        // shakeGroup's absolute reset expects.
        boardGroup.setSize(screenWidth,screenHeight);
        boardGroup.setPosition(screenWidth /2-boardGroup.getWidth()/2, screenHeight /2-boardGroup.getHeight()/2);
        System.out.println("sdds: "+boardGroup.getWidth());

        buttonFont = GameContext.UTILS.createFont(40, ColorUtil.BUTTON_FONT);

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = buttonFont;
        textButtonStyle.up = styles.getMathSkin().getDrawable("balloonPink");


        optionButton1 = new TextButton("1", textButtonStyle);
        optionButton1.rotateBy(5);
        optionButton1.setTransform(true);
        optionButton1.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // The check runs on release. Disabled buttons or a blocked screen ignore the tap.
                if(optionButton1.isDisabled() || !inputEnabled)
                    return;

                // Cleared before the press animation so taps on other balloons during it are
                // ignored until checkAnswer() finishes.
                inputEnabled=false;

                if (clickSound != null)
                    clickSound.play();

                optionButton1.setOrigin(Align.center);
                // This button waits an extra 0.4 s after its bounce before checking the answer.
                // The other two check as soon as the bounce ends.
                optionButton1.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f),
                        Actions.scaleTo(1f,1f,0.4f,Easing.BOUNCE_BACK),
                        Actions.delay(0.4f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                checkAnswer(optionButton1);
                            }
                        })));
            }
        });


        TextButton.TextButtonStyle textButtonStyle2 = new TextButton.TextButtonStyle();
        textButtonStyle2.font = buttonFont;
        textButtonStyle2.up = styles.getMathSkin().getDrawable("balloonBlue");

        optionButton2 = new TextButton("2", textButtonStyle2);
        optionButton2.rotateBy(5);
        optionButton2.setTransform(true);
        optionButton2.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(optionButton2.isDisabled() || !inputEnabled)
                    return;

                inputEnabled=false;

                if (clickSound != null)
                    clickSound.play();
                optionButton2.setOrigin(Align.center);
                optionButton2.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f),
                        Actions.scaleTo(1f,1f,0.4f,Easing.BOUNCE_BACK),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                checkAnswer(optionButton2);
                            }
                        })));
            }
        });

        TextButton.TextButtonStyle textButtonStyle3 = new TextButton.TextButtonStyle();
        textButtonStyle3.font = buttonFont;
        textButtonStyle3.up = styles.getMathSkin().getDrawable("balloonYellow");

        optionButton3 = new TextButton("3", textButtonStyle3);
        optionButton3.setTransform(true);
        optionButton3.setOrigin(Align.bottom);
        optionButton3.rotateBy(5);
        optionButton3.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(optionButton3.isDisabled() || !inputEnabled)
                    return;

                inputEnabled=false;

                if (clickSound != null)
                    clickSound.play();
                optionButton3.setOrigin(Align.center);
                optionButton3.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f),
                        Actions.scaleTo(1f,1f,0.4f,Easing.BOUNCE_BACK),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                checkAnswer(optionButton3);
                            }
                        })));
            }
        });

        // Button 2 is centered on the board and the others sit 20 units to each side. All three
        // start just below the bottom edge.
        optionButton2.setPosition(board.getX() +board.getWidth()/2-optionButton2.getWidth()/2,
                -optionButton2.getHeight());
        optionButton1.setPosition(optionButton2.getX() -optionButton1.getWidth()-20,
                -optionButton1.getHeight());

        optionButton3.setPosition(optionButton2.getX() + optionButton2.getWidth()+20,
                -optionButton3.getHeight());

        // The list order here is the starting order that newQuestion() shuffles.
        optionButtons.add(optionButton1);
        optionButtons.add(optionButton2);
        optionButtons.add(optionButton3);

        ///corner items
        crescentImage = new Image(game.getSkin().getRegion("crescent"));
        crescentImage.setPosition(40,screenHeight-crescentImage.getHeight()-40);

        // Fetched without a loaded check, so the click sound must already be in the manager before
        // show() runs.
        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND,Sound.class);

        startButton = new ImageButton(styles.getNextButtonStyle(darkMode));
        startButton.setOrigin(Align.center);
        startButton.setTransform(true);
        startButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                // Returning super's result keeps ClickListener's press tracking even when the tap
                // is ignored.
                if(startButton.isDisabled() || !inputEnabled)
                    return super.touchDown(event, x, y, pointer, button);

                inputEnabled=false;

                if (clickSound != null)
                    clickSound.play();



                // The press shrinks the button to 85% and bounces it back over 0.7 s before
                // leaving, so input stays blocked through the exit fade.
                startButton.addAction(Actions.sequence(
                        Actions.scaleTo(0.85f,0.85f),
                        Actions.scaleTo(1f,1f,0.7f,Easing.BOUNCE_BACK),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                leaveScreen();
                            }
                        })));

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        startButton.setPosition(20,20);
        startButton.setDisabled(false);

        //Sound


        soundToggleButton = new ImageButton(styles.getSoundButtonStyle());
        soundToggleButton.setOrigin(Align.center);
        soundToggleButton.setTransform(true);
        soundToggleButton.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(yayEnabled) {
                    yayEnabled = false;
                }
                else
                    yayEnabled=true;

            }
        });
        // Sits at the bottom-right and starts at scale 0. It is visible only while
        // showCorrectFeedback() sets it to scale 1.
        soundToggleButton.setPosition(screenWidth - soundToggleButton.getWidth() - 20, 20);
        soundToggleButton.setScale(0);

        hintButton = new ImageButton(styles.getHintButtonStyle());
        hintButton.setPosition(startButton.getX()+startButton.getWidth()/2-hintButton.getWidth()/2,
                startButton.getY()+startButton.getHeight()/2-hintButton.getHeight()/2);
        hintButton.setScale(0);
        hintButton.setTransform(true);
        hintButton.setOrigin(Align.center);

        // Level string "0" starts the hint button checked, any other level unchecked. It is
        // disabled either way, so it only displays.
        if(game.settings.getLevel().equalsIgnoreCase("0")) {

            hintButton.setChecked(true);

        }
        else {

            hintButton.setChecked(false);

        }
        hintButton.setDisabled(true);


        exitButton = new ImageButton(styles.getMenuButtonStyle(darkMode));
        exitButton.setOrigin(Align.center);
        exitButton.setTransform(true);
        exitButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(clickSound!=null)
                    clickSound.play();

                // Acts on touchDown with no input gate, so it works even while answer taps are
                // blocked.
                resetScene(0);
                slideSideboardIn(0);

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        exitButton.setPosition(screenWidth - exitButton.getWidth() - 20, 20);

        inputHandler = new InputAdapter() {

            @Override
            public boolean keyDown(int keycode) {

                if (startButton.isDisabled() )
                    return false;

                return false;
            }

        };
        inputMux= new InputMultiplexer();
        rewardGroup = new Group();
        overlayGroup = new Group();
        overlayGroup.setPosition(0,0);
        // Add order is draw order: backdrop and tiles first, then board and balloons, feedback,
        // buttons and counters, then the reward layer, dialogs, overlay and store on top.
        stage.addActor(background);
        stage.addActor(optionsGroup);
        stage.addActor(boardGroup);
        stage.addActor(optionButton1);
        stage.addActor(optionButton2);
        stage.addActor(optionButton3);
        stage.addActor(feedbackLayer);
        stage.addActor(hintButton);
        stage.addActor(rewardGroup);
        stage.addActor(startButton);
        stage.addActor(exitButton);
        stage.addActor(correctCloud);
        stage.addActor(correctLabel);
        stage.addActor(wrongCloud);
        stage.addActor(wrongLabel);
        stage.addActor(sideboard);
        // Added after the score clouds and sideboard so the reward overlay covers them.
        stage.addActor(rewardLayer);
        stage.addActor(game.getLinkDialog());
        stage.addActor(game.getInfoDialog());
        game.getInfoDialog().hide();
        stage.addActor(overlayGroup);
        overlayGroup.addActor(game.getRewardPanel());
        storeScreen = game.getStoreScreen();
        stage.addActor(storeScreen);
        debugLabel = game.getDebugLabel();
        if(showDebug)
            stage.addActor(debugLabel);

        purchaseManager.getProductCatalog().isPurchased(game.getProductId());


        // Clearing the processor first drops any previous screen's handler before the multiplexer
        // takes over. The stage gets events before the key handler.
        Gdx.input.setInputProcessor(null);
        inputMux.addProcessor(stage);
        inputMux.addProcessor(inputHandler);
        Gdx.input.setInputProcessor(inputMux);
        // Catching BACK keeps the platform from acting on the back key while this screen is shown.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        labelPrefix =game.getDebugPrefix();

        // fadeOut(0) makes the stage invisible at once. It then fades in over 1.8 s after a 1 s
        // wait, and the analytics event is logged 4 s after that.
        stage.addAction(Actions.sequence(Actions.fadeOut(0),Actions.delay(1f),Actions.fadeIn(1.8f, Easing.FADE),Actions.delay(4),Actions.run(new Runnable() {
            @Override
            public void run() {
                host.logEvent("TableAddition");
            }
        })));

        // Startup order: banner state, hint cycle, sideboard slide after 2 s, then the first
        // round's shuffle.
        advanceLevel();
        startHintCycle();
        slideSideboardIn(2f);
        startShuffle();

    }

    /**
     * Frees the particle effect, button skin and fonts, then unloads this screen's assets and the
     * stage.
     */
    @Override
    public void dispose() {
        dirtEffect.dispose();
        // Set early so pending hint callbacks see it and return at once.
        disposed=true;
        styles.dispose();
        for(int i=0; i< fonts.size; i++)
            fonts.get(i).dispose();

        numberFont.dispose();
        buttonFont.dispose();
        unloadAssets();
        stage.dispose();
    }

    /**
     * Each event code is checked separately, so exactly the branches whose constant equals source
     * run.
     */
    @Override
    public void onEvent(int source) {

        if(source == GameContext.EVENT_CONTINUE){
            if (!game.getProductCatalog().isPurchased(game.getProductId())) {
                game.getAds().show();
            }
        }
        if(source == GameContext.EVENT_EXIT){
            leaveScreen();
        }
        if(source == GameContext.EVENT_ADD_REWARD){
            game.getRewardPanel().handleEvent(GameContext.REWARD_AMOUNT);
        }

        if(source == GameContext.EVENT_RESET_PROGRESS){
            storeScreen.open(0);
        }

        if(source == GameContext.EVENT_ENABLE_INPUT){
            inputEnabled=true;
        }

        if(source == GameContext.EVENT_POST_REWARDED_AD_SHOW){
            Gdx.app.log("IAB","POST_REWARDED_AD_SHOW");
            game.getRewardPanel().handleEvent(GameContext.REWARD_AMOUNT);
        }

        if(source == GameContext.EVENT_REWARD_COOLDOWN_START){

            rewardPending=false;
        }

        // The 30-second delay runs as an action on rewardGroup, so it advances only while the
        // stage keeps acting.
        if(source == GameContext.EVENT_REWARD_COOLDOWN_END){
            if(rewardGroup !=null)
                rewardGroup.addAction(Actions.sequence(Actions.delay(30),Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        rewardPending=true;
                    }
                })));
        }

        if(source == GameContext.EVENT_PURCHASE_UPDATED) {
            advanceLevel();
        }
    }

    @Override
    public void pause() {

    }

    /**
     * While assetsLoading is true, each frame advances the asset manager one step and clears the
     * flag once progress reaches 1. The stage is then updated by the frame delta and drawn.
     */
    @Override
    public void render() {
        if(assetsLoading) {
            game.assets.manager.update();
            System.out.println("progress: "+ game.assets.manager.getProgress());
            if (game.assets.manager.getProgress() >= 1) {
                System.out.println("ASSET UPDATED: " + game.assets.manager.getProgress());
                assetsLoading = false;
            }
        }

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera so the world stays aligned after a resize.
        stage.getViewport().update(width,height,true);
    }

    @Override
    public void resume() {
        // Blocks until the manager has finished any work queued by the time the app resumes.
        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

    @Override
    public void update() {
        // Advances the dirt emitter by the frame delta and, in debug mode, refreshes the debug
        // label from the game's text.
        dirtEmitter.act(Gdx.graphics.getDeltaTime());

        if(showDebug)
            debugLabel.setText(labelPrefix+game.getDebugText());
    }
}
