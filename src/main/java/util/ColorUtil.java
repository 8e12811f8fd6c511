/*
 * Holds font ids as string constants and turns hex colour codes into libGDX colours with a chosen
 * alpha; toRgba8888 builds on fromHex.
 */
package util;

import com.badlogic.gdx.graphics.Color;

/** Colours from hex codes, and the ids of the fonts the screens ask GameContext.UTILS for. */
public final class ColorUtil {
    /**
     * Several constants share one string, so FONT_NAME, FONT_KEY and the others set to "main" all
     * name the same font.
     */
    public static final String FONT_NAME = "main";
    public static final String FONT_MAIN = "main";
    public static final String MAIN = "main";
    public static final String FONT_PRIMARY = "main";
    public static final String FONT_KEY = "main";
    public static final String FONT_PATH = "main";
    public static final String FONT_CHARS = "main";
    public static final String TEXT_COLOR = "main";
    public static final String FONT_SECONDARY = "secondary";
    public static final String LIST_FONT = "secondary";
    public static final String INFO_FONT = "secondary";
    public static final String TITLE_FONT = "title";
    public static final String TITLE_COLOR = "title";
    public static final String SUBTITLE_COLOR = "title";
    public static final String NUMBER_FONT = "number";
    public static final String FONT_BALLOON = "number";
    public static final String BUTTON_FONT = "button";
    public static final String BUTTON = "button";

    private ColorUtil() {
    }

    public static Color fromHex(String hex, float alpha) {
        // Color.valueOf parses RRGGBB or RRGGBBAA, with or without a leading #; the given alpha
        // then replaces any alpha in the code.
        Color color = Color.valueOf(hex);
        color.a = alpha;
        return color;
    }

    /** The hex colour with the alpha, packed as RGBA8888 (for new Color(int)). */
    public static int toRgba8888(String hex, float alpha) {
        // For example "FF0000" with alpha 0.5 packs to 0xFF00007F, since 0.5 × 255 = 127.5 is cut
        // to 127.
        return Color.rgba8888(fromHex(hex, alpha));
    }
}
