package widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import core.GameContext;
import resources.Assets;

/** The note bar over the keyboard: a strip as wide as the keys, with a mark over the key that is down. */
public class Banner extends Group {
    private final Image marker;

    public Banner(GameContext game, Assets assets, float width) {
        Image bar = new Image(assets.atlas().getDrawable("noteBar"));
        bar.setWidth(width);
        setSize(width, bar.getHeight());
        addActor(bar);
        marker = new Image(assets.atlas().getDrawable("noteMarker"));
        marker.setVisible(false);
        addActor(marker);
        setTouchable(Touchable.disabled);
    }

    /** Shows the mark over the key whose corner (in the key table's coordinates) is at x. */
    public void pressAt(float x, float y) {
        marker.clearActions();
        marker.setPosition(x, 0);
        marker.getColor().a = 1f;
        marker.setVisible(true);
    }

    /** The finger left the keys: the mark fades away. */
    public void release() {
        marker.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(false)));
    }

    public boolean isMarked() {
        return marker.isVisible();
    }
}
