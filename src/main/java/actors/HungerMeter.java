package actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A meter that fills from 0 to 10: its picture is drawn faint, and its filled share, from the bottom, in full. */
public class HungerMeter extends Actor {
    public static final int MAX = 10;
    private final TextureRegion region;
    private final TextureRegion filled;
    private int value;

    public HungerMeter(TextureRegion region, float scale) {
        this.region = region;
        this.filled = new TextureRegion(region);
        setSize(region.getRegionWidth() * scale, region.getRegionHeight() * scale);
        setFill(0);
    }

    /** The fill, 0 (empty) to 10 (full). */
    public void setFill(int value) {
        this.value = Math.max(0, Math.min(MAX, value));
        int height = region.getRegionHeight() * this.value / MAX;
        filled.setRegion(region.getRegionX(), region.getRegionY() + region.getRegionHeight() - height,
                region.getRegionWidth(), height);
    }

    /** FeedingScreen's name for setFill. */
    public void setValue(int value) {
        setFill(value);
    }

    /** Each frame: nothing beyond the actions it is given. */
    public void update() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float alpha = getColor().a * parentAlpha;
        batch.setColor(getColor().r, getColor().g, getColor().b, alpha * 0.35f);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        if (value > 0) {
            batch.setColor(getColor().r, getColor().g, getColor().b, alpha);
            float height = getHeight() * value / MAX;
            batch.draw(filled, getX(), getY(), getOriginX(), getOriginY(), getWidth(), height, getScaleX(), getScaleY(), getRotation());
        }
        batch.setColor(1, 1, 1, 1);
    }
}
