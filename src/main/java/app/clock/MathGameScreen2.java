/*
 * Runs a multiplication quiz screen: show() loads the atlas and sounds, builds a stage with a
 * board reading "a x b = ?" and three balloon buttons, then calls startShuffle to pose the first
 * question. startShuffle flickers random digits, has generateNewQuestion pick the factors and
 * write the product and two other values onto the shuffled balloons, then has playPopAnimation
 * float the balloons up and unlocks input. A balloon tap clears canAnswer and hands the button to
 * checkAnswer, which either plays the celebration overlay (whose last step calls startShuffle
 * again) or hides that balloon, shakes the board and sets canAnswer again. firstAttempt makes only
 * the first response to each question count toward the two score clouds. Dark mode, sideboard
 * commands and platform events arrive through the GameScreen callbacks onCommand and onEvent.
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
import actors.BackgroundLayer;
import widgets.GameScreen;
import ui.MessagePanel;
import actors.ParticleActor;
import widgets.SideBoard;
import util.AssetKeys;
import util.ColorUtil;
import store.StoreScreen;
import screens.BaseScreen;
import loading.LoadingDialog;
import com.badlogic.gdx.audio.Sound;
import levels.LevelScreen;

public class MathGameScreen2 extends BaseScreen implements GameScreen {
    private Image transparentImage;
    private Image background;
    private Image groundImage;
    private MessagePanel board;
    private Image boardFrame;
    private Group boardGroup;
    private SideBoard sideboard;
    private Label numberLabelA;
    private Label numberLabelB;
    private Label operatorLabel;
    private Label equalsLabel;
    private Label answerLabel;
    private TextButton balloonOne;
    private TextButton balloonTwo;
    private TextButton balloonThree;
    private MessagePanel equationTable;
    private BitmapFont numberFont;
    private BitmapFont balloonFont;
    private Image backdropShade;
    private BackgroundLayer celebrationGroup;
    private BackgroundLayer failureGroup;
    private Image sunburst;

    private Stage stage;
    private Group patternGroup;
    private ImageButton nextButton;
    /**
     * Number of pattern tiles per row, ceil(screenWidth / 480); with tileRows it sizes the tile
     * loop in applyTheme.
     */
    private int tileColumns;
    private InputAdapter keyListener;
    private int tileRows; 
    private InputMultiplexer inputMultiplexer;
    private Image gradientBackground;
    private ButtonSkin skinStyles;
    private BitmapFont labelFont;
    private Sound clickSound;
    private Image correctCloud;
    private Label correctLabel;
    private float screenWidth;
    private Label wrongLabel;
    private float screenHeight;
    private Image wrongCloud;
    private Label debugLabel;
    private ImageButton soundButton;
    private String labelPrefix;
    private ImageButton restartButton;
    private ImageButton hintButton;
    private Group cooldownGroup;
    private Group overlayGroup;
    private ParticleEffect dirtParticles;
    /**
     * When true, render pumps the asset manager each frame until its progress reaches 1, then
     * clears the flag.
     */
    private boolean assetsUpdating;
    private ParticleActor dirtActor;

    /**
     * Input lock shared by the balloons, the next button and the question cycle: a tap clears it
     * first so a second tap is ignored until feedback or a new question sets it back to true.
     */
    private boolean canAnswer=true;
    private Image crescentImage;
    private StoreScreen storeScreen;
    private boolean showDebugLabel=false;

    /**
     * Atlas region names for the background tiles; applyTheme picks one at random for each tile it
     * builds.
     */
    public String[] patternNames={"patternTrees",
        "patternAnimals",
        "patternZoo",
        "patternMixed",
    "patternFish"};

    String[] failureImageNames={"giraffeShrug", "giraffeLaughingPointing", "giraffeAnnoyed"};
    String[] celebrationImageNames={"congratsGiraffe", "congratsGiraffeFrontSign", "giraffeFlies"};
    private int levelIndex=0;
    /**
     * Current theme; read from settings in show, flipped by the sideboard, and written back to
     * settings only in goToNextScreen.
     */
    public boolean darkMode=false;
    public String operatorSymbol ="x";
    /**
     * Set by dispose so that endHintAnimation, which runs from a delayed action, does nothing once
     * the screen is gone.
     */
    private boolean disposed=false;
    private Array<Actor> spareActors=new Array<Actor>();
    /**
     * Light-theme tints: index 0 for the background, 1 for the gradient, 2 for each pattern tile.
     */
    Color[] patternColors={Color.valueOf("fcd2d2"),Color.valueOf("f9d5d5"),Color.valueOf("fdeeee")};
    private Array<Label> spareLabels=new Array<Label>();
    private Array<Image> spareImages=new Array<Image>();
    private Array<Label> labelList=new Array<Label>();
    /**
     * The three balloons in an order that generateNewQuestion shuffles; every per-balloon loop
     * walks this array.
     */
    private Array<TextButton> optionButtons=new Array<TextButton>();
    private Array<Image> celebrationImages=new Array<Image>();
    private Array<Image> failureImages=new Array<Image>();
    private Array<TextButton> unusedButtons=new Array<TextButton>();
    /**
     * Fonts released in the loop in dispose; numberFont and balloonFont are released there
     * separately.
     */
    private Array<BitmapFont> fontsToDispose=new Array<BitmapFont>();
    /**
     * Cleared when a prompt is shown and set again 30 seconds after it closes, through a delayed
     * action on cooldownGroup.
     */
    private boolean promptEnabled=true;

    /**
     * Toggled by the sound button on the celebration overlay; only the celebration sound in
     * showCorrectFeedback checks it.
     */
    private boolean soundEnabled=true;
    /**
     * Difficulty 1 to 3; generateNewQuestion raises it from questionCount and uses it to choose
     * factor ranges.
     */
    int difficultyTier=1;
    /**
     * Current factors, their product and the two other answer values; the product is what
     * checkAnswer compares a balloon's text with.
     */
    int firstFactor=1;
    int secondFactor=2;
    int product=3;
    int optionA=1;
    int optionC=2;
    private GameContext game;
    private PurchaseManager progressTracker;
    private Navigator navigator;
    /**
     * Questions posed so far; generateNewQuestion adds one before it picks the tier, so the first
     * question is number 1.
     */
    private int questionCount=0;
    private int spareCounter=0;
    /**
     * First-try scores shown in the green and red clouds.
     */
    int correctCount=0;
    int mistakeCount=0;
    /**
     * True until the first wrong answer to the current question; only while it is true does a
     * response change a score.
     */
    boolean firstAttempt=true;

    /**
     * Only stores the collaborators and hides the banner; every actor and asset is created later
     * in show().
     */
    public MathGameScreen2(GameContext gameContext, Navigator navigatorIn, PurchaseManager progressTracker) {
        this.game = gameContext;
        this.progressTracker =progressTracker;
        this.navigator=navigatorIn;
        navigatorIn.hideBanner();

    }

    /**
     * Saves the theme as "1" or "0", fades the whole stage out over 0.5 s, then picks the next
     * screen from game.getReturnScreen(): 0 goes to the main menu, 3 to the level screen for
     * GameContext.selectedLevel, and 1 shows an interstitial whose callback then opens the main
     * menu. Those three values are the only ones handled.
     */
    private void goToNextScreen() {
        navigator.hideBanner();
        game.settings.setDarkMode(darkMode==true?"1":"0");

        // Fade out
        stage.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        
                    if (game.getReturnScreen()==0){
                    game.getScreenManager().changeScreen(new MainMenuScreen(game, navigator, progressTracker),
                            new LoadingDialog(game, "Loading..", -1, true, navigator, progressTracker));
                    }else if(game.getReturnScreen()==3){
                    game.getScreenManager().changeScreen(new LevelScreen(game, navigator, progressTracker,GameContext.selectedLevel), new LoadingDialog(game, "Loading..", -1, true, navigator, progressTracker));
                  
                    }else if (game.getReturnScreen()==1) {                
                    navigator.showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    game.getScreenManager().changeScreen(new MainMenuScreen(game, navigator, progressTracker),
                                            new LoadingDialog(game, "Loading..", -1, true, navigator, progressTracker));
                                }
                            });
                        }
                    }

                }))
        );
    }

    /**
     * Ends the hint: a 4-pixel hop up, then a drop of the next button's height plus 4 over 0.3 s,
     * while the scale shrinks to 0.7 and then jumps to 0 so the hint disappears behind the next
     * button.
     */
    private void endHintAnimation(){
        if (disposed==true){return;}
        hintButton.addAction(Actions.parallel(
                Actions.sequence(Actions.moveBy(0,4, 0.1f, Easing.popOut),
                        Actions.delay(0.3f),
                        Actions.moveBy(0,-(nextButton.getHeight()+4), 0.3f, Easing.settle)
                )
                ,
                Actions.sequence(Actions.delay(0.4f),
                        Actions.scaleTo(0.7f,0.7f, 0.3f, Easing.settle),
                        Actions.scaleTo(0,0)

                )));
    }

    /**
     * Raises the hint button out from behind the next button after 1.5 s: it climbs the button's
     * height plus 1 and settles back by 5 while growing from 0.7 to 1, stays 14 s, then
     * endHintAnimation takes it down, about 16 s after show.
     */
    private void startHintAnimation(){

        // The hint only appears for the first few plays; getPlayCount must hold an integer or
        // parseInt throws.
        if (Integer.parseInt(game.settings.getPlayCount())>3){return;
        }

        hintButton.addAction(
                Actions.parallel(
                        Actions.sequence(
                                Actions.delay(1.5f),
                                Actions.moveBy(0, ((nextButton.getHeight()+1)), 0.5f, Easing.popOut),
                                Actions.delay(0.25f),
                                Actions.moveBy(0,-5, 0.25f, Easing.settle)

                        )
                        ,
                        Actions.sequence(
                                Actions.delay(1.5f),
                                Actions.scaleTo(0.7f,0.7f),
                                Actions.scaleTo(1f,1f, 0.5f, Easing.popOut),
                                Actions.delay(14f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        endHintAnimation();
                                    }
                                })
                       )));
    }

    /**
     * Shows the banner unless the product for game.getProductId() is marked purchased; called from
     * show and again when progress data is reloaded.
     */
    private void checkTutorialProgress() {
        if (progressTracker.getProductCatalog().isPurchased(game.getProductId()) == false) {
            navigator.showBanner();
        } else
            navigator.hideBanner();
    }

    private void resetBoard(int ignored){
    }

    /**
     * Recolours the scene for the given theme and rebuilds the tiled background. show calls this
     * before nextButton and restartButton exist, which is why those two are null-checked while the
     * other actors are used directly.
     */
    public void applyTheme(boolean darkModeOn) {
        if (nextButton!=null){nextButton.setStyle(skinStyles.getNextButtonStyle(darkModeOn));}
        if (restartButton!=null){restartButton.setStyle(skinStyles.getMenuButtonStyle(darkModeOn));}
        if (darkModeOn==true){
            background.setColor(Color.DARK_GRAY);
            gradientBackground.setColor(Color.BLACK);
            boardFrame.setColor(Color.DARK_GRAY);
            sunburst.setColor(GameContext.UTILS.colorFromHex("232323",1f));
            backdropShade.setColor(Color.BLACK);

            System.out.println("changeBackgroundPattern, darkmode: "+darkMode);
            }else{
            background.setColor(patternColors[0]);
            gradientBackground.setColor(patternColors[1]);
            boardFrame.setColor(Color.valueOf("119639"));
            sunburst.setColor(GameContext.UTILS.colorFromHex("ffbaad",1f));
            backdropShade.setColor(GameContext.UTILS.colorFromHex("ffdfd9",1f));
            System.out.println("changeBackgroundPattern, darkmode: "+darkMode);
        }
        board.setBackground(skinStyles.getBoardBackground(darkMode));

        patternGroup.clear();
        patternGroup.setSize(screenWidth, screenHeight);
        // Fills patternGroup with randomly chosen tiles, each placed by its own region size at
        // column j and row i. On a 1280 x 720 stage, tileColumns is ceil(1280/480) = 3 and
        // tileRows is ceil(720/480) = 2, so the outer loop runs 6 times and 18 tiles are made.
        for (int i = 0; i <tileRows*tileColumns; i++) {

            for (int j = 0; j < tileColumns; j++) {
                // Random pattern tile
                String myName[]=new String[1];
                myName[0]=patternNames[GameContext.UTILS.randomInt(0,patternNames.length-1)];
                Image dot = new Image(game.getSkin().getRegion(myName[0]));
                if (darkMode==false) {
                    dot.setColor(patternColors[2]);
                }else{
                    dot.setColor(Color.valueOf("515151"));
                }
                dot.setPosition(j*dot.getWidth(),i*dot.getHeight());
                patternGroup.addActor(dot);

            }
        }

        // clear() also removed the gradient, so it is added back after the tiles to draw above
        // them inside patternGroup.
        patternGroup.addActor(gradientBackground);
    }

