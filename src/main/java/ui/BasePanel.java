package ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/** A full-screen panel laid over a screen's stage: its layers stack on one another; it rests while out of sight. */
public class BasePanel extends Group {
    /** Adds a layer, on top of the ones before. */
    public void add(Actor layer) {
        addActor(layer);
    }

    /** An inactive panel is hidden and takes no input. */
    public void setInactive(boolean inactive) {
        setVisible(!inactive);
        setTouchable(inactive ? Touchable.disabled : Touchable.enabled);
    }
}
