/*
 * Hands the sentence-reading screen its styles, regions and patches. One 28-size white font and
 * three white word fonts with colour markup are made at construction; every other look is fetched
 * by name from the game's shared Skin. Style getters build a new style object on each call, while
 * region and patch getters return what the Skin holds. The fonts live until dispose, so styles
 * taken before it cannot draw text after it.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import core.GameContext;

/** The looks of the sentence-reading screen, taken from the main atlas; its word fonts read colour markup. */
public class UiStyles {
    /** The word sizes the font button cycles through. */
    private static final int[] WORD_SIZES = {36, 46, 58};
    /**
     * Shared with the rest of the game; dispose here leaves it alone.
     */
    private final Skin skin;
    private final BitmapFont font;
    /**
     * One font per entry of WORD_SIZES, at the same index; labelStyle and wordButtonStyle pick
     * from it by font size.
     */
    private final BitmapFont[] wordFonts = new BitmapFont[WORD_SIZES.length];

    public UiStyles(GameContext game) {
        skin = game.getSkin();
        font = GameContext.UTILS.createFont(28, Color.WHITE);
        for (int i = 0; i < WORD_SIZES.length; i++) {
            wordFonts[i] = GameContext.UTILS.createFont(WORD_SIZES[i], Color.WHITE);
            // With markup on, text drawn in these fonts can switch colour mid-string with
            // bracketed colour tags such as [RED]...[].
            wordFonts[i].getData().markupEnabled = true;
        }
    }

