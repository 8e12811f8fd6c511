package actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** The food in the bowl: empty until refilled, eaten bite by bite, its picture shrinking from the first frame to the last. */
public class FoodBowl extends Actor {
    /** Bites in a full bowl. */
    public static final int CAPACITY = 100;
    private final TextureRegion region;
    private int firstFrame = 0;
    private int lastFrame = 9;
    private int eaten = CAPACITY;

    public FoodBowl(TextureRegion region, float scale, float width, float height) {
        this.region = region;
        setSize(width * scale, height * scale);
    }

    public void setFrame(int frame) {
        firstFrame = frame;
    }

    public void setLastFrame(int frame) {
        lastFrame = frame;
    }

    /** FeedingScreen's name for setFrame. */
    public void setMinimum(int frame) {
        setFrame(frame);
    }

    /** FeedingScreen's name for setLastFrame. */
    public void setMaximum(int frame) {
        setLastFrame(frame);
    }

    public boolean hasFood() {
        return eaten < CAPACITY;
    }

    /** A full bowl again. */
    public void refill() {
        eaten = 0;
    }

    /** The animals eat some bites. */
    public void eat(int bites) {
        eaten = Math.min(CAPACITY, eaten + Math.max(0, bites));
    }

    /** FeedingScreen's name for eat. */
    public void consume(int bites) {
        eat(bites);
    }

    /** Bites eaten since the last refill. */
    public int getEatenCount() {
        return eaten;
    }

    /** FeedingScreen's name for getEatenCount. */
    public int getAmount() {
        return getEatenCount();
    }

    /** The frame shown: the first one when full, the last one when nearly empty. */
    public int getCurrentFrame() {
        return firstFrame + (lastFrame - firstFrame) * eaten / CAPACITY;
    }

    /** Each frame: nothing beyond the actions it is given. */
    public void update() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!hasFood()) return;
        float share = 1f - (getCurrentFrame() - firstFrame) / (float) (lastFrame - firstFrame + 1);
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight() * share, getScaleX(), getScaleY(), getRotation());
        batch.setColor(1, 1, 1, 1);
    }
}
