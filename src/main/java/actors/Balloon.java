package actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A decoration sprite drawn with the actor's place, scale and rotation. */
public class Balloon extends Actor {
    private final TextureRegion region;

    public Balloon(TextureRegion region, int x, int y) {
        this.region = region;
        setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
    }

    /** Each frame: nothing beyond the actions it is given. */
    public void update() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(1, 1, 1, 1);
    }
}
