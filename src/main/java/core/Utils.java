package core;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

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

    /** libGDX's built-in font made the size asked, in the colour asked. Its glyphs are enlarged in the font data and
     *  its own scale stays 1, so that a label's font scale (which replaces the font's scale) is a share of the size. */
    public BitmapFont createFont(int size, Color color) {
        BitmapFont font = new BitmapFont();
        float factor = size / BUILT_IN_FONT_SIZE;
        font.getData().setScale(factor);
        for (BitmapFont.Glyph[] page : font.getData().glyphs) {
            if (page == null) continue;
            for (BitmapFont.Glyph glyph : page) {
                if (glyph == null) continue;
                glyph.width = Math.round(glyph.width * factor);
                glyph.height = Math.round(glyph.height * factor);
                glyph.xoffset = Math.round(glyph.xoffset * factor);
                glyph.yoffset = Math.round(glyph.yoffset * factor);
                glyph.xadvance = Math.round(glyph.xadvance * factor);
                if (glyph.kerning != null) for (byte[] kerning : glyph.kerning) {
                    if (kerning != null) for (int i = 0; i < kerning.length; i++) kerning[i] = (byte) Math.round(kerning[i] * factor);
                }
            }
        }
        font.getData().scaleX = font.getData().scaleY = 1;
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

    // ---- games and reading apps: the helper calls, one concept each; the other names the screens use stand beside it ----
    private final ObjectMap<String, Array<BitmapFont>> fontCache = new ObjectMap<>();

    public Color hexColor(String hex, float alpha) { return colorFromHex(hex, alpha); }
    public Color color(String hex, float alpha) { return colorFromHex(hex, alpha); }
    public Color parseColor(String hex, float alpha) { return colorFromHex(hex, alpha); }
    public Color fromHex(String hex, float alpha) { return colorFromHex(hex, alpha); }

    public int random(int min, int max) { return randomInt(min, max); }
    public int between(int min, int max) { return randomInt(min, max); }

    /** A random int from min (included) to bound (excluded), as java.util.Random's nextInt: an index into an array of that length. */
    public int nextInt(int min, int bound) {
        return MathUtils.random(min, bound - 1);
    }

    public boolean nextBoolean() {
        return MathUtils.randomBoolean();
    }


    public int[] shuffledIndices(int first, int last) { return shuffledRange(first, last); }
    public int[] randomIndices(int first, int last) { return shuffledRange(first, last); }
    public int[] shuffle(int first, int last) { return shuffledRange(first, last); }

    /** Time limits: the free play time for the number of launches. */
    public long timeLimit(int launchCount) { return playTimeLimit(launchCount); }
    public long getTimeLimit(int launchCount) { return playTimeLimit(launchCount); }
    public long timeLimitFor(int launchCount) { return playTimeLimit(launchCount); }
    public long sessionLimit(int launchCount) { return playTimeLimit(launchCount); }
    public long getSessionLimit(int launchCount) { return playTimeLimit(launchCount); }
    public long adInterval(int launchCount) { return playTimeLimit(launchCount); }

    /** How a syllable is shown: the pepet "ë" and the marked vowels "â", "ä" are written as plain letters. */
    public String displayText(String text) {
        return text.replace("\u00eb", "e").replace("\u00cb", "E").replace("\u00e2", "a").replace("\u00c2", "A").replace("\u00e4", "a").replace("\u00c4", "A");
    }

    public String convert(String text) { return displayText(text); }
    public String format(String text) { return displayText(text); }
    public String formatSyllable(String text) { return displayText(text); }
    public String toDisplayText(String text) { return displayText(text); }

    /** The file name of a syllable's sound (sukukata/<name>): the syllable in lower case, marks kept. */
    public String soundName(String syllable) {
        return syllable.trim().toLowerCase();
    }

    public String toSoundName(String syllable) { return soundName(syllable); }

    /** Each word with a capital first letter. */
    public String capitalizeWords(String text) {
        StringBuilder result = new StringBuilder();
        for (String word : text.trim().split(" +")) {
            if (word.isEmpty()) continue;
            if (result.length() > 0) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    public String translate(String name) { return capitalizeWords(name); }

    /** An enum constant's name as a title: FRUIT_BASKET -> Fruit Basket. */
    public String formatName(String name) {
        return capitalizeWords(name.toLowerCase().replace('_', ' '));
    }

    private static final String[] LETTER_NAMES = {"a", "bi", "si", "di", "i", "ef", "ji", "eic", "ai", "je", "ke", "el", "em",
            "en", "o", "pi", "kiu", "ar", "es", "ti", "yu", "vi", "dabel yu", "eks", "wai", "zed"};

    /** What the mascot says for a letter: its sound (phonics) or its name. */
    public String letterSpeech(char letter, boolean phonics) {
        char c = Character.toLowerCase(letter);
        if (phonics || c < 'a' || c > 'z') return String.valueOf(c);
        return LETTER_NAMES[c - 'a'];
    }

    public String spell(char letter, boolean phonics) { return letterSpeech(letter, phonics); }

    /** The mascot's speech face (MascotActor.showWord's expression). */
    public int bubbleStyle() { return mascotExpression(); }
    public int speechStyle() { return mascotExpression(); }
    public int getVoice() { return mascotExpression(); }
    public int randomValue() { return mascotExpression(); }
    public int voiceDelay() { return mascotExpression(); }
    public int speechDuration() { return mascotExpression(); }

    /** Penner-style easing (t time, b start, c change, d duration): quadratic in-out. */
    public float ease(float t, float b, float c, float d) {
        t /= d / 2;
        if (t < 1) return c / 2 * t * t + b;
        t--;
        return -c / 2 * (t * (t - 2) - 1) + b;
    }

    public float easeIn(float t, float b, float c, float d) {
        t /= d;
        return c * t * t + b;
    }

    public float easeOut(float t, float b, float c, float d) {
        t /= d;
        return -c * t * (t - 2) + b;
    }

    public float apply(float t, float b, float c, float d) { return ease(t, b, c, d); }
    public float map(float t, float b, float c, float d) { return ease(t, b, c, d); }
    public float easeAngle(float t, float b, float c, float d) { return easeOut(t, b, c, d); }

    /** The smaller of the two: a loop over at most that many items. */
    public int clamp(int limit, int size) {
        return Math.min(limit, size);
    }

    /** Where an actor's origin is on the stage. */
    public Vector2 toStageCoordinates(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(0, 0));
    }

    public Vector2 localPosition(Actor actor) { return toStageCoordinates(actor); }
    public Vector2 stagePosition(Actor actor) { return toStageCoordinates(actor); }
    public Vector2 getStagePosition(Actor actor) { return toStageCoordinates(actor); }

    /** Fonts by id, in the sizes 20, 24, 30, 36, 44 and 60 (index 0 to 5); kept until clearCache. */
    public Array<BitmapFont> getFonts(String fontId) {
        Array<BitmapFont> fonts = fontCache.get(fontId);
        if (fonts == null) {
            fonts = new Array<>();
            for (int size : new int[]{20, 24, 30, 36, 44, 60}) fonts.add(createFont(size, fontId));
            fontCache.put(fontId, fonts);
        }
        return fonts;
    }

    public Array<BitmapFont> fontsFor(String fontId) { return getFonts(fontId); }

    public void clearCache() {
        for (Array<BitmapFont> fonts : fontCache.values()) for (BitmapFont font : fonts) font.dispose();
        fontCache.clear();
    }

    public void release() { clearCache(); }

    public BitmapFont createFont(int size, String fontId, float borderWidth, Color color) { return createBorderedFont(size, fontId, borderWidth, color); }
    public BitmapFont createOutlinedFont(int size, String fontId, float borderWidth, Color color) { return createBorderedFont(size, fontId, borderWidth, color); }
    public BitmapFont createSmallFont(int size, String fontId) { return createFont(size, fontId); }

    /** Seconds as m:ss. */
    public String formatTime(int seconds) {
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    /** The number a text file holds (a verse's duration). */
    public float readNumber(FileHandle file) {
        return Float.parseFloat(file.readString().trim());
    }

    public String describe(Object object) {
        return String.valueOf(object);
    }

    /** The balloon-pop effect of the colours lesson (particleffects/learningcolors/). */
    public String randomSuffix() {
        return "pop.p";
    }

    /** A colour's name as the rgba the pop effect is tinted with. */
    public float[] loadEffect(String colorName) {
        Color color = Colors.get(colorName.toUpperCase()) != null ? Colors.get(colorName.toUpperCase())
                : colorName.equalsIgnoreCase("grey") ? Color.GRAY : colorName.equalsIgnoreCase("brown") ? Color.BROWN : Color.WHITE;
        return new float[]{color.r, color.g, color.b, color.a};
    }
}
