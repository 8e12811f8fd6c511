package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/** A text button whose text may carry colour markup; while active it holds its actions (a running sequence pauses). */
public class LabelButton extends TextButton {
    private boolean active;

    public LabelButton(String text, TextButtonStyle style) {
        super(text, style);
    }

    /** true holds the actions where they are; false lets them run on. */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void act(float delta) {
        if (!active) super.act(delta);
    }
}
