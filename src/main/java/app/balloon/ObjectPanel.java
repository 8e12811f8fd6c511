/*
 * Draws a tinted board with one shape-drawn object on it, which the child moves by dragging and
 * recolours by tapping. A drag listener and a click listener share the object, and the end of a
 * drag cancels the pending tap so a finished drag does not also repaint. The state field drives
 * the floating bob in drawing and blocks taps while dragging; STATE_RESET animates the object back
 * to its home spot and then floats again. Both draw paths end the batch, fill shapes with one
 * ShapeRenderer, then begin the batch again, and dispose frees that renderer.
 */
package app.balloon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import core.GameContext;

/** The balloon activity: one object (balloon, heart, star) that floats; the child drags it and taps it to paint it. */
public class ObjectPanel extends Group {
    /** The object floats in place. */
    public static final int STATE_FLOAT = 0;
    /** The child is dragging the object. */
    public static final int STATE_DRAG = 1;
    /** The object goes back to the middle of the board. */
    public static final int STATE_RESET = 2;
    /**
     * The order matches drawObject's branches: index 0 balloon, 1 heart, any other the star.
     */
    private static final String[] OBJECTS = {"balloon", "heart", "star"};
    private static final Color[] PAINTS = {Color.valueOf("f44336"), Color.valueOf("ff9800"), Color.valueOf("ffeb3b"),
            Color.valueOf("4caf50"), Color.BLUE, Color.valueOf("9c27b0")};
    private static final float OBJECT_SIZE = 180f;
    /**
     * Owned by the panel and freed only in dispose.
     */
    private final ShapeRenderer shapes = new ShapeRenderer();
    /**
     * Drawing is handed to drawObject, so the object's look follows the panel's paint, shape,
     * state and dark mode.
     */
    private final Actor object = new Actor() {
        @Override
        public void draw(Batch batch, float parentAlpha) {
            drawObject(batch, parentAlpha);
        }
    };
    private final float homeX;
    private final float homeY;
    private final Color paint = new Color(PAINTS[0]);
    private int objectIndex;
    private int paintIndex;
    private int state = STATE_FLOAT;
    private boolean darkMode;
    private float time;

