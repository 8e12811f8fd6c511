package skin;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import core.GameContext;

/** The buttons and boards of the arithmetic games: main atlas, plus the math atlas (skin/math.pack). */
public class ButtonSkin {
    private final Skin skin;
    private final Skin mathSkin;

    public ButtonSkin(GameContext game) {
        skin = game.getSkin();
        mathSkin = new Skin(game.assets.manager.get("skin/math.pack", TextureAtlas.class));
    }

    private ImageButtonStyle button(String region) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(region);
        return style;
    }

    /** The exit button, bottom left. */
    public ImageButtonStyle getNextButtonStyle(boolean dark) {
        return button(dark ? "backButton_darkmode" : "backButton");
    }

    /** The button that brings the side board back, bottom right. */
    public ImageButtonStyle getMenuButtonStyle(boolean dark) {
        return button(dark ? "menuButton_darkmode" : "menuButton");
    }

    /** The chalkboard: green by day, dark in dark mode. */
    public Drawable getBoardBackground(boolean dark) {
        return skin.getDrawable(dark ? "boardDark" : "boardGreen");
    }

    public Drawable getBlankDrawable() {
        return skin.getDrawable("blank");
    }

    public ImageButtonStyle getHintButtonStyle() {
        ImageButtonStyle style = button("hintBubble");
        style.imageChecked = skin.getDrawable("hintBubbleEN");
        return style;
    }

    /** The yay-sound toggle: checked is muted. */
    public ImageButtonStyle getSoundButtonStyle() {
        ImageButtonStyle style = button("soundOn");
        style.imageChecked = skin.getDrawable("soundOff");
        return style;
    }

    public Skin getMathSkin() {
        return mathSkin;
    }

    public void dispose() {
        // the math atlas belongs to the AssetManager, which unloads it with the screen
    }
}
