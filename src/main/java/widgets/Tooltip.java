package widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import core.GameContext;

/** A speech-bubble hint above an actor: hidden until shown, then it fades in, stays a while and fades out. */
public class Tooltip extends Table {
    private final Label label;

    public Tooltip(GameContext game, String text, Skin skin) {
        setBackground(skin.getDrawable("tooltipBubble"));
        label = new Label(text, new Label.LabelStyle(GameContext.UTILS.createFont(22, Color.DARK_GRAY), Color.DARK_GRAY));
        add(label).pad(12f, 18f, 18f, 18f);
        setTouchable(Touchable.disabled);
        getColor().a = 0f;
    }

    /** Places it above the actor, the gap between them. */
    public void attachTo(Actor actor, float gap) {
        setPosition(actor.getX() + actor.getWidth() / 2f - getWidth() / 2f, actor.getY() + actor.getHeight() + gap);
    }

    /** After the delay it fades in, stays the seconds given and fades out. */
    public void showFor(float delay, float seconds) {
        clearActions();
        toFront();
        addAction(Actions.sequence(Actions.alpha(0f), Actions.delay(delay), Actions.fadeIn(0.3f), Actions.delay(seconds),
                Actions.fadeOut(0.3f)));
    }

    /** Fades from one opacity to another (0 hidden, 1 shown). */
    public void animate(float fromAlpha, float toAlpha) {
        clearActions();
        toFront();
        addAction(Actions.sequence(Actions.alpha(fromAlpha), Actions.alpha(toAlpha, 0.3f)));
    }

    public String getText() {
        return label.getText().toString();
    }

    public void dispose() {
        clearActions();
        remove();
    }
}
