/*
 * Plays the games menu and the fish, chick and word-maker games end to end. Each test opens a game
 * through openFromMenu, drives it with clicks and stage touch events, reads private fields by name
 * through the harness, and leaves with exitGame so the menu is current again. Each game's progress
 * slot is seeded with progressStore().write before play, and the saved text is read back to check
 * it. The rule tests call private methods through invoke, after setting fields with set, to check
 * the level and scoring tables directly.
 */
package app.anatomy;

import static harness.GameHarness.call;
import static harness.GameHarness.click;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.invoke;
import static harness.GameHarness.run;
import static harness.GameHarness.set;
import static harness.GameHarness.stageOf;
import static harness.GameHarness.waitFor;
import static harness.GameHarness.waitSeconds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import actors.MascotActor;
import core.GameContext;
import dialogs.PopupDialog;
import harness.GameHarness;
import loading.LoadingTransition;
import screens.BaseScreen;
import store.StoreScreen;
import widgets.CircularProgress;
import widgets.GameButton;

/** The games menu and the fish, chick and word-maker games, each opened from the start screen through the menu. */
class WordGamesTest {

    /** The tiles open their games after the curtain; a locked tile opens the store; start goes back. */
    @Test
    void menuOpensGamesLockedTilesOpenTheStoreAndStartGoesBack() throws Exception {
        // Edition "0" without premium, where the test expects every tile open.
        GameContext game = GameHarness.start();
        edition(game, "0", false);
        StarMenuScreen menu = menu();
        // Every tile field must be unlocked and on a stage.
        for (String tile : new String[] {"gameOneButton", "gameTwoButton", "sortButton", "anatomyButton", "memoryButton",
                "paintButton", "funFishButton", "instrumentsButton"}) {
            GameButton button = (GameButton) field(menu, tile);
            assertFalse(call(button::isLocked), tile + " is open on the desktop edition");
            assertNotNull(call(button::getStage), tile + " is in the menu's table");
        }
        // The chick game opens from gameTwoButton and is left through its exit button.
        BaseScreen opened = openFromMenu("gameTwoButton");
        assertInstanceOf(GameScreen.class, opened, "GameTwo opens the chick game");
        exitGame(opened, "exitButton");

        // the edition that locks every game but the first one while it is not bought
        edition(game, "2", false);
        // The locks are set when the menu opens, so the menu is left and opened again under
        // edition "2".
        menu = reopenMenu();
        GameButton locked = (GameButton) field(menu, "gameTwoButton");
        assertTrue(call(locked::isLocked), "GameTwo is locked");
        assertFalse(call(((GameButton) field(menu, "gameOneButton"))::isLocked), "GameOne stays open");
        menuTakesTaps(menu);
        run(() -> click(locked));
        // The store is a field of the menu, shown over it.
        StoreScreen store = (StoreScreen) field(menu, "storeScreen");
        waitFor("the store opens", store::isShowing);
        // fixed: that no game opens cannot be polled; an open tile opens its game 1.6 s of frames after the tap
        waitSeconds(3);
        // After the wait the store is still showing and the menu is still current.
        assertTrue(call(store::isShowing), "a locked tile opens the store");
        assertInstanceOf(StarMenuScreen.class, current(), "no game opens");
        // Hides the store and restores edition "0" for the later tests.
        run(store::hide);
        waitFor("the store has closed", () -> !store.isShowing());
        edition(game, "0", false);

        // The start button leads to a LoadingTransition, which menu() treats as the start screen.
        menu = reopenMenu();
        StarMenuScreen left = menu;
        Actor start = (Actor) field(menu, "startButton");
        menuTakesTaps(menu);
        run(() -> click(start));
        waitFor("the start button leaves the menu", () -> current() != left);
        assertInstanceOf(LoadingTransition.class, current(), "the start button goes back to the start screen");
    }

