package components;

import com.badlogic.gdx.Gdx;

import app.anatomy.MatchingScreen;

/** The memory game's clock: counts the seconds of a round while it runs and tells the screen each new second. */
public class SceneHelper {
    private final MatchingScreen screen;
    private float elapsed;
    private int lastSecond = -1;
    private boolean running;
    private boolean paused;

    public SceneHelper(MatchingScreen screen) {
        this.screen = screen;
    }

    /** Starts counting from where the clock stands. */
    public void start() {
        running = true;
        paused = false;
    }

    /** Back to 0 seconds, stopped. */
    public void reset() {
        running = false;
        elapsed = 0;
        lastSecond = -1;
    }

    /** The round ended or another began: the clock stops where it is. */
    public void onRoundChanged() {
        running = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Each frame: counts the frame's time and tells the screen when a new second begins. */
    public void onRender() {
        if (!running || paused) return;
        elapsed += Gdx.graphics.getDeltaTime();
        int second = (int) elapsed;
        if (second != lastSecond) {
            lastSecond = second;
            screen.onTimerTick(second);
        }
    }
}