/**
 * Balloon texts are always numbers written by generateNewQuestion (or the initial "1", "2", "3"),
 * so parseInt succeeds; the comparison is with product, so the array order does not matter.
 */
public void checkAnswer(TextButton answerButton){
        if (Integer.parseInt(answerButton.getText().toString())==product) {
            answerLabel.setText(answerButton.getText().toString());
            // Animate
            showCorrectFeedback();
            // A correct answer leaves canAnswer false; the celebration ends in startShuffle, whose
            // last step unlocks input for the next question.
            if (firstAttempt==true){
            correctCount=correctCount+1;
            correctLabel.setText(String.valueOf(correctCount));
            // pack() resizes the label to its new text before it is re-centred on the cloud, 12%
            // up from the cloud's base, with the same formula show uses.
            correctLabel.pack();
            correctLabel.setPosition(correctCloud.getX()+correctCloud.getWidth()/2f-correctLabel.getWidth()/2f, correctCloud.getY()+correctCloud.getHeight()*.12f);
        }
        }else {
            // Wrong answer: a shrugging image over the tapped balloon, the balloon hidden, the
            // board shaken and squeezed, and a dirt burst from the frame's lower middle.
            showFailureFeedback(answerButton);
            answerButton.addAction(Actions.hide());
            shakeGroup(boardGroup,2.6f,0.3f);
            // White dirt on the dark board, pink on the light one.
            dirtActor.setColor( darkMode ? Color.WHITE:Color.PINK);
            dirtActor.getEffect().setPosition(boardFrame.getX()+boardFrame.getWidth()/2f, boardFrame.getY()+30f);
            dirtActor.getEffect().start();
            // Squeeze and release the board; 0.2 + 0.1 + 0.1 + 0.2 = 0.6 s pass before the final
            // step scores the miss and unlocks input, so the player cannot tap again mid-shake.
            boardGroup.addAction(Actions.sequence(

                    Actions.scaleTo(.95f,.95f, .2f, Easing.squeeze),
                    Actions.delay(.1f),
                            Actions.sequence(Actions.delay(.1f),
                    Actions.scaleTo(1f,1f, .2f, Easing.release)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first miss on a question counts; firstAttempt then stays
                            // false, so a later correct tap on the same question adds nothing to
                            // correctCount either.
                            if (firstAttempt==true){
                            mistakeCount=mistakeCount+1;
                            wrongLabel.setText(String.valueOf(mistakeCount));
                            wrongLabel.pack();
                            wrongLabel.setPosition(wrongCloud.getX()+wrongCloud.getWidth()/2f-wrongLabel.getWidth()/2f, wrongCloud.getY()+wrongCloud.getHeight()*.12f);
                        }
                            firstAttempt=false;
                            canAnswer=true;

                        }
                    })
            ));
            // Animate
            System.out.println("wrong");
        }

        System.out.println(optionButtons.size+" << arrayOptions.size");
}

    /**
     * Poses the next question: bumps the count, resets firstAttempt, picks the tier, draws the
     * factors and two other values, and writes the product and those values onto the balloons.
     * Called from startShuffle after its flicker phase.
     */
    public void generateNewQuestion(){

        questionCount = questionCount + 1;

        firstAttempt=true;

        // Questions 1 to 9 use tier 1, 10 to 20 tier 2, and from 21 on tier 3.
        if (questionCount >= 10 && questionCount <= 20) {
            difficultyTier = 2;
        } else if (questionCount > 20) {
            difficultyTier = 3;
        }

        // Tier 1 draws both factors with randomInt(1, 5), tier 2 uses (3, 6) and (4, 6), tier 3
        // (3, 10) and (6, 10). The two other values come from randomExcluding, with bounds 1 to
        // 16, 1 to 37 or 4 to 100 for optionA and product to product + 10 for optionC.
        answerLabel.setText("?");
        if (difficultyTier == 1) {
            firstFactor = GameContext.UTILS.randomInt(1, 5);
            secondFactor = GameContext.UTILS.randomInt(1, 5);
            product = firstFactor * secondFactor;
            optionA =GameContext.UTILS.randomExcluding(1, 16,0,product);
            optionC =GameContext.UTILS.randomExcluding(product, product+10,optionA,product);
        } else if (difficultyTier == 2) {
            firstFactor = GameContext.UTILS.randomInt(3, 6);
            secondFactor = GameContext.UTILS.randomInt(4, 6);
            product = firstFactor * secondFactor;
            optionA =GameContext.UTILS.randomExcluding(1, 37,0,product);
            optionC =GameContext.UTILS.randomExcluding(product, product+10,optionA,product);
        } else{
            firstFactor = GameContext.UTILS.randomInt(3, 10);
            secondFactor = GameContext.UTILS.randomInt(6, 10);
            product = firstFactor * secondFactor;
            optionA =GameContext.UTILS.randomExcluding(4, 100,0,product);
            optionC =GameContext.UTILS.randomExcluding(product, product+10,optionA,product);
        }

        numberLabelA.setText(firstFactor);
        numberLabelB.setText(secondFactor);


        // The first shuffle decides which balloon gets the product; the second only reorders the
        // array, which later sets the order balloons are handled in.
        optionButtons.shuffle();
        optionButtons.get(0).setText(String.valueOf(product));
        optionButtons.get(1).setText(String.valueOf(optionA));
        optionButtons.get(2).setText(String.valueOf(optionC));

        optionButtons.shuffle();

        }

    /**
     * Sideboard toggle callback: nudges the restart button 20 pixels right and bounces it back.
     */
    @Override
    public void onToggle(Actor a) {

        restartButton.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveBy(20f,0, 0.15f, Easing.release),
                Actions.delay(0.2f), Actions.moveBy(-20f,0, 0.35f, Easing.bounce)));
    }

    /**
     * Sends each balloon up from wherever it sits to 20 pixels below the board, then sways it
     * forever. Plays the pop sound only if that sound is loaded.
     */
    public void playPopAnimation(){


        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/popMath"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.get(game.getSoundFolder() + "/popMath"+game.getSoundExtension(), Sound.class).play();
        }
        for (int i = 0; i <optionButtons.size; i++) {
            // Clearing first stops the previous question's endless sway and any hide action, and
            // show() undoes the hide from a wrong answer.
            optionButtons.get(i).clearActions();
            optionButtons.get(i).addAction(Actions.show());
            optionButtons.get(i).setRotation(5);
            optionButtons.get(i).setOrigin(Align.bottom);
            // Each balloon rises over randomInt(2, 6) tenths of a second so they arrive at
            // different times, then rocks 10 degrees each way every 2 s about its bottom edge.
            optionButtons.get(i).addAction(Actions.sequence(
                    Actions.moveTo(optionButtons.get(i).getX(),board.getY()-20,(float)(GameContext.UTILS.randomInt(2, 6))/10f, Easing.rise),
                    Actions.forever(Actions.sequence(
                            Actions.rotateBy(-10,2),
                            Actions.rotateBy(10,2)))));
        }
    }

    @Override
    public void onSelect(Actor a) {

    }

    /**
     * Queues the math atlas and four sounds only if they are not loaded yet.
     */
    public void loadAssets(){


        String mySkin="skin/math.pack";
        if (!game.assets.manager.isLoaded(mySkin, TextureAtlas.class)) {
            game.assets.manager.load(mySkin, TextureAtlas.class);
        }


        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/yay"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/yay"+game.getSoundExtension(), Sound.class);
        }

        // Prep Sound playback
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/shuffle"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/shuffle"+game.getSoundExtension(), Sound.class);
        }

        // Prep Sound playback
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/popMath"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/popMath"+game.getSoundExtension(), Sound.class);
        }

        // Prep Sound playback
        if (!game.assets.manager.isLoaded(game.getSoundFolder() + "/failed"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.load(game.getSoundFolder() + "/failed"+game.getSoundExtension(), Sound.class);
        }



        // finishLoading blocks until every queued asset is loaded, so the region lookups in show
        // and the isLoaded checks before each sound play find them ready.
        game.assets.manager.finishLoading();

    }

    /**
     * Jitters a group with absolute moveTo steps and then puts it back at (0, 0), so it assumes
     * the group rests at the origin; boardGroup does, since show sizes it to the screen and
     * centres it on the screen.
     */
    public void shakeGroup(Group group, float strength, float duration) {
        // One step per 0.02 s: checkAnswer's duration of 0.3 gives 15 steps.
        int numberOfShakes = (int) (duration / 0.02f);

        // Create a sequence action to apply the shaking effect
        ParallelAction shakeAction =Actions.sequence();

        // Apply random offsets for shaking
        for (int i = 0; i < numberOfShakes; i++) {
            // Subtracting 0.5 and doubling centres each offset on zero; for a nextFloat value in
            // [0, 1) and strength 2.6 the offset falls between about -2.6 and 2.6 pixels.
            // Actions.sequence returns a SequenceAction, so the steps run one after another.
            shakeAction.addAction(Actions.moveTo(
                    ((RandomUtil.nextFloat() - 0.5f) * strength*2),
                    (RandomUtil.nextFloat() - 0.5f) * strength*2,
                    0.02f // Small duration for each shake
            ));
        }

        // Reset the group to its original position
        shakeAction.addAction(Actions.moveTo(0, 0, 0.02f));

        // Apply the shake action to the group
        group.addAction(shakeAction);
    }

    /**
     * Shows one of the failure images centred on the wrongly tapped balloon and plays the "failed"
     * sound if it is loaded.
     */
    public void showFailureFeedback(Actor offender) {
        // Images are reused between misses, so the previous one is detached before a new one is
        // added.
        failureGroup.clearChildren();
        Image randomImage = failureImages.get(GameContext.UTILS.randomInt(0,failureImages.size-1));
        randomImage.setScale(0);
        // Centring uses the unscaled size; setOrigin(Align.center) then makes the 0 to 0.6 growth
        // and the 0.2 s shrink after the 1.5 s hold happen about that centre.
        randomImage.setPosition(offender.getX()+offender.getWidth()/2f-randomImage.getWidth()/2f,offender.getY()+offender.getHeight()/2f-randomImage.getHeight()/2f);
        randomImage.setOrigin(Align.center);
        failureGroup.addActor(randomImage);
        randomImage.addAction(Actions.sequence(Actions.scaleTo(.6f,.6f,.4f, Easing.rise),
                        Actions.delay(1.5f),
                     Actions.scaleTo(0,0,.2f, Easing.slide)));

        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/failed"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.get(game.getSoundFolder() + "/failed"+game.getSoundExtension(), Sound.class).play();
        }

    }

    /**
     * Sideboard option callback: the actor's name is compared, ignoring case, with each option key
     * registered in show, so one tap can only match one option.
     */
    @Override
    public void onCommand(Actor actor) {

        System.out.println("command: "+actor.getName()+" || darkmode: "+darkMode);

        // The flipped flag is pushed to the sideboard and to applyTheme at once, which also
        // rebuilds the pattern tiles with new random picks.
        if (actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.DARKMODE.getKey())){
            // Toggle dark mode
            if (darkMode==true){
            darkMode=false;
            }else{
            darkMode=true;
            }
            sideboard.setDarkMode(darkMode);
            applyTheme(darkMode);
        }

        if (actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())){
            sideboard.changeObject();}

        if (actor.getName().equalsIgnoreCase(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())){
            sideboard.resetObjectPosition();}
    }

    /**
     * Runs the correct-answer overlay on celebrationGroup, which the stage draws above the
     * gameplay; its final step starts the next question, so this is what moves the quiz forward.
     */
    public void showCorrectFeedback() {

        // clear() removes the previous overlay's children and actions; the shade, sunburst and
        // sound button are re-added each time in back-to-front order.
        celebrationGroup.clear();
        // Drops any unfinished squeeze or bounce so the board scale below starts from a known
        // state.
        boardGroup.clearActions();
        // Shuffling makes first() a random celebration image for this round.
        celebrationImages.shuffle();
        celebrationGroup.addActor(backdropShade);
        celebrationGroup.addActor(sunburst);
        celebrationGroup.addActor(soundButton);
        celebrationGroup.addActor(celebrationImages.first());

        // Timeline on the image: squeeze the board at once, wait 0.6 s, reveal the shade, sound
        // button and sunburst and play "yay" if sound is on, grow the image from 0 to 1 in 0.3 s,
        // hold 1.5 s, shrink 0.3 s, wait 0.2 s, then clean up, about 2.9 s in all.
        celebrationImages.first().addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        boardGroup.addAction(Actions.scaleTo(.95f,.95f, .4f, Easing.squeeze));
                    }
                }),
                Actions.delay(0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        backdropShade.setScale(1f);
                        soundButton.setScale(1f);
                        sunburst.setScale(.9f);
                        if (soundEnabled && game.assets.manager.isLoaded(game.getSoundFolder() + "/yay"+game.getSoundExtension(), Sound.class)) {
                            game.assets.manager.get(game.getSoundFolder() + "/yay"+game.getSoundExtension(), Sound.class).play();
                        }
                    }
                }),
                Actions.scaleTo(1f,1f, .3f, Easing.settle),
                Actions.delay(1.5f),
                Actions.scaleTo(0,0, .3f, Easing.shrink),
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Cleanup: stop the spinning sunburst, empty the overlay and scale its
                        // helpers back to 0 so they stay hidden until the next correct answer.
                        sunburst.clearActions();
                        celebrationGroup.clear();
                        backdropShade.setScale(0);
                        soundButton.setScale(0);
                        sunburst.setScale(0);
                        // Starts the 1.5 s shuffle; the board pulses to 1.05 and back meanwhile,
                        // undoing the 0.95 squeeze.
                        startShuffle();
                        boardGroup.addAction(Actions.sequence(Actions.delay(.1f),
                                Actions.scaleTo(1.05f,1.05f, .2f, Easing.release),
                                Actions.delay(0.95f),
                                Actions.scaleTo(1,1, .2f, Easing.release)));
                        // Drops each balloon below the screen by its height plus randomInt(10,
                        // 200) pixels, so playPopAnimation starts them from staggered depths.
                        for (int i = 0; i < optionButtons.size; i++) {
                            optionButtons.get(i).setY(-optionButtons.get(i).getHeight()-(GameContext.UTILS.randomInt(10,200)));
                        }
                    }
                })));
        // Turns the sunburst 2 degrees every 0.3 s until the cleanup step clears its actions.
        sunburst.addAction(Actions.forever(Actions.rotateBy(-2,0.3f)));
    }


    /**
     * After the delay, slides the sideboard from its parked position near the right edge to 70
     * pixels right of the board, at y = 0, over 0.5 s.
     */
    public void slideSideboardIn(float delay){
        System.out.println("sideboard x: "+sideboard.getWidth());
        sideboard.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(board.getX()+board.getWidth()+70,0,.5f, Easing.slide),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
               }
                })));
    }


    /**
     * Locks input, blanks the answer, plays the shuffle sound and flickers random digits in both
     * factor labels; 1.2 s later it poses the real question, and 0.3 s after that pops the
     * balloons and unlocks input.
     */
    public void startShuffle() {
        canAnswer=false;
    answerLabel.setText("");
    // The timing action sits on board, so clearing boardGroup's actions in showCorrectFeedback
    // does not cancel it.
    board.addAction(Actions.sequence(Actions.delay(1.2f),
            Actions.run(new Runnable() {
    @Override
    public void run() {
        generateNewQuestion();
        // The flicker action lives on numberLabelB; clearing it right after the new factors are
        // written stops it from overwriting them.
        numberLabelB.clearActions();
    }
    }),
    Actions.delay(0.3f),
    Actions.run(new Runnable() {
    @Override
    public void run() {
        playPopAnimation();
        canAnswer=true;
    }
    })
    ));

        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/shuffle"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.get(game.getSoundFolder() + "/shuffle"+game.getSoundExtension(), Sound.class).play();
        }
    // Every 0.07 s both factor labels get a new random digit from randomText(1, 9), until the
    // clear above.
    numberLabelB.addAction(Actions.forever(
            Actions.sequence(Actions.run(new Runnable() {
    @Override
    public void run() {
        numberLabelA.setText(GameContext.UTILS.randomText(1, 9));
        numberLabelB.setText(GameContext.UTILS.randomText(1, 9));
    }
            }),Actions.delay(0.07f))
    ));

    // Show numbers in flash

    // Then show generated Question numbers
}

    /**
     * Unloads the atlas and the four sounds from loadAssets. AssetManager counts references, so an
     * asset also loaded elsewhere stays loaded after this.
     */
    public void unloadAssets(){

        String mySkin="skin/math.pack";
        if (game.assets.manager.isLoaded(mySkin, TextureAtlas.class)) {
            game.assets.manager.unload(mySkin);
        }

        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/yay"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/yay"+game.getSoundExtension());
        }

        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/shuffle"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/shuffle"+game.getSoundExtension());
        }

        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/popMath"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/popMath"+game.getSoundExtension());
        }

        if (game.assets.manager.isLoaded(game.getSoundFolder() + "/failed"+game.getSoundExtension(), Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder() + "/failed"+game.getSoundExtension());
        }
        // finishLoading lets the manager process any tasks still pending before the screen goes
        // away.
        game.assets.manager.finishLoading();
    }

    /**
     * Builds the whole screen: reads settings, loads assets, creates the stage and every actor,
     * wires input, fades in, then starts the hint, the sideboard slide and the first question.
     * Actors are added to the stage in draw order, so later ones appear on top.
     */
    @Override
    public void show() {


        levelIndex=Integer.parseInt(game.settings.getLevel());

        // Any stored value other than "0" turns dark mode on; the debug flag below is read the
        // same way.
        if (game.settings.getDarkMode().equalsIgnoreCase("0")){
            darkMode=false;
        }else{
            darkMode=true;
        }

        loadAssets();

        if (game.settings.getDebugFlag().equalsIgnoreCase("0")){
            showDebugLabel=false;
        }else{
            showDebugLabel=true;
        }

        levelIndex=Integer.parseInt(game.settings.getLevel());

        // Init Style for stage buttons once
        skinStyles= new ButtonSkin(game);

        // Stage's constructor updates the ExtendViewport to the window, keeping the world size as
        // a minimum and extending one side to the window's aspect, so screenWidth and screenHeight
        // can exceed the world size.
        stage = new Stage(new ExtendViewport(game.getWorldWidth(), game.getWorldHeight()));
        {game.assets.manager.finishLoading();
        }
        // Every later position is computed from these two sizes rather than from the world size.
        screenWidth=stage.getWidth();
        screenHeight=stage.getHeight();

        // The sideboard starts at screenWidth - 20, so only a 20-pixel strip shows until
        // slideSideboardIn moves it in; the option keys added here are the names onCommand
        // compares with.
        sideboard= new SideBoard(game, ((int) screenWidth) -80 ,this);
        sideboard.setX(screenWidth-20);
        sideboard.reset();
        sideboard.addOption(SideBoard.SideboardOption.DARKMODE.getKey(), true);
        sideboard.addOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey(), false);
        sideboard.addOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey(), false);
        sideboard.setDarkMode(darkMode);

        transparentImage = new Image(skinStyles.getBlankDrawable());
        transparentImage.setColor(new Color(0,0,0,0f));
        transparentImage.setSize(0,0);

        background = new Image(game.getSkin().getRegion("boxWhite"));
        background.setColor(Color.valueOf("d4f1ff"));
        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(0, 0f);

        // Create ground
        groundImage  = new Image(game.getSkin().getPatch("landMultiPurpose"));
        groundImage.setColor(Color.valueOf("89d9fe"));
        groundImage.setSize(stage.getWidth(),64f);
        groundImage.setPosition(0, 0f);

        Image boat= new Image(game.getSkin().getRegion("boat"));
        boat.setPosition(0f,groundImage.getY()+groundImage.getHeight()-10f);
        boat.addAction(Actions.forever(Actions.sequence(
                        Actions.moveTo(screenWidth+100f,boat.getY(),200f),
                        Actions.moveTo(-500f,boat.getY())
        )));

        Image palmTree= new Image(game.getSkin().getRegion("islandPalmTree"));
        palmTree.setPosition(screenWidth-palmTree.getWidth()-40f-game.getRightInset(),30f);

        Image tent= new Image(game.getSkin().getRegion("tent"));
        tent.setPosition(palmTree.getX()-tent.getWidth()-20f,palmTree.getY()+10f);

        labelFont=GameContext.UTILS.createBorderedFont(20, ColorUtil.FONT_MAIN,1,Color.BLACK);
        fontsToDispose.add(labelFont);
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = labelFont;

        correctLabel=new Label("0",style);
        correctLabel.setColor(Color.WHITE);

        correctCloud = new Image(game.getSkin().getRegion("cloudScoreGreen"));
        correctCloud.setPosition(20f,screenHeight-correctCloud.getHeight()-20f);
        correctCloud.setOrigin(Align.center);

        wrongLabel=new Label("0",style);
        wrongLabel.setColor(Color.WHITE);

        wrongCloud = new Image(game.getSkin().getRegion("cloudScoreRed"));
        wrongCloud.setPosition(20f,correctCloud.getY()-wrongCloud.getHeight()-20f);
        wrongCloud.setOrigin(Align.center);

        // Centres each score label on its cloud, 12% up from the cloud's base; checkAnswer repeats
        // this after each score change.
        correctLabel.setPosition(correctCloud.getX()+correctCloud.getWidth()/2f-correctLabel.getWidth()/2f, correctCloud.getY()+correctCloud.getHeight()*.12f);
        wrongLabel.setPosition(wrongCloud.getX()+wrongCloud.getWidth()/2f-wrongLabel.getWidth()/2f, wrongCloud.getY()+wrongCloud.getHeight()*.12f);

        // boardGroup covers the whole screen with its origin at the centre, so its scale actions
        // squeeze the board about the screen centre and its resting position works out to (0, 0).
        boardGroup=new Group();
        boardGroup.setSize(screenWidth,screenHeight);
        boardGroup.setOrigin(Align.center);


        board = new MessagePanel();
        board.setBackground(skinStyles.getBoardBackground(darkMode));
        // On a 1280 x 720 phone stage this gives a 780.8 x 600 board at x = 249.6; tablets get 60%
        // of the width and lose 360 pixels of height instead of 120.
        board.setSize(screenWidth*(game.isTablet()?.60f:.61f),screenHeight-(game.isTablet() ? 360:120));
        board.setPosition(screenWidth / 2f - board.getWidth() / 2f, 40f);
        board.setOrigin(Align.center);

        board.setY(screenHeight/2f-board.getHeight()/2f);

        boardFrame = new Image(game.getSkin().getRegion("boxWhite"));
        boardFrame.setColor(Color.valueOf("119639"));
        boardFrame.setSize(board.getWidth()-20f,board.getHeight()-20f);
        boardFrame.setPosition(board.getX()+board.getWidth()/2f- boardFrame.getWidth()/2f,board.getY()+10f);

        // Aspect 1.8 or less gets size 60: 1280 / 720 = 1.78 gives 60, while 2400 / 1080 = 2.22
        // gives 80.
        numberFont = GameContext.UTILS.createFont(screenWidth/screenHeight<=1.8f?60:80, ColorUtil.FONT_MAIN);

        patternGroup= new Group();

        // Background
        gradientBackground = new Image(game.getSkin().getDrawable("gradationBG"));
        gradientBackground.setColor(Color.valueOf("00acff"));
        gradientBackground.setOrigin(Align.center);
        gradientBackground.setSize(screenWidth+40f ,screenHeight+40);
        gradientBackground.setPosition(stage.getWidth()/2f-gradientBackground.getWidth()/2f,stage.getHeight()/2f-gradientBackground.getHeight()/2f);

        // Tile counts per row and column are rounded up so partial tiles still cover the edges.
        tileColumns =(int)(Math.ceil((screenWidth/ (480f))));
        tileRows =(int)(Math.ceil((screenHeight/ (480f))));

        dirtParticles = new ParticleEffect();
        dirtParticles.load(Gdx.files.internal("particleffects/learningcolors/whiteboardDirt.pe"), Gdx.files.internal(""));
        dirtActor= new ParticleActor(dirtParticles, (int) board.getX(), (int) board.getY());
        dirtActor.setOrigin(Align.center);

        // Oversized by 40 pixels and centred, so the shade still covers the screen edges while the
        // board group is scaled.
        backdropShade = new Image(game.getSkin().getRegion("boxWhite"));
        backdropShade.setColor(GameContext.UTILS.colorFromHex("ffdfd9",1f));
        backdropShade.setSize(screenWidth+40f,screenHeight+40f);
        backdropShade.setPosition(screenWidth/2f-backdropShade.getWidth() / 2f, screenHeight/2f-backdropShade.getHeight() / 2f);

        // Sunburst behind the celebration image, centered on screen
        sunburst = new Image(game.getSkin().getRegion("sunburstGradationIn"));
        sunburst.setPosition(screenWidth/2f-sunburst.getWidth()/2f,screenHeight/2f-sunburst.getHeight()/2f);
        sunburst.setOrigin(Align.center);
        sunburst.setColor(GameContext.UTILS.colorFromHex("ffbaad",1f));

        // Each celebration image is centred and starts at scale 0; showCorrectFeedback grows
        // whichever one the shuffle puts first.
        for (int i = 0; i <celebrationImageNames.length; i++) {
            celebrationImages.add(new Image(skinStyles.getMathSkin().getRegion(celebrationImageNames[i])));
            celebrationImages.peek().setPosition(screenWidth/2f-celebrationImages.peek().getWidth()/2f,screenHeight/2f-celebrationImages.peek().getHeight()/2f);
            celebrationImages.peek().setOrigin(Align.center);
            celebrationImages.peek().setScale(0);
        }
        celebrationGroup= new BackgroundLayer();

        for (int i = 0; i <failureImageNames.length ; i++) {

            failureImages.add(new Image(skinStyles.getMathSkin().getRegion(failureImageNames[i])));
            failureImages.peek().setPosition(screenWidth/2f-celebrationImages.peek().getWidth()/2f,screenHeight/2f-failureImages.peek().getHeight()/2f);
            failureImages.peek().setOrigin(Align.center);
            failureImages.peek().setScale(0);
        }

        failureGroup= new BackgroundLayer();

        // Colours everything and builds the pattern tiles now, before the buttons that applyTheme
        // null-checks exist.
        applyTheme(darkMode);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = numberFont;
            labelStyle.fontColor = Color.WHITE;

            numberLabelA = new Label("1", labelStyle);
            numberLabelB = new Label("2", labelStyle);
            operatorLabel = new Label(operatorSymbol, labelStyle);
            equalsLabel= new Label("=", labelStyle);
            answerLabel= new Label("?", labelStyle);

            labelList.add(numberLabelA);
        labelList.add(numberLabelB);
        labelList.add(operatorLabel);
        labelList.add(equalsLabel);
        labelList.add(answerLabel);

        equationTable = new MessagePanel();
        equationTable.setSize(boardFrame.getWidth(),boardFrame.getHeight());
        equationTable.setPosition(board.getX() + board.getWidth() / 2f - boardFrame.getWidth() / 2f, board.getY()+board.getHeight()/2f-equationTable.getHeight()/2f);

        // The five labels form one padded row; the table is sized to the frame and centred on the
        // board, so the equation sits in the middle of the board.
        Cell<Label> cellNumberLabelA=equationTable.add(numberLabelA);
        cellNumberLabelA.pad(6);
        equationTable.add(operatorLabel).pad(6);
        equationTable.add(numberLabelB).pad(6);
        equationTable.add(equalsLabel).pad(6);
        equationTable.add(answerLabel).pad(6);

        boardGroup.setOrigin(Align.center);
        boardGroup.addActor(dirtActor);
        boardGroup.addActor(boardFrame);
        boardGroup.addActor(board);
        boardGroup.addActor(equationTable);
        boardGroup.setSize(screenWidth,screenHeight);
        // With the group the same size as the screen this resolves to (0, 0), the rest point that
        // shakeGroup returns to.
        boardGroup.setPosition(screenWidth/2f-boardGroup.getWidth()/2f,(screenHeight/2f-boardGroup.getHeight()/2f));
        System.out.println("sdds: "+boardGroup.getWidth());

        balloonFont = GameContext.UTILS.createFont(40, ColorUtil.FONT_BALLOON);

        TextButton.TextButtonStyle pinkButtonStyle = new TextButton.TextButtonStyle();
        pinkButtonStyle.font = balloonFont;
        pinkButtonStyle.up = skinStyles.getMathSkin().getDrawable("balloonPink");

        balloonOne = new TextButton("1", pinkButtonStyle);
        balloonOne.rotateBy(5);
        balloonOne.setTransform(true);
        // Each balloon's tap: skip if disabled or if canAnswer is false, then lock input, click,
        // pulse the balloon and only then call checkAnswer. balloonOne waits another 0.4 s after
        // its pulse.
        balloonOne.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!balloonOne.isDisabled()){
                    // Ignores taps during the shuffle, the celebration or the wrong-answer shake.
                    if (!canAnswer){return;}
                    canAnswer=false;
                    if (clickSound != null) {
                        clickSound.play();
                    }
                    balloonOne.setOrigin(Align.center);
                    balloonOne.addAction(
                                    Actions.sequence(Actions.scaleTo(.95f,.95f),
                            Actions.scaleTo(1f,1f,.4f, Easing.bounce),
                            Actions.delay(.4f),
                                    Actions.run(new Runnable() {
                                @Override

                                public void run() {
                                    checkAnswer(balloonOne);
                                }
                            })));
                }
            }
        });

        TextButton.TextButtonStyle blueButtonStyle = new TextButton.TextButtonStyle();
        blueButtonStyle.font = balloonFont;
        blueButtonStyle.up = skinStyles.getMathSkin().getDrawable("balloonBlue");

        balloonTwo = new TextButton("2", blueButtonStyle);
        balloonTwo.rotateBy(5);
        balloonTwo.setTransform(true);

        balloonTwo.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!balloonTwo.isDisabled()){
                    if (!canAnswer){return;}
                    canAnswer=false;
                    if (clickSound != null) {
                        clickSound.play();
                    }
                    balloonTwo.setOrigin(Align.center);
                        balloonTwo.addAction(
                                Actions.sequence(Actions.scaleTo(.95f,.95f),
                                Actions.scaleTo(1f,1f,.4f, Easing.bounce),
                                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        checkAnswer(balloonTwo);
                    }
                })));
                }

            }
        });

        TextButton.TextButtonStyle orangeButtonStyle = new TextButton.TextButtonStyle();
        orangeButtonStyle.font = balloonFont;
        orangeButtonStyle.up = skinStyles.getMathSkin().getDrawable("balloonYellow");
        //create button with Text using a style
        balloonThree = new TextButton("3", orangeButtonStyle);
        balloonThree.setTransform(true);
        balloonThree.setOrigin(Align.bottom);
        balloonThree.rotateBy(5);
        balloonThree.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!balloonThree.isDisabled()){
                    if (!canAnswer){return;}
                    canAnswer=false;

                    if (clickSound != null) {
                        clickSound.play();
                    }
                    balloonThree.setOrigin(Align.center);

                        balloonThree.addAction(
                                Actions.sequence(Actions.scaleTo(.95f,.95f),
                                Actions.scaleTo(1f,1f,.4f, Easing.bounce),
                                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        checkAnswer(balloonThree);
                    }
                })));
                }

            }
        });

        // The middle balloon is centred under the board and the others sit 20 pixels to either
        // side; all three start just below the bottom edge of the screen.
        balloonTwo.setPosition(board.getX()+board.getWidth()/2f-balloonTwo.getWidth()/2f,-balloonTwo.getHeight());
        balloonOne.setPosition(balloonTwo.getX()-balloonOne.getWidth()-20f,-balloonOne.getHeight());
        balloonThree.setPosition(balloonTwo.getX()+balloonTwo.getWidth()+20f,-balloonThree.getHeight());

        // The array order here is only the starting order; generateNewQuestion shuffles it.
        optionButtons.add(balloonOne);
        optionButtons.add(balloonTwo);
        optionButtons.add(balloonThree);

        crescentImage = new Image(game.getSkin().getRegion("crescent"));
        crescentImage.setPosition(40,screenHeight-crescentImage.getHeight()-40);

        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);

        nextButton = new ImageButton(skinStyles.getNextButtonStyle(darkMode));
        nextButton.setOrigin(Align.center);
        nextButton.setTransform(true);
        // Leaving the screen is refused while input is locked; super.touchDown is called on every
        // path so the ClickListener still tracks the press.
        nextButton.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!nextButton.isDisabled()){

                    // While locked, the press is passed on without the pulse or the screen change.
                    if (!canAnswer){return super.touchDown(event,x,y,pointer,button);}
                        canAnswer=false;
                    if (clickSound != null) {
                        clickSound.play();
                    }

                        nextButton.addAction(Actions.sequence(Actions.scaleTo(.85f,.85f),
                                Actions.scaleTo(1f,1f,.7f, Easing.bounce),
                                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        goToNextScreen();
                    }
                })));
                    // The 0.7 s bounce completes before goToNextScreen starts its fade.
                    return super.touchDown(event, x, y, pointer, button);
                }

                    return super.touchDown(event, x, y, pointer, button);
                }
        });

        nextButton.setPosition(20,20f);
        nextButton.setDisabled(false);


        soundButton = new ImageButton(skinStyles.getSoundButtonStyle());
        soundButton.setOrigin(Align.center);
        soundButton.setTransform(true);
        // Flips soundEnabled; the button is only visible during the celebration, because it starts
        // at scale 0 and the overlay scales it to 1.
        soundButton.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (soundEnabled==true){
                    soundEnabled=false;}else{
                    soundEnabled=true;}
            }
        });

        soundButton.setPosition(screenWidth-soundButton.getWidth()-20f,20);
        soundButton.setScale(0);

        // The hint is centred on the next button at scale 0, and it is added to the stage before
        // the next button, so it draws behind it until startHintAnimation raises it.
        hintButton=new ImageButton(skinStyles.getHintButtonStyle());
        hintButton.setPosition(nextButton.getX()+nextButton.getWidth()/2f-hintButton.getWidth()/2f, nextButton.getY()+nextButton.getHeight()/2f-hintButton.getHeight()/2f);
        hintButton.setScale(0);
        hintButton.setTransform(true);
        hintButton.setOrigin(Align.center);

        // Checked state marks level "0"; the button is disabled so it only shows and takes no
        // input.
        if ( game.settings.getLevel().equalsIgnoreCase("0")) { hintButton.setChecked(true);
        } else {hintButton.setChecked(false);}

        hintButton.setDisabled(true);

        restartButton= new ImageButton(skinStyles.getMenuButtonStyle(darkMode));
        restartButton.setOrigin(Align.center);
        restartButton.setTransform(true);
        // Plays the click and slides the sideboard in with no delay; unlike the balloons it does
        // not check canAnswer.
        restartButton.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (clickSound != null) {
                    clickSound.play();
                }
                resetBoard(0);
                slideSideboardIn(0f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        restartButton.setPosition(screenWidth-restartButton.getWidth()-20f,20);

        // Returns false for every key, so key events go on to any later processor; the stage is
        // added to the multiplexer first and sees input before it.
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                nextButton.isDisabled();
                return false;
            }
        };

        // Init Listeners and Buttons

        inputMultiplexer = new InputMultiplexer();
        cooldownGroup= new Group();
        overlayGroup=new Group();
        overlayGroup.setPosition(0,0);

        // Draw order: background and tiles, the board, then the balloons in front of it, then the
        // failure images over the balloons.
        stage.addActor(background);
        stage.addActor(patternGroup);
        stage.addActor(boardGroup);
        stage.addActor(balloonOne);
        stage.addActor(balloonTwo);
        stage.addActor(balloonThree);

        stage.addActor(failureGroup);
        // Score clouds and the sideboard sit above the gameplay; the celebration layer is added
        // after them so its shade covers them.
        stage.addActor(hintButton);
        stage.addActor(cooldownGroup);
        stage.addActor(nextButton);
        stage.addActor(restartButton);
        stage.addActor(correctCloud);
        stage.addActor(correctLabel);

        stage.addActor(wrongCloud);
        stage.addActor(wrongLabel);
        stage.addActor(sideboard);

        // Dialogs, the reward overlay and the store are added last so they draw above everything,
        // the store topmost.
        stage.addActor(celebrationGroup);

        stage.addActor(game.getLinkDialog());
        stage.addActor(game.getInfoDialog());

        game.getInfoDialog().hide();

        stage.addActor(overlayGroup);

        overlayGroup.addActor(game.getRewardPanel());

        storeScreen = game.getStoreScreen();

        stage.addActor(storeScreen);

        debugLabel=game.getDebugLabel();
        if (showDebugLabel==true) {stage.addActor(debugLabel);}

        progressTracker.getProductCatalog().isPurchased(game.getProductId());

        // The stage and keyListener become the only input processors for this screen.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(keyListener);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK stops the platform back action so the key reaches the app's input handling
        // instead of leaving the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        labelPrefix=game.getDebugPrefix();

                // The stage starts fully transparent, waits 1 s, fades in over 1.8 s and logs an
                // analytics event 4 s later, about 6.8 s after show.
                stage.addAction(Actions.sequence(
                        Actions.fadeOut(0),
                Actions.delay(1f),
                Actions.fadeIn(1.8f, Easing.fade),
                Actions.delay(4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        navigator.logEvent("TableAddition");
                    }
                })));

       // The sideboard slides in 2 s after show, during the fade-in; startShuffle poses the first
       // question about 1.5 s after show.
       checkTutorialProgress();
       startHintAnimation();
       slideSideboardIn(2f);
       startShuffle();
    }

    /**
     * Releases the particle effect, skin styles and fonts, unloads the assets and disposes the
     * stage.
     */
    @Override
    public void dispose() {
        dirtParticles.dispose();
        // endHintAnimation checks this flag, so setting it early stops a pending hint exit from
        // using the buttons.
        disposed=true;

        skinStyles.dispose();
        for (int i = 0; i <fontsToDispose.size; i++) {
            fontsToDispose.get(i).dispose();
        }
        numberFont.dispose();
        balloonFont.dispose();
        unloadAssets();

        stage.dispose();


    }

    /**
     * Platform and game events arrive by id; each check is separate, so one id can only trigger
     * its own branch.
     */
    @Override
    public void onEvent(int id) {
        if (id== GameContext.EVENT_CHECK_ADS){
            if (game.getProductCatalog().isPurchased(game.getProductId())==false) {
                  game.getAds().show();}
        }

        if (id== GameContext.EVENT_BACK){
            goToNextScreen();
        }

        if (id== GameContext.EVENT_REWARD){
            game.getRewardPanel().handleEvent(GameContext.REWARD_TYPE);
        }

        if (id== GameContext.EVENT_OPEN_STORE){
            storeScreen.open(0);
        }

        // Lets outside code unlock the balloons and next button, for example after a dialog.
        if (id== GameContext.EVENT_UNLOCK_INPUT){
            canAnswer=true;
        }

        if (id== GameContext.EVENT_POST_REWARDED_AD){
            Gdx.app.log("IAB","POST_REWARDED_AD_SHOW");
            game.getRewardPanel().handleEvent(GameContext.REWARD_TYPE);
        }

        // Showing a prompt blocks further prompts; closing one re-enables them only after 30
        // seconds.
        if (id== GameContext.EVENT_PROMPT_SHOWN){
            promptEnabled=false;
        }

        if (id == GameContext.EVENT_PROMPT_CLOSED) {
            if (cooldownGroup != null) {
                // The delay runs on cooldownGroup, which is on the stage, so it advances with
                // stage.act.
                cooldownGroup.addAction(Actions.sequence(Actions.delay(30f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        promptEnabled = true;
                    }
                })));
            }
        }

        // Re-Load Progress Data
        if (id== GameContext.EVENT_PROGRESS_RELOADED){
        // Purchases may have changed, so the banner is shown or hidden again.
        checkTutorialProgress();
        }
    }

    @Override
    public void pause() {

    }

    /**
     * Optionally pumps asset loading, then advances and draws the stage with the frame's delta
     * time.
     */
    @Override
    public void render() {

        // update() loads a little more each call; progress of 1 or more means the queue is empty
        // and the pumping stops.
        if (assetsUpdating){
        game.assets.manager.update();
        // Show progress on loader
        System.out.println("progress: "+game.assets.manager.getProgress());

          if (game.assets.manager.getProgress() >= 1) {
              System.out.println("ASSET UPDATED: "+game.assets.manager.getProgress());
              assetsUpdating=false;
          }}



        // Acting before drawing applies this frame's actions to what is drawn.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

    }

    /**
     * Passing true re-centres the camera, so world (0, 0) stays at the bottom-left of the view
     * after a resize.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        /**
         * Use this to update asset loading progress
         */

        game.assets.manager.update();
        // finishLoading blocks until anything queued is loaded, so the screen resumes with its
        // assets in place.
        game.assets.manager.finishLoading();

    }

    /**
     * Advances the dirt particle actor by the frame's delta and, if the debug flag was set in
     * show, refreshes the debug label with the prefix and current debug text.
     */
    @Override
    public void update() {

        dirtActor.act(Gdx.graphics.getDeltaTime());

        if (showDebugLabel==true) {
            debugLabel.setText(labelPrefix+String.valueOf(game.getDebugText()));
        }

    }
}
