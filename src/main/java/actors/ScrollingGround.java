/*
 * Repeats the current animation frame across the actor's width at the frame's own width, each copy
 * stretched to the actor's height. The clock still moves only through update(), and the last copy
 * can run past the right edge.
 */
package actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** A ground strip: its animation frame repeated across the actor's width. */
public class ScrollingGround extends AnimatedImage {
    public ScrollingGround(Animation<TextureRegion> animation, float speed) {
        super(animation, speed);
    }

    public ScrollingGround(TextureRegion region, float speed) {
        super(region, speed);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion frame = currentFrame();
        // The tile is at least one pixel wide, so a zero-width frame cannot stop the loop from
        // ending.
        float tile = Math.max(1f, frame.getRegionWidth());
        for (float x = 0; x < getWidth(); x += tile) {
            batch.draw(frame, getX() + x, getY(), tile, getHeight());
        }
    }
}