    /** A round of the fish game: right letter, wrong letter, timeout, a new fish, case, score board, saved. */
    @Test
    void feedingGameIsPlayedFromTheMenu() throws Exception {
        GameContext game = GameHarness.start();
        edition(game, "0", false);
        // Seeds slot 1 so the game starts with no fish, as the three-letter check below needs.
        run(() -> game.progressStore().write(1, "0", "9"));
        BaseScreen screen = openFromMenu("gameOneButton");
        assertInstanceOf(FeedingScreen.class, screen, "GameOne opens the fish game");
        // Rounds are started only once the mascot's walk-in has ended in the idle state.
        waitFor("the mascot has walked in", () -> mascotState(screen, "stateView") == MascotActor.STATE_IDLE);

        // a round: the letters drop in, the target letter is spoken and the 7 s ring runs
        startFeedingRound(screen);
        Array<TextButton> buttons = buttonsOf(screen);
        int wordCount = (Integer) field(screen, "wordCount");
        // With no fish, three letters are shown.
        assertEquals(3, wordCount, "no fish yet: three letters");
        int target = (Integer) field(screen, "targetIndex");
        assertTrue(target >= 0 && target < wordCount, "the target is one of the letters shown");
        // Lowercased because the sound files are looked up by lowercase letter.
        String letter = call(() -> buttons.get(target).getText().toString().toLowerCase());
        assertTrue(call(() -> game.assets.manager.isLoaded("sounds/abc/" + letter + ".wav", Sound.class)), "the letter's sound");

        // the right letter, at once: the pellets fly and both meters get 2
        clickOn(buttons.get(target));
        waitFor("the meters fill", () -> (Integer) field(screen, "progressCount") == 2);
        waitFor("the round ends", () -> !(Boolean) field(screen, "answering") && !((Button) field(screen, "feedButton")).isDisabled());
        // The answer code is written when the pellet reaches the bonus meter, after the round has
        // ended, so this gets its own wait.
        waitFor("the pellet reaches the bonus meter, the right answer is kept", () -> answers(screen).endsWith("1")
                && (Integer) field(screen, "mascotCount") == 2);

        // a wrong letter: the sad mascot
        startFeedingRound(screen);
        int rightIndex = (Integer) field(screen, "targetIndex");
        // Index 1 when the target is 0, else 0: a letter that is not the target.
        clickOn(buttonsOf(screen).get(rightIndex == 0 ? 1 : 0));
        waitFor("the sad mascot", () -> mascotState(screen, "stateView") == MascotActor.STATE_SAD);
        assertTrue(answers(screen).endsWith("2"), "the wrong answer is kept: " + answers(screen));
        // The fish meter still holds the 2 from the first round.
        assertEquals(2, (Integer) field(screen, "progressCount"), "a wrong letter feeds nobody");
        waitFor("the next round may start", () -> mascotState(screen, "stateView") == MascotActor.STATE_IDLE
                && !((Button) field(screen, "feedButton")).isDisabled());

        // no answer: the ring runs out, the sad mascot again
        startFeedingRound(screen);
        // No tap is made, so the ring runs out and the mascot turns sad.
        waitFor("the time runs out", () -> mascotState(screen, "stateView") == MascotActor.STATE_SAD);
        assertTrue(answers(screen).endsWith("3"), "the timeout is kept: " + answers(screen));
        waitFor("the next round may start", () -> mascotState(screen, "stateView") == MascotActor.STATE_IDLE
                && !((Button) field(screen, "feedButton")).isDisabled());
        // a tap after the time ran out only says the letter: the round is not scored again
        int late = (Integer) field(screen, "targetIndex");
        int fed = (Integer) field(screen, "progressCount");
        clickOn(buttonsOf(screen).get(late));
        waitFor("a late tap says the letter", () -> mascotState(screen, "stateView") == MascotActor.STATE_TALK);
        assertTrue(answers(screen).endsWith("3"), "a late tap is not scored: " + answers(screen));
        assertEquals(fed, (Integer) field(screen, "progressCount"), "a late tap feeds nobody");

        // ten on the fish meter brings a fish into the bowl
        set(screen, "progressCount", 8);
        startFeedingRound(screen);
        int next = (Integer) field(screen, "targetIndex");
        // The answer count before this round, so the wait below knows when one more code has been
        // added.
        int kept = answers(screen).length();
        clickOn(buttonsOf(screen).get(next));
        waitFor("a fish joins the bowl", () -> ((Group) field(screen, "fishGroup")).getChildren().size == 1);
        waitFor("the pellet reaches the bonus meter, the answer is kept", () -> answers(screen).length() == kept + 1);
        // saved as fish codes (number, variant, growth: two digits each), each ended by '%', then '#' and the answers
        assertEquals("000101%#1231", call(() -> game.progressStore().read(1)), "the fish and the answers are saved");

        // the case button
        boolean upper = (Boolean) field(screen, "uppercase");
        // A click on the case button flips uppercase.
        clickOn((Actor) field(screen, "capButton"));
        assertEquals(!upper, field(screen, "uppercase"), "the case button toggles");

        // the score board
        waitFor("the home button takes a tap", () -> (Boolean) field(screen, "inputEnabled"));
        // backButton opens the score board and leaves the game open.
        clickOn((Actor) field(screen, "backButton"));
        PopupDialog board = (PopupDialog) field(screen, "scoreBoard");
        waitFor("the score board opens", board::isShown);
        assertTrue(call(board::isShown), "the home button opens the score board");
        // The board lists answerText with every '9' removed.
        assertEquals(answers(screen).replace("9", ""), call(board::getAnswers), "the board shows the saved answers");
        clickOn(find(board, "Tutup"));
        assertFalse(call(board::isShown));
        // Closing the board sets inputEnabled again.
        assertTrue((Boolean) field(screen, "inputEnabled"), "closing the board gives the input back");

        // leave and come back: the fish and the answers are read back
        String saved = call(() -> game.progressStore().read(1));
        exitGame(screen, "exitButton");
        BaseScreen again = openFromMenu("gameOneButton");
        assertEquals(1, ((Group) field(again, "fishGroup")).getChildren().size, "the saved fish swims again");
        // The answers after '#' are read back into answerText.
        assertEquals(saved.split("#")[1], answers(again), "the answers are read back");
        exitGame(again, "exitButton");
    }

