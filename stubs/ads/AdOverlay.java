package ads;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for the phone's full-screen ad overlay, which a desktop build does not show: an invisible actor
 * that counts the pages it was asked to show.
 */
public class AdOverlay extends Actor {
    private int shown;
    private int page = -1;

    public AdOverlay() {
        setVisible(false);
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    public void show(int page) {
        this.page = page;
        shown++;
    }

    public int getPage() {
        return page;
    }

    public int getShownCount() {
        return shown;
    }
}
