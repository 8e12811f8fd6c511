/*
 * A clock-learning screen. It shows an analog clock whose hands the user steps with the increase
 * and decrease buttons, where a hold repeats faster and faster, or moves to a random time. It then
 * plays the time back as a chain of recorded word sounds. show() builds the Stage, loads the word
 * sounds, wires every listener and installs input. update() runs the hold-to-repeat stepping, the
 * session time limit and the scrolling scenery, and render() acts and draws the stage. Listeners
 * share state through inputEnabled, speaking, hour, minute and spokenWords. hourMinuteButton's
 * disabled flag selects minute mode when true and hour mode when false. The free edition keeps the
 * time between 3:15 and 6:30. leaveToLoading fades the stage and hands over to another screen.
 */
package app.clock;

import util.Easing;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.TimeUtils;

import util.AssetKeys;
import util.ColorUtil;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import levels.DialogIcons;
import levels.LevelScreen;

import loading.LoadingDialog;

import screens.BaseScreen;

import store.StoreScreen;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

import actors.Balloon;
import ui.MessagePanel;

import assets.SkinAssets;
import assets.ClockModel;

public class LearningTimeScreen extends BaseScreen {

	private GameContext game;
	private Navigator navigator;

	/**
	 * Shared gate: a control clears it when it starts a press animation, dialog or hand sweep, and
	 * that action's completion sets it again; most listeners ignore touches while it is false.
	 */
	private boolean inputEnabled = true;
	private boolean showDebug = false;
	private float animationSpeed = 1.71f;
	/**
	 * One-shot latch so leaveToLoading runs its fade and screen change only once, even if back and
	 * play arrive together.
	 */
	private boolean ready = true;

	private Stage stage;
	private float screenWidth;
	private float screenHeight;
	private Group rewardGroup;
	private Group overlayGroup;

	private SkinAssets skinAssets;

	private Image backgroundImage;
	private Image pedestal;
	private Image clockFace;

	private Image hourHand;
	private Image minuteHand;

	private ImageButton playButton;
	private ImageButton hourMinuteButton;
	private ImageButton toggleButton;

	private ImageButton infoButton;

	private ImageButton youtubeButton;
	private ImageButton timeModeButton;
	private ImageButton digitalButton;
	private TextButton digitalHint;
	private TextButton minuteHint;

	private TextButton randomHint;
	private StoreScreen storeScreen;
	private Label statusLabel;

	private TextButton timeButton;

	private Sound clickSound;
	private Sound tickSound;

	/**
	 * When true, timeButton shows "hour : minute"; stored as "1" or "0" in settings on leaving and
	 * read back in show().
	 */
	private boolean digitalMode;
	private boolean timeLimitReached;

	private boolean disposed = false;
	/**
	 * Cleared on EVENT_AD_STARTED and set again 10 s after EVENT_AD_FINISHED; while false, return
	 * code 3 goes to the main menu instead of the level screen.
	 */
	private boolean adReady = true;

	/**
	 * Current time as read from the hands: hour is 1..12 (0 is shown as 12), and minute is the
	 * index of the minute hand's angle on a 6-degree grid.
	 */
	private int hour = 12;
	private int minute = 0;

	/**
	 * randomizeTime first stores the picked hour and minute numbers here, then overwrites them
	 * with the clockwise target angles in degrees.
	 */
	private float hourTargetAngle = 0f;
	private int minuteTargetAngle = 0;

	private int[] hourLimits = { 10, 3 };
	private int[] minuteLimits = { 0, 15 };

	private String baseText;

	private PurchaseManager premium;

	private Sound currentSound;
	/**
	 * True while speakWords is chaining sounds; the stepping, randomize and hour/minute buttons
	 * refuse input until it clears.
	 */
	private boolean speaking;

	/**
	 * 0 selects the first text set for hints and info texts; any other value selects the
	 * alternative strings.
	 */
	private int languageMode;

	// states
	private boolean menuOpen = false;

	private Balloon spinner;

	/**
	 * Integer 0..10 to word token, filled from numberNames in show(); numberToWords builds every
	 * larger number from these entries.
	 */
	private HashMap numberWords;
	/**
	 * Word token to loaded Sound, keyed by wordKeys; every token that buildSpokenText can produce
	 * is one of these keys, so the lookup in speakWords finds a sound.
	 */
	private HashMap wordSounds;
	private String[] numberNames = { "nolnol", "satu", "dua", "tiga", "empat", "lima", "enam", "tujuh", "delapan",
			"sembilan", "sepuluh" };
	private String[] wordKeys = { "nolnol", "belas", "delapan", "dua", "empat", "enam", "lewat", "lima", "menit",
			"puluh", "satu", "se", "sembilan", "sepuluh", "tepat", "tiga", "tujuh", "jam" };

	Array lockImages;
	private MessagePanel messageDialog;
	private Image closeImage;
	private Image twitterLogo;
	private Label creditLabel;
	private Label messageLabel;
	private Image messageFade;

	private ClockModel clockModel;

	private boolean messageVisible;

	/**
	 * Scratch lists reused by angleToIndex; they are cleared and refilled on every call.
	 */
	ArrayList minuteAngles = new ArrayList();
	ArrayList hourAngles = new ArrayList();

	private StringBuilder textBuilder = new StringBuilder();

	/**
	 * Scratch values for numberToWords; they hold no state between calls.
	 */
	private int teenIndex = 0;

	private String numberText = "";

	private Image scrollImage1;
	private Image scrollImage2;

	private Image scrollImage3;
	private Image scrollImage4;
	float scrollSpeed = 0.2f;

	/**
	 * Tokens spoken in order by speakWords, rebuilt by buildSpokenText after every time change.
	 */
	private String[] spokenWords = { "jam", "dua", "belas" };

	private ImageButton randomButton;

	private ImageButton increaseButton;

	private ImageButton decreaseButton;
	/**
	 * Nanoseconds between repeated steps while holding; update divides it by 1.8 after each step,
	 * and touchUp resets it to 0.5 s.
	 */
	private long rapidInterval = 500000000L;
	/**
	 * Session length in nanoseconds before game.onPlayTimeLimit fires; show() replaces this
	 * default with a value derived from the play count.
	 */
	private long timeLimit = 14000000000L;
	private long limitReachedAt = 0;

	/**
	 * Time of the last repeated step, also set on release and in show(); update compares against
	 * it to pace rapid stepping.
	 */
	private long lastTickTime = 0;
	private long sessionStartTime = 0;
	private long holdStartTime = 0;
	/**
	 * Set on press of increase or decrease and cleared on release; update turns it into rapidMode
	 * after holdThreshold.
	 */
	private boolean holding = false;
	private boolean rapidMode;

	/**
	 * Degrees applied per step; negative turns a hand clockwise. Minute mode uses 6 and 0.5, so
	 * one minute moves the hour hand 1/12 as far; hour mode uses 0 and 30.
	 */
	private int minuteHandStep = -6;
	private float hourHandStep = -.5f;
	private long holdThreshold = 500000000; // within .5 seconds

	private ImageButton menuButton;
	private int iconSize;
	private int baseSize;

	private InputAdapter keyListener;

	/**
	 * Invisible actor that only hosts the speech action chain, so stopping speech is a single
	 * clearActions call.
	 */
	private Actor sequenceActor = new Actor();
	private InputMultiplexer inputMultiplexer;

	public LearningTimeScreen(final GameContext game, final Navigator navigator, final PurchaseManager premium) {

		this.game = game;
		this.premium = premium;
		this.navigator = navigator;

	}

	/**
	 * One step of both hands by the current step sizes; the rotations are not wrapped here, so
	 * syncTimeFromHands reduces them modulo 360.
	 */
	private void nudgeHands() {
		minuteHand.rotateBy(minuteHandStep);
		hourHand.rotateBy(hourHandStep);
	}

