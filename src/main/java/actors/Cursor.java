package actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** The caret in the word maker's drop zone: a thin bar where a dragged syllable would go in. */
public class Cursor extends Image {
    public Cursor(Drawable drawable) {
        super(drawable);
        setTouchable(Touchable.disabled);
    }
}
