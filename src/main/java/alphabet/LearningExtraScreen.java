/*
 * Runs a picture-word lesson for one topic: it picks a word list by topic and purchase state,
 * loads one sound per distinct syllable and per whole word, builds one WordItem per word and shows
 * one word at a time near the bottom of the screen. While stopped, the prev and next buttons step
 * through the words and wrap around at either end. The play button starts autoplay: each WordItem
 * reports back through onComplete, which moves to the next word until the last one, and then
 * stopPlay brings the controls back. The shared clickable flag gates several buttons. Leaving goes
 * through fadeOutAndLoad, which picks the next screen from the game's return-screen value, and
 * platform messages arrive through onEvent.
 */
package alphabet;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import actors.Balloon;

import assets.ClockModel;

import screens.BaseScreen;

import store.StoreScreen;

import resources.Assets;

import word.WordItem;

import word.WordScreen;

import core.GameContext;

import core.Navigator;

import core.PurchaseManager;

import levels.DialogIcons;

import levels.LevelScreen;

import loading.LoadingDialog;

import util.AssetKeys;

import util.ColorUtil;

public class LearningExtraScreen extends BaseScreen implements WordScreen {

    /**
     * Topic ids compared against topic in show; only these two values fill the words array there.
     */
    public  static int TOPIC_FRUITS = 7, TOPIC_ANIMALS = 8;

    /**
     * Shared input gate for the start, play, info and reset-speed buttons. It is set back to true
     * only by the play and reset-speed animations or by an MSG_ENABLE_INPUT event.
     */
    private boolean clickable = true;
    private boolean labelsShown = false;
    private boolean namesOn = true;

    private ImageButton startButton;
    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton infoButton;
    private ImageButton nameButton;
    private TextButton nameLabel;
    private ImageButton resetSpeedButton;
    private ImageButton rotateLabelButton;
    private ImageButton rotateToggleButton;
    private boolean rotated = false;
    private TextButton resetSpeedLabel;
    private float labelOffsetX = 20;
    private float labelOffsetY = 30;
    /**
     * Whether every WordItem shows its labels; toggleLabels flips it and pushes the new value to
     * all items.
     */
    boolean labelsEnabled = false;
    private ImageButton changeCaseButton;
    private TextButton changeCaseLabel;
    private int language = 0;
    private ImageButton mascotButton;
    private StoreScreen storeScreen;
    private Label infoLabel;
    private String infoPrefix;
    private float screenWidth;
    private float screenHeight;
    /**
     * Sound durations keyed by name, filled from game.audio after loading; getDuration divides
     * each value by 1000.
     */
    private HashMap durations;
    private Group wordGroup;
    private Stage stage;
    private Image lighthouseImage;
    private Image cloudLeftImage;
    private Image cloudRightImage;
    public String[] words;
    /**
     * Distinct syllables of all words, built through a HashSet, so their order is unspecified; the
     * same array is passed to both load and unload.
     */
    String[] uniqueWords;
    private com.badlogic.gdx.utils.Array unusedItems = new com.badlogic.gdx.utils.Array();
    // selected topic
    public int topic = 7;

    /**
     * Playback states held in state; STATE_PLAYING blocks the prev, next and case buttons and lets
     * onComplete advance.
     */
    public static int STATE_STOPPED = 0, STATE_PLAYING = 1;
    com.badlogic.gdx.utils.Array wordParts = new com.badlogic.gdx.utils.Array();
    com.badlogic.gdx.utils.Array wordNames = new com.badlogic.gdx.utils.Array();
    com.badlogic.gdx.utils.Array wordList = new com.badlogic.gdx.utils.Array();
    com.badlogic.gdx.utils.Array wordItems = new com.badlogic.gdx.utils.Array();
    int state = STATE_STOPPED;
    int currentIndex = 0;
    int pendingIndex = 0;
    boolean autoPlaying = false;
    private Group effectGroup;
    private Group overlayGroup;
    private Image backgroundImage;
    private Image skyImage;
    private Sound completeSound;
    private Sound chimeSound;
    /**
     * Index into wordItems of the word on screen; -1 until createWordItems calls cycleWord, which
     * moves it to 0.
     */
    int currentWordIndex = -1;
    String artistKey = "artist";
    String artSourceKey = "artSource";
    /**
     * Controls whether a return to level screen 3 opens LevelScreen; MSG_LOCK_LEVEL_RETURN clears
     * it and MSG_UNLOCK_LEVEL_RETURN sets it again after 30 seconds.
     */
    private boolean introEnabled = true;
    private ClockModel bubbleAnimation;
    /**
     * Set first in dispose so that animations and touches still queued afterwards (mascot hide,
     * case toggle) do nothing.
     */
    private boolean disposed = false;
    public Assets assets;
    private Sound clickSound;
    private InputAdapter keyListener;
    private InputMultiplexer inputMultiplexer;
    private Balloon mascot;
    private GameContext game;
    private PurchaseManager adsHelper;
    private Navigator nav;

