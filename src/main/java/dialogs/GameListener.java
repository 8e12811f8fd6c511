package dialogs;

/** A game screen as its score board sees it: told the board's events, and told to re-read its saved answers. */
public interface GameListener {
    void onEvent(int id);

    /** Re-reads the answer history from the game's save slot (after the board has cleared it). */
    void refresh();
}
