package app.clock;

import static harness.GameHarness.call;
import static harness.GameHarness.click;
import static harness.GameHarness.run;
import static harness.GameHarness.waitSeconds;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

import core.GameContext;
import harness.GameHarness;

class ClockMenuTest {
    @Test
    void theStartScreenOpensTheClockMenu() throws Exception {
        GameContext game = GameHarness.start();
        waitSeconds(0.5);
        run(() -> click(GameHarness.find(GameHarness.stage(), "Jam & Nombor").getParent()));
        waitSeconds(3);
        GameHarness.screenshot("clock-menu");
        assertInstanceOf(MainMenuScreen.class, call(() -> game.getScreenManager().getCurrentScreen()));
    }
}
