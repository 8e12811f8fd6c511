package widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** The screen a SideBoard (or a game clock) works for: it hears the board's buttons and the clock's seconds. */
public interface GameScreen {
    /** The board slid away: the screen shakes the button that brings it back. */
    default void onToggle(Actor actor) {
    }

    /** An actor of the board was tapped. */
    default void onSelect(Actor actor) {
    }

    /** An option of the board was tapped; the actor's name is the option's key. */
    default void onCommand(Actor actor) {
    }

    /** The game clock reached another whole second of the round. */
    default void onTimerTick(int elapsedSeconds) {
    }
}
