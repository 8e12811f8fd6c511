package physics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/** The steered ball: a round Box2D body and its picture, which faces left or right and turns over when it changes side. */
public class Ball extends Actor {
    /** The speed, in metres a second, of a knob pushed to its edge. */
    private static final float SPEED = 3f;
    private final Array<Body> bodies = new Array<>();
    private final TextureRegion region;
    private boolean facingLeft;
    private boolean turning;
    private float turn = 1f;

    /** A ball at (x, y) pixels of the given density and radius (pixels), friction, bounce and damping. */
    public Ball(World world, float x, float y, float density, float radius, TextureRegion region, float friction,
                float restitution, float damping) {
        this.region = region;
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(x / PhysicsWorld.PPM, y / PhysicsWorld.PPM);
        def.linearDamping = damping;
        Body body = world.createBody(def);
        CircleShape shape = new CircleShape();
        shape.setRadius(radius / PhysicsWorld.PPM);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = density;
        fixture.friction = friction;
        fixture.restitution = restitution;
        body.createFixture(fixture);
        shape.dispose();
        bodies.add(body);
        setSize(radius * 2, radius * 2);
        setOrigin(radius, radius);
        syncPosition();
    }

    /** Steers the ball: x and y from -1 to 1 (and a little past, with the sensitivity) give its speed. */
    public void move(float x, float y) {
        if (x == 0 && y == 0) return;
        Body body = bodies.first();
        body.setAwake(true);
        body.setLinearVelocity(x * SPEED, y * SPEED);
    }

    public Body getBody(int index) {
        return bodies.get(index);
    }

    /** Puts the picture where the body is. */
    public void syncPosition() {
        Body body = bodies.first();
        setPosition(body.getPosition().x * PhysicsWorld.PPM - getWidth() / 2, body.getPosition().y * PhysicsWorld.PPM - getHeight() / 2);
        setRotation(body.getAngle() * MathUtils.radiansToDegrees);
    }

    public boolean isFacingLeft() {
        return facingLeft;
    }

    public void setFacingLeft(boolean facingLeft) {
        this.facingLeft = facingLeft;
    }

    /** Starts the turn-over to the side it now faces. */
    public void setTurning(boolean turning) {
        this.turning = turning;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float target = facingLeft ? -1f : 1f;
        if (turning) {
            turn = target > turn ? Math.min(target, turn + delta * 8f) : Math.max(target, turn - delta * 8f);
            if (turn == target) turning = false;
        } else {
            turn = target;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), turn, 1f, getRotation());
        batch.setColor(1, 1, 1, 1);
    }
}
