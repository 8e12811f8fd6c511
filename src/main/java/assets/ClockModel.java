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
}
