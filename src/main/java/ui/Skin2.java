/*
 * Hands out the looks of the lesson screens, all drawn from the program's main skin: button
 * styles, text button styles, texture regions, nine-patches, label styles and two looping
 * animations. The first part builds the looks through two private helpers, and the long tail of
 * aliases below simply delegates to them, so changing a primary method changes every alias that
 * names it. Text looks use either one shared 28-point white font or a per-size font cache for the
 * reading lessons. Both kinds of font live until dispose(), which frees them and so must come
 * after the screens stop drawing these styles.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;

import core.GameContext;

/** The looks of the lesson screens (numbers, letters, syllables), taken from the main atlas. */
public class Skin2 {
    /**
     * The skin comes from GameContext and its regions belong to it; dispose() here does not free
     * it.
     */
    private final Skin skin;
    /**
     * One font instance is put into hintStyle, pausedStyle, panelHeaderStyle and scoreLabelStyle,
     * so all of them share it and lose it together when dispose() runs.
     */
    private final BitmapFont font;

    /**
     * The game's skin must already hold every region named below, because each getter looks its
     * region up at call time.
     */
    public Skin2(GameContext game) {
        skin = game.getSkin();
        font = GameContext.UTILS.createFont(28, Color.WHITE);
    }

    /**
     * Only imageUp is set, so a pressed or checked button keeps the up look; each call returns a
     * new style object, so a screen may edit its copy without touching another screen's.
     */
    private ImageButtonStyle button(String region) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(region);
        return style;
    }

    /**
     * Background, font and font color only; callers add any disabled or checked settings on the
     * returned copy.
     */
    private TextButtonStyle textButton(String region, BitmapFont textFont, Color color) {
        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable(region);
        style.font = textFont;
        style.fontColor = color;
        return style;
    }

    /**
     * Only a speed of exactly 2 picks the 2x picture; 0, 1, 3 or a negative value all get the 1x
     * picture.
     */
    public ImageButtonStyle speedStyle(int speed) {
        return button(speed == 2 ? "speed2x" : "speed1x");
    }

    /** 0: numbers to 10, 1: to 20, 2: to 99. */
    public ImageButtonStyle rangeStyle(int range) {
        // Any range other than 0 or 1, including 2, 5 or -1, falls through to the 99 picture.
        return button(range == 0 ? "range10" : range == 1 ? "range20" : "range99");
    }

    public ImageButtonStyle playStyle() { return button("audioPlay"); }
    public ImageButtonStyle pauseStyle() { return button("audioPause"); }
    /**
     * Resume shares the play picture; only the method name differs.
     */
    public ImageButtonStyle resumeStyle() { return button("audioPlay"); }
    public ImageButtonStyle stopStyle() { return button("audioStop"); }
    public ImageButtonStyle capsOnStyle() { return button("capsOn"); }
    public ImageButtonStyle capsOffStyle() { return button("capsOff"); }
    public ImageButtonStyle randomOnStyle() { return button("randomOn"); }
    public ImageButtonStyle randomOffStyle() { return button("randomOff"); }
    public ImageButtonStyle menuStyle() { return button("menuButton"); }
    public ImageButtonStyle infoStyle() { return button("infoButton"); }
    public ImageButtonStyle backStyle() { return button("backButton"); }
    public ImageButtonStyle tipStyle() { return button("tipButton"); }
    public ImageButtonStyle panelClosedStyle() { return button("panelClosed"); }
    public ImageButtonStyle panelOpenStyle() { return button("panelOpen"); }
    public ImageButtonStyle leftTrophyStyle() { return button("trophyLeft"); }
    public ImageButtonStyle rightTrophyStyle() { return button("trophyRight"); }

    /** A number of the side grid; checked shows the picked number. */
    public TextButtonStyle numberButtonStyle(BitmapFont numberFont, boolean rounded) {
        // With rounded false the background is the plain blank region; the font is the caller's
        // and is not freed by dispose().
        TextButtonStyle style = textButton(rounded ? "knobPinkRounded4" : "blank", numberFont, Color.WHITE);
        style.disabledFontColor = Color.GRAY;
        return style;
    }

    public TextButtonStyle cardStyle() {
        return textButton("numberCard", GameContext.UTILS.createFont(200, Color.WHITE), Color.WHITE);
    }

    public TextButtonStyle hintStyle() { return textButton("hintBubble", font, Color.BLACK); }
    public TextButtonStyle pausedStyle() { return textButton("blank", font, Color.WHITE); }
    public TextButtonStyle panelHeaderStyle() { return textButton("blank", font, Color.WHITE); }

    /**
     * Only the vertical knob is set, so the pane has no background and no horizontal knob.
     */
    public ScrollPaneStyle scrollStyle() {
        ScrollPaneStyle style = new ScrollPaneStyle();
        style.vScrollKnob = skin.getDrawable("knobPinkRounded4");
        return style;
    }

    public TextureRegion scorePanel() { return skin.getRegion("scorePanel"); }
    public TextureRegion trophyBadge() { return skin.getRegion("trophyBadge"); }
    public TextureRegion progressTrack() { return skin.getRegion("progressTrack"); }
    public TextureRegion progressFill() { return skin.getRegion("progressFill"); }
    public TextureRegion trophyGlow() { return skin.getRegion("trophyGlow"); }
    public TextureRegion trophySparkle() { return skin.getRegion("trophySparkle"); }
    public TextureRegion trophyRays() { return skin.getRegion("trophyRays"); }
    public TextureRegion ground() { return skin.getRegion("ground"); }
    public TextureRegion midLayer() { return skin.getRegion("midLayer"); }
    public TextureRegion background() { return skin.getRegion("bg1"); }

    /**
     * A new two-element array on each call: index 0 is cloud1, index 1 is cloud2.
     */
    public TextureRegion[] clouds() {
        return new TextureRegion[] {skin.getRegion("cloud1"), skin.getRegion("cloud2")};
    }

    public NinePatch panelPatch() {
        return skin.getPatch("recNoCorner");
    }

    public LabelStyle scoreLabelStyle() {
        // A new LabelStyle each call, all sharing the one 28-point font.
        return new LabelStyle(font, Color.WHITE);
    }

    /** The walking sprite: its frames at 0.1 s each. */
    public Animation<TextureRegion> spriteAnimation() {
        // Two frames at 0.1 s in LOOP mode: at a state time of 0.25 s the index is (int)(0.25 /
        // 0.1) = 2, and 2 mod 2 = 0, which gives walker1 again.
        return new Animation<>(0.1f, Array.with(skin.getRegion("walker1"), skin.getRegion("walker2")), Animation.PlayMode.LOOP);
    }

    /** The ground strip under the scene. */
    public Animation<TextureRegion> groundAnimation() {
        // A single frame, so every state time yields the same ground region.
        return new Animation<>(0.2f, Array.with(skin.getRegion("ground")), Animation.PlayMode.LOOP);
    }

    // ---- reading app: the letter, syllable and closed-syllable lessons ----
    private final com.badlogic.gdx.utils.IntMap<BitmapFont> fonts = new com.badlogic.gdx.utils.IntMap<>();

    /**
     * Lazily builds one white font per point size and returns the cached one afterwards, so styles
     * of equal size share a font; for example tileStyle(true) called twice gets the same 64-point
     * font both times.
     */
    private BitmapFont font(int size) {
        if (!fonts.containsKey(size)) fonts.put(size, GameContext.UTILS.createFont(size, Color.WHITE));
        return fonts.get(size);
    }

    /** 0 letter name, 1 phonics, 2 both. */
    public ImageButtonStyle readingModeStyle(int mode) {
        // Mode 0 picks the letter-name picture, 1 the phonics picture, and any other value the
        // combined one.
        return button(mode == 0 ? "readingLetterName" : mode == 1 ? "readingPhonics" : "readingBoth");
    }

    public ImageButtonStyle restartStyle() { return button("audioReplay"); }
    public ImageButtonStyle checkStyle() { return button("check"); }
    public ImageButtonStyle moreStyle() { return button("moreButton"); }

    /** The big letter card. */
    public TextButtonStyle letterStyle() {
        // textButton first sets the skin's shared drawable, and the next line swaps it for a fresh
        // copy from newDrawable, so the 280 by 280 minimum size below changes only this card and
        // not the drawable other styles get from getDrawable.
        TextButtonStyle style = textButton("letterCard", font(160), Color.WHITE);
        style.up = skin.newDrawable("letterCard");
        style.up.setMinWidth(280f);
        style.up.setMinHeight(280f);
        return style;
    }

    /** A tile the mascot throws: a letter or the syllable (large on a tablet). */
    public TextButtonStyle tileStyle(boolean large) { return textButton("letterTile", font(large ? 64 : 56), Color.WHITE); }

    /** A tile of an example word's syllable. */
    public TextButtonStyle smallTileStyle(boolean large) { return textButton("letterTile", font(large ? 48 : 40), Color.WHITE); }

    /** A letter, consonant or syllable of a lesson's side list; rounded or square. */
    public TextButtonStyle gridLetterStyle(boolean large, boolean rounded) {
        // The square variant uses the recNoCorner region; disabled text here is dark gray, while
        // numberButtonStyle uses plain gray.
        TextButtonStyle style = textButton(rounded ? "knobPinkRounded4" : "recNoCorner", font(large ? 44 : 38), Color.WHITE);
        style.disabledFontColor = Color.DARK_GRAY;
        return style;
    }

    public TextureRegion plusOneRegion() { return skin.getRegion("plusOne"); }
    public TextureRegion plusTwoRegion() { return skin.getRegion("plusTwo"); }
    public TextureRegion plusThreeRegion() { return skin.getRegion("plusThree"); }
    public TextureRegion cursorRegion() { return skin.getRegion("cursorAnatomy"); }
    /**
     * The white box region acts as the one-pixel fill for tints and highlights.
     */
    public TextureRegion pixel() { return skin.getRegion("boxWhite"); }
    public NinePatch footerPatch() { return skin.getPatch("landMultiPurpose"); }

    // the same looks under the names the lessons call them (AlphabetScreen / ClosedSyllableScreen / SyllableScreen)
    public TextureRegion goalFrame() { return scorePanel(); }
    /**
     * Every alias below returns exactly what its target returns, with a new style or array per
     * call wherever the target makes one.
     */
    public TextureRegion progressFrame() { return scorePanel(); }
    public TextureRegion getMedalSlot() { return scorePanel(); }
    public ImageButtonStyle leftGoalStyle() { return leftTrophyStyle(); }
    public ImageButtonStyle leftRewardStyle() { return leftTrophyStyle(); }
    public ImageButtonStyle getMedalStyle1() { return leftTrophyStyle(); }
    public ImageButtonStyle rightGoalStyle() { return rightTrophyStyle(); }
    public ImageButtonStyle rightRewardStyle() { return rightTrophyStyle(); }
    public ImageButtonStyle getMedalStyle2() { return rightTrophyStyle(); }
    public TextureRegion celebration() { return trophyGlow(); }
    public TextureRegion rewardStarRegion() { return trophyGlow(); }
    public TextureRegion getGlow() { return trophyGlow(); }
    public LabelStyle countLabelStyle() { return scoreLabelStyle(); }
    public LabelStyle getSmallLabelStyle() { return scoreLabelStyle(); }
    public TextureRegion barBackground() { return progressTrack(); }
    public TextureRegion getBarBackground() { return progressTrack(); }
    public TextureRegion barFill() { return progressFill(); }
    public TextureRegion getPixel() { return pixel(); }
    public TextureRegion onePointBadge() { return plusOneRegion(); }
    public TextureRegion getRewardOne() { return plusOneRegion(); }
    public TextureRegion twoPointBadge() { return plusTwoRegion(); }
    public TextureRegion getRewardTwo() { return plusTwoRegion(); }
    public TextureRegion threePointBadge() { return plusThreeRegion(); }
    public TextureRegion getRewardThree() { return plusThreeRegion(); }
    public ImageButtonStyle getRestartStyle() { return restartStyle(); }
    public ImageButtonStyle getPlayStyle() { return playStyle(); }
    /**
     * Both the locked and the playing look show the pause picture.
     */
    public ImageButtonStyle playLockedStyle() { return pauseStyle(); }
    public ImageButtonStyle getPlayingStyle() { return pauseStyle(); }
    /**
     * The paused look shows the play picture, through resumeStyle.
     */
    public ImageButtonStyle getPausedStyle() { return resumeStyle(); }
    public ImageButtonStyle upperCaseStyle() { return capsOnStyle(); }
    public ImageButtonStyle uppercaseStyle() { return capsOnStyle(); }
    public ImageButtonStyle getCapsOnStyle() { return capsOnStyle(); }
    public ImageButtonStyle lowerCaseStyle() { return capsOffStyle(); }
    public ImageButtonStyle lowercaseStyle() { return capsOffStyle(); }
    public ImageButtonStyle getCapsOffStyle() { return capsOffStyle(); }
    public ImageButtonStyle getSpeedStyle(int speed) { return speedStyle(speed); }
    public ImageButtonStyle getSettingsStyle() { return menuStyle(); }
    /** 0 letter name, 1 phonics. */
    public ImageButtonStyle phonicsStyle(int mode) { return readingModeStyle(mode); }
    /**
     * Any mode other than 0 or 1 still reaches the combined reading picture.
     */
    public ImageButtonStyle getPhonicsStyle(int mode) { return readingModeStyle(mode); }
    public ImageButtonStyle getBackStyle() { return backStyle(); }
    public ImageButtonStyle getExitStyle() { return backStyle(); }
    public ImageButtonStyle hintButtonStyle() { return tipStyle(); }
    public ImageButtonStyle getTipStyle() { return tipStyle(); }
    public ImageButtonStyle getHintStyle() { return tipStyle(); }
    public TextButtonStyle hintLabelStyle() { return hintStyle(); }
    public TextButtonStyle getTooltipStyle() { return hintStyle(); }
    public TextButtonStyle pausedLabelStyle() { return pausedStyle(); }
    public TextButtonStyle getBadgeStyle() { return pausedStyle(); }
    public TextButtonStyle titleStyle() { return panelHeaderStyle(); }
    public TextButtonStyle headerStyle() { return panelHeaderStyle(); }
    public TextButtonStyle getHeaderStyle() { return panelHeaderStyle(); }
    public TextButtonStyle getSyllableStyle(boolean large) { return tileStyle(large); }
    public TextButtonStyle syllableButtonStyle(boolean large, boolean rounded) { return gridLetterStyle(large, rounded); }
    public TextButtonStyle getConsonantStyle(boolean large, boolean rounded) { return gridLetterStyle(large, rounded); }
    /** The side panel's toggle while the panel is shown. */
    public ImageButtonStyle collapseStyle() { return panelOpenStyle(); }
    /**
     * Despite its name, this returns the open-panel look, the same one as collapseStyle.
     */
    public ImageButtonStyle panelExpandStyle() { return panelOpenStyle(); }
    public ImageButtonStyle getCollapseStyle() { return panelOpenStyle(); }
    /** The side panel's toggle while the panel is hidden. */
    public ImageButtonStyle expandStyle() { return panelClosedStyle(); }
    /**
     * Despite its name, this returns the closed-panel look, the same one as expandStyle.
     */
    public ImageButtonStyle panelCollapseStyle() { return panelClosedStyle(); }
    public ImageButtonStyle getExpandStyle() { return panelClosedStyle(); }
    public NinePatch sidePanelBackground() { return panelPatch(); }
    public NinePatch getPanelBackground() { return panelPatch(); }
    public ScrollPaneStyle scrollPaneStyle() { return scrollStyle(); }
    public ScrollPaneStyle getScrollStyle() { return scrollStyle(); }
    public Animation<TextureRegion> floaterFrames() { return spriteAnimation(); }
    /**
     * Both of these return the walking-sprite animation, not a cloud region.
     */
    public Animation<TextureRegion> cloudRegion() { return spriteAnimation(); }
    public Animation<TextureRegion> getCloud() { return spriteAnimation(); }
    public Animation<TextureRegion> groundFrames() { return groundAnimation(); }
    public Animation<TextureRegion> groundRegion() { return groundAnimation(); }
    public Animation<TextureRegion> getGround() { return groundAnimation(); }
    public NinePatch footer() { return footerPatch(); }
    public NinePatch topBarPatch() { return footerPatch(); }
    public NinePatch getGroundPatch() { return footerPatch(); }
    /**
     * Both return the ground region; midLayer is not reached through any alias.
     */
    public TextureRegion middleRegion() { return ground(); }
    public TextureRegion getGrass() { return ground(); }
    public TextureRegion backgroundRegion() { return background(); }
    public TextureRegion getSky() { return background(); }
    /**
     * The hill names return the two cloud regions, in a new array per call.
     */
    public TextureRegion[] hillRegions() { return clouds(); }
    public TextureRegion[] getHills() { return clouds(); }
    public TextureRegion getHighlight() { return pixel(); }

    public void dispose() {
        // Frees the shared font and then every cached size; any style handed out earlier still
        // points at these fonts and must not be drawn afterwards.
        font.dispose();
        for (BitmapFont each : fonts.values()) each.dispose();
    }
}
