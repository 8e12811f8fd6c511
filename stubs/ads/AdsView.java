package ads;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for the phone's banner ad view, which a desktop build does not show: an invisible actor that
 * keeps the state it is told (0 hidden).
 */
public class AdsView extends Actor {
    private int state;

    public AdsView() {
        setVisible(false);
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Brings the banner up to date with what is bought; the desktop has none to show. */
    public void refresh() {
        setState(0);
    }
}
