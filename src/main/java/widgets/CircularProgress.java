/*
 * Runs a countdown ring. start or reset sets the duration; act adds frame time while the ring is
 * running and not paused, and on reaching the duration it stops and calls the Callback once. draw
 * turns the share of time left into the filled arc, using its own ShapeRenderer between ending and
 * restarting the stage's batch. dispose frees that renderer.
 */
package widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import events.Callback;

/** The answer timer: a ring (first colour the time left, second the ring behind) that runs out and tells its Callback. */
public class CircularProgress extends Actor {
    private final float radius;
    private final Color fillColor;
    private final Color backColor;
    private final boolean clockwise;
    private final float thickness;
    private final ShapeRenderer shapes = new ShapeRenderer();
    private final Vector2 centre = new Vector2();
    private Callback onComplete;
    private float duration = 1f;
    private float elapsed;
    private boolean running;
    private boolean paused;

    public CircularProgress(float radius, Color fillColor, Color backColor, boolean clockwise, float thickness) {
        this.radius = radius;
        this.fillColor = new Color(fillColor);
        this.backColor = new Color(backColor);
        this.clockwise = clockwise;
        this.thickness = thickness;
        setSize(radius * 2f, radius * 2f);
    }

    public void setOnComplete(Callback callback) {
        onComplete = callback;
    }

    /** Starts a full ring that runs out in the given seconds. */
    public void start(int seconds) {
        // At least 0.001 s, so 0 or negative seconds still give a finite progress and complete on
        // the next act.
        duration = Math.max(0.001f, seconds);
        elapsed = 0f;
        running = true;
        paused = false;
    }

    /** FeedingScreen's name for start. */
    public void restart(int seconds) {
        start(seconds);
    }

    /** A full ring for the given seconds, not running. */
    public void reset(int seconds) {
        duration = Math.max(0.001f, seconds);
        elapsed = 0f;
        running = false;
        paused = false;
    }

    public void pause() {
        // Only a running ring can pause, so a stopped one never reports isPaused.
        if (running) paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stops the ring where it is. */
    public void stop() {
        running = false;
        paused = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The share of the time that has run, 0 to 1. */
    public float getProgress() {
        // For example, 3 s run out of 10 gives 0.3; the result is capped at 1.
        return Math.min(1f, elapsed / duration);
    }

    /** FeedingScreen's name for getProgress. */
    public float getValue() {
        return getProgress();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!running || paused) return;
        elapsed += delta;
        if (elapsed >= duration) {
            // running is cleared before the callback, so a callback that calls start again is not
            // undone; elapsed is pinned so that progress reads exactly 1.
            elapsed = duration;
            running = false;
            if (onComplete != null) onComplete.onComplete();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (getScaleX() <= 0f || getScaleY() <= 0f) return;
        // The batch is ended while ShapeRenderer draws and begun again after, since only one of
        // them may be drawing at a time.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        shapes.setProjectionMatrix(batch.getProjectionMatrix());
        shapes.setTransformMatrix(batch.getTransformMatrix());
        // The renderer uses the batch's matrices, which draw in the parent's space, so the centre
        // is moved from local to parent coordinates.
        localToParentCoordinates(centre.set(getWidth() / 2f, getHeight() / 2f));
        float outer = radius * getScaleX();
        float inner = Math.max(0f, outer - thickness * getScaleX());
        float alpha = getColor().a * parentAlpha;
        float left = 360f * (1f - getProgress());
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(backColor.r, backColor.g, backColor.b, backColor.a * alpha);
        shapes.circle(centre.x, centre.y, outer, 40);
        shapes.setColor(fillColor.r, fillColor.g, fillColor.b, fillColor.a * alpha);
        // Both arcs are anchored at 12 o'clock (90°, counted anticlockwise from 3 o'clock):
        // clockwise covers 90 - left to 90, e.g. -180 to 90 when left is 270; otherwise the arc
        // runs from 90 to 90 + left.
        if (left > 0f) shapes.arc(centre.x, centre.y, outer, clockwise ? 90f - left : 90f, left, 40);
        shapes.setColor(1f, 1f, 1f, alpha);
        // A white disc over the centre turns the filled circles into a ring thickness wide.
        shapes.circle(centre.x, centre.y, inner, 40);
        shapes.end();
        batch.begin();
    }

    public void dispose() {
        shapes.dispose();
    }
}
