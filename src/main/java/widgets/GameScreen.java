package widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** The screen a SideBoard works for: it hears the board's buttons. */
public interface GameScreen {
    /** The board slid away: the screen shakes the button that brings it back. */
    void onToggle(Actor actor);

    /** An actor of the board was tapped. */
    void onSelect(Actor actor);

    /** An option of the board was tapped; the actor's name is the option's key. */
    void onCommand(Actor actor);
}
