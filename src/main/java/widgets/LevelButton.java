package widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import core.GameContext;

/**
 * A level tile of a level list: its number ("7", or "7premium" for a level of the full version), a lock badge
 * while locked, drawn light while selected.
 */
public class LevelButton extends Button {
    private static final Color NORMAL = Color.valueOf("59ecfb");
    private static final Color SELECTED = Color.valueOf("aef5fc");
    private static final Color LOCKED = Color.valueOf("fe95cc");
    private final Label number;
    private final Image lock;
    private boolean locked;
    private boolean selected;

    public LevelButton(GameContext game, String label, Array<BitmapFont> fonts) {
        super(buttonStyle(game.getSkin()));
        BitmapFont font = fonts.get(Math.min(1, fonts.size - 1));
        number = new Label(label.replace("premium", ""), new Label.LabelStyle(font, Color.WHITE));
        add(number).expand().center();
        lock = new Image(game.getSkin().getDrawable("premiumlocksmall"), Scaling.fit);
        lock.setSize(28f, 28f);
        lock.setVisible(false);
        addActor(lock);
        setSize(64f, 80f);
        updateColor();
    }

    private static ButtonStyle buttonStyle(Skin skin) {
        ButtonStyle style = new ButtonStyle();
        style.up = skin.getDrawable("knobPinkRounded4");
        return style;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A locked level shows the lock badge; a tap on it shows the full-version notice instead of the level. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        lock.setVisible(locked);
        updateColor();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        updateColor();
    }

    private void updateColor() {
        setColor(locked ? LOCKED : selected ? SELECTED : NORMAL);
    }

    @Override
    public void layout() {
        super.layout();
        lock.setPosition(getWidth() - lock.getWidth(), 0f);
    }
}