    public ObjectPanel() {
        // Margins: 160 left and 110 bottom, so the board ends 260 from the right edge and 110 from
        // the top.
        setBounds(160f, 110f, GameContext.WIDTH - 420f, GameContext.HEIGHT - 220f);
        // The home spot centres the object on the board: a board 1000 wide gives homeX 500 - 90 =
        // 410.
        homeX = getWidth() / 2f - OBJECT_SIZE / 2f;
        homeY = getHeight() / 2f - OBJECT_SIZE / 2f;
        object.setName("balloonObject");
        object.setBounds(homeX, homeY, OBJECT_SIZE, OBJECT_SIZE);
        // Kept in a local so the drag listener can cancel it when a drag ends.
        final ClickListener tap = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (state != STATE_DRAG) paintNext();
            }
        };
        object.addListener(new DragListener() {
            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                setState(STATE_DRAG);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Moving by the offset from the touch-down point keeps the grabbed spot under the
                // finger, since x and y are in the object's own coordinates.
                object.moveBy(x - getTouchDownX(), y - getTouchDownY());
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // Without this, lifting the finger after a drag would count as a tap and change
                // the paint.
                tap.cancel();
                setState(STATE_FLOAT);
            }
        });
        object.addListener(tap);
        addActor(object);
    }

    /** Paints the object the next colour of the palette. */
    public void paintNext() {
        // Wraps round: after the sixth colour comes the first again.
        paintIndex = (paintIndex + 1) % PAINTS.length;
        paint.set(PAINTS[paintIndex]);
    }

    /** The object's colour (the board itself keeps its own). */
    @Override
    public void setColor(Color color) {
        // The actor's own colour is left alone, so getColor().a still fades the board and object
        // in draw.
        paint.set(color);
    }

    public Color getPaint() {
        return paint;
    }

    /** STATE_FLOAT, STATE_DRAG or STATE_RESET (which brings the object home, then floats again). */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_RESET) {
            // Clears any earlier move so two trips home do not fight.
            object.clearActions();
            // Half a second to glide home, then floating resumes.
            object.addAction(Actions.sequence(Actions.moveTo(homeX, homeY, 0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    ObjectPanel.this.state = STATE_FLOAT;
                }
            })));
        }
    }

    /** Shows the next object: balloon, heart, star. */
    public void changeObject() {
        objectIndex = (objectIndex + 1) % OBJECTS.length;
    }

    public String getObjectName() {
        return OBJECTS[objectIndex];
    }

    public void toggleDarkMode() {
        darkMode = !darkMode;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public Actor getObject() {
        return object;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch has to end before ShapeRenderer begins; blending lets the 0.9 alpha board show
        // what lies behind it.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Copying the batch's matrices puts the shapes in the same coordinates as the stage's
        // sprites.
        shapes.setProjectionMatrix(batch.getProjectionMatrix());
        shapes.setTransformMatrix(batch.getTransformMatrix());
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        Color board = darkMode ? Color.valueOf("263238") : Color.valueOf("e3f2fd");
        shapes.setColor(board.r, board.g, board.b, 0.9f * parentAlpha * getColor().a);
        shapes.rect(getX(), getY(), getWidth(), getHeight());
        shapes.end();
        batch.begin();
        // The batch is running again before the children, the object included, draw.
        super.draw(batch, parentAlpha);
    }

    private void drawObject(Batch batch, float parentAlpha) {
        batch.end();
        shapes.setProjectionMatrix(batch.getProjectionMatrix());
        shapes.setTransformMatrix(batch.getTransformMatrix());
        float size = object.getWidth();
        float x = object.getX();
        // Bobs up to 8 units either way, one cycle about every 3.14 seconds, only while floating.
        float y = object.getY() + (state == STATE_FLOAT ? MathUtils.sin(time * 2f) * 8f : 0f);
        float cx = x + size / 2f;
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(paint.r, paint.g, paint.b, parentAlpha * getColor().a);
        if (objectIndex == 0) {
            shapes.ellipse(x + size * 0.15f, y + size * 0.25f, size * 0.7f, size * 0.75f);
            shapes.triangle(cx, y + size * 0.27f, cx - 10f, y + size * 0.17f, cx + 10f, y + size * 0.17f);
            // The string's colour contrasts with the board: white on dark, grey on light.
            shapes.setColor(darkMode ? Color.WHITE : Color.DARK_GRAY);
            shapes.rectLine(cx, y + size * 0.17f, cx - 6f, y, 2f);
        } else if (objectIndex == 1) {
            // Heart: two circles a quarter of the size across, over a triangle pointing down.
            float r = size * 0.25f;
            shapes.circle(cx - r * 0.9f, y + size * 0.62f, r);
            shapes.circle(cx + r * 0.9f, y + size * 0.62f, r);
            shapes.triangle(cx - r * 1.85f, y + size * 0.56f, cx + r * 1.85f, y + size * 0.56f, cx, y + size * 0.05f);
        } else {
            float cy = y + size / 2f;
            // Star: the first tip points straight up; each of five tips is a triangle from the
            // outer radius (half the size) to the inner radius (a fifth), and a second triangle
            // fills that slice of the core.
            for (int i = 0; i < 5; i++) {
                float a = MathUtils.PI / 2f + i * MathUtils.PI2 / 5f;
                float b = a + MathUtils.PI / 5f;
                float c = a - MathUtils.PI / 5f;
                float outer = size / 2f;
                float inner = size / 5f;
                shapes.triangle(cx + MathUtils.cos(a) * outer, cy + MathUtils.sin(a) * outer, cx + MathUtils.cos(b) * inner,
                        cy + MathUtils.sin(b) * inner, cx + MathUtils.cos(c) * inner, cy + MathUtils.sin(c) * inner);
                shapes.triangle(cx, cy, cx + MathUtils.cos(b) * inner, cy + MathUtils.sin(b) * inner, cx + MathUtils.cos(c) * inner,
                        cy + MathUtils.sin(c) * inner);
            }
        }
        shapes.end();
        batch.begin();
    }

    /**
     * The panel's owner must call this; the renderer is not freed otherwise.
     */
    public void dispose() {
        shapes.dispose();
    }
}
