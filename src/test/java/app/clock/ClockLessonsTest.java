/*
 * Drives the clock app end to end: each test starts the game through the harness, opens the menu
 * the way a user would, taps real actors on the stage, and reads or calls private members by
 * reflection through field and invoke. The tests run in a fixed order. Tests 1 and 4 change shared
 * state: the "platform" setting and the catalog's PREMIUM flag. Each of those tests restores that
 * state in finally blocks, so later tests and the rest of test 4 see platform "0" with premium not
 * owned. The helpers at the end wait for the clock hands, read tile and button state, and check
 * the minute hand's angle against the minute field.
 */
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

/** The clock app's menu, numbers and clock lessons, each from the start screen through the menu, with real input on the stage. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClockLessonsTest {

    /** Opens the clock menu from the start screen as a user does, and waits until its tiles take a tap. */
    static MainMenuScreen openMenu(GameContext game) throws Exception {
        // Taps on the tiles are ignored until the menu sets inputEnabled, so waiting here keeps a
        // caller's first click from being lost.
        MainMenuScreen menu = GameHarness.openMenu("Jam & Nombor", MainMenuScreen.class);
        GameHarness.waitFor("the menu takes input", () -> menu.inputEnabled);
        return menu;
    }

    /** A tile of the menu on screen now (the menu's input is a multiplexer, so its stage is read from the screen). */
    static Actor tile(GameContext game, String key) {
        // Looks the key up on whichever screen is current at call time, not on a screen captured
        // earlier.
        return GameHarness.find(GameHarness.stageOf(game.getScreenManager().getCurrentScreen()), key);
    }

    @Test
    @Order(1)
    void menuLocksTilesOpensTheStoreAndGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        run(() -> game.settings.put("platform", "1")); // a free edition that locks (level 1)
        // The finally puts platform back to "0" even when an assertion fails, because test 4
        // expects level 0 to leave all six tiles open.
        try {
            MainMenuScreen menu = openMenu(game);
            assertEquals(6, (int) call(() -> menu.tileButtons.size));
            run(() -> click(tile(game, "buttonGameDivision")));
            // The wait checks isShowing and the store's private ready flag together, so hide is
            // only called once the store has finished sliding in.
            GameHarness.waitFor("the store slides in",
                    () -> menu.storeScreen.isShowing() && (boolean) field(menu.storeScreen, "ready"));
            assertTrue(call(() -> menu.storeScreen.isShowing()), "a locked tile opens the store");
            // The store shows over the menu, and the menu stays the current screen.
            assertInstanceOf(MainMenuScreen.class, current());
            run(() -> menu.storeScreen.hide());
            GameHarness.waitFor("the store slides away", () -> !menu.storeScreen.isShowing());
            run(() -> click((Actor) field(menu, "startButton")));
            GameHarness.waitForScreen(LoadingTransition.class);
            assertInstanceOf(LoadingTransition.class, current(), "the start button goes back");
        } finally {
            run(() -> game.settings.put("platform", "0"));
        }
    }

    @Test
    @Order(2)
    void numbersCardNarratesJumpsPlaysAndGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        MainMenuScreen menu = openMenu(game);
        run(() -> click(tile(game, "buttonLearningNumbers")));
        // The check only needs the curtain animation to have started, so that the next line can
        // confirm the menu is still current before the screen switch.
        GameHarness.waitFor("the curtain closes", () -> ((Actor) field(menu, "bottomPanel")).hasActions());
        assertInstanceOf(MainMenuScreen.class, current(), "the curtain closes first");
        GameHarness.waitForScreen(LearningNumbersScreen.class);
        LearningNumbersScreen screen = assertInstanceOf(LearningNumbersScreen.class, current());
        // the side grid jumps to 21
        GameHarness.waitFor("the side grid slides in", () -> !((Actor) field(screen, "sidePanel")).hasActions());
        // scroll the grid to 21 (as the wheel would), then tap it
        run(() -> {
            // Index 20 holds the button for 21, and the card text check further down confirms
            // this.
            Actor b = ((Actor[]) field(screen, "numberButtons"))[20];
            Actor pane = b;
            while (!(pane instanceof com.badlogic.gdx.scenes.scene2d.ui.ScrollPane)) pane = pane.getParent();
            com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scroll = (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) pane;
            // layout runs first so the pane knows its sizes before scrollTo works out a target
            // that centres the button on both axes.
            scroll.layout();
            scroll.scrollTo(b.getX(), b.getY(), b.getWidth(), b.getHeight(), true, true);
            // updateVisualScroll moves the visible scroll straight to the target instead of
            // waiting for the smooth scroll.
            scroll.updateVisualScroll();
        });
        // A hit test at the button's centre only lands inside the button once it is really on
        // screen and not clipped by the pane.
        GameHarness.waitFor("21 shows in the grid", () -> {
            Actor b = ((Actor[]) field(screen, "numberButtons"))[20];
            com.badlogic.gdx.math.Vector2 at = b.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(b.getWidth() / 2, b.getHeight() / 2));
            Actor hit = b.getStage().hit(at.x, at.y, true);
            return hit != null && hit.isDescendantOf(b);
        });
        run(() -> click(((Actor[]) field(screen, "numberButtons"))[20]));
        // buttonLocked stays set while the card is being shown, so later taps wait for it to
        // clear.
        GameHarness.waitFor("the grid takes a tap again", () -> !(boolean) field(screen, "buttonLocked"));
        // tap the card: the mascot shows the words one by one
        MascotActor mascot = (MascotActor) field(screen, "mascot");
        // The card is taken to be the second child of alfabetGroup.
        Actor card = call(() -> ((com.badlogic.gdx.scenes.scene2d.Group) field(screen, "alfabetGroup")).getChildren().get(1));
        assertEquals("21", call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) card).getText().toString()));
        // the number is drawn at its font's size (200 px) times the label's font scale (0.85 past 9), not shrunk
        assertTrue(call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) card).getLabel().getPrefHeight()) > 100,
                "the card's number is large");
        run(() -> click(card));
        List<String> words = new ArrayList<>();
        // the words the mascot shows while the card is read, until the reading ends
        GameHarness.waitFor("the card is read", () -> {
            String w = mascot.getWord();
            // The loop polls repeatedly and may see the same word several times, so a word is only
            // added when it differs from the last one. For example, "dua", "dua", "puluh" gives
            // "dua puluh".
            if (w != null && !w.isEmpty() && (words.isEmpty() || !words.get(words.size() - 1).equals(w))) words.add(w);
            return !(boolean) field(screen, "narrationActive");
        });
        assertEquals("dua puluh satu", String.join(" ", words));
        // words joins toWordParts with spaces, so 11 is read as two parts, "se" and "belas".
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
        // The toggle buttons slide in with the menu, and clicking them while they still carry
        // actions could miss.
        GameHarness.waitFor("the menu opens", () -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "menuButton")).isDisabled()
                && !((Actor) field(screen, "speedButton")).hasActions() && !((Actor) field(screen, "shuffleButton")).hasActions());
        run(() -> click((Actor) field(screen, "speedButton")));
        run(() -> click((Actor) field(screen, "shuffleButton")));
        assertTrue(speed != (int) field(screen, "speedMode"), "speed toggles");
        assertTrue(order != (int) field(screen, "orderMode"), "shuffle toggles");
        // play, pause, stop
        run(() -> click((Actor) field(screen, "resetButton")));
        GameHarness.waitFor("the first number is read", () -> (boolean) field(screen, "soundPlayed"));
        // The expected value is the screen's own playingMode field, not a fixed number.
        assertEquals((int) field(screen, "playingMode"), (int) field(screen, "mode"));
        // a second tap pauses, and the "paused" label shows
        run(() -> click((Actor) field(screen, "resetButton")));
        // An alpha of 0.99 or more counts as the fade having finished, which allows for float
        // rounding.
        GameHarness.waitFor("the paused label shows", () -> ((Actor) field(screen, "pausedLabel")).getColor().a >= 0.99f);
        assertEquals((int) field(screen, "pausedMode"), (int) field(screen, "mode"));
        run(() -> click((Actor) field(screen, "playButton")));
        // Stopping counts as done only once mode is idleMode and playButton is enabled again.
        GameHarness.waitFor("the playback stops", () -> (int) field(screen, "mode") == (int) field(screen, "idleMode")
                && !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "playButton")).isDisabled());
        // back to the menu
        run(() -> click((Actor) field(screen, "backButton")));
        GameHarness.waitForScreen(MainMenuScreen.class);
        assertInstanceOf(MainMenuScreen.class, current(), "back goes to the menu");
    }

    @Test
    @Order(3)
    void clockShowsATimeMovesTheHandsSpeaksAndGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        openMenu(game);
        run(() -> click(tile(game, "buttonLearningTime")));
        GameHarness.waitForScreen(LearningTimeScreen.class);
        LearningTimeScreen screen = assertInstanceOf(LearningTimeScreen.class, current());
        waitForHands(screen);
        int hour = (int) field(screen, "hour");
        int minute = (int) field(screen, "minute");
        // The time first shown here must fall between 3:15 and 6:30, with the minute between 15
        // and 30.
        assertTrue(hour >= 3 && hour <= 6 && minute >= 15 && minute <= 30, "free edition time " + hour + ":" + minute);
        assertHandsMatch(screen);
        // the digital read-out toggles and matches the hands
        boolean digital = (boolean) field(screen, "digitalMode");
        run(() -> click((Actor) field(screen, "timeButton")));
        assertTrue(digital != (boolean) field(screen, "digitalMode"), "the read-out toggles");
        // If the read-out started out digital, the first click turned it off, and this second
        // click turns it back on for the text check.
        if (digital) {
            run(() -> click((Actor) field(screen, "timeButton")));
        }
        assertTrue((boolean) field(screen, "digitalMode"));
        // The ints are joined without padding, so hour 4 and minute 20 give "4 : 20".
        assertEquals(field(screen, "hour") + " : " + field(screen, "minute"), text(screen, "timeButton"));
        // minute mode (the mode button picks the hand): + moves the minute hand, held or pressed, never past :30 (free)
        if (!call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "hourMinuteButton")).isDisabled())) {
            run(() -> click((Actor) field(screen, "hourMinuteButton")));
            // Afterwards the button must be disabled and input enabled, which confirms the switch
            // took effect.
            GameHarness.waitFor("the mode button picks the minute hand", () -> (boolean) field(screen, "inputEnabled")
                    && ((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "hourMinuteButton")).isDisabled());
        }
        // Starting from :30, ten taps reach :20. The cap of 16 keeps the loop bounded if "-" stops
        // before the minute drops to 20.
        for (int i = 0; i < 16 && (int) field(screen, "minute") > 20; i++) {
            run(() -> click((Actor) field(screen, "decreaseButton")));
        }
        int before = (int) field(screen, "minute");
        assertTrue(before >= 15 && before <= 20, "- stops at :15 in the free edition");
        run(() -> click((Actor) field(screen, "increaseButton")));
        // before is between 15 and 20, so the expected value is 16 to 21, and the min with 30
        // never takes effect here.
        assertEquals(Math.min(before + 1, 30), (int) field(screen, "minute"), "+ adds a minute");
        Actor plus = (Actor) field(screen, "increaseButton");
        // Stage.touchDown takes screen coordinates, so the button's centre goes from local to
        // stage coordinates and then to screen coordinates.
        com.badlogic.gdx.math.Vector2 at = call(() -> plus.getStage().stageToScreenCoordinates(
                plus.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(plus.getWidth() / 2, plus.getHeight() / 2))));
        // A touchDown with no matching touchUp holds the button down, which starts the repeat.
        run(() -> plus.getStage().touchDown((int) at.x, (int) at.y, 0, 0));
        // held: the hands repeat faster and faster
        GameHarness.waitFor("holding + runs the minute hand to :30", () -> (int) field(screen, "minute") >= 30);
        waitSeconds(1.5); // fixed: the hold goes on past :30, to show the hand does not move on
        // Releases pointer 0 at the same point, which ends the hold.
        run(() -> plus.getStage().touchUp((int) at.x, (int) at.y, 0, 0));
        assertEquals(30, (int) field(screen, "minute"), "holding + stops at :30 in the free edition");
        assertEquals(field(screen, "hour") + " : 30", text(screen, "timeButton"));
        assertHandsMatch(screen);
        // speak reads the time
        run(() -> click((Actor) field(screen, "randomButton")));
        assertTrue((boolean) field(screen, "speaking"));
        // The spoken text has to start with "jam ", and the full text is printed if it does not.
        assertTrue(field(screen, "textBuilder").toString().startsWith("jam "), field(screen, "textBuilder").toString());
        // the menu's info button explains the screen
        GameHarness.waitFor("the time is read", () -> !(boolean) field(screen, "speaking"));
        run(() -> click((Actor) field(screen, "menuButton")));
        GameHarness.waitFor("the menu opens", () -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "menuButton")).isDisabled());
        run(() -> click((Actor) field(screen, "infoButton")));
        GameHarness.waitFor("the info dialog shows", () -> game.getInfoDialog().isShown());
        String info = call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Label) field(game.getInfoDialog(), "text")).getText().toString());
        // Text that is empty, or still equal to its key "learningTimeInfo", means the info lookup
        // did not resolve.
        assertFalse(info.isEmpty() || info.equals("learningTimeInfo"), "the info text: " + info);
        run(() -> click((Actor) field(game.getInfoDialog(), "button")));
        GameHarness.waitFor("the screen takes input again", () -> (boolean) field(screen, "inputEnabled"));
        // On this screen the play button leads back to the menu.
        run(() -> click((Actor) field(screen, "playButton")));
        GameHarness.waitForScreen(MainMenuScreen.class);
        assertInstanceOf(MainMenuScreen.class, current(), "back goes to the menu");
    }

    /** The rules under the lessons: which tiles lock in which edition, and the clock's free-edition times. */
    @Test
    @Order(4)
    void tileLocksAndFreeEditionTimes() throws Exception {
        GameContext game = GameHarness.start();
        // The catalog is shared state, and every change made to PREMIUM below is undone in a
        // finally.
        core.ProductCatalog catalog = game.getPurchaseManager().getProductCatalog();
        run(() -> game.settings.put("platform", "1"));
        try {
            MainMenuScreen menu = openMenu(game);
            // Free edition at level 1 leaves only the addition game and the numbers lesson open.
            // openTiles sorts the names, so tile order does not matter.
            assertEquals("buttonGameAddition,buttonLearningNumbers", openTiles(menu), "free edition: two tiles open");
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, true));
            // The tiles only pick up the new ownership after updateButtonStates runs.
            run(menu::updateButtonStates);
            assertEquals(6, openTiles(menu).split(",").length, "premium opens every tile");
        } finally {
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, false));
            run(() -> game.settings.put("platform", "0"));
        }
        // The menu opened inside the try is still current, and it is refreshed here for platform
        // "0" without premium.
        MainMenuScreen menu = (MainMenuScreen) current();
        run(menu::updateButtonStates);
        assertEquals(6, openTiles(menu).split(",").length, "level 0 leaves every tile open (as written)");
        run(() -> click(tile(game, "buttonLearningTime")));
        GameHarness.waitForScreen(LearningTimeScreen.class);
        LearningTimeScreen clock = assertInstanceOf(LearningTimeScreen.class, current());
        // These are the parameter types that GameHarness.invoke uses to find the private
        // randomizeTime(boolean) and numberToWords(int).
        Class<?>[] randomize = {boolean.class};
        Class<?>[] words = {int.class};
        // 300 random draws without premium must all fall between 3:15 and 6:30.
        for (int i = 0; i < 300; i++) {
            GameHarness.invoke(clock, "randomizeTime", randomize, false);
            int hour = (int) field(clock, "hour");
            int minute = (int) field(clock, "minute");
            assertTrue(hour >= 3 && hour <= 6 && minute >= 15 && minute <= 30, "free time " + hour + ":" + minute);
        }
        try {
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, true));
            boolean sawHigh = false;
            // With premium, any hour from 1 to 12 and any minute is allowed. sawHigh requires at
            // least one of the 600 draws to have a minute past 30.
            for (int i = 0; i < 600; i++) {
                GameHarness.invoke(clock, "randomizeTime", randomize, false);
                int hour = (int) field(clock, "hour");
                int minute = (int) field(clock, "minute");
                assertTrue(hour >= 1 && hour <= 12 && minute >= 0 && minute <= 59, "premium time " + hour + ":" + minute);
                sawHigh |= minute > 30;
            }
            assertTrue(sawHigh, "premium times go past :30");
        } finally {
            run(() -> catalog.setOwned(core.ProductCatalog.PREMIUM, false));
        }
        // The clock screen has its own numberToWords, which turns 21 into the same words as the
        // numbers lesson.
        assertEquals("dua puluh satu", GameHarness.invoke(clock, "numberToWords", words, 21));
        assertEquals("se belas", GameHarness.invoke(clock, "numberToWords", words, 11));
        assertEquals("lima puluh sembilan", GameHarness.invoke(clock, "numberToWords", words, 59));
        // Waiting for the hands to stop and for input first means the play button's tap is not
        // ignored.
        waitForHands(clock);
        run(() -> click((Actor) field(clock, "playButton")));
        GameHarness.waitForScreen(MainMenuScreen.class);
    }

    /**
     * Collects the names of the unlocked tiles, sorts them, and joins them with commas, so the
     * result can be compared as one string and split to count tiles.
     */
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

    static String words(LearningNumbersScreen screen, int number) throws Exception {
        // toWordParts returns the words as an array, and joining it with spaces gives strings such
        // as "lima belas".
        return String.join(" ", (String[]) GameHarness.invoke(screen, "toWordParts", new Class<?>[] {int.class}, number));
    }

    /** Waits until the clock's hands have turned to the time set and the screen takes input. */
    static void waitForHands(LearningTimeScreen screen) throws Exception {
        // Both hands have to be free of actions and input has to be enabled before a test goes on.
        GameHarness.waitFor("the hands turn to the time", () -> !((Actor) field(screen, "minuteHand")).hasActions()
                && !((Actor) field(screen, "hourHand")).hasActions() && (boolean) field(screen, "inputEnabled"));
    }

    static String text(Object screen, String button) throws Exception {
        // Reads the current text of the TextButton held in the named field.
        return call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) field(screen, button)).getText().toString());
    }

    static void assertHandsMatch(LearningTimeScreen screen) throws Exception {
        int hour = (int) field(screen, "hour");
        int minute = (int) field(screen, "minute");
        float minuteRotation = call(() -> ((Actor) field(screen, "minuteHand")).getRotation());
        // Each minute turns the hand -6 degrees, so minute 30 expects -180.
        float expected = -minute * 6f;
        // Java's % keeps the sign, so 360 is added before the second modulo to bring the
        // difference into 0 to 360. For example, a rotation of 180 against -180 gives (360 % 360 +
        // 360) % 360 = 0, which is within the 1 degree tolerance.
        assertEquals(0f, ((minuteRotation - expected) % 360f + 360f) % 360f, 1f, "minute hand at " + minute);
        // Only the hour's range is checked, and the hour hand's angle is not compared.
        assertTrue(hour >= 1 && hour <= 12);
    }
}
