/*
 * Starts the game and checks that, once no screen change is pending, the current screen is a
 * LoadingTransition whose stage holds the title label.
 */
package loading;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import core.GameContext;
import harness.GameHarness;

class StartScreenTest {
    @Test
    void theLauncherOpensTheStartScreenWithTheTitle() throws Exception {
        GameContext game = GameHarness.start();
        // Asserting before next clears could still see the screen being replaced.
        GameHarness.waitFor("no screen change is under way", () -> GameHarness.field(game.getScreenManager(), "next") == null);
        assertInstanceOf(LoadingTransition.class, GameHarness.call(() -> game.getScreenManager().getCurrentScreen()));
        assertNotNull(GameHarness.call(() -> GameHarness.find(GameHarness.stage(), "Belajar & Bermain")));
    }
}
