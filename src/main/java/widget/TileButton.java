package widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import core.GameContext;

/** A menu tile: the picture named by its key, with a lock badge while it is locked. */
public class TileButton extends Group {
    private static final float SIZE = 260f;
    private final Image picture;
    private final Image lock;
    private boolean locked;

    public TileButton(GameContext game, String key) {
        setName(key);
        setSize(SIZE, SIZE);
        Drawable drawable = game.getSkin().getDrawable(key);
        picture = new Image(drawable, Scaling.fit);
        picture.setSize(SIZE, SIZE);
        addActor(picture);
        lock = new Image(game.getSkin().getDrawable("premiumlocksmall"), Scaling.fit);
        lock.setSize(64f, 64f);
        lock.setPosition(SIZE - 72f, 8f);
        lock.setVisible(false);
        addActor(lock);
    }

    public boolean isLocked() {
        return locked;
    }

    /** A locked tile shows the lock badge; a tap on it opens the store instead of the game. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        lock.setVisible(locked);
    }

    /** A highlighted tile is drawn at full brightness, the others a little darker. */
    public void setHighlighted(boolean highlighted) {
        picture.setColor(highlighted ? Color.WHITE : new Color(0.92f, 0.92f, 0.92f, 1f));
    }

    public void dispose() {
        clearListeners();
        clearActions();
    }
}