    /** The chick game: the word read syllable by syllable, right and wrong words, a chick, the score board. */
    @Test
    void chickGameIsPlayedFromTheMenu() throws Exception {
        GameContext game = GameHarness.start();
        edition(game, "0", false);
        // Seeds slot 2 so the game starts with no chick and easy words.
        run(() -> game.progressStore().write(2, "0", "9"));
        BaseScreen screen = openFromMenu("gameTwoButton");
        assertInstanceOf(GameScreen.class, screen);
        waitFor("the mascot has walked in", () -> mascotState(screen, "mascot") == MascotActor.STATE_IDLE);
        assertEquals(1, (Integer) field(screen, "difficulty"), "no chick yet: easy words");

        startChickRound(screen);
        // syllableButtons and syllableWords share their indexes. Each word's syllables are joined
        // by '^'.
        TextButton[] words = (TextButton[]) field(screen, "syllableButtons");
        int target = (Integer) field(screen, "selectedIndex");
        assertTrue(target >= 0 && target < (Integer) field(screen, "columns"), "the target is a word on screen");
        String[] syllables = ((String[]) field(screen, "syllableWords"))[target].split("\\^");
        // Each syllable of the target word has its own loaded wav.
        for (String syllable : syllables) {
            assertTrue(call(() -> game.assets.manager.isLoaded("sounds/sukukata/" + syllable + ".wav", Sound.class)),
                    "the syllable sound " + syllable);
        }

        run(() -> click(words[target]));
        // A quick right answer gives 2 on the hunger meter.
        waitFor("the hunger meter fills", () -> (Integer) field(screen, "foodEaten") == 2);
        waitFor("the round ends", () -> !((Button) field(screen, "playButton")).isDisabled()
                && mascotState(screen, "mascot") == MascotActor.STATE_IDLE);
        // The answer code and the bonus count arrive after the round ends, so they are awaited
        // separately.
        waitFor("the right answer is kept", () -> status(screen).endsWith("1") && (Integer) field(screen, "bonusCount") == 2);

        // a wrong word pulses the target and saddens the mascot
        startChickRound(screen);
        int right = (Integer) field(screen, "selectedIndex");
        TextButton[] row = (TextButton[]) field(screen, "syllableButtons");
        // Picks a word other than the target, as in the fish game.
        run(() -> click(row[right == 0 ? 1 : 0]));
        waitFor("the sad mascot", () -> mascotState(screen, "mascot") == MascotActor.STATE_SAD);
        // Read straight after the sad mascot, while the target's pulse actions are running.
        assertTrue(call(() -> row[right].getActions().size) > 0, "the target word pulses");
        assertTrue(status(screen).endsWith("2"));
        waitFor("the next round may start", () -> !((Button) field(screen, "playButton")).isDisabled()
                && mascotState(screen, "mascot") == MascotActor.STATE_IDLE);

        // ten on the meter: a chick
        set(screen, "foodEaten", 8);
        startChickRound(screen);
        int next = (Integer) field(screen, "selectedIndex");
        int kept = status(screen).length();
        clickOn(((TextButton[]) field(screen, "syllableButtons"))[next]);
        waitFor("a chick comes", () -> ((Group) field(screen, "chickRow")).getChildren().size == 1);
        waitFor("the pellet reaches the bonus bird, the answer is kept", () -> status(screen).length() == kept + 1);
        // saved as chick codes (variant, slot, age: two digits each), each ended by '%', then '#' and the answers
        String saved = call(() -> game.progressStore().read(2));
        // Six digits and '%', then '#', then codes from 1 to 3 ending in the 1 just given.
        // "010203%#121" would match.
        assertTrue(saved.matches("\\d{6}%#[123]*1"), "one chick and the answers are saved: " + saved);
        // One chick is below the 3 that the rule test needs for difficulty 2.
        assertEquals(1, (Integer) field(screen, "difficulty"), "one chick: still easy words");

        // the score board
        waitFor("input", () -> (Boolean) field(screen, "canTapMenu"));
        clickOn((Actor) field(screen, "menuButton"));
        PopupDialog board = (PopupDialog) field(screen, "dialog");
        waitFor("the score board opens", board::isShown);
        assertTrue(call(board::isShown), "the home button opens the score board");
        clickOn(find(board, "Tutup"));
        exitGame(screen, "exitButton");
        BaseScreen again = openFromMenu("gameTwoButton");
        // The saved chick is read back into chickRow when the game opens again.
        assertEquals(1, ((Group) field(again, "chickRow")).getChildren().size, "the saved chick walks again");
        assertEquals(saved.split("#")[1], status(again), "the answers are read back");
        exitGame(again, "exitButton");
    }

