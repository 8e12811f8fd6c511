package ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A panel that lays out its content as a table (pages, message boxes, boards). */
public class MessagePanel extends Table {

    /** A closed panel is a message box that is not showing: it takes no touches. */
    public void setClosed(boolean closed) {
        setTouchable(closed ? com.badlogic.gdx.scenes.scene2d.Touchable.disabled : com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
    }
}
