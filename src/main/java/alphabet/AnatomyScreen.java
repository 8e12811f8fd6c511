/*
 * Interactive anatomy screen: a body picture sits in the middle, and when a touch is released over
 * one of its regions the screen plays that part's sound and shows its translated name in a
 * draggable label. Hit regions come from a per-section JSON file of polygons, which are scaled and
 * offset onto the current body image. Side buttons switch between the anatomy, head, hand,
 * skeleton and organs sections; all but anatomy need an unlock. Each switch first loads that
 * section's sounds in a blocking call, then after a button bounce calls showSection to fade in the
 * new picture and polygons. The canInteract and transitioning flags, shared by every listener,
 * gate input during these switches and once the screen starts leaving.
 */
package alphabet;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import loading.LoadingDialog;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import feedback.FeedbackWidget;
import levels.LevelScreen;
import util.AssetKeys;
import util.ColorUtil;
import screens.BaseScreen;
import ui.UiAssets;
import widgets.LabelButton;
import actors.ParticleActor;

/**
 * Fields are changed from scene2d listeners and from action runnables that run inside stage.act.
 * Flag changes therefore take effect on the next input event or frame.
 */
public class AnatomyScreen extends BaseScreen{


	/**
	 * Pairs a part name with one polygon that loadPolygons has already placed in stage
	 * coordinates; a JSON body with several polygons yields several entries with the same name.
	 */
	public static class PolygonEntry {
		public Polygon polygon;
		public String name;
		public PolygonEntry(String name, Polygon polygon) {
			this.name = name;
			// prints a translation table entry for each new part name
			if(! name.equalsIgnoreCase(lastAddedName)) {
				System.out.println("bahasa_indonesia.put(\""+name+"\",\""+name+"\");");
				lastAddedName = name;
			}
			this.polygon = polygon;
		}
	}
	/**
	 * Static, so it carries over between sections and between screen instances.
	 */
	public static String lastAddedName = "s";

	private ImageButton anatomyButton;
	private ImageButton handButton;
	private ImageButton skeletonButton;
	private ImageButton organsButton;
	private ImageButton headButton;

	private ShapeRenderer shapeRenderer;
	/**
	 * Set false while a section switch or the opening cursor animation is running; showSection's
	 * swap runnable and pointToAbdomen's final runnable set it true again.
	 */
	private boolean canInteract = true;
	float animSpeed = 0.2f;
	private Stage stage;
	private GameContext game;
    private FeedbackWidget overlay;
	private Image bodyImage;
	private Image backgroundImage, heartImage;
	private Image skyImage;
    private ImageButton startButton;
    private ImageButton cursorButton;

    private InputMultiplexer inputMultiplexer;
    private InputAdapter keyListener;
    private Sound clickSound, wrongSound, chimeSound;
    private UiAssets assetLoader;
	private float screenWidth,screenHeight;
    private Sound heartbeatSound;
	private ImageButton hintButton;
	/**
	 * Start time for the time-limit check in update; show resets it.
	 */
	private long lastTimeNanos = 0;
	/**
	 * Never cleared in this class, so update reports the time limit at most once per screen.
	 */
	private boolean timeUp = false;
	private long timeLimitNanos = 14000000000L;
	private Label timerLabel;
	private String timerPrefix;
	private boolean showTimer = false;
	private float bodyHeight = 1.71f;
	private int hintLevel = 0;
	/**
	 * Horizontal centre of partLabel, taken before the text changes so that the resized label can
	 * be centred on the same point.
	 */
	public float labelX = 0;
	private BitmapFont font;

	private PurchaseManager progress;
	private Navigator navigator;
	/**
	 * Set true when the start button is pressed and in dispose; once true, section buttons, hint
	 * hiding, cursor bounce and part touches all do nothing.
	 */
	private boolean transitioning = false;
	private LabelButton partLabel;
	private ParticleEffect bubbleEffect;
	private ParticleActor bubbleActor;
	/**
	 * Section name, also used as the skin drawable name and as the JSON file stem under json/.
	 */
	String currentSection = "head";
	/**
	 * Hit polygons of the shown section; showSection empties it and then replaces it with a new
	 * array.
	 */
	com.badlogic.gdx.utils.Array<PolygonEntry> regions;



	/**
	 * Only stores collaborators and notifies the navigator; stage, assets and actors are built
	 * later in show.
	 */
	public AnatomyScreen(GameContext game, Navigator navigator, PurchaseManager progress) {
		this.game = game;

		this.progress = progress;
		this.navigator = navigator;
		navigator.onScreenCreated();
	}

