package ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import core.GameContext;

/** The animation frames of the talking mascot, from the main atlas. */
public class AnimationFrames {
    private final Skin skin;

    public AnimationFrames(GameContext game) {
        skin = game.getSkin();
    }

    /** Frames by state: 0 idle, 1 cheering, 2 talking. */
    public TextureRegion[] mascotFrames() {
        return new TextureRegion[] {skin.getRegion("mascotIdle"), skin.getRegion("mascotCheer"), skin.getRegion("mascotTalk")};
    }

    /** The games' frames: the three above and the sad face (3). */
    public TextureRegion[] frames() {
        return new TextureRegion[] {skin.getRegion("mascotIdle"), skin.getRegion("mascotCheer"), skin.getRegion("mascotTalk"),
                skin.getRegion("mascotSad")};
    }

    public TextureRegion[] getFrames() {
        return frames();
    }

    public void dispose() {
    }
}
