package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A badge that pops up once when the tank or basket is full: it grows and turns, then says it is finished. */
public class ReadyBadge extends Actor {
    private static final float DURATION = 2.5f;
    private final TextureRegion region;
    private float elapsed;

    public ReadyBadge(TextureRegion region, float scale) {
        this.region = region;
        setSize(region.getRegionWidth() * scale, region.getRegionHeight() * scale);
    }

    /** Each frame while it shows: the pop-up animation runs on. */
    public void update() {
        // While hidden it holds at the start, so each showing runs the whole pop-up again.
        if (!isVisible()) {
            elapsed = 0;
            return;
        }
        elapsed += Gdx.graphics.getDeltaTime();
        // t runs from 0 to 1 over 2.5 seconds, then stays at 1. That gives scale 0.5 to 1 and one
        // full turn; at 1.25 seconds it is 0.75 and 180 degrees.
        float t = Math.min(1f, elapsed / DURATION);
        setScale(0.5f + 0.5f * t);
        setRotation(360f * t);
    }

    /** True once the animation has run; the next showing starts it again. */
    public boolean isFinished() {
        if (elapsed < DURATION) return false;
        // Checking resets the clock, so this is true for one call only. A badge still visible
        // starts the animation over.
        elapsed = 0;
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(1, 1, 1, 1);
    }
}
