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

    /** A random int from min to max (both included) that is neither of the two excluded values. */
    public int randomExcluding(int min, int max, int excluded1, int excluded2) {
        int value;
        int tries = 0;
        do {
            value = randomInt(min, max);
        } while ((value == excluded1 || value == excluded2) && ++tries < 100);
        return value;
    }

    /** A random int from min to max (both included), as text. */
    public String randomText(int min, int max) {
        return String.valueOf(randomInt(min, max));
    }

    /** A font by its id (ColorUtil's font names); every id is the built-in font, in white. */
    public BitmapFont createFont(int size, String fontId) {
        return createFont(size, Color.WHITE);
    }

    /** A font by its id, in the colour asked (the built-in font has no outline to draw). */
    public BitmapFont createBorderedFont(int size, String fontId, float borderWidth, Color color) {
        return createFont(size, color);
    }

    /** The free play time, in nanoseconds, for the number of times the program was started. */
    public long playTimeLimit(int launchCount) {
        return (launchCount <= 3 ? 600L : 300L) * 1000000000L;
    }

    /** The ints from first to last (both included) in a random order. */
    public int[] shuffledRange(int first, int last) {
        int[] values = new int[last - first + 1];
        for (int i = 0; i < values.length; i++) values[i] = first + i;
        for (int i = values.length - 1; i > 0; i--) {
            int j = MathUtils.random(i);
            int swap = values[i];
            values[i] = values[j];
            values[j] = swap;
        }
        return values;
    }

    /** How long a narrated number word lasts, in seconds. */
    public float soundDuration(String word) {
        return 0.3f + 0.08f * word.trim().length();
    }

    /** The mascot's face while it says a word: 0 or 1. */
    public int mascotExpression() {
        return MathUtils.random(1);
    }
}
