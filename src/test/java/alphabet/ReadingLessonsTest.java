/*
 * Drives the reading app the way a user does: each test starts the game through GameHarness, opens
 * the reading menu, taps a lesson tile, waits for the curtain and loading, then clicks buttons on
 * the real stage and reads the screens' private fields by reflection. Stage work goes through
 * run() and call(), and the helpers below wait with waitFor on conditions, such as a finished
 * animation or a cleared lock flag, before the next tap, because the listeners ignore taps while
 * those are pending. The tests run in @Order and change shared settings (the "platform" edition,
 * owned products, saved progress and settings); the ones that change the edition or ownership put
 * them back in finally blocks.
 */
package alphabet;

import static harness.GameHarness.call;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.stageOf;
import static harness.GameHarness.click;
import static harness.GameHarness.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import core.GameContext;
import harness.GameHarness;
import loading.LoadingTransition;

/** The reading app's letter, syllable and sentence lessons, each from the start screen through the lesson menu, with real input on the stage. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReadingLessonsTest {

    /** Opens the reading menu from the start screen as a user does. */
    static LessonMenuScreen openMenu(GameContext game) throws Exception {
        // The harness reaches the menu from the start screen through its "Membaca" entry and hands
        // the screen back typed as LessonMenuScreen.
        return GameHarness.openMenu("Membaca", LessonMenuScreen.class);
    }

    /** Opens a lesson from the menu by its tile, waits for the curtain and the loading. */
    static <T> T openLesson(GameContext game, String tile, Class<T> type) throws Exception {
        LessonMenuScreen menu = openMenu(game);
        // The tile may sit below the visible part of the menu's list, so it is scrolled into view
        // before the click.
        scrollAndClick(GameHarness.find(stageOf(menu), tile));
        Actor curtain = (Actor) field(menu, "curtainBottom");
        // The second condition ends the wait if the lesson has already replaced the menu before
        // any poll saw the curtain move; the next line then fails, because the curtain must be
        // seen closing while the menu is still current.
        GameHarness.waitFor("the curtain closes", () -> curtain.hasActions() || !(current() instanceof LessonMenuScreen));
        assertInstanceOf(LessonMenuScreen.class, current(), "the curtain closes first");
        // waitForScreen's result is checked against the requested class, so a wrong tile fails
        // here instead of at a later cast.
        return assertInstanceOf(type, GameHarness.waitForScreen(type));
    }

    @Test
    @Order(1)
    void menuOpensLessonsLocksOpenTheStoreAndPlayGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        // Edition "2" locks every tile but four, so an unbought tile leads to the store instead of
        // a lesson.
        run(() -> game.settings.put("platform", "2")); // the edition that locks all but four tiles
        // The finally block sets the edition back to "0" so the later tests see the default locks
        // even when an assertion here fails.
        try {
            LessonMenuScreen menu = openMenu(game);
            // Eleven buttons, one for each entry of the tiles array below.
            assertEquals(11, (int) call(() -> ((com.badlogic.gdx.utils.Array<?>) field(menu, "lessonButtons")).size));
            run(() -> click(GameHarness.find(stageOf(menu), "kelasc")));
            // The store ignores an open or a hide while its animation runs, so the test waits for
            // it to settle before reading isShowing.
            storeSettles(game);
            assertTrue(call(() -> game.getStoreScreen().isShowing()), "a locked tile opens the store");
            // The locked tile shows the store over the menu and does not switch screens.
            assertInstanceOf(LessonMenuScreen.class, current());
            run(() -> game.getStoreScreen().hide());
            GameHarness.waitFor("the store closes", () -> !game.getStoreScreen().isShowing());
            run(() -> click((Actor) field(menu, "playButton")));
            assertInstanceOf(LoadingTransition.class, GameHarness.waitForScreen(LoadingTransition.class), "the play button goes back");
        } finally {
            run(() -> game.settings.put("platform", "0"));
        }
        // tiles[i] must open screens[i]; both the fruit and the animal names open a
        // LearningExtraScreen.
        String[] tiles = {"kelasa", "kelasb", "kelasc", "kelasmembacasatu", "belajarDoaPendek", "belajarSuratPendek", "BelajarAgamaIslam",
                "belajarAnatomi", "colorButton", "belajarNamaBuah", "belajarNamaBinatang"};
        Class<?>[] screens = {AlphabetScreen.class, SyllableScreen.class, ClosedSyllableScreen.class, SentenceScreen.class,
                app.doa.DoaScreen.class, app.doa.LearningSurahScreen.class, app.doa.LessonScreen.class, AnatomyScreen.class,
                LearningColorsScreen.class, LearningExtraScreen.class, LearningExtraScreen.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each pass goes through openMenu again, so no lesson's back button is pressed between
            // these lessons.
            openLesson(game, tiles[i], screens[i]);
        }
    }

    /** Scrolls the list that holds the actor until the actor shows, then clicks it as a user does. */
    static void scrollAndClick(Actor actor) throws Exception {
        // Walks up the parents to the nearest ScrollPane; with none the loop ends at null and the
        // actor is clicked as it stands.
        com.badlogic.gdx.scenes.scene2d.ui.ScrollPane list = call(() -> {
            Actor pane = actor;
            while (pane != null && !(pane instanceof com.badlogic.gdx.scenes.scene2d.ui.ScrollPane)) pane = pane.getParent();
            if (pane != null) {
                com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scroll = (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) pane;
                // Lays the pane out first so its child's size and the scroll limits are current
                // before the target is computed.
                scroll.layout();
                // The actor's origin in the coordinates of the scrolled child, which is the space
                // scrollTo expects.
                com.badlogic.gdx.math.Vector2 at = actor.localToAscendantCoordinates(scroll.getActor(), new com.badlogic.gdx.math.Vector2());
                // Centres the actor on both axes inside the visible area.
                scroll.scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight(), true, true);
                // Sets the visual scroll to the target at once, so no smooth scroll remains
                // half-done when the click lands.
                scroll.updateVisualScroll();
            }
            return (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) pane;
        });
        // Clicks only once the pane is neither panning nor flinging and its visual scroll equals
        // the target on both axes; a tap during a pan is taken as a drag.
        if (list != null) GameHarness.waitFor("the list stops scrolling", () -> !list.isPanning() && !list.isFlinging()
                && list.getVisualScrollX() == list.getScrollX() && list.getVisualScrollY() == list.getScrollY());
        run(() -> click(actor));
    }

    static String text(Actor button) throws Exception {
        // The actor must be a TextButton; any other actor throws a ClassCastException here.
        return call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) button).getText().toString());
    }

    /** Samples a text while it changes, keeping each new value once, until the work it shows is done. */
    static java.util.List<String> sample(String what, java.util.concurrent.Callable<String> value,
            java.util.function.Predicate<java.util.List<String>> done) throws Exception {
        // Keeps each value once per run of repeats: polls reading "f", "f", "g", "", "g", "h" give
        // [f, g, h], while "f", "g", "f" gives [f, g, f], since only the last entry is compared.
        java.util.List<String> seen = new java.util.ArrayList<>();
        GameHarness.waitFor(what, () -> {
            String v = value.call();
            // Null and empty values are skipped, so a blank between two cards neither ends a run
            // nor is recorded.
            if (v != null && !v.isEmpty() && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(v))) seen.add(v);
            // done sees the whole list after each poll, so it can stop on a count (three values)
            // or on the screen's state.
            return done.test(seen);
        });
        return seen;
    }

    static void back(GameContext game, Object screen, String button) throws Exception {
        // The leaving button has a different field name in each lesson (backButton, exitButton,
        // submitButton).
        run(() -> click((Actor) field(screen, button)));
        assertInstanceOf(LessonMenuScreen.class, GameHarness.waitForScreen(LessonMenuScreen.class), "the lesson goes back to the menu");
    }

    /** The syllables take input once the mascot has thrown the tiles (its input handlers check inputLocked). */
    static void syllablesTakeInput(SyllableScreen screen) throws Exception {
        // Read by reflection on every poll, so the wait ends on the first frame the flag is clear.
        GameHarness.waitFor("the syllable tiles are thrown", () -> !(boolean) field(screen, "inputLocked"));
    }

    /** The closed syllables take input once the word's tiles have flown in (inputLocked is clear only before the first throw, so phaseToggle too). */
    static void closedSyllablesTakeInput(ClosedSyllableScreen screen) throws Exception {
        // Both flags must be clear; inputLocked alone reads clear before the first throw has
        // begun.
        GameHarness.waitFor("the syllable's tiles are thrown",
                () -> !(boolean) field(screen, "inputLocked") && !(boolean) field(screen, "phaseToggle"));
    }

    /** The sentences take input once the level drawer is open and the level loaded. */
    static void sentencesTakeInput(SentenceScreen screen) throws Exception {
        // The screen clears transitioning once the level drawer is open and the level loaded.
        GameHarness.waitFor("the level drawer opens and the level loads", () -> !(boolean) field(screen, "transitioning"));
    }

    /** Waits until no actor of the group (tiles, say) still runs an animation. */
    static void settled(String what, Object screen, String tiles) throws Exception {
        GameHarness.waitFor(what, () -> {
            // The field may be declared as TextButton[]; Java arrays are covariant, so the cast to
            // Actor[] holds. The first tile still animating ends that poll with false.
            for (Actor tile : (Actor[]) field(screen, tiles)) if (tile.hasActions()) return false;
            return true;
        });
    }

    /** The store's show or hide animation is over (open ignores a call while it runs). */
    static void storeSettles(GameContext game) throws Exception {
        // ready is read by reflection from the store screen; open is ignored while it is false.
        GameHarness.waitFor("the store's animation ends", () -> (boolean) field(game.getStoreScreen(), "ready"));
    }

    /** The lock notice has faded in. */
    static void noticeSettles(GameContext game) throws Exception {
        // The feedback widget counts as faded in once it runs no action.
        GameHarness.waitFor("the notice fades in", () -> !game.getFeedbackWidget().hasActions());
    }

    @Test
    @Order(2)
    void alphabetCardSpeaksPlaysInOrderJumpsTogglesAndSavesPoints() throws Exception {
        GameContext game = GameHarness.start();
        // The cards are children of wordGroup; index 1 is the card whose letter is shown, "a" at
        // the start.
        AlphabetScreen screen = openLesson(game, "kelasa", AlphabetScreen.class);
        com.badlogic.gdx.scenes.scene2d.Group cards = (com.badlogic.gdx.scenes.scene2d.Group) field(screen, "wordGroup");
        actors.MascotActor mascot = (actors.MascotActor) field(screen, "mascotView");
        Actor card = call(() -> cards.getChildren().get(1));
        assertEquals("a", text(card));
        // Entering gives a free point after three seconds; waiting for it first keeps it out of
        // the five-tap count below.
        GameHarness.waitFor("the free point 3 s after entering", () -> !((Actor) field(screen, "animatedImage")).hasActions());
        int before = (int) field(screen, "leftProgress");
        // five taps on the card: each speaks the letter (letter name by default), together one point
        for (int i = 0; i < 5; i++) {
            // call0 runs the lookup inside the run block, turning any exception into a
            // RuntimeException.
            run(() -> click(call0(() -> cards.getChildren().get(1))));
            if (i == 0) {
                // Only the first tap checks the mascot; waitingForAnswer turns true once the
                // letter is being spoken.
                GameHarness.waitFor("the letter is spoken", () -> (boolean) field(screen, "waitingForAnswer"));
                assertEquals(actors.MascotActor.STATE_TALK, (int) call(mascot::getState), "the mascot speaks the letter");
                assertEquals("e", call(mascot::getMouth), "with the mouth of the letter's name (a: ay)");
            }
            // The card's listener drops taps while busy is set, so each tap waits for the letter
            // to finish.
            alphabetTakesTaps(screen);
        }
        assertEquals(before + 1, (int) field(screen, "leftProgress"), "five taps fill one point");
        // the side grid jumps to a letter
        scrollAndClick(((Actor[]) field(screen, "letterButtons"))[5]);
        GameHarness.waitFor("the card jumps to the letter", () -> !(boolean) field(screen, "inputLocked"));
        assertEquals("f", text(call(() -> cards.getChildren().get(1))));
        // play runs the letters in order from there
        run(() -> click((Actor) field(screen, "modeButton")));
        // Collects the card's text as play moves on until three letters have been seen.
        java.util.List<String> seen = sample("play moves on three letters",
                () -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) cards.getChildren().get(1)).getText().toString(), s -> s.size() >= 3);
        assertTrue(seen.size() >= 3, "play moves on: " + seen);
        // Play goes in alphabetical order from the letter jumped to: "f", "g", "h".
        assertEquals(java.util.List.of("f", "g", "h"), seen.subList(0, 3), "in alphabetical order: " + seen);
        run(() -> click((Actor) field(screen, "startButton"))); // stop
        alphabetStops(screen);
        // the case toggle (in the menu that fans out)
        run(() -> click((Actor) field(screen, "menuButton")));
        // The case and speed buttons sit in a fanned menu; the menu button is enabled again only
        // once it has fanned out.
        alphabetMenuSettles(screen);
        run(() -> click((Actor) field(screen, "caseButton")));
        // Read right after the tap, so the case toggle takes effect within it.
        String shown = text(call(() -> cards.getChildren().get(1)));
        assertEquals(shown.toUpperCase(), shown, "case toggle shows capitals");
        float speed = (float) field(screen, "currentSpeed");
        run(() -> click((Actor) field(screen, "speedButton")));
        assertTrue((float) field(screen, "currentSpeed") != speed, "the speed toggle changes the pace");
        // The left bar's value on leaving, compared with what progress() saves.
        int left = (int) field(screen, "leftProgress");
        back(game, screen, "backButton");
        // The saved progress is "#"-separated; [1] is the left bar, [2] the right bar.
        String[] scores = call(() -> game.progress().progress()).split("#");
        assertEquals(String.valueOf(left), scores[1], "the left bar is saved");
        // In slot 1's settings, [1] holds the case; "1" is capitals.
        String[] settings = call(() -> game.progress().settings(1)).split("#");
        assertEquals("1", settings[1], "the case is saved");
    }

    /** The letter card takes the next tap once the letter is spoken (the card's listener checks busy). */
    static void alphabetTakesTaps(AlphabetScreen screen) throws Exception {
        GameHarness.waitFor("the letter is spoken", () -> !(boolean) field(screen, "busy") && !((Actor) field(screen, "idleActor")).hasActions());
    }

    /** Stop has ended the run: it enables play and stop again, and the toggles with them, once the card has flown off. */
    static void alphabetStops(AlphabetScreen screen) throws Exception {
        GameHarness.waitFor("the run stops", () -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "startButton")).isDisabled()
                && !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "modeButton")).isDisabled());
    }

    /** The menu has fanned out or folded (the menu button is enabled again at the end). */
    static void alphabetMenuSettles(AlphabetScreen screen) throws Exception {
        GameHarness.waitFor("the menu fans out", () -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(screen, "menuButton")).isDisabled());
    }

    @FunctionalInterface
    interface Step<T> {
        /**
         * Like Callable, but as this file's own type, so call0 can run any lookup that may throw.
         */
        T get() throws Exception;
    }

    /**
     * Runs the step in the calling thread and rethrows a checked exception as a RuntimeException,
     * for lambdas that may not throw checked exceptions.
     */
    static <T> T call0(Step<T> step) {
        try {
            return step.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    @Order(3)
    void syllablesThrowTilesSpeakPlayAndLockAfterNg() throws Exception {
        GameContext game = GameHarness.start();
        SyllableScreen screen = openLesson(game, "kelasb", SyllableScreen.class);
        // The mascot throws the tiles on entry; a tap before that finds inputLocked set and is
        // dropped.
        syllablesTakeInput(screen);
        TextButton[] consonants = (TextButton[]) field(screen, "topButtons");
        // Index 8 of the consonant row is "l".
        scrollAndClick(consonants[8]); // l
        syllablesTakeInput(screen);
        TextButton[] tiles = (TextButton[]) field(screen, "syllableButtons");
        // Each vowel gives three tiles in a row: the consonant, the vowel, then their syllable.
        assertEquals(java.util.List.of("l", "a", "la", "l", "i", "li"),
                call(() -> java.util.List.of(tiles[0].getText().toString(), tiles[1].getText().toString(), tiles[2].getText().toString(),
                        tiles[3].getText().toString(), tiles[4].getText().toString(), tiles[5].getText().toString())));
        // Pausing and resuming must not unload the lesson's sounds, checked by the loaded path of
        // the letter's sound.
        run(() -> game.pause()); // the program goes to the background and back: the lesson keeps its sounds
        run(() -> game.resume());
        assertTrue(call(() -> game.assets.manager.isLoaded("sounds/abc/l.wav")), "the letters' sounds stay loaded");
        // tap a tile: the mascot says it
        actors.MascotActor mascot = (actors.MascotActor) field(screen, "teacher");
        // The mascot says the tile's vowel in phonics mode and the whole syllable otherwise, so
        // the expectation depends on this flag.
        boolean phonicsMode = (boolean) field(screen, "phonics");
        run(() -> click(tiles[2]));
        // Samples the mascot's word until the screen unlocks input, that is until the saying has
        // ended.
        java.util.List<String> said = sample("the mascot says the tile", mascot::getWord, s -> !(boolean) field(screen, "inputLocked"));
        assertTrue(said.contains(phonicsMode ? "a" : "la"), "the mascot says the tile (phonics: its vowel): " + said);
        // the phonics toggle
        boolean phonics = (boolean) field(screen, "phonics");
        run(() -> click((Actor) field(screen, "phonicsButton")));
        // The toggle turns as it switches; the flag is read only once the turn has ended.
        GameHarness.waitFor("the phonics toggle turns", () -> !((Actor) field(screen, "phonicsButton")).hasActions());
        assertEquals(!phonics, (boolean) field(screen, "phonics"));
        // play reads them all
        run(() -> click((Actor) field(screen, "playButton")));
        java.util.List<String> read = sample("play reads three tiles", mascot::getWord, s -> s.size() >= 3);
        assertTrue(read.size() >= 3, "play reads the tiles: " + read);
        // Restart sends the tiles back; the next tap waits until no tile moves.
        run(() -> click((Actor) field(screen, "restartButton")));
        settled("the restart brings the tiles back", screen, "syllableButtons");
        // ny (after ng) is locked in the free edition: the notice shows
        scrollAndClick(consonants[22]);
        noticeSettles(game);
        assertTrue(call(() -> game.getFeedbackWidget().isShown()), "ny is locked");
        // The notice lives on its own stage, so its store button is looked up there.
        run(() -> click(GameHarness.find(game.getFeedbackWidget().getStage(), "feedbackOpenStore")));
        storeSettles(game);
        assertTrue(call(() -> game.getStoreScreen().isShowing()), "the notice's button opens the store");
        // Opening the store hides the notice.
        assertFalse(call(() -> game.getFeedbackWidget().isShown()));
        run(() -> game.getStoreScreen().hide());
        GameHarness.waitFor("the store closes", () -> !game.getStoreScreen().isShowing());
        back(game, screen, "exitButton");
    }

    @Test
    @Order(4)
    void closedSyllableThrowsLettersAndWordsAndLocksPastTen() throws Exception {
        GameContext game = GameHarness.start();
        ClosedSyllableScreen screen = openLesson(game, "kelasc", ClosedSyllableScreen.class);
        closedSyllablesTakeInput(screen);
        TextButton[] list = (TextButton[]) field(screen, "syllableButtons");
        // Index 1 of the list is "mem".
        scrollAndClick(list[1]); // mem
        closedSyllablesTakeInput(screen);
        TextButton[] tiles = (TextButton[]) field(screen, "tiles");
        // The tiles come in this order: the three letters, the syllable twice, then "ba" and "wa".
        assertEquals(java.util.List.of("m", "e", "m", "mem", "mem", "ba", "wa"),
                call(() -> java.util.List.of(tiles[0].getText().toString(), tiles[1].getText().toString(), tiles[2].getText().toString(),
                        tiles[3].getText().toString(), tiles[4].getText().toString(), tiles[5].getText().toString(), tiles[6].getText().toString())));
        actors.MascotActor mascot = (actors.MascotActor) field(screen, "mascot");
        run(() -> click(tiles[3]));
        // Ends once input is unlocked, that is once the mascot has finished the tile.
        java.util.List<String> said = sample("the mascot says the tile", mascot::getWord, s -> !(boolean) field(screen, "inputLocked"));
        assertTrue(said.contains("mem"), "the mascot says the tile: " + said);
        run(() -> click((Actor) field(screen, "playButton")));
        java.util.List<String> read = sample("play reads three tiles", mascot::getWord, s -> s.size() >= 3);
        assertTrue(read.size() >= 3, "play reads the tiles: " + read);
        run(() -> click((Actor) field(screen, "restartButton")));
        settled("the restart brings the tiles back", screen, "tiles");
        // the eleventh syllable is past the free ten
        scrollAndClick(list[10]);
        noticeSettles(game);
        assertTrue(call(() -> game.getFeedbackWidget().isShown()), "past the free ten is locked");
        // Hidden directly, since this test does not check the notice's store button.
        run(() -> game.getFeedbackWidget().hide());
        back(game, screen, "backButton");
    }

    @Test
    @Order(5)
    void sentenceReadsMarksTapsAddsStarsAndLocksLevels() throws Exception {
        GameContext game = GameHarness.start();
        SentenceScreen screen = openLesson(game, "kelasmembacasatu", SentenceScreen.class);
        sentencesTakeInput(screen);
        widgets.LabelButton[] words = (widgets.LabelButton[]) field(screen, "sentenceButtons");
        run(() -> click((Actor) field(screen, "startButton")));
        // Joins the first two words' texts with "|"; a syllable being read carries the colour
        // markup [#f50029], so the sample ends on the first poll that shows it.
        java.util.List<String> marked = sample("a syllable is read", () -> words[0].getText().toString() + "|" + words[1].getText().toString(),
                s -> s.stream().anyMatch(t -> t.contains("[#f50029]")));
        assertTrue(marked.stream().anyMatch(t -> t.contains("[#f50029]")), "the syllable read is marked: " + marked);
        // The same button pauses the reading.
        run(() -> click((Actor) field(screen, "startButton"))); // pause
        // The mascot's free-point animation must end before the stars are counted, or it would add
        // to the difference.
        GameHarness.waitFor("the free point 3 s after entering", () -> !((Actor) field(screen, "mascot")).hasActions());
        int before = (int) field(screen, "leftProgress");
        // tap the last word: reading goes on from there to the end, then stars are added
        scrollAndClick(words[words.length - 1]);
        run(() -> click((Actor) field(screen, "startButton"))); // go on
        // STATE_IDLE is read by reflection, like playState, so the comparison follows the screen's
        // own constant.
        GameHarness.waitFor("the reading ends", () -> (int) field(screen, "playState") == (int) field(screen, "STATE_IDLE"));
        assertTrue((int) field(screen, "leftProgress") > before, "stars are added at the end");
        // level 5 is locked in the free edition
        com.badlogic.gdx.utils.Array<?> levels = (com.badlogic.gdx.utils.Array<?>) field(screen, "levelButtons");
        // Index 4 is level 5, the first locked one here.
        assertTrue(call(() -> ((widgets.LevelButton) levels.get(4)).isLocked()));
        scrollAndClick((Actor) levels.get(4));
        noticeSettles(game);
        assertTrue(call(() -> game.getFeedbackWidget().isShown()), "level 5 is locked");
        run(() -> game.getFeedbackWidget().hide());
        // In the sentence lesson the button that leaves is submitButton.
        back(game, screen, "submitButton");
    }

    // ---- the rules the lessons rest on ----

    @Test
    @Order(6)
    void randomPlayShufflesEveryLetterOnceFromTheCurrentOne() throws Exception {
        GameContext game = GameHarness.start();
        // Both bounds are included: 0 to 25 gives 26 entries.
        int[] order = GameContext.UTILS.shuffledIndices(0, 25);
        assertEquals(26, order.length);
        // Twenty-six distinct values, all from 0 to 25, make a permutation: a repeat or an
        // out-of-range value lowers the count.
        assertEquals(26, java.util.Arrays.stream(order).distinct().filter(n -> n >= 0 && n <= 25).count(), "a permutation of 0..25");
        AlphabetScreen screen = openLesson(game, "kelasa", AlphabetScreen.class);
        run(() -> click((Actor) field(screen, "menuButton")));
        alphabetMenuSettles(screen);
        // randomMode 0 means random play is off; the button turns it on only when needed, so a
        // saved setting does not flip it the wrong way.
        if ((int) field(screen, "randomMode") == 0) run(() -> click((Actor) field(screen, "randomButton")));
        // Lower-cased, since the case toggle of an earlier test may be saved as capitals.
        String first = text(call(() -> ((com.badlogic.gdx.scenes.scene2d.Group) field(screen, "wordGroup")).getChildren().get(1))).toLowerCase();
        // Play builds wordList when it starts; it is read right after.
        run(() -> click((Actor) field(screen, "modeButton")));
        @SuppressWarnings("unchecked")
        java.util.List<String> letters = call(() -> {
            java.util.List<String> all = new java.util.ArrayList<>();
            for (String each : (com.badlogic.gdx.utils.Array<String>) field(screen, "wordList")) all.add(each.toLowerCase());
            return all;
        });
        assertEquals(first, letters.get(0), "the shuffled run starts at the letter shown");
        // Set equality ignores order and repeats; the size check on the next line also limits the
        // run to 26 entries.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(screen.alphabet)), new java.util.TreeSet<>(letters), "every letter once");
        assertEquals(26, letters.size());
        run(() -> click((Actor) field(screen, "startButton")));
        alphabetStops(screen);
        // The menu is still fanned out from before, so the random button can be tapped directly to
        // turn random play off again.
        run(() -> click((Actor) field(screen, "randomButton"))); // random off again (menu still open)
        back(game, screen, "backButton");
    }

    @Test
    @Order(7)
    void settingsAndProgressReadBackAsSaved() throws Exception {
        GameContext game = GameHarness.start();
        // the letters: case and reading mode come back at their own places
        run(() -> game.progress().saveSettings(1, "1", "1", "0", "", "1", "0", "0", "0", "0", "0"));
        // Left bar 7 and right bar 3 for the letters.
        run(() -> game.settings.saveProgress(1, "7", "3"));
        AlphabetScreen letters = openLesson(game, "kelasa", AlphabetScreen.class);
        assertTrue((boolean) field(letters, "uppercase"));
        assertEquals(1, (int) field(letters, "readingMode"), "phonics, as saved at [4]");
        // At least 7, since the free point after entering may already have been added.
        assertTrue((int) field(letters, "leftProgress") >= 7);
        assertEquals(3, (int) field(letters, "rightProgress"));
        back(game, letters, "backButton");
        String[] saved = call(() -> game.progress().progress()).split("#");
        // Leaving saves the right bar unchanged at [2].
        assertEquals("3", saved[2], "the right bar is saved as itself");
        // the closed syllables: phonics and the group index at their own places
        run(() -> game.progress().saveSettings(3, "1", "0", "-1", "", "1", "0", "0", "0", "0", "0"));
        ClosedSyllableScreen closed = openLesson(game, "kelasc", ClosedSyllableScreen.class);
        assertTrue((boolean) field(closed, "phonicsMode"), "phonics, as saved at [4]");
        closedSyllablesTakeInput(closed); // the first syllable's tiles are thrown before the lesson takes input
        back(game, closed, "backButton");
        // [4] keeps "1" after leaving, so leaving saves phonics back to its own place.
        assertEquals("1", call(() -> game.progress().settings(3)).split("#")[4]);
        // the syllables: phonics at [4]
        run(() -> game.progress().saveSettings(2, "0", "0", "-1", "", "0", "0", "0", "0", "0", "0"));
        SyllableScreen syllables = openLesson(game, "kelasb", SyllableScreen.class);
        assertFalse((boolean) field(syllables, "phonics"), "letter names, as saved at [4]");
        syllablesTakeInput(syllables);
        back(game, syllables, "exitButton");
        // the sentences: auto-scroll, score and font size at their own places; stars in their own slot (4)
        run(() -> game.progress().saveSettings(4, "0", "0", "-1", "1", "", "0", "0", "5", "2", "0"));
        run(() -> game.settings.saveProgress(4, "4", "0"));
        // The closed syllables get 9 stars in slot 3, so a sentence screen that read the wrong
        // slot would show 9 or more.
        run(() -> game.settings.saveProgress(3, "9", "0"));
        SentenceScreen sentences = openLesson(game, "kelasmembacasatu", SentenceScreen.class);
        assertEquals(1, (int) field(sentences, "autoScroll"));
        assertEquals(5, (int) field(sentences, "score"));
        assertEquals(2, (int) field(sentences, "fontStyle"));
        // 4 saved, perhaps plus the free point, stays below 9, the closed syllables' count.
        assertTrue((int) field(sentences, "leftProgress") >= 4 && (int) field(sentences, "leftProgress") < 9, "its own stars, not the closed syllables'");
        sentencesTakeInput(sentences); // the level drawer opens before the lesson takes input
        back(game, sentences, "submitButton");
    }

    @Test
    @Order(8)
    void clusterTilesAndTheFullVersionOpensTheLockedLessons() throws Exception {
        GameContext game = GameHarness.start();
        // Both product ids are marked owned, since edition 2 checks its own id.
        run(() -> game.getProductCatalog().setOwned(core.ProductCatalog.PREMIUM, true));
        run(() -> game.getProductCatalog().setOwned("premiumMYIOS", true)); // the same product on store platform 2
        run(() -> game.settings.put("platform", "2"));
        try {
            LessonMenuScreen menu = openMenu(game);
            com.badlogic.gdx.utils.Array<?> tiles = (com.badlogic.gdx.utils.Array<?>) field(menu, "lessonButtons");
            // The loop returns false on the first tile still locked.
            assertTrue(call(() -> { for (Object t : tiles) if (((widgets.GameButton) t).isLocked()) return false; return true; }),
                    "the full version unlocks every tile");
            // Set back to "0" inside the try, so the lessons below check the default edition with
            // the product owned.
            run(() -> game.settings.put("platform", "0"));
            SyllableScreen syllables = openLesson(game, "kelasb", SyllableScreen.class);
            syllablesTakeInput(syllables);
            TextButton[] consonants = (TextButton[]) field(syllables, "topButtons");
            // Index 23 is the cluster "bla", which needs the full version.
            scrollAndClick(consonants[23]); // bla
            syllablesTakeInput(syllables);
            assertFalse(call(() -> game.getFeedbackWidget().isShown()));
            TextButton[] t = (TextButton[]) field(syllables, "syllableButtons");
            // Cluster syllables give four tiles per vowel: both consonants, the vowel, then the
            // syllable, as with "bla" and "bli".
            assertEquals(java.util.List.of("b", "l", "a", "bla", "b", "l", "i", "bli"),
                    call(() -> { java.util.List<String> l = new java.util.ArrayList<>(); for (int i = 0; i < 8; i++) l.add(t[i].getText().toString()); return l; }));
            back(game, syllables, "exitButton");
            ClosedSyllableScreen closed = openLesson(game, "kelasc", ClosedSyllableScreen.class);
            closedSyllablesTakeInput(closed);
            scrollAndClick(((TextButton[]) field(closed, "syllableButtons"))[10]);
            // A locked syllable would show the notice at the tap; here its tiles are thrown
            // instead.
            closedSyllablesTakeInput(closed); // the notice would show at the tap; the unlocked syllable's tiles are thrown
            assertFalse(call(() -> game.getFeedbackWidget().isShown()), "the eleventh syllable opens");
            back(game, closed, "backButton");
            SentenceScreen sentences = openLesson(game, "kelasmembacasatu", SentenceScreen.class);
            // Index 19 is level 20, which stays locked without the full version.
            assertFalse(call(() -> ((widgets.LevelButton) ((com.badlogic.gdx.utils.Array<?>) field(sentences, "levelButtons")).get(19)).isLocked()));
            sentencesTakeInput(sentences);
            back(game, sentences, "submitButton");
        } finally {
            // Ownership and the edition are reset even after a failure, so the tests after this
            // one see the default locks.
            run(() -> game.getProductCatalog().setOwned(core.ProductCatalog.PREMIUM, false));
            run(() -> game.getProductCatalog().setOwned("premiumMYIOS", false));
            run(() -> game.settings.put("platform", "0"));
        }
    }
}
