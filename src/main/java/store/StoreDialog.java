/*
 * Builds a modal store dialog as a scene2d Group: a dimmed backdrop plus a nine-patch table whose
 * content showDialog rebuilds for each phase code. For the buy (0) and open-link (8) phases it
 * shows a drag puzzle. A random fruit name goes into the prompt, and the continue button is
 * enabled only after that fruit's image is dropped onto the answer box; the button's listener then
 * starts a purchase through the controller or opens a URL. The other phases show status text, some
 * with a spinning loader or a delayed follow-up. closeDialog shrinks dialogGroup and fades the
 * backdrop, so it needs a prior showDialog call to have created dialogGroup.
 */
package store;

import com.badlogic.gdx.math.Rectangle;
import util.Easing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.audio.Sound;
import core.GameContext;

public class StoreDialog extends Group {

	/**
	 * Source of screen size, skin, localized texts, settings, tier, account and purchase manager
	 * used throughout the dialog.
	 */
	private GameContext game;
	private DialogListener listener;
	/**
	 * Supplies the language index and showing state, and receives purchase requests and the
	 * active-page reset.
	 */
	private StoreScreen controller;

	public interface DialogListener{

	}

	/**
	 * Null until the first showDialog call, which builds a new group every time; closeDialog
	 * animates whichever group was built last.
	 */
	private Group dialogGroup;
	private Table dialogTable;
	private final StoreSkin assets;
	private final int screenWidth, screenHeight;

	/**
	 * pickNewFigure draws from these; they equal the setName values of the four images, which is
	 * what lets checkDrop match a dragged image to the prompt.
	 */
	private String[] figureNames;
	private Image apple;
	private Image banana;
	private Image pineapple;
	private Image watermelon;
	// start positions of the figures
	private Vector2 starHome = new Vector2();
	/**
	 * Pairing as used below: starHome holds apple's start, circleHome banana's, loveHome
	 * pineapple's and triangleHome watermelon's; each failed drop tweens its figure back to its
	 * own vector.
	 */
	private Vector2 circleHome = new Vector2();
	private Vector2 loveHome = new Vector2();
	private Vector2 triangleHome = new Vector2();
	private Image backdrop;
	private Table figureTable;

	private ImageButton dropTarget;
	/**
	 * dragProxy follows the dragged figure's position; dropProxy is sized to the drop box and
	 * re-placed on it whenever the dialog shows or closes.
	 */
	private Rectangle dragProxy, dropProxy;
	/**
	 * correctName stays empty until pickNewFigure runs, and no figure name equals an empty string,
	 * so every drop is rejected before the first buy or link phase.
	 */
	private String correctName="", promptText="";
	private boolean showing= false;
	/**
	 * Last figure pressed; closeDialog reads it to send that figure home.
	 */
	private Image draggedActor=null;
	private Vector2 dragOrigin=new Vector2();
	private Label messageLabel;
	/**
	 * Raw libGDX Array rebuilt in phase 9 to turn the restored product list into display text.
	 */
	com.badlogic.gdx.utils.Array purchasedItems =new com.badlogic.gdx.utils.Array();
	/**
	 * Set true only by a successful checkDrop; cleared on a missed drop and by closeDialog.
	 */
	private boolean overlapping=false;
	private Image spinner;

	/**
	 * Index passed to the text table; refreshed from the controller on every showDialog.
	 */
	private int language;
	/**
	 * Parsed from the settings string, so a non-numeric value throws NumberFormatException; 0
	 * selects the localized button style and localized texts, any other value uses the EN style
	 * and text index 0.
	 */
	private int storeType;

	private ImageButton buyButton,closeButton;

	/**
	 * Creates every actor once so later showDialog calls only rearrange them. The initial table
	 * layout built here is cleared and rebuilt by showDialog.
	 */
	public StoreDialog(GameContext game, StoreScreen controller) {
		super();
		this.game=game;
		this.controller=controller;
		screenWidth = game.getScreenWidth();
		screenHeight = game.getScreenHeight();
		assets = game.getStoreSkin();
		language =controller.getLanguage();
		figureNames = new String[]{"apple", "banana", "pineapple", "watermelon"};
		storeType = Integer.parseInt(game.settings.getStoreType());

		dialogTable= new Table();
		dialogTable.setBackground(new NinePatchDrawable(assets.getDialogPasscodePatch()));
		// The table has no size yet, so this centring is provisional; it is redone after
		// setSize(480, 300) further down.
		dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
				screenHeight/2-dialogTable.getHeight()/2);

