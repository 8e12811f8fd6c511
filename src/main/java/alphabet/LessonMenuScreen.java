/*
 * Builds and runs a lesson-selection menu on a libGDX Stage. show() creates the background,
 * scenery, a scrolling grid of lesson buttons, a play button and the overlays, then routes input
 * through a multiplexer with the stage first. Tapping an unlocked lesson clears the shared
 * inputEnabled flag, plays a squash-and-bounce animation and then closes two curtain bars, after
 * which launchLesson switches to that lesson's screen behind a LoadingDialog; a locked lesson
 * opens the store instead. inputEnabled comes back only through onEvent, and the same method can
 * rerun updateLessonLocks, which sets each button's active flag from entitlements, mode and stored
 * progress. update() flies a spinner along a Bezier curve on a timer, while render() only acts and
 * draws the stage.
 */
package alphabet;

import com.badlogic.gdx.math.Bezier;
import util.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import app.doa.DoaScreen;
import app.doa.LearningSurahScreen;
import app.doa.LessonScreen;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import actors.ChimneySmoke;
import widgets.GameButton;
import actors.ParticleActor;
import util.AssetKeys;
import store.StoreScreen;
import screens.BaseScreen;
import ui.UiAssets;
import loading.LoadingDialog;
import loading.LoadingTransition;

public class LessonMenuScreen extends BaseScreen {
    /**
     * Its press animation ends in fadeOutToLoading, and helpButton uses its centre and height for
     * placement and for the hint's travel distance.
     */
    private ImageButton playButton;
    private ImageButton helpButton;
    private InputMultiplexer inputMultiplexer;
    /**
     * Taken from the stage in show(), so they are the StretchViewport world size, not pixels; the
     * curtains, spinner path and tables are laid out from them.
     */
    private float screenWidth, screenHeight;
    private Table rootTable, lessonTable;
    private ScrollPane lessonScroll;
    private Image backgroundImage;
    /**
     * Solid bars that grow from the top and bottom edges toward the middle in playCurtainOpen;
     * they start at zero size so nothing shows until a lesson is chosen.
     */
    private Image curtainTop, curtainBottom;
    private Image fadeOverlay;
    private Label infoLabel;
    private String infoText;
    private Image footerBand, cornerImage;
    private ChimneySmoke chimneySmoke;

    private Image spinner;
    /**
     * Fraction of the path covered per second of frame time, so at 0.05 one flight across the
     * curve lasts about 20 seconds.
     */
    private float spinSpeed = 0.05f;
    /**
     * update() wraps it by subtracting 1 rather than resetting it to 0, so any overshoot carries
     * into the next flight.
     */
    private float flyProgress;// position along the path (0..1)
    /**
     * Replaced in show() by a three-point, and so quadratic, curve built from the stage size.
     */
    Bezier<Vector2>	spinPath = new Bezier<Vector2>();
    Vector2 spinPosition = new Vector2();
    Vector2 spinTmpVector = new Vector2();
    /**
     * Start of the current wait before the next flight, in TimeUtils.nanoTime units.
     */
    private long lastSpinTime = 0;
    /**
     * The first flight starts 5 seconds after show(); each completed flight sets this to 20
     * seconds.
     */
    private long spinDelay = 5000000000L; // nanoseconds
    /**
     * Cleared by the play button and by every unlocked lesson tap so only one transition can
     * start; in this screen only onEvent with MSG_ENABLE_INPUT sets it back to true.
     */
    private boolean inputEnabled = true;
    private com.badlogic.gdx.audio.Sound clickSound;
    private GameButton classAButton, classBButton, classCButton, colorButton, fruitNameButton, animalNameButton, anatomyButton,
                       shortPrayerButton, shortLetterButton, islamReligionButton, classOneReadButton;
    private StoreScreen storeScreen;
    private UiAssets uiAssets;
    /**
     * Set in show() from the info setting, where "0" means off; when on, infoLabel is added to the
     * stage and rewritten on every update().
     */
    private boolean showInfo = false;
    /**
     * Parsed as an integer from the selected id in show(), so a non-numeric value throws
     * NumberFormatException there.
     */
    private int progressLevel = 0;
    private GameContext game;
    private InputAdapter inputHandler;

    private ParticleActor starEffect;
    private ParticleEffect starParticles;
    private PurchaseManager purchaseManager;
    private Navigator navigator;
    private Stage stage;
    /**
     * Set first in dispose() so that a delayed animateHelpButton call arriving afterwards returns
     * before touching the disposed stage.
     */
    private boolean disposed = false;


