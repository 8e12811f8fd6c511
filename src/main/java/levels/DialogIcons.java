package levels;

/** The icon an info dialog shows beside its text. */
public enum DialogIcons {
    INFO, WARNING, QUESTION
}
