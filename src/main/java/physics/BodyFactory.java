package physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

/** Makes small round bodies in a world; positions are given in pixels. */
public class BodyFactory {
    private static final float RADIUS = 0.15f;
    private final World world;

    private BodyFactory(World world) {
        this.world = world;
    }

    public static BodyFactory forWorld(World world) {
        return new BodyFactory(world);
    }

    /** A round body at (x, y) pixels with the given density and bounce, of one collision category. */
    public Body createBody(float x, float y, float density, float restitution, BodyDef.BodyType type, boolean sensor, short category) {
        BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(x / PhysicsWorld.PPM, y / PhysicsWorld.PPM);
        Body body = world.createBody(def);
        CircleShape shape = new CircleShape();
        shape.setRadius(RADIUS);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = density;
        fixture.restitution = restitution;
        fixture.isSensor = sensor;
        fixture.filter.categoryBits = category;
        body.createFixture(fixture);
        shape.dispose();
        return body;
    }
}
