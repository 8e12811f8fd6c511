/*
 * Runs a balloon color lesson: five balloons rise from fixed columns, and tapping one first swaps
 * its picture for that color's name image (playing the color's sound when names are on), while a
 * second tap pops it with a particle burst and sends it back below the screen. show() loads
 * assets, builds every actor and wires input; after that, update() recycles balloons that leave
 * the top, scrolls four background strips and refreshes the score label, and render() advances and
 * draws the stage. Each respawn shortens the random rise time down to a floor, and the reset
 * button restores the starting range. Leaving goes through transitionOut(), whose destination
 * depends on the game's load state and on whether an ad was recently opened.
 */
package alphabet;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import util.Easing;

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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import store.StoreScreen;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

import actors.Balloon;
import actors.Balloon2;
import particles.ParticleActor2;

import util.AssetKeys;
import util.ColorUtil;

import screens.BaseScreen;

import assets.ClockModel;
import assets.TextureHolder;

import loading.LoadingDialog;

import levels.LevelScreen;

/**
 * Almost every actor, sound and drawable field is created in show(), so update(), render(),
 * dispose() and the listeners assume show() has already run.
 */
public class LearningColorsScreen extends BaseScreen {

	private GameContext game;
	private Navigator navigator;
	private PurchaseManager services;

	private TextureHolder textures;
	private InputAdapter keyListener;
	private InputMultiplexer inputMultiplexer;
	private Stage stage;
	private float screenWidth;
	private float screenHeight;
	private Image floorImage;
	private Image scrollImage0;
	private Image scrollImage1;
	private Image scrollImage2;
	private Image scrollImage3;
	private Image overlayImage;
	private Label infoLabel;
	private ClockModel clock;
	/**
	 * Pixels each scrolling strip moves left per update() call, not scaled by frame time.
	 */
	float scrollSpeed = 0.2f;
	private Balloon rotatingWheel;
	private Array<Balloon2> balloons;
	/**
	 * X centers of the five balloon columns, filled in show() as multiples of one sixth of the
	 * screen width.
	 */
	private int[] balloonPositions = new int[5];
	private ImageButton backButton;
	private float ratio = 1.71f;
	private StoreScreen storeScreen;
	private String labelPrefix;
	private boolean showCounter = false;
	private long startTime = 0;
	private boolean timedOut = false;
	/**
	 * Nanoseconds, as compared against TimeUtils.timeSinceNanos: 20,000,000,000 ns is 20 seconds.
	 */
	private long timeout = 20000000000L;
	private Sound clickSound;
	/**
	 * Shared by the back and reset buttons so a second tap is ignored while either one's animation
	 * runs; the back button never sets it true again because the screen is being left.
	 */
	private boolean inputEnabled = true;
	private Sound ambientSound;
	private Sound chimeSound;
	private int colorIndex;
	/**
	 * Order matters: index i here, colorIndexOf(), colorDrawables and nameDrawables all refer to
	 * the same color.
	 */
	private String[] colorNames = {
			"black", "blue", "brown", "green", "grey", "orange", "pink", "purple", "red", "white", "yellow"
	};
	private TextButton resetSpeedButton;
	private Array<Image> popImages;
	private Sound balloonPopSound;
	private boolean namesOn = true;
	private ImageButton nameToggleButton;
	private Sound blackSound, blueSound, brownSound, greenSound, greySound, orangeSound, pinkSound, purpleSound, redSound, whiteSound, yellowSound;
	private ImageButton spinButton;
	/**
	 * False while the name and reset buttons sit stacked behind the spin button, true while they
	 * are slid out to its left.
	 */
	private boolean rotated = false;
	private TextButton nameToggleLabel;
	private ImageButton resetButton;
	/**
	 * Lower and upper bounds, in seconds, of a balloon's rise time; respawnBalloon() shrinks them
	 * and the reset button restores 20 and 30.
	 */
	private float minDuration = 20;
	private float maxDuration = 30;
	private Group menuGroup;
	private boolean disposed = false;
	/**
	 * One particle actor per color name, filled lazily by getParticle() and disposed in dispose().
	 */
	private Array<ParticleActor2> particles = new Array<ParticleActor2>();
	
	private Group effectGroup;
	/**
	 * Set false when an ad opens and true again 20 seconds after it closes; transitionOut() only
	 * goes to the level screen while it is true.
	 */
	private boolean adReady = true;
	private Array<Drawable> nameDrawables;
	/**
	 * Holds the tapped balloon's state: 0 means it still shows its plain balloon, anything else
	 * means its name is showing and the next tap pops it.
	 */
	int selectedIndex = 0;
	private Group particleGroup;
	private ParticleActor2 currentParticle;
	private Array<Drawable> colorDrawables;

