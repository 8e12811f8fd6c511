package util;

/** The save slots of the games: the progress store's slot numbers. */
public final class PrefKeys {
    public static final int WORD_MAKER_SCORES = 3;

    private PrefKeys() {
    }
}
