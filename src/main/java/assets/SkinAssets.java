/*
 * Builds the looks of the learning-time screen from the shared skin, which looks up every region
 * or drawable by name on each call. The style getters wrap a drawable in a new style object each
 * time. The constructor makes one 32-point white font, which the label and text-button styles
 * share, and dispose releases it.
 */
package assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import core.GameContext;

/** The looks of the learning-time screen (clock face, hands, buttons), taken from the main atlas. */
public class SkinAssets {
    private final Skin skin;
    /**
     * One instance, shared by every label style and text-button style this class returns.
     */
    private final BitmapFont font;

    public SkinAssets(GameContext game) {
        skin = game.getSkin();
        font = GameContext.UTILS.createFont(32, Color.WHITE);
    }

    /**
     * Only imageUp is set, so the button shows the same image when pressed, checked or disabled.
     */
    private ImageButtonStyle button(String region) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(region);
        return style;
    }

    /**
     * A black fontColor tints the font's white glyphs, so button text draws black while the
     * message label stays white.
     */
    private TextButtonStyle textButton(String region) {
        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable(region);
        style.font = font;
        style.fontColor = Color.BLACK;
        return style;
    }

    public Drawable getFadeDrawable() { return skin.getDrawable("blank"); }
    public TextureRegion getBackground() { return skin.getRegion("bgClock"); }
    /** The premium clock face is the coloured one. */
    public TextureRegion getClockFace(boolean premium) { return skin.getRegion(premium ? "clockFacePremium" : "clockFace"); }
    public TextureRegion getPedestal() { return skin.getRegion("clockPedestal"); }
    public TextureRegion getHourHand() { return skin.getRegion("hourHand"); }
    public TextureRegion getMinuteHand() { return skin.getRegion("minuteHand"); }
    /**
     * A new style on each call, but each one holds the shared font.
     */
    public LabelStyle getMessageLabelStyle() { return new LabelStyle(font, Color.WHITE); }
    public Drawable getPanelBackground() { return skin.getDrawable("boxWhite"); }
    public ImageButtonStyle getPlayButtonStyle() { return button("backButton"); }
    public ImageButtonStyle getToggleButtonStyle() { return button("toggleButton"); }
    public ImageButtonStyle getHourMinuteButtonStyle() { return button("hourMinuteButton"); }
    public ImageButtonStyle getMenuButtonStyle() { return button("menuButton"); }
    public ImageButtonStyle getRandomizeButtonStyle() { return button("randomizeButton"); }
    public ImageButtonStyle getDigitalButtonStyle() { return button("digitalButton"); }
    public ImageButtonStyle getSpeakButtonStyle() { return button("speakButton"); }
    public ImageButtonStyle getIncreaseButtonStyle() { return button("plusButton"); }
    public ImageButtonStyle getDecreaseButtonStyle() { return button("minusButton"); }
    public TextButtonStyle getHintButtonStyle() { return textButton("hintBubble"); }
    public TextButtonStyle getTimeButtonStyle() { return textButton("timeDisplay"); }

    /** The scrolling cloud pictures. */
    public TextureRegion[] getScrollRegions() {
        // A new four-entry array on each call, alternating two pictures: entries 0 and 2 are
        // cloud1, entries 1 and 3 are cloud2.
        return new TextureRegion[] {skin.getRegion("cloud1"), skin.getRegion("cloud2"), skin.getRegion("cloud1"), skin.getRegion("cloud2")};
    }

    /**
     * Releases only the font. The skin belongs to GameContext, which disposes it there, and styles
     * already handed out still point at this font.
     */
    public void dispose() {
        font.dispose();
    }
}
