package assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;

import core.GameContext;

/** The looks of the balloon screen, taken from the main atlas: its background, its buttons and their captions. */
public class ButtonStyles {
    private final Skin skin;
    private BitmapFont font;

    public ButtonStyles(GameContext game) {
        skin = game.getSkin();
    }

    private ImageButtonStyle button(String up, String other) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(up);
        style.imageChecked = skin.getDrawable(other);
        style.imageDisabled = skin.getDrawable(other);
        return style;
    }

    public TextureRegion getBackgroundRegion() {
        return skin.getRegion("skyGradationBlue");
    }

    /** The home button, bottom left. */
    public ImageButtonStyle getPlayButtonStyle() {
        return button("buttonHomeDisc", "buttonHomeDisc");
    }

    /** The language tip button that pops out behind the home button. */
    public ImageButtonStyle getToggleStyle() {
        return button("tipButton", "tipButton");
    }

    /** The menu button that fans out the voice and speed buttons. */
    public ImageButtonStyle getRotateStyle() {
        return button("colorsMenuButton", "colorsMenuButtond");
    }

    /** The balloon-name voice button; switched off it is drawn disabled. */
    public ImageButtonStyle getVoiceStyle() {
        return button("colorsNameButton", "colorsNameButtond");
    }

    public ImageButtonStyle getSpeedStyle() {
        return button("colorsResetButton", "colorsResetButtond");
    }

    /** The caption that rises over a button. */
    public TextButtonStyle getTextStyle() {
        if (font == null) font = GameContext.UTILS.createFont(20, Color.BLACK);
        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable("knobYellowRounded4");
        style.font = font;
        style.fontColor = Color.BLACK;
        return style;
    }

    public void dispose() {
        if (font != null) font.dispose();
        font = null;
    }
}
