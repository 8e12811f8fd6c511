package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** A chick of the basket (region "chick1".."chick3" by variant), saved as variant, slot and age: it hops, pecks and turns. */
public class ChickActor extends Actor {
    public static final int STATE_WALKING = 0;
    public static final int STATE_EATING = 1;
    private final TextureRegion region;
    private final int variant;
    private final int slot;
    private final int age;
    private final int index;
    private final Circle circle = new Circle();
    private boolean placed;
    private boolean facingLeft = true;
    private int state = STATE_WALKING;
    private float turnTime;
    private float time;

    public ChickActor(Skin skin, float x, float y, int variant, int slot, int age, boolean placed, int index) {
        this.region = skin.getRegion("chick" + (1 + Math.abs(variant) % 3));
        this.variant = variant;
        this.slot = slot;
        this.age = age;
        this.placed = placed;
        this.index = index;
        setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
        setOrigin(getWidth() / 2f, 0f);
        setScale(getBaseScale());
        time = MathUtils.random(3f);
    }

    public int getVariant() {
        return variant;
    }

    public int getSlot() {
        return slot;
    }

    public int getAge() {
        return age;
    }

    /** Its place in the basket, 0 to 9 (the order it came in). */
    public int getIndex() {
        return index;
    }

    /** The scale it walks at: bigger as it grows. */
    public float getBaseScale() {
        return 0.6f + 0.1f * Math.min(age, 4);
    }

    /** A placed chick is in the basket (not flying in). */
    public void setPlaced(boolean placed) {
        this.placed = placed;
    }

    /** Only a placed chick that is not turning walks. */
    public boolean canMove() {
        return placed && turnTime <= 0f;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** How much it eats at a time. */
    public int getAppetite() {
        return 1 + age;
    }

    public boolean isFacingLeft() {
        return facingLeft;
    }

    public void setFacingLeft(boolean facingLeft) {
        this.facingLeft = facingLeft;
    }

    /** A turning chick stops for a moment as it goes round. */
    public void setTurning(boolean turning) {
        turnTime = turning ? 0.3f : 0f;
    }

    /** Where it stands, as a circle round its drawn body. */
    public Circle getCircle() {
        float width = getWidth() * getBaseScale();
        circle.set(getX() + getWidth() / 2f, getY() + getHeight() * getBaseScale() / 2f, width / 2f);
        return circle;
    }

    /** Each frame: its hop, peck and turn run on. */
    public void update() {
        float delta = Gdx.graphics.getDeltaTime();
        time += delta;
        turnTime = Math.max(0f, turnTime - delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float hop = state == STATE_WALKING && placed ? Math.abs(MathUtils.sin(time * 6f)) * 6f : 0f;
        float peck = state == STATE_EATING ? MathUtils.sin(time * 10f) * 12f : 0f;
        float scaleX = getScaleX() * (facingLeft ? 1f : -1f);
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY() + hop, getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, getScaleY(), getRotation() + peck);
        batch.setColor(1, 1, 1, 1);
    }
}