	/**
	 * Hides the open dialogs and the banner, saves the digital mode, then fades the stage for 0.5
	 * s before switching screens according to game.getReturnScreen().
	 */
	private void leaveToLoading() {
		if (!ready)
			return;
		ready = false;
		if (game.isInfoDialogShown())
			game.getInfoDialog().hide();
		if (game.isLinkDialogShown())
			game.getLinkDialog().hide();
		this.navigator.hideBanner();
		game.settings.setDigitalMode(digitalMode ? "1" : "0");

		stage.addAction(Actions.sequence(Actions.fadeOut(.5f), Actions.run(new Runnable() {
			public void run() {

				// Screen state 0 marks this screen as left; show() sets it to 1.
				game.setScreenState(0);
				if (game.getReturnScreen() == 0) {
					game.getScreenManager().changeScreen(
							new MainMenuScreen(game, navigator, premium), new LoadingDialog(game, "Loading..", -1, true, navigator,
									premium));
				} else if (game.getReturnScreen() == 3) {
					// With return code 3 the level screen is entered only when no ad is running or
					// cooling down.
					if (adReady)
						game.getScreenManager().changeScreen(
								new LevelScreen(game, navigator, premium, GameContext.DEFAULT_LEVEL), new LoadingDialog(game, "Loading..", -1, true, navigator,
										premium));
					else
						game.getScreenManager().changeScreen(
								new MainMenuScreen(game, navigator, premium), new LoadingDialog(game, "Loading..", -1, true, navigator,
										premium));

				} else if (game.getReturnScreen() == 1) {
					// For return code 1 the main menu loads only from the interstitial's callback,
					// after the ad has been shown.
					navigator.showInterstitial(new Runnable() {
						@Override
						public void run() {
							game.getScreenManager().changeScreen(
									new MainMenuScreen(game, navigator, premium), new LoadingDialog(game, "Loading..", -1, true, navigator,
											premium));
						}
					});
				}

			}

		})));

	}

	/**
	 * Flips digitalMode and updates the readout; digitalButton's disabled flag tracks the opposite
	 * of the mode so its style reflects the state.
	 */
	private void toggleDigital() {

		if (digitalMode) {
			digitalMode = false;
			timeButton.setText(":");

			digitalButton.setDisabled(true);
		} else {
			digitalMode = true;
			timeButton.setText(hour + " : " + minute);

			digitalButton.setDisabled(false);
		}
	}

