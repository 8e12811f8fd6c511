package widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import core.GameContext;

/** The round icon buttons of the game screens (home, music, menu, delete, shuffle), from the main atlas. */
public class ButtonDrawables {
    private final Skin skin;

    public ButtonDrawables(GameContext game) {
        skin = game.getSkin();
    }

    private ImageButtonStyle icon(String up, String other) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(up);
        style.imageChecked = skin.getDrawable(other);
        style.imageDisabled = skin.getDrawable(other);
        return style;
    }

    /** A clear region for an empty image. */
    public TextureRegion getBackgroundDrawable() {
        return skin.getRegion("blank");
    }

    public ImageButtonStyle getHomeIcon() {
        return icon("buttonHomeDisc", "buttonHomeDisc");
    }

    /** The language tip button that pops out behind the home button. */
    public ImageButtonStyle getMusicIcon() {
        return icon("tipButton", "tipButton");
    }

    public ImageButtonStyle getMenuIcon() {
        return icon("menuButton", "menuButton_darkmode");
    }

    public ImageButtonStyle getDeleteIcon() {
        return icon("deleteButton", "deleteButton");
    }

    public ImageButtonStyle getShuffleIcon() {
        return icon("randomizeButton", "randomizeButton");
    }
}
