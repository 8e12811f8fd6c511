package core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;

/** The static helper object of GameContext (GameContext.UTILS). */
public class Utils {
    /** Size of libGDX's built-in font, which every font here is scaled from. */
    private static final float BUILT_IN_FONT_SIZE = 15f;

    public Color colorFromHex(String hex, float alpha) {
        Color color = Color.valueOf(hex);
        color.a = alpha;
        return color;
    }

    /** A random int from min to max, both included. */
    public int randomInt(int min, int max) {
        return MathUtils.random(min, max);
    }

    /** libGDX's built-in font scaled to the size asked, in the colour asked. */
    public BitmapFont createFont(int size, Color color) {
        BitmapFont font = new BitmapFont();
        font.getData().setScale(size / BUILT_IN_FONT_SIZE);
        font.setColor(color);
        font.getData().markupEnabled = true;
        return font;
    }
}
