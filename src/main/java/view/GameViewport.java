package view;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

/** The stage viewport of a screen: keeps the world size and extends it to the window's aspect. */
public class GameViewport extends ExtendViewport {
    public GameViewport(float worldWidth, float worldHeight) {
        super(worldWidth, worldHeight);
    }
}
