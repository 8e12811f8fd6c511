/*
 * Swaps screens over two render calls: changeScreen only records the target and its dialog, the
 * first render after it draws the dialog and returns, and the second disposes the old screen,
 * shows the new one and sizes it to the window, then disposes the dialog. From then on each render
 * updates and then draws the current screen.
 */
package core;

import com.badlogic.gdx.Gdx;

import loading.LoadingDialog;
import screens.BaseScreen;

/** Switches screens: the LoadingDialog shows for a frame while the next screen loads, then hands over to it. */
public class ScreenManager {
    private BaseScreen current;
    private BaseScreen next;
    private LoadingDialog loading;
    private boolean loadingShown;

    public void changeScreen(BaseScreen screen, LoadingDialog dialog) {
        next = screen;
        loading = dialog;
        loadingShown = false;
    }

    public BaseScreen getCurrentScreen() {
        return current;
    }

    public void postEvent(int id) {
        if (current != null) current.onEvent(id);
    }

    void render() {
        if (next != null) {
            if (!loadingShown) {
                if (loading != null) loading.render();
                loadingShown = true;
                // Returning here makes this call draw only the dialog, so the switch waits for the
                // next render call.
                return;
            }
            if (current != null) current.dispose();
            current = next;
            next = null;
            current.show();
            current.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            if (loading != null) loading.dispose();
            loading = null;
        }
        if (current != null) {
            current.update();
            current.render();
        }
    }

    public void post(int id) { postEvent(id); }
}
