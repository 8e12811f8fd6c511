package assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import core.GameContext;

/** The sprite of the turning sun-wheel that decorates the clock scene. */
public class ClockModel {
    private final TextureRegion texture;

    public ClockModel(GameContext game) {
        texture = game.getSkin().getRegion("sunWheel");
    }

    public TextureRegion getTexture() {
        return texture;
    }

    /** The games' names for getTexture. */
    public TextureRegion getRegion() {
        return texture;
    }

    public TextureRegion region() {
        return texture;
    }

    /** The reading lessons' name for getTexture (LearningExtraScreen's turning wheel). */
    public TextureRegion getAnimation() {
        return texture;
    }
}
