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

/** The looks of the learning-numbers screen, taken from the main atlas. */
public class Skin2 {
    private final Skin skin;
    private final BitmapFont font;

    public Skin2(GameContext game) {
        skin = game.getSkin();
        font = GameContext.UTILS.createFont(28, Color.WHITE);
    }

    private ImageButtonStyle button(String region) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.getDrawable(region);
        return style;
    }

    private TextButtonStyle textButton(String region, BitmapFont textFont, Color color) {
        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable(region);
        style.font = textFont;
        style.fontColor = color;
        return style;
    }

    public ImageButtonStyle speedStyle(int speed) {
        return button(speed == 2 ? "speed2x" : "speed1x");
    }

    /** 0: numbers to 10, 1: to 20, 2: to 99. */
    public ImageButtonStyle rangeStyle(int range) {
        return button(range == 0 ? "range10" : range == 1 ? "range20" : "range99");
    }

    public ImageButtonStyle playStyle() { return button("audioPlay"); }
    public ImageButtonStyle pauseStyle() { return button("audioPause"); }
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

    public TextureRegion[] clouds() {
        return new TextureRegion[] {skin.getRegion("cloud1"), skin.getRegion("cloud2")};
    }

    public NinePatch panelPatch() {
        return skin.getPatch("recNoCorner");
    }

    public LabelStyle scoreLabelStyle() {
        return new LabelStyle(font, Color.WHITE);
    }

    /** The walking sprite: its frames at 0.1 s each. */
    public Animation<TextureRegion> spriteAnimation() {
        return new Animation<>(0.1f, Array.with(skin.getRegion("walker1"), skin.getRegion("walker2")), Animation.PlayMode.LOOP);
    }

    /** The ground strip under the scene. */
    public Animation<TextureRegion> groundAnimation() {
        return new Animation<>(0.2f, Array.with(skin.getRegion("ground")), Animation.PlayMode.LOOP);
    }

    public void dispose() {
        font.dispose();
    }
}
