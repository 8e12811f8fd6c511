/*
 * Gives the clock and numbers menu its looks: a black 30-size font is made once at construction,
 * and each getter looks its region or drawable up by name in the game's shared Skin. Style getters
 * build a fresh style object on each call, so a caller may change one without touching another.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import core.GameContext;

/** The looks of the clock & numbers menu, taken from the main atlas. */
public class UiSkin {
    private final Skin skin;
    private final BitmapFont font;

    public UiSkin(GameContext game) {
        skin = game.getSkin();
        font = GameContext.UTILS.createFont(30, Color.BLACK);
    }

    /**
     * Only the up image is set, so the button keeps the same picture when pressed, checked or
     * disabled.
     */
    private ImageButtonStyle button(String region) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(region);
        return style;
    }

    public TextureRegion getWhiteRegion() { return skin.getRegion("blank"); }
    public LabelStyle getLabelStyle() { return new LabelStyle(font, Color.BLACK); }
    public Drawable getPanelBackground() { return skin.getDrawable("boxWhite"); }
    public TextureRegion getOrbitRegion() { return skin.getRegion("orbit"); }
    public ImageButtonStyle getStartButtonStyle() { return button("startButton"); }
    public ImageButtonStyle getExtraButtonStyle() { return button("extraButton"); }

    public ScrollPaneStyle getScrollPaneStyle() {
        ScrollPaneStyle style = new ScrollPaneStyle();
        style.hScrollKnob = skin.getDrawable("knobGameTwo");
        return style;
    }

    /**
     * Frees only the font made here; label styles handed out earlier still hold it and must not
     * draw afterwards.
     */
    public void dispose() {
        font.dispose();
    }
}
