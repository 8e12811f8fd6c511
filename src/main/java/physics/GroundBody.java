/*
 * Reads a Physics Body Editor JSON file and builds one static body at the world origin. It adds
 * one polygon fixture for each polygon of every rigid body whose name matches. Each point is
 * scaled to pixels and then divided by PPM to give metres. The body is not kept or returned.
 */
package physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import core.GameContext;

/** A static body from one rigid body of a Physics Body Editor file; each point times the scale gives pixels. */
public class GroundBody {
    public GroundBody(World world, String name, short category, String file, float scaleX, float scaleY, GameContext game) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        // The body is created before the file is read, so a name with no match still leaves a body
        // with no fixtures.
        Body body = world.createBody(def);
        JsonValue root = new JsonReader().parse(Gdx.files.internal(file));
        // Every entry is scanned, so several rigid bodies with the same name all add their
        // fixtures to this one body.
        for (JsonValue rigid : root.get("rigidBodies")) {
            if (!name.equals(rigid.getString("name"))) continue;
            for (JsonValue polygon : rigid.get("polygons")) {
                // polygon.size is the number of points, and each point takes an x slot and a y
                // slot.
                float[] vertices = new float[polygon.size * 2];
                int i = 0;
                for (JsonValue point : polygon) {
                    // For example, an x of 0.5 with scaleX 400 gives 200 pixels, which is 2 metres
                    // at PPM 100.
                    vertices[i++] = point.getFloat("x") * scaleX / PhysicsWorld.PPM;
                    vertices[i++] = point.getFloat("y") * scaleY / PhysicsWorld.PPM;
                }
                PolygonShape shape = new PolygonShape();
                // Box2D accepts 3 to 8 vertices for a polygon shape.
                shape.set(vertices);
                FixtureDef fixture = new FixtureDef();
                fixture.shape = shape;
                fixture.friction = 0.5f;
                // Only the category bits are set; the mask keeps its default, so these fixtures
                // collide with every category.
                fixture.filter.categoryBits = category;
                body.createFixture(fixture);
                // The shape can be disposed here because createFixture has already copied it.
                shape.dispose();
            }
        }
    }
}
