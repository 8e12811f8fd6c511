package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.math.Rectangle;

/** A fish of the tank, saved as number, variant and growth: it wiggles while it swims, nibbles while it eats, squeezes as it turns. */
public class Fish extends Actor {
    public static final int MODE_SWIM = 0;
    public static final int MODE_EAT = 1;
    private final TextureRegion region;
    private final int number;
    private final int variant;
    private final int growth;
    private final int slot;
    private final Rectangle bounds = new Rectangle();
    private boolean swimming;
    private boolean facingLeft = true;
    private int mode = MODE_SWIM;
    private float turnTime;
    private float time;

    public Fish(TextureRegion region, float x, float y, int number, int variant, int growth, boolean swimming, int slot) {
        this.region = region;
        this.number = number;
        this.variant = variant;
        this.growth = growth;
        this.swimming = swimming;
        this.slot = slot;
        setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        setScale(getBaseScale());
        // A random start phase, 0 to 3 seconds, keeps fish in the same tank from wiggling in step.
        time = MathUtils.random(3f);
    }

    public int getNumber() {
        return number;
    }

    public int getVariant() {
        return variant;
    }

    public int getGrowth() {
        return growth;
    }

    /** Its place in the tank, 0 to 9 (the order it came in). */
    public int getSlot() {
        return slot;
    }

    /** The scale it swims at: bigger as it grows. */
    public float getBaseScale() {
        // Growth 0 gives 0.6, and each step adds 0.1 up to growth 4, so growth 4 and above all
        // give 1.0. Growth 2 gives 0.8.
        return 0.6f + 0.1f * Math.min(growth, 4);
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** How much it eats at a time. */
    public int getBite() {
        return 1 + growth;
    }

    public boolean isFacingLeft() {
        return facingLeft;
    }

    public void setFacingLeft(boolean facingLeft) {
        this.facingLeft = facingLeft;
    }

    /** A turning fish squeezes for a moment as it goes round. */
    public void setTurned(boolean turned) {
        turnTime = turned ? 0.3f : 0f;
    }

    /** Where it is, as drawn (its size times its base scale). */
    public Rectangle getBounds() {
        // Scaling is about the origin, so the drawn box moves in by origin times (1 - scale). A
        // 100-wide fish at 0.8 starts 10 further right and is 80 wide. The same Rectangle is
        // reused on every call.
        bounds.set(getX() + getOriginX() * (1f - getBaseScale()), getY() + getOriginY() * (1f - getBaseScale()), getWidth() * getBaseScale(), getHeight() * getBaseScale());
        return bounds;
    }

    /** Each frame: its wiggle, nibble and turn run on. */
    public void update() {
        // Time runs on Gdx's frame delta, not on act's, so the fish animates only while update is
        // called each frame.
        float delta = Gdx.graphics.getDeltaTime();
        time += delta;
        // Held at zero so the squeeze in draw stays between 0 and 1.
        turnTime = Math.max(0f, turnTime - delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Eating gives a fast, small nibble of ±4 degrees and wins over swimming. Swimming gives a
        // slow, wider wiggle of ±6. A fish doing neither stays still.
        float wiggle = mode == MODE_EAT ? MathUtils.sin(time * 12f) * 4f : swimming ? MathUtils.sin(time * 3f) * 6f : 0f;
        // After a turn, the width runs from full down toward nothing over 0.3 seconds. It is full
        // again once turnTime reaches zero.
        float squeeze = turnTime > 0f ? turnTime / 0.3f : 1f;
        // A negative x scale mirrors the region about its origin, so the region as drawn faces
        // left.
        float scaleX = getScaleX() * (facingLeft ? 1f : -1f) * squeeze;
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, getScaleY(), getRotation() + wiggle);
        // Back to white so later draws on the batch are not tinted.
        batch.setColor(1, 1, 1, 1);
    }
}
