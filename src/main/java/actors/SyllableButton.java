package actors;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/** A syllable tile of the word maker, to tap (it is read out) and drag into the drop zone. */
public class SyllableButton extends TextButton {
    private final Rectangle bounds = new Rectangle();
    private final Rectangle dragBounds = new Rectangle();
    private final Vector2 corner = new Vector2();
    private int index;

    public SyllableButton(String text, TextButtonStyle style) {
        super(text, style);
        setSize(getPrefWidth(), getPrefHeight());
    }

    /** Its place in the word (0 the first syllable). */
    public void setIndex(int index) {
        this.index = index;
    }

    /** Where the tile is on the stage. */
    public Rectangle getBounds() {
        localToStageCoordinates(corner.set(0f, 0f));
        return bounds.set(corner.x, corner.y, getWidth(), getHeight());
    }

    /** The part of a dragged tile that decides where it drops: its middle half, on the stage. */
    public Rectangle getDragBounds() {
        localToStageCoordinates(corner.set(getWidth() / 4f, 0f));
        return dragBounds.set(corner.x, corner.y, getWidth() / 2f, getHeight());
    }
}