    /**
     * Only stores its collaborators and hides the banner; the stage, assets and actors are built
     * later in show.
     */
    public LearningExtraScreen(GameContext game, Navigator nav, PurchaseManager adsHelper, int topic) {
        this.game = game;
        this.adsHelper = adsHelper;
        this.nav = nav;
        this.topic = topic;
        nav.hideBanner();
    }

    /**
     * Closes any open dialog or popup, pauses ads, then fades the whole stage out over 0.5 s
     * before switching screens. Return screen 0 goes to the lesson menu. Return screen 3 goes to
     * the current level while introEnabled is true, and to the lesson menu otherwise. Return
     * screen 1 shows an interstitial first and opens the lesson menu from its callback. Only these
     * three values lead to a screen change.
     */
    private void fadeOutAndLoad() {
        if (game.isDialogOpen())
            game.getDialog().hide();
        if (game.isPopupOpen())
            game.getPopup().hide();
        nav.pauseAds();

        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (game.getReturnScreen() == 0)
                    game.getScreenManager().changeScreen(new LessonMenuScreen(game, nav, adsHelper), new LoadingDialog(game, "Loading..", -1, true, nav, adsHelper));
                else if (game.getReturnScreen() == 3) {
                    if (introEnabled)
                        game.getScreenManager().changeScreen(new LevelScreen(game, nav, adsHelper, GameContext.currentLevel), new LoadingDialog(game, "Loading..", -1, true, nav, adsHelper));
                    else
                        game.getScreenManager().changeScreen(new LessonMenuScreen(game, nav, adsHelper), new LoadingDialog(game, "Loading..", -1, true, nav, adsHelper));
                } else if (game.getReturnScreen() == 1) {
                    nav.showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            game.getScreenManager().changeScreen(new LessonMenuScreen(game, nav, adsHelper), new LoadingDialog(game, "Loading..", -1, true, nav, adsHelper));
                        }
                    });
                }
            }
        })));
    }

    /**
     * Flips labelsEnabled, enables the case button only while labels are on, and applies the new
     * value to each WordItem, including the ones not on screen now.
     */
    private void toggleLabels() {
        if (labelsEnabled) {
            labelsEnabled = false;
            rotateLabelButton.setDisabled(true);
        } else {
            labelsEnabled = true;
            rotateLabelButton.setDisabled(false);
        }

        for (int n = 0; n < wordItems.size; n++) {
            ((WordItem) wordItems.get(n)).setLabelsVisible(labelsEnabled);
        }
    }

    /**
     * Bounces the mascot up 4 units, then drops it by the start button's height plus 4 while it
     * shrinks to 0.7 and then to nothing. Returns at once after dispose, because the 16-second
     * timer in showMascotHint can fire late.
     */
    private void hideMascotHint() {
        if (disposed)
            return;
        mascotButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0, 4, 0.1f, Interpolation.exp10Out), Actions.delay(0.3f), Actions.moveBy(0, -startButton.getHeight() - 4, 0.3f, Interpolation.pow4Out)),
                Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f, 0.7f, 0.3f, Interpolation.pow4Out), Actions.scaleTo(0f, 0f))));
    }

    private void closeInfo() {
        nav.hideBanner();
    }

    /**
     * Shown only while the stored hint count parses to 3 or less. After 1.5 s the mascot rises by
     * the start button's height plus 1 and settles 5 lower, growing from 0.7 to full size. With a
     * 100-unit button it ends 96 units above where it started. About 16 s after the call (1.5 +
     * 0.5 + 14) hideMascotHint runs.
     */
    private void showMascotHint() {
        if (Integer.parseInt(game.settings.getHintCount()) > 3)
            return;
        mascotButton.addAction(Actions.parallel(
                Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0, startButton.getHeight() + 1, 0.5f, Interpolation.exp10Out), Actions.delay(0.25f), Actions.moveBy(0, -5, 0.25f, Interpolation.pow4Out)),
                Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1f, 1f, 0.5f, Interpolation.exp10Out), Actions.delay(14.0f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hideMascotHint();
                    }
                }))));
    }

    /**
     * Hides the banner when the full version is owned; otherwise shows it only once it has loaded,
     * so a banner still loading stays as it is.
     */
    private void refreshNavigatorState() {
        boolean isBought = adsHelper.getInventory().isPurchased(game.getFullVersionId());

        if (isBought)
            nav.hideBanner();
        else if (nav.isBannerLoaded())
            nav.showBanner();
    }

    /**
     * Fans the name and case buttons out from under the toggle button, or folds them back. The run
     * action sits in a parallel with the 360° spin, so the child animations start at once rather
     * than after the spin. Expanding from a toggle at y 100 with 80-unit buttons, the name button
     * moves to 190 and the case button to 100 + 160 + 20 = 280. Folding moves both back to the
     * toggle and restores the -90° rotation and 0.95 scale they had at creation. The toggle
     * button, disabled by its listener, is enabled again as each child move ends.
     */
    private void toggleRotatedButtons() {
        if (!rotated) {
            rotated = true;
            nameButton.setRotation(-90f);
            rotateLabelButton.setRotation(-90f);
            rotateToggleButton.addAction(Actions.parallel(Actions.rotateBy(360f, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    nameButton.addAction(Actions.parallel(Actions.rotateBy(90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(1f, 1f, 0.8f, Interpolation.exp10Out), Actions.sequence(Actions.moveTo(nameButton.getX(), nameButton.getY() + nameButton.getHeight() + 10, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            rotateToggleButton.setDisabled(false);
                        }
                    }))));

                    rotateLabelButton.addAction(Actions.parallel(Actions.rotateBy(90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(1f, 1f, 0.8f, Interpolation.exp10Out), Actions.sequence(Actions.moveTo(rotateLabelButton.getX(), nameButton.getY() + nameButton.getHeight() * 2 + 20, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            rotateToggleButton.setDisabled(false);
                        }
                    }))));
                }
            })));
        } else {
            rotated = false;
            rotateToggleButton.addAction(Actions.parallel(Actions.rotateBy(-360f, 0.8f, Interpolation.exp10Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    nameButton.addAction(Actions.parallel(Actions.rotateBy(-90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In), Actions.sequence(Actions.moveTo(rotateToggleButton.getX(), rotateToggleButton.getY(), 0.8f, Interpolation.exp10In), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            rotateToggleButton.setDisabled(false);
                        }
                    }))));
                    rotateLabelButton.addAction(Actions.parallel(Actions.rotateBy(-90f, 0.8f, Interpolation.exp10Out), Actions.scaleTo(0.95f, 0.95f, 0.8f, Interpolation.exp10In), Actions.sequence(Actions.moveTo(rotateToggleButton.getX(), rotateToggleButton.getY(), 0.8f, Interpolation.exp10In), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            rotateToggleButton.setDisabled(false);
                        }
                    }))));
                }
            })));
        }
    }

    /**
     * Flashes a caption above a button: 0 for the name button, 1 for reset speed, 2 for the case
     * button. clearActions lets a repeated tap restart the 3-second show, fade-in, pause,
     * rise-and-fade sequence instead of stacking a second one. Any other value does nothing.
     */
    private void showLabelHint(int which) {
        if (which == 0) {
            if (namesOn)
                nameLabel.setText("Nama Balon OFF");
            else
                nameLabel.setText("Nama Balon ON");
            nameLabel.clearActions();
            // Centred over a point one button width to the left of the toggle button, sitting on
            // top of the name button.
            nameLabel.setPosition(rotateToggleButton.getX() - 10 - nameButton.getWidth() * 1.0f + nameButton.getWidth() / 2 - nameLabel.getWidth() / 2, nameButton.getY() + nameButton.getHeight());
            nameLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1), Actions.delay(1), Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1)), Actions.hide()));
        }
        if (which == 1) {
            resetSpeedLabel.clearActions();
            resetSpeedLabel.setPosition(resetSpeedButton.getX() + resetSpeedButton.getWidth() / 2 - resetSpeedLabel.getWidth() / 2, resetSpeedButton.getY() + resetSpeedButton.getHeight());
            resetSpeedLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1), Actions.delay(1), Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1)), Actions.hide()));
        }
        if (which == 2) {
            changeCaseLabel.clearActions();
            changeCaseLabel.setPosition(rotateLabelButton.getX() + rotateLabelButton.getWidth() / 2 - changeCaseLabel.getWidth() / 2, rotateLabelButton.getY() + rotateLabelButton.getHeight());
            changeCaseLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1), Actions.delay(1), Actions.parallel(Actions.moveBy(0, 50, 1), Actions.fadeOut(1)), Actions.hide()));
        }
    }

    /**
     * The reverse flag steps forward when true. With 7 words, forward from 6 wraps to 0 and from
     * -1 goes to 0; backward from 0 or from -1 goes to 6. wordGroup is cleared first so only the
     * chosen item stays on screen.
     */
    public void cycleWord(boolean reverse, float delay, final boolean fadeOut) {
        wordGroup.clear();

        if (reverse) {
            if (currentWordIndex >= words.length - 1)
                currentWordIndex = 0;
            else
                currentWordIndex++;
        } else {
            if (currentWordIndex <= 0)
                currentWordIndex = words.length - 1;
            else
                currentWordIndex--;
        }

        ((WordItem) wordItems.get(currentWordIndex)).addAction(Actions.hide());

        // The item is centred horizontally 60 units up. Its fade-in starts after two delays, one
        // before the runnable and one inside it, so a 2 s delay gives a fade that ends 4.3 s
        // later. The inner runnable reads currentWordIndex when it fires, so if the word changes
        // in the meantime it fades in the newer item.
        wordGroup.addActor(((WordItem) wordItems.get(currentWordIndex)));
        ((WordItem) wordItems.get(currentWordIndex)).setPosition(screenWidth / 2 - ((WordItem) wordItems.get(currentWordIndex)).getWidth() / 2, 60);

        ((WordItem) wordItems.get(currentWordIndex)).addAction(Actions.sequence(Actions.show(), Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                ((WordItem) wordItems.get(currentWordIndex)).addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(0.3f)));
            }
        })));
    }

    /**
     * Converts the stored value, unboxed as a Float, by dividing by 1000: 1500 becomes 1.5.
     */
    public float getDuration(String key) {
        return (float) durations.get(key) / 1000;
    }

    public Assets getAssets() {
        return assets;
    }

    public int getState() {
        return state;
    }

    /**
     * Height left for words after 172 units are reserved; a 720-unit stage gives 548.
     */
    public int getWordAreaHeight() {
        return (int) (screenHeight - 172);
    }

    /**
     * false slides the sidebars off screen, prev to one width left of 0 and next to one width past
     * the right edge, over 0.4 s. true brings them back over 0.2 s to the resting spots used in
     * show: the safe inset plus 20 on device sizes up to 1, or plus 100 on larger ones, centred
     * vertically.
     */
    public void moveSidebars(boolean in) {
        if (!in) {
            prevButton.setOrigin(Align.right);
            nextButton.setOrigin(Align.left);
            prevButton.addAction(Actions.moveTo(-prevButton.getWidth(), prevButton.getY(), 0.4f, Interpolation.exp5Out));
            nextButton.addAction(Actions.moveTo(screenWidth + nextButton.getWidth(), nextButton.getY(), 0.4f, Interpolation.exp5Out));
        } else {
            prevButton.setOrigin(Align.right);
            nextButton.setOrigin(Align.left);
            prevButton.addAction(Actions.moveTo(Gdx.graphics.getSafeInsetLeft() + (game.getDeviceSize() <= 1 ? 20 : 100), screenHeight / 2 - prevButton.getHeight() / 2, 0.2f, Interpolation.exp5Out));
            nextButton.addAction(Actions.moveTo(screenWidth - (Gdx.graphics.getSafeInsetRight() + (game.getDeviceSize() <= 1 ? 20 : 100) + nextButton.getWidth()), screenHeight / 2 - nextButton.getHeight() / 2, 0.2f, Interpolation.exp5Out));
        }
    }

    /**
     * Builds one WordItem per entry of words, in the same order, so indices match
     * currentWordIndex. Each item is named with the carets removed, so "a^vo^ka^do" becomes
     * "avokado", and that name is the key for its attribution. Needs wordGroup and screenWidth set
     * beforehand, because it ends by showing the first word.
     */
    public void createWordItems() {
        for (int n = 0; n < words.length; n++) {
            wordItems.add(new WordItem(words[n], this, game, this));
            ((WordItem) wordItems.peek()).setName(words[n].replaceAll("\\^", ""));
            ((WordItem) wordItems.peek()).setName(words[n].replaceAll("\\^", ""));
            ((WordItem) wordItems.get(n)).setOrigin(Align.center);
        }

        cycleWord(true, 0, false);
    }

    /**
     * Uses backgroundImage only to host the timer, so stopPlay can cancel a pending play by
     * clearing that actor's actions. The item played is the one at currentWordIndex when the delay
     * ends.
     */
    public void playWordAfter(float delay) {
        backgroundImage.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                ((WordItem) wordItems.get(currentWordIndex)).play();
            }
        })));
    }

    /**
     * Called back by a WordItem when its playback ends. It is ignored once stopped. With 7 words,
     * a finish reported at index 5 with lastWord true moves to index 6 and plays it 2 s later. A
     * finish at index 6, or any call with lastWord false while playing, stops playback.
     */
    @Override
    public void onComplete(boolean lastWord) {
        System.out.println("onComplete: " + lastWord);

        if (state == STATE_STOPPED)
            return;
        else if (currentWordIndex < words.length - 1 && lastWord) {
            System.out.println("hey it's complete > next image");
            cycleWord(true, 2.0f, true);
            playWordAfter(2.0f);
        } else {
            System.out.println("hey it's complete all");
            stopPlay();
        }
    }

    /**
     * Enabling the play button here mirrors what the play button's own handler does when it starts
     * playback.
     */
    public void setState(int state) {
        this.state = state;

        if (state == STATE_PLAYING)
            playButton.setDisabled(false);
    }

    /**
     * Builds the whole screen. words must be set by a topic of TOPIC_FRUITS or TOPIC_ANIMALS, or
     * assigned beforehand, because the syllable loop reads words.length.
     */
    @Override
    public void show() {
        game.audio.stopMusic();
        game.audio.startStream();
        game.audio.playIntro();

        // Owners of the full version get the longer list; the others get a 7-word subset. Carets
        // mark the syllable breaks that are split off below.
        if (topic == TOPIC_FRUITS) {
            if (adsHelper.getInventory().isPurchased(game.getFullVersionId())) {
                words = new String[]{"a^vo^ka^do", "ang^gur", "be^tik", "ce^ri", "du^ri^an", "e^pal", "o^ren", "ke^la^pa", "ki^wi", "me^lon", "ne^nas", "pi^sang", "tem^bi^kai"};
            } else
                words = new String[]{"a^vo^ka^do", "be^tik", "e^pal", "o^ren", "ne^nas", "pi^sang", "tem^bi^kai"};
        }

        if (topic == TOPIC_ANIMALS) {
            if (adsHelper.getInventory().isPurchased(game.getFullVersionId())) {
                words = new String[]{"ar^nab", "a^yam", "ba^bi", "bua^ya", "ga^jah", "ha^ri^mau", "kam^bing", "ku^cing", "ku^da^be^lang", "ku^da", "mo^nyet", "mu^sang", "pan^da", "ru^sa", "lem^bu", "si^nga", "zi^ra^fah"};
            } else
                words = new String[]{"ar^nab", "a^yam", "ku^cing", "mu^sang", "pan^da", "ru^sa", "zi^ra^fah"};
        }

        // Any debug setting other than "0" turns on the debug label that update refreshes every
        // frame.
        if (game.settings.getDebugMode().equalsIgnoreCase("0"))
            labelsShown = false;
        else
            labelsShown = true;

        language = Integer.parseInt(game.settings.getLanguage());

        // wordParts keeps every syllable with repeats, while wordNames gets the caret-free whole
        // word, one per entry of words.
        for (int t = 0; t < words.length; t++) {
            wordParts.addAll(words[t].split("\\^"));
            wordNames.addAll(new String[]{words[t].replaceAll("\\^", "")});
        }

        String[] arr = new String[wordParts.size];
        for (int i = 0; i < wordParts.size; i++) {
            arr[i] = (String) wordParts.get(i);
        }

        // A HashSet removes repeated syllables so each sound file is loaded once; the copy into a
        // typed array is needed because the libGDX Array holds plain objects.
        uniqueWords = new HashSet<String>(Arrays.asList(arr)).toArray(new String[0]);

        // load word parts and names
        game.audio.loadWordSounds(uniqueWords, wordNames);

        // finishLoading blocks until every queued sound is in, so the durations read next are
        // complete.
        game.assets.manager.finishLoading();
        durations = game.audio.getDurations();
        assets = new Assets(game);
        // A StretchViewport of the game's world size; every later position uses the stage's width
        // and height, not the window size.
        stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(game.getWorldWidth(), game.getWorldHeight()));
        game.assets.manager.finishLoading();
        screenWidth = stage.getWidth();
        screenHeight = stage.getHeight();
        wordGroup = new Group();
        wordGroup.setSize(screenWidth, screenHeight);
        refreshNavigatorState();
        // Must run before backgroundImage exists only because it merely places the first word;
        // playback, which touches backgroundImage, starts later.
        createWordItems();
        backgroundImage = new Image(assets.getGround());
        backgroundImage.setSize(screenWidth, backgroundImage.getHeight());
        backgroundImage.setPosition(0, 0);
        skyImage = new Image(assets.getSky());
        skyImage.setSize(screenWidth + 40, screenHeight + 40);
        skyImage.setColor(GameContext.utils.color("97D7F2", 1f));
        skyImage.setPosition(0, 0);

        Image sharkFin = new Image(game.getAtlas().getRegion("sharkFin"));
        sharkFin.setPosition(screenWidth, 10);

        // Only a roll of 3 sends the fin across the screen over 60 s; otherwise it waits off the
        // right edge.
        int random = GameContext.utils.random(1, 5);

        if (random == 3)
            sharkFin.addAction(Actions.sequence(Actions.moveTo(-sharkFin.getWidth(), sharkFin.getY(), 60f)));

        cloudLeftImage = new Image(game.getAtlas().getRegion("cloudExtraStuffLeft"));
        cloudLeftImage.setColor(GameContext.utils.color("B6E2F4", 1f));
        cloudLeftImage.setPosition(0, 70);

        cloudRightImage = new Image(game.getAtlas().getRegion("cloudExtraStuffRight"));
        cloudRightImage.setColor(GameContext.utils.color("B6E2F4", 1f));
        cloudRightImage.setPosition(screenWidth - cloudRightImage.getWidth(), 50);

        lighthouseImage = new Image(game.getAtlas().getRegion(topic == 13 ? "treeIsland" : "lightHouse"));
        lighthouseImage.setPosition(screenWidth - lighthouseImage.getWidth() - 30, 65);
        lighthouseImage.setScale(0.8f);

        clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
        completeSound = game.assets.manager.get(AssetKeys.COMPLETE_SOUND, Sound.class);
        chimeSound = game.assets.manager.get(game.getSoundFolder() + "/chime" + game.getSoundExtension(), Sound.class);

        startButton = new ImageButton(assets.getStartButtonStyle());

        startButton.setOrigin(Align.center);
        startButton.setTransform(true);

        // The start button acts on touchDown and shuts clickable off for good. After a 0.7 s
        // bounce it leaves the screen through fadeOutAndLoad.
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (startButton.isDisabled() || !clickable)
                    return super.touchDown(event, x, y, pointer, button);
                else {
                    clickable = false;
                    if (clickSound != null)
                        clickSound.play();

                    startButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Interpolation.bounceOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutAndLoad();
                        }
                    })));

                    return super.touchDown(event, x, y, pointer, button);
                }
            }
        });

        startButton.setDisabled(false);
        startButton.setPosition(20, 20);

        mascotButton = new ImageButton(assets.getMascotStyle());
        mascotButton.setPosition(startButton.getX() + startButton.getWidth() / 2 - mascotButton.getWidth() / 2, startButton.getY() + startButton.getHeight() / 2 - mascotButton.getHeight() / 2);
        mascotButton.setScale(0f);
        mascotButton.setTransform(true);
        mascotButton.setOrigin(Align.center);

        // The mascot's checked state follows the language setting; it stays disabled and hidden at
        // scale 0 until showMascotHint.
        if (game.settings.getLanguage().equalsIgnoreCase("0"))
            mascotButton.setChecked(true);
        else
            mascotButton.setChecked(false);

        mascotButton.setDisabled(true);

        // Returns false, so key events pass on and nothing here consumes them.
        keyListener = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                startButton.isDisabled();
                return false;
            }
        };

        // Filled at the end of show, with the stage first so taps on actors come before the key
        // listener.
        inputMultiplexer = new InputMultiplexer();

        bubbleAnimation = new ClockModel(game);
        mascot = new Balloon(bubbleAnimation.getAnimation(), 40, (int) screenHeight - 220);
        mascot.setScale(0.8f);
        mascot.setPosition(20, (int) screenHeight - 120);
        mascot.setOrigin(Align.center);
        // rotateBy without a duration completes at once, so forever turns the mascot 0.3° every
        // frame and its speed follows the frame rate.
        mascot.addAction(Actions.forever(Actions.rotateBy(0.3f)));

        effectGroup = new Group();
        overlayGroup = new Group();
        overlayGroup.setPosition(0, 0);

        prevButton = new ImageButton(assets.getPrevButtonStyle());
        prevButton.setPosition(Gdx.graphics.getSafeInsetLeft() + (game.getDeviceSize() <= 1 ? 20 : 100), screenHeight / 2 - prevButton.getHeight() / 2);
        prevButton.setOrigin(Align.right);

        // Ignored while playing. The origin goes to centre for the press bounce, then back to the
        // right edge, which moveSidebars also sets, before stepping back one word.
        prevButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (state == STATE_PLAYING)
                    return;

                prevButton.setOrigin(Align.center);
                prevButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f), Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.bounceOut), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        prevButton.setOrigin(Align.right);
                        cycleWord(false, 0.0f, false);
                    }
                })));
            }
        });

        nextButton = new ImageButton(assets.getNextButtonStyle());
        // With no inset on a large device, this places the button at screenWidth − 100 − its
        // width.
        nextButton.setPosition(screenWidth - (Gdx.graphics.getSafeInsetRight() + (game.getDeviceSize() <= 1 ? 20 : 100) + nextButton.getWidth()), screenHeight / 2 - nextButton.getHeight() / 2);
        nextButton.setOrigin(Align.left);

        nextButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (state == STATE_PLAYING)
                    return;

                nextButton.setOrigin(Align.center);
                nextButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f), Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.bounceOut), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        cycleWord(true, 0.0f, false);
                        nextButton.setOrigin(Align.left);
                    }
                })));
            }
        });

        // Starts disabled, and stopPlay disables it again; the playing branch enables it.
        playButton = new ImageButton(assets.getPlayButtonStyle());
        playButton.setPosition(screenWidth - playButton.getWidth() - 20 - game.getRightInset(), 20);
        playButton.setOrigin(Align.center);
        playButton.setTransform(true);
        playButton.setDisabled(true);

        playButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Shares clickable with the other buttons, so a tap during another button's
                // animation is dropped; clickable is restored when the 0.2 s bounce ends.
                if (!clickable)
                    return;

                clickable = false;

                playButton.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f), Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.exp5Out), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // From stopped, the sidebars hide and the current word plays 0.6 s later;
                        // from playing, the tap stops playback.
                        if (state == STATE_STOPPED) {
                            state = STATE_PLAYING;
                            autoPlaying = true;
                            playButton.setDisabled(false);
                            moveSidebars(false);
                            playWordAfter(0.6f);
                        } else {
                            stopPlay();
                        }
                        clickable = true;
                    }
                })));
            }
        });

        rotateToggleButton = new ImageButton(assets.getToggleButtonStyle());
        rotateToggleButton.setOrigin(Align.center);
        rotateToggleButton.setTransform(true);

        // Disables itself on touchDown so taps during the 0.8 s fan-out are ignored;
        // toggleRotatedButtons enables it again when the child moves finish.
        rotateToggleButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (rotateToggleButton.isDisabled())
                    return super.touchDown(event, x, y, pointer, button);
                else {
                    rotateToggleButton.setDisabled(true);
                    if (clickSound != null)
                        clickSound.play();

                    toggleRotatedButtons();

                    return super.touchDown(event, x, y, pointer, button);
                }
            }
        });

        // Sits 20 units above the play button; the name, reset-speed and case buttons start
        // stacked on this same spot.
        rotateToggleButton.setPosition(screenWidth - rotateToggleButton.getWidth() - 20 - game.getRightInset(), playButton.getY() + playButton.getHeight() + 20);

        nameButton = new ImageButton(assets.getOptionButtonStyle());
        nameButton.setOrigin(Align.center);
        nameButton.setTransform(true);

        nameButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (clickSound != null)
                    clickSound.play();

                showLabelHint(0);

                // With language 0 the strings use the game's language index; any other language
                // uses index 0. closeInfo then hides the banner while the dialog is up.
                game.getDialog().showMessage(0, game.getStrings().get("imageAttribution", (language == 0 ? game.getLanguageIndex() : 0)), game.getStrings().get("learningExtraStuffInfo", (language == 0 ? game.getLanguageIndex() : 0)), DialogIcons.DEFAULT_BUTTONS);
                closeInfo();
            }
        });

        nameButton.setPosition(rotateToggleButton.getX(), rotateToggleButton.getY());

        infoButton = new ImageButton(assets.getInfoButtonStyle());
        infoButton.setPosition(screenWidth - infoButton.getWidth() - 20, screenHeight - infoButton.getHeight() - 20);
        infoButton.setColor(Color.BLACK);
        infoButton.setOrigin(Align.center);
        infoButton.setTransform(true);

        infoButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Leaves clickable false after opening the dialog; an MSG_ENABLE_INPUT event turns
                // it back on.
                if (!clickable)
                    return;

                clickable = false;

                if (clickSound != null)
                    clickSound.play();

                infoButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f), Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.bounceOut), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        String title = game.getStrings().get("imageAttribution", (language == 0 ? game.getLanguageIndex() : 0));
                        String text = game.getStrings().get("imageAttributionMessage", (language == 0 ? game.getLanguageIndex() : 0));
                        int[] icons = DialogIcons.DEFAULT_BUTTONS;

                        // The attribution is looked up by the current item's caret-free name, and
                        // its first two entries are passed to the dialog.
                        game.getDialog().showAttribution(0, title, text, icons, ((WordItem) wordItems.get(currentWordIndex)).getAttribution(((WordItem) wordItems.get(currentWordIndex)).getName())[0], ((WordItem) wordItems.get(currentWordIndex)).getAttribution(((WordItem) wordItems.get(currentWordIndex)).getName())[1]);
                        closeInfo();
                    }
                })));
            }
        });

        if (namesOn)
            nameButton.setDisabled(false);
        else
            nameButton.setDisabled(true);

        resetSpeedButton = new ImageButton(assets.getOptionButtonStyle());
        resetSpeedButton.setOrigin(Align.center);
        resetSpeedButton.setTransform(true);

        resetSpeedButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!clickable)
                    return;

                clickable = false;

                if (clickSound != null)
                    clickSound.play();

                showLabelHint(1);

                resetSpeedButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1.0f, 1.0f, 0.7f, Interpolation.bounceOut), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Puts the offsets back to the values they were given when the screen was
                        // created.
                        labelOffsetX = 20;
                        labelOffsetY = 30;
                        clickable = true;
                    }
                })));

                super.touchUp(event, x, y, pointer, button);
            }
        });

        resetSpeedButton.setPosition(rotateToggleButton.getX(), rotateToggleButton.getY());

        rotateLabelButton = new ImageButton(assets.getCaseButtonStyle());
        rotateLabelButton.setTransform(true);
        rotateLabelButton.setOrigin(Align.center);
        rotateLabelButton.rotateBy(-90f);
        rotateLabelButton.setScale(0.95f);
        rotateLabelButton.setDisabled(true);

        rotateLabelButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Ignored after dispose or while playing; otherwise it toggles the labels and
                // flashes the case caption.
                if (disposed || state == STATE_PLAYING)
                    super.touchUp(event, x, y, pointer, button);
                else {
                    toggleLabels();
                    showLabelHint(2);
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        rotateLabelButton.setPosition(rotateToggleButton.getX(), rotateToggleButton.getY());

        nameLabel = new TextButton("Nama Balon OFF", assets.getLabelStyle());
        nameLabel.setPosition(rotateToggleButton.getX() - 10 - nameButton.getWidth() * 1.0f + nameButton.getWidth() / 2 - nameLabel.getWidth() / 2, nameButton.getY() + nameButton.getHeight());
        nameLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        nameLabel.addAction(Actions.hide());

        resetSpeedLabel = new TextButton("Reset Speed", assets.getLabelStyle());
        resetSpeedLabel.setPosition(resetSpeedButton.getX() - 10 - resetSpeedLabel.getWidth() * 2 + resetSpeedLabel.getWidth() / 2 - resetSpeedButton.getWidth() / 2, resetSpeedLabel.getY() + resetSpeedLabel.getHeight());
        resetSpeedLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        resetSpeedLabel.addAction(Actions.hide());

        changeCaseLabel = new TextButton("Change Case", assets.getLabelStyle());
        changeCaseLabel.setPosition(rotateLabelButton.getX() - 10 - changeCaseLabel.getWidth() * 2 + changeCaseLabel.getWidth() / 2 - rotateLabelButton.getWidth() / 2, changeCaseLabel.getY() + changeCaseLabel.getHeight());
        changeCaseLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
        changeCaseLabel.addAction(Actions.hide());

        // The order in which actors are added sets the drawing order and hit order. Scenery is at
        // the back, the word and controls are in the middle, and popup, dialog, overlay and store
        // are on top, so an open dialog covers the buttons.
        stage.addActor(skyImage);
        stage.addActor(cloudLeftImage);
        stage.addActor(cloudRightImage);
        stage.addActor(backgroundImage);
        stage.addActor(lighthouseImage);
        stage.addActor(sharkFin);
        stage.addActor(mascotButton);
        stage.addActor(effectGroup);
        stage.addActor(wordGroup);
        stage.addActor(nextButton);
        stage.addActor(prevButton);
        stage.addActor(playButton);
        stage.addActor(startButton);
        stage.addActor(rotateLabelButton);
        stage.addActor(nameButton);
        stage.addActor(this.rotateToggleButton);
        stage.addActor(infoButton);
        stage.addActor(game.getPopup());
        stage.addActor(game.getDialog());
        stage.addActor(overlayGroup);
        overlayGroup.addActor(game.getOverlay());
        storeScreen = game.getStoreScreen();
        stage.addActor(storeScreen);
        adsHelper.getInventory().isPurchased(game.getFullVersionId());
        stage.addActor(changeCaseLabel);
        infoLabel = game.getDebugLabel();

        if (labelsShown) {
            stage.addActor(infoLabel);
        }

        // Catching BACK keeps the system back key from reaching the platform; the back action
        // comes in through onEvent as MSG_BACK.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(keyListener);
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        infoPrefix = game.getDebugPrefix();
        // fadeOut(0) hides the stage at once, so the screen fades in over 1.8 s after a 1 s pause.
        stage.addAction(Actions.sequence(Actions.fadeOut(0.0f), Actions.delay(1.0f), Actions.fadeIn(1.8f, Interpolation.linear), Actions.delay(8.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
            }
        })));
        nav.setScreenName("_LearningExtraStuff_");
        // Runs last so the mascot's upward move is based on the start button's final size.
        showMascotHint();
    }

    /**
     * Ends autoplay from any point: the sidebars come back, the play button is disabled, and
     * clearing backgroundImage's actions cancels any pending playWordAfter. Every WordItem is
     * reset and its speed set to 10, not just the one on screen.
     */
    public void stopPlay() {
        System.out.println("stopPlay");
        state = STATE_STOPPED;
        moveSidebars(true);
        autoPlaying = false;
        playButton.setDisabled(true);
        backgroundImage.clearActions();

        for (int n = 0; n < wordItems.size; n++) {
            ((WordItem) wordItems.get(n)).reset();
            ((WordItem) wordItems.get(n)).setSpeed(10f);
        }
    }

    /**
     * stopPlay runs before stage.dispose because it still animates the stage's actors. The word
     * sounds are unloaded with the same two arrays show loaded them with.
     */
    @Override
    public void dispose() {
        disposed = true;
        stopPlay();
        assets.dispose();
        game.audio.unloadWordSounds(uniqueWords, wordNames);
        game.audio.stopStream();
        game.audio.resumeMusic();
        game.audio.clearQueue();
        stage.dispose();
    }

    /**
     * Each message is checked on its own, so one value runs only its own branch. MSG_STOP stops
     * only during playback, and MSG_CHECK_ADS loads ads only when the full version is not owned.
     */
    @Override
    public void onEvent(int msg) {
        System.out.println("fromMainActivity: " + msg);

        if (msg == GameContext.MSG_ENABLE_INPUT)
            clickable = true;

        if (msg == GameContext.MSG_CHECK_ADS)
            if (!game.getPurchases().isPurchased(game.getFullVersionId()))
                game.getAds().load();

        if (msg == GameContext.MSG_BACK)
            fadeOutAndLoad();

        if (msg == GameContext.MSG_SHOW_OVERLAY)
            game.getOverlay().setMode(GameContext.OVERLAY_REWARD);

        if (msg == GameContext.MSG_OPEN_STORE)
            storeScreen.open(0);

        if (msg == GameContext.MSG_STOP) {
            if (state == STATE_PLAYING)
                stopPlay();
        }

        if (msg == GameContext.MSG_REWARDED_AD_SHOWN) {
            Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
            game.getOverlay().setMode(GameContext.OVERLAY_REWARD);
        }

        if (msg == GameContext.MSG_LOCK_LEVEL_RETURN)
            introEnabled = false;

        if (msg == GameContext.MSG_UNLOCK_LEVEL_RETURN) {
            // effectGroup is created in show, so this check covers an unlock message that arrives
            // before it; introEnabled comes back 30 s later.
            if (effectGroup != null)
                effectGroup.addAction(Actions.sequence(Actions.delay(30), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        introEnabled = true;
                    }
                })));
        }

        if (msg == GameContext.MSG_PURCHASES_UPDATED) {
            refreshNavigatorState();
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Advances every actor's actions by the frame time before drawing, which drives all the timed
     * steps on this screen.
     */
    @Override
    public void render() {
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int w, int h) {
        // true re-centres the camera on the world after each size change.
        stage.getViewport().update(w, h, true);
    }

    @Override
    public void resume() {
        // Blocks until any assets queued while paused are loaded again.
        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

    @Override
    public void update() {
        // infoLabel is added to the stage only when labelsShown, and this same flag keeps it from
        // being updated otherwise.
        if (labelsShown)
            infoLabel.setText(infoPrefix + game.getDebugText());

        mascot.update();
    }

}
