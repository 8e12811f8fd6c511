/*
 * Builds and runs an on-screen musical keyboard: a piano image, a row of playable keys with
 * matching cover images, eight instrument buttons, particle effects and a dimming overlay, all
 * added as children of this layer. Touches on the background image are hit-tested against each
 * key's bounds to press and release keys, and keys and keyCovers share indices, so each key's
 * cover moves with it. Choosing an instrument maps the button name to an Instrument and passes it
 * to every key, and the meow button also switches the covers to cat art. The firstMeow flag links
 * the overlay's touch handler to fadeOutOverlay, and dispose releases the effects, sounds and
 * keys.
 */
package app.instrument;

import com.badlogic.gdx.math.Rectangle;
import util.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import widgets.Banner;
import widgets.Cursor;

import com.badlogic.gdx.audio.Sound;

import core.GameContext;

import actors.BackgroundLayer;
import actors.ParticleActor;

import feedback.FeedbackWidget;

import resources.Assets;

/**
 * Keys are laid out in a Table and hit-tested by hand from the background's listener, and only
 * pointer 0 drives key presses, drags and releases.
 */
public class InstrumentScreen extends BackgroundLayer {
	/**
	 * Stays true until fadeOutOverlay finishes its fade; while true, a first-pointer touch on the
	 * overlay switches back to the first instrument.
	 */
	private boolean firstMeow = true;
	/**
	 * holdTime, sustaining and pressed are set by updateKeys on each key press and release.
	 */
	private float holdTime;
	private boolean sustaining;
	private boolean pressed;
	private ParticleActor starTail;
	private ParticleActor purrEffect;
	/**
	 * The order fixes the button indices used below: index 6 is meow and turns on cat covers,
	 * indices above 3 need the current level unlocked, and a row break after index 3 gives two
	 * rows of four.
	 */
	String[] instrumentNames = new String[] { "xylophone", "piano", "flute",
			"guitar", "accordion", "saxophone", "meow", "drum"};
	/**
	 * Index into instrumentButtons of the current choice; a refused locked button restores the
	 * highlight to this one.
	 */
	private int selectedIndex = 0;

	/**
	 * With octaves 1 to 3 and the stop at "c2", the key loop builds eight keys, c1 to b1 and then
	 * c2, so the third octave is never reached.
	 */
	String noteNames[] = { "c", "d", "e", "f", "g", "a", "b" };
	int octaveCount = 3;

	private Array<ParticleActor> leftClefEffects = new Array<ParticleActor>();
	private Array<ParticleActor> rightClefEffects = new Array<ParticleActor>();
	/**
	 * Filled by playKeyEffect with one effect per key, each named after its key so
	 * playPressEffects can find it.
	 */
	private Array<ParticleActor> pressEffects = new Array<ParticleActor>();
	/**
	 * Eight tints, one for each clef effect pair made in addClefEffects.
	 */
	private Color rainbowColors[] = { Color.valueOf("fd6766"),
			Color.valueOf("fdaa66"), Color.valueOf("fdd466"),
			Color.valueOf("b8fd66"), Color.valueOf("4ef691"),
			Color.valueOf("66fdfb"), Color.valueOf("6691fd"),
			Color.valueOf("c966fd") };
	/**
	 * Reused by getHitAreas on every call rather than reallocated.
	 */
	Array<Rectangle> hitAreas = new Array<Rectangle>();
	Vector2 tmpVector = new Vector2();
	final GameContext game;
	final Assets assets;

	private final Instrument instrument;
	/**
	 * A 4 by 4 probe whose lower-left corner is moved to the touch point; a key counts as touched
	 * only when the whole probe lies inside its bounds.
	 */
	private final Rectangle touchArea;
	private ShapeRenderer shapeRenderer;
	private Sound clickSound;
	private Array<BitmapFont> fonts;
	Vector2 clickPosition;
	private final Group effectGroup;
	/**
	 * keys and keyCovers are filled in the same loop, so index i refers to the same note in both.
	 */
	final Array<KeyActor> keys;
	final Array<ImageButton> keyCovers;
	private final Image pianoImage;
	private final Image fadeImage;
	private final Image backgroundImage;
	Array<ImageButton> instrumentButtons;
	private final ButtonGroup<Button> instrumentGroup;
    private final Table keyTable;
	private final Table coverTable;
	private final Banner noteBar;
	private final Cursor toolbar;
	private final FeedbackWidget hud;

