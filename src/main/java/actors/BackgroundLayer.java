package actors;

import com.badlogic.gdx.scenes.scene2d.Group;

/** A layer of decoration actors; a paused layer stops its children acting. */
public class BackgroundLayer extends Group {
    private boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** The syllable lessons' names for setPaused: true while their reading is paused. */
    public void setActive(boolean paused) {
        setPaused(paused);
    }

    public void setMoving(boolean paused) {
        setPaused(paused);
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void act(float delta) {
        if (!paused) super.act(delta);
    }
}
