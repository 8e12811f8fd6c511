package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle;

import core.GameContext;

/** The looks of the anatomy and ball games, taken from the main atlas: backgrounds, buttons, label style, touchpad. */
public class UiAssets {
    private final Skin skin;
    private BitmapFont labelFont;

    public UiAssets(GameContext game) {
        skin = game.getSkin();
    }

    private ImageButtonStyle button(String up, String other) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(up);
        style.imageChecked = skin.getDrawable(other);
        style.imageDisabled = skin.getDrawable(other);
        return style;
    }

    /** The skin the anatomy pictures are in. */
    public Skin getGameSkin() {
        return skin;
    }

    public TextureRegion getBackground() {
        return skin.getRegion("gradationBG");
    }

    /** The plain region a screen tints over its background. */
    public TextureRegion getOverlay() {
        return skin.getRegion("boxWhite");
    }

    public ImageButtonStyle getBackButton() {
        return button("backButton", "backButton");
    }

    /** The language tip button: checked shows the other language. */
    public ImageButtonStyle getMuteButton() {
        return button("tipButton", "tipButton");
    }

    /** The steered fish. */
    public TextureRegion getBallTexture() {
        return skin.getRegion("fish");
    }

    public ImageButtonStyle getStartButtonStyle() {
        return button("colorsBackButton", "colorsBackButtond");
    }

    public ImageButtonStyle getCenterButtonStyle() {
        return button("tipButton", "tipButton");
    }

    public ImageButtonStyle getMenuButtonStyle() {
        return button("colorsMenuButton", "colorsMenuButtond");
    }

    public ImageButtonStyle getResetButtonStyle() {
        return button("colorsResetButton", "colorsResetButtond");
    }

    /** The caption that rises over a button. */
    public TextButtonStyle getLabelStyle() {
        if (labelFont == null) labelFont = GameContext.UTILS.createFont(20, Color.BLACK);
        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable("knobYellowRounded4");
        style.font = labelFont;
        style.fontColor = Color.BLACK;
        return style;
    }

    /** The four pictures that scroll across the top. */
    public TextureRegion[] getScrollImages() {
        return new TextureRegion[] {skin.getRegion("colorsCloud1"), skin.getRegion("colorsCloud2"), skin.getRegion("colorsCloud3"),
                skin.getRegion("colorsCloud4")};
    }

    public TouchpadStyle getTouchpadStyle() {
        return new TouchpadStyle(skin.getDrawable("dashedRing"), skin.getDrawable("knob"));
    }

    // ---- the reading menu (LessonMenuScreen) ----
    /** The plain region of the fade overlay and the curtains. */
    public TextureRegion getWhite() {
        return skin.getRegion("boxWhite");
    }

    public TextureRegion getCornerImage() {
        return skin.getRegion("sunburst");
    }

    /** The picture that flies across the menu's sky. */
    public TextureRegion getSpinnerImage() {
        return skin.getRegion("ufo");
    }

    /** The play button that goes back to the start screen. */
    public ImageButtonStyle getPlayIcon() {
        return button("startButton", "startButton");
    }

    public ImageButtonStyle getHelpIcon() {
        return button("buttonHelpUp", "buttonHelpDown");
    }

    public com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle getScrollStyle() {
        com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle style = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle();
        style.vScrollKnob = skin.getDrawable("knobPinkRounded4");
        return style;
    }

    // ---- the anatomy lesson (alphabet.AnatomyScreen) ----
    /** AnatomyScreen's name for getGameSkin. */
    public Skin getSkin() {
        return skin;
    }

    public TextureRegion getGround() {
        return skin.getRegion("groundAnatomy");
    }

    /** The plain sky, tinted by the screen. */
    public TextureRegion getSky() {
        return skin.getRegion("boxWhite");
    }

    /** The start button that leaves the lesson. */
    public ImageButtonStyle getPlayButtonImage() {
        return button("controlbuttons01", "controlbuttons01d");
    }

    /** The hint bubble over the start button: checked shows it in the other language. */
    public ImageButtonStyle getHintButtonImage() {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable("backButtonEN");
        style.imageChecked = skin.getDrawable("backButton");
        return style;
    }

    public void dispose() {
        if (labelFont != null) labelFont.dispose();
        labelFont = null;
    }
}