    /**
     * Holds every lesson button in the order it was created; updateLessonLocks walks it and
     * matches buttons by name. It is declared with the raw Array type, so every read casts back to
     * GameButton.
     */
    private Array lessonButtons = new Array<GameButton>();

    // lesson ids
    private int classAId = 1, classBId = 2, classCId = 3,
                classOneReadId = 4, colorId = 5, anatomyId = 6, fruitNameId = 7, animalNameId = 8,
                shortPrayerId = 9, shortLetterId = 10, islamReligionId = 11, anatomyLessonId = 12;


    /**
     * Only stores the collaborators; the stage and all actors are built later in show().
     */
    public LessonMenuScreen(GameContext game, Navigator navigator, PurchaseManager purchaseManager) {
        this.game = game;
        this.purchaseManager = purchaseManager;
        this.navigator = navigator;
    }

    /**
     * Stops the ambient audio, fades the whole stage out over 0.5 seconds, and only then swaps to
     * a LoadingTransition with a LoadingDialog. Both get -1 where the lesson launches pass a
     * random value or 2.
     */
    private void fadeOutToLoading() {
        game.screens.stopAmbient();
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getScreenManager().changeScreen(new LoadingTransition(game, navigator, purchaseManager, -1), new LoadingDialog(game, "Loading..", -1, true,navigator, purchaseManager));
            }
        })));
    }


    /**
     * Resets both bars to zero height at their edges before animating, so a repeated call starts
     * closed again. The top bar sits at the top edge and grows to a negative height, so it extends
     * downward. Both bars take 0.5 seconds. Only the bottom bar's sequence carries the callback,
     * so the lesson launches 0.8 seconds after the call.
     */
    private void playCurtainOpen(final int lessonId) {
        curtainTop.setSize(screenWidth, 0);
        curtainTop.setPosition(0, screenHeight);
        curtainBottom.setSize(screenWidth, 0);
        curtainBottom.setPosition(0, 0);

        curtainTop.addAction(Actions.sizeTo(screenWidth, -screenHeight / 2f, 0.5f, Easing.SWING_OUT));
        curtainBottom.addAction(Actions.sequence(Actions.sizeTo(screenWidth, screenHeight / 2f, 0.5f, Easing.SWING_OUT),Actions.delay(0.3f),Actions.run(new Runnable() {
                    public void run() {
                        launchLesson(lessonId);
                    }
                })));
    }

    /** Transparent fade overlay (hidden by default). */
    private void createFadeOverlay() {
        fadeOverlay = new Image(uiAssets.getWhite());
        fadeOverlay.setColor(new Color(0, 0, 0, 0));
        fadeOverlay.setSize(0, 0);
    }

    /**
     * Maps a lesson id to its screen and swaps to it behind a LoadingDialog. The first two
     * branches and the sentence branch pass a random value between 2 and 5 as the dialog's third
     * argument; the rest pass 2. An id that matches no branch leaves the current screen in place.
     */
    private void launchLesson(int id) {
        if (id == classAId) {
			game.getScreenManager().changeScreen(new AlphabetScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", GameContext.RANDOM.between(2, 5), true,navigator, purchaseManager));
        } else if (id == classBId) {
           game.getScreenManager().changeScreen(new SyllableScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", GameContext.RANDOM.between(2, 5), true,navigator, purchaseManager));
        } else if (id == classCId) {
			game.getScreenManager().changeScreen(new ClosedSyllableScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
        } else if (id == classOneReadId) {
			game.getScreenManager().changeScreen(new SentenceScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", GameContext.RANDOM.between(2, 5), true,navigator, purchaseManager));
        } else if (id == colorId) {
			game.getScreenManager().changeScreen(new LearningColorsScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
        } else if (id == fruitNameId) {
			// The fruit and animal lessons share LearningExtraScreen and are told apart only by
			// the id passed in.
			game.getScreenManager().changeScreen(new LearningExtraScreen(game, navigator, purchaseManager, fruitNameId), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
        }else if (id == animalNameId) {
			game.getScreenManager().changeScreen(new LearningExtraScreen(game, navigator, purchaseManager,animalNameId), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
        }else if (id == shortPrayerId) {
			game.getScreenManager().changeScreen(new DoaScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
        }else if (id == shortLetterId) {
			game.getScreenManager().changeScreen(new LearningSurahScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
        }else if ( id == islamReligionId){
			game.getScreenManager().changeScreen(new LessonScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
		}
		else if ( id == anatomyLessonId){
			game.getScreenManager().changeScreen(new AnatomyScreen(game, navigator, purchaseManager), new LoadingDialog(game, "Loading..", 2, true,navigator, purchaseManager));
		}

    }

    /**
     * Hides the help button again. It hops 4 units up, waits, and then drops by the play button's
     * height plus those 4 units. In parallel it starts shrinking after 0.4 seconds, eases to 0.7
     * and then snaps to scale 0.
     */
    private void animateHelpButton() {
        if (disposed) return;

		// Both sequences run in parallel, so the shrink begins while the drop is still in
		// progress.
		helpButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0f, 4f, 0.1f, Easing.BOUNCE), Actions.delay(0.3f), Actions.moveBy(0f, -playButton.getHeight() - 4f,0.3f,Easing.EXP_IN)),
                Actions.sequence( Actions.delay(0.4f),Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.EXP_IN), Actions.scaleTo(0f, 0f))));
    }

    /**
     * Shows the help hint only while the stored progress parses to 2 or less, and throws
     * NumberFormatException if the value is not numeric. After 1.5 seconds the button rises by the
     * play button's height plus 1, then settles 5 units down, while its scale snaps to 0.7 and
     * bounces to 1. About 16 seconds after the call, animateHelpButton hides it again.
     */
    private void animateHelpHint() {
        if(Integer.parseInt(game.config.getStoredProgress())>2) return;
        helpButton.addAction(Actions.parallel(Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0f, playButton.getHeight() + 1f, 0.5f, Easing.BOUNCE), Actions.delay(0.25f),
                Actions.moveBy(0f,-5f, 0.25f, Easing.EXP_IN)), Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1f, 1f, 0.5f, Easing.BOUNCE),
                Actions.delay(14f), Actions.run(new Runnable() {
                    public void run() {
                        animateHelpButton();
                    }
                }))));
    }

    /**
     * Called from show() before any widget is built: it opens the full lessons when the current
     * mode is unlocked, and otherwise opens the premium offer only if the navigator allows it.
     */
    private void handleAccessState() {
		if(purchaseManager.getEntitlements().isUnlocked(game.getMode())){
			navigator.openFullLessons();
		} else {
			if (navigator.canOpenPremium()) {
				navigator.openPremium();
			}
		}
    }

    /**
     * Sets each lesson button's active flag. If the current mode is unlocked, every button is set
     * inactive and the method returns. In mode 2, buttons named "kelasa", "colorButton",
     * "belajarNamaBuah", "belajarAnatomi" or "belajarHurufInggris" are set inactive and all others
     * active, with case ignored. In mode 1, every button is set inactive whatever the progress. In
     * mode 0, every path through the block also sets each button inactive. Progress is parsed with
     * Integer.parseInt, so a non-numeric value throws here.
     */
    public void updateLessonLocks() {
        if (purchaseManager.getEntitlements().isUnlocked(game.getMode())) {
            for (int i = 0; i < lessonButtons.size; i++) {
                ((GameButton) lessonButtons.get(i)).setActive(false);
            }
            return;

        } else if ((game.getMode() == 2)) {

            for (int i = 0; i < lessonButtons.size; i++) {
                if (!((GameButton) lessonButtons.get(i)).getName().equalsIgnoreCase("kelasa") && !((GameButton) lessonButtons.get(i)).getName().equalsIgnoreCase("colorButton") && !((GameButton) lessonButtons.get(i)).getName().equalsIgnoreCase("belajarNamaBuah")
                    && !((GameButton) lessonButtons.get(i)).getName().equalsIgnoreCase("belajarAnatomi")
                    && !((GameButton) lessonButtons.get(i)).getName().equalsIgnoreCase("belajarHurufInggris")) {
                    ((GameButton) lessonButtons.get(i)).setActive(true);

                } else {
                    ((GameButton) lessonButtons.get(i)).setActive(false);
                }
            }
        }
		// The mode-2 branch above does not return, but control reaches this block and the next one
		// only when the mode is 1 or 0.
		if(game.getMode()==1){
			if (Integer.parseInt(game.getProgress().getValue()) < game.getRequiredProgress()) {
				for (int i = 0; i < lessonButtons.size; i++) {
					((GameButton) lessonButtons.get(i)).setActive(false);

				}
				return;
			} else{
				for (int i = 0; i < lessonButtons.size; i++) {
					((GameButton) lessonButtons.get(i)).setActive(false);
				}
			}
		}
		if(game.getMode()==0){
			if (Integer.parseInt(game.getProgress().getValue()) >= game.getRequiredProgress()) {
				if(!purchaseManager.getEntitlements().isUnlocked(game.getMode())){
					for (int i = 0; i < lessonButtons.size; i++) {
						if (!((GameButton) lessonButtons.get(i)).getName().equalsIgnoreCase("kelasa") && !((GameButton) lessonButtons.get(i)).getName().equalsIgnoreCase("belajarAnatomi")
							&& !((GameButton)lessonButtons.get(i)).getName().equalsIgnoreCase("colorButton") && !((GameButton)lessonButtons.get(i)).getName().equalsIgnoreCase("belajarNamaBuah") &&
							!((GameButton)lessonButtons.get(i)).getName().equalsIgnoreCase("belajarHurufInggris")) {
							((GameButton) lessonButtons.get(i)).setActive(false);
						} else {
							((GameButton)lessonButtons.get(i)).setActive(false);
						}
					}
				}
			} else {
				for (int i = 0; i < lessonButtons.size; i++) {
					((GameButton) lessonButtons.get(i)).setActive(false);

				}
			}
		}
    }

    @Override
    public void show() {
        // Resets the audio and then blocks until every queued asset is loaded, so the later
        // manager.get call for the click sound finds the sound in the manager.
        game.screens.resetAudio();
        game.assets.manager.finishLoading();
        uiAssets = new UiAssets(game);

        progressLevel = Integer.parseInt(game.config.getSelectedId());

        // With a StretchViewport the world size is fixed and scaled to the window, so the stage
        // width and height read next equal the game's world size.
        stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(game.getWorldWidth(), game.getWorldHeight()));
        screenHeight = stage.getHeight();
        screenWidth = stage.getWidth();
        if (game.config.getInfoSetting().equalsIgnoreCase("0")) {
            showInfo = false;
        } else {
            showInfo = true;
        }
        // Runs before any actor exists, so the navigator calls it makes cannot depend on this
        // screen's widgets.
        handleAccessState();
        starParticles = new ParticleEffect();
        // The effect file is read from internal storage, and its images are resolved against the
        // internal root directory.
        starParticles.load(Gdx.files.internal("starmenu.pe"), Gdx.files.internal(""));
        starEffect= new ParticleActor(starParticles,0,0);
        starEffect.setOrigin( Align.center);
        starEffect.setOffset(0,300);

		clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, com.badlogic.gdx.audio.Sound.class);

		TextureRegion bgRegion = game.getAssets().getRegion("boxWhite");
        backgroundImage = new Image(bgRegion);
        backgroundImage.setColor(Color.valueOf("ead2ba"));
		// The background is 40 units larger in each dimension and centred, so it overhangs each
		// edge by 20 and no gap shows at the borders.
		backgroundImage.setSize(stage.getWidth()+40f, stage.getHeight()+40f);
		backgroundImage.setPosition(screenWidth/2 - backgroundImage.getWidth()/2, screenHeight/2 - backgroundImage.getHeight()/2);



		NinePatch bandPatch =game.getAssets().getPatch("landMultiPurpose");
		footerBand = new Image(bandPatch);
		footerBand.setColor(Color.valueOf("ffbf7d"));

		// A 64-unit strip along the bottom edge that acts as the ground for the house and chimney.
		footerBand.setSize(stage.getWidth(), 64);
		footerBand.setPosition(0, 0);

		TextureRegion houseRegion = game.getAssets().getRegion("javaneseHouse");

		Image javaneseHouse = new Image(houseRegion);

		// Positioned with the unscaled width; the scale set next uses the default bottom-left
		// origin, so the house shrinks toward that corner and its right margin grows beyond 10.
		javaneseHouse.setPosition(screenWidth - javaneseHouse.getWidth() - 10f, 40f);
		javaneseHouse.setScale(game.isTablet() ? 0.8f : 0.7f);
		TextureRegion chimneyRegion = game.getAssets().getRegion("chimney");

		chimneySmoke = new ChimneySmoke(chimneyRegion, 1f);
		// getWidth and getHeight ignore the scale set above, so these offsets are fractions of the
		// unscaled house. For example, a house 200 units wide on a tablet places the chimney 78
		// units to the right of the house's x.
		chimneySmoke.setPosition(javaneseHouse.getX() + javaneseHouse.getWidth() * (game.isTablet() ? 0.39f : 0.35f), javaneseHouse.getY() + javaneseHouse.getHeight() * 0.7f);

		chimneySmoke.setColor(Color.ORANGE);
		TextureRegion cornerImageRegion = uiAssets.getCornerImage();

		cornerImage = new Image(cornerImageRegion);
        cornerImage.setPosition(screenWidth - cornerImage.getWidth() - 40f, screenHeight - cornerImage.getHeight() - 40f);

		TextureRegion spinnerImageRegion = uiAssets.getSpinnerImage();

		spinner = new Image(spinnerImageRegion);
        spinner.setOrigin(Align.center);
        spinner.setPosition(0, 0);
        // The curve starts near the left edge at height 100, bends toward 60% of the width and 80%
        // of the height, and ends on the right edge at 70% of the height.
        Vector2[] bezierLayout = {
            new Vector2(0,100), new Vector2(screenWidth*0.6f, screenHeight*0.8f), new Vector2(screenWidth, screenHeight*0.7f)
        };
		spinPath = new Bezier<Vector2>(bezierLayout);
        // Starting the clock here makes the first flight wait the initial 5-second spinDelay.
        lastSpinTime = TimeUtils.nanoTime();
        // Returns false for every key, so no key event is consumed here; it sits after the stage
        // in the multiplexer.
        inputHandler = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {

                return false;
            }

        };
        inputMultiplexer = new InputMultiplexer();


        // ---------------------------
        // 2) Tombol-tombol
        // ---------------------------
        playButton = new ImageButton(uiAssets.getPlayIcon());
        // Transform must be on for a Group such as ImageButton to render the scale actions used
        // below; the centre origin makes it scale in place.
        playButton.setOrigin(Align.center);
        playButton.setTransform(true);
        playButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // When input is off, the tap is still passed to ClickListener so its pressed state
                // stays consistent, but nothing else happens.
                if (!inputEnabled) return super.touchDown(event, x, y, pointer, button);
                inputEnabled = false;
                clickSound.play();
                // A quick squash to 0.95 followed by a 0.7-second elastic return, and only then
                // the fade to loading, so the press is visible before the screen changes.
                playButton.addAction(Actions.sequence(
                                         Actions.scaleTo(0.95f, 0.95f),
                                         Actions.scaleTo(1f, 1f, 0.7f, Easing.ELASTIC_OUT),
                                         Actions.run(new Runnable() {
                                                         @Override
                                                         public void run() {
															 fadeOutToLoading();
                                                         }
                                                     })
                                     ));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        playButton.setPosition(20, 20);

        helpButton = new ImageButton(uiAssets.getHelpIcon());
        // Centred over the play button and scaled to 0, so the help button stays invisible until
        // animateHelpHint grows it.
        helpButton.setPosition(playButton.getX() + playButton.getWidth()/2 - helpButton.getWidth()/2, playButton.getY() + playButton.getHeight()/2 - helpButton.getHeight()/2);;
        helpButton.setScale(0f);
        helpButton.setTransform(true);
        helpButton.setOrigin(Align.center);

        // The checked state follows whether the selected id is "0"; setDisabled below keeps the
        // button from toggling on taps.
        if (game.config.getSelectedId().equalsIgnoreCase("0")) {
            helpButton.setChecked(true);
        } else {
            helpButton.setChecked(false);
        }
        helpButton.setDisabled(true);
        classAButton = new GameButton(game, "kelasa");
		lessonButtons.add(classAButton);
		classAButton.setBadge(false);
        classAButton.setOrigin(Align.center);
        classAButton.setTransform(true);
        // Initial active flags set on the buttons here can be overwritten by updateLessonLocks,
        // which runs at the end of show().
        classAButton.setActive(false);
        classAButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, x, y, pointer, button);
					return;
				}

				if(classAButton.isLocked()){
					storeScreen.open(0);

				}else{
					// Here the click sound plays only on the unlocked path; every other lesson
					// button except colorButton plays it before the lock check, so locked taps
					// also click.
					inputEnabled = false;
					clickSound.play();
					classAButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT), Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(classAId);
							}
						})
							   )
					);
				}
			}
        });
        // ---------------------------
        // b. Tombol Kelas B
        // ---------------------------
        classBButton = new GameButton(game, "kelasb");
		lessonButtons.add(classBButton);
        classBButton.setOrigin(com.badlogic.gdx.utils.Align.center);
        classBButton.setActive(false);
        classBButton.setTransform(true);
        classBButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(classBButton.isLocked()){
					storeScreen.open(0);

				}else{
					inputEnabled = false;
					classBButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(classBId);
							}
						})
							   )
					);
				}

			}
        });
        classCButton = new GameButton(game, "kelasc");
		lessonButtons.add(classCButton);
        classCButton.setActive(true);
        classCButton.setOrigin(com.badlogic.gdx.utils.Align.center);
        classCButton.setTransform(true);
        classCButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled  || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
                clickSound.play();
				if(classCButton.isLocked()){
					storeScreen.open(0);

				}else{
					inputEnabled = false;
					classCButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(classCId);
							}
						})
							   )
					);
				}
			}
        });

		classOneReadButton = new GameButton(game, "kelasmembacasatu");
		lessonButtons.add(classOneReadButton);
		classOneReadButton.setOrigin(com.badlogic.gdx.utils.Align.center);
		classOneReadButton.setActive(true);
		classOneReadButton.setTransform(true);
		classOneReadButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled  || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(classOneReadButton.isLocked()){
					storeScreen.open(0);

				}else{
					inputEnabled = false;
					classOneReadButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(classOneReadId);
							}
						})
							   )
					);
				}
			}
		});

		// This button launches anatomyLessonId (12), the id that launchLesson maps to
		// AnatomyScreen, not anatomyId (6).
		anatomyButton = new GameButton(game, "belajarAnatomi");
		lessonButtons.add(anatomyButton);
        anatomyButton.setOrigin(com.badlogic.gdx.utils.Align.center);
		anatomyButton.setBadge(true);
        anatomyButton.setActive(true);
        anatomyButton.setTransform(true);
		anatomyButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(anatomyButton.isLocked()){
					storeScreen.open(0);
				}else{
					inputEnabled = false;
					anatomyButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(anatomyLessonId);
							}
						})
							   )
					);
					super.touchUp(event, xp, yp, pointer, button);
				}
			}
		});

        shortPrayerButton = new GameButton(game, "belajarDoaPendek");
		lessonButtons.add(shortPrayerButton);
        shortPrayerButton.setOrigin(com.badlogic.gdx.utils.Align.center);
		shortPrayerButton.setBadge(false);
        shortPrayerButton.setActive(true);
        shortPrayerButton.setTransform(true);
		shortPrayerButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(shortPrayerButton.isLocked()){
					storeScreen.open(0);
				}else{
					inputEnabled = false;
					shortPrayerButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(shortPrayerId);
							}
						})
							   )
					);
					super.touchUp(event, xp, yp, pointer, button);
				}
			}
		});

        shortLetterButton = new GameButton(game, "belajarSuratPendek");
		lessonButtons.add(shortLetterButton);
		shortLetterButton.setBadge(false);
        shortLetterButton.setOrigin(com.badlogic.gdx.utils.Align.center);
        shortLetterButton.setActive(true);
        shortLetterButton.setTransform(true);
		shortLetterButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(shortLetterButton.isLocked()){
					storeScreen.open(0);
				}else{
					inputEnabled = false;
					shortLetterButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(shortLetterId);
							}
						})
							   )
					);
					super.touchUp(event, xp, yp, pointer, button);
				}
			}
		});

        islamReligionButton = new GameButton(game, "BelajarAgamaIslam");
		lessonButtons.add(islamReligionButton);
		islamReligionButton.setBadge(false);
        islamReligionButton.setOrigin(com.badlogic.gdx.utils.Align.center);
        islamReligionButton.setActive(true);
        islamReligionButton.setTransform(true);
		islamReligionButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(islamReligionButton.isLocked()){
					storeScreen.open(0);
				}else{
					inputEnabled = false;
					islamReligionButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(islamReligionId);
							}
						})
							   )
					);
					super.touchUp(event, xp, yp, pointer, button);
				}
			}});


		colorButton = new GameButton(game, "colorButton");
		lessonButtons.add(colorButton);
		colorButton.setOrigin(com.badlogic.gdx.utils.Align.center);
		colorButton.setActive(true);
		colorButton.setTransform(true);
		colorButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				if(colorButton.isLocked()){
					storeScreen.open(0);
				}else{
					inputEnabled = false;
					clickSound.play();
					colorButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(colorId);
							}
						})
							   )
					);
					super.touchUp(event, xp, yp, pointer, button);
				}
			}
		});

		fruitNameButton = new GameButton(game, "belajarNamaBuah");
		lessonButtons.add(fruitNameButton);
		fruitNameButton.setOrigin(com.badlogic.gdx.utils.Align.center);
		fruitNameButton.setActive(false);
		fruitNameButton.setTransform(true);
		fruitNameButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(fruitNameButton.isLocked()){
					storeScreen.open(0);
				}else{
					inputEnabled = false;
					fruitNameButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(fruitNameId);
							}
						})
							   )
					);
					super.touchUp(event, xp, yp, pointer, button);
				}
			}
		});
		animalNameButton = new GameButton(game, "belajarNamaBinatang");
		lessonButtons.add(animalNameButton);
		animalNameButton.setOrigin(com.badlogic.gdx.utils.Align.center);
		animalNameButton.setActive(true);
		animalNameButton.setTransform(true);
		animalNameButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float xp, float yp, int pointer, int button) {
				super.touchUp(event, xp, yp, pointer, button);
				if (!inputEnabled || lessonScroll.isPanning()) {
					super.touchUp(event, xp, yp, pointer, button);
					return;
				}
				clickSound.play();
				if(animalNameButton.isLocked()){
					storeScreen.open(0);
				}else{
					inputEnabled = false;
					animalNameButton.addAction(Actions.sequence(
						Actions.scaleTo(0.95f, 0.95f),
						Actions.scaleTo(1f, 1f, 0.8f, Easing.ELASTIC_OUT),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playCurtainOpen(animalNameId);
							}
						})
							   )
					);
					super.touchUp(event, xp, yp, pointer, button);
				}
			}
		});

        rootTable = new Table();
        rootTable.setWidth(screenWidth);
        rootTable.setHeight(screenHeight);

		// Lays out the buttons in rows of four, three and four; row() ends each row, and the first
		// row's cells are aligned to the top.
		lessonTable = new Table();
        lessonTable.padTop(40);
        lessonTable.padBottom(40);
        lessonTable.add(classAButton).pad(5).top();
        lessonTable.add(classBButton).pad(5).top();
        lessonTable.add(classCButton).pad(5).top();
		lessonTable.add(classOneReadButton).pad(5).top().row();
        lessonTable.add(shortPrayerButton).pad(5);
		lessonTable.add(shortLetterButton).pad(5);
		lessonTable.add(islamReligionButton).pad(5).row();
		lessonTable.add(anatomyButton).pad(5);
		lessonTable.add(colorButton).pad(5);
		lessonTable.add(fruitNameButton).pad(5);
		lessonTable.add(animalNameButton).pad(5).row();



		// setCancelTouchFocus(false) keeps a scroll from cancelling the buttons' touch focus,
		// which is why each touchUp handler checks isPanning itself.
		lessonScroll = new ScrollPane(lessonTable, uiAssets.getScrollStyle());
        lessonScroll.setFlickScroll(true);
        lessonScroll.setCancelTouchFocus(false);
        lessonScroll.setSmoothScrolling(true);
        lessonScroll.setFadeScrollBars(true);
        // The arguments mean bottom=false and right=true, so the horizontal bar sits at the top
        // and the vertical bar on the right.
        lessonScroll.setScrollBarPositions(false,true);
        lessonScroll.setVariableSizeKnobs(false);

        // The pads are top, left, bottom and right, in that order: 60, 60, 20 and 60.
        rootTable.add(lessonScroll).width(rootTable.getWidth()).
        height(screenHeight).pad(60,60,20,60).row();
        rootTable.setPosition(0, 0);
        createFadeOverlay();

        // The order actors are added is their draw order. Background, particles, spinner and
        // scenery sit beneath the lesson table and play button, and the curtains, store and info
        // label are added last so they cover everything else.
        stage.addActor(backgroundImage);
        stage.addActor(starEffect);
        stage.addActor(spinner);
        stage.addActor(footerBand);
        stage.addActor(chimneySmoke);
        stage.addActor(javaneseHouse);
        stage.addActor(helpButton);
        stage.addActor(rootTable);
        stage.addActor(playButton);
		stage.addActor(fadeOverlay);
        curtainTop = new Image(uiAssets.getWhite());
        curtainTop.setColor(new Color(0.5764706f,0.9529412f,0.654902f,1));
        curtainTop.setSize(0, 0);
        curtainBottom = new Image(uiAssets.getWhite());
        curtainBottom.setColor(new Color(0.5764706f,0.9529412f,0.654902f,1));
        curtainBottom.setSize(0, 0);
        stage.addActor(curtainTop);
        stage.addActor(curtainBottom);
        // Added after the curtains so an opened store covers the whole menu.
        storeScreen = game.createStore();
        stage.addActor(storeScreen);
        infoLabel = game.createInfoLabel();
        if (showInfo) stage.addActor(infoLabel);
        infoText = game.getInfoText();
		stage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}
		});
        // Clears the current processor before rebuilding the multiplexer. The stage is registered
        // first so UI actors see events before inputHandler does.
        Gdx.input.setInputProcessor(null);
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(inputHandler);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK stops the platform from handling the back key itself while this screen is
        // active.
        Gdx.input.setCatchKey(Keys.BACK, true);
        // Alpha 0 is applied at once, then the whole stage fades in over 0.4 seconds, which
        // matches the fade-out in fadeOutToLoading.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f)));
        // Counts every show(); the delayed check below uses this count to scroll the lesson grid
        // to the bottom only while it is below 2.
        game.getLaunchCounter().set(game.getLaunchCounter().get()+1);
        // The house actor only serves as a host for the 0.6-second timer, giving the scroll pane
        // time to lay out before setScrollPercentY is applied.
        javaneseHouse.addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {
                    public void run() {
                        if ((game.getLaunchCounter().get()) < 2) {
                            lessonScroll.setScrollPercentY(100);
                        }

                    }
                })));
        // Runs last so both the hint and the lock pass act on fully built widgets.
        animateHelpHint();
        updateLessonLocks();
    }

    @Override
    public void dispose() {
        // Set before anything is released so that a help animation still pending returns early.
        disposed = true;
        game.screens.stopAmbient();
        uiAssets.dispose();
        starParticles.dispose();
        stage.dispose();


    }

    /**
     * Messages are tested with separate ifs rather than else-if, and each value triggers one
     * action: the purchase check shows an interstitial while the mode is locked, the enable
     * message lets taps through again, and the refresh message recomputes the button locks.
     */
    @Override
    public void onEvent(int i) {
        Gdx.app.error("IAB", "fromMainActivity, i: " + i);
        if (i == GameContext.MSG_PURCHASE_CHECK) {
            if (!game.getAccess().isUnlocked(game.getMode())) {
				game.getAds().showInterstitial();
            }
        }
		if(i == GameContext.MSG_ENABLE_INPUT){
			inputEnabled = true;
		}
		if(i == GameContext.MSG_REFRESH_LOCKS){
			updateLessonLocks();
		}
    }

    @Override
    public void pause() {
    }

    @Override
    public void render() {
		// Stage actions, including the curtain, fade and help animations and their launch
		// callbacks, advance only here.
		stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
		// Passing true recentres the camera, so the fixed world stays centred after a resize.
		stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        // After a resume, any assets that are still queued are loaded synchronously before the
        // screen continues.
        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

    @Override
    public void update() {
        // The spinner moves only after spinDelay has elapsed since lastSpinTime. At 60 frames per
        // second flyProgress rises by about 0.00083 per frame, so a flight takes about 1200
        // frames.
        if (TimeUtils.timeSinceNanos(lastSpinTime) > spinDelay) {
            flyProgress += spinSpeed * Gdx.graphics.getDeltaTime();
            spinPath.valueAt(spinPosition, flyProgress);
            spinPath.derivativeAt(spinTmpVector, flyProgress);
            // The angle of the curve's derivative is the direction of travel, so the spinner faces
            // along the path.
            spinner.setRotation(spinTmpVector.angle());
            spinner.setPosition(spinPosition.x,spinPosition.y);
            // At the end of a flight the timer restarts, the spinner is parked off-screen at
            // (-100,-100), and the next flight waits 20 seconds.
            if (flyProgress >= 1) {
                flyProgress -= 1;
                lastSpinTime = TimeUtils.nanoTime();
                spinner.setPosition(-100,-100);
                spinDelay = 20000000000L;
            }
        }
        chimneySmoke.advance();
		starEffect.act(Gdx.graphics.getDeltaTime());
        // Rewritten on every update so the status value shown after infoText stays current.
        if(showInfo){
            infoLabel.setText(infoText + game.getStatusValue());
        }
    }
}
