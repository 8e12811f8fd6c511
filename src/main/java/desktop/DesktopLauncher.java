/*
 * Builds the game and its desktop window settings and starts them in an LWJGL3 application; the
 * window takes the game's fixed width and height, and the foreground frame rate is capped at 60.
 */
package desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import core.GameContext;
import platform.DesktopNavigator;
import platform.DesktopPurchaseManager;

/** Starts the program in a desktop window; run it with assets/ as the working directory. */
public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(createGame(), configuration());
    }

    public static GameContext createGame() {
        DesktopPurchaseManager purchaseManager = new DesktopPurchaseManager();
        GameContext game = new GameContext(new DesktopNavigator(), purchaseManager);
        // The purchase manager must exist before the game, which takes it in its constructor, so
        // the game is handed back to it afterwards.
        purchaseManager.setGame(game);
        return game;
    }

    public static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Belajar & Bermain");
        config.setWindowedMode(GameContext.WIDTH, GameContext.HEIGHT);
        config.setForegroundFPS(60);
        return config;
    }
}
