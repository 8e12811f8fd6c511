package factory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import core.GameContext;
import ui.AnimationFrames;

/** Makes the word maker's characters: the kid who reads the word is the mascot, with its frames. */
public class CharacterFactory {
    private final AnimationFrames frames;

    public CharacterFactory(GameContext game) {
        frames = new AnimationFrames(game);
    }

    public TextureRegion[] createKid() {
        return frames.frames();
    }
}