	public LearningColorsScreen(GameContext game, Navigator nav, PurchaseManager services) {
		this.game = game;
		this.services = services;
		this.navigator = nav;
	}
	/**
	 * Sound is stopped and the navigator told first, then the stage fades for half a second before
	 * the screen is swapped, so the swap never happens mid-fade.
	 */
	private void transitionOut() {
		if (game.isMusicOn()) game.getMusic().stop();
		if (game.isSoundOn()) game.getSfx().stopAll();
	    this.navigator.onExit();
		stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {

			@Override
			public void run() {
				// Load state 0 and 1 lead to the lesson menu, 3 leads to level 1 or the menu; any
				// other state leaves the faded screen in place.
				if (game.getLoadState() == 0) { // go to lesson menu
					game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, services), new LoadingDialog(game, "Loading..", -1, true, navigator, services));
				} else if (game.getLoadState() == 3) {  // go to level screen
					if (adReady) {
						game.getScreenManager().changeScreen(new LevelScreen(game, navigator, services, 1), new LoadingDialog(game, "Loading..", -1, true, navigator, services));
					} else { // go to lesson menu
						game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, services), new LoadingDialog(game, "Loading..", -1, true, navigator, services));
					}
				} else if (game.getLoadState() == 1) {  // go to lesson menu
					// For state 1 the screen change is handed to the navigator to run after its
					// own fade instead of right away.
					navigator.runAfterFade(new Runnable() {

						@Override
						public void run() {
							game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, services), new LoadingDialog(game, "Loading..", -1, true, navigator, services));
						}
						
					});
					
				}

			}
			
		})));
	}

	@Override
	public void update() {

		// Latches once 20 seconds have passed since startTime and restarts the clock; the check is
		// skipped afterwards.
		if (!timedOut) {
			if (TimeUtils.timeSinceNanos(startTime) > timeout) {
				timedOut = true;
				startTime = TimeUtils.nanoTime();
			}
		}
		// A balloon whose bottom edge has passed the top of the stage has finished its rise and is
		// recycled in the same slot.
		for (int i = 0; i < 5; i++) {
			if (balloons.get(i).getY() > screenHeight) {
				respawnBalloon(i);
			}
		}
		// Each strip slides left by scrollSpeed; once its whole width is off the left edge it is
		// moved back past the right edge.
		scrollImage0.setPosition(scrollImage0.getX() - scrollSpeed, scrollImage0.getY());
		if (scrollImage0.getX() <= -scrollImage0.getWidth()) {
			scrollImage0.setPosition(screenWidth + scrollImage0.getWidth(), screenHeight - scrollImage0.getY());
		}
		scrollImage1.setPosition(scrollImage1.getX() - scrollSpeed, scrollImage1.getY());
		if (scrollImage1.getX() <= -scrollImage1.getWidth()) {
			scrollImage1.setPosition(screenWidth, screenHeight - scrollImage0.getY());
		}
		scrollImage2.setPosition(scrollImage2.getX() - scrollSpeed, scrollImage2.getY());
		if (scrollImage2.getX() <= -scrollImage2.getWidth()) {
			scrollImage2.setPosition(screenWidth + scrollImage2.getWidth(), screenHeight - scrollImage0.getY());
		}
		scrollImage3.setPosition(scrollImage3.getX() - scrollSpeed, scrollImage3.getY());
		if (scrollImage3.getX() <= -scrollImage3.getWidth()) {
			scrollImage3.setPosition(screenWidth + scrollImage3.getWidth(), screenHeight - scrollImage0.getY());
		}
		// The counter text is rebuilt every update only when the settings value is not "0".
		if (showCounter) {
			infoLabel.setText(labelPrefix + game.getScore());
		}
		rotatingWheel.update();

	}
	/**
	 * Each call speeds later balloons: minDuration drops 0.5 per respawn from 20 to 5 after 30
	 * calls, maxDuration from 30 to 12 after 36 calls.
	 */
	private void respawnBalloon(int i) {
		 if (minDuration > 5) {
			 minDuration -= 0.5f;
		 }
		 if (maxDuration > 12) {
			 maxDuration -= 0.5f;
		 }
		 // Draws a new color index shared by colorDrawables and colorNames, and stores it in the
		 // field.
		 colorIndex = GameContext.random.nextInt(0, 11);
		// clear() drops the old actions and listeners, so the listener added below is the
		// balloon's only one and no old rise keeps running.
		balloons.get(i).clear();
		balloons.get(i).reset();
		balloons.get(i).setDrawable(colorDrawables.get(colorIndex));
		balloons.get(i).setScale(1f);
		// Base size is taken from the current size before pack() fits the actor to the new
		// drawable.
		balloons.get(i).setBaseSize(balloons.get(i).getWidth(), balloons.get(i).getHeight());
		balloons.get(i).pack();
		
		balloons.get(i).setName(colorNames[colorIndex]);
		balloons.get(i).addListener(new BalloonTouchListener(i, colorNames[colorIndex]));
		// X stays in the balloon's column; y puts the top 40 pixels below the bottom edge so it
		// enters from off screen.
		balloons.get(i).setPosition(
				balloons.get(i).getX(), 
				-1 * balloons.get(i).getHeight() - 40);
		// The float bounds are truncated, e.g. 19.5 and 29.5 become 19 and 29, and the random
		// whole number of seconds is the rise duration to just above the top.
		balloons.get(i).addAction(Actions.sequence(Actions.moveTo(balloons.get(i).getX(), screenHeight + balloons.get(i).getHeight(), 
				 GameContext.random.nextInt((int) minDuration, (int) maxDuration))));
	}

	

	@Override
	public void dispose() {
		// Marks the screen as gone before releasing particles, textures, shared assets and the
		// stage.
		disposed = true;
		for (int i = 0; i < particles.size; i++) {
			particles.get(i).getEffect().dispose();
			particles.get(i).dispose();
		}
		textures.dispose();
		game.assets.release();
		game.assets.releaseShared();
		stage.dispose();
	}

	/**
	 * Bound to one balloon slot; index picks both the balloon and its pop image.
	 */
	class BalloonTouchListener extends ClickListener {
		
		int index;
		String colorName;

		public BalloonTouchListener(int index, String name) {
			this.index = index;
			this.colorName = name;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Only the first pointer counts, and a balloon more than half below the bottom edge
			// cannot be tapped; the base handler still runs so click state is reset.
			if (pointer > 0 || balloons.get(index).getY() < -balloons.get(index).getHeight() / 2) {
				super.touchUp(event, x, y, pointer, button);
				return;
			} else {
				selectedIndex = balloons.get(index).getState();
				if (selectedIndex == 0) {
					// First tap: state becomes 1 and the balloon shows its name image instead of
					// the plain balloon.
					balloons.get(index).setState(1);
					setBalloonColor(index, balloons.get(index).getName());
					if (namesOn) {
						// The name check mirrors colorNames, so a name outside that list plays
						// nothing.
						if (balloons.get(index).getName().equalsIgnoreCase("black")) blackSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("blue")) blueSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("brown")) brownSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("green")) greenSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("grey")) greySound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("orange")) orangeSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("pink")) pinkSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("purple")) purpleSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("red")) redSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("white")) whiteSound.play();
						else if (balloons.get(index).getName().equalsIgnoreCase("yellow")) yellowSound.play();
					}

				} else {
					// "Pop" the balloon and respawn
					particleGroup.addActor(getParticle(balloons.get(index).getName()));
					// getParticle() returns the cached actor for this color, so this is the same
					// actor just added to particleGroup.
					currentParticle = getParticle(balloons.get(index).getName());
					// The effect is recolored for this balloon's name and restarted on each pop.
					currentParticle.setColors(GameContext.random.loadEffect(balloons.get(index).getName()));
					currentParticle.getEffect().start();
					currentParticle.setOrigin(Align.center);
					// Centers the particle on the balloon: balloon x plus half its width minus
					// half the particle width, and likewise for y.
					currentParticle.setPosition(
							balloons.get(index).getX() + (balloons.get(index).getWidth() / 2) - (currentParticle.getWidth() / 2), 
							balloons.get(index).getY() + (balloons.get(index).getHeight() / 2) - (currentParticle.getHeight() / 2));
					
					System.out.println("groupParticles: " + particleGroup.getChildren().size);
					System.out.println("particles: " + particles.size);
					balloonPopSound.play();
					// The pop image for this slot is centered on the balloon, shown at once, grows
					// to 1.1 over 0.3 s, fades in 0.1 s and is scaled to 0 so it stays hidden
					// until the next pop.
					popImages.get(index).setOrigin(Align.center);
					popImages.get(index).setPosition(
							balloons.get(index).getX() + (balloons.get(index).getWidth() / 2) - (popImages.get(index).getWidth() / 2),
							balloons.get(index).getY() + (balloons.get(index).getHeight() / 2) - (popImages.get(index).getHeight() / 2));
					popImages.get(index).addAction(Actions.sequence(Actions.fadeIn(0f), Actions.scaleTo(1.1f, 1.1f, 0.3f, Easing.pop), 
							Actions.fadeOut(0.1f), Actions.scaleTo(0f, 0f)));
					// The balloon is stopped and hidden at scale 0 before respawnBalloon() sets
					// its new color, scale and start point below the screen.
					balloons.get(index).clear();
					balloons.get(index).reset();
					balloons.get(index).setScale(0f);
					balloons.get(index).setPosition(
							balloons.get(index).getX(), 
							-100);
					respawnBalloon(index);

				}
				super.touchUp(event, x, y, pointer, button);
			}
		}
		
	}
	/**
	 * Swaps in the name image for the color; pack() resizes the actor to that image.
	 */
	private void setBalloonColor(int index, String colorName) {
		balloons.get(index).setDrawable(nameDrawables.get(colorIndexOf(colorName)));
		balloons.get(index).pack();
	}
	/**
	 * Only flips the flag and the button's disabled look; the tap sound code reads namesOn on the
	 * next first tap.
	 */
	private void toggleNames() {
		if (namesOn) {
			namesOn = false;
			nameToggleButton.setDisabled(true);
		} else {
			namesOn = true;
			nameToggleButton.setDisabled(false);
		}
		
	}

	/**
	 * Matches case-insensitively against the colorNames order; an unknown name gives 0, the first
	 * entry, and a null name throws because equalsIgnoreCase is called on it.
	 */
	private int colorIndexOf(String colorName) {
		
		if (colorName.equalsIgnoreCase("black")) {
			return 0;
		} else if (colorName.equalsIgnoreCase("blue")) {
			return 1;
		} else if (colorName.equalsIgnoreCase("brown")) {
			return 2;
		} else if (colorName.equalsIgnoreCase("green")) {
			return 3;
		} else if (colorName.equalsIgnoreCase("grey")) {
			return 4;
		} else if (colorName.equalsIgnoreCase("orange")) {
			return 5;
		} else if (colorName.equalsIgnoreCase("pink")) {
			return 6;
		} else if (colorName.equalsIgnoreCase("purple")) {
			return 7;
		} else if (colorName.equalsIgnoreCase("red")) {
			return 8;
		} else if (colorName.equalsIgnoreCase("white")) {
			return 9;
		} else if (colorName.equalsIgnoreCase("yellow")) {
			return 10;
		}
		return 0;
	}

	private void showBannerAd() {
			navigator.showBanner();
	}
	/**
	 * Owners of the product get the banner only; others get an interstitial when the navigator
	 * reports one can be shown.
	 */
	private void showInterstitialAd() {
		if (services.getBilling().isOwned(game.getProductId())) {
			navigator.showBanner();
		} else { 
			if (navigator.canShowInterstitial()) {

				navigator.showInterstitial();

			}
		}
	}
	

	/**
	 * The spin button is disabled by its own listener before this runs and each slide's final
	 * run() enables it again, so a new toggle cannot start mid-slide.
	 */
	private void toggleSpin() {
		if (rotated == false) {
			rotated = true;
			// The two buttons are turned to -90 first so the following +90 rotation ends them
			// upright as they slide out.
			nameToggleButton.setRotation(-90f);
			resetButton.setRotation(-90f);
			// Inside parallel the run() fires at once, so the slides start together with the spin
			// button's 0.8 s turn.
			spinButton.addAction(Actions.parallel(Actions.rotateBy(360, 0.8f, Easing.spin), Actions.run(new Runnable() {
				public void run() {
					// Slides the name button one button width plus 10 pixels to the left of its
					// current spot.
					nameToggleButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.spin), Actions.scaleTo(1f, 1f, 0.8f, Easing.spin), Actions.sequence(Actions.moveTo(nameToggleButton.getX() - nameToggleButton.getWidth() - 10,
							nameToggleButton.getY(), 0.8f, Easing.spin), Actions.run(new Runnable() {
						public void run() {
								spinButton.setDisabled(false);
								}
						}))));
					// Slides the reset button two widths plus 20 pixels left, so it lands beyond
					// the name button.
					resetButton.addAction(Actions.parallel(Actions.rotateBy(90, 0.8f, Easing.spin), Actions.scaleTo(1f, 1f, 0.8f, Easing.spin), Actions.sequence(Actions.moveTo(resetButton.getX() - (resetButton.getWidth() * 2) - 20,
							resetButton.getY(), 0.8f, Easing.spin), Actions.run(new Runnable() {
								public void run() {
										spinButton.setDisabled(false);
									}
								}))));
						}
			})));
		} else {
			// Collapsing moves both buttons back onto the spin button's position at scale 0.95,
			// stacked under it.
			rotated = false;
			spinButton.addAction(Actions.parallel(Actions.rotateBy(-360, 0.8f, Easing.spin), Actions.run(new Runnable() {
				public void run() {
					nameToggleButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.spin),
							Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.settle), Actions.sequence(Actions.moveTo(spinButton.getX(), spinButton.getY(), 0.8f, Easing.settle), Actions.run(new Runnable() {
							public void run() {
								spinButton.setDisabled(false);
							}	
							}))));
					resetButton.addAction(Actions.parallel(Actions.rotateBy(-90, 0.8f, Easing.spin),
							Actions.scaleTo(0.95f, 0.95f, 0.8f, Easing.settle), Actions.sequence(Actions.moveTo(spinButton.getX(), spinButton.getY(), 0.8f, Easing.settle), Actions.run(new Runnable() {
							public void run() {
								spinButton.setDisabled(false);
							}	
							}))));
						}
			})));
		}
	}
	
	/**
	 * Index 0 shows the name toggle's label, index 1 the reset label; clearActions() restarts the
	 * float-up animation if tapped again before it ends.
	 */
	private void showButtonLabel(int index) {
		if (index == 0) {
			// The name toggle calls this before toggleNames(), so while names are still on the
			// label already reads the state after the tap, OFF.
			if (namesOn) 
			nameToggleLabel.setText("Nama Balon OFF");
			else nameToggleLabel.setText("Nama Balon ON");
		nameToggleLabel.clearActions();
		nameToggleLabel.setPosition(spinButton.getX() - 10 - (nameToggleButton.getWidth() * 1) + 
				(nameToggleButton.getWidth() / 2) - (nameToggleLabel.getWidth() / 2),
				nameToggleButton.getY() + nameToggleButton.getHeight());
		// Hidden, shown, faded in over 1 s, held 1 s, then drifts 50 pixels up while fading for 1
		// s and is hidden again.
		nameToggleLabel.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f), Actions.parallel(Actions.moveBy(0, 50, 1f), Actions.fadeOut(1f)), Actions.hide()));
		}
		
		if (index == 1) {
		
		resetSpeedButton.clearActions();
		// Centers the reset label horizontally over the reset button and places it just above the
		// button.
		resetSpeedButton.setPosition(resetButton.getX() + (resetButton.getWidth() / 2) - 
				(resetSpeedButton.getWidth() / 2),
				resetButton.getY() + resetButton.getHeight());
		resetSpeedButton.addAction(Actions.sequence(Actions.hide(), Actions.show(), Actions.fadeIn(1f), Actions.delay(1f), Actions.parallel(Actions.moveBy(0, 50, 1f), Actions.fadeOut(1f)), Actions.hide()));
		}
	}
	/**
	 * Linear search by name, case-insensitive; on a miss a new actor with a random effect file is
	 * created, named after the color and cached, so each color gets at most one actor.
	 */
	public ParticleActor2 getParticle(String name) {
			int index = 0;
			for (; index < particles.size; index++) {
				if (particles.get(index).getName().equalsIgnoreCase(name)) {
					return particles.get(index);
				}
			}
			particles.add(new ParticleActor2("particleffects/learningcolors/" + GameContext.random.randomSuffix()));
			particles.peek().setName(name);
			
			return particles.peek();
	}
	@Override
	public void show() {
		
		// startTime is set here and again after the ad call below, so the 20 second window counts
		// from the end of setup.
		this.ratio = game.getRatio();
		startTime = TimeUtils.nanoTime();
		// The lesson assets are unloaded and queued again, and finishLoading() blocks until they
		// are ready because the get() calls below need them loaded.
		game.assets.unloadLesson();
		game.assets.loadLesson();
		
		// A settings value of "0" hides the score counter; any other value shows it.
		if (game.settings.getValue().equalsIgnoreCase("0")) 
			showCounter = false;
		else
			showCounter = true;
		
		game.assets.manager.finishLoading();
		
		textures = new TextureHolder(game);
		float viewportWidth = game.getViewportWidth();
		float viewportHeight = game.getViewportHeight();

		ExtendViewport viewport = new ExtendViewport(viewportWidth, viewportHeight);
		stage = new Stage(viewport);
		game.assets.manager.finishLoading();
		particleGroup = new Group();
		
		// Stage size is read after the ExtendViewport is created; every layout value below derives
		// from these two numbers.
		this.screenWidth = stage.getWidth();
		this.screenHeight = stage.getHeight();
		balloonPopSound = game.assets.manager.get(game.getSoundFolder() + "/balloonpop" 
				+ game.getSoundExtension(), Sound.class);
		showInterstitialAd();
		startTime = TimeUtils.nanoTime();
		floorImage = new Image(textures.getFloorRegion());
		floorImage.setSize(screenWidth, floorImage.getHeight());
		floorImage.setPosition(0, 0);
		overlayImage = new Image(textures.getBackgroundRegion());
		// The tinted background is 80 pixels larger in both directions and centered, so it
		// overhangs each edge by 40.
		overlayImage.setSize(screenWidth + 80, screenHeight + 80);
		overlayImage.setColor(Color.valueOf("93a2f3"));
		overlayImage.setPosition(screenWidth / 2 - overlayImage.getWidth() / 2,
				screenHeight / 2 - overlayImage.getHeight() / 2);
		clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
		
		ambientSound = game.assets.manager.get(AssetKeys.AMBIENT_SOUND, Sound.class);
		blackSound = game.assets.manager.get(AssetKeys.BLACK_SOUND, Sound.class);
		blueSound = game.assets.manager.get(AssetKeys.BLUE_SOUND, Sound.class);
		brownSound = game.assets.manager.get(AssetKeys.BROWN_SOUND, Sound.class);
		greenSound = game.assets.manager.get(AssetKeys.GREEN_SOUND, Sound.class);
		greySound = game.assets.manager.get(AssetKeys.GREY_SOUND, Sound.class);
		orangeSound = game.assets.manager.get(AssetKeys.ORANGE_SOUND, Sound.class);
		pinkSound = game.assets.manager.get(AssetKeys.PINK_SOUND, Sound.class);
		purpleSound = game.assets.manager.get(AssetKeys.PURPLE_SOUND, Sound.class);
		redSound = game.assets.manager.get(AssetKeys.RED_SOUND, Sound.class);
		whiteSound = game.assets.manager.get(AssetKeys.WHITE_SOUND, Sound.class);
		yellowSound = game.assets.manager.get(AssetKeys.YELLOW_SOUND, Sound.class);
		
		chimeSound = game.assets.manager.get(game.getSoundFolder() + "/chime" 
				+ game.getSoundExtension(), Sound.class);
	
		
		backButton = new ImageButton(textures.getBackIcon());
		backButton.setOrigin(Align.center);
		backButton.setTransform(true);
		
		backButton.addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				// Ignored while the button is disabled or another button animation holds
				// inputEnabled; the flag is cleared at once so repeated taps cannot start a second
				// transition.
				if (backButton.isDisabled() || !inputEnabled)
					return super.touchDown(event, x, y, pointer, button);
				inputEnabled = false;
				
				if (clickSound != null) {
					clickSound.play();
				}
				// Pressed look: snap to 85 percent, bounce back over 0.7 s, then leave the screen.
				backButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), Actions.scaleTo(1f, 1f, 0.7f, Easing.bounce), Actions.run(new Runnable() {

					@Override
					public void run() {
						transitionOut();
					}
				})));
				
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		backButton.setPosition(20, 20);
		backButton.setDisabled(false);
		
		spinButton = new ImageButton(textures.getSpinIcon());
		spinButton.setOrigin(Align.center);
		spinButton.setTransform(true);
		
		spinButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (spinButton.isDisabled()) return super.touchDown(event, x, y, pointer, button);
				spinButton.setDisabled(true);
				if (clickSound != null) clickSound.play();
			
				toggleSpin();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		// Spin, name and reset buttons all start on this same bottom-right spot; the spin button
		// is added to the stage last, so it covers the other two until toggleSpin() slides them
		// out.
		spinButton.setPosition(screenWidth - spinButton.getWidth() - 20, 20);
		
		nameToggleButton = new ImageButton(textures.getNameToggleIcon());
		
		nameToggleButton.setOrigin(Align.center);
		nameToggleButton.setTransform(true);
		nameToggleButton.addListener(new ClickListener() {
		
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				if (clickSound != null) {
					clickSound.play();
				}
				showButtonLabel(0);
				toggleNames();
				
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		nameToggleButton.setPosition(screenWidth - nameToggleButton.getWidth() - 20, 20);
		// namesOn keeps its value across show() calls on this instance, so the button's look is
		// matched to it here.
		if (namesOn) {
			nameToggleButton.setDisabled(false);
		} else {
			nameToggleButton.setDisabled(true);
		}
		
		resetButton = new ImageButton(textures.getResetIcon());
		resetButton.setOrigin(Align.center);
		resetButton.setTransform(true);
		resetButton.addListener(new ClickListener() {
		
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!inputEnabled) return;
				inputEnabled = false;
				if (clickSound != null) clickSound.play();
				showButtonLabel(1);
				resetButton.addAction(Actions.sequence(Actions.scaleTo(0.85f, 0.85f), 
						Actions.scaleTo(1f, 1f, 0.7f, Easing.bounce), 
						Actions.run(new Runnable() {
							
							@Override
							public void run() {
								minDuration = 20;
								maxDuration = 30;
								inputEnabled = true;
							}
						})));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		resetButton.setPosition(screenWidth - resetButton.getWidth() - 20, 20);
	
		nameToggleLabel = new TextButton("Nama Balon OFF", textures.getLabelStyle());
		
		nameToggleLabel.setPosition(spinButton.getX() - 10 - (nameToggleButton.getWidth() * 1) + 
				(nameToggleButton.getWidth() / 2) - (nameToggleLabel.getWidth() / 2),
				nameToggleButton.getY() + nameToggleButton.getHeight());
		nameToggleLabel.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
		nameToggleLabel.addAction(Actions.hide());
		
		
		resetSpeedButton = new TextButton("Reset Speed", textures.getLabelStyle());
		
		// Initial placement only; showButtonLabel(1) repositions this label over the reset button
		// before each showing.
		resetSpeedButton.setPosition(resetButton.getX() - 10 - (resetSpeedButton.getWidth() * 2) + 
				(resetSpeedButton.getWidth() / 2) - (resetButton.getWidth() / 2),
				 resetSpeedButton.getY() + resetSpeedButton.getHeight());
		resetSpeedButton.setColor(new Color(ColorUtil.fromHex("fdf064", 0.5f)));
		resetSpeedButton.addAction(Actions.hide());
		
		keyListener = new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				backButton.isDisabled();
				return false;
			}
		};
		
		inputMultiplexer = new InputMultiplexer();
		
		scrollImage0 = new Image(textures.getScrollRegions()[0]);
		scrollImage1 = new Image(textures.getScrollRegions()[1]);
		scrollImage2 = new Image(textures.getScrollRegions()[2]);
		scrollImage3 = new Image(textures.getScrollRegions()[3]);
		// All four strips share one row 220 pixels below the top, spread from the left edge to the
		// right edge.
		scrollImage0.setPosition(0, screenHeight - 220);
		scrollImage1.setPosition(screenWidth / 2 - (scrollImage1.getWidth() / 2), screenHeight - 220);
		scrollImage2.setPosition(screenWidth - scrollImage2.getWidth(), screenHeight - 220);
		scrollImage3.setPosition(screenWidth - (scrollImage3.getWidth() * 2), screenHeight - 220);
		
		scrollImage0.setScale(0.8f);
		scrollImage1.setScale(0.8f);
		scrollImage2.setScale(0.8f);
		scrollImage3.setScale(0.8f);
		
		clock = new ClockModel(game);
		rotatingWheel = new Balloon(clock.getRegion(), 40, (int) screenHeight - 220);
				
		rotatingWheel.setScale(0.8f);
		rotatingWheel.setPosition(20, (int) screenHeight - 120);
		rotatingWheel.setOrigin(Align.center);
		// Turns the clock actor 0.3 degrees per act step, forever.
		rotatingWheel.addAction(Actions.forever(Actions.rotateBy(0.3f)));
		
		
		balloons = new Array<Balloon2>();
		// The int cast applies to screenWidth before dividing; for a width of 1200 the step is 200
		// and the columns are 200, 400, 600, 800 and 1000.
		int paddingWidth = (int) screenWidth / 6;
		for (int i = 1; i < balloonPositions.length + 1; i++) {
			balloonPositions[i - 1] = paddingWidth * i;
		}
		popImages = new Array<Image>();
		
		colorIndex = 0;
		for (int i = 0; i < 5; i++) {
			popImages.add(new Image(textures.getPopRegion()));
			popImages.peek().setOrigin(Align.center);
			popImages.peek().setScale(0f);
			// Each of the five starting balloons gets its own random color; colorIndex ends
			// holding the last one drawn.
			colorIndex = GameContext.random.nextInt(0, 11);
			
			balloons.add(new Balloon2(textures.getBalloonRegion(colorIndex)));
			 
			balloons.peek().setName(colorNames[colorIndex]);
			
			balloons.peek().addListener(new BalloonTouchListener(i, colorNames[colorIndex]));
			// Balloons start centered on their column at y = -100 and make their first rise in 12
			// to 25 whole seconds, before any respawn speed-up.
			balloons.get(i).setPosition(
					balloonPositions[i] - balloons.get(i).getWidth() / 2, 
					-100);
			
			balloons.get(i).addAction(Actions.sequence(Actions.moveTo(balloons.get(i).getX(), 
					screenHeight + balloons.get(i).getHeight(), 
					GameContext.random.nextInt(12, 25))));
		} 
		// Drawables for all colors are built after the balloons but before any tap or respawn can
		// use them.
		colorDrawables = new Array<Drawable>();
		for (int i = 0; i < 11; i++) {
			colorDrawables.add(new TextureRegionDrawable(textures.getBalloonRegion(i)));
		}
		nameDrawables = new Array<Drawable>();
		for (int i = 0; i < 11; i++) {
			nameDrawables.add(new TextureRegionDrawable(textures.getNameRegion(colorNames[i])));
		}
		
		effectGroup = new Group();
		menuGroup = new Group();
		menuGroup.setPosition(0, 0);
		
		// Add order sets draw order: background strips and overlay at the back, particles under
		// the balloons, pop images above them, then buttons, store and labels on top.
		stage.addActor(scrollImage0);
		stage.addActor(scrollImage1);
		stage.addActor(scrollImage2);
		stage.addActor(scrollImage3);
		stage.addActor(overlayImage);
		stage.addActor(floorImage);
		stage.addActor(rotatingWheel);
		stage.addActor(particleGroup);
		for (int i = 0; i < balloons.size; i++) {
			stage.addActor(balloons.get(i));
		}
		for (int i = 0; i < 5; i++) {
			
			stage.addActor(popImages.get(i));
		}
		stage.addActor(effectGroup);
		stage.addActor(backButton);
		stage.addActor(resetButton);
		stage.addActor(nameToggleButton);
		stage.addActor(spinButton);
		stage.addActor(menuGroup);
		menuGroup.addActor(game.getAds());
		storeScreen = game.getStoreScreen();
		stage.addActor(storeScreen);
		services.getBilling().isOwned(game.getProductId());
		
		stage.addActor(nameToggleLabel);
		stage.addActor(resetSpeedButton);
		infoLabel = game.getHudLabel();
		if (showCounter)
		stage.addActor(infoLabel);
		
		// The stage gets input before the key listener, so touches on actors are handled first.
		Gdx.input.setInputProcessor(null);
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(keyListener);
		Gdx.input.setInputProcessor(inputMultiplexer);
		// 4 is the Android back key
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	
		labelPrefix = game.getLabelPrefix();
		// The stage starts fully transparent, fades in after 1 s over 1.8 s, and 8 s later the
		// navigator is asked to open the lesson, about 10.8 s after show().
		stage.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(1.0f), 
				Actions.fadeIn(1.8f, Easing.fade), Actions.delay(8.0f), Actions.run(new Runnable() {

					@Override
					public void run() {
						
						navigator.openLesson("LearningColors");
						
					}
					
				})));
		showBannerAd();
	}
	
	

	@Override
	public void pause() {
		
		
	}
	@Override
	public void render() {
		// Runs every actor's actions, including balloon rises and button animations, then draws;
		// balloon recycling and scrolling happen only in update().
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}
	
	@Override
	public void resize(int width, int height) {
		// true recenters the camera so the ExtendViewport's world stays centered after a size
		// change.
		stage.getViewport().update(width, height, true);
		
	}
	@Override
	public void resume() {
		// On resume any queued assets are processed and loading is finished before play continues.
		game.assets.manager.update();
		game.assets.manager.finishLoading();
		
	}
	

	@Override
	public void onEvent(int id) {

		if (id == GameContext.EVENT_PURCHASE_REQUIRED) {
			if (!game.getPurchases().isOwned(game.getProductId())) game.getNavigator().showBanner();
		}
		if (id == GameContext.EVENT_TRANSITION_OUT) {
			transitionOut();
		}
		if (id == GameContext.EVENT_SHOW_REWARD_AD) {
			game.getAds().showAd(GameContext.AD_TYPE_REWARD);
		}
		if (id == GameContext.EVENT_SHOW_STORE) {
			storeScreen.open(0);
		}
		if (id == GameContext.EVENT_REWARD_SHOWN) {
			Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
			game.getAds().showAd(GameContext.AD_TYPE_REWARD);
		}
		if (id == GameContext.EVENT_AD_OPENED) {
			adReady = false;
		}
		if (id == GameContext.EVENT_AD_CLOSED) {
			 // effectGroup is null until show() has run; the 20 s delay only counts down while the
			 // stage is being acted in render().
			 if (effectGroup != null) effectGroup.addAction(Actions.sequence(Actions.delay(20), Actions.run(new Runnable() {
			
				@Override
				public void run() {
					adReady = true;
				}
			})));
		}
	}

}
