package levels;

/** The icon an info dialog shows beside its text. */
public enum DialogIcons {
    /**
     * DEFAULT_BUTTONS is a shared mutable array; copy it before changing an entry.
     */
    INFO, WARNING, QUESTION, FEEDBACK;

    /** The buttons of a plain message: OK. */
    public static final int[] DEFAULT_BUTTONS = {0};
}