	/**
	 * Stops the heartbeat loop, fades the whole stage out over 0.5 s, then picks the next screen
	 * by launch mode: 0 opens the lesson menu, 3 opens the level screen for
	 * GameContext.selectedLevel, and 1 opens the lesson menu through navigator.runWhenReady. Any
	 * other mode leaves the faded stage in place.
	 */
	private void startQuiz() {
		navigator.onScreenLeaving();
		if(heartbeatSound != null) heartbeatSound.stop();
		stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				if (game.getLaunchMode() == 0) {
					game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, progress),new LoadingDialog(game, "Loading..", -1, true,navigator, progress));
				} else if (game.getLaunchMode() == 3) {
					game.getScreenManager().changeScreen(new LevelScreen(game, navigator, progress, GameContext.selectedLevel),new LoadingDialog(game, "Loading..", -1, true,navigator, progress));
				} else if (game.getLaunchMode() == 1) {
					navigator.runWhenReady(new Runnable() {
						@Override
						public void run() {
							game.getScreenManager().changeScreen(new LessonMenuScreen(game, navigator, progress),new LoadingDialog(game, "Loading..", -1, true,navigator, progress));
						}
					});

				}
			}
		})));
	}

	/**
	 * Names whose sounds are currently loaded; unloadParts releases exactly these before the next
	 * set loads.
	 */
	String[] activeParts;
	/**
	 * Sounds for the anatomy section; names must match the sound file stems, and touches on foot,
	 * arm and abdomen are renamed to leg, hand and stomach before lookup.
	 */
	String[] topLevelParts = new String[] {
			"head","hand","ear", "eyebrow", "leg", "knee","stomach", "neck",
			"chest"
	};

	String[] headParts = new String[] {
			"hand","eye","ear", "nose", "eyebrow", "hair", "mouth","chin", "cheek",
			"forehead"};

	String[] boneNames = new String[] {
			"skull","ribcage", "pelvis", "humerus", "radius", "ulna", "femur","tibia", "fibula",
			"clavicle","scapula","spine", "sternum"
	};

	String[] handParts = new String[] {
			"thumb","indexfinger","middlefinger", "ringfinger", "pinky", "palm"
	};

	/**
	 * Includes heartbeat so that the looping sound playPart needs for heart is loaded with the
	 * organs section.
	 */
	String[] organNames = new String[] {
			"heartbeat","heart", "intestine", "colon", "stomach", "liver", "lungs"
	};


	/**
	 * Clears the old polygons and stops the heart animation and sound at once. On the first call
	 * it creates the image and loads polygons synchronously. Later calls fade out for 0.2 s, swap
	 * the drawable, reposition, load polygons and fade in. Polygons must load after the image is
	 * sized and placed, because loadPolygons reads bodyImage's width and position.
	 */
	private void showSection(final String sectionName) {
		currentSection = sectionName;
		// Clearing here rather than in the runnable means touches during the fade-out hit no part.
		if(regions != null) regions.clear();
		if(heartImage != null) heartImage.clearActions();
		if(heartImage != null) heartImage.setScale(0);
		if(heartbeatSound != null) heartbeatSound.stop();

		// First call comes from show before bodyImage is added to the stage; show adds it
		// afterwards.
		if (bodyImage == null) {
			bodyImage = new Image(assetLoader.getSkin().getRegion(sectionName));
			bodyImage.setPosition(stage.getWidth()/2-bodyImage.getWidth()/2, stage.getHeight()/2 - bodyImage.getHeight()/2);
			regions = new com.badlogic.gdx.utils.Array();
			loadPolygons("json/"+sectionName+".json", regions);
		} else {
			bodyImage.addAction(Actions.sequence(Actions.fadeOut(0.2f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							bodyImage.setDrawable(assetLoader.getSkin().getDrawable(sectionName));
							bodyImage.pack();
							canInteract = true;
							// Head, hand and organs pictures sit on the bottom edge; anatomy,
							// skeleton and any other section are centred vertically.
							if (sectionName.equalsIgnoreCase("head")){
								bodyImage.setPosition(stage.getWidth()/2-bodyImage.getWidth()/2, 0f);
							} else if (sectionName.equalsIgnoreCase("hand")){
								bodyImage.setPosition(stage.getWidth()/2-bodyImage.getWidth()/2, 0f);
							} else if (sectionName.equalsIgnoreCase("organs")){
								bodyImage.setPosition(stage.getWidth()/2-bodyImage.getWidth()/2, 0f);
							} else bodyImage.setPosition(stage.getWidth()/2-bodyImage.getWidth()/2, stage.getHeight()/2 - bodyImage.getHeight()/2);
							// A new array replaces the field, and the stage touch listener reads
							// the field on each release, so it picks up these polygons.
							regions = new com.badlogic.gdx.utils.Array();
							loadPolygons("json/"+sectionName+".json", regions);
						}
					}), Actions.fadeIn(0.2f)));
		}
	}

	/**
	 * Lifts the hint button 4 px, then after 0.3 s slides it down by the start button's height
	 * plus 4 while shrinking it to 0.7 and then to 0.
	 */
	private void hideHint() {
		if (transitioning) return;
		hintButton.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0, 4, 0.1f, Interpolation.exp10Out), Actions.delay(0.3f), Actions.moveBy(0, -startButton.getHeight()-4,0.3f, Interpolation.pow4Out)), Actions.sequence(Actions.delay(0.4f), Actions.scaleTo(0.7f,0.7f, 0.3f, Interpolation.pow4Out),Actions.scaleTo(0.0f,0.0f))));
	}

	/**
	 * Runs only for levels up to 3; the level setting is parsed as an int. After 1.5 s the hint
	 * rises out from behind the start button and grows from 0.7 to full size over 0.5 s. After a
	 * further 14 s, about 16 s in all, it calls hideHint.
	 */
	private void scheduleHint() {
		if (Integer.parseInt(game.settings.getLevel()) > 3) return;
		hintButton.addAction(Actions.parallel(
				Actions.sequence(
					Actions.delay(1.5f),Actions.moveBy(0, startButton.getHeight() + 1,0.5f, Interpolation.exp10Out),Actions.delay(0.25f), Actions.moveBy(0, -5,0.25f, Interpolation.pow4Out)),
				Actions.sequence(
					Actions.delay(1.5f),Actions.scaleTo(0.7f,0.7f), Actions.scaleTo(1,1,0.5f, Interpolation.exp10Out),Actions.delay(14f), Actions.run(new Runnable() {
						@Override
						public void run() {
							hideHint();
						}
					}))));
	}

	/**
	 * Intersector.overlapConvexPolygons uses a separating-axis test, which is correct only for
	 * convex shapes, so every JSON polygon must be convex.
	 */
	public boolean overlaps(Polygon polygon1, Polygon polygon2) {
		return Intersector.overlapConvexPolygons(polygon1, polygon2);
	}

	/**
	 * Linear scan that returns the first overlapping entry's name, so JSON order decides which
	 * part wins where polygons overlap; returns null when nothing overlaps or the array is empty.
	 */
	public String findPartAt(Polygon touchPolygon, com.badlogic.gdx.utils.Array<PolygonEntry> regions) {
		for(PolygonEntry e : regions) {
			if(overlaps(touchPolygon, e.polygon)) return e.name;
		}
		return null;
	}

	/**
	 * Bounding box of the first polygon whose name matches case-insensitively, in stage
	 * coordinates since it uses transformed vertices; null if the section has no such part.
	 */
	public Rectangle findPartBounds(String name) {
		for(PolygonEntry e : regions) {
			if(e.name.equalsIgnoreCase(name)) return e.polygon.getBoundingRectangle();
		}
		return null;
	}

	/**
	 * Releases the previous set first, so a name found in both sets (stomach is in the anatomy and
	 * organs lists) is unloaded and loaded again. finishLoading blocks until every sound is ready,
	 * which lets playPart call get without waiting. With folder F and extension E, the name knee
	 * maps to F/anatomy/knee followed by E.
	 */
	public void loadParts(String[] partNames) {
		if(activeParts != null) unloadParts();
		for (int i = 0; i < partNames.length; i++) {
			if (!game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/"+partNames[i]+game.getSoundExtension(), Sound.class))
				game.assets.manager.load(game.getSoundFolder()+"/anatomy/"+partNames[i]+game.getSoundExtension(), Sound.class);
		}
		game.assets.manager.finishLoading();
		activeParts = partNames;
	}

	private Polygon touchPolygon;
	/**
	 * Unit square at the origin; the stage touchUp listener moves it to the release point, so a
	 * hit means a region polygon overlaps that 1 by 1 square.
	 */
	public void initTouchPolygon() {
		touchPolygon = new Polygon(new float[]{0,0,1,0,1,1,0,1});
	}

	/**
	 * Expects a rigidBodies array whose items have a name and a polygons list of {x, y} points
	 * given as fractions of the image width. Both axes are scaled by the same factor and offset by
	 * bodyImage's position at call time.
	 */
	public void loadPolygons(String polygonJsonFile, com.badlogic.gdx.utils.Array<PolygonEntry> returnEntries) {
		JsonReader parser = new JsonReader();
		JsonValue root = parser.parse(com.badlogic.gdx.Gdx.files.internal(polygonJsonFile)).get("rigidBodies");
		for (JsonValue bodyValue : root) {
			String name = bodyValue.getString("name");
			for (JsonValue polygonValue : bodyValue.get("polygons")) {
				// Two floats per point: x then y.
				float[] vertices = new float[polygonValue.size * 2];
				int index = 0;
				for (JsonValue p : polygonValue) {
					//aray pakai titik satuan
					vertices[index++] = p.getFloat("x");
					vertices[index++] = p.getFloat("y");
				}
				Polygon polygon = new Polygon(vertices);
				//fix scaling
				polygon.scale(bodyImage.getWidth());
				// A new polygon's position is 0, so this places the polygon's origin at the
				// image's lower-left corner.
				polygon.setPosition(polygon.getX()+bodyImage.getX(), polygon.getY()+bodyImage.getY());
				returnEntries.add(new PolygonEntry(name, polygon));
			}
		}
	}


	/**
	 * Demonstrates a touch when the screen opens. After 1 s the cursor glides over 1.5 s to the
	 * centre of the abdomen bounds, with input blocked, and then plays stomach, the same name an
	 * abdomen touch maps to. It does nothing if the shown section has no abdomen polygon.
	 */
	public void pointToAbdomen() {
			Rectangle bAbdomen = findPartBounds("abdomen");
			if (bAbdomen == null) return;
			canInteract = false;
			cursorButton.addAction(Actions.sequence(Actions.delay(1),
					Actions.moveTo(bAbdomen.x+bAbdomen.width/2-cursorButton.getWidth()/2, bAbdomen.y+bAbdomen.getHeight()/2-cursorButton.getHeight()/2,1.5f, Interpolation.exp5Out),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							canInteract = true;
							playPart("stomach");
						}
					})));
	}

	/**
	 * The part's sound must already be loaded, because AssetManager.get throws for an asset that
	 * is not loaded. For heart, when the heartbeat sound is loaded, the heart overlay pulses to
	 * 1.05 for 0.2 s and back for 0.65 s, one beat every 0.85 s, and the heartbeat loops at volume
	 * 0.8. Any other part stops that loop.
	 */
	public void playPart(String partName) {
		partLabel.clearActions();
		Sound sound = game.assets.manager.get(game.getSoundFolder()+"/anatomy/"+partName+game.getSoundExtension(), Sound.class);
		sound.play();
		if(partName.equalsIgnoreCase("heart")){
			if(game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/heartbeat"+game.getSoundExtension(), Sound.class)) {
				heartImage.setOrigin(heartImage.getWidth()/2+50, 350);
				heartImage.setScale(1);
				heartImage.setPosition(bodyImage.getX(),bodyImage.getY());
				heartImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f,1.05f), Actions.delay(0.2f),Actions.scaleTo(1,1),Actions.delay(0.65f) )));
				// Keeping the handle lets later touches, section changes and startQuiz stop the
				// loop.
				heartbeatSound = game.assets.manager.get(game.getSoundFolder()+"/anatomy/heartbeat"+game.getSoundExtension(), Sound.class);
				heartbeatSound.loop(0.8f);
			}
		} else {
			if (heartbeatSound != null) heartbeatSound.stop();
			System.out.println("if(heartbeat != null) heartbeat.stop();");
		}
		// A label at x 300 that is 200 wide has its centre at 400; if the new text packs it to
		// 120, it moves to x 340.
		partLabel.setOrigin(Align.center);
		labelX = partLabel.getX()+partLabel.getWidth()/2;
		partLabel.setText(game.getTranslator().translate(partName,2).toLowerCase());
		partLabel.pack();
		// Zero-length fade makes the label visible at once, undoing the fadeOut set at creation or
		// on a section change.
		partLabel.addAction(Actions.fadeIn(0));
		partLabel.setX(labelX-partLabel.getWidth()/2);
	}


	/**
	 * Shown when a locked section button is tapped.
	 */
	public void showOverlayHint() {
        overlay.show();
    }

	/**
	 * Needs activeParts to be set, which loadParts does in show. finishLoading makes the queued
	 * unloads take effect before new loads are queued.
	 */
	public void unloadParts() {
		for (int i = 0; i < activeParts.length; i++) {
			if (game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/"+activeParts[i]+game.getSoundExtension(), Sound.class))
				game.assets.manager.unload(game.getSoundFolder()+"/anatomy/"+activeParts[i]+game.getSoundExtension());
		}
		game.assets.manager.finishLoading();
	}

	@Override
	public void show() {
		shapeRenderer = new ShapeRenderer();
		// The time limit comes from the level setting, parsed as an int.
		timeLimitNanos = GameContext.utils.getTimeLimit(Integer.parseInt(game.settings.getLevel()));
		hintLevel = Integer.parseInt(game.settings.getHintSetting());
		bodyHeight = game.getBodyHeight();
		lastTimeNanos = TimeUtils.nanoTime();
		game.assets.loadCommonAssets();
		game.assets.loadGameAssets();
		// The timer is shown for every timer setting except "0".
		if(game.settings.getTimerSetting().equalsIgnoreCase("0")) showTimer = false; else  showTimer = true;
		hintLevel = Integer.parseInt(game.settings.getHintSetting());
		game.assets.manager.finishLoading();
		assetLoader = new UiAssets(game);
		stage = new Stage(new StretchViewport(game.getWorldWidth(), game.getWorldHeight()));
		// Loads the anatomy section's sounds before the first section is shown.
		loadParts(topLevelParts);
		game.assets.manager.finishLoading();
		bubbleEffect = new ParticleEffect();
		bubbleEffect.load(com.badlogic.gdx.Gdx.files.internal("bubbleonanatomy.pe"), com.badlogic.gdx.Gdx.files.internal(""));
		bubbleActor = new ParticleActor(bubbleEffect, (int)(screenWidth/2), 0);
		bubbleActor.setOrigin(Align.center);
		bubbleActor.setEffectPosition(0,300);
		showSection("anatomy");
		initTouchPolygon();
		// From here on, layout uses the stage's world size.
		screenWidth = stage.getWidth();
		screenHeight = stage.getHeight();
		lastTimeNanos = TimeUtils.nanoTime();
		// The ground is stretched to full width at its own height on the bottom edge, and the sky
		// fills the stage behind it.
		backgroundImage = new Image(assetLoader.getGround());
		backgroundImage.setSize(screenWidth, backgroundImage.getHeight());
		backgroundImage.setPosition(0,0);
		skyImage = new Image(assetLoader.getSky());
		skyImage.setSize(screenWidth, screenHeight);
		skyImage.setColor(Color.valueOf("75d0ef"));
		// Hidden at scale 0 and not touchable, so touches on it reach the stage listener.
		heartImage = new Image(assetLoader.getSkin().getRegion("heart"));
		heartImage.setTouchable(Touchable.disabled);
		heartImage.setScale(0);
		clickSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);
		wrongSound = game.assets.manager.get(AssetKeys.WRONG_SOUND, Sound.class);
		chimeSound = game.assets.manager.get(game.getSoundFolder()+"/chime"+game.getSoundExtension(), Sound.class);

		// Acts on touch-down and sets both flags at once, so no section button or part touch
		// responds during the 0.7 s bounce before startQuiz.
		startButton = new ImageButton(assetLoader.getPlayButtonImage());
		startButton.setOrigin(Align.center);
		startButton.setTransform(true);
		startButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (startButton.isDisabled()) return super.touchDown(event, x, y, pointer, button);
				if (! canInteract ) return super.touchDown(event, x, y, pointer, button);
                canInteract = false;
                if (clickSound != null) clickSound.play();
				transitioning = true;
                startButton.addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f),Actions.scaleTo(1f,1f, 0.7f, Interpolation.bounceOut),Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startQuiz();
                    }
                })));
                return super.touchDown(event, x, y, pointer, button);
			}
		});
		startButton.setPosition(20,20);
		startButton.setDisabled(false);
        hintButton = new ImageButton(assetLoader.getHintButtonImage());
        // Centred on the start button at scale 0, so scheduleHint can grow it out from behind.
        hintButton.setPosition(startButton.getX()+startButton.getWidth()/2-hintButton.getWidth()/2, startButton.getY()+startButton.getHeight()/2-hintButton.getHeight()/2);
        hintButton.setScale(0);
        hintButton.setTransform(true);
        hintButton.setOrigin(Align.center);
		// Checked when the hint setting is "0"; it stays disabled, so it is only a visual cue.
		if (game.settings.getHintSetting().equalsIgnoreCase("0")) hintButton.setChecked(true);	else hintButton.setChecked(false);
        hintButton.setDisabled(true);
		ImageButton.ImageButtonStyle style3 = new ImageButton.ImageButtonStyle();
		style3.imageUp = assetLoader.getSkin().getDrawable("buttonBody");
		style3.imageDisabled = assetLoader.getSkin().getDrawable("buttonBody");
		// Ignores taps while input is locked, while leaving, or when anatomy is already shown.
		// Sounds load on the tap itself, before the bounce, so they are ready when showSection
		// swaps the polygons.
		anatomyButton = new ImageButton(style3);
		anatomyButton.setOrigin(Align.center);
		anatomyButton.setTransform(true);
		anatomyButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!canInteract) return;
				if (transitioning) return;
				if (currentSection.equalsIgnoreCase("anatomy")) return;
				canInteract = false;
				if (clickSound != null) clickSound.play();
				loadParts(topLevelParts);
				anatomyButton.addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f),Actions.scaleTo(1f,1f, 0.7f, Interpolation.bounceOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						partLabel.addAction(Actions.fadeOut(0.2f));
						showSection("anatomy");
					}
				})));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// The Y position comes from the final layout, while X is pushed just past the right edge
		// so the delayed move can slide the button in.
		anatomyButton.setPosition(screenWidth-anatomyButton.getWidth()-20-game.getRightInset(), screenHeight-anatomyButton.getHeight()-20);
		anatomyButton.setX(screenWidth);

		ImageButton.ImageButtonStyle style2 = new ImageButton.ImageButtonStyle();
		style2.imageUp = assetLoader.getSkin().getDrawable("buttonHead");
		style2.imageDisabled = assetLoader.getSkin().getDrawable("buttonHead");
		headButton = new ImageButton(style2);
		headButton.setOrigin(Align.center);
		headButton.setTransform(true);
		headButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!canInteract) return;
				if (transitioning) return;
				if (currentSection.equalsIgnoreCase("head")) return;
				// Without the unlock, the tap plays the wrong sound and shows the feedback
				// overlay; canInteract and the section stay unchanged.
				if (!progress.getPurchases().isUnlocked(game.getUnlockKey())) {
					if (wrongSound != null) wrongSound.play();
					showOverlayHint();
					return;
				}
				canInteract = false;
				if (clickSound != null) clickSound.play();
				loadParts(headParts);
				headButton.addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f),Actions.scaleTo(1f,1f, 0.7f, Interpolation.bounceOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						partLabel.addAction(Actions.fadeOut(0.2f));
						showSection("head");
					}
				})));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		headButton.setPosition(anatomyButton.getX(), anatomyButton.getY()-headButton.getHeight()-20);
		headButton.setX(screenWidth);

		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.imageUp = assetLoader.getSkin().getDrawable("buttonHand");
		style.imageDisabled = assetLoader.getSkin().getDrawable("buttonHand");
		handButton = new ImageButton(style);
		handButton.setOrigin(Align.center);
		handButton.setTransform(true);
		handButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!canInteract) return;
				if (transitioning) return;
				if (currentSection.equalsIgnoreCase("hand")) return;
				if (!progress.getPurchases().isUnlocked(game.getUnlockKey())) {
					if (wrongSound != null) wrongSound.play();
					showOverlayHint();
					return;
				}
				canInteract = false;
				if (clickSound != null) clickSound.play();
				loadParts(handParts);
				handButton.addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f),Actions.scaleTo(1f,1f, 0.7f, Interpolation.bounceOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						partLabel.addAction(Actions.fadeOut(0.2f));
						showSection("hand");
					}
				})));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		handButton.setPosition(anatomyButton.getX(), headButton.getY()-handButton.getHeight()-20);
		handButton.setX(screenWidth);

		ImageButton.ImageButtonStyle style5 = new ImageButton.ImageButtonStyle();
		style5.imageUp = assetLoader.getSkin().getDrawable("buttonSkeleton");
		style5.imageDisabled = assetLoader.getSkin().getDrawable("buttonSkeleton");
		skeletonButton = new ImageButton(style5);
		skeletonButton.setOrigin(Align.center);
		skeletonButton.setTransform(true);
		skeletonButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!canInteract) return;
				if (transitioning) return;
				if (currentSection.equalsIgnoreCase("skeleton")) return;
				if (!progress.getPurchases().isUnlocked(game.getUnlockKey())) {
					if (wrongSound != null) wrongSound.play();
					showOverlayHint();
					return;
				}
				canInteract = false;
				if (clickSound != null) clickSound.play();
				loadParts(boneNames);
				skeletonButton.addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f),Actions.scaleTo(1f,1f, 0.7f, Interpolation.bounceOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						partLabel.addAction(Actions.fadeOut(0.2f));
						showSection("skeleton");
					}
				})));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		skeletonButton.setPosition(anatomyButton.getX(), handButton.getY()-headButton.getHeight()-20);
		skeletonButton.setX(screenWidth);

		ImageButton.ImageButtonStyle style4 = new ImageButton.ImageButtonStyle();
		style4.imageUp = assetLoader.getSkin().getDrawable("buttonOrgans");
		style4.imageDisabled = assetLoader.getSkin().getDrawable("buttonOrgans");
		organsButton = new ImageButton(style4);
		organsButton.setOrigin(Align.center);
		organsButton.setTransform(true);
		organsButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!canInteract) return;
				if (transitioning) return;
				if (!progress.getPurchases().isUnlocked(game.getUnlockKey())) {
					if (wrongSound != null) wrongSound.play();
					showOverlayHint();
					return;
				}
				if (currentSection.equalsIgnoreCase("organs")) return;
				canInteract = false;
				if (clickSound != null) clickSound.play();
				loadParts(organNames);
				organsButton.addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f),Actions.scaleTo(1f,1f, 0.7f, Interpolation.bounceOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						partLabel.addAction(Actions.fadeOut(0.2f));
						showSection("organs");
					}
				})));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		organsButton.setPosition(anatomyButton.getX(), skeletonButton.getY() - organsButton.getHeight() - 20);
		organsButton.setX(screenWidth);



		// Delays step 0.1 s from 1.4 s to 1.8 s, so the buttons slide in one after another and
		// stop 30 px plus the right inset from the edge.
		anatomyButton.addAction(Actions.sequence(Actions.delay(1.4f), Actions.moveTo(screenWidth-anatomyButton.getWidth()-30 -game.getRightInset(), anatomyButton.getY(), 0.25f, Interpolation.exp5Out)));
		headButton.addAction(Actions.sequence(Actions.delay(1.5f),Actions.moveTo(screenWidth-headButton.getWidth()-30 -game.getRightInset(), headButton.getY(), 0.25f, Interpolation.exp5Out)));
		handButton.addAction(Actions.sequence(Actions.delay(1.6f),Actions.moveTo(screenWidth-handButton.getWidth()-30-game.getRightInset(), handButton.getY(), 0.25f, Interpolation.exp5Out)));
		skeletonButton.addAction(Actions.sequence(Actions.delay(1.7f),Actions.moveTo(screenWidth-skeletonButton.getWidth()-30-game.getRightInset(), skeletonButton.getY(), 0.25f, Interpolation.exp5Out)));
		organsButton.addAction(Actions.sequence(Actions.delay(1.8f),Actions.moveTo(screenWidth-organsButton.getWidth()-30-game.getRightInset(), organsButton.getY(), 0.25f, Interpolation.exp5Out)));

		ImageButton.ImageButtonStyle cursorStyle = new ImageButton.ImageButtonStyle();
		cursorStyle.imageUp =  game.getSkin().getDrawable("cursorAnatomy");
		cursorButton = new ImageButton(cursorStyle);
		cursorButton.setOrigin(Align.center);
		cursorButton.setTransform(true);
		cursorButton.getImage().setColor(Color.WHITE);
		cursorButton.getImage().addAction(Actions.alpha(0.9f));
		// Shrinks the cursor to 0.7 on press and bounces it back on release. The event also
		// bubbles to the stage root listener, which moves the cursor and tests for parts.
		cursorButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				cursorButton.clearActions();
				cursorButton.setScale(0.7f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (transitioning) return;
				cursorButton.clearActions();
				cursorButton.addAction(Actions.sequence(Actions.scaleTo(1f,1f, 0.4f, Interpolation.bounceOut)));
			}
		});


		 // Created here and disposed in dispose.
		 font = GameContext.utils.createFont(30, ColorUtil.TEXT_COLOR, 2, Color.BLACK);

		TextButton.TextButtonStyle style6 = new TextButton.TextButtonStyle();
		style6.font = font;
		style6.up = game.getSkin().getDrawable("rounded15");
		// Starts with placeholder text and is faded to zero, so nothing shows until the first
		// playPart.
		partLabel = new LabelButton("Kepala", style6);
		partLabel.setColor(Color.valueOf("543e41"));
		partLabel.getLabelCell().padLeft(20).padRight(20);
		partLabel.getLabelCell().padTop(-4).padBottom(-4);
		partLabel.setOrigin(Align.center);
		partLabel.setPosition(screenWidth/2-partLabel.getWidth()/2, 20);
		partLabel.addAction(Actions.fadeOut(0));
		partLabel.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				dragX = partLabel.getX()+x-partLabel.getWidth()/2;
		 		dragY = partLabel.getY()+y-partLabel.getHeight()/2;
				if (dragX < 100) dragX = 100;
				if (dragY < 20) dragY = 20;
				if (dragX > stage.getWidth()-partLabel.getWidth()-100) dragX = stage.getWidth()-partLabel.getWidth()-100;
				if (dragY > 20) dragY = 20;
				partLabel.setPosition(dragX, dragY);
			}
		});

		// Returns false on both paths, so no key is consumed here.
		keyListener = new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (startButton.isDisabled()) return false;
				return false;
			}
		};
		inputMultiplexer = new InputMultiplexer();


		stage.addActor(skyImage);
		stage.addActor(bubbleActor);
		stage.addActor(backgroundImage);
		stage.addActor(bodyImage);
		stage.addActor(heartImage);
		stage.addActor(anatomyButton);
		stage.addActor(headButton);
		stage.addActor(skeletonButton);
		stage.addActor(handButton);
		stage.addActor(organsButton);
		stage.addActor(partLabel);
		stage.addActor(cursorButton);
        stage.addActor(hintButton);
		stage.addActor(startButton);
        overlay = game.getFeedbackWidget();
        stage.addActor(overlay);

		timerLabel = game.getTimerLabel();
		if(showTimer) stage.addActor(timerLabel);

		// The stage is added first, so actors see input before the key listener does.
		com.badlogic.gdx.Gdx.input.setInputProcessor(null);
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(keyListener);
		com.badlogic.gdx.Gdx.input.setInputProcessor(inputMultiplexer);
		// 4 is the Android back key
		com.badlogic.gdx.Gdx.input.setCatchKey(Input.Keys.BACK, true);
		timerPrefix = game.getTimerPrefix();

		// The root listener moves the cursor with the finger. On release it moves the unit square
		// to the release point and looks up the part. It then stops the heart, renames foot, arm
		// and abdomen, and plays the sound only if that name's sound is loaded. For example, a
		// foot polygon in the anatomy section plays the leg sound.
		stage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				cursorButton.setPosition(x-cursorButton.getWidth()/2, y-cursorButton.getHeight()/2);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				cursorButton.setPosition(x-cursorButton.getWidth()/2, y-cursorButton.getHeight()/2);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (transitioning) return;
				touchPolygon.setPosition(x*1f,y*1f);
				String hitPolygon = findPartAt(touchPolygon, regions);
				if (hitPolygon != null) {
					if(heartbeatSound != null) heartbeatSound.stop();
					heartImage.clearActions();
					heartImage.setScale(0);
					if(hitPolygon.equalsIgnoreCase("foot")) hitPolygon = "leg";
					if(hitPolygon.equalsIgnoreCase("arm")) hitPolygon = "hand";
					if(hitPolygon.equalsIgnoreCase("abdomen")) hitPolygon = "stomach";
					if(game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/"+hitPolygon+game.getSoundExtension()))
						playPart(hitPolygon);
					else System.out.println("sound not loaded: "+hitPolygon);
				}
			}
		});
		// Stage opacity drops to 0, fades back in over 1.8 s after 1 s, and the screen view is
		// logged 8 s later, 10.8 s after show.
		stage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(1),Actions.fadeIn(1.8f, Interpolation.linear), Actions.delay(8), Actions.run(new Runnable() {
			@Override
			public void run() {
				navigator.logScreen("LearningAnatomy");
			}
		})));
        // The hint and the cursor demo both start when the screen is shown.
        scheduleHint();
		pointToAbdomen();
	}

	@Override
	public void dispose() {
		transitioning = true;
		font.dispose();
		bubbleEffect.dispose();
		assetLoader.dispose();
		game.assets.unloadGameAssets();
		game.assets.unloadCommonAssets();
		unloadParts();
		stage.dispose();
	}

	@Override public void onEvent(int code) {
	}
	@Override public void pause() {
	}

	@Override
	public void render() {
		stage.act(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera on the fixed world size after each resize.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void resume() {
		game.assets.manager.update();
		game.assets.manager.finishLoading();
	}

	@Override
	public void update() {
		bubbleActor.act(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		if(! timeUp) {
			if (TimeUtils.timeSinceNanos(lastTimeNanos) > timeLimitNanos) {
				timeUp = true;
				lastTimeNanos = TimeUtils.nanoTime();
				game.onTimeLimitReached(timeLimitNanos/1000000000L);
			}
		}
		if (showTimer) timerLabel.setText(timerPrefix + game.getElapsedTime());
	}
	/**
	 * Scratch values for the label drag, used only in partLabel's touchDragged.
	 */
	float dragX, dragY;
}