    /** The word maker: next, tap a tile, drag the tiles in order, check, the score dialog. */
    @Test
    void wordMakerIsPlayedFromTheMenu() throws Exception {
        GameContext game = GameHarness.start();
        edition(game, "0", false);
        // Seeds slot 3 so the word maker starts on level 1.
        run(() -> game.progressStore().write(3, "0", "9"));
        BaseScreen screen = openFromMenu("sortButton");
        assertInstanceOf(WordMakerScreen.class, screen, "SusunKata opens the word maker");
        waitFor("the board is ready", () -> (Boolean) field(screen, "allowAction"));
        // a word's tiles
        if (!(Boolean) field(screen, "questionOpen")) {
            clickOn((Actor) field(screen, "nextButton"));
        }
        // A question is ready when it is open, input is taken and the top group holds 12 tiles.
        waitFor("the tiles are there", () -> (Boolean) field(screen, "questionOpen") && (Boolean) field(screen, "allowAction")
                && ((Group) field(screen, "topGroup")).getChildren().size == 12);
        String word = (String) field(screen, "currentQuestion");
        assertEquals(1, (Integer) field(screen, "level"), "level 1 to start with");

        // a tap on a tile reads it out: the mascot says it
        String first = word.split("\\^")[0];
        waitFor("the word's sounds are loaded", () -> game.assets.manager.isLoaded("sounds/sukukata/" + first + ".wav", Sound.class));
        Actor firstTile = tile(screen, first);
        // Clicks and reads the mascot's word in one call, so the word is read at once after the
        // click.
        assertEquals(first, call(() -> {
            click(firstTile);
            return ((MascotActor) field(screen, "mascot")).getWord();
        }), "the mascot says the tapped syllable");
        waitFor("the tile is back", () -> (Boolean) field(screen, "allowAction"));

        // drag the word's syllables in order into the drop zone; check reads them back: right
        for (String syllable : word.split("\\^")) {
            dragIntoDropZone(screen, syllable);
        }
        // placedWord joins the zone's tiles in child order and lowercases them, so it must equal
        // the word without '^'.
        assertEquals(word.replace("^", ""), placedWord(screen), "the tiles in the drop zone, in order");
        int correct = (Integer) field(screen, "correctCount");
        clickOn((Actor) field(screen, "checkButton"));
        waitFor("the check says right", () -> (Boolean) field(screen, "lastAnswerCorrect"));
        assertEquals(correct + 1, (Integer) field(screen, "correctCount"));
        // A right check appends 1 to slot 3's saved text.
        waitFor("the right answer is saved", () -> GameHarness.start().progressStore().read(3).endsWith("1"));

        // the next word, its syllables back to front: wrong
        waitFor("the board takes input", () -> (Boolean) field(screen, "allowAction"));
        clickOn((Actor) field(screen, "nextButton"));
        // Waits for a different question with 12 fresh tiles and an empty drop zone.
        waitFor("the next word's tiles", () -> (Boolean) field(screen, "questionOpen") && (Boolean) field(screen, "allowAction")
                && !word.equals(field(screen, "currentQuestion")) && ((Group) field(screen, "topGroup")).getChildren().size == 12
                && ((Group) field(screen, "tableGroup")).getChildren().size == 0);
        String next = (String) field(screen, "currentQuestion");
        String[] parts = next.split("\\^");
        java.util.List<String> reversed = new java.util.ArrayList<>(java.util.Arrays.asList(parts));
        java.util.Collections.reverse(reversed);
        // When the reversed order spells the same word, as ["pa", "pa"] does, only the first
        // syllable is dragged so the answer stays wrong.
        if (String.join("", reversed).equals(next.replace("^", ""))) reversed = reversed.subList(0, 1);
        for (String syllable : reversed) dragIntoDropZone(screen, syllable);
        clickOn((Actor) field(screen, "checkButton"));
        // Slot 3 now ends with the right answer and then the wrong one.
        waitFor("the check says wrong", () -> GameHarness.start().progressStore().read(3).endsWith("12"));
        assertFalse((Boolean) field(screen, "lastAnswerCorrect"));
        assertEquals(correct + 1, (Integer) field(screen, "correctCount"), "a wrong word counts nothing");
        // next without a right answer: the word is kept as wrong, not also as skipped
        waitFor("the board takes input", () -> (Boolean) field(screen, "allowAction"));
        clickOn((Actor) field(screen, "nextButton"));
        // Read at once after next: the text still ends with "12", so no skip code was added.
        assertTrue(GameHarness.start().progressStore().read(3).endsWith("12"), "no skip after a wrong answer");
        waitFor("the third word's tiles", () -> (Boolean) field(screen, "questionOpen") && (Boolean) field(screen, "allowAction")
                && !next.equals(field(screen, "currentQuestion")));

        // the case and autoplay toggles
        waitFor("the board takes input", () -> (Boolean) field(screen, "allowAction"));
        boolean upper = (Boolean) field(screen, "upperCase");
        // rotateButton spins the side menu open.
        clickOn((Actor) field(screen, "rotateButton"));
        // the case button sits under the menu button until the menu has spun open
        waitFor("the side menu is open", () -> (Boolean) field(screen, "menuOpen")
                && !((Button) field(screen, "rotateButton")).isDisabled() && !((Actor) field(screen, "caseButton")).hasActions());
        clickOn((Actor) field(screen, "caseButton"));
        assertEquals(!upper, field(screen, "upperCase"), "the case button toggles");
        // The autoplay button flips autoPlay on each click, as the case button flips upperCase.
        boolean auto = (Boolean) field(screen, "autoPlay");
        clickOn((Actor) field(screen, "autoPlayButton"));
        assertEquals(!auto, field(screen, "autoPlay"), "the autoplay button toggles");

        // the score dialog
        waitFor("the home button takes a tap", () -> (Boolean) field(screen, "allowAction"));
        clickOn((Actor) field(screen, "backButton"));
        PopupDialog board = (PopupDialog) field(screen, "scoreDialog");
        waitFor("the score dialog opens", board::isShown);
        assertTrue(call(board::isShown), "the home button opens the score dialog");
        // The dialog's answers end with the right and the wrong word of this test.
        assertEquals("12", call(board::getAnswers).substring(call(board::getAnswers).length() - 2));
        clickOn(find(board, "Tutup"));
        exitGame(screen, "exitButton");
    }

