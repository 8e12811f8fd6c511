package widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import core.GameContext;

/** The memory game's pictures: the atlas skin/randomobjects.pack (cards and level badges), as a Skin. */
public class AtlasHolder {
    public static final String ATLAS = "skin/randomobjects.pack";
    private final Skin skin = new Skin();

    public AtlasHolder(GameContext game) {
        skin.addRegions(game.assets.manager.get(ATLAS, TextureAtlas.class));
    }

    public Skin getAtlas() {
        return skin;
    }

    /** Frees the skin's drawables; the atlas itself belongs to the asset manager. */
    public void dispose() {
        skin.dispose();
    }
}
