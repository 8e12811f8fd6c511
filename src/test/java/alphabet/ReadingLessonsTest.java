package alphabet;

import static harness.GameHarness.call;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.stageOf;
import static harness.GameHarness.click;
import static harness.GameHarness.run;
import static harness.GameHarness.waitSeconds;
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

/** Jobs 1-5 of the reading app (part 1), each from the start screen through the lesson menu, with real input on the stage. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReadingLessonsTest {

    /** Opens the reading menu from the start screen as a user does. */
    static LessonMenuScreen openMenu(GameContext game) throws Exception {
        return GameHarness.openMenu("Membaca", LessonMenuScreen.class);
    }

    /** Opens a lesson from the menu by its tile, waits for the curtain and the loading. */
    static <T> T openLesson(GameContext game, String tile, Class<T> type) throws Exception {
        LessonMenuScreen menu = openMenu(game);
        scrollAndClick(GameHarness.find(stageOf(menu), tile));
        waitSeconds(0.3);
        assertInstanceOf(LessonMenuScreen.class, current(), "the curtain closes first");
        for (int i = 0; i < 40 && !type.isInstance(current()); i++) waitSeconds(0.25);
        waitSeconds(2);
        return assertInstanceOf(type, current());
    }

    @Test
    @Order(1)
    void menuOpensLessonsLocksOpenTheStoreAndPlayGoesBack() throws Exception {
        GameContext game = GameHarness.start();
        run(() -> game.settings.put("platform", "2")); // the edition that locks all but four tiles
        try {
            LessonMenuScreen menu = openMenu(game);
            assertEquals(11, (int) call(() -> ((com.badlogic.gdx.utils.Array<?>) field(menu, "lessonButtons")).size));
            run(() -> click(GameHarness.find(stageOf(menu), "kelasc")));
            waitSeconds(1.5);
            assertTrue(call(() -> game.getStoreScreen().isShowing()), "a locked tile opens the store");
            assertInstanceOf(LessonMenuScreen.class, current());
            run(() -> game.getStoreScreen().hide());
            waitSeconds(1.5);
            run(() -> click((Actor) field(menu, "playButton")));
            waitSeconds(3);
            assertInstanceOf(LoadingTransition.class, current(), "the play button goes back");
        } finally {
            run(() -> game.settings.put("platform", "0"));
        }
        String[] tiles = {"kelasa", "kelasb", "kelasc", "kelasmembacasatu", "belajarDoaPendek", "belajarSuratPendek", "BelajarAgamaIslam",
                "belajarAnatomi", "colorButton", "belajarNamaBuah", "belajarNamaBinatang"};
        Class<?>[] screens = {AlphabetScreen.class, SyllableScreen.class, ClosedSyllableScreen.class, SentenceScreen.class,
                app.doa.DoaScreen.class, app.doa.LearningSurahScreen.class, app.doa.LessonScreen.class, AnatomyScreen.class,
                LearningColorsScreen.class, LearningExtraScreen.class, LearningExtraScreen.class};
        for (int i = 0; i < tiles.length; i++) {
            openLesson(game, tiles[i], screens[i]);
        }
    }

    /** Scrolls the list that holds the actor until the actor shows, then clicks it as a user does. */
    static void scrollAndClick(Actor actor) throws Exception {
        run(() -> {
            Actor pane = actor;
            while (pane != null && !(pane instanceof com.badlogic.gdx.scenes.scene2d.ui.ScrollPane)) pane = pane.getParent();
            if (pane != null) {
                com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scroll = (com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) pane;
                scroll.layout();
                com.badlogic.gdx.math.Vector2 at = actor.localToAscendantCoordinates(scroll.getActor(), new com.badlogic.gdx.math.Vector2());
                scroll.scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight(), true, true);
                scroll.updateVisualScroll();
            }
        });
        waitSeconds(0.3);
        run(() -> click(actor));
    }

    static String text(Actor button) throws Exception {
        return call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) button).getText().toString());
    }

    /** Samples a text while it changes, keeping each new value once. */
    static java.util.List<String> sample(java.util.concurrent.Callable<String> value, double seconds) throws Exception {
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < seconds * 20; i++) {
            String v = call(value);
            if (v != null && !v.isEmpty() && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(v))) seen.add(v);
            waitSeconds(0.05);
        }
        return seen;
    }

    static void back(GameContext game, Object screen, String button) throws Exception {
        run(() -> click((Actor) field(screen, button)));
        for (int i = 0; i < 40 && !(current() instanceof LessonMenuScreen); i++) waitSeconds(0.25);
        assertInstanceOf(LessonMenuScreen.class, current(), "the lesson goes back to the menu");
    }

    @Test
    @Order(2)
    void alphabetCardSpeaksPlaysInOrderJumpsTogglesAndSavesPoints() throws Exception {
        GameContext game = GameHarness.start();
        AlphabetScreen screen = openLesson(game, "kelasa", AlphabetScreen.class);
        com.badlogic.gdx.scenes.scene2d.Group cards = (com.badlogic.gdx.scenes.scene2d.Group) field(screen, "wordGroup");
        actors.MascotActor mascot = (actors.MascotActor) field(screen, "mascotView");
        Actor card = call(() -> cards.getChildren().get(1));
        assertEquals("a", text(card));
        waitSeconds(2); // the free point 3 s after entering
        int before = (int) field(screen, "leftProgress");
        // five taps on the card: each speaks the letter (letter name by default), together one point
        for (int i = 0; i < 5; i++) {
            run(() -> click(call0(() -> cards.getChildren().get(1))));
            waitSeconds(0.2);
            if (i == 0) {
                assertEquals(actors.MascotActor.STATE_TALK, (int) call(mascot::getState), "the mascot speaks the letter");
                assertEquals("e", call(mascot::getMouth), "with the mouth of the letter's name (a: ay)");
            }
            waitSeconds(2.6);
        }
        assertEquals(before + 1, (int) field(screen, "leftProgress"), "five taps fill one point");
        // the side grid jumps to a letter
        scrollAndClick(((Actor[]) field(screen, "letterButtons"))[5]);
        waitSeconds(2.5);
        assertEquals("f", text(call(() -> cards.getChildren().get(1))));
        // play runs the letters in order from there
        run(() -> click((Actor) field(screen, "modeButton")));
        java.util.List<String> seen = sample(() -> ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) cards.getChildren().get(1)).getText().toString(), 9);
        assertTrue(seen.size() >= 3, "play moves on: " + seen);
        assertEquals(java.util.List.of("f", "g", "h"), seen.subList(0, 3), "in alphabetical order: " + seen);
        run(() -> click((Actor) field(screen, "startButton"))); // stop
        waitSeconds(4);
        // the case toggle (in the menu that fans out)
        run(() -> click((Actor) field(screen, "menuButton")));
        waitSeconds(1.5);
        run(() -> click((Actor) field(screen, "caseButton")));
        waitSeconds(1);
        String shown = text(call(() -> cards.getChildren().get(1)));
        assertEquals(shown.toUpperCase(), shown, "case toggle shows capitals");
        float speed = (float) field(screen, "currentSpeed");
        run(() -> click((Actor) field(screen, "speedButton")));
        waitSeconds(0.5);
        assertTrue((float) field(screen, "currentSpeed") != speed, "the speed toggle changes the pace");
        int left = (int) field(screen, "leftProgress");
        back(game, screen, "backButton");
        String[] scores = call(() -> game.progress().progress()).split("#");
        assertEquals(String.valueOf(left), scores[1], "the left bar is saved");
        String[] settings = call(() -> game.progress().settings(1)).split("#");
        assertEquals("1", settings[1], "the case is saved");
    }

    @FunctionalInterface
    interface Step<T> {
        T get() throws Exception;
    }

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
        waitSeconds(4);
        TextButton[] consonants = (TextButton[]) field(screen, "topButtons");
        scrollAndClick(consonants[8]); // l
        waitSeconds(6);
        TextButton[] tiles = (TextButton[]) field(screen, "syllableButtons");
        assertEquals(java.util.List.of("l", "a", "la", "l", "i", "li"),
                call(() -> java.util.List.of(tiles[0].getText().toString(), tiles[1].getText().toString(), tiles[2].getText().toString(),
                        tiles[3].getText().toString(), tiles[4].getText().toString(), tiles[5].getText().toString())));
        // tap a tile: the mascot says it
        actors.MascotActor mascot = (actors.MascotActor) field(screen, "teacher");
        boolean phonicsMode = (boolean) field(screen, "phonics");
        run(() -> click(tiles[2]));
        java.util.List<String> said = sample(mascot::getWord, 1);
        assertTrue(said.contains(phonicsMode ? "a" : "la"), "the mascot says the tile (phonics: its vowel): " + said);
        // the phonics toggle
        boolean phonics = (boolean) field(screen, "phonics");
        run(() -> click((Actor) field(screen, "phonicsButton")));
        waitSeconds(1);
        assertEquals(!phonics, (boolean) field(screen, "phonics"));
        // play reads them all
        run(() -> click((Actor) field(screen, "playButton")));
        java.util.List<String> read = sample(mascot::getWord, 8);
        assertTrue(read.size() >= 3, "play reads the tiles: " + read);
        run(() -> click((Actor) field(screen, "restartButton")));
        waitSeconds(3);
        // ny (after ng) is locked in the free edition: the notice shows
        scrollAndClick(consonants[22]);
        waitSeconds(1);
        assertTrue(call(() -> game.getFeedbackWidget().isShown()), "ny is locked");
        run(() -> click(GameHarness.find(game.getFeedbackWidget().getStage(), "feedbackOpenStore")));
        waitSeconds(1.5);
        assertTrue(call(() -> game.getStoreScreen().isShowing()), "the notice's button opens the store");
        assertFalse(call(() -> game.getFeedbackWidget().isShown()));
        run(() -> game.getStoreScreen().hide());
        waitSeconds(2.5);
        back(game, screen, "exitButton");
    }

    @Test
    @Order(4)
    void closedSyllableThrowsLettersAndWordsAndLocksPastTen() throws Exception {
        GameContext game = GameHarness.start();
        ClosedSyllableScreen screen = openLesson(game, "kelasc", ClosedSyllableScreen.class);
        waitSeconds(4);
        TextButton[] list = (TextButton[]) field(screen, "syllableButtons");
        scrollAndClick(list[1]); // mem
        waitSeconds(6);
        TextButton[] tiles = (TextButton[]) field(screen, "tiles");
        assertEquals(java.util.List.of("m", "e", "m", "mem", "mem", "ba", "wa"),
                call(() -> java.util.List.of(tiles[0].getText().toString(), tiles[1].getText().toString(), tiles[2].getText().toString(),
                        tiles[3].getText().toString(), tiles[4].getText().toString(), tiles[5].getText().toString(), tiles[6].getText().toString())));
        actors.MascotActor mascot = (actors.MascotActor) field(screen, "mascot");
        run(() -> click(tiles[3]));
        java.util.List<String> said = sample(mascot::getWord, 1.5);
        assertTrue(said.contains("mem"), "the mascot says the tile: " + said);
        run(() -> click((Actor) field(screen, "playButton")));
        java.util.List<String> read = sample(mascot::getWord, 10);
        assertTrue(read.size() >= 3, "play reads the tiles: " + read);
        run(() -> click((Actor) field(screen, "restartButton")));
        waitSeconds(3);
        // the eleventh syllable is past the free ten
        scrollAndClick(list[10]);
        waitSeconds(1);
        assertTrue(call(() -> game.getFeedbackWidget().isShown()), "past the free ten is locked");
        run(() -> game.getFeedbackWidget().hide());
        back(game, screen, "backButton");
    }

    @Test
    @Order(5)
    void sentenceReadsMarksTapsAddsStarsAndLocksLevels() throws Exception {
        GameContext game = GameHarness.start();
        SentenceScreen screen = openLesson(game, "kelasmembacasatu", SentenceScreen.class);
        waitSeconds(3);
        widgets.LabelButton[] words = (widgets.LabelButton[]) field(screen, "sentenceButtons");
        run(() -> click((Actor) field(screen, "startButton")));
        java.util.List<String> marked = sample(() -> words[0].getText().toString() + "|" + words[1].getText().toString(), 5);
        assertTrue(marked.stream().anyMatch(t -> t.contains("[#f50029]")), "the syllable read is marked: " + marked);
        run(() -> click((Actor) field(screen, "startButton"))); // pause
        waitSeconds(1);
        int before = (int) field(screen, "leftProgress");
        // tap the last word: reading goes on from there to the end, then stars are added
        scrollAndClick(words[words.length - 1]);
        waitSeconds(0.5);
        run(() -> click((Actor) field(screen, "startButton"))); // go on
        for (int i = 0; i < 40 && (int) field(screen, "leftProgress") == before; i++) waitSeconds(0.25);
        assertTrue((int) field(screen, "leftProgress") > before, "stars are added at the end");
        // level 5 is locked in the free edition
        com.badlogic.gdx.utils.Array<?> levels = (com.badlogic.gdx.utils.Array<?>) field(screen, "levelButtons");
        assertTrue(call(() -> ((widgets.LevelButton) levels.get(4)).isLocked()));
        waitSeconds(2);
        scrollAndClick((Actor) levels.get(4));
        waitSeconds(1);
        assertTrue(call(() -> game.getFeedbackWidget().isShown()), "level 5 is locked");
        run(() -> game.getFeedbackWidget().hide());
        back(game, screen, "submitButton");
    }

    // ---- the rules the jobs rest on ----

    @Test
    @Order(6)
    void randomPlayShufflesEveryLetterOnceFromTheCurrentOne() throws Exception {
        GameContext game = GameHarness.start();
        int[] order = GameContext.UTILS.shuffledIndices(0, 25);
        assertEquals(26, order.length);
        assertEquals(26, java.util.Arrays.stream(order).distinct().filter(n -> n >= 0 && n <= 25).count(), "a permutation of 0..25");
        AlphabetScreen screen = openLesson(game, "kelasa", AlphabetScreen.class);
        run(() -> click((Actor) field(screen, "menuButton")));
        waitSeconds(1.5);
        if ((int) field(screen, "randomMode") == 0) run(() -> click((Actor) field(screen, "randomButton")));
        waitSeconds(0.5);
        String first = text(call(() -> ((com.badlogic.gdx.scenes.scene2d.Group) field(screen, "wordGroup")).getChildren().get(1))).toLowerCase();
        run(() -> click((Actor) field(screen, "modeButton")));
        waitSeconds(1);
        @SuppressWarnings("unchecked")
        java.util.List<String> letters = call(() -> {
            java.util.List<String> all = new java.util.ArrayList<>();
            for (String each : (com.badlogic.gdx.utils.Array<String>) field(screen, "wordList")) all.add(each.toLowerCase());
            return all;
        });
        assertEquals(first, letters.get(0), "the shuffled run starts at the letter shown");
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(screen.alphabet)), new java.util.TreeSet<>(letters), "every letter once");
        assertEquals(26, letters.size());
        run(() -> click((Actor) field(screen, "startButton")));
        waitSeconds(3);
        run(() -> click((Actor) field(screen, "randomButton"))); // random off again (menu still open)
        waitSeconds(0.5);
        back(game, screen, "backButton");
    }

    @Test
    @Order(7)
    void settingsAndProgressReadBackAsSaved() throws Exception {
        GameContext game = GameHarness.start();
        // the letters: case and reading mode come back at their own places
        run(() -> game.progress().saveSettings(1, "1", "1", "0", "", "1", "0", "0", "0", "0", "0"));
        run(() -> game.settings.saveProgress(1, "7", "3"));
        AlphabetScreen letters = openLesson(game, "kelasa", AlphabetScreen.class);
        assertTrue((boolean) field(letters, "uppercase"));
        assertEquals(1, (int) field(letters, "readingMode"), "phonics, as saved at [4]");
        assertTrue((int) field(letters, "leftProgress") >= 7);
        assertEquals(3, (int) field(letters, "rightProgress"));
        back(game, letters, "backButton");
        String[] saved = call(() -> game.progress().progress()).split("#");
        assertEquals("3", saved[2], "the right bar is saved as itself");
        // the closed syllables: phonics and the group index at their own places
        run(() -> game.progress().saveSettings(3, "1", "0", "-1", "", "1", "0", "0", "0", "0", "0"));
        ClosedSyllableScreen closed = openLesson(game, "kelasc", ClosedSyllableScreen.class);
        assertTrue((boolean) field(closed, "phonicsMode"), "phonics, as saved at [4]");
        waitSeconds(6); // the first syllable's tiles are thrown before the lesson takes input
        back(game, closed, "backButton");
        assertEquals("1", call(() -> game.progress().settings(3)).split("#")[4]);
        // the syllables: phonics at [4]
        run(() -> game.progress().saveSettings(2, "0", "0", "-1", "", "0", "0", "0", "0", "0", "0"));
        SyllableScreen syllables = openLesson(game, "kelasb", SyllableScreen.class);
        assertFalse((boolean) field(syllables, "phonics"), "letter names, as saved at [4]");
        waitSeconds(6);
        back(game, syllables, "exitButton");
        // the sentences: auto-scroll, score and font size at their own places; stars in their own slot (4)
        run(() -> game.progress().saveSettings(4, "0", "0", "-1", "1", "", "0", "0", "5", "2", "0"));
        run(() -> game.settings.saveProgress(4, "4", "0"));
        run(() -> game.settings.saveProgress(3, "9", "0"));
        SentenceScreen sentences = openLesson(game, "kelasmembacasatu", SentenceScreen.class);
        assertEquals(1, (int) field(sentences, "autoScroll"));
        assertEquals(5, (int) field(sentences, "score"));
        assertEquals(2, (int) field(sentences, "fontStyle"));
        assertTrue((int) field(sentences, "leftProgress") >= 4 && (int) field(sentences, "leftProgress") < 9, "its own stars, not the closed syllables'");
        waitSeconds(4); // the level drawer opens before the lesson takes input
        back(game, sentences, "submitButton");
    }

    @Test
    @Order(8)
    void clusterTilesAndTheFullVersionOpensTheLockedLessons() throws Exception {
        GameContext game = GameHarness.start();
        run(() -> game.getProductCatalog().setOwned(core.ProductCatalog.PREMIUM, true));
        run(() -> game.getProductCatalog().setOwned("premiumMYIOS", true)); // the same product on store platform 2
        run(() -> game.settings.put("platform", "2"));
        try {
            LessonMenuScreen menu = openMenu(game);
            com.badlogic.gdx.utils.Array<?> tiles = (com.badlogic.gdx.utils.Array<?>) field(menu, "lessonButtons");
            assertTrue(call(() -> { for (Object t : tiles) if (((widgets.GameButton) t).isLocked()) return false; return true; }),
                    "the full version unlocks every tile");
            run(() -> game.settings.put("platform", "0"));
            SyllableScreen syllables = openLesson(game, "kelasb", SyllableScreen.class);
            waitSeconds(4);
            TextButton[] consonants = (TextButton[]) field(syllables, "topButtons");
            scrollAndClick(consonants[23]); // bla
            waitSeconds(7);
            assertFalse(call(() -> game.getFeedbackWidget().isShown()));
            TextButton[] t = (TextButton[]) field(syllables, "syllableButtons");
            assertEquals(java.util.List.of("b", "l", "a", "bla", "b", "l", "i", "bli"),
                    call(() -> { java.util.List<String> l = new java.util.ArrayList<>(); for (int i = 0; i < 8; i++) l.add(t[i].getText().toString()); return l; }));
            back(game, syllables, "exitButton");
            ClosedSyllableScreen closed = openLesson(game, "kelasc", ClosedSyllableScreen.class);
            waitSeconds(4);
            scrollAndClick(((TextButton[]) field(closed, "syllableButtons"))[10]);
            waitSeconds(1);
            assertFalse(call(() -> game.getFeedbackWidget().isShown()), "the eleventh syllable opens");
            waitSeconds(5);
            back(game, closed, "backButton");
            SentenceScreen sentences = openLesson(game, "kelasmembacasatu", SentenceScreen.class);
            assertFalse(call(() -> ((widgets.LevelButton) ((com.badlogic.gdx.utils.Array<?>) field(sentences, "levelButtons")).get(19)).isLocked()));
            waitSeconds(4);
            back(game, sentences, "submitButton");
        } finally {
            run(() -> game.getProductCatalog().setOwned(core.ProductCatalog.PREMIUM, false));
            run(() -> game.getProductCatalog().setOwned("premiumMYIOS", false));
            run(() -> game.settings.put("platform", "0"));
        }
    }
}