    // ---- rules

    /** The fish game's letters: 3, 5 or 7 different ones by the fish in the bowl, the target always among them. */
    @Test
    void feedingLettersFollowTheFishCount() throws Exception {
        GameContext game = GameHarness.start();
        run(() -> game.progressStore().write(1, "0", "9"));
        BaseScreen screen = openFromMenu("gameOneButton");
        // Pairs of fish count and letters shown: 0 to 2 fish give 3 letters, 3 and 4 give 5, 5 and
        // more give 7. With 4 fish, 5 letters are shown.
        int[][] levels = {{0, 3}, {2, 3}, {3, 5}, {4, 5}, {5, 7}, {9, 7}};
        for (int[] level : levels) {
            // invoke is wrapped in call, so setupLevel runs as the other calls into the screen do.
            call(() -> invoke(screen, "setupLevel", new Class<?>[] {int.class}, level[0]));
            assertEquals(level[1], (Integer) field(screen, "wordCount"), level[0] + " fish");
            // Forty rounds per level, so a repeated letter or a target off screen in any one round
            // fails.
            for (int round = 0; round < 40; round++) {
                call(() -> invoke(screen, "startNewRound", new Class<?>[0]));
                int target = (Integer) field(screen, "targetIndex");
                assertTrue(target >= 0 && target < level[1], "the target letter is on screen: " + target);
                String[] shown = (String[]) field(screen, "buttonNames");
                assertEquals(level[1], shown.length);
                // A HashSet of the shown letters has as many entries as the array only when no
                // letter repeats.
                assertEquals(level[1], new java.util.HashSet<>(java.util.Arrays.asList(shown)).size(), "different letters");
            }
        }
        exitGame(screen, "exitButton");
    }

