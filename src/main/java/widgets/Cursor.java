package widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.instrument.InstrumentScreen;
import core.GameContext;
import resources.Assets;

/** The cat on top of the instrument keyboard: asleep until the cat instrument begins, then it purrs and walks after the finger. */
public class Cursor extends Group {
    /** Pixels per second the cat walks. */
    private static final float SPEED = 900f;
    private final InstrumentScreen screen;
    private final Assets assets;
    private final Image cat;
    private float minX;
    private float maxX = Float.MAX_VALUE;

    public Cursor(GameContext game, Assets assets, InstrumentScreen screen) {
        this.screen = screen;
        this.assets = assets;
        cat = new Image(assets.atlas().getDrawable("catSleep"));
        cat.setSize(160f, 120f);
        cat.setOrigin(Align.bottom);
        addActor(cat);
        setSize(cat.getWidth(), cat.getHeight());
        setTouchable(Touchable.disabled);
    }

    /** The cat wakes up and purrs. */
    public void begin() {
        cat.setDrawable(assets.atlas().getDrawable("catAwake"));
        screen.playPurrEffect();
        screen.startPurr(true);
    }

    /** The cat goes back to sleep (another instrument was chosen). */
    public void reset() {
        clearActions();
        cat.setDrawable(assets.atlas().getDrawable("catSleep"));
        screen.stopPurr();
    }

    /** Turns the cat to face the finger at x (in its parent). */
    public void track(float x) {
        cat.setScaleX(x < getX() + getWidth() / 2f ? -1f : 1f);
    }

    /** Walks, centred, to x (in its parent); it stays on top of the keys, so y is not used. */
    public void moveTo(float x, float y) {
        if (getParent() != null && maxX == Float.MAX_VALUE) {
            minX = 0f;
            maxX = getParent().getWidth() - getWidth();
        }
        float targetX = Math.max(minX, Math.min(maxX, x - getWidth() / 2f));
        clearActions();
        addAction(Actions.moveTo(targetX, getY(), Math.abs(targetX - getX()) / SPEED));
    }
}
