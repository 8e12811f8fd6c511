package app.clock;

import static harness.GameHarness.call;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.click;
import static harness.GameHarness.run;
import static harness.GameHarness.waitSeconds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;

import actors.MascotActor;
import core.GameContext;
import harness.GameHarness;
import loading.LoadingTransition;

/** Jobs 1-3 of the clock app, each from the start screen through the menu, with real input on the stage. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClockLessonsTest {

    /** Opens the clock menu from the start screen as a user does. */
    static MainMenuScreen openMenu(GameContext game) throws Exception {
        return GameHarness.openMenu("Jam & Nombor", MainMenuScreen.class);
    }

    /** A tile of the menu on screen now (the menu's input is a multiplexer, so its stage is read from the screen). */
    static Actor tile(GameContext game, String key) {
        return GameHarness.find(GameHarness.stageOf(game.getScreenManager().getCurrentScreen()), key);
    }

    @Test
    @Order(1)
    void menuLocksTilesOpensTheStoreAndGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        run(() -> game.settings.put("platform", "1")); // a free edition that locks (level 1)
        try {
            MainMenuScreen menu = openMenu(game);
            assertEquals(6, (int) call(() -> menu.tileButtons.size));
            run(() -> click(tile(game, "buttonGameDivision")));
            waitSeconds(1.5);
            assertTrue(call(() -> menu.effectLayer.isShowing()), "a locked tile opens the store");
            assertInstanceOf(MainMenuScreen.class, current());
            run(() -> menu.effectLayer.hide());
            waitSeconds(1.5);
            run(() -> click((Actor) field(menu, "startButton")));
            waitSeconds(3);
            assertInstanceOf(LoadingTransition.class, current(), "the start button goes back");
        } finally {
            run(() -> game.settings.put("platform", "0"));
        }
    }

    @Test
    @Order(2)
    void numbersCardNarratesJumpsPlaysAndGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        openMenu(game);
        run(() -> click(tile(game, "buttonLearningNumbers")));
        waitSeconds(0.3);
        assertInstanceOf(MainMenuScreen.class, current(), "the curtain closes first");
        waitSeconds(4);
        LearningNumbersScreen screen = assertInstanceOf(LearningNumbersScreen.class, current());
        // the side grid jumps to 21
        waitSeconds(1);
        // scroll the grid to 21 (as the wheel would), then tap it
        run(() -> {
            Actor b = ((Actor[]) field(screen, "numberButtons"))[20];
            Actor pane = b;
            while (!(pane instanceof com.badlogic.gdx.scenes.scene2d.ui.ScrollPane)) pane = pane.getParent();
            com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scroll = (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) pane;
            scroll.layout();
            scroll.scrollTo(b.getX(), b.getY(), b.getWidth(), b.getHeight(), true, true);
            scroll.updateVisualScroll();
        });
        waitSeconds(0.3);
        run(() -> click(((Actor[]) field(screen, "numberButtons"))[20]));
        waitSeconds(2);
        // tap the card: the mascot shows the words one by one
        MascotActor mascot = (MascotActor) field(screen, "mascot");
        Actor card = call(() -> ((com.badlogic.gdx.scenes.scene2d.Group) field(screen, "alfabetGroup")).getChildren().get(1));
        assertEquals("21", call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) card).getText().toString()));
        // the number is drawn at its font's size (200 px) times the label's font scale (0.85 past 9), not shrunk
        assertTrue(call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) card).getLabel().getPrefHeight()) > 100,
                "the card's number is large");
        run(() -> click(card));
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            String w = call(mascot::getWord);
            if (w != null && !w.isEmpty() && (words.isEmpty() || !words.get(words.size() - 1).equals(w))) words.add(w);
            waitSeconds(0.05);
        }
        assertEquals("dua puluh satu", String.join(" ", words));
        assertEquals("se belas", words(screen, 11));
        assertEquals("lima belas", words(screen, 15));
        assertEquals("empat puluh", words(screen, 40));
        assertEquals("sembilan puluh sembilan", words(screen, 99));
        // the grid buttons other than the selected one are enabled again
        assertFalse(call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton[]) field(screen, "numberButtons"))[3].isDisabled()));
        // speed and shuffle toggles
        int speed = (int) field(screen, "speedMode");
        int order = (int) field(screen, "orderMode");
        run(() -> click((Actor) field(screen, "menuButton")));
        waitSeconds(1.2);
        run(() -> click((Actor) field(screen, "speedButton")));
        waitSeconds(0.5);
        run(() -> click((Actor) field(screen, "shuffleButton")));
        waitSeconds(0.8);
        assertTrue(speed != (int) field(screen, "speedMode"), "speed toggles");
        assertTrue(order != (int) field(screen, "orderMode"), "shuffle toggles");
        // play, pause, stop
        run(() -> click((Actor) field(screen, "resetButton")));
        waitSeconds(3);
        assertEquals((int) field(screen, "playingMode"), (int) field(screen, "mode"));
        // a second tap pauses, and the "paused" label shows
        run(() -> click((Actor) field(screen, "resetButton")));
        GameHarness.waitFor("the paused label shows", () -> ((Actor) field(screen, "pausedLabel")).getColor().a >= 0.99f);
        assertEquals((int) field(screen, "pausedMode"), (int) field(screen, "mode"));
        run(() -> click((Actor) field(screen, "playButton")));
        waitSeconds(2);
        // back to the menu
        run(() -> click((Actor) field(screen, "backButton")));
        waitSeconds(4);
        assertInstanceOf(MainMenuScreen.class, current(), "back goes to the menu");
    }

    @Test
    @Order(3)
    void clockShowsATimeMovesTheHandsSpeaksAndGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        openMenu(game);
        run(() -> click(tile(game, "buttonLearningTime")));
        waitSeconds(5);
        LearningTimeScreen screen = assertInstanceOf(LearningTimeScreen.class, current());
        waitSeconds(1.5);
        int hour = (int) field(screen, "hour");
        int minute = (int) field(screen, "minute");
        assertTrue(hour >= 3 && hour <= 6 && minute >= 15 && minute <= 30, "free edition time " + hour + ":" + minute);
        assertHandsMatch(screen);
        // the digital read-out toggles and matches the hands
        boolean digital = (boolean) field(screen, "digitalMode");
        run(() -> click((Actor) field(screen, "timeButton")));
        waitSeconds(0.5);
        assertTrue(digital != (boolean) field(screen, "digitalMode"), "the read-out toggles");
        if (digital) {
            run(() -> click((Actor) field(screen, "timeButton")));
            waitSeconds(0.5);
        }
        assertTrue((boolean) field(screen, "digitalMode"));
        assertEquals(field(screen, "hour") + " : " + field(screen, "minute"), text(screen, "timeButton"));
        // minute mode (the mode button picks the hand): + moves the minute hand, held or pressed, never past :30 (free)
        if (!call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "hourMinuteButton")).isDisabled())) {
            run(() -> click((Actor) field(screen, "hourMinuteButton")));
            waitSeconds(1.2);
        }
        for (int i = 0; i < 16 && (int) field(screen, "minute") > 20; i++) {
            run(() -> click((Actor) field(screen, "decreaseButton")));
            waitSeconds(0.2);
        }
        int before = (int) field(screen, "minute");
        assertTrue(before >= 15 && before <= 20, "- stops at :15 in the free edition");
        run(() -> click((Actor) field(screen, "increaseButton")));
        waitSeconds(0.4);
        assertEquals(Math.min(before + 1, 30), (int) field(screen, "minute"), "+ adds a minute");
        Actor plus = (Actor) field(screen, "increaseButton");
        com.badlogic.gdx.math.Vector2 at = call(() -> plus.getStage().stageToScreenCoordinates(
                plus.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(plus.getWidth() / 2, plus.getHeight() / 2))));
        run(() -> plus.getStage().touchDown((int) at.x, (int) at.y, 0, 0));
        waitSeconds(4); // held: the hands repeat faster and faster
        run(() -> plus.getStage().touchUp((int) at.x, (int) at.y, 0, 0));
        waitSeconds(0.4);
        assertEquals(30, (int) field(screen, "minute"), "holding + stops at :30 in the free edition");
        assertEquals(field(screen, "hour") + " : 30", text(screen, "timeButton"));
        assertHandsMatch(screen);
        // speak reads the time
        run(() -> click((Actor) field(screen, "randomButton")));
        waitSeconds(0.3);
        assertTrue((boolean) field(screen, "speaking"));
        assertTrue(field(screen, "textBuilder").toString().startsWith("jam "), field(screen, "textBuilder").toString());
        waitSeconds(3);
        // the menu's info button explains the screen
        GameHarness.waitFor("the time is read", () -> !(boolean) field(screen, "speaking"));
        run(() -> click((Actor) field(screen, "menuButton")));
        GameHarness.waitFor("the menu opens", () -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "menuButton")).isDisabled());
        run(() -> click((Actor) field(screen, "infoButton")));
        GameHarness.waitFor("the info dialog shows", () -> game.getInfoDialog().isShown());
        String info = call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Label) field(game.getInfoDialog(), "text")).getText().toString());
        assertFalse(info.isEmpty() || info.equals("learningTimeInfo"), "the info text: " + info);
        run(() -> click((Actor) field(game.getInfoDialog(), "button")));
        GameHarness.waitFor("the screen takes input again", () -> (boolean) field(screen, "inputEnabled"));
        run(() -> click((Actor) field(screen, "playButton")));
        waitSeconds(4);
        assertInstanceOf(MainMenuScreen.class, current(), "back goes to the menu");
    }

    /** The rules under the jobs: which tiles lock in which edition, and the clock's free-edition times. */
    @Test
    @Order(4)
    void tileLocksAndFreeEditionTimes() throws Exception {
        GameContext game = GameHarness.start();
        core.ProductCatalog catalog = game.getPurchaseManager().getProductCatalog();
        run(() -> game.settings.put("platform", "1"));
        try {
            MainMenuScreen menu = openMenu(game);
            assertEquals("buttonGameAddition,buttonLearningNumbers", openTiles(menu), "free edition: two tiles open");
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, true));
            run(menu::updateButtonStates);
            assertEquals(6, openTiles(menu).split(",").length, "premium opens every tile");
        } finally {
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, false));
            run(() -> game.settings.put("platform", "0"));
        }
        MainMenuScreen menu = (MainMenuScreen) current();
        run(menu::updateButtonStates);
        assertEquals(6, openTiles(menu).split(",").length, "level 0 leaves every tile open (as written)");
        run(() -> click(tile(game, "buttonLearningTime")));
        waitSeconds(5);
        LearningTimeScreen clock = assertInstanceOf(LearningTimeScreen.class, current());
        java.lang.reflect.Method randomize = LearningTimeScreen.class.getDeclaredMethod("randomizeTime", boolean.class);
        randomize.setAccessible(true);
        java.lang.reflect.Method words = LearningTimeScreen.class.getDeclaredMethod("numberToWords", int.class);
        words.setAccessible(true);
        for (int i = 0; i < 300; i++) {
            call(() -> randomize.invoke(clock, false));
            int hour = (int) field(clock, "hour");
            int minute = (int) field(clock, "minute");
            assertTrue(hour >= 3 && hour <= 6 && minute >= 15 && minute <= 30, "free time " + hour + ":" + minute);
        }
        try {
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, true));
            boolean sawHigh = false;
            for (int i = 0; i < 600; i++) {
                call(() -> randomize.invoke(clock, false));
                int hour = (int) field(clock, "hour");
                int minute = (int) field(clock, "minute");
                assertTrue(hour >= 1 && hour <= 12 && minute >= 0 && minute <= 59, "premium time " + hour + ":" + minute);
                sawHigh |= minute > 30;
            }
            assertTrue(sawHigh, "premium times go past :30");
        } finally {
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, false));
        }
        assertEquals("dua puluh satu", call(() -> words.invoke(clock, 21)));
        assertEquals("se belas", call(() -> words.invoke(clock, 11)));
        assertEquals("lima puluh sembilan", call(() -> words.invoke(clock, 59)));
        waitSeconds(1.5);
        run(() -> click((Actor) field(clock, "playButton")));
        waitSeconds(3);
    }

    static String openTiles(MainMenuScreen menu) throws Exception {
        return call(() -> {
            List<String> open = new ArrayList<>();
            for (Object t : menu.tileButtons) {
                widget.TileButton tile = (widget.TileButton) t;
                if (!tile.isLocked()) open.add(tile.getName());
            }
            java.util.Collections.sort(open);
            return String.join(",", open);
        });
    }

    @SuppressWarnings("unchecked")
    static String words(LearningNumbersScreen screen, int number) throws Exception {
        java.lang.reflect.Method m = LearningNumbersScreen.class.getDeclaredMethod("toWordParts", int.class);
        m.setAccessible(true);
        return String.join(" ", (String[]) call(() -> m.invoke(screen, number)));
    }

    static String text(Object screen, String button) throws Exception {
        return call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) field(screen, button)).getText().toString());
    }

    static void assertHandsMatch(LearningTimeScreen screen) throws Exception {
        int hour = (int) field(screen, "hour");
        int minute = (int) field(screen, "minute");
        float minuteRotation = call(() -> ((Actor) field(screen, "minuteHand")).getRotation());
        float expected = -minute * 6f;
        assertEquals(0f, ((minuteRotation - expected) % 360f + 360f) % 360f, 1f, "minute hand at " + minute);
        assertTrue(hour >= 1 && hour <= 12);
    }
}
