package assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import core.GameContext;

/** The colour lesson's pictures: sky, floor, clouds, the eleven balloons and their names, and the button styles. */
public class TextureHolder {
    /** The balloon colours, in the lesson's order. */
    private static final String[] COLORS = {"black", "blue", "brown", "green", "grey", "orange", "pink", "purple", "red", "white", "yellow"};
    private final Skin skin;
    private final TextureRegion[] balloons = new TextureRegion[COLORS.length];
    private final TextureRegion[] scrollRegions = new TextureRegion[4];
    private final BitmapFont labelFont;

    public TextureHolder(GameContext game) {
        skin = game.getSkin();
        for (int i = 0; i < COLORS.length; i++) balloons[i] = skin.getRegion("balloon_" + COLORS[i]);
        for (int i = 0; i < scrollRegions.length; i++) scrollRegions[i] = skin.getRegion("colorsCloud" + (i + 1));
        labelFont = GameContext.UTILS.createFont(22, Color.BLACK);
    }

    /** The balloon of colour i (0 black ... 10 yellow). */
    public TextureRegion getBalloonRegion(int i) {
        return balloons[i];
    }

    /** The balloon that shows the colour's name. */
    public TextureRegion getNameRegion(String colorName) {
        return skin.getRegion("balloonName_" + colorName);
    }

    public TextureRegion getPopRegion() {
        return skin.getRegion("balloonPop");
    }

    public TextureRegion getFloorRegion() {
        return skin.getRegion("colorsFloor");
    }

    public TextureRegion getBackgroundRegion() {
        return skin.getRegion("colorsSky");
    }

    /** The four clouds drifting across the top. */
    public TextureRegion[] getScrollRegions() {
        return scrollRegions;
    }

    public ImageButton.ImageButtonStyle getBackIcon() {
        return buttonStyle("colorsBackButton");
    }

    public ImageButton.ImageButtonStyle getSpinIcon() {
        return buttonStyle("colorsMenuButton");
    }

    /** Names on (up) and off (disabled). */
    public ImageButton.ImageButtonStyle getNameToggleIcon() {
        return buttonStyle("colorsNameButton");
    }

    public ImageButton.ImageButtonStyle getResetIcon() {
        return buttonStyle("colorsResetButton");
    }

    /** The yellow label that tells what a button did. */
    public TextButton.TextButtonStyle getLabelStyle() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = labelFont;
        style.fontColor = Color.BLACK;
        style.up = skin.getDrawable("tooltips");
        return style;
    }

    private ImageButton.ImageButtonStyle buttonStyle(String name) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = skin.getDrawable(name);
        style.imageDisabled = skin.getDrawable(name + "d");
        return style;
    }

    public void dispose() {
        labelFont.dispose();
    }
}