		// The prompt's placeholder is replaced only in pickNewFigure, so until then the label
		// shows the raw template; wrapping works only once a table cell gives the label a width.
		messageLabel = new Label(game.getTexts().get("dragToContinue", language), assets.getRobotoLabelStyle());
		messageLabel.setFontScale(0.33f);
		messageLabel.setColor(Color.DARK_GRAY);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		spinner = new Image(this.assets.getLoadingRegion());

		apple = new Image( assets.getApplePasscodeRegion());
		apple.setName("apple");
		apple.setOrigin(Align.center);
		apple.addListener(new ClickListener(){

			// Starts the target pulse, remembers where the drag began and raises the apple above
			// its siblings; returning super's result keeps ClickListener tracking the touch, so
			// drag and up events keep arriving.
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				setTargetPulse(true);
				dragOrigin.set(apple.getX(), apple.getY());
				apple.toFront();
				draggedActor= apple;
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				// x and y are local to the apple, so subtracting half the size centres the image
				// under the finger; e.g. apple at (0,80) sized 60x60, touched at local (50,40),
				// moves to (20,90).
				apple.setPosition(apple.getX() + x - ( apple.getWidth()/2), apple.getY() + y - (apple.getHeight()/2));
				dragProxy.setPosition(apple.getX(), apple.getY());
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				setTargetPulse(false);
				// A correct drop snaps the apple to the centre of the drop box (moveTo without
				// duration finishes at once); any other release tweens it home over 0.3 s.
				if (checkDrop(apple)==true){
					apple.addAction(Actions.moveTo(dropTarget.getX() + (dropTarget.getWidth() / 2) - ( apple.getWidth()/2),
							dropTarget.getY() + (dropTarget.getHeight() / 2 )- (apple.getHeight()/2)));
				}
				else {
					apple.addAction(Actions.moveTo(starHome.x, starHome.y, 0.3f, Easing.move));
				}
			}
		});

		// Black image extending 30 px past every screen edge, starting fully transparent;
		// showDialog fades it to 60% and closeDialog back to 0.
		backdrop = new Image(assets.getRecNoCornerDrawable());
		backdrop.setColor(Color.BLACK);
		backdrop.setOrigin(Align.center);
		backdrop.setSize(screenWidth+60,screenHeight+60);
		backdrop.setPosition(screenWidth/2 - backdrop.getWidth()/2, screenHeight/2 - backdrop.getHeight()/2);
		backdrop.addAction(Actions.alpha(0.0f));

		banana = new Image( assets.getBananaPasscodeRegion());
		banana.setName("banana");
		banana.addListener( new ClickListener(){
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				dragOrigin.set(banana.getX(), banana.getY());
				banana.toFront();
				draggedActor= banana;
				setTargetPulse(true);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Same centring as the apple: the pointer's local offset minus half the banana's
				// size.
				banana.setPosition(banana.getX() + x - ( banana.getWidth()/2), banana.getY() + y - (banana.getHeight()/2));
				dragProxy.setPosition(banana.getX(), banana.getY());
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				setTargetPulse(false);
				// Snaps to the centre of the drop box on a correct drop, otherwise returns to
				// circleHome.
				if (checkDrop(banana)){
					banana.addAction(Actions.moveTo(dropTarget.getX() + (dropTarget.getWidth() / 2) - ( banana.getWidth()/2),
							dropTarget.getY() + (dropTarget.getHeight() / 2 )- (banana.getHeight()/2)));
				}
				else {
					banana.addAction(Actions.moveTo(circleHome.x, circleHome.y, 0.3f, Easing.move));
				}
			}
		});

		pineapple = new Image( assets.getPineapplePasscodeRegion());
		pineapple.setName("pineapple");
		pineapple.addListener(new ClickListener(){

			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				dragOrigin.set(pineapple.getX(), pineapple.getY());
				pineapple.toFront();
				draggedActor= pineapple;
				setTargetPulse(true);
				setTargetPulse(true);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				// Same centring as the other figures, using the pineapple's own size.
				pineapple.setPosition(pineapple.getX() + x -(pineapple.getWidth()/2), pineapple.getY() + y -(pineapple.getHeight()/2));
				dragProxy.setPosition(pineapple.getX(), pineapple.getY());
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				setTargetPulse(false);
				// Snaps to the centre of the drop box on a correct drop, otherwise returns to
				// loveHome.
				if (checkDrop(pineapple)==true){
					pineapple.addAction(Actions.moveTo(dropTarget.getX() + (dropTarget.getWidth() / 2) -( pineapple.getWidth()/2),
							dropTarget.getY() + (dropTarget.getHeight() / 2 )- (pineapple.getHeight()/2)));
				}
				else {
					pineapple.addAction(Actions.moveTo(loveHome.x, loveHome.y, 0.3f, Easing.move));
				}
			}
		});

		watermelon = new Image( assets.getWatermelonPasscodeRegion());
		watermelon.setName("watermelon");
		watermelon.addListener(new ClickListener(){

			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				dragOrigin.set(watermelon.getX(), watermelon.getY());
				watermelon.toFront();
				draggedActor= watermelon;
				setTargetPulse(true);
				setTargetPulse(true);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				watermelon.setPosition(watermelon.getX() + x - ( watermelon.getWidth()/2), watermelon.getY() + y - (watermelon.getHeight()/2));
				Vector2 vec= new Vector2();
				// Unlike the other figures, the proxy here gets the stage coordinates of the
				// watermelon's local origin rather than its parent-relative position.
				dragProxy.setPosition(watermelon.localToStageCoordinates(vec).x, watermelon.localToStageCoordinates(vec).y);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				setTargetPulse(false);
				// Snaps to the centre of the drop box on a correct drop, otherwise returns to
				// triangleHome.
				if (checkDrop(watermelon)==true){
					watermelon.addAction(Actions.moveTo(dropTarget.getX() + (dropTarget.getWidth() / 2) -( watermelon.getWidth()/2),
							dropTarget.getY() + (dropTarget.getHeight() / 2 )- (watermelon.getHeight()/2)));
				}
				else {
					watermelon.addAction(Actions.moveTo(triangleHome.x, triangleHome.y, 0.3f, Easing.move));
				}
			}
		});

		// A plain Group does no layout, so the figures and drop box are placed by hand inside it,
		// and the table only reserves a 300x120 cell for it.
		Group figureGroup = new Group();
		figureTable= new Table();
		figureTable.add(figureGroup).right().top();
		figureTable.setSize(300, 120);

		// Lays the figures out as a 2x2 grid with 20 px gaps: pineapple bottom-left, banana to its
		// right, apple above pineapple, watermelon above banana. Each home vector is captured
		// right after its figure is placed; e.g. a 60 px wide pineapple puts banana at x = 80.
		pineapple.setPosition(0, 0);
		loveHome.set(pineapple.getX(), pineapple.getY());

		banana.setPosition(pineapple.getX() + 20 + pineapple.getWidth(), 0);
		circleHome.set(banana.getX(), banana.getY());

		apple.setPosition(0 , pineapple.getY()+pineapple.getHeight()+20);
		starHome.set(apple.getX(), apple.getY());

		watermelon.setPosition(apple.getX() + 20 + apple.getWidth(), banana.getY() + banana.getHeight()+20);
		triangleHome.set(watermelon.getX(), watermelon.getY());

		dropTarget= new ImageButton(assets.getAnsweringBoxStyle());
		// The drop box sits 100 px to the right of the banana, level with the bottom row.
		dropTarget.setPosition(banana.getX() + banana.getWidth()+100, 0);
		// Table-based widgets draw their scale only when transform is on, which the pulse's scale
		// actions need; the centred origin makes the box shrink toward its middle.
		dropTarget.setTransform(true);
		dropTarget.setOrigin(Align.center);


		figureGroup.addActor(pineapple);
		figureGroup.addActor(banana);
		figureGroup.addActor(apple);
		figureGroup.addActor(watermelon);
		figureGroup.addActor(dropTarget);
		figureGroup.setSize(300,100);

		dragProxy= new Rectangle();
		// Sized from the watermelon alone, so the proxy matches the other figures only if all
		// images share that size.
		dragProxy.setSize(watermelon.getWidth(), watermelon.getHeight());

		dropProxy= new Rectangle();
		dropProxy.setSize(dropTarget.getWidth(),dropTarget.getHeight());
		dropProxy.setPosition(dropTarget.getX(),dropTarget.getY());

		// Chooses the continue-button art for the current store type; updateBuyButtonStyle repeats
		// this choice on each showDialog.
		if(storeType == 0) {
			buyButton = new ImageButton(assets.getContinueStyle());
		}
		else {
			buyButton = new ImageButton(assets.getContinueStyleEN());
		}

		closeButton = new ImageButton(assets.getCloseAnsweringPasscodeStyle());
		closeButton.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Closes before passing the event on; this listener survives showDialog because
				// only the buy button's listeners are cleared.
				closeDialog();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		setOrigin(Align.center);
		setSize(screenWidth, screenHeight);


		dialogTable.add(messageLabel).row();
		dialogTable.add(figureTable).width(figureTable.getWidth()).height(figureTable.getHeight()).padTop(15).row();
		dialogTable.add(buyButton).padTop(15);

		dialogTable.setSize(480,300);
		dialogTable.setOrigin(Align.center);
		dialogTable.setPosition(getWidth()/2-dialogTable.getWidth()/2,
				getHeight()/2-dialogTable.getHeight()/2);
		closeButton.setPosition(dialogTable.getX() + dialogTable.getWidth()-closeButton.getWidth(),
				dialogTable.getY() + dialogTable.getHeight()-closeButton.getHeight());

		// Backdrop is added first so it draws behind the table and close button.
		addActor(backdrop);
		addActor(dialogTable);
		addActor(closeButton);
	}

	// only the asked-for figure dropped onto the target enables the buy button
	private boolean checkDrop(Actor draggedFigure){
		// The name test comes first, and a wrong figure returns false without touching buyButton,
		// so a wrong drop leaves the button's state as it was.
		if (!draggedFigure.getName().equalsIgnoreCase(correctName)){
			System.out.println("actor.getName() "+draggedFigure.getName());
			System.out.println("correctFigure.getName() "+correctName);
			return false;
		}

		// Strict axis-aligned overlap test in figureGroup coordinates, which the figures and drop
		// box share; edges that only touch do not count. E.g. box at x=240, width 80, and figure
		// at x=200, width 60: 260 > 240 and 200 < 320, so x overlaps.
		if (draggedFigure.getX()+ draggedFigure.getWidth() > dropTarget.getX()){
			System.out.println("1");
			if (draggedFigure.getX() < (dropTarget.getX() + dropTarget.getWidth())){
				System.out.println("2");
				if (draggedFigure.getY() < (dropTarget.getY() + dropTarget.getHeight())){
					System.out.println("3");
					if ((draggedFigure.getY() + draggedFigure.getHeight() > dropTarget.getY())){
						overlapping=true;
						buyButton.setDisabled(false);
						return true;
					}
				}
			}
		}
		// A miss with the correct figure locks the button again, so dragging it back off the box
		// undoes an earlier success.
		overlapping=false;
		buyButton.setDisabled(true);
		System.out.println("actor.isOverlapping() "+overlapping);
		return false;
	}
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Only stores the flag; it does not change the buy button's state.
	 */
	public void setOverlapping(boolean overlap) {
		overlapping=overlap;
	}

	/**
	 * true adds an endless shrink-to-0.95 (0.3 s) and back (0.4 s) loop; false resets the scale
	 * and clears every action on the box, including loops added by repeated true calls.
	 */
	private void setTargetPulse(boolean pulse){
		if(pulse){
			dropTarget.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(.95f, .95f, 0.3f, Easing.move),
					Actions.scaleTo(1, 1, 0.4f, Easing.move))));
		}
		else{
			dropTarget.setScale(1);
			dropTarget.clearActions();
		}
	}

	private void pickNewFigure(){
		// Index drawn through GameContext.UTILS over the bounds 0 and length-1 of figureNames.
		int num= GameContext.UTILS.randomInt(0, figureNames.length - 1);
		correctName= figureNames[num];

		// put the figures back at their start positions
		pineapple.setPosition(0, 0);
		banana.setPosition(pineapple.getX() + 20 + pineapple.getWidth(), 0);
		apple.setPosition(0 , pineapple.getY()+pineapple.getHeight()+20);
		watermelon.setPosition(apple.getX() + 20 + apple.getWidth(), banana.getY() + banana.getHeight()+20);
		if (storeType == 0) {
			// Store type 0 reads text index 1 and then translates the inserted English name.
			// "pineapple" must be replaced before "apple", otherwise its tail would become
			// "pineepal". The replacements run over the whole label text, template words included.
			promptText = game.getTexts().get("dragToContinue", 1);
			messageLabel.setText(promptText.replace("correctFigure", correctName));
			messageLabel.setText(messageLabel.getText().replace("pineapple", "nanas")
					.replace("apple", "epal").replace("banana", "pisang").replace("watermelon", "tembikai"));
		}
		else{
			// Other store types read text index 0 and keep the English figure name.
			promptText = game.getTexts().get("dragToContinue", 0);
			messageLabel.setText(promptText.replace("correctFigure", correctName));
		}
	}


	/**
	 * phase selects the content and productID is reused as product id, URL, message or
	 * '#'-separated restore list. The branches are independent ifs, and only phases 13 and 14
	 * return early. Every other phase, known or not, falls through to rebuild and reanimate
	 * dialogGroup.
	 */
	public void showDialog(int phase, String productID) {

		Gdx.app.error("IAB", "showDialogAndUpdate: "+phase);

		// Does nothing while the controller reports it is not showing.
		if(!controller.isShowing()) return;

		// Store type and language are re-read on every call so that settings changes take effect
		// on the next dialog.
		storeType = Integer.parseInt(game.settings.getStoreType());

		language =controller.getLanguage();
		updateBuyButtonStyle();

		// Removes the previous content, and the spinner's endless rotation, before the phase
		// branches add new cells.
		dialogTable.clearChildren();
		spinner.clearActions();
		messageLabel.setWrap(true);

		setOrigin(Align.center);

		if(phase == 0) { // buy
			dialogTable.setSize(445, 300);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			// Clearing first keeps exactly one BuyClickListener on the reused button; it starts
			// disabled until checkDrop succeeds.
			buyButton.clearListeners();
			buyButton.setDisabled(true);

			buyButton.addListener(new BuyClickListener(productID) );

			System.out.println(buyButton.getStyle());

			pickNewFigure();

			// The label cell is 40 px narrower than the table, which gives the wrapping label its
			// width.
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			dialogTable.add(figureTable).width(figureTable.getWidth()).height(figureTable.getHeight()).padTop(15).row();
			dialogTable.add(buyButton).padTop(15);

			// Shake: after 0.2 s the group moves 5 px left in 0.1 s, then back 5 px over 0.8 s, so
			// its net position is unchanged.
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake)));
		}

		if (phase == 8) { // open a link

			dialogTable.setSize(445, 300);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			buyButton.clearListeners();

			buyButton.setDisabled(true);
			// Same puzzle as phase 0, but the unlocked button opens productID as a URL instead of
			// buying.
			buyButton.addListener(new OpenUrlClickListener(productID) );

			pickNewFigure();

			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			dialogTable.add(figureTable).width(figureTable.getWidth()).height(figureTable.getHeight()).padTop(15).row();
			dialogTable.add(buyButton).padTop(15);

			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake)));
		}

		if (phase == 14) {
			return;
		}

		if(phase == 1) { // purchase error
			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			// Localized error text plus the product id for store type 0; any other store type gets
			// a fixed English string.
			messageLabel.setText((storeType == 0)?(game.getTexts().get("purchaseError", language) + "\n" + productID):
					("Purchasing Error:\n" + productID));

			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			// Starts the label small and pops it to full scale over 0.6 s; later phases repeat
			// this entrance.
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake)));

		}

		if(phase == 7) { // purchase cancelled
			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			messageLabel.setText((storeType == 0)?(game.getTexts().get("purchaseCancelled", language)):
					(game.getTexts().get("purchaseCancelled", 0)));
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake)));

		}
		if(phase == 5) { // shows the given text
			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			messageLabel.setText(productID);

			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake)));

		}
		if(phase == 4) { // no internet

			Gdx.app.error("IAB", "showDialogAndUpdate(Store.NoInternet---- ");

			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			// Shows the wait text first; after 0.2 + 0.1 + 0.8 + 1.7 = 2.8 s the runnable swaps in
			// the no-internet text.
			messageLabel.setText((storeType == 0)?(game.getTexts().get("pleaseWait", language)):
					(game.getTexts().get("pleaseWait", 0)));
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake),
					Actions.delay(1.7f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							messageLabel.setText((storeType == 0)?(game.getTexts().get("noInternet", language)):
									(game.getTexts().get("noInternet", 0)));
						}
					})));

		}

		if(phase == 11) { // premium forever is already active

			Gdx.app.error("IAB", "showDialogAndUpdate(Store.PremiumForeverIsActive---- ");

			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			// Shows the premium-forever text, then after the same 2.8 s replaces it with the
			// noInternet string.
			messageLabel.setText((storeType == 0)?(game.getTexts().get("premiumForeverIsActive", language)):
					(game.getTexts().get("premiumForeverIsActive", 0)));
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake),
					Actions.delay(1.7f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							messageLabel.setText((storeType == 0)?(game.getTexts().get("noInternet", language)):
									(game.getTexts().get("noInternet", 0)));
						}
					})));

		}

		if(phase == 2) { // please wait, with spinner
			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			messageLabel.setText((storeType == 0)?(game.getTexts().get("pleaseWait", language)):
					(game.getTexts().get("pleaseWait", 0)));
			spinner.setOrigin(Align.center);
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			dialogTable.add(spinner).padTop(20).center().align(Align.center);
			// rotateBy without a duration completes immediately, so the forever loop turns the
			// spinner 7 degrees every frame.
			spinner.addAction(Actions.forever(Actions.rotateBy(7f)));

			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake)));

		}

		if(phase == 15) { // reconnect billing, please wait

			// Asks the purchase manager to reconnect before the wait screen is built; the dialog
			// does not wait for the result.
			game.getPurchaseManager().reconnect(false, true);

			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);


			messageLabel.setText((storeType == 0)?(game.getTexts().get("pleaseWait", language)):
					(game.getTexts().get("pleaseWait", 0)));
			spinner.setOrigin(Align.center);
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			dialogTable.add(spinner).padTop(20).center().align(Align.center);
			spinner.addAction(Actions.forever(Actions.rotateBy(7f)));

			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake)));

		}

		if(phase == 6) { // please wait, closes itself after 10 seconds
			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);
			messageLabel.setText((storeType == 0)?(game.getTexts().get("pleaseWait", language)):
					(game.getTexts().get("noInternet", 0)));
			spinner.setOrigin(Align.center);
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			dialogTable.add(spinner).padTop(20).center().align(Align.center);
			spinner.addAction(Actions.forever(Actions.rotateBy(7f)));

			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
			// The close runnable fires after 0.2 + 0.1 + 0.8 + 10 = 11.1 s, unless a later
			// showDialog replaces this group's actions first.
			this.addAction(Actions.sequence(Actions.delay(.2f),
					Actions.moveBy(-5,0, .1f),
					Actions.moveBy(5,0, .8f, Easing.shake),
					Actions.delay(10f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							closeDialog();
						}
					})));

		}

		// Success has no shake, only the label pop-in.
		if(phase == 3) { // purchase successful
			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			messageLabel.setText((storeType == 0)?(game.getTexts().get("purchaseSuccessful", language)):
					(game.getTexts().get("purchaseSuccessful", 0)));
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
		}

		if(phase == 13) { // close
			// Closes without rebuilding; the null check allows this phase before any dialog was
			// built.
			if (dialogGroup != null) closeDialog();
			return;
		}


		if(phase == 9) { // purchases restored
			Gdx.app.error("IAB", "PurchaseRestored --->: " +productID);

			// Cleared so that each restore lists only the ids from this call.
			purchasedItems.clear();

			// An empty list is shown as a fixed label, and the unlock block is skipped.
			if(productID.isEmpty() || productID.length() == 0) productID = "NO PURCHASES";
			else{

				String[] split= productID.split("#");

				for(int i=0; i< split.length; i++){
					if(!purchasedItems.contains(split[i], false)){
						purchasedItems.add(split[i].trim()+"\n");
					}
				}
				// libGDX Array.toString joins items as "[a, b]", so with each item already ending
				// in a newline, e.g. "x#y" becomes "[x\n, y\n]" and the replaces leave "x\ny\n".
				productID  = purchasedItems.toString().replace("#", "\n").replace("[", "").replace("]", "").replace(", ", "");

				// The first restore that finds purchases while the account is still locked plays
				// the done sound, sends event "1" on tier 2 when a platform bridge exists, and
				// then unlocks the game.
				if(game.getAccount() !=null && !game.getAccount().isUnlocked()){
					if(game.assets.manager.get(game.getSoundFolder()+"/done"+game.getSoundExtension(), Sound.class)!=null) {
						game.assets.manager.get(game.getSoundFolder()+"/done"+game.getSoundExtension(), Sound.class).play();
						if(game.getPlatformBridge() != null && game.getTier() ==2) game.getPlatformBridge().sendEvent("1");
					}
					game.setUnlocked(true);
				}
			}

			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			messageLabel.setText((storeType == 0)?(game.getTexts().get("purchaseRestored", language)+ ": \n" + productID):
					(game.getTexts().get("purchaseRestored", 0)+ ": \n"+ productID));
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));

		}

		if(phase == 12) { // nothing restored, show the store help
			Gdx.app.error("IAB", "PurchaseRestored --->: " +productID);

			// The restore id plays no part in this message; only the store-help text is shown.
			if(productID.isEmpty() || productID.length() == 0) productID = "NO PURCHASES";

			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			messageLabel.setText((storeType == 0)?(game.getTexts().get("storeHelp", language)):
					(game.getTexts().get("storeHelp", 0)));
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
		}

		if(phase == 10) { // restore failed
			dialogTable.setSize(445, 240);
			dialogTable.setPosition(screenWidth/2-dialogTable.getWidth()/2,
					screenHeight/2-dialogTable.getHeight()/2);

			// The failure text is followed directly by productID, with no separator.
			messageLabel.setText((storeType == 0)?(game.getTexts().get("restoreFailed", language)+ productID):
					(game.getTexts().get("restoreFailed", 0)+ productID));
			dialogTable.add(messageLabel).width(dialogTable.getWidth()-40).row();
			messageLabel.setScale(0.4f);
			messageLabel.addAction(Actions.scaleTo(1, 1, 0.6f, Easing.popIn));
		}

		// Keeps the close button at the top-right corner of whatever size this phase gave the
		// table.
		closeButton.setPosition(dialogTable.getX() + dialogTable.getWidth()-closeButton.getWidth(),
				dialogTable.getY() + dialogTable.getHeight()-closeButton.getHeight());

		// A fresh group holding the table and close button, starting at scale 0 so nothing shows
		// before its grow action runs.
		dialogGroup= new Group();
		dialogGroup.addActor(dialogTable);
		dialogGroup.addActor(closeButton);
		dialogGroup.setScale(0);

		dialogGroup.setSize(screenWidth,screenHeight);
		dialogGroup.setOrigin(Align.center);
		dialogGroup.setPosition(screenWidth/2-dialogGroup.getWidth()/2,
				screenHeight/2-dialogGroup.getHeight()/2);

		// Drops the constructor-era children and any previous dialogGroup, so only the backdrop
		// and the new group remain.
		clearChildren();

		setSize(screenWidth,screenHeight);
		addActor(backdrop);
		addActor(dialogGroup);
		setOrigin(Align.center);
		// Undoes the scale 0 that closeDialog's final runnable leaves on this whole Group.
		setScale(1f);
		setPosition(screenWidth/2-getWidth()/2,
				screenHeight/2-getHeight()/2);

		messageLabel.setWrap(true);
		showing=true;
		// Backdrop fades to 60% opacity over 0.25 s and is left with no listeners, so tapping it
		// closes nothing.
		backdrop.addAction(Actions.alpha(0.6f, 0.25f));
		backdrop.clearListeners();
		dropProxy.setPosition(dropTarget.getX(),dropTarget.getY());


		setOrigin(Align.center);
		// Snaps to 80% and then grows to full size over 0.25 s; the trailing runnable does
		// nothing.
		dialogGroup.addAction(Actions.sequence(
				Actions.scaleTo(0.80f, 0.80f, 0),
				Actions.scaleTo(1f, 1f, 0.25f, Easing.fade),
				Actions.run(new Runnable(){
					public void run() {

					}
				})));

		// -1 is handed to the controller each time the dialog opens.
		controller.setActivePage(-1);
	}

	/**
	 * Bound to one product id per buy phase. On release of an enabled button it plays a click and
	 * then, by the current tier, checks connectivity and any active premium-forever entitlement
	 * before handing the id to the controller.
	 */
	class BuyClickListener extends ClickListener {

		String productID;

		public BuyClickListener(String productID) {
			this.productID = productID;
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

			super.touchUp(event, x, y, pointer, button);
			Gdx.app.error("IAB", "btBeliListener, producNO: "+productID);

			// ClickListener still fires on a disabled button, so this check is what holds the
			// purchase until the correct figure has been dropped.
			if(buyButton.isDisabled()) return;

			if (game.assets.manager.get(game.getSoundFolder()+"/clickCluck"+game.getSoundExtension(), Sound.class)!=null)
				game.assets.manager.get(game.getSoundFolder()+"/clickCluck"+game.getSoundExtension(), Sound.class).play();
			Gdx.app.error("IAB", "btBeliListener: "+game.getTier());

			// Tier 0 needs connectivity: online shows the spinner (phase 2) and buys at once;
			// offline shows phase 4 and stops.
			if (game.getTier() ==0) {
				if (game.getPurchaseManager().isInternetAvailable()) {
					showDialog(2, "");
					controller.purchase(productID);
				} else {
					showDialog(4, "");
					Gdx.app.error("IAB", "showDialogAndUpdate(Store.NoInternet" + productID);
					return;
				}
			}
			if (game.getTier() ==1) {

				// With premium forever already owned, the four auto-renewing subscription ids are
				// refused with phase 11 instead of being bought.
				if (game.getPurchaseManager().getProductCatalog().hasPremiumForever(game.getTier())) {
					if ("premiumSubscriptionAutoRenewalMonthlyMY".equals(productID) ||
							"premium_subs_autorenewal_monthly".equals(productID) ||
							"premiumSubscriptionAutoRenewalYearlyMY".equals(productID) ||
							"premium_subs_autorenewal_yearly".equals(productID)) {
						showDialog(11, "");
						Gdx.app.error("IAB", "showDialogAndUpdate(Store.NoInternet" + productID);
						return;
					}
				}

				if (game.getPurchaseManager().isInternetAvailable()) {
					showDialog(2, "");
					// The purchase call is delayed 0.5 s through an action on dialogTable, which
					// stays in the rebuilt dialog because showDialog only clears its children.
					dialogTable.addAction(Actions.sequence(
							Actions.delay(.5f),
							Actions.run(new Runnable(){
								public void run() {
									controller.purchase(productID);
								}})));

				} else {
					showDialog(4, "");
					Gdx.app.error("IAB", "showDialogAndUpdate(Store.NoInternet" + productID);
					return;
				}
			}
			// Tier 2 makes the same premium-forever check but skips the connectivity check and
			// buys at once; any tier other than 0, 1 or 2 does nothing after the click sound.
			if (game.getTier() ==2) {

				if (game.getPurchaseManager().getProductCatalog().hasPremiumForever(game.getTier())) {
					if ("premiumSubscriptionAutoRenewalMonthlyMY".equals(productID) ||
							"premium_subs_autorenewal_monthly".equals(productID) ||
							"premiumSubscriptionAutoRenewalYearlyMY".equals(productID) ||
							"premium_subs_autorenewal_yearly".equals(productID)) {
						showDialog(11, "");
						Gdx.app.error("IAB", "showDialogAndUpdate(Store.NoInternet" + productID);
						return;
					}
				}

				showDialog(2, "");
				controller.purchase(productID);
			}


		}
	}

	/**
	 * Applies the style for the current storeType; pack then resizes the button to the new style's
	 * drawables.
	 */
	public void updateBuyButtonStyle(){
		if(storeType == 0) {
			System.out.println(storeType);
			buyButton.setStyle(assets.getContinueStyle());
			buyButton.pack();
		}
		else{
			System.out.println(storeType);
			buyButton.setStyle(assets.getContinueStyleEN());
			buyButton.pack();
		}
	}


	class OpenUrlClickListener extends ClickListener {

		/**
		 * Holds the productID passed in phase 8, used as the address to open.
		 */
		String url;

		public OpenUrlClickListener(String productID) {
			this.url = productID;
		}
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return super.touchDown(event, x, y, pointer, button);
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);

			if(buyButton.isDisabled()) return;

			if (game.assets.manager.get(game.getSoundFolder()+"/clickCluck"+game.getSoundExtension(), Sound.class)!=null)
				game.assets.manager.get(game.getSoundFolder()+"/clickCluck"+game.getSoundExtension(), Sound.class).play();
			// Opens the address with the platform handler, then dismisses the dialog.
			Gdx.net.openURI(url);
			closeDialog();
		}
	}

	/**
	 * Needs dialogGroup from an earlier showDialog. It leaves the buy button's listeners and
	 * disabled state alone, since the next buy or link phase resets both.
	 */
	public void closeDialog(){


		Gdx.app.error("IAB","closeDialog()");
		if(draggedActor != null) {
			// The figure's name is compared with the localized "star", "love", "circle" and
			// "triangle" texts; a match snaps that figure to the matching home at 70% scale and
			// grows it back over 0.4 s.
			if (draggedActor.getName().equalsIgnoreCase(game.getTexts().get("star", language))) {

				draggedActor.addAction(Actions.sequence(
						Actions.moveTo(starHome.x, starHome.y, 0f),
						Actions.scaleTo(0.7f, 0.7f, 0f),
						Actions.scaleTo(1, 1, 0.4f, Easing.move)));
			}
			if (draggedActor.getName().equalsIgnoreCase(game.getTexts().get("love", language))) {

				draggedActor.addAction(Actions.sequence(
						Actions.moveTo(loveHome.x, loveHome.y, 0f),
						Actions.scaleTo(0.7f, 0.7f, 0f),
						Actions.scaleTo(1, 1, 0.4f, Easing.move)));
			}
			if (draggedActor.getName().equalsIgnoreCase(game.getTexts().get("circle", language))) {

				draggedActor.addAction(Actions.sequence(
						Actions.moveTo(circleHome.x, circleHome.y, 0f),
						Actions.scaleTo(0.7f, 0.7f, 0f),
						Actions.scaleTo(1, 1, 0.4f, Easing.move)));
			}
			if (draggedActor.getName().equalsIgnoreCase(game.getTexts().get("triangle", language))) {

				draggedActor.addAction(Actions.sequence(
						Actions.moveTo(triangleHome.x, triangleHome.y, 0f),
						Actions.scaleTo(0.7f, 0.7f, 0f),
						Actions.scaleTo(1, 1, 0.4f, Easing.move)));
			}
		}

		backdrop.addAction(Actions.alpha(0.0f, 0.35f, Easing.fade));
		// Shrinks the group to 80% over 0.2 s and snaps it to 0. After a further 0.35 s the whole
		// dialog is set to scale 0, and the next showDialog sets it back to 1.
		dialogGroup.addAction(
				Actions.sequence(
						Actions.scaleTo(0.80f, 0.80f, 0.2f, Easing.fade),
						Actions.scaleTo(0.0f, 0.0f, 0f, Easing.fade),
						Actions.delay(0.35f),
						Actions.run(new Runnable() {
							public void run() {
								setScale(0f);
						}})));
		// Resets the drop proxy and the overlap flag so the next dialog starts without a stale
		// successful drop.
		dropProxy.setPosition(dropTarget.getX(),dropTarget.getY());
		overlapping=false;
	}

}
