package ads;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for the phone's full-screen ad overlay, which a desktop build does not show: an invisible actor
 * that shows no page.
 */
public class AdOverlay extends Actor {

    public AdOverlay() {
        setVisible(false);
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    public void show(int page) {
    }
}
