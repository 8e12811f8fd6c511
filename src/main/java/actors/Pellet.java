package actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A food pellet that flies to a meter: one of the three frames of its sheet (0 small, 1 flying, 2 landed). */
public class Pellet extends Actor {
    private final TextureRegion[] frames;
    private int frame;

    public Pellet(TextureRegion sheet) {
        frames = sheet.split(sheet.getRegionWidth() / 3, sheet.getRegionHeight())[0];
        setSize(frames[0].getRegionWidth(), frames[0].getRegionHeight());
    }

    public void setFrame(int frame) {
        this.frame = Math.max(0, Math.min(frames.length - 1, frame));
    }

    public int getFrame() {
        return frame;
    }

    /** Each frame: nothing beyond its flight, which the screen moves. */
    public void update() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(frames[frame], getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(1, 1, 1, 1);
    }
}
