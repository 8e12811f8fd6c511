package physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;

import core.GameContext;

/** The Box2D world of a screen (100 pixels to the metre), stepped at a fixed rate. */
public class PhysicsWorld {
    /** Pixels per Box2D metre: the debug camera of the screen is the world size divided by this. */
    public static final float PPM = 100f;
    private static final float STEP = 1f / 60f;
    public final World box2dWorld;
    private float accumulator;

    public PhysicsWorld(GameContext game) {
        Box2D.init();
        box2dWorld = new World(new Vector2(0, -9.8f), true);
    }

    /** Advances the world by the frame's time, in fixed steps. */
    public void step(float delta) {
        accumulator += Math.min(delta, 0.25f);
        while (accumulator >= STEP) {
            box2dWorld.step(STEP, 6, 2);
            accumulator -= STEP;
        }
    }
}
