package word;

/** The screen a WordItem reads for: told when a word has been read to its end. */
public interface WordScreen {
    /** lastWord: the word's last syllable and the whole word have been heard. */
    void onComplete(boolean lastWord);
}
