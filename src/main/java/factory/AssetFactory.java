/*
 * Builds scene2d button, label and drawable looks for the word maker from the regions of the
 * game's skin. Image button styles all come from one helper that tints a region light grey for the
 * pressed state and grey for the disabled state. Text styles get their fonts from the shared Utils
 * font maker. Every style method builds a new style on each call, and the text ones build a new
 * font as well.
 */
package factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import core.GameContext;

/** The pictures and button looks of the word maker, from the main atlas ("word..." regions). */
public class AssetFactory {
    /**
     * The game's skin, fetched once at construction; every drawable here is looked up in it by
     * region name.
     */
    private final Skin skin;

    public AssetFactory(GameContext game) {
        skin = game.getSkin();
    }

    private ImageButton.ImageButtonStyle button(String up) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = skin.getDrawable(up);
        // newDrawable makes a tinted drawable from the same region, so the pressed and disabled
        // looks need no extra pictures.
        style.down = skin.newDrawable(up, Color.LIGHT_GRAY);
        style.disabled = skin.newDrawable(up, Color.GRAY);
        return style;
    }

    /** A syllable tile: the small look for long words, the big one for short words. */
    public TextButton.TextButtonStyle getSyllableStyle(boolean big) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable("wordTile");
        style.down = skin.newDrawable("wordTile", Color.LIGHT_GRAY);
        // The size is 44 for short words and 34 for long ones; the font is made white and
        // fontColor sets the dark grey the text is drawn in.
        style.font = GameContext.UTILS.createFont(big ? 44 : 34, Color.WHITE);
        style.fontColor = Color.DARK_GRAY;
        return style;
    }

    public ImageButton.ImageButtonStyle getUpperCaseStyle() {
        return button("wordCapsOn");
    }

    public ImageButton.ImageButtonStyle getLowerCaseStyle() {
        return button("wordCapsOff");
    }

    public ImageButton.ImageButtonStyle getCheckButtonStyle() {
        return button("wordButtonCheck");
    }

    public ImageButton.ImageButtonStyle getNextButtonStyle() {
        return button("wordButtonNext");
    }

    public ImageButton.ImageButtonStyle getRepeatButtonStyle() {
        return button("wordButtonRepeat");
    }

    public ImageButton.ImageButtonStyle getExitButtonStyle() {
        return button("wordButtonExit");
    }

    public ImageButton.ImageButtonStyle getMenuButtonStyle() {
        return button("wordButtonMenu");
    }

    public ImageButton.ImageButtonStyle getVideoButtonStyle() {
        return button("wordButtonVideo");
    }

    public ImageButton.ImageButtonStyle getInfoButtonStyle() {
        return button("wordButtonInfo");
    }

    public ImageButton.ImageButtonStyle getHintButtonStyle() {
        return button("wordButtonTip");
    }

    /** The caption under a button ("Ulangi"). */
    public TextButton.TextButtonStyle getCaptionStyle() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // The caption style sets no up or down drawable, so only the size-18 white text shows.
        style.font = GameContext.UTILS.createFont(18, Color.WHITE);
        style.fontColor = Color.WHITE;
        return style;
    }

    /** The "drop here" text of the drop zone. */
    public Label.LabelStyle getLabelStyle() {
        return new Label.LabelStyle(GameContext.UTILS.createFont(22, Color.GRAY), Color.GRAY);
    }

    public Drawable getWhiteDrawable() {
        return skin.getDrawable("blank");
    }

    public Drawable getPatternDrawable() {
        return skin.getDrawable("wordPattern");
    }

    public Drawable getBoardDrawable() {
        return skin.getDrawable("wordBoard");
    }

    public Drawable getPanelDrawable() {
        return skin.getDrawable("wordPanel");
    }

    public Drawable getArrowDrawable() {
        return skin.getDrawable("wordArrow");
    }

    public Drawable getCursorDrawable() {
        // The cursor reuses the plain "blank" region, the same one getWhiteDrawable returns.
        return skin.getDrawable("blank");
    }

    public Drawable getHelpDrawable() {
        return skin.getDrawable("wordHelp");
    }

    /**
     * The factory keeps no reference to the fonts it creates, and the skin is not disposed here.
     */
    public void dispose() {
    }
}
