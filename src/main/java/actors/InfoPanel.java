/*
 * Holds one 160 by 60 "boxWhite" panel, sized to match and ignoring touches. dispose() drops
 * pending actions and detaches the panel from its parent.
 */
package actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import core.GameContext;

/** The faint panel in the word maker's top right corner. */
public class InfoPanel extends Group {
    public InfoPanel(GameContext game) {
        Image panel = new Image(game.getSkin().getDrawable("boxWhite"));
        panel.setSize(160f, 60f);
        addActor(panel);
        setSize(panel.getWidth(), panel.getHeight());
        setTouchable(Touchable.disabled);
    }

    public void dispose() {
        clearActions();
        remove();
    }
}