	/**
	 * Builds the message panel hidden above the top edge at scale 0, with a full-screen fade image
	 * that starts transparent and zero-sized so it blocks nothing.
	 */
	private void buildMessageDialog() {

		messageFade = new Image(skinAssets.getFadeDrawable());
		messageFade.setColor(new Color(0, 0, 0, 0));

		messageFade.setSize(0, 0);

		messageLabel = new Label("Message", skinAssets.getMessageLabelStyle());
		messageLabel.setAlignment(Align.center);
		messageLabel.setColor(Color.BLACK);
		messageLabel.setWrap(true);

		messageDialog = new MessagePanel();

		messageDialog.setBackground(skinAssets.getPanelBackground());
		messageDialog.setSize(420, 280);
		messageDialog.setTransform(true);
		messageDialog.setOrigin(Align.bottom);

		// Parked 50 units above the visible area; hideMessage slides it back out to the same side.
		messageDialog.setPosition(screenWidth / 2 - messageDialog.getWidth() / 2, screenHeight + 50);
		messageDialog.setScale(0f);

		messageDialog.padTop(10f);
		messageDialog.add(messageLabel).height(85f).width(300f).padBottom(5f);

		closeImage = new Image(game.getAtlas().getRegion("closeButton"));
		closeImage.setOrigin(Align.center);
		closeImage.setPosition(screenWidth, screenHeight);
		closeImage.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				if (inputEnabled && !disposed) {
					// Input stays blocked until hideMessage's completion sets inputEnabled again,
					// so the close button cannot fire twice.
					inputEnabled = false;

					clickSound.play();
					closeImage.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f),
							Actions.scaleTo(1, 1, .8f, Easing.pressRebound), Actions.run(new Runnable() {

								public void run() {

									hideMessage();

									// The backdrop waits 1.3 s, fades over 0.8 s, then shrinks to
									// zero size so it no longer catches touches.
									messageFade.addAction(Actions.sequence(Actions.delay(1.3f), Actions.run(new Runnable() {
										public void run() {

											messageFade.addAction(Actions.sequence(Actions.alpha(0, .8f, Easing.fadeCurve),
													Actions.sizeTo(0f, 0f)));
										}
									})));
								}
							})));

					super.touchUp(event, x, y, pointer, button);

				} else {

					super.touchUp(event, x, y, pointer, button);
				}
			}

		});
	}

	/**
	 * Builds numberOfLocks untouchable lock images centred on their origins; each new image is
	 * read back through peek() to configure it.
	 */
	private void buildLocks(int numberOfLocks) {

		lockImages = new Array();

		for (int i = 0; i < numberOfLocks; i++) {
			lockImages.add(new Image(game.getAtlas().getRegion("premiumlocksmall")));
			((Image) lockImages.peek()).setTouchable(Touchable.disabled);
			((Image) lockImages.peek()).setOrigin(Align.center);
		}

	}

	/**
	 * Converts a hand rotation into a minute index (0-60) or an hour index (0-11).
	 */

	private int angleToIndex(float incomingDegreeAngle, boolean minuteAngle) {
		float turncoatToAngle;
		if (minuteAngle == true) {

			minuteAngles.clear();

			// Java's % keeps the sign, so the input lies in (-360, 360); a positive
			// (counter-clockwise) angle becomes 360 minus it, a negative one is negated. Either
			// way the result is a clockwise angle from 0 to below 360.
			if (incomingDegreeAngle > 0f) {
				turncoatToAngle = (360f - incomingDegreeAngle);
			} else {
				turncoatToAngle = incomingDegreeAngle * -1f;
			}
			// 61 grid points 0..360 step 6; the value is inserted and sorted in, and its position
			// is the minute. Exact 90 finds the grid 90 first and gives 15, while 93 sorts to
			// index 16, so off-grid angles round up.
			for (int r = 0; r < 61; r++)
				minuteAngles.add(6f * r);

			minuteAngles.add(turncoatToAngle);
			Collections.sort(minuteAngles);

			if (minuteAngles.indexOf(turncoatToAngle) == 0) {

				return minuteAngles.indexOf(turncoatToAngle);
			}

			else

				return minuteAngles.indexOf(turncoatToAngle);

		}

		else {

			hourAngles.clear();

			if (incomingDegreeAngle > 0f) {
				turncoatToAngle = (360f - incomingDegreeAngle);
			} else {
				turncoatToAngle = incomingDegreeAngle * -1f;
			}
			for (int r = 0; r < 12; r++)
				hourAngles.add(30f * r);

			// The hour grid has 12 points 0..330 step 30, and an exact match returns its index
			// directly.
			if (hourAngles.contains(turncoatToAngle)) {
				return hourAngles.indexOf(turncoatToAngle);
			}

			hourAngles.add(turncoatToAngle);
			Collections.sort(hourAngles);

			for (int r = 0; r < hourAngles.size(); r++) {
				// Prints the sorted hour list to standard output on every hour lookup, including
				// each repeated step.
				System.out.println("==: " + hourAngles.get(r));

			}

			// Off-grid hour angles are floored: 97.5 (3:15) sorts to index 4 between 90 and 120
			// and returns 3. Anything past 330 sorts to 12 and gives 11.
			if (hourAngles.indexOf(turncoatToAngle) == 0) {
				return hourAngles.indexOf(turncoatToAngle);
			}

			else

				return hourAngles.indexOf(turncoatToAngle) - 1;

		}

	}

	/**
	 * Nudges the toggle button up 4 units, drops it by the play button's height plus 4, and
	 * shrinks it to scale 0, undoing what playIntroHint revealed.
	 */
	private void playHintAnimation() {
		if (disposed)
			return;
		toggleButton.addAction(Actions.parallel(
				Actions.sequence(Actions.moveBy(0, 4f, .1f, Easing.smooth),
						Actions.delay(.3f),
						Actions.moveBy(0, -playButton.getHeight() - 4,
								.3f, Easing.settle)),
						Actions.sequence(Actions.delay(.4f),
								Actions.scaleTo(.7f, .7f, .3f, Easing.settle), Actions.scaleTo(0f, 0f))));

	}

	private void returnToMenu() {

		navigator.hideBanner();
	}

	private void hideMessage() {
		messageDialog.addAction(Actions.sequence(
				Actions.moveTo(messageDialog.getX(), screenHeight + 10f, .8f, Easing.smooth), Actions.run(new Runnable() {

					public void run() {
						messageDialog.setClosed(true);
						messageVisible = false;
						inputEnabled = true;

						refreshAds();
					}
				})));
	}

	/**
	 * Picks a new time, full range with the product purchased and 3..6 hours with 15..30 minutes
	 * otherwise. It sets hour and minute, rebuilds spokenWords and sweeps both hands there in 1 s.
	 */
	private void randomizeTime(boolean speakTimeAfterRandomize) {

		if (premium.getProductCatalog().isPurchased(game.getProductId())) {

			hourTargetAngle = GameContext.UTILS.randomInt(0, 12);
			minuteTargetAngle = GameContext.UTILS.randomInt(0, 59);

		}

		else {// Non-premium
			hourTargetAngle = GameContext.UTILS.randomInt(3, 6);
			minuteTargetAngle = GameContext.UTILS.randomInt(15, 30);
		}

		hour = (int) hourTargetAngle;
		minute = (int) minuteTargetAngle;

		// A picked hour of 0 is shown as 12.
		if ((int) hourTargetAngle == 0)
			hour = 12;

		// Hour hand angle includes the minute share: hour 4, minute 20 gives 4*30 + 20*0.5 = 130
		// degrees, and the minute hand goes to 20*6 = 120.
		hourTargetAngle = (hourTargetAngle * 30f) + (minuteTargetAngle * 0.5f);
		minuteTargetAngle = minuteTargetAngle * 6;

		buildSpokenText();

		// Normalize rotations before animating to the new time
		minuteHand.setRotation(minuteHand.getRotation() % 360);

		hourHand.setRotation(hourHand.getRotation() % 360);

		// Targets are negated because negative rotation turns clockwise; both completions
		// re-enable input and the randomize button, which its listener disabled.
		minuteHand.addAction(Actions.sequence(Actions.rotateTo(-minuteTargetAngle, 1f, Easing.sweep),
				Actions.delay(.3f), Actions.run(new Runnable() {
					public void run() {
						if (digitalMode) {
							timeButton.setText(hour + " : " + minute);

						}

						inputEnabled = true;
						timeModeButton.setDisabled(false);

					}

				})));

		hourHand.addAction(Actions.sequence(Actions.rotateTo(-hourTargetAngle, 1f, Easing.sweep), Actions.delay(.3f),
				Actions.run(new Runnable() {

					public void run() {

						if (digitalMode) {
							timeButton.setText(hour + " : " + minute);

						}

						inputEnabled = true;
						timeModeButton.setDisabled(false);

					}

				})));

	}

	/**
	 * Rebuilds spokenWords as "jam", the hour words and, when minute is not 0, the minute words.
	 * For 3:15 it produces jam, tiga, lima, belas.
	 */
	private void buildSpokenText() {
		textBuilder.setLength(0); // reset
		if (minute == 0) {
			textBuilder.append("jam ");
			textBuilder.append(
					numberToWords(hour));

		}

		else {

			textBuilder.append("jam ");
			textBuilder.append(
					numberToWords(hour) + " ");
			textBuilder.append(
					numberToWords(minute) + " ");

		}

		// Trimming removes the trailing space of the minute branch, so the split yields no empty
		// token.
		spokenWords = textBuilder.toString().trim().split(" ");
	}

	/**
	 * Derives hour and minute from the current hand rotations via angleToIndex; the hands are the
	 * source of truth, and hour and minute are only caches of them.
	 */
	private void syncTimeFromHands() {
		// Sync minute from angle
		minute = angleToIndex(minuteHand.getRotation() % 360, true);

		// Sync hour from angle
		hour = angleToIndex(hourHand.getRotation() % 360, false);

		// Normalize 0 -> 12
		if (hour == 0)
			hour = 12;

		if (digitalMode) {

			timeButton.setText(hour + " : " + minute);

		}

	}

	/**
	 * Only for the first few plays (play count up to 2): after 1.5 s the toggle button rises above
	 * the play button and grows from 0.7 to 1, and 14 s later playHintAnimation hides it again.
	 */
	private void playIntroHint() {
		// getPlayCount must hold a decimal integer string, or parseInt throws here.
		if (Integer.parseInt(game.settings.getPlayCount()) > 2)
			return;

		toggleButton.addAction(Actions.parallel(
				Actions.sequence(Actions.delay(1.5f), Actions.moveBy(0, playButton.getHeight() + 1f, .5f, Easing.smooth),
						Actions.delay(.25f),
						Actions.moveBy(0, -5f, .25f, Easing.settle)),
				Actions.sequence(Actions.delay(1.5f), Actions.scaleTo(0.7f, 0.7f), Actions.scaleTo(1f, 1f, .5f, Easing.smooth),
						Actions.delay(14), Actions.run(new Runnable() {
							public void run() {
								playHintAnimation();
							}
						}))));
	}

	/**
	 * With the product purchased the banner is hidden; otherwise it is shown again only when the
	 * navigator reports it as already shown.
	 */
	private void refreshAds() {
		if (premium.getProductCatalog().isPurchased(game.getProductId()))
			this.navigator.hideBanner();
		else {
			if (navigator.isBannerShown()) {
				navigator.showBanner();
			}
		}
	}

	/**
	 * Opens or closes the fan of timeModeButton, infoButton and youtubeButton around menuButton.
	 * The menu button's listener disables it and the callbacks in here enable it again, so a
	 * second tap cannot start overlapping animations.
	 */
	private void toggleMenu() {

		if (menuOpen == false) {

			menuOpen = true;
			// Starting at -90 lets the +90 rotation during fan-out end upright.
			timeModeButton.setRotation(-90);
			infoButton.setRotation(-90);
			youtubeButton.setRotation(-90);

			// The run action inside parallel fires at once, so the fan-out starts together with
			// the 360-degree spin. Youtube moves up by its height plus 10, randomize left by its
			// width plus 10, and info left by twice its width plus 20.
			menuButton
					.addAction(Actions.parallel(Actions.rotateBy(360, .8f, Easing.smooth), Actions.run(new Runnable() {

						public void run() {

							youtubeButton.addAction(Actions.parallel(Actions.rotateBy(90, .8f, Easing.smooth),
									Actions.scaleTo(1, 1, .8f, Easing.smooth),
									Actions.sequence(
											Actions.moveTo(youtubeButton.getX(),
													youtubeButton.getY() + youtubeButton.getHeight() + 10, .8f, Easing.smooth),
											Actions.run(new Runnable() {
												public void run() {

												}
											}))));

							timeModeButton.addAction(Actions.parallel(Actions.rotateBy(90, .8f, Easing.smooth),
									Actions.scaleTo(1, 1, .8f, Easing.smooth),
									Actions.sequence(Actions.moveTo(timeModeButton.getX() - timeModeButton.getWidth() - 10,
											timeModeButton.getY(), .8f, Easing.smooth), Actions.run(new Runnable() {
												// Only the randomize button's arrival re-enables the
												// menu button when opening.
												public void run() {
													menuButton.setDisabled(false);
												}
											}))));

							infoButton.addAction(Actions.parallel(Actions.rotateBy(90, .8f, Easing.smooth),
									Actions.scaleTo(1, 1, .8f, Easing.smooth),
									Actions.sequence(Actions.moveTo(infoButton.getX() - (infoButton.getWidth() * 2) - 10 - 10,
											infoButton.getY(), .8f, Easing.smooth), Actions.run(new Runnable() {
												public void run() {

												}
											}))));

						}
					})));

		} else {

			// On closing, every button slides back onto the menu button's position (youtube keeps
			// its x), and the info and randomize arrivals each re-enable the menu button.
			menuOpen = false;

			menuButton
					.addAction(Actions.parallel(Actions.rotateBy(-360, .8f, Easing.smooth), Actions.run(new Runnable() {

						public void run() {

							infoButton.addAction(Actions.parallel(Actions.rotateBy(-90, .8f, Easing.smooth),
									Actions.scaleTo(1, 1, .8f, Easing.smooth),

									Actions.sequence(
											Actions.moveTo(menuButton.getX(), menuButton.getY(), .8f, Easing.collapse), Actions.run(new Runnable() {
												public void run() {
													menuButton.setDisabled(false);

												}
											}))));

							youtubeButton.addAction(Actions.parallel(Actions.rotateBy(-90, .8f, Easing.smooth),
									Actions.scaleTo(1, 1, .8f, Easing.smooth),
									Actions.sequence(
											Actions.moveTo(youtubeButton.getX(), menuButton.getY(), .8f, Easing.collapse), Actions.run(new Runnable() {
												public void run() {

												}
											}))));

							timeModeButton.addAction(Actions.parallel(Actions.rotateBy(-90, .8f, Easing.smooth),
									Actions.scaleTo(.95f, .95f, .8f, Easing.collapse),

									Actions.sequence(
											Actions.moveTo(menuButton.getX(), menuButton.getY(), .8f, Easing.collapse), Actions.run(new Runnable() {
												public void run() {
													menuButton.setDisabled(false);
												}
											}))));

						}
					})));

		}
	}

	/**
	 * Index 0 is the digital hint, 1 the hour/minute hint and 2 the randomize hint. Each sets its
	 * text, centres the hint just above its button and plays fade in, hold, drift up 50 while
	 * fading, then hide.
	 */
	private void showHint(int i) {

		// Digital Mode Hint
		if (i == 0) {
			// Called before toggleDigital, so the text names the state being switched to.
			if (digitalMode)
				digitalHint.setText("Digital OFF");
			else
				digitalHint.setText("Digital ON");

			// Clearing first restarts the hint cleanly when it is tapped again before the previous
			// cycle ends.
			digitalHint.clearActions();
			digitalHint.setPosition(
					digitalButton.getX() + digitalButton.getWidth() / 2
							- digitalHint.getWidth() / 2,
					digitalButton.getY() + digitalButton.getHeight());

			digitalHint.addAction(Actions.sequence(Actions.hide(), Actions.show(),
					Actions.fadeIn(1), Actions.delay(1),
					Actions.parallel(Actions.moveBy(0, 50f, 1f),
							Actions.fadeOut(1)),
					Actions.hide()));

		}

		// Hour/minute mode hint
		if (i == 1) {

			// The listener flips hourMinuteButton's flag only after its press animation, so this
			// check still sees the old mode and labels the mode about to start.
			if (!hourMinuteButton.isDisabled()) {

				minuteHint.setText(
						languageMode == 0 ? "Atur Minit ON" : "Set Minute ON");
				minuteHint.pack();
			} else {

				minuteHint.setText(
						languageMode == 0 ? "Atur Jam ON" : "Set Hour ON");
				minuteHint.pack();
			}

			minuteHint.clearActions();

			minuteHint.setPosition(
					hourMinuteButton.getX() + hourMinuteButton.getWidth() / 2
							- minuteHint.getWidth() / 2,
					hourMinuteButton.getY() + hourMinuteButton.getHeight());

			minuteHint.addAction(Actions.sequence(Actions.hide(), Actions.show(),
					Actions.fadeIn(1), Actions.delay(1),
					Actions.parallel(Actions.moveBy(0, 50f, 1f),
							Actions.fadeOut(1)),
					Actions.hide()));

		}

		// Randomizer
		if (i == 2) {

			randomHint.clearActions();

			randomHint.setPosition(timeModeButton.getX() + timeModeButton.getWidth() / 2
					- randomHint.getWidth() / 2,
					timeModeButton.getY() + timeModeButton.getHeight());

			randomHint.addAction(Actions.sequence(Actions.hide(), Actions.show(),
					Actions.fadeIn(1), Actions.delay(1),
					Actions.parallel(Actions.moveBy(0, 50f, 1f),
							Actions.fadeOut(1)),
					Actions.hide()));

		}

	}

	/**
	 * Converts 0..99 into space-separated word tokens taken from numberWords. It must run only
	 * after show() has filled that map, or get() fails.
	 */
	private String numberToWords(int number) {
		if (number <= 10) {
			return (String) numberWords.get(number);
		} else if (number > 10 && number < 20) {
			// Teens are the unit word plus "belas", so 15 gives "lima belas"; 11 is the special
			// pair "se belas".
			teenIndex = (number - 10);
			if (number == 11) {
				return "se belas";
			}

			return (String) numberWords.get(teenIndex) + " belas";
		}

		else {
			// From 20 upward, the tens digit's word is followed by "puluh" and the units word
			// unless the units digit is 0. 45 gives "empat puluh lima", 20 gives "dua puluh".
			numberText = String.valueOf(number);
			if (String.valueOf(numberText.charAt(1)).equalsIgnoreCase("0"))
				return (String) numberWords.get(Integer.parseInt(String.valueOf(numberText.charAt(0)))) + " puluh";
			else
				return (String) numberWords.get(Integer.parseInt(String.valueOf(numberText.charAt(0)))) + " puluh "
						+ (String) numberWords.get(Integer.parseInt(String.valueOf(numberText.charAt(1))));
		}
	}

	/**
	 * Position in spokenWords of the word now playing; reset to 0 when the chain ends or is
	 * stopped.
	 */
	int wordIndex = 0;

	/**
	 * Plays one word, waits a per-word delay, then calls itself for the next index, so the chain
	 * lives entirely in sequenceActor's actions. The delay is chosen when the chain is built, from
	 * the same index.
	 */
	private void speakWords() {

		sequenceActor.addAction(Actions.sequence(Actions.run(new Runnable() {

			public void run() {

				currentSound = (Sound) wordSounds.get(spokenWords[wordIndex].trim());

				currentSound.play();

			}
		}),

				Actions.delay(spokenWords[wordIndex].trim().equalsIgnoreCase("se") ? .7f
						: (spokenWords[wordIndex].trim().equalsIgnoreCase("delapan")
								|| spokenWords[wordIndex].trim().equalsIgnoreCase("sembilan")
								|| spokenWords[wordIndex].trim().equalsIgnoreCase("sepuluh")) ? 1.1f
										: (spokenWords[wordIndex].trim().equalsIgnoreCase("nolnol")
												|| spokenWords[wordIndex].trim().equalsIgnoreCase("menit")) ? 1.3f : .9f),

				Actions.run(new Runnable() {

					public void run() {

						// After the last word, the index resets and the speak button is enabled
						// again; stopping early takes the same reset path in the button's
						// listener.
						if (++(wordIndex) < spokenWords.length)
							speakWords();

						else {
							wordIndex = 0;

							randomButton.setDisabled(false);

							speaking = false;
						}

					}

				})));

	}

	/**
	 * Builds the whole scene. Assets must finish loading before any manager.get call, the word
	 * maps must be filled before randomizeTime(false) builds the first spoken text, and input is
	 * installed only after every actor exists.
	 */
	@Override
	public void show() {

		baseSize = game.getCreditWidth();
		iconSize = game.getCreditHeight();
		timeLimit = GameContext.UTILS.playTimeLimit(Integer.parseInt(game.settings.getPlayCount()));
		animationSpeed = game.getAnimationSpeed();

		game.assets.loadWatchSounds();
		game.assets.loadWatchImages();

		// Any value other than "0" turns the debug label on.
		if (game.settings.getDebugFlag().equalsIgnoreCase("0"))
			showDebug = false;
		else
			showDebug = true;

		languageMode = Integer.parseInt(game.settings.getLevel());
		// Blocks until the watch sounds and images queued above are loaded, which the get calls
		// below depend on.
		game.assets.manager.finishLoading();
		skinAssets = new SkinAssets(game);

		// ExtendViewport keeps the world size as a minimum, so screenWidth and screenHeight may
		// exceed it on other aspect ratios.
		stage = new Stage(new ExtendViewport(game.getWorldWidth(), game.getWorldHeight()));

		screenWidth = stage.getWidth();
		screenHeight = stage.getHeight();

		if (game.settings.getDigitalMode().equalsIgnoreCase("0"))
			digitalMode = false;
		else
			digitalMode = true;

		twitterLogo = new Image(game.getCreditIcon());
		twitterLogo.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				Gdx.net.openURI("https://studio.example/");

				super.touchUp(event, x, y, pointer, button);
			}

		});

		creditLabel = new Label(game.getCreditText(), game.getCreditLabelStyle());
		creditLabel.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				Gdx.net.openURI("https://studio.example/");

				super.touchUp(event, x, y, pointer, button);
			}

		});

		// Banner pixels are converted to stage units by dividing by pixels per unit. A banner 100
		// px tall on a 1600 px screen with an 800-unit stage gives an icon 50 units square.
		if (navigator.getBannerWidth() != 0 && navigator.isBannerShown()) {

			twitterLogo.setSize(navigator.getBannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()),
					navigator.getBannerHeight() / (Gdx.graphics.getHeight() / stage.getHeight()));

			creditLabel.setSize((navigator.getBannerWidth() / (Gdx.graphics.getWidth() / stage.getWidth())) - twitterLogo.getHeight(),
					twitterLogo.getHeight());

			creditLabel.setFontScale(
					(twitterLogo.getWidth() + creditLabel.getWidth()) / baseSize,
					(twitterLogo.getWidth() + creditLabel.getWidth()) / baseSize);

		} else {
			twitterLogo.setSize(iconSize, iconSize);
			creditLabel.setSize(baseSize - iconSize, iconSize);
			creditLabel.setFontScale(
					(twitterLogo.getWidth() + creditLabel.getWidth()) / baseSize,
					(twitterLogo.getWidth() + creditLabel.getWidth()) / baseSize);
		}

		creditLabel.setWrap(true);
		creditLabel.setAlignment(Align.topLeft);

		// The icon and label are centred as one strip at the top edge, label directly right of the
		// icon.
		twitterLogo.setPosition(screenWidth / 2 - (twitterLogo.getWidth() + creditLabel.getWidth()) / 2,
				screenHeight - twitterLogo.getHeight());
		creditLabel.setPosition(twitterLogo.getX() + twitterLogo.getWidth(), twitterLogo.getY());

		twitterLogo.addAction(Actions.hide());
		creditLabel.addAction(Actions.hide());

		refreshAds();

		// Both timers start from the same instant, so the play-time limit counts from when this
		// screen is shown.
		lastTickTime = TimeUtils.nanoTime();
		sessionStartTime = lastTickTime;

		backgroundImage = new Image(skinAssets.getBackground());

		backgroundImage.setSize(screenWidth, backgroundImage.getHeight());
		backgroundImage.setPosition(0, 0);

		clockFace = new Image(skinAssets.getClockFace(premium.getProductCatalog().isPurchased(game.getProductId())));
		clockFace.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				return super.touchDown(event, x, y, pointer, button);
			}

		});

		pedestal = new Image(skinAssets.getPedestal());
		pedestal.setPosition(stage.getWidth() / 2 - pedestal.getWidth() / 2, 0);

		// Layout types 0 and 1 sit the clock on the pedestal, overlapping its top by 20 units;
		// others centre it vertically.
		if (game.getLayoutType() <= 1) {

			clockFace.setPosition(stage.getWidth() / 2 - clockFace.getWidth() / 2, pedestal.getY() + pedestal.getHeight() - 20);

		} else {
			clockFace.setPosition(stage.getWidth() / 2 - clockFace.getWidth() / 2,
					(stage.getHeight() / 2) - (clockFace.getHeight() / 2));

		}

		hourHand = new Image(skinAssets.getHourHand());

		// The pivot is half the width up from the base. Positioning uses getOriginX for both axes
		// because originY equals originX, which puts the pivot on the face's centre.
		hourHand.setOriginX(hourHand.getWidth() / 2);
		hourHand.setOriginY(hourHand.getWidth() / 2);
		hourHand.setPosition(clockFace.getX() + clockFace.getWidth() / 2 - hourHand.getOriginX(),
				clockFace.getY() + clockFace.getHeight() / 2 - hourHand.getOriginX());

		hourHand.setTouchable(Touchable.disabled);

		minuteHand = new Image(skinAssets.getMinuteHand());
		minuteHand.setOriginX(minuteHand.getWidth() / 2);
		minuteHand.setOriginY(minuteHand.getWidth() / 2);

		minuteHand.setPosition(clockFace.getX() + clockFace.getWidth() / 2 - minuteHand.getOriginX(),
				clockFace.getY() + clockFace.getHeight() / 2 - minuteHand.getOriginX());

		clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
		tickSound = game.assets.manager.get(AssetKeys.TICK_SOUND, Sound.class);

		playButton = new ImageButton(skinAssets.getPlayButtonStyle());
		playButton.setOrigin(Align.center);
		playButton.setTransform(true);
		playButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Input is never re-enabled after this press, because the screen is leaving.
				if (!playButton.isDisabled() && inputEnabled) {
					inputEnabled = false;
					if (clickSound != null)
						clickSound.play();
					playButton.addAction(Actions.sequence(Actions.scaleTo(.85f, .85f),
							Actions.scaleTo(1f, 1f, .7f, Easing.pressRebound), Actions.run(new Runnable() {

								public void run() {

									leaveToLoading();
								}
							})));
					return super.touchDown(event, x, y, pointer, button);
				} else

					return super.touchDown(event, x, y, pointer, button);

			}

		});

		playButton.setPosition(20, 20);
		playButton.setDisabled(false);

		toggleButton = new ImageButton(skinAssets.getToggleButtonStyle());
		toggleButton.setPosition(
				playButton.getX() + playButton.getWidth() / 2
						- toggleButton.getWidth() / 2,
				playButton.getY() + playButton.getHeight() / 2 - toggleButton.getHeight() / 2);
		toggleButton.setScale(0f);
		toggleButton.setTransform(true);
		toggleButton.setOrigin(Align.center);
		// The toggle starts at scale 0 and disabled; playIntroHint is what makes it visible.
		if (game.settings.getLevel().equalsIgnoreCase("0"))
			toggleButton.setChecked(true);
		else
			toggleButton.setChecked(false);

		toggleButton.setDisabled(true);

		hourMinuteButton = new ImageButton(skinAssets.getHourMinuteButtonStyle());

		hourMinuteButton.setOrigin(Align.center);
		hourMinuteButton.setTransform(true);
		hourMinuteButton.addListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Also requires the randomize button to be enabled, which is false while a random
				// sweep is running.
				if (inputEnabled && !timeModeButton.isDisabled() && !speaking && !disposed) {
					inputEnabled = false;
					if (clickSound != null)
						clickSound.play();

					showHint(1);

					// Pulses the hand that becomes active: in minute mode (disabled) it pulses the
					// hour hand, because the press switches to hour mode.
					if (hourMinuteButton.isDisabled()) {
						hourHand.clearActions();
						hourHand.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f),
								Actions.scaleTo(1f, 1f, .75f, Easing.pressRebound)));
					} else {
						minuteHand.clearActions();
						minuteHand.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f), Actions.scaleTo(1f, 1f, .7f, Easing.pressRebound)));
					}

					hourMinuteButton.addAction(Actions.sequence(Actions.scaleTo(.85f, .85f),
							Actions.scaleTo(1f, 1f, .7f, Easing.pressRebound), Actions.run(new Runnable() {
								public void run() {

									// The mode flips only after the 0.7 s press animation, and
									// input opens again at the same moment.
									if (hourMinuteButton.isDisabled())
										hourMinuteButton.setDisabled(false);
									else
										hourMinuteButton.setDisabled(true);

									inputEnabled = true;
								}
							})));

					
					super.touchUp(event, x, y, pointer, button);
					
				} else

					super.touchUp(event, x, y, pointer, button);
			}

		});

		hourMinuteButton.setPosition(playButton.getX() + playButton.getWidth() + 20, 20);
		hourMinuteButton.setDisabled(true);

		menuButton = new ImageButton(skinAssets.getMenuButtonStyle());
		menuButton.setOrigin(Align.center);
		menuButton.setTransform(true);
		menuButton.addListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The menu button checks only its own disabled flag and disposed, not
				// inputEnabled.
				if (!menuButton.isDisabled() && !disposed) {
					if (clickSound != null)
						clickSound.play();
					menuButton.setDisabled(true);
					toggleMenu();
					super.touchUp(event, x, y, pointer, button);
				}

				else
					super.touchUp(event, x, y, pointer, button);
			}

		});

		menuButton.setPosition(screenWidth - menuButton.getWidth() - 20, 20);

		timeModeButton = new ImageButton(skinAssets.getRandomizeButtonStyle());
		timeModeButton.setOrigin(Align.center);
		timeModeButton.setTransform(true);
		timeModeButton.addListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Disabling itself and input here pairs with randomizeTime's completion callbacks,
				// which restore both.
				if (!timeModeButton.isDisabled() && inputEnabled && !speaking && !disposed) {
					timeModeButton.setDisabled(true);
					inputEnabled = false;

					if (clickSound != null)
						clickSound.play();

					showHint(2);

					randomizeTime(true);

					super.touchUp(event, x, y, pointer, button);
				} else

					super.touchUp(event, x, y, pointer, button);

			}

		});

		timeModeButton.setPosition(screenWidth - timeModeButton.getWidth() - 20, 20);

		infoButton = new ImageButton(game.getInfoButtonStyle());
		infoButton.setOrigin(Align.center);
		infoButton.rotateBy(-90f);
		infoButton.setTransform(true);

		infoButton.addListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// super.touchUp runs before this check, so the click is processed even when input
				// is blocked.
				if (!inputEnabled)
					return;
				inputEnabled = false;

				// Instructions Button

				if (clickSound != null)
					clickSound.play();

				infoButton.addAction(Actions.sequence(Actions.scaleTo(.9f, .9f),
						Actions.scaleTo(1f, 1f, .7f, Easing.pressRebound), Actions.run(new Runnable() {

							public void run() {
								// Input stays blocked after the dialog opens until onEvent
								// receives EVENT_DIALOG_CLOSED.
								game.getInfoDialog().show(0,
										game.getTexts().get("gameWordMakerInfoTitle",
												languageMode == 0 ? game.getLanguageIndex()
														: 0),

										game.getTexts().get("learningTimeInfo",
												languageMode == 0 ? game.getLanguageIndex() : 0),
										DialogIcons.INFO);

								returnToMenu();

							}
						})));

			}

		});

		infoButton.setPosition(screenWidth - infoButton.getWidth() - 20, 20);

		youtubeButton = new ImageButton(game.getYoutubeButtonStyle());
		youtubeButton.setOrigin(Align.center);
		youtubeButton.rotateBy(-90f);
		youtubeButton.setTransform(true);

		youtubeButton.addListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				if (!inputEnabled)
					return;
				inputEnabled = false;

				if (clickSound != null)
					clickSound.play();

				youtubeButton.addAction(Actions.sequence(Actions.scaleTo(.9f, .9f),
						Actions.scaleTo(1f, 1f, .7f, Easing.pressRebound), Actions.run(new Runnable() {

							public void run() {

								game.getLinkDialog().show(0,
										"ke Youtube.", game.getYoutubeUrl());
								returnToMenu();

							}
						})));

			}

		});

		youtubeButton.setPosition(screenWidth - youtubeButton.getWidth() - 20, 20);

		digitalButton = new ImageButton(skinAssets.getDigitalButtonStyle());
		digitalButton.setOrigin(Align.center);
		digitalButton.setTransform(true);
		digitalButton.addListener(new ClickListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (clickSound != null)
					clickSound.play();
				// showHint reads digitalMode before toggleDigital flips it.
				showHint(0);
				toggleDigital();
				return super.touchDown(event, x, y, pointer, button);

			}

		});

		digitalButton.setPosition(playButton.getX() + playButton.getWidth() + 20, playButton.getY());
		if (digitalMode)
			digitalButton.setDisabled(false);
		else
			digitalButton.setDisabled(true);

		digitalHint = new TextButton("Digital OFF", skinAssets.getHintButtonStyle());
		digitalHint.setPosition(
				menuButton.getX() - 10 - digitalButton.getWidth() * 1
						+ digitalButton.getWidth() / 2 - digitalHint.getWidth() / 2,
				digitalButton.getY() + digitalButton.getHeight());

		digitalHint.setColor(new Color(ColorUtil.fromHex("fdf064", .5f)));
		digitalHint.addAction(Actions.hide());

		minuteHint = new TextButton(languageMode == 0 ? "Atur Minit ON" : "Set Minute ON",
				skinAssets.getHintButtonStyle());

		minuteHint.setPosition(
				hourMinuteButton.getX() - 10 - minuteHint.getWidth() * 1
						+ minuteHint.getWidth() / 2 - hourMinuteButton.getWidth() / 2,
				minuteHint.getY() + minuteHint.getHeight());

		minuteHint.setColor(new Color(ColorUtil.fromHex("fdf064", .5f)));
		minuteHint.addAction(Actions.hide());

		randomHint = new TextButton(languageMode == 0 ? "Rawak Jam" : "Random Time",
				skinAssets.getHintButtonStyle());
		randomHint.setPosition(
				randomHint.getX() - 10 - randomHint.getWidth() * 12
						+ randomHint.getWidth() / 2 - randomHint.getWidth() / 2,
				randomHint.getY() + randomHint.getHeight());

		randomHint.setColor(new Color(ColorUtil.fromHex("fdf064", .5f)));
		randomHint.addAction(Actions.hide());

		keyListener = new InputAdapter() {

			@Override
			public boolean keyDown(int keyCode) {
				playButton.isDisabled();
				return false;
			}

		};

		inputMultiplexer = new InputMultiplexer();

		scrollImage1 = new Image(skinAssets.getScrollRegions()[0]);
		scrollImage2 = new Image(skinAssets.getScrollRegions()[1]);

		scrollImage3 = new Image(skinAssets.getScrollRegions()[2]);
		scrollImage4 = new Image(skinAssets.getScrollRegions()[3]);

		scrollImage1.setPosition(0, screenHeight - 220);
		scrollImage2.setPosition(stage.getWidth() / 2 - scrollImage2.getWidth() / 2, screenHeight - 220);
		scrollImage3.setPosition(screenWidth - scrollImage3.getWidth(), screenHeight - 220);
		scrollImage4.setPosition(screenWidth - scrollImage4.getWidth() * 2, screenHeight - 220);

		scrollImage1.setScale(.8f);
		scrollImage2.setScale(.8f);
		scrollImage3.setScale(.8f);

		scrollImage4.setScale(.8f);

		clockModel = new ClockModel(game);

		spinner = new Balloon(clockModel.getTexture(), 40, (int) screenHeight - 220);
		spinner.setScale(.8f);

		spinner.setPosition(20, (int) screenHeight - 120);
		spinner.setOrigin(Align.center);

		// rotateBy without a duration completes each act, so forever turns the spinner 0.3 degrees
		// per frame, tied to frame rate.
		spinner.addAction(Actions.forever(Actions.rotateBy(.3f)));

		currentSound = null;
		speaking = false;

		randomButton = new ImageButton(skinAssets.getSpeakButtonStyle());

		randomButton.setPosition(screenWidth / 2 - randomButton.getWidth() / 2, playButton.getY());
		randomButton.addListener(new ClickListener() {

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer counts. A tap while speaking cancels the chain and resets
				// the index; otherwise it starts speakWords and disables the button until the
				// chain ends.
				if (pointer <= 0 && inputEnabled && !disposed) {

					if (speaking) {
						speaking = false;
						sequenceActor.clearActions();
						randomButton.setDisabled(false);
						wordIndex = 0;
					} else {

						speaking = true;
						randomButton.setDisabled(true);
						speakWords();
					}

					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);
			}

		});

		increaseButton = new ImageButton(skinAssets.getIncreaseButtonStyle());
		increaseButton.setTransform(true);
		increaseButton.setOrigin(Align.center);

		increaseButton.setPosition(randomButton.getX() + randomButton.getWidth() + 20, randomButton.getY());
		increaseButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0 && !speaking && inputEnabled) {

					// Free edition stops increase at minute 30 in minute mode and hour 6 in hour
					// mode. The early return still reports the touch, so touchUp runs and plays
					// its tick.
					if (!premium.getProductCatalog().isPurchased(game.getProductId())) {
						if (hourMinuteButton.isDisabled()) {
							if (minute >= 30)

								return super.touchDown(event, x, y, pointer, button);
						} else {

							if (hour >= 6)
								return super.touchDown(event, x, y, pointer, button);
						}
					}

					// Takes one step at once, then arms the hold timer that update turns into
					// repeated stepping after holdThreshold.
					if (hourMinuteButton.isDisabled()) {
						holding = true;
						holdStartTime = TimeUtils.nanoTime();
						minuteHandStep = -6;
						hourHandStep = -.5f;
						nudgeHands();
						syncTimeFromHands();
					} else {
						holding = true;
						holdStartTime = TimeUtils.nanoTime();
						minuteHandStep = 0;
						hourHandStep = -30f;
						nudgeHands();
						syncTimeFromHands();
					}
					increaseButton.setScale(.9f);
					return super.touchDown(event, x, y, pointer, button);
				} else
					return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0 && !speaking && inputEnabled && !disposed) {
					// Release in either mode ends holding and rapid stepping, resets the repeat
					// interval, and rebuilds spokenWords for the new time.
					tickSound.play();

					if (hourMinuteButton.isDisabled()) {
						holding = false;
						holdStartTime = 0;
						increaseButton.setScale(1f);
						rapidMode = false;
						lastTickTime = TimeUtils.nanoTime(); // reset
						rapidInterval = 500000000;
					} else {
						holding = false;
						holdStartTime = 0;
						increaseButton.setScale(1f);
						rapidMode = false;
						lastTickTime = TimeUtils.nanoTime(); // reset
						rapidInterval = 500000000;

					}

					buildSpokenText();

					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);
			}
		});

		decreaseButton = new ImageButton(skinAssets.getDecreaseButtonStyle());
		decreaseButton.setTransform(true);
		decreaseButton.setOrigin(Align.center);

		decreaseButton.setPosition(randomButton.getX() - randomButton.getWidth() - 20, randomButton.getY());
		decreaseButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0 && !speaking && inputEnabled) {

					// Decrease limits mirror increase: stop at minute 15 or hour 3 in the free
					// edition.
					if (!premium.getProductCatalog().isPurchased(game.getProductId())) {
						if (hourMinuteButton.isDisabled()) {
							if (minute <= 15)
								return super.touchDown(event, x, y, pointer, button);
						}

						else {

							if (hour <= 3)
								return super.touchDown(event, x, y, pointer, button);
						}
					}

					if (hourMinuteButton.isDisabled()) {
						holding = true;
						holdStartTime = TimeUtils.nanoTime();
						// Positive steps turn the hands counter-clockwise, one minute or one hour
						// back.
						minuteHandStep = 6;
						hourHandStep = .5f;
						nudgeHands();
						syncTimeFromHands();
					} else {
						holding = true;
						holdStartTime = TimeUtils.nanoTime();
						minuteHandStep = 0;
						hourHandStep = 30f;
						nudgeHands();
						syncTimeFromHands();
					}
					decreaseButton.setScale(.9f);
					return super.touchDown(event, x, y, pointer, button);
				} else

					return super.touchDown(event, x, y, pointer, button);

			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0 && !speaking && inputEnabled && !disposed) {
					tickSound.play();

					if (hourMinuteButton.isDisabled()) {
						holding = false;
						holdStartTime = 0;
						decreaseButton.setScale(1f);

						rapidMode = false;
						lastTickTime = TimeUtils.nanoTime(); // reset
						rapidInterval = 500000000;
					} else {
						holding = false;
						holdStartTime = 0;
						decreaseButton.setScale(1f);
						rapidMode = false;
						lastTickTime = TimeUtils.nanoTime(); // reset
						rapidInterval = 500000000;

					}
					buildSpokenText();
					super.touchUp(event, x, y, pointer, button);
				} else
					super.touchUp(event, x, y, pointer, button);
			}

		});

		// Digital Mode
		timeButton = new TextButton("12:0", skinAssets.getTimeButtonStyle());
		timeButton.getLabelCell().padLeft(10).padRight(10);
		timeButton.align(Align.center);
		timeButton.pack();
		timeButton.setPosition(screenWidth - timeButton.getWidth() - 20,
				screenHeight - timeButton.getHeight() - 20);

		timeButton.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				toggleDigital();
			}
		});

		// Overrides the button's start text with the placeholder ":" when digital mode is off.
		if (digitalMode)
			timeButton.setText("12:0");
		else
			timeButton.setText(":");

		numberWords = new HashMap();
		wordSounds = new HashMap();

		// Integer keys are autoboxed, matching the int autoboxed in numberToWords' get calls.
		for (int t = 0; t < numberNames.length; t++) {
			numberWords.put(t, numberNames[t]);
		}

		for (int i = 0; i < wordKeys.length; i++) {
			// Sound asset path is the sound folder, "/watch/", the key and the extension; these
			// were loaded by loadWatchSounds and finishLoading above.
			wordSounds.put(wordKeys[i], game.assets.manager.get(game.getSoundFolder() + "/watch/" + wordKeys[i] + game.getSoundExtension(), Sound.class));

		}

		buildMessageDialog();

		// Lock images are built only for the free edition.
		if (!premium.getProductCatalog().isPurchased(game.getProductId()))
			buildLocks(3);

		rewardGroup = new Group();
		overlayGroup = new Group();
		overlayGroup.setPosition(0, 0);

		// Later actors draw on top and get touches first, so the dialogs, overlay and store added
		// last cover the clock and buttons.
		stage.addActor(scrollImage1);
		stage.addActor(scrollImage2);
		stage.addActor(scrollImage3);
		stage.addActor(scrollImage4);
		stage.addActor(backgroundImage);
		stage.addActor(spinner);

		stage.addActor(pedestal);
		stage.addActor(clockFace);

		stage.addActor(minuteHand);
		stage.addActor(hourHand);

		stage.addActor(randomButton);
		stage.addActor(decreaseButton);
		stage.addActor(increaseButton);

		// The info button is on the stage only in the free edition.
		if (!premium.getProductCatalog().isPurchased(game.getProductId()))
			stage.addActor(infoButton);
		stage.addActor(youtubeButton);

		stage.addActor(timeModeButton);

		stage.addActor(hourMinuteButton);
		stage.addActor(menuButton);

		stage.addActor(sequenceActor);
		stage.addActor(toggleButton);
		stage.addActor(rewardGroup);

		stage.addActor(playButton);

		stage.addActor(timeButton);

		stage.addActor(digitalHint);
		stage.addActor(minuteHint);
		stage.addActor(randomHint);

		stage.addActor(messageFade);
		stage.addActor(messageDialog);

		stage.addActor(closeImage);
		stage.addActor(game.getLinkDialog());
		stage.addActor(game.getInfoDialog());
		stage.addActor(overlayGroup);
		overlayGroup.addActor(game.getRewardPanel());
		storeScreen = game.getStoreScreen();
		stage.addActor(storeScreen);

		premium.getProductCatalog().isPurchased(game.getProductId());

		statusLabel = game.getDebugLabel();
		if (showDebug)
			stage.addActor(statusLabel);

		// The stage goes first in the multiplexer, so UI touches are handled before the key
		// listener sees events.
		Gdx.input.setInputProcessor(null);

		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(keyListener);

		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
		game.setScreenState(1);

		// Gives a random start time and builds the first spokenWords; its completion callbacks set
		// inputEnabled.
		randomizeTime(false);

		baseText = game.getDebugPrefix();

		// Makes the stage transparent at once, fades it in over 1.8 s after 1 s, then logs the
		// visit 8 s later.
		stage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(1f), Actions.fadeIn(1.8f, Easing.fadeInCurve),
				Actions.delay(8), Actions.run(new Runnable() {

					@Override
					public void run() {
						navigator.logEvent("LearningTime");

					}
				})));

		playIntroHint();

	}

	@Override
	public void dispose() {
		// Setting disposed first makes the listeners that check it ignore later touches while
		// assets are unloaded.
		disposed = true;
		skinAssets.dispose();

		game.assets.unloadWatchSounds();

		game.assets.unloadWatchImages();
		game.assets.unloadExtraSounds();
		game.assets.unloadExtraImages();

		stage.dispose();
	}

	/**
	 * Dispatches platform events: prompt shows ads for the free edition, back leaves the screen,
	 * the reward events show the reward panel, dialog close re-enables input, and the ad start and
	 * finish events drive adReady.
	 */
	@Override
	public void onEvent(int eventId) {
		if (eventId == GameContext.EVENT_PROMPT) {
			if (!game.getProductCatalog().isPurchased(game.getProductId()))
				game.getAds().show();
		}

		if (eventId == GameContext.EVENT_BACK) {
			leaveToLoading();
		}

		if (eventId == GameContext.EVENT_REWARD_READY)
			game.getRewardPanel().handleEvent(GameContext.REWARD_SHOW);

		if (eventId == GameContext.EVENT_OPEN_STORE)
			storeScreen.open(0);

		if (eventId == GameContext.EVENT_DIALOG_CLOSED)
			inputEnabled = true;

		if (eventId == GameContext.POST_REWARDED_AD_SHOW) {
			Gdx.app.log("IAB", "POST_REWARDED_AD_SHOW");
			game.getRewardPanel().handleEvent(GameContext.REWARD_SHOW);
		}

		if (eventId == GameContext.EVENT_AD_STARTED)
			adReady = false;

		// adReady returns 10 s after the ad ends, timed by an action on rewardGroup.
		if (eventId == GameContext.EVENT_AD_FINISHED) {
			if (rewardGroup != null) {
				rewardGroup.addAction(Actions.sequence(Actions.delay(10f), Actions.run(new Runnable() {
					public void run() {
						adReady = true;
					}
				})));
			}
		}

		if (eventId == GameContext.EVENT_REFRESH_ADS) {

			refreshAds();
		}

	}

	@Override
	public void pause() {

	}

	@Override
	public void render() {

		// Acting before drawing advances every action chain, including the speech sequence and
		// hand sweeps.
		stage.act(Gdx.graphics.getDeltaTime());

		stage.draw();

	}

	@Override
	public void resize(int width, int height) {

		(stage.getViewport()).update(width, height, true);
	}

	@Override
	public void resume() {
		// Blocks until any assets queued with the manager finish loading when the app resumes.
		game.assets.manager.finishLoading();
		game.assets.manager.finishLoading();

	}

	@Override
	public void update() {

		// Fires once per screen: the flag latches, and the limit is passed in whole seconds, so
		// 14000000000 ns gives 14.
		if (!timeLimitReached && TimeUtils.timeSinceNanos(sessionStartTime) > timeLimit) {
			timeLimitReached = true;
			limitReachedAt = TimeUtils.nanoTime();
			game.onPlayTimeLimit(timeLimit / 1000000000L);
		}

		// Free edition: holding +/- stops at the same limits a single press keeps (3:15-6:30)
		if (rapidMode && !premium.getProductCatalog().isPurchased(game.getProductId()) && (minuteHandStep + hourHandStep < 0 ? (hourMinuteButton.isDisabled() ? minute >= 30 : hour >= 6) : (hourMinuteButton.isDisabled() ? minute <= 15 : hour <= 3)))
			rapidMode = false;

		// Steps run only when more than rapidInterval has passed since the last one. The interval
		// shrinks by 1.8 each step, 500, 278, 154, 86 ms and so on, so within a few steps it runs
		// every frame.
		if (rapidMode) {

			if (TimeUtils.timeSinceNanos(lastTickTime) > rapidInterval) {
				minuteHand.rotateBy(minuteHandStep);
				hourHand.rotateBy(hourHandStep);
				lastTickTime = TimeUtils.nanoTime();
				// Below 100 ns the interval stops shrinking.
				if (rapidInterval >= 100)
					rapidInterval = (long) (rapidInterval / 1.8f); // speed up progressively
				syncTimeFromHands();
			}

		}

		// Once holding passes holdThreshold, rapid mode starts; resetting holdStartTime keeps the
		// check from firing again every frame.
		if (holding && TimeUtils.timeSinceNanos(holdStartTime) > holdThreshold) {
			rapidMode = true;
			holdStartTime = TimeUtils.nanoTime();
		}

		// Keeps the close button pinned to the panel's top-right corner while the message is up,
		// following its scale.
		if (messageVisible) {

			closeImage.setPosition(messageDialog.getX() + messageDialog.getWidth() - closeImage.getWidth() * .7f,
					messageDialog.getY() + messageDialog.getHeight() * messageDialog.getScaleY() - closeImage.getHeight() * .9f);

		}

		// Each scenery image drifts left by scrollSpeed units per frame and jumps back past the
		// right edge once fully off the left.
		scrollImage1.setPosition(scrollImage1.getX() - scrollSpeed, scrollImage1.getY());

		if (scrollImage1.getX() <= -scrollImage1.getWidth()) {

			scrollImage1.setPosition(screenWidth + scrollImage1.getWidth(), (screenHeight - 220));
		}

		scrollImage2.setPosition(scrollImage2.getX() - scrollSpeed, scrollImage2.getY());

		if (scrollImage2.getX() <= -scrollImage2.getWidth()) {

			scrollImage2.setPosition(screenWidth, (screenHeight - 220));
		}

		scrollImage3.setPosition(scrollImage3.getX() - scrollSpeed, scrollImage3.getY());

		if (scrollImage3.getX() <= -scrollImage3.getWidth()) {

			scrollImage3.setPosition(screenWidth + scrollImage3.getWidth(), (screenHeight - 220));
		}

		scrollImage4.setPosition(scrollImage4.getX() - scrollSpeed, scrollImage4.getY());

		if (scrollImage4.getX() <= -scrollImage4.getWidth()) {

			scrollImage4.setPosition(screenWidth + scrollImage4.getWidth(), (screenHeight - 220));
		}

		spinner.update();

		// The debug label shows the fixed prefix from show() plus fresh debug text each frame.
		if (showDebug)
			statusLabel.setText(baseText + game.getDebugText());

	}

}