    /** The chick game's words: easy CV words up to 2 chicks, closed 2-syllable ones up to 4, 3-syllable words after. */
    @Test
    void chickWordsFollowTheChickCount() throws Exception {
        BaseScreen screen = openFromMenu("gameTwoButton");
        java.util.List<String> easy = java.util.Arrays.asList((String[]) field(screen, "wordsEasy"));
        java.util.List<String> medium = java.util.Arrays.asList((String[]) field(screen, "wordsMedium"));
        java.util.List<String> hard = java.util.Arrays.asList((String[]) field(screen, "wordsHard"));
        // Easy and medium words have two syllables and hard words three, split on '^'.
        for (String word : easy) assertEquals(2, word.split("\\^").length, word);
        for (String word : medium) assertEquals(2, word.split("\\^").length, word);
        for (String word : hard) assertEquals(3, word.split("\\^").length, word);
        // Triples of chick count, difficulty and words on screen: 0 to 2 chicks give 1 and 3, 3
        // and 4 give 2 and 6, 5 and more give 3 and 6.
        int[][] levels = {{0, 1, 3}, {2, 1, 3}, {3, 2, 6}, {4, 2, 6}, {5, 3, 6}, {10, 3, 6}};
        boolean first = true;
        for (int[] level : levels) {
            call(() -> invoke(screen, "layoutForChickCount", new Class<?>[] {int.class}, level[0]));
            assertEquals(level[1], (Integer) field(screen, "difficulty"), level[0] + " chicks");
            assertEquals(level[2], (Integer) field(screen, "columns"), level[0] + " chicks: words on screen");
            set(screen, "syllableCount", level[1] == 3 ? 3 : 2); // as startRound sets it
            for (int round = 0; round < 20; round++) {
                // first changes across iterations, so it is copied into an effectively final local
                // for the lambda.
                boolean firstTime = first;
                // Only the first call is made with true.
                call(() -> invoke(screen, "pickNewWords", new Class<?>[] {boolean.class}, firstTime));
                first = false;
                String[] words = (String[]) field(screen, "syllableWords");
                java.util.List<String> list = level[1] == 1 ? easy : level[1] == 2 ? medium : hard;
                for (int i = 0; i < level[2]; i++) {
                    String word = words[i];
                    // Compared ignoring case, because the words on screen may be in another case
                    // than the lists.
                    assertTrue(list.stream().anyMatch(w -> w.equalsIgnoreCase(word)), word + " is a word of difficulty " + level[1]);
                }
                int target = (Integer) field(screen, "selectedIndex");
                assertTrue(target >= 0 && target < level[2], "the target word is on screen: " + target);
            }
        }
        // a three-syllable round runs the ring too, and the time running out ends it
        startChickRound(screen);
        waitFor("the time runs out", () -> status(screen).endsWith("3") && !((Button) field(screen, "playButton")).isDisabled());
        call(() -> invoke(screen, "layoutForChickCount", new Class<?>[] {int.class}, 0));
        exitGame(screen, "exitButton");
    }

    /** The word maker's levels rise with the right answers in the full edition; the free edition stays on level 1. */
    @Test
    void wordMakerLevelsRiseOnlyInTheFullEdition() throws Exception {
        GameContext game = GameHarness.start();
        edition(game, "0", true);
        BaseScreen screen = openFromMenu("sortButton");
        waitFor("the board is ready", () -> (Boolean) field(screen, "allowAction"));
        // Pairs of right answers and level: 0 to 5 give 1, 6 to 10 give 2, 11 gives 3, and 16
        // gives 4.
        int[][] levels = {{0, 1}, {5, 1}, {6, 2}, {10, 2}, {11, 3}, {16, 4}};
        for (int[] level : levels) {
            set(screen, "correctCount", level[0]);
            call(() -> invoke(screen, "updateLevel", new Class<?>[0]));
            assertEquals(level[1], (Integer) field(screen, "level"), level[0] + " right answers, full edition");
        }
        // Premium is dropped while the screen stays open, and updateLevel must then keep level 1
        // even with 16 right answers.
        edition(game, "0", false);
        set(screen, "correctCount", 16);
        call(() -> invoke(screen, "updateLevel", new Class<?>[0]));
        assertEquals(1, (Integer) field(screen, "level"), "the free edition stays on level 1");
        set(screen, "correctCount", 0);
        exitGame(screen, "exitButton");
    }

    /** A right answer with half the time or more left gives 2 on the meter, else 1; the meter stops at 10. */
    @Test
    void metersScoreByTheTimeLeft() throws Exception {
        BaseScreen screen = openFromMenu("gameOneButton");
        set(screen, "progressCount", 0);
        set(screen, "circularProgressValue", 80f);
        call(() -> invoke(screen, "advanceProgress", new Class<?>[0]));
        assertEquals(2, (Integer) field(screen, "progressCount"), "80 % left");
        set(screen, "circularProgressValue", 30f);
        call(() -> invoke(screen, "advanceProgress", new Class<?>[0]));
        assertEquals(3, (Integer) field(screen, "progressCount"), "30 % left");
        CircularProgress ring = (CircularProgress) field(screen, "progressBar");
        // Starts the ring alone for 7 seconds to time it.
        run(() -> ring.start(7));
        // fixed: the check is how much of the ring runs in a given time
        waitSeconds(3.5);
        // One minus progress is the part still to run: 3.5 of 7 seconds gives about 0.5, and 0.35
        // to 0.65 is accepted.
        float left = call(() -> 1f - ring.getProgress());
        assertTrue(left > 0.35f && left < 0.65f, "half of the 7 s ring is left after 3.5 s: " + left);
        exitGame(screen, "exitButton");
    }