	public InstrumentScreen(final GameContext game, final Assets assets,
			final Instrument instrument) {
		this.game = game;
		this.assets = assets;
		this.instrument = instrument;

		final int SCREEN_WIDTH = game.width();
		final int SCREEN_HEIGHT = game.height();

		touchArea = new Rectangle(0, 0, 4, 4);

		shapeRenderer = new ShapeRenderer();

		game.engine.prepare(); 
		// AssetManager.get throws if the asset is not loaded, so this sound must already be loaded
		// before the screen is built.
		clickSound = game.assets.manager.get(game.getSoundFolder() + "/clickCluck" + game.getSoundExtension(), Sound.class);
		fonts = new Array<BitmapFont>();
		clickPosition = new Vector2();
		effectGroup = new Group();
		// Effects span the whole screen but take no touches, so they never block the keys or
		// buttons beneath them.
		effectGroup.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		effectGroup.setTouchable(Touchable.disabled);

		keys = new Array<KeyActor>();
		keyCovers = new Array<ImageButton>();

		pianoImage = new Image(assets.atlas().getRegion("piano"));
		// Centered horizontally and raised 60 units on tall screens.
		pianoImage.setPosition(SCREEN_WIDTH / 2f - pianoImage.getWidth() / 2f,
				game.isTall() ? 60 : 0);
		pianoImage.setTouchable(Touchable.disabled);

		fadeImage = new Image(game.uiAtlas().getRegion("boxWhite"));
		fadeImage.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		fadeImage.setColor(Color.BLACK);
		// Scale 0 and alpha 0 keep the overlay invisible until showOverlay scales it to 1 and
		// fades it in.
		fadeImage.setScale(0);
		fadeImage.setOrigin(Align.center);
		fadeImage.addAction(Actions.alpha(0));
		fadeImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return super.touchDown(event, x, y, pointer, button);
				
				// Once fadeOutOverlay has cleared firstMeow, a touch here does nothing beyond the
				// normal click handling.
				if(!firstMeow) return super.touchDown(event, x, y, pointer, button);
				
				toolbar.reset();
				InstrumentScreen.this
						.changeInstrument(instrumentButtons.get(0).getName());
				InstrumentScreen.this
						.setCatMode(false);
				((ImageButton) instrumentButtons.get(selectedIndex = 0)).setChecked(true);
				 // Plays the meow sound only if the asset manager already holds it.
				 if( game.assets.manager.contains(game.getSoundFolder() + "/instruments/meow/d1" + game.getSoundExtension(), Sound.class))
				 game.assets.manager.get(game.getSoundFolder() + "/instruments/meow/d1" + game.getSoundExtension(), Sound.class).play();

				return super.touchDown(event, x, y, pointer, button);
			}
		});

		backgroundImage = new Image(game.uiAtlas().getRegion("boxWhite"));
		backgroundImage.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		backgroundImage.setColor(Color.valueOf("fdd59a"));
		backgroundImage.addListener(new InputListener() {

			// Example: if a key spans x 100 to 160 and the touch is at x 158, the probe reaches
			// 162, is not contained, and that key is released. Every key not under the probe is
			// released with its cover reset, so a drag slides the press from one key to the next.
			private void updateKeys(float x, float y, boolean touchUp) {
				for (int i = 0; i < keys.size; i++) {
					if (keys.get(i).getBounds().contains(touchArea)) {
						if (touchUp) {
							keys.get(i).release();
							keyCovers.get(i).setScale(1, 1);
							pressed = false;
							if (sustaining) {
							}
						} else {
							keys.get(i).press();
							// Covers scale about their bottom edge, so a Y scale of 0.7 shortens
							// the cover toward its base.
							keyCovers.get(i).setScale(1, 0.7f);
							noteBar.pressAt(keys.get(i).getX(), keys.get(i)
									.getY());
							holdTime = 0f;
							sustaining = false;
							pressed = true;
							playClefEffects();

							playPressEffects(keys.get(i));
						}
					} else {
						keys.get(i).release();
						keyCovers.get(i).setScale(1, 1);
					}
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true keeps this listener receiving the pointer's drag and touchUp
				// events; pointers above 0 are accepted but otherwise ignored.
				if (pointer > 0)
					return true;
				touchArea.setPosition(x, y);
				updateKeys(x, y, false);
				toolbar.track(x);
				moveToolbar(x, y);
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer > 0)
					return;
				touchArea.setPosition(x, y);
				updateKeys(x, y, false);
				// The star trail follows the finger during a drag, is tinted cyan and is restarted
				// on every drag event.
				starTail.setPosition(x, y);
				starTail.setTint(colorToArray(Color.CYAN));
				starTail.getEffect().start();
				toolbar.track(x);
				moveToolbar(x, y);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer > 0)
					return;
				// Parks the star trail off-screen at (-10, -10) when the finger lifts.
				starTail.setPosition(-10, -10);
				noteBar.release();
				touchArea.setPosition(x, y);
				updateKeys(x, y, true);
			}
		});

		instrumentButtons = new Array<ImageButton>();
		instrumentGroup = new ButtonGroup<Button>();
		Table buttonTable = new Table();
		// The table is 60 percent of the screen width and 80 units tall, and it is centered over
		// the piano once the buttons are added.
		buttonTable.setSize(SCREEN_WIDTH * 0.6f, 80);
		for (int i = 0; i < instrumentNames.length; i++) {
			ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
			buttonStyle.imageUp = assets.atlas().getDrawable(
					instrumentNames[i].toLowerCase() + "Up");
			buttonStyle.imageChecked = assets.atlas().getDrawable(
					instrumentNames[i].toLowerCase() + "Down");

			instrumentButtons.add(new ImageButton(buttonStyle));
			instrumentButtons.get(i).setName(instrumentNames[i]);
			instrumentButtons.get(i).setTransform(true);
			instrumentButtons.get(i).setOrigin(Align.center);
			final int index = i;
			instrumentButtons.get(i).addListener(new ClickListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// By the time this runs, the Button's own click handling has already changed
					// the checked state within the group.
					super.touchUp(event, x, y, pointer, button);
					
					// The last four buttons (index above 3) are refused while the current level is
					// not unlocked; the old highlight is restored and the instrument stays
					// unchanged.
					if(!game.progress().isUnlocked(game.currentLevel()) && index > 3){
						
						InstrumentScreen.this.showUnlockPrompt();
						instrumentButtons.get(selectedIndex).setChecked(true);
						return;
					}
					
					 // Only the meow button (index 6) shows cat covers; any other choice restores
					 // the plain covers.
					 if(index == 6)
					  InstrumentScreen.this.setCatMode(true);
					 else
					  InstrumentScreen.this.setCatMode(false);
					
					InstrumentScreen.this.selectedIndex = index;
					InstrumentScreen.this
							.changeInstrument(instrumentButtons.get(index).getName());
					
					if( game.assets.manager.contains(game.getSoundFolder() + "/clickCluck" + game.getSoundExtension(), Sound.class))
					game.assets.manager.get(game.getSoundFolder() + "/clickCluck" + game.getSoundExtension(), Sound.class).play();
					
					// Button coordinates are relative to the table, so they are converted through
					// buttonTable into stage coordinates before the toolbar is moved.
					clickPosition.set(buttonTable.localToStageCoordinates(new Vector2(instrumentButtons.get(index).getX(), instrumentButtons.get(index).getY())));
					moveToolbar(clickPosition.x, clickPosition.y);
				}

			});

			buttonTable.add(instrumentButtons.peek().pad(2, 6, 2, 6));
			if (i == 3)
				buttonTable.row();
			// ButtonGroup keeps at most one button checked, so checking one unchecks the others.
			instrumentGroup.add(instrumentButtons.peek());
		}

		// Centers the button table on the piano, 174 units above the piano's bottom.
		buttonTable.setPosition(
				pianoImage.getX() + pianoImage.getWidth() / 2
						- buttonTable.getWidth() / 2, pianoImage.getY() + 174);

	    keyTable = new Table();
		coverTable = new Table();

		ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
		buttonStyle.imageUp = game.uiAtlas().getDrawable("sideboardCyan");
		buttonStyle.imageDown = game.uiAtlas().getDrawable(
				"sideboardCyanChecked");

		// keysDone lets the break inside the note loop also stop the octave loop.
		boolean keysDone = false;
		for (int o = 1; o <= octaveCount; o++) {
			if (keysDone)
				break;
			for (int i = 0; i < noteNames.length; i++) {
				keys.add(new KeyActor(game, assets, noteNames[i] + o, instrument));

				keys.peek().setOrigin(Align.center);
				keys.peek().setName(noteNames[i] + o);

				keyTable.add(keys.peek()).pad(0).fillY();

				assets.atlas().getRegion(noteNames[i] + o + "Bottom");

				ImageButton.ImageButtonStyle coverStyle = new ImageButton.ImageButtonStyle();
				coverStyle.imageUp = assets.atlas().newDrawable(
						noteNames[i] + o + "Top");

				keyCovers.add(new ImageButton(coverStyle));
				// Transform must be on for the pressed scale to be drawn; covers take no touches,
				// so touches fall through to the background listener.
				keyCovers.peek().setOrigin(Align.bottom);
				keyCovers.peek().setTouchable(Touchable.disabled);
				keyCovers.peek().setTransform(true);
				keyCovers.peek().setName(noteNames[i] + o);

				coverTable.add(keyCovers.peek()).pad(0).fillY();

				// the keyboard ends on the second octave's c
				if(noteNames[i].equals("c") && o == 2){keysDone = true;break;}
			}
		}
		// Packing sizes the tables to their cells before their widths are used for centering.
		keyTable.pack();
		coverTable.pack();

		keyTable.setPosition(pianoImage.getX() + pianoImage.getWidth() / 2
				- keyTable.getWidth() / 2, pianoImage.getY() + 42);
		// Uses keyTable's width for x so the covers line up over the keys; the cover table's top
		// sits 24 units above the piano's top.
		coverTable.setPosition(
				pianoImage.getX() + pianoImage.getWidth() / 2 - keyTable.getWidth() / 2,
				pianoImage.getY() + pianoImage.getHeight() - coverTable.getHeight()
						+ 24);

		// Made as wide as the key row and placed 10 units below the piano's top, the same spot
		// setCatMode(false) uses.
		noteBar = new Banner(game, assets, keyTable.getWidth());
		noteBar.setPosition(pianoImage.getX() + pianoImage.getWidth() / 2
				- noteBar.getWidth() / 2, pianoImage.getY()
				+ pianoImage.getHeight() - 10);
		
		toolbar= new Cursor(game, assets, this);
		toolbar.setPosition(pianoImage.getX() + pianoImage.getWidth()/2- toolbar.getWidth()/2, pianoImage.getY() + pianoImage.getHeight() - 10);
		toolbar.moveTo(SCREEN_WIDTH / 2f,  0);

		// Added first, so it draws beneath every other child and gets the touches that no
		// touchable child above it takes.
		addActor(backgroundImage);

		float strip_width = game.isTall() ? 30 : 40;
		// Only odd slots get a strip, giving alternating bands. Example: a 1280-wide screen with
		// 40-unit strips has 32 slots and 16 strips at x 40, 120, 200 and so on.
		for (int i = 0, len = (int) Math.ceil(SCREEN_WIDTH / strip_width); i < len; i++) {
			if (i % 2 != 0) {
				Actor strip = new Image(game.uiAtlas().getRegion("boxWhite"));
				strip.setColor(Color.valueOf("ffc878"));
				strip.setSize(strip_width, SCREEN_HEIGHT);
				strip.setTouchable(Touchable.disabled);
				strip.setPosition(i * strip_width, 0);
				addActor(strip);
			}
		}

		// addPurrEffect reads the toolbar's position, so it must run after the toolbar is created
		// and placed.
		addClefEffects("leftClef.p");
		addPurrEffect("purrLove.p");
		addStarTail();

		// The add order sets the drawing order: effectGroup comes after fadeImage, so particles
		// draw above the dim overlay, and the hud is drawn last.
		addActor(toolbar);
		addActor(pianoImage);
        addActor(keyTable);
		addActor(coverTable);
		addActor(buttonTable);
		addActor(noteBar);
		addActor(fadeImage);
		addActor(effectGroup);
		hud = game.feedback();
		addActor(hud);

		animateKeysIn();
		// This zero-delay action runs on the first act after construction: it turns on cat covers,
		// checks the meow button, begins the toolbar and builds one ring effect per key, reading
		// key positions after layout.
		keys.get(0).addAction(
				Actions.sequence(Actions.delay(0.0f), Actions.run(new Runnable() {
					@Override
					public void run() {
						InstrumentScreen.this.setCatMode(true);
						instrumentButtons.get(selectedIndex = 6).setChecked(true);

						toolbar.begin();

						for (int i = 0; i < keys.size; i++) {
							playKeyEffect(keys.get(i), "ringKey.p");
						}
						
					}
				})));
		
		 // Queues the meow sound for loading only when the manager does not already contain it;
		 // each later play checks contains first.
		 if( !game.assets.manager.contains(game.getSoundFolder() + "/instruments/meow/d1" + game.getSoundExtension(), Sound.class)){
			 game.assets.manager.load(game.getSoundFolder() + "/instruments/meow/d1" + game.getSoundExtension(), Sound.class);
		 }
	}
	
	/**
	 * Copies the point into a new vector and hands it to the toolbar's moveTo.
	 */
	private void moveToolbar(float x, float y){
		Vector2 target = new Vector2(x,y);
		toolbar.moveTo(target.x, target.y);
	}

	public void playClefEffects() {

		for (int i = 0; i < GameContext.MATH.clamp(1, leftClefEffects.size); i++) {
			leftClefEffects.get(i).getEffect().start();
		}
		for (int i = 0; i < GameContext.MATH.clamp(1, leftClefEffects.size); i++) {
			rightClefEffects.get(i).getEffect().start();
		}
	}

	/**
	 * Starts each press effect whose name matches the key's name, ignoring case; before the
	 * startup action creates them, nothing starts.
	 */
	public void playPressEffects(KeyActor key) {

		for (int i = 0; i < pressEffects.size; i++) {
			if(pressEffects.get(i).getName().equalsIgnoreCase(key.getName()))pressEffects.get(i).getEffect().start();
		}
	}

	public void playPurrEffect() {
		purrEffect.getEffect().start();
	}

	/**
	 * Rebuilds the shared hitAreas list from the current key bounds; a later call clears it, so
	 * callers that keep the result should copy it.
	 */
	public Array<Rectangle> getHitAreas() {
		hitAreas.clear();
		for (int i = 0; i < keys.size; i++) {
			hitAreas.add(keys.get(i).getBounds());
		}
		return hitAreas;
	}

	public Array<KeyActor> getKeys(){
		return keys;
	}
	
	/**
	 * Loops the purr sound only when the asset manager holds it; stopPurr stops it with the same
	 * check.
	 */
	public void startPurr(boolean yes) {
		 if( game.assets.manager.contains(game.getSoundFolder() + "/purr" + game.getSoundExtension(), Sound.class))
		 game.assets.manager.get(game.getSoundFolder() + "/purr" + game.getSoundExtension(), Sound.class).loop();
	}
	
	 /**
	  * Music pauses at once, then the sequence on the toolbar shows the hud and resumes the music
	  * 3 seconds later, advancing only while the toolbar acts.
	  */
	 public void showUnlockPrompt(){
		
		  assets.pauseMusic();
		  toolbar.addAction(Actions.sequence(Actions.run(new Runnable() {
				
				@Override
				public void run() {
					hud.show();
					
				}
			}),Actions.delay(3.0f), Actions.run(new Runnable() {
			
			@Override
			public void run() {
				assets.playMusic();
				
			}
		})));
		 
	 }

	public void stopPurr() {
		 if( game.assets.manager.contains(game.getSoundFolder() + "/purr" + game.getSoundExtension(), Sound.class))
		 game.assets.manager.get(game.getSoundFolder() + "/purr" + game.getSoundExtension(), Sound.class).stop();
	}

	/**
	 * Fades the overlay to alpha 0 over 0.6 seconds, then scales it back to 0; on the first run it
	 * also unloads the meow c2 sound and clears firstMeow.
	 */
	public void fadeOutOverlay() {
		fadeImage.addAction(Actions.sequence(Actions.alpha(0, 0.6f, Easing.fadeOut),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						fadeImage.setScale(0);
						
						if(firstMeow){
							
							if (game.assets.manager.contains(game.getSoundFolder() + "/instruments/meow/c2"
									+ game.getSoundExtension(), Sound.class))
								game.assets.manager.unload(game.getSoundFolder() + "/instruments/meow/c2" + game.getSoundExtension());
							
							firstMeow=false;
						}
					}
				})));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}


	/**
	 * Unloads the meow d1 sound queued in the constructor if present, and engine.flush matches the
	 * engine.prepare call made in the constructor.
	 */
	public void dispose() {

		starTail.dispose();
		purrEffect.dispose();
		 if( game.assets.manager.contains(game.getSoundFolder() + "/instruments/meow/d1" + game.getSoundExtension(), Sound.class))
		 game.assets.manager.unload(game.getSoundFolder() + "/instruments/meow/d1" + game.getSoundExtension());

		for (ParticleActor leftEffects : leftClefEffects) {
			leftEffects.dispose();
		}

		for (ParticleActor rightEffects : rightClefEffects) {
			rightEffects.dispose();
		}

		for (ParticleActor pressEffect : pressEffects) {
			pressEffect.dispose();
		}

		for (BitmapFont font : fonts) {
			font.dispose();
		}
		fonts.clear();

		game.engine.flush();
		for (KeyActor key : keys) {
			key.dispose();
		}
	}

	@Override
	public void draw(Batch batch, float a) {

		super.draw(batch, a);

	}

	/**
	 * Each key scales to 1 about its center over 0.3 seconds.
	 */
	public void animateKeysIn() {
		for (int i = 0; i < keys.size; i++) {
			keys.get(i).setOrigin(Align.center);
			keys.get(i).addAction(
					Actions.sequence( Actions.scaleTo(1, 1, 0.3f, Easing.scaleIn)));
		}
	}

	/**
	 * Names are matched ignoring case, and any name that matches none of the branches falls back
	 * to XYLOPHONE, including "xylophone" itself. Each key's dispose is called before it receives
	 * the new instrument.
	 */
	public void changeInstrument(String name) {
		System.out.println("changeInstrument---> " + name);
		Instrument selected = Instrument.XYLOPHONE;
		if (name.equalsIgnoreCase(Instrument.PIANO.name())) {
			selected = Instrument.PIANO;
		} else if (name.equalsIgnoreCase(Instrument.DRUM.name())) {
			selected = Instrument.DRUM;
		} else if (name.equalsIgnoreCase(Instrument.MEOW.name())) {
			selected = Instrument.MEOW;
		} else if (name.equalsIgnoreCase(Instrument.GUITAR.name())) {
			selected = Instrument.GUITAR;
		} else if (name.equalsIgnoreCase(Instrument.ACCORDION.name())) {
			selected = Instrument.ACCORDION;
		} else if (name.equalsIgnoreCase(Instrument.FLUTE.name())) {
			selected = Instrument.FLUTE;
		} else if (name.equalsIgnoreCase(Instrument.SAXOPHONE.name())) {
			selected = Instrument.SAXOPHONE;
		}

		for (int i = 0; i < keys.size; i++) {
			keys.get(i).dispose();
			keys.get(i).setInstrument(selected);
		}

	}

	/**
	 * Cover drawables are rebuilt from the cover names, so "c1" becomes "c1CatTop" or "c1Top". The
	 * note bar sits 8 units above the piano's top in cat mode and 10 below it otherwise, an
	 * 18-unit shift.
	 */
	public void setCatMode(boolean yes){

		for (int i = 0; i < keyCovers.size; i++) {
			if(yes){
				ImageButton.ImageButtonStyle coverStyle = new ImageButton.ImageButtonStyle();
				coverStyle.imageUp = assets.atlas().newDrawable(
						keyCovers.get(i).getName() + "CatTop");
				keyCovers.get(i).setStyle(coverStyle);
			}else{
				ImageButton.ImageButtonStyle coverStyle = new ImageButton.ImageButtonStyle();
				coverStyle.imageUp = assets.atlas().newDrawable(
						keyCovers.get(i).getName() + "Top");
				keyCovers.get(i).setStyle(coverStyle);
			}

		}
		
		if(yes){
			noteBar.setPosition(pianoImage.getX() + pianoImage.getWidth() / 2
					- noteBar.getWidth() / 2, pianoImage.getY()
					+ pianoImage.getHeight() + 8);
		}else{
			noteBar.setPosition(pianoImage.getX() + pianoImage.getWidth() / 2
					- noteBar.getWidth() / 2, pianoImage.getY()
					+ pianoImage.getHeight() - 10);
		}
	
		
	}

	/**
	 * Returns a new RGBA array on each call, the form passed to setTint.
	 */
	public float[] colorToArray(Color color) {
		float array[] = { color.r, color.g, color.b, color.a };
		return array;
	}

	/**
	 * Makes one left and one right clef effect per rainbow tint, eight pairs, placed 70 units in
	 * from the piano's left, 76 in from its right, and 60 below its top.
	 */
	public void addClefEffects(String effectFile) {

		for (int i = 0; i < rainbowColors.length; i++) {

			leftClefEffects.add(new ParticleActor("particleffects/" + "leftClef.p"));
			leftClefEffects.peek().setTint(colorToArray(rainbowColors[i]));
			leftClefEffects.peek().setPosition(pianoImage.getX() + 70,
					pianoImage.getY() + pianoImage.getHeight() - 60);
			effectGroup.addActor(leftClefEffects.peek());

			rightClefEffects.add(new ParticleActor("particleffects/"
					+ "rightClef.p"));
			rightClefEffects.peek().setTint(colorToArray(rainbowColors[i]));
			rightClefEffects.peek().setPosition(
					pianoImage.getX() + pianoImage.getWidth() - 76,
					pianoImage.getY() + pianoImage.getHeight() - 60);
			effectGroup.addActor(rightClefEffects.peek());

		}
	}

	/**
	 * Converts the key's position through keyTable into stage coordinates and offsets it by half
	 * the first key's size; each call adds a new effect to pressEffects.
	 */
	public void playKeyEffect(KeyActor key, String path) {

		tmpVector.set(keyTable.localToStageCoordinates(new Vector2(key.getX(), key
				.getY())));

		pressEffects.add(new ParticleActor("particleffects/" + path));
		pressEffects.peek().setName(key.getName());
		pressEffects.peek().setPosition(
				tmpVector.x + keys.get(0).getWidth() / 2,
				tmpVector.y + keys.get(0).getHeight() / 2);
		effectGroup.addActor(pressEffects.peek());
	
	}

	/**
	 * Tinted red and placed relative to the toolbar, so the toolbar must already be created and
	 * positioned.
	 */
	public void addPurrEffect(String path) {

		Color startTint = Color.WHITE;
		Color tint = Color.RED;

		purrEffect = new ParticleActor("particleffects/" + path);

		purrEffect.setTint(colorToArray(tint));
		purrEffect.setPosition(toolbar.getX() + toolbar.getWidth() - 76,
				toolbar.getY() + toolbar.getHeight() - 60);

		effectGroup.addActor(purrEffect);
	}

	/**
	 * Starts off-screen at (-10, -10) until a drag moves it.
	 */
	public void addStarTail() {

		starTail = new ParticleActor("particleffects/" + "starTail.p");

		starTail.setPosition(-10,-10);

		effectGroup.addActor(starTail);

	}

	/**
	 * clearActions cancels any fade still running, such as one from fadeOutOverlay, so its end
	 * step cannot scale the overlay back to 0; the overlay then fades to alpha 0.25 over 1.5
	 * seconds.
	 */
	public void showOverlay() {
		fadeImage.setScale(1);
		fadeImage.clearActions();
		fadeImage.addAction(Actions.sequence(Actions.alpha(0.25f, 1.5f,
				Easing.fadeIn)));
	}


}
