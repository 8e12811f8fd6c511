/*
 * Runs an anatomy labelling game. show() builds a libGDX stage with a body image, a scrolling side
 * panel of name buttons and faint hint markers, and the player drags each name onto the matching
 * region of the image. The region outlines come from a JSON file of normalized polygons, which
 * loadPartPolygons scales and offsets to the image, so the image must be sized and placed before
 * that load. Each drag runs the button's touchDown, touchDragged and touchUp listeners, which
 * share dragRect, canInteract and the drag layer. touchUp hands off to checkPlacement, which tests
 * the dropped rectangle against the polygons and either snaps the button beside its region or
 * animates it back to its panel slot. When placedCount reaches the number of polygons, celebrate
 * plays confetti and a sound; the replay button restores the buttons, and the back button fades
 * out and switches screens by exit target.
 */
package app.anatomy;

import com.badlogic.gdx.math.Rectangle;
import util.Easing;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import actors.ParticleActor;
import particles.ParticleActor2;
import screens.BaseScreen;
import ui.UiAssets;
import com.badlogic.gdx.audio.Sound;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import util.AssetKeys;
import util.ColorUtil;
import loading.LoadingDialog;
import levels.LevelScreen;

/**
 * Screen state lives in fields shared by listeners and action callbacks. canInteract gates part
 * drags and the replay, back and close presses, and it is cleared while an animation owns the
 * board; finishing blocks part drags, the hint button and the mute-button hide once the screen
 * starts leaving.
 */
public class AnatomyGameScreen extends BaseScreen {
    private ShapeRenderer shapeRenderer;
    String answerName;
    /**
     * answerPolygon is rebuilt from dragRect on every drop; answerBounds is the polygon of the
     * first part it overlaps, or null when it overlaps none.
     */
    Polygon answerPolygon, answerBounds;
    /**
     * Holds the four corners of dragRect as eight floats in x,y order, counter-clockwise from the
     * bottom-left, which is the vertex layout Polygon expects.
     */
    float[] partDrawDistances;
    private Polygon unitPolygon;
    private Rectangle viewport;
    private Image tintImage;
    private Image boxImage;
    private Label timerLabel;
    private Image heartImage;
    private ParticleEffect bubbleEffect;
    private ParticleActor bubbleActor;
    private ImageButton startButton, hintButton, muteButton,replayButton;
    private UiAssets assets;
    private Stage stage;
    private InputMultiplexer inputMultiplexer;
    private InputAdapter inputAdapter;
    private float stageWidth, stageHeight;
    private ParticleActor2 starTrail;
    /**
     * Nanosecond timestamp from TimeUtils.nanoTime(); update() compares elapsed time against
     * timeLimit, which uses the same unit.
     */
    private long startTime = 0;
    private boolean timeUp = false;
    /**
     * Fourteen seconds in nanoseconds; show() replaces it with the limit for the current
     * difficulty before the timer is checked.
     */
    private long timeLimit = 14_000_000_000L;
    private Image partImage ,connectorImage,backgroundImage,sunburstImage,doctorImage;
    private BitmapFont titleFont;
    private boolean canInteract = true;
    private String timeText ;
    private boolean showTimer = false;
    private Array<ParticleActor2> bubbleSprites = new Array<>();
    /**
     * partButtons, partDragPoints and partStacks are parallel to partData: entry i of each belongs
     * to part i, and listeners reach them by the captured index.
     */
    Array<TextButton> partButtons;
    Array<Vector2> partDragPoints;
    Array<Stack> partStacks;
    private Table partTable;
    private Array<ParticleActor2> confettiSprites = new Array<>();
    Array<BodyPart> partData;
    /**
     * One hint marker per part, parallel to partButtons and placed near that part's polygon on the
     * image.
     */
    Array<Image> partHints = new Array<Image>();
    Array<Rectangle> partSlots;
    /**
     * Becomes true after the first correct placement of a round, so the replay button is revealed
     * only once; resetPartButtons sets it back to false.
     */
    boolean allPlaced = false;

    private GameContext game;
    private PurchaseManager screenFactory;
    private Navigator screenNavigator;

    /**
     * Stage-space rectangle that follows the dragged button; its size is copied from the button on
     * touchDown, and checkPlacement turns it into the polygon tested for overlap.
     */
    Rectangle dragRect = new Rectangle(0, 0, 100, 30);
    /**
     * Receives the button's stage position on touchDown so the button can stay at the same place
     * on screen after it moves into dragLayer.
     */
    Vector2 dropRect = new Vector2(0, 0);

    /**
     * Stores collaborators and allocates the parallel arrays; every actor, sound and polygon is
     * built later in show().
     */
    public AnatomyGameScreen(GameContext game, Navigator screenNavigator, PurchaseManager screenFactory) {

        partButtons = new Array<TextButton>();
        partDragPoints = new Array<Vector2>();

        partSlots = new Array<Rectangle>();
        partStacks = new Array<Stack>();
        this.game = game;

        this.screenFactory = screenFactory;
        this.screenNavigator = screenNavigator;
        // Tells the navigator the screen exists as soon as it is constructed, before show() runs.
        screenNavigator.onScreenCreated();

    }