    // ---- helpers

    static void edition(GameContext game, String platform, boolean premium) throws Exception {
        // Sets the platform setting and premium ownership together in one run.
        run(() -> {
            game.settings.put("platform", platform);
            game.getPurchaseManager().getProductCatalog().setOwned("premium", premium);
        });
    }

    /** The games menu, opened from the start screen when another screen shows. */
    static StarMenuScreen menu() throws Exception {
        GameContext game = GameHarness.start();
        // The screen manager's next field is null when no screen change is pending, so current()
        // is stable.
        waitFor("no screen change is under way", () -> field(game.getScreenManager(), "next") == null);
        if (current() instanceof StarMenuScreen) return (StarMenuScreen) current();
        if (!(current() instanceof LoadingTransition)) { // a game left open by a failed test: leave it
            BaseScreen open = (BaseScreen) current();
            // Sends EVENT_EXIT to the open game, then checks whether it landed on the menu.
            run(() -> open.onEvent(GameContext.EVENT_EXIT));
            waitFor("the game is left", () -> current() != open);
            if (current() instanceof StarMenuScreen) return (StarMenuScreen) current();
        }
        // Otherwise it must be at the start screen, from which openMenu opens the games menu.
        assertInstanceOf(LoadingTransition.class, current(), "the start screen");
        return assertInstanceOf(StarMenuScreen.class, GameHarness.openMenu("Permainan", StarMenuScreen.class),
                "the start screen opens the games menu");
    }

    /** Waits until the menu's tiles and start button take a tap (a tapped one blocks the others until the menu is left). */
    static void menuTakesTaps(StarMenuScreen menu) throws Exception {
        waitFor("the menu takes a tap", () -> (Boolean) field(menu, "canClick"));
    }

    /** Back to the start screen and into the menu again (the menu sets its locks when it opens). */
    static StarMenuScreen reopenMenu() throws Exception {
        // menu() returns an open menu as it is, so the start button is used to leave it, and
        // menu() then opens it again from the start screen.
        StarMenuScreen menu = menu();
        menuTakesTaps(menu);
        clickOn((Actor) field(menu, "startButton"));
        waitFor("the start button leaves the menu", () -> current() != menu);
        return menu();
    }

    /** Clicks a menu tile (a field of the menu) and returns the screen it opens after the curtain. */
    static BaseScreen openFromMenu(String tileField) throws Exception {
        StarMenuScreen menu = menu();
        Actor tile = (Actor) field(menu, tileField);
        menuTakesTaps(menu);
        run(() -> click(tile));
        // Waits for the menu to be replaced and returns whatever screen is current, without
        // checking its type.
        waitFor("the tile opens a screen", () -> current() != menu);
        return (BaseScreen) current();
    }

    static void exitGame(BaseScreen screen, String exitField) throws Exception {
        // Waits until the exit button is enabled and the game's own input flag allows a tap.
        waitFor("the exit button takes input", () -> !((Button) field(screen, exitField)).isDisabled() && takesInput(screen));
        clickOn((Actor) field(screen, exitField));
        waitFor("the exit button leaves the game", () -> current() != screen);
        assertInstanceOf(StarMenuScreen.class, current(), "the exit button goes back to the menu");
    }

    /** The flag a game's exit and home buttons check before they take a tap. */
    static boolean takesInput(BaseScreen screen) {
        // The fish game also refuses while exiting. Screens not listed here count as taking input.
        if (screen instanceof FeedingScreen) return (Boolean) field(screen, "inputEnabled") && !(Boolean) field(screen, "exiting");
        if (screen instanceof GameScreen) return (Boolean) field(screen, "canTapMenu");
        if (screen instanceof WordMakerScreen) return (Boolean) field(screen, "allowAction");
        return true;
    }

    /** A click on the actor, as a user makes it. */
    static void clickOn(Actor actor) throws Exception {
        run(() -> click(actor));
    }

    static void startFeedingRound(BaseScreen screen) throws Exception {
        // Starts a fish round only when the mascot is idle, input is taken and the feed button is
        // enabled.
        waitFor("the feed button takes a tap", () -> mascotState(screen, "stateView") == MascotActor.STATE_IDLE && (Boolean) field(screen, "inputEnabled")
                && !((Button) field(screen, "feedButton")).isDisabled());
        clickOn((Actor) field(screen, "feedButton"));
        // The round has started when answering is set and the ring runs unpaused.
        waitFor("the letter is spoken and the ring runs",
                () -> (Boolean) field(screen, "answering") && ((CircularProgress) field(screen, "progressBar")).isRunning()
                        && !((CircularProgress) field(screen, "progressBar")).isPaused());
    }

