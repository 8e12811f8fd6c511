package util;

import com.badlogic.gdx.math.MathUtils;

/** Random numbers for effects. */
public final class RandomUtil {
    private RandomUtil() {
    }

    /** A random float from 0 (included) to 1 (excluded). */
    public static float nextFloat() {
        return MathUtils.random();
    }
}
