package geometry;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

/** A Bezier curve over 2D points. */
public class BezierPath extends Bezier<Vector2> {
    public BezierPath() {
    }

    public BezierPath(Vector2... points) {
        super(points);
    }
}