    static void startChickRound(BaseScreen screen) throws Exception {
        // Starts a chick round only when the mascot is idle, both busy flags are clear and the
        // play button is enabled.
        waitFor("the play button takes a tap", () -> mascotState(screen, "mascot") == MascotActor.STATE_IDLE && !(Boolean) field(screen, "busy")
                && !(Boolean) field(screen, "busyPlaying") && !((Button) field(screen, "playButton")).isDisabled());
        clickOn((Actor) field(screen, "playButton"));
        // The round has started when timerRunning is set and the round timer runs unpaused.
        waitFor("the word is read and the ring runs", () -> (Boolean) field(screen, "timerRunning")
                && ((CircularProgress) field(screen, "roundTimer")).isRunning() && !((CircularProgress) field(screen, "roundTimer")).isPaused());
    }

    @SuppressWarnings("unchecked")
    static Array<TextButton> buttonsOf(BaseScreen screen) throws Exception {
        return (Array<TextButton>) field(screen, "buttons");
    }

    /** The mascot's face (read on the render thread: in a waitFor condition). */
    static int mascotState(BaseScreen screen, String field) throws Exception {
        return ((MascotActor) field(screen, field)).getState();
    }

    static String answers(BaseScreen screen) throws Exception {
        // The builder's text is read at the moment of the call.
        return field(screen, "answerText").toString();
    }

    static String status(BaseScreen screen) throws Exception {
        return field(screen, "statusBuilder").toString();
    }

    /** The first tile at the top with this syllable. */
    static Actor tile(BaseScreen screen, String syllable) throws Exception {
        Group top = (Group) field(screen, "topGroup");
        Actor tile = call(() -> {
            for (Actor each : top.getChildren()) {
                // Compared after trim and ignoring case. The first matching tile in child order
                // answers.
                if (each instanceof TextButton && ((TextButton) each).getText().toString().trim().equalsIgnoreCase(syllable)) return each;
            }
            return null;
        });
        assertNotNull(tile, "a tile " + syllable);
        return tile;
    }

    /** Drags the first top tile with this syllable into the drop zone, after the tiles already there. */
    static void dragIntoDropZone(BaseScreen screen, String syllable) throws Exception {
        Group table = (Group) field(screen, "tableGroup");
        // Counted before the drag, both to place the tile after those already there and to wait
        // for one more.
        int before = call(() -> table.getChildren().size);
        Actor tile = tile(screen, syllable);
        Actor zone = (Actor) field(screen, "dropZone");
        Stage stage = stageOf(screen);
        run(() -> {
            // localToStageCoordinates and stageToScreenCoordinates write into the vector they are
            // given, so from and to are converted in place and the return values are not needed.
            Vector2 from = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
            // Slots are 120 wide from 40 past the zone's left edge. With 2 tiles placed and a
            // 100-wide tile, the target x is zone x + 330.
            Vector2 to = new Vector2(zone.getX() + 40 + before * 120 + tile.getWidth() / 2, zone.getY() + zone.getHeight() / 2);
            stage.stageToScreenCoordinates(from);
            stage.stageToScreenCoordinates(to);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            // Ten equal steps, the fifth at the halfway point, so the drag passes over the board
            // as a finger would.
            for (int i = 1; i <= 10; i++) {
                stage.touchDragged((int) (from.x + (to.x - from.x) * i / 10), (int) (from.y + (to.y - from.y) * i / 10), 0);
            }
            stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
        // Landed means the zone holds one more child and input is taken again.
        waitFor("the tile lands", () -> table.getChildren().size == before + 1 && (Boolean) field(screen, "allowAction"));
        waitFor("the tiles in the drop zone have slid into place", () -> {
            for (Actor each : table.getChildren()) {
                if (each.hasActions()) return false;
            }
            return true;
        });
    }

    static String placedWord(BaseScreen screen) throws Exception {
        Group table = (Group) field(screen, "tableGroup");
        return call(() -> {
            StringBuilder word = new StringBuilder();
            // Every child of the drop zone is cast to TextButton, and their texts are joined in
            // child order.
            for (Actor each : table.getChildren()) word.append(((TextButton) each).getText().toString().trim());
            return word.toString().toLowerCase();
        });
    }

    /**
     * Finds a button by its exact text, not its name, and throws AssertionError when none matches.
     */
    static Actor find(Group group, String text) {
        for (Actor actor : GameHarness.all(group)) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return actor;
        }
        throw new AssertionError("no " + text);
    }
}