    private ImageButtonStyle button(String region) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(region);
        return style;
    }

    /**
     * A null region leaves the button with no background, so only its text shows, in the given
     * font and colour.
     */
    private TextButtonStyle textButton(String region, BitmapFont textFont, Color color) {
        TextButtonStyle style = new TextButtonStyle();
        style.up = region == null ? null : skin.getDrawable(region);
        style.font = textFont;
        style.fontColor = color;
        return style;
    }

    /** The words' text in font size 0, 1 or 2 (colour markup on). */
    public LabelStyle labelStyle(int fontStyle) {
        // The index is clamped into 0..2: 5 becomes 2 and -1 becomes 0, so an out-of-range size
        // falls back to the largest or smallest font instead of throwing.
        return new LabelStyle(wordFonts[Math.max(0, Math.min(fontStyle, wordFonts.length - 1))], Color.WHITE);
    }

    /** A word of the sentence area in font size 0, 1 or 2 (colour markup on). */
    public TextButtonStyle wordButtonStyle(int fontStyle) {
        // Same clamping as labelStyle, with no background behind the word.
        return textButton(null, wordFonts[Math.max(0, Math.min(fontStyle, wordFonts.length - 1))], Color.WHITE);
    }

    public TextureRegion progressPanel() { return skin.getRegion("scorePanel"); }
    public ImageButtonStyle leftBadgeStyle() { return button("trophyLeft"); }
    public ImageButtonStyle rightBadgeStyle() { return button("trophyRight"); }
    public TextureRegion trophyRegion() { return skin.getRegion("trophyGlow"); }
    public LabelStyle progressLabelStyle() { return new LabelStyle(font, Color.WHITE); }
    public NinePatchDrawable progressTrack() { return new NinePatchDrawable(skin.getPatch("recNoCorner")); }
    public TextureRegion plainRegion() { return skin.getRegion("boxWhite"); }
    public TextureRegion starOneRegion() { return skin.getRegion("plusOne"); }
    public TextureRegion starTwoRegion() { return skin.getRegion("plusTwo"); }
    public TextureRegion starThreeRegion() { return skin.getRegion("plusThree"); }
    public ImageButtonStyle restartStyle() { return button("audioReplay"); }
    public ImageButtonStyle playStyle() { return button("audioPlay"); }
    /** Shown while reading. */
    public ImageButtonStyle pauseStyle() { return button("audioPause"); }
    /** Shown while paused. */
    public ImageButtonStyle resumeStyle() { return button("audioPlay"); }
    /** The thin bar under the word being read. */
    public NinePatch highlightPatch() {
        TextureRegion plain = skin.getRegion("boxWhite");
        // Cuts a strip 6 pixels high and as wide as boxWhite from the region's corner, then makes
        // a nine-patch with one-pixel borders, so the edges stay unscaled while the centre
        // stretches to a word's width.
        return new NinePatch(new TextureRegion(plain, 0, 0, plain.getRegionWidth(), 6), 1, 1, 1, 1);
    }

    /** The drifting cloud. */
    public TextureRegion mascotRegion() { return skin.getRegion("cloud1"); }
    public ImageButtonStyle capOnStyle() { return button("capsOn"); }
    public ImageButtonStyle capOffStyle() { return button("capsOff"); }
    /**
     * Lowercase shows the same image as caps off.
     */
    public ImageButtonStyle lowercaseStyle() { return capOffStyle(); }

    /** 0: 1x, 1: 2x, 2: 3x. */
    public ImageButtonStyle speedStyle(int speed) {
        // Any value other than 0 or 1 picks speed3x: 2, and also 7 or -1.
        return button(speed == 0 ? "speed1x" : speed == 1 ? "speed2x" : "speed3x");
    }

    public ImageButtonStyle autoScrollOnStyle() { return button("autoPlayOn"); }
    public ImageButtonStyle autoScrollOffStyle() { return button("autoPlayOff"); }
    public ImageButtonStyle menuStyle() { return button("menuButton"); }
    public NinePatch bottomBarPatch() { return skin.getPatch("landMultiPurpose"); }
    public TextureRegion groundRegion() { return skin.getRegion("ground"); }
    public TextureRegion spinnerRegion() { return skin.getRegion("sunWheel"); }
    public TextureRegion bannerRegion() { return skin.getRegion("midLayer"); }
    public TextureRegion skyRegion() { return skin.getRegion("bg1"); }
    public ImageButtonStyle scrollArrowStyle() { return button("arrowRight"); }
    public ImageButtonStyle backStyle() { return button("backButton"); }
    public ImageButtonStyle hintStyle() { return button("tipButton"); }
    public ImageButtonStyle fontButtonStyle() { return button("fontButton"); }

    public TextureRegion[] waveRegions() {
        // A new two-element array on each call, wave1 first and wave2 second.
        return new TextureRegion[] {skin.getRegion("wave1"), skin.getRegion("wave2")};
    }

    public ScrollPaneStyle levelScrollStyle() {
        ScrollPaneStyle style = new ScrollPaneStyle();
        style.vScrollKnob = skin.getDrawable("knobPinkRounded4");
        return style;
    }

    /**
     * A separate style object from levelScrollStyle's, with the same knob.
     */
    public ScrollPaneStyle sentenceScrollStyle() { return levelScrollStyle(); }
    public TextButtonStyle settingLabelStyle() { return textButton("hintBubble", font, Color.BLACK); }
    /**
     * pausedLabelStyle and menuButtonStyle build equal but separate styles: white text on the
     * blank drawable.
     */
    public TextButtonStyle pausedLabelStyle() { return textButton("blank", font, Color.WHITE); }
    public TextButtonStyle menuButtonStyle() { return textButton("blank", font, Color.WHITE); }
    public NinePatch drawerPatch() { return skin.getPatch("recNoCorner"); }
    /** The drawer's toggle while the drawer is hidden. */
    public ImageButtonStyle drawerClosedStyle() { return button("panelClosed"); }
    /** The drawer's toggle while the drawer is shown. */
    public ImageButtonStyle drawerOpenStyle() { return button("panelOpen"); }
    public LabelStyle messageStyle() { return new LabelStyle(font, Color.BLACK); }

    /**
     * Frees the small font and each word font.
     */
    public void dispose() {
        font.dispose();
        for (BitmapFont each : wordFonts) each.dispose();
    }
}