    /**
     * Fades the stage out over half a second, then replaces this screen based on the game's exit
     * target: 0 opens the star menu, 3 reopens the level screen for the current level, and 1 opens
     * the star menu once the navigator reports ready. Any other value leaves the faded stage with
     * no screen change.
     */
    private void exitWithFade() {
        screenNavigator.onScreenExit();
        stage.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (game.getExitTarget() == 0) {
                            game.getScreenManager().changeScreen(
                                new StarMenuScreen(game, screenNavigator, screenFactory),

                                new LoadingDialog(game, "Loading..", -1, true,
                                    screenNavigator, screenFactory)
                            );
                        }
                        else if (game.getExitTarget() == 3) {
                            game.getScreenManager().changeScreen(
                                    new LevelScreen(game, screenNavigator, screenFactory,GameContext.currentLevel),
                                    new LoadingDialog(game, "Loading..", -1, true,
                                            screenNavigator, screenFactory)

                            );
                        }
                        else  if (game.getExitTarget() == 1) {
                            // For target 1 the switch waits for runWhenReady, so the new screen is
                            // created only when the navigator calls back.
                            screenNavigator.runWhenReady(new Runnable() {
                                @Override
                                public void run() {

                                    game.getScreenManager().changeScreen(
                                        new StarMenuScreen(game, screenNavigator, screenFactory),
                                        new LoadingDialog(game, "Loading..", -1, true,
                                            screenNavigator, screenFactory)
                                    );
                                }
                            });
                        }
                    }
                })
            )
        );
    }

    /**
     * Name of the image region being shown; show() sets it to "anatomy" through showPart.
     */
    String currentPart = "head";
    /**
     * The first call builds the part and connector images and loads the polygons from the fixed
     * anatomyGame.json. Later calls fade the current image out, swap its drawable, re-centre it
     * and load json/<name>.json, then fade back in.
     */
    private void showPart(final String partNameConff){

        currentPart = partNameConff;

        // Empties the old polygon list at once, so no drop can match the previous image while the
        // swap animation runs.
        if(partData!=null) partData.clear();

        // Cancels any running heart animation and collapses it to scale 0 before the new part
        // appears.
        if(heartImage!=null) {
            heartImage.clearActions();
        }
        if(heartImage!=null) {
            heartImage.setScale(0);
        }
        if(hintSound!=null) hintSound.stop();

        // partImage is null only on the first call, so this branch runs once per screen.
        if(partImage==null) {
            partImage = new Image(assets.getGameSkin().getRegion(partNameConff));
            connectorImage = new Image(assets.getGameSkin().getRegion("anatomyConnector"));

            // Phones use a 340-unit image and tablets 380. The size must be set before
            // loadPartPolygons, because polygon scale is taken from this width.
            if(!game.isTablet()) {
                partImage.setSize(340, 340);
            }else{
                partImage.setSize(380,380);
            }
            // Centres the image in the stage width minus 200, which leaves room for the side panel
            // on the right; phones raise it by 10 units.
            partImage.setPosition(
                    (stage.getWidth()-200)/2-partImage.getWidth()/2,
                    (stage.getHeight()/2-partImage.getHeight()/2)+(game.isTablet()?0:10)
            );

            // Loads after size and position are final, since each polygon is scaled by the image
            // width and shifted by the image origin.
            partData = new Array<BodyPart>();
            loadPartPolygons("json/anatomyGame.json", partData);

            // The connector overlay copies the image's bounds exactly and is tinted dark grey;
            // show() adds it above the hint markers.
            connectorImage.setSize(partImage.getWidth(), partImage.getHeight());
            connectorImage.setPosition(partImage.getX(),partImage.getY());
            connectorImage.setColor(Color.DARK_GRAY);
        }else{
            // The swap runs inside the fade, so the drawable changes only while the image is
            // invisible.
            partImage.addAction(Actions.sequence(
                Actions.fadeOut(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            partImage.setDrawable(assets.getGameSkin().getDrawable(partNameConff));
                            // pack() resizes the image to the new drawable's natural size;
                            // centring and polygon scale below use that size.
                            partImage.pack();
                            canInteract = true;
                            // Images taller than 480 units are pinned to the bottom edge instead
                            // of being centred vertically.
                            if(partImage.getHeight() > 480) {
                                partImage.setPosition(
                                    stage.getWidth() / 2 - partImage.getWidth() / 2,
                                    0);
                            }else{
                                partImage.setPosition(
                                        stage.getWidth() / 2 - partImage.getWidth() / 2,
                                        stage.getHeight() / 2 - partImage.getHeight() / 2);
                            }

                            // Polygons for the new part load after pack() and setPosition, so they
                            // match its new size and place.
                            partData = new Array<BodyPart>();
                            loadPartPolygons("json/" + partNameConff + ".json", partData);
                        }
                    }),
            Actions.fadeIn(0.2f)

            ));
        }

    }
    /**
     * Drops the mute button 4 units, then slides it down by the start button's height plus 4 and
     * scales it to 0. The net move is the start button's height downward. It does nothing once the
     * screen is leaving.
     */
    private void hideMuteButton(){

        if (finishing) return;
        // Movement and scaling run in parallel; the scale sequence waits 0.4 s so the button
        // shrinks while it slides.
        muteButton.addAction(Actions.parallel(
            Actions.sequence(
                Actions.moveBy(0, 4, 0.1f, Easing.EASE_OUT),
                Actions.delay(0.3f),
                Actions.moveBy(0, -startButton.getHeight() - 4, 0.3f, Easing.EASE_IN_OUT)
            ),
            Actions.sequence(
                Actions.delay(0.4f),
                Actions.scaleTo(0.7f, 0.7f, 0.3f, Easing.EASE_IN_OUT),
                Actions.scaleTo(0.0f, 0.0f)
            )
        ));

    }
    /**
     * Pops the mute button up after 1.5 s, with a net rise of the start button's height minus 4
     * units. After another 14 s it calls hideMuteButton.
     */
    private void showMuteButton(){

        // Difficulty is stored as a string; levels above 3 skip the mute button entirely, which
        // leaves it at scale 0.
        if(Integer.parseInt(game.settings.getDifficulty())>3){
            return;
        }
        muteButton.addAction(
            Actions.parallel(
                Actions.sequence(
                    Actions.delay(1.5f),
                    Actions.moveBy(0, startButton.getHeight() + 1, 0.5f, Easing.EASE_OUT),
                    Actions.delay(0.25f),
                    Actions.moveBy(0, -5, 0.25f, Easing.EASE_IN_OUT)
                ),
                Actions.sequence(
                    Actions.delay(1.5f),
                    Actions.scaleTo(0.7f, 0.7f),
                    Actions.scaleTo(1.0f, 1.0f, 0.5f, Easing.EASE_OUT),
                    Actions.delay(14f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            hideMuteButton();
                        }
                    })
                )
            )
        );
    }
    /**
     * Clears the end-of-round state: stops button animations, restores their scale, disposes the
     * confetti effects and collapses the doctor image and congratulation group. The close button
     * and the doctor image call it.
     */
    public void resetBoard(){
        for (int i = 0; i < partButtons.size; i++) {
            partButtons.get(i).clearActions();
            partButtons.get(i).setScale(1);
        }
        // Confetti actors are disposed but stay in confettiSprites and confettiGroup.
        for (int i = 0; i < confettiSprites.size; i++){
            confettiSprites.get(i).dispose();
        }

        doctorImage.setScale(0);
        closeButton.setScale(1);
        canInteract = true;


        congratsGroup.setScale(0);
        congratsGroup.clearActions();
        sunburstImage.clearActions();

    }

    /**
     * Converts a colour to an RGBA float array; ParticleActor2.setColors takes its colours in this
     * form.
     */
    public float[] toFloatArray(Color color) {
        return new float[]{color.r, color.g, color.b, color.a};
    }

    /**
     * Translated name of the region hit by the last drop, or null when the drop overlapped
     * nothing.
     */
    String partSlotNames = "noname";
    Vector2 dragOffset = new Vector2();

    /**
     * Runs on touchUp for button index. It builds a polygon from dragRect and looks up the first
     * overlapping part. If that part's translated name equals the button text, ignoring case, the
     * button snaps beside the region and is disabled; otherwise it slides back into its panel
     * stack. canInteract stays false until either animation ends.
     */
    public void checkPlacement(final int index) {

        canInteract = false;

        // Example: dragRect at (50, 60) with size 120×40 gives {50,60, 170,60, 170,100, 50,100}.
        partDrawDistances = new float[]{
                dragRect.x, dragRect.y,
                dragRect.x + dragRect.width, dragRect.y,
                dragRect.x + dragRect.width, dragRect.y + dragRect.height,
                dragRect.x, dragRect.y + dragRect.height
        };
        answerPolygon = new Polygon(partDrawDistances);

        // Both lookups walk partData in the same order with the same overlap test, so the name and
        // polygon come from the same part.
        answerName = findOverlappingName(answerPolygon, partData);
        answerBounds = findOverlappingBounds(answerPolygon, partData);
        // Translated with the same mode, 2, used for the button labels, so both sides of the
        // comparison below are in the same language.
        partSlotNames = answerName == null ? null : game.getTranslator().translate(answerName, 2);

        // A drop is correct when any part with the same translated name is hit; a drop onto empty
        // space gives null and is treated as wrong.
        if (partSlotNames != null && partSlotNames.equalsIgnoreCase(partButtons.get(index).getText().toString())) {

            // Snap the label to the side of the part that faces away from the image centre
            float x = answerBounds.getBoundingRectangle().x > partImage.getX() + partImage.getWidth()/2 ?
                answerBounds.getBoundingRectangle().x :
                answerBounds.getBoundingRectangle().x + answerBounds.getBoundingRectangle().width - partButtons.get(index).getWidth();

            // The part's hint marker fades out, since its label now sits on the image.
            partHints.get(index).addAction(Actions.fadeOut(0.1f));
            partButtons.get(index).addAction(
                Actions.sequence(
                    Actions.moveTo(x,
                        answerBounds.getBoundingRectangle().y + answerBounds.getBoundingRectangle().height/2 - partButtons.get(index).getHeight()/2,
                        0.1f, Easing.EASE_OUT
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Interaction resumes and the button is disabled before the count and
                            // the sounds, so a later press on this button only replays its name.
                            canInteract = true;
                            partButtons.get(index).setDisabled(true);
                            placedCount++;
                            // The replay button scales in 0.8 s after the first correct placement
                            // of the round; allPlaced keeps this from running on later placements.
                            if(!allPlaced){
                                replayButton.addAction(Actions.sequence(
                                    Actions.delay(0.8f),
                                    Actions.scaleTo(1.0f,1.0f,0.4f,Easing.EASE_BACK)
                                ));
                                allPlaced = true;
                            }
                            // partData has one entry per polygon, so the round ends when as many
                            // correct drops as polygons have landed.
                            if(placedCount>=partData.size){
                                celebrate();
                            }

                            // Sounds play only if the asset manager reports them loaded;
                            // ensureBubbleAssets queues them when polygons are loaded.
                            if(game.assets.manager.isLoaded(game.getSoundFolder()+"/blink" + game.getSoundExtension(),Sound.class)) {
                                game.assets.manager
                                    .get(game.getSoundFolder()+"/blink" + game.getSoundExtension(), Sound.class)
                                    .play();
                            }


                            // The per-part sound path uses the button's name, which holds the
                            // untranslated part name, not the label text.
                            if(game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/" + partButtons.get(index).getName() + game.getSoundExtension(),Sound.class)) {
                                game.assets.manager
                                    .get(game.getSoundFolder()+"/anatomy/" + partButtons.get(index).getName() + game.getSoundExtension(), Sound.class)
                                    .play();
                            }else{
                                System.out.println(partButtons.get(index).getName() +" not loaded");
                            }

                        }
                    })
                )
            );
        } else {

            // Wrong drop: a swoosh plays, and the button slides back to the stage position of its
            // stack in 0.2 s.
            if(swooshSound!=null){
                swooshSound.play();
            }

            partButtons.get(index).addAction(
                Actions.sequence(
                    Actions.moveTo(
                        GameContext.utils.getStagePosition(partStacks.get(index)).x,
                        GameContext.utils.getStagePosition(partStacks.get(index)).y,
                        0.2f, Easing.EASE_OUT
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The button is reattached to its stack at local (0,0), and the stack
                            // is resized to the button, so the table cell shows it in its panel
                            // slot again.
                            partStacks.get(index).setSize(partButtons.get(index).getWidth(), partButtons.get(index).getHeight());
                            partStacks.get(index).addActor(partButtons.get(index));
                            partButtons.get(index).setPosition(0,0);
                            canInteract = true;
                        }
                    })
                )
            );
            // Actions move an actor only when the stage acts, so this records the button's
            // position at the moment of the drop, not after the slide back.
            dragRect.setPosition(partButtons.get(index).getX(), partButtons.get(index).getY());
        }
    }

    /**
     * Blank button that fills the stack while its real button is dragged; one instance is shared
     * and reused for every drag.
     */
    private TextButton dragGhostButton;
    /**
     * Creates one coloured, draggable name button per part in the side panel, plus a hint marker
     * next to each part's polygon. show() must already have built partTable, partsGroup,
     * sidePanel, partScrollPane and the image polygons.
     */
    public void buildPartButtons() {

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // Tablets get a 16-point font and phones 18.
        titleFont = GameContext.utils.createFont(game.isTablet()?16:18, ColorUtil.FONT_NAME, 1f, Color.DARK_GRAY);
        style.font = titleFont;
        style.up = game.getSkin().getDrawable("rounded15");

        dragGhostButton = new TextButton("", style);
        dragGhostButton.setColor(Color.DARK_GRAY);

        // Because partData was shuffled on load, button order and colours differ each time the
        // screen opens.
        for (int i = 0; i < partData.size; i++) {

            // Starting drag points; each is overwritten by the first touchDragged on its button.
            partDragPoints.add(new Vector2(i*100,0));

            partSlots.add(new Rectangle());

            // The label shows the translated name, and setName below stores the raw part name,
            // which the sound paths use. Colours cycle through the eight-entry palette, so part 9
            // gets colour 1 again.
            partButtons.add(new TextButton(game.getTranslator().translate(((BodyPart) partData.get(i)).name,
                2),style));
            ((TextButton)partButtons.peek()).setColor(partColors[i%partColors.length]);


            ((TextButton) partButtons.peek()).getLabelCell()
                .pad(game.isTablet() ? 0 : -2);

            ((TextButton) partButtons.peek()).setName(((BodyPart) partData.get(i)).name);
            ((TextButton) partButtons.peek()).setTransform(true);

            // Each button sits in its own Stack, one table row per part, so the ghost can take its
            // place during a drag.
            partStacks.add( new Stack());
            partStacks.peek().add((TextButton) partButtons.peek());
            partTable.add(partStacks.peek())
                .width(140)
                .pad(3)
                .row();

            // Hints are 120 units wide, 10 units shorter than the button, and white at 40% alpha.
            partHints.add(new Image(game.getSkin().getDrawable("rounded15")));
            partHints.peek().setColor(GameContext.utils.hexColor("ffffff",0.4f));
            partHints.peek().setSize(120,((TextButton) partButtons.peek()).getHeight()-10);
            partsGroup.addActor(partHints.peek());

            // A part left of the image centre gets its hint right-aligned to the part's right
            // edge; otherwise the hint starts at the part's left edge. Example: bounds x=100,
            // width 80, hint 120, centre 250 gives x = 100 + 80 - 120 = 60.
            float x = ((BodyPart) partData.get(i)).polygon.getBoundingRectangle().x<partImage.getX()+partImage.getWidth()/2 ?
                ((BodyPart) partData.get(i)).polygon.getBoundingRectangle().x+((BodyPart) partData.get(i)).polygon.getBoundingRectangle().width-partHints.peek().getWidth() :
                ((BodyPart) partData.get(i)).polygon.getBoundingRectangle().x;

            // The hint's vertical centre sits on the bottom edge of the part's bounding box.
            partHints.peek().setPosition(
                x,
                ((BodyPart) partData.get(i)).polygon.getBoundingRectangle().y-partHints.peek().getHeight()/2);

            // Copy of the loop index captured by the listener, so each listener addresses its own
            // entry in the parallel arrays.
            final int index = i;

            ((TextButton) partButtons.peek()).addListener(new ClickListener() {

                @Override
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                    // While the screen is leaving, during another animation, or once the button is
                    // placed, the press passes to ClickListener with no drag setup.
                    if (finishing) return super.touchDown(event ,x, y, pointer, button);

                    if (!canInteract) {
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    if(partButtons.get(index).isDisabled()){
                        return super.touchDown(event ,x, y, pointer, button);
                    }

                    // Copies the button's size into dragRect, so the tested polygon matches the
                    // button's footprint.
                    dragRect.width = partButtons.get(index).getWidth();
                    dragRect.height = partButtons.get(index).getHeight();
                    dragRect.setPosition(partButtons.get(index).getX(),
                            partButtons.get(index).getY());
                    dropRect.set(0,0);

                    // Stage position of the button while it is still inside the panel; it becomes
                    // the button's position in dragLayer, so the button does not jump when
                    // reparented.
                    dropRect = (GameContext.utils.getStagePosition(partButtons.get(index))) ;


                    // The ghost takes the button's size and joins the stack, which keeps the panel
                    // row filled while the button is away.
                    dragGhostButton.setSize(partButtons.get(index).getWidth(), partButtons.get(index).getHeight());
                    partStacks.get(index).add(dragGhostButton);


                    // Moving the button into dragLayer, which show() adds after sidePanel, lets it
                    // draw above the panel and leave the scroll pane's clipping.
                    partButtons.get(index).remove();
                    dragLayer.addActor(partButtons.get(index));
                    partButtons.get(index).setPosition(dropRect.x,dropRect.y);

                    if(popSound!=null){
                        popSound.play();
                    }

                    // During a drag the side panel fades to 30% and the hints rise to 60% opacity.
                    sidePanel.addAction(Actions.alpha(0.3f,0.6f,Easing.EASE_QUICK));
                    fadeHints(0.2f,0.6f);
                    return super.touchDown (event, x, y, pointer, button);

                }
                @Override
                public void touchDragged (InputEvent event, float x, float y, int pointer) {
                    // Listener coordinates are local to the button, so adding them to its position
                    // gives the pointer in the parent's space.
                    super.touchDragged(event, x, y, pointer);

                    if (finishing) return;
                    if (!canInteract) {
                        return;
                    }
                    if(partButtons.get(index).isDisabled()){
                        return;
                    }

                    // Centres the button on the pointer. Example: button at (100,200), size
                    // 120×40, pointer at local (90,25) gives (100+90-60, 200+25-20) = (130,205).
                    partDragPoints.get(index).x = partButtons.get(index).getX() + x-partButtons.get(index).getWidth()/2;
                    partDragPoints.get(index).y = partButtons.get(index).getY() +y-partButtons.get(index).getHeight()/2;


                    partButtons.get(index).setPosition(partDragPoints.get(index).x,
                        partDragPoints.get(index).y );

                    // dragRect follows the button, so checkPlacement tests wherever the button was
                    // last drawn.
                    dragRect.setPosition(partDragPoints.get(index).x,partDragPoints.get(index).y );

                    // Stops the scroll pane from treating this drag as a scroll gesture while a
                    // button is being moved.
                    partScrollPane.cancel();

                }



                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    // ClickListener's touchUp runs first so its pressed state is cleared even when
                    // the checks below return early.
                    super.touchUp(event, x, y, pointer, button);
                    if (finishing) return;
                    if (!canInteract) {
                        return;
                    }

                    // A tap on an already placed button only replays that part's name sound.
                    if(partButtons.get(index).isDisabled()){

                        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/" + partButtons.get(index).getName() + game.getSoundExtension(),Sound.class)) {
                            game.assets.manager
                                .get(game.getSoundFolder()+"/anatomy/" + partButtons.get(index).getName() + game.getSoundExtension(), Sound.class)
                                .play();
                        }else{
                            System.out.println(partButtons.get(index).getName() +" not loaded");
                        }


                        return;
                    }

                    // checkPlacement starts the snap or return animation. The panel and hints then
                    // fade back to normal, and the ghost collapses vertically over 0.3 s before
                    // being removed and rescaled for the next drag.
                    checkPlacement(index);
                    sidePanel.addAction(Actions.alpha(1,0.6f,Easing.EASE_QUICK));
                    fadeHints(0.6f,0.4f);

                    dragGhostButton.addAction(Actions.sequence(
                        Actions.scaleTo(1.0f,0.0f,0.3f,Easing.EASE_QUICK),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                dragGhostButton.remove();
                                dragGhostButton.setScale(1.0f,1.0f);
                            }
                        })));

                }
            });
        }

        // Records the scroll pane's bounds at this point; this rectangle is not read again in this
        // class.
        this.viewport = new Rectangle(partScrollPane.getX(),
            partScrollPane.getY(),
            partScrollPane.getWidth(),
            partScrollPane.getHeight());

        // Places the side panel 30 units from the right edge, inside any right inset, and centres
        // it vertically.
        sidePanel.setPosition(stageWidth-sidePanel.getWidth()-30-game.getRightInset(),
                stageHeight/2-sidePanel.getHeight()/2);

    }

    private ScrollPane partScrollPane;
    private Group confettiGroup, partsGroup,congratsGroup;
    private Table sidePanel;
    private Group dragLayer;

    /**
     * Builds a full-screen congratulation group of a tinted box, a sunburst, the doctor image and
     * a close button. It starts at scale 0, and the doctor image and close button both call
     * resetBoard.
     */
    public void buildCongratsView(){


        congratsGroup=new Group();

        boxImage = new Image(game.getSkin().getRegion("boxWhite"));
        boxImage.setColor(GameContext.utils.hexColor("ffdfd9",1));
        // The box is 40 units larger than the stage in each direction, centred, so its edges stay
        // off screen.
        boxImage.setSize(stageWidth+40,stageHeight+40);
        boxImage.setPosition(
                stageWidth/2-boxImage.getWidth()/2,
                stageHeight/2-boxImage.getHeight()/2);

        sunburstImage = new Image(game.getSkin().getRegion("sunburstGradationIn"));
        sunburstImage.setPosition(
                stageWidth/2-sunburstImage.getWidth()/2,
                stageHeight/2-sunburstImage.getHeight()/2);
        sunburstImage.setOrigin(Align.center);
        sunburstImage.setColor(GameContext.utils.hexColor("ffbaad",1));

        doctorImage = new Image(assets.getGameSkin().getRegion("doctorGirlCongrats"));
        doctorImage.setPosition(
                stageWidth/2-doctorImage.getWidth()/2,
                stageHeight/2-doctorImage.getHeight()/2);
        doctorImage.setOrigin(Align.center);
        doctorImage.setScale(0);
        // Tapping the doctor image resets the board without waiting for canInteract.
        doctorImage.addListener(new ClickListener() {

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                resetBoard();
            }
        });


        // Tablets get a 16-point font and phones 20. This assignment to titleFont is replaced
        // later when buildPartButtons creates its own font.
        titleFont = GameContext.utils.createFont(game.isTablet()?16:20,
            ColorUtil.FONT_NAME, 2f, Color.BLACK);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = titleFont;
        style.up = game.getSkin().getDrawable("rounded15");

        // The close label uses translation mode 2 on level 0 and mode 0 otherwise.
        closeButton = new TextButton(
            game.getTranslator().translate("close",
                level==0? 2: 0
            ),
            style);
        closeButton.setTransform(true);
        closeButton.setScale(1.0f);
        closeButton.setOrigin(Align.center);
        closeButton.setWidth(160);
        closeButton.setColor(Color.valueOf("27828b"));

        closeButton.setPosition(stageWidth/2-closeButton.getWidth()/2,30);
        closeButton.addListener(new ClickListener() {
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // canInteract blocks repeated taps; it is cleared here and set true again by
                // resetBoard after the bounce.
                if (!canInteract) return;

                canInteract = false;

                closeButton.addAction(Actions.sequence(
                    Actions.scaleTo(0.95f,0.95f),
                    Actions.scaleTo(1.0f,1.0f,0.4f,Easing.EASE_BACK),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            resetBoard();
                        }
                    })));

            }
        });

        congratsGroup.addActor(boxImage);
        congratsGroup.addActor(sunburstImage);
        congratsGroup.addActor(doctorImage);
        congratsGroup.addActor(closeButton);

        // The group stays collapsed until something scales it up; until then it takes no space on
        // screen.
        congratsGroup.setScale(0);
    }

    private TextButton closeButton;

    private int level = 0;

    /**
     * Adds five bubble particle actors at the stage origin, coloured with the first five palette
     * entries. show() calls this before adding the background, so they draw beneath it.
     */
    public void spawnBubbles(){
        for (int i = 0; i < 5; i++) {
            bubbleSprites.add(new ParticleActor2("particleffects/bubbleColors.p"));

            ((ParticleActor2) bubbleSprites.peek()).setColors(
                toFloatArray(partColors[i%partColors.length]));
            ((ParticleActor2) bubbleSprites.peek()).setPosition(0, 0);
            stage.addActor(((ParticleActor2) bubbleSprites.peek()));
        }
    }

    /**
     * Creates six confetti actors along the top edge, coloured with palette entries 0 to 5;
     * startPartParticles starts them.
     */
    public void spawnConfettiParts(String partNameConff){
        confettiSprites.clear();
        for (int i = 0; i < 6; i++) {

            confettiSprites.add(new ParticleActor2("particleffects/convettiAnatomi.p"));

            ((ParticleActor2) confettiSprites.peek()).setColors(
                toFloatArray(partColors[i%partColors.length]));

            ((ParticleActor2) confettiSprites.peek()).setPosition(0, stageHeight);
            confettiGroup.addActor(((ParticleActor2) confettiSprites.peek()));
        }
    }

    /**
     * The star trail waits off screen at (-10,-10) until the stage drag listener moves it under
     * the pointer.
     */
    public void addStarTrail(){
        starTrail =
            new ParticleActor2("particleffects/starTail.p");
        starTrail.setPosition(-10, -10);
        stage.addActor(starTrail);
    }

    /**
     * Uses the separating-axis test, so it is exact only for convex polygons; each JSON polygon is
     * tested on its own.
     */
    public boolean polygonsOverlap(Polygon a, Polygon b) {
        return Intersector.overlapConvexPolygons(a, b);
    }

    /**
     * Eight-colour palette shared by buttons, bubbles and confetti, always indexed modulo its
     * length.
     */
    private Color[] partColors = new Color[]{
        Color.valueOf("fd6766"),
        Color.valueOf("fdaa66"),
        Color.valueOf("fdd466"),
        Color.valueOf("b8fd66"),
        Color.valueOf("4ef691"),
        Color.valueOf("66fdfb"),
        Color.valueOf("6691fd"),
        Color.valueOf("c966fd")
    };

    /**
     * Reapplies the palette colours and restarts every confetti effect; celebrate calls it one
     * second after the last placement.
     */
    public void startPartParticles(){
        for (int i = 0; i < confettiSprites.size; i++) {
            confettiSprites.get(i).setColors(toFloatArray(partColors[i%partColors.length]));
            confettiSprites.get(i).getEffect().start();
        }
    }

    /**
     * Animates every hint to the given alpha over 0.4 s after the given delay; a call during an
     * earlier fade queues its own action alongside the old one.
     */
    public void fadeHints(float delay,float alpha){


        for (int i = 0; i < partHints.size; i++) {
            partHints.get(i).addAction(
                Actions.sequence(
                    Actions.delay(delay),
                    Actions.alpha(alpha,0.4f,Easing.EASE_SMOOTH)
                ));
        }
    }

    /**
     * Counts correct drops in the current round; resetPartButtons zeroes it.
     */
    int placedCount = 0;
    /**
     * Returns the polygon of the first part in partData that overlaps polygon1, or null if none
     * does.
     */
    public Polygon findOverlappingBounds(Polygon polygon1,
                                         Array<BodyPart> partData) {

        for (BodyPart part : partData) {

            if (polygonsOverlap(polygon1, part.polygon)) {
                return part.polygon;
            }
        }
        return null;
    }

    /**
     * Returns the name of the first overlapping part, using the same order and test as
     * findOverlappingBounds.
     */
    public String findOverlappingName(Polygon polygon1,
                                         Array<BodyPart> partData) {
        for (BodyPart part : partData) {

            if (polygonsOverlap(polygon1, part.polygon)) {
                return part.name;
            }
        }
        return null; // Return null if no overlap found


    }
    /**
     * Queues each part's name sound and the yay and blink sounds if they are not yet loaded, then
     * blocks in finishLoading until every queued asset is ready. A name shared by several polygons
     * is queued once, because the loaded check runs again for each entry.
     */
    public void ensureBubbleAssets() {
        // Audio
        for (int i = 0; i < partData.size; i++) {
            if(!game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/" + partData.get(i).name + game.getSoundExtension(),
                Sound.class)) {

                game.assets.manager.load(game.getSoundFolder()+"/anatomy/" + partData.get(i).name + game.getSoundExtension(),
                    Sound.class);
            }
        }

        if(!game.assets.manager.isLoaded(game.getSoundFolder()+"/yay" + game.getSoundExtension(),
            Sound.class)) {
            game.assets.manager.load(game.getSoundFolder()+"/yay" + game.getSoundExtension(),
                Sound.class);
        }

        if(!game.assets.manager.isLoaded(game.getSoundFolder()+"/blink" + game.getSoundExtension(),
            Sound.class)) {
            game.assets.manager.load(game.getSoundFolder()+"/blink" + game.getSoundExtension(),
                Sound.class);
        }

        game.assets.manager.finishLoading();

    }

    /**
     * Creates a 1×1 square with one corner at the origin and stores it in unitPolygon.
     */
    public void initAnswerPolygon(){
        unitPolygon = new Polygon(new float[]{
            0,0,
            1,0,
            1,1,
            0,1
        });
    }

    /**
     * Reads rigidBodies from the JSON file. Each entry has a name and a list of polygons whose
     * vertices are normalized to the image. Every polygon becomes its own BodyPart, so a name with
     * three polygons adds three entries and three buttons.
     */
    public void loadPartPolygons(String jsonPath, Array<BodyPart> outParts){
        // Parse JSON file
        JsonReader json = new JsonReader();
        JsonValue rootArray = json.parse(Gdx.files.internal(jsonPath));

        for (JsonValue rigidBody : rootArray.get("rigidBodies")) {

            String name = rigidBody.getString("name");

            // Handle multiple polygons per part
            for (JsonValue polygonVertices : rigidBody.get("polygons")) {

                // Two floats per vertex: a polygon with four vertex objects fills an eight-float
                // array.
                float[] vertices = new float[polygonVertices.size*2];

                int i = 0;
                for (JsonValue vertex : polygonVertices) {
                    vertices[i++] = vertex.getFloat("x");
                    vertices[i++] = vertex.getFloat("y");
                }

                Polygon polygon = new Polygon(vertices);

                // Both axes scale by the image width, so normalized y values are relative to width
                // as well. With a 340-unit image at (X,Y), vertex (0.5, 0.25) ends up at (X+170,
                // Y+85).
                polygon.setScale(partImage.getWidth(), partImage.getWidth());

                System.out.println(name);
                System.out.println(
                    polygon.getX()+
                        " -x- "+
                    polygon.getY());

                // Align to the screen
                polygon.setPosition(
                    polygon.getX() + partImage.getX(),
                    polygon.getY() + partImage.getY()
                );

                // The position shift is applied after scaling, because Polygon scales vertices
                // before adding its x,y offset.
                outParts.add(new BodyPart(name, polygon));
            }
        }
        // The shuffle randomizes the list, which sets button order and colour assignment.
        outParts.shuffle();

        // Sounds are ensured after every JSON load, so showPart on a new part queues that part's
        // name sounds too.
        ensureBubbleAssets();
    }

    /**
     * Static, so it keeps the most recent differing name across every BodyPart built in the
     * process, including those of earlier screens.
     */
    public static String lastPartName = "s";
    /**
     * Pairs a part name with one stage-space polygon; names may repeat when a part has several
     * polygons.
     */
    public static class BodyPart {
        public String name;
        public Polygon polygon;

        public BodyPart(String name, Polygon polygon) {
            this.name = name;
            if (!name.equalsIgnoreCase(lastPartName)) {
                lastPartName = name;
            }
            this.polygon = polygon;
        }
    }



    /**
     * Puts every button back into its stack at (0,0), re-enabled, rebuilds the table rows in
     * partData order and dims the hints to 40%. The replay button then collapses, and only after
     * that do canInteract, allPlaced and placedCount reset.
     */
    public void resetPartButtons(){
        // Clearing the table first keeps rows from duplicating when each stack is added again.
        partTable.clearChildren();
        for (int i = 0; i < partData.size; i++) {
            partButtons.get(i).setDisabled(false);
            partStacks.get(i).addActor(partButtons.get(i));
            partButtons.get(i).setPosition(0,0);
            partTable.add(partStacks.get(i))
                .width(140).pad(4).row();

            partHints.get(i).addAction(Actions.alpha(0.4f,0.2f,Easing.EASE_QUICK));

        }
        replayButton.addAction(Actions.sequence(
            Actions.scaleTo(0,0,0.2f,Easing.EASE_QUICK),
            Actions.run(new Runnable() {
        @Override
        public void run() {
            canInteract = true;
            allPlaced = false;
            placedCount = 0;
        }
    })));

    }

    float hintAlpha = 0.2f;

   /**
    * Builds the whole screen. The order matters: the image and polygons come first, then the
    * sounds, buttons, scroll pane, panel and groups, then the actors in draw order, input, and
    * finally the part buttons that need all of these.
    */
   @Override
    public void show() {

        shapeRenderer = new ShapeRenderer();
        // The time limit depends on the difficulty setting, which must parse as an integer.
        timeLimit = GameContext.utils.getTimeLimit(Integer.parseInt(game.settings.getDifficulty()));


       level = Integer.parseInt(game.settings.getLevel());
        speedScale = game.getSpeedScale();

        // Restarted again after setup, so the timer counts from the end of loading.
        startTime = TimeUtils.nanoTime();

        game.audio.pauseMenuAudio();
        game.audio.startGameAudio();

        showTimer = !game.settings.getShowTimer().equalsIgnoreCase("0");

        level = Integer.parseInt(game.settings.getLevel());

        // Blocks until any queued assets are loaded, because the sound lookups below use get(),
        // which needs them ready.
        game.assets.manager.finishLoading();

        assets = new UiAssets(game);

        // StretchViewport fills the window with the fixed world size, so stage coordinates stay
        // the same on every device.
        stage = new Stage(new StretchViewport(
                game.getWorldWidth(), game.getWorldHeight()));

        // The bubble effect loads its images from the internal root folder.
        bubbleEffect = new ParticleEffect();
        bubbleEffect.load(Gdx.files.internal("bubbleonanatomy.pe"),
                Gdx.files.internal(""));
        bubbleActor = new ParticleActor(bubbleEffect, (int) (stageWidth/2), 0);
        bubbleActor.setOrigin(Align.center);
        bubbleActor.setSpawnOffset(0,300);


        // First showPart call: creates the image and polygons. It reads stage size directly,
        // because stageWidth and stageHeight are set only on the next lines.
        showPart("anatomy");
        initAnswerPolygon();

        stageWidth = stage.getWidth();
        stageHeight = stage.getHeight();

        startTime = TimeUtils.nanoTime();


        //assets
        backgroundImage = new Image(assets.getBackground());
        backgroundImage.setSize(stageWidth, backgroundImage.getHeight());
        backgroundImage.setPosition(0, 0);

        tintImage = new Image(assets.getOverlay());
        tintImage.setSize(stageWidth, stageHeight);
        tintImage.setColor(Color.valueOf("75d0ef"));

        heartImage = new Image(
                assets.getGameSkin()
                        .getRegion("heart"));
        heartImage.setTouchable(Touchable.disabled);
        heartImage.setScale(0);

        // Button tap sound; the pop, swoosh and chime sounds below come from the game's sound
        // folder with its extension.
        startSound = game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class);

        chimeSound =
            game.assets.manager.get(game.getSoundFolder()+"/chime" + game.getSoundExtension(), Sound.class);
        popSound = game.assets.manager.get(game.getSoundFolder()+"/popLow" + game.getSoundExtension(), Sound.class);
        swooshSound = game.assets.manager.get(game.getSoundFolder()+"/swoosh" + game.getSoundExtension(), Sound.class);


        startButton = new ImageButton(assets.getBackButton());
        startButton.setOrigin(Align.center);
        startButton.setTransform(true);
        // Back button: plays the click sound, sets finishing so part drags stop, bounces over 0.7
        // s, then fades out and switches screens.
        startButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                if (startButton.isDisabled()||!canInteract) {
                    return super.touchDown(event ,x, y, pointer, button);
                }
                canInteract = false;

                if(startSound!=null){
                    startSound.play();
                }

                finishing = true;

                startButton.addAction(Actions.sequence(Actions.scaleTo(0.85f,0.85f),
                        Actions.scaleTo(1.0f,1.0f,0.7f,Easing.EASE_BACK),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                exitWithFade();
                            }
                        }))
                );
                return super.touchDown (event, x, y, pointer, button);
            }
        });

        startButton.setPosition(30, 20);
        startButton.setDisabled(false);

        // Replay button: spins once over 0.3 s, then restores every part button through
        // resetPartButtons. It stays at scale 0 until the first correct placement.
        replayButton = new ImageButton(game.getSkin()
            .getDrawable("audioReplay"));
        replayButton.setOrigin(Align.center);
        replayButton.setTransform(true);
        replayButton.addListener(new ClickListener() {
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (replayButton.isDisabled()||!canInteract) {
                    return ;
                }
                canInteract = false;

                if(startSound!=null){
                    startSound.play();
                }

                replayButton.clearActions();
                replayButton.addAction(Actions.sequence(
                    Actions.scaleTo(0.9f,0.9f),
                    Actions.rotateBy(360,0.3f),
                    Actions.scaleTo(1.0f,1.0f,0.3f,Easing.EASE_BACK),
                    Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        resetPartButtons();
                    }
                }))
                );
            }
        });

        replayButton.setPosition(startButton.getX()+startButton.getWidth()+20,
            startButton.getY());
                replayButton.setScale(0);
        muteButton = new ImageButton(assets.getMuteButton());

        // The mute button is centred on the start button and hidden at scale 0 until
        // showMuteButton slides it out.
        muteButton.setPosition(startButton.getX() + startButton.getWidth()/2
            -muteButton.getWidth()/2, startButton.getY() + startButton.getHeight() / 2 - muteButton.getHeight()/2);

        muteButton.setScale(0);
        muteButton.setTransform(true);
        muteButton.setOrigin(Align.center);

        // The mute button starts checked on level 0 and unchecked otherwise; it stays disabled.
        if (game.settings.getLevel().equalsIgnoreCase("0")) muteButton.setChecked(true) ;
        else muteButton.setChecked(false);
        muteButton.setDisabled(true);

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = assets.getGameSkin().getDrawable("buttonBody");
        style.imageDisabled = assets.getGameSkin().getDrawable("buttonBody");

        ImageButton.ImageButtonStyle style2 = new ImageButton.ImageButtonStyle();
        style2.imageUp = game.getSkin().getDrawable("circle");

        // Hint button: shrinks to 0.7 on press and bounces back to full size on release.
        hintButton = new ImageButton(style2);

        hintButton.setOrigin(Align.center);
        hintButton.setTransform(true);
        hintButton.getImage().setColor(Color.CYAN);
        hintButton.getImage().addAction(Actions.alpha(0.5f));

        hintButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                if(finishing)
                    return super.touchDown (event, x, y, pointer, button);

                hintButton.clearActions();
                hintButton.setScale(0.7f);

                return super.touchDown(event ,x, y, pointer, button);
            }
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                if (finishing) return ;

                hintButton.clearActions();
                hintButton.addAction(Actions.sequence(
                    Actions.scaleTo(1.0f,1.0f,0.4f,Easing.EASE_BACK)));

            }
        });

        // keyDown always returns false, so it never consumes a key.
        inputAdapter = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                    if (startButton.isDisabled())
                    ;
                return false;
            }

        };

        inputMultiplexer = new InputMultiplexer();

        dragLayer = new Group();

        partTable = new Table();
        partTable.padTop(20);
        partTable.padBottom(20);

        NinePatch faintNine = new NinePatch(game.getSkin()
                .getRegion("halfRounded30"),
                1, 1, 28, 29);
        faintNine.setColor(Color.valueOf("f07620"));
        NinePatchDrawable faintSky = new NinePatchDrawable(faintNine);

        ScrollPane.ScrollPaneStyle style3=new ScrollPane.ScrollPaneStyle();

        style3.hScroll= game.getSkin().getDrawable("blank");
        style3.hScrollKnob= game.getSkin().getDrawable("blank");
        style3.vScroll=faintSky;
        style3.vScrollKnob=
                game.getSkin().getDrawable("knobYellowRounded4");
        // The pane scrolls the table of part stacks vertically. With cancelTouchFocus off, a
        // scroll does not cancel the buttons' touch focus, so a drag that began on a button keeps
        // its listener.
        partScrollPane = new ScrollPane(partTable,style3);
        partScrollPane.setFlickScroll(true);
        partScrollPane.setCancelTouchFocus(false);
        partScrollPane.setSmoothScrolling(true);
        partScrollPane.setFadeScrollBars(true);
        // Horizontal bar off and vertical bar on the right. The later setFadeScrollBars(false)
        // wins, so the bars stay visible.
        partScrollPane.setScrollBarPositions(false, true);
        partScrollPane.setVariableSizeKnobs(false);
        partScrollPane.setFadeScrollBars(false);
        // The pane fills its parent, the side panel.
        partScrollPane.setFillParent(true);

        sidePanel = new Table();
        // Phones get a 220-wide panel 60 units shorter than the stage; tablets get 200 wide and a
        // height reduced by twice the start button's height, plus 40.
        if(!game.isTablet()) {
            sidePanel.setSize(game.isTablet()?200:220, stageHeight - 60);
        }else{
            sidePanel.setSize(game.isTablet()?200:220, stageHeight - startButton.getHeight()*2
                +(game.isTablet()?40:0));
        }

        sidePanel.addActor(partScrollPane);
        sidePanel.setBackground(game.getSkin().getDrawable("rounded30"));
        sidePanel.setColor(Color.valueOf("ff9a69"));

        partsGroup = new Group();
        partsGroup.setSize(stageWidth, stageHeight);

        // Built before the actors are added, because congratsGroup is added to the stage below.
        buildCongratsView();

        // Actors added later draw on top: tint, bubbles, background, image, hints, connector,
        // heart, side panel, drag layer, buttons, congratulations, confetti.
        stage.addActor(tintImage);

        spawnBubbles();

        stage.addActor(backgroundImage);
        stage.addActor(partImage);
        stage.addActor(partsGroup);
        stage.addActor(connectorImage);
        stage.addActor(heartImage);


        stage.addActor(sidePanel);
        // dragLayer comes after sidePanel, so a dragged button draws above the panel.
        stage.addActor(dragLayer);

        stage.addActor(muteButton);
        stage.addActor(startButton);
        stage.addActor(replayButton);
        stage.addActor(congratsGroup);

        confettiGroup = new Group();

        stage.addActor(confettiGroup);

        spawnConfettiParts("convetti.p");
        addStarTrail();

        // Stage-wide listener: any drag moves the star trail to the pointer in stage coordinates
        // and restarts it in pink; releasing parks it off screen.
        stage.addListener(new DragListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                starTrail.setPosition(x,y);
                starTrail.setColors(toFloatArray(Color.PINK));
                starTrail.getEffect().start();

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                starTrail.setPosition(-10,-10);
            }
        });

        timerLabel = game.createTimerLabel();
        if(showTimer) stage.addActor(timerLabel);

        // The input processor is cleared before the multiplexer is installed. The stage comes
        // first, so UI listeners see events before the key adapter.
        Gdx.input
            .setInputProcessor(null);

        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(inputAdapter);

        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK keeps the Android back key from going straight to the system.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        timeText = game.getTimerPrefix();

        // The stage starts fully transparent, waits 1 s, fades in over 1.8 s, and 8 s later logs
        // the screen view.
        stage.addAction(Actions.sequence(
            Actions.fadeOut(0),
            Actions.delay(1),
            Actions.fadeIn(1.8f, Easing.EASE_FADE),
            Actions.delay(8),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    screenNavigator.logScreen("GameAnatomy");
                }
            })));

       // Part buttons are built last because they read partImage, partData, partTable, partsGroup,
       // partScrollPane and sidePanel.
       showMuteButton();

       buildPartButtons();

    }

    /**
     * Blocks interaction, then after 1 s starts the confetti, plays the yay sound at 75% volume if
     * loaded, and re-enables input; a further 1 s delay ends the sequence.
     */
    public void celebrate(){
        canInteract = false;

        tintImage.addAction(Actions.sequence(
            Actions.delay(1),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    startPartParticles();
                    if(game.assets.manager.isLoaded(game.getSoundFolder()+"/yay" + game.getSoundExtension(),
                        Sound.class)) {

                        game.assets.manager.get(game.getSoundFolder()+"/yay" + game.getSoundExtension(),
                                Sound.class).play(0.75f);
                    }
                    canInteract = true;
                }
            }),
            Actions.delay(1)));



    }

    /**
     * Sets finishing first so pending callbacks such as hideMuteButton do nothing. It then frees
     * particles, the font, skins and sounds, switches back to menu audio, and disposes the stage
     * last.
     */
    @Override
   public void dispose() {
        finishing = true;

       for (ParticleActor2 bubbleSprite : bubbleSprites) {
           bubbleSprite.dispose();
       }
       starTrail.dispose();
       titleFont.dispose();
       bubbleEffect.dispose();
       assets.dispose();

       game.audio.stopGameAudio();
       game.audio.resumeMenuAudio();
       releaseBubbleAssets();
       stage.dispose();

   }

    /**
     * Unloads the per-part name sounds and the yay and blink sounds if loaded, then runs
     * finishLoading so any pending asset work completes.
     */
    public void releaseBubbleAssets() {
        // Audio
        for (int i = 0; i < partData.size; i++) {
            if(game.assets.manager.isLoaded(game.getSoundFolder()+"/anatomy/" + partData.get(i).name + game.getSoundExtension(),
                Sound.class)) {

                game.assets.manager.unload(game.getSoundFolder()+"/anatomy/" + partData.get(i).name + game.getSoundExtension());
            }
        }

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/yay" + game.getSoundExtension(),
            Sound.class)) {

            game.assets.manager.unload(game.getSoundFolder()+"/yay" + game.getSoundExtension());
        }

        if(game.assets.manager.isLoaded(game.getSoundFolder()+"/blink" + game.getSoundExtension(),
            Sound.class)) {
            game.assets.manager.unload(game.getSoundFolder()+"/blink" + game.getSoundExtension());
        }

        game.assets.manager.finishLoading();

    }

    @Override
   public void onEvent(int keycode) {

   }


    @Override
    public void pause() {

    }

    /**
     * Advances actions and particles by the frame delta, then draws the stage.
     */
    @Override
    public void render() {
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera, so the stretched world stays aligned to the window
        // after a resize.
        stage.getViewport().update(width, height, true);
    }

    /**
     * On resume the asset manager is stepped once and then blocks until any queued asset is
     * loaded.
     */
    @Override
    public void resume() {

        game.assets.manager.update();
        game.assets.manager.finishLoading();
    }

    /**
     * Advances the bubble effect and checks the time limit. When elapsed time first passes
     * timeLimit, timeUp stops further triggers, the clock restarts and the game gets the limit in
     * whole seconds: 14_000_000_000 ns gives 14, and 14_500_000_000 ns also gives 14.
     */
    @Override
   public void update() {
        bubbleActor.act(Gdx.graphics.getDeltaTime());
       if (!timeUp && TimeUtils.timeSinceNanos(startTime) > timeLimit) {
           timeUp = true;
           startTime = TimeUtils.nanoTime();
           game.onTimeLimit(timeLimit / 1_000_000_000);
       }

       // With the timer shown, the label is rewritten each update with the prefix and the game's
       // elapsed time.
       if (showTimer) timerLabel.setText(timeText +
                       game.getElapsedTime());

   }

   /**
    * Replaced in show() by the game's speed scale.
    */
   private float speedScale = 1.710f;

    /**
     * Set once the back button is pressed or the screen is disposed; part drags, the hint button
     * and hideMuteButton check it.
     */
    private boolean finishing = false;

    /**
     * popSound plays on pickup, swooshSound on a wrong drop and startSound on back and replay
     * taps; each is checked for null before it plays.
     */
    private Sound popSound, swooshSound, hintSound, chimeSound, startSound;


}
