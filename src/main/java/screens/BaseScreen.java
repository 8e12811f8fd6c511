package screens;

/** A screen of the program; GameContext's screen manager drives these hooks. */
public abstract class BaseScreen {
    public void show() {
    }

    /** Each frame, before render(). */
    public void update() {
    }

    public void render() {
    }

    public void resize(int width, int height) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
    }

    /** An event id posted through GameContext (purchases, store, ads). */
    public void onEvent(int id) {
    }
}
