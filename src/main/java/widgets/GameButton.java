package widgets;

import core.GameContext;
import widget.TileButton;

/** The menu tile of the games and reading menus: a TileButton (picture by key, lock badge). */
public class GameButton extends TileButton {
    public GameButton(GameContext game, String key) {
        super(game, key);
    }

    /** A marked tile is drawn at full brightness (the tile's highlight). */
    public void setMarked(boolean marked) {
        setHighlighted(marked);
    }

    /** The reading menu's name for the lock: an active tile is a locked one. */
    public void setActive(boolean active) {
        setLocked(active);
    }

    /** The reading menu's name for the mark. */
    public void setBadge(boolean badge) {
        setHighlighted(badge);
    }
}
