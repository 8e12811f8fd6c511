package util;

import com.badlogic.gdx.math.Rectangle;

/** A hit box that follows a dragged actor or marks a drop zone. */
public class Bounds extends Rectangle {
    public Bounds() {
    }

    public Bounds(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
