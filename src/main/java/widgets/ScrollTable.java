package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A table whose own actions (a reader's queued playback) freeze while it is paused; its children go on acting. */
public class ScrollTable extends Table {
    private boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void act(float delta) {
        if (paused) {
            for (com.badlogic.gdx.scenes.scene2d.Actor child : getChildren()) child.act(delta);
        } else {
            super.act(delta);
        }
    }
}
