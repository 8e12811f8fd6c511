package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import core.GameContext;

/** The pictures and button looks of the games menu, from the main atlas. */
public class MenuAssets {
    private final Skin skin;

    public MenuAssets(GameContext game) {
        skin = game.getSkin();
    }

    public TextureRegion getWhitePixel() {
        return skin.getRegion("blank");
    }

    public TextureRegion getSun() {
        return skin.getRegion("menuSun");
    }

    public TextureRegion getShootingStar() {
        return skin.getRegion("menuShootingStar");
    }

    /** The start button: back to the start screen. */
    public ImageButton.ImageButtonStyle getStartButtonStyle() {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = skin.getDrawable("menuButtonStart");
        style.down = skin.newDrawable("menuButtonStart", Color.LIGHT_GRAY);
        return style;
    }

    /** The language-tip star behind the start button: checked, it shows the other flag. */
    public ImageButton.ImageButtonStyle getStarButtonStyle() {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = skin.getDrawable("menuButtonStar");
        style.checked = skin.getDrawable("menuButtonStarChecked");
        return style;
    }

    /** The scroll pane of the game tiles (its knob is set by the menu). */
    public ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
        return new ScrollPane.ScrollPaneStyle();
    }

    public void dispose() {
    }
}
