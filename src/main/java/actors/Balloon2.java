package actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** A rising colour balloon: state 0 shows its colour, state 1 its colour's name (the next tap pops it). */
public class Balloon2 extends Image {
    private int state;
    private float baseWidth;
    private float baseHeight;

    public Balloon2(TextureRegion region) {
        super(region);
        setBaseSize(getWidth(), getHeight());
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Back to a fresh balloon: colour showing, at its base size. */
    public void reset() {
        state = 0;
        setSize(baseWidth, baseHeight);
    }

    /** The size reset() goes back to. */
    public void setBaseSize(float width, float height) {
        baseWidth = width;
        baseHeight = height;
    }
}
