/*
 * Drives each of the four balloon arithmetic screens inside the running program. open walks from
 * the start screen to the clock menu, sets premium ownership, and taps the game's tile. Every read
 * or click on a screen goes by reflection through the Game record's names and runs on the render
 * thread through the harness. play waits for the balloons to settle, answers once right and once
 * wrong, works the sideboard, then calls backToMenu. Each run ends on the menu, so the next open
 * skips the start screen.
 */
package app.clock;

import static harness.GameHarness.call;
import static harness.GameHarness.click;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.run;
import static harness.GameHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import core.GameContext;
import harness.GameHarness;
import screens.BaseScreen;
import widget.TileButton;
import widgets.SideBoard;

/** The four balloon games, each opened from the start screen through the menu. */
class MathGamesTest {

    /** What differs between the four screens: their names for the same things (input: the flag the balloons and the
     *  back button check). */
    record Game(Class<? extends BaseScreen> type, String tile, char operator, String buttons, String answer,
            String left, String right, String rightCount, String wrongCount, String rightLabel, String wrongLabel,
            String questionCount, String tier, String newQuestion, String sideboard, String back, String input) {
    }

    /**
     * Addition uses "startButton" to leave and "roundCount" for questions, and is played with
     * premium false, so open's check that its tile is unlocked must pass without a purchase.
     */
    static final Game ADDITION = new Game(PlayScreen.class, "buttonGameAddition", '+', "optionButtons", "correctAnswer",
            "firstNumberLabel", "secondNumberLabel", "correctCount", "wrongCount", "correctLabel", "wrongLabel",
            "roundCount", "difficultyTier", "newQuestion", "sideboard", "startButton", "inputEnabled");
    static final Game SUBTRACTION = new Game(MathGameScreen3.class, "buttonGameSubtraction", '-', "answerButtons",
            "correctAnswer", "operand1Label", "operand2Label", "correctCount", "wrongCount", "scoreLabel", "redScoreLabel",
            "questionCount", "questionType", "createQuestion", "sideboard", "nextButton", "inputEnabled");
    /**
     * Multiplication's answer field is "product" and its input flag is "canAnswer"; its operator
     * 'x' matches checkQuestion's explicit case.
     */
    static final Game MULTIPLICATION = new Game(MathGameScreen2.class, "buttonGameMultiplication", 'x', "optionButtons",
            "product", "numberLabelA", "numberLabelB", "correctCount", "mistakeCount", "correctLabel", "wrongLabel",
            "questionCount", "difficultyTier", "generateNewQuestion", "sideboard", "nextButton", "canAnswer");
    /**
     * Division falls to checkQuestion's default branch, which asks for a % b == 0 before comparing
     * a / b.
     */
    static final Game DIVISION = new Game(MathGameScreen.class, "buttonGameDivision", '/', "optionButtons", "answer",
            "leftOperand", "rightOperand", "correctCount", "wrongCount", "correctCountLabel", "wrongCountLabel",
            "questionCount", "difficulty", "createQuestion", "sideBoard", "nextButton", "inputEnabled");

    @Test
    void additionIsPlayedFromTheMenuInTheFreeEdition() throws Exception {
        // With premium false, open marks the product unowned and posts no purchase event.
        play(ADDITION, false);
    }

    @Test
    void subtractionIsPlayedFromTheMenu() throws Exception {
        play(SUBTRACTION, true);
    }

    @Test
    void multiplicationIsPlayedFromTheMenu() throws Exception {
        play(MULTIPLICATION, true);
    }

    @Test
    void divisionIsPlayedFromTheMenu() throws Exception {
        play(DIVISION, true);
    }

    /** Rule: on every tier each question's answer is a op b (division exact), and it is among three different balloons. */
    @Test
    void everyQuestionIsAnsweredByExactlyOneBalloonOnEveryTier() throws Exception {
        for (Game g : new Game[] {ADDITION, SUBTRACTION, MULTIPLICATION, DIVISION}) {
            // Each game opens from the menu the previous iteration's backToMenu left on screen.
            BaseScreen screen = open(g, true);
            // The whole loop is one render-thread step, so no frame passes between questions;
            // invoke and checkQuestion reach call, which runs the step directly when already on
            // that thread. Checked exceptions are wrapped because a Runnable cannot throw them.
            run(() -> {
                try {
                    for (int i = 0; i < 60; i++) {
                        // Only the labels and balloon texts are read, so the balloons need not
                        // have risen after each new question.
                        GameHarness.invoke(screen, g.newQuestion, new Class<?>[0]);
                        checkQuestion(g, screen);
                    }
                    // Sixty questions must carry the game to tier 3; intValue accepts whatever
                    // numeric type the tier field has.
                    assertEquals(3, ((Number) field(screen, g.tier)).intValue(), g.type.getSimpleName() + " reaches tier 3");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            backToMenu(g, screen);
        }
    }

    private static void play(Game g, boolean premium) throws Exception {
        BaseScreen screen = open(g, premium);
        waitFor("the first question's balloons", () -> takesAnswers(g, screen));
        assertEquals(0, count(screen, g.rightCount));
        assertEquals(0, count(screen, g.wrongCount));
        // The count is kept so the next question is noticed by its change rather than by an
        // expected value.
        int question = count(screen, g.questionCount);
        call(() -> { checkQuestion(g, screen); return null; });

        // the right balloon: the green count rises, then the next question comes
        run(() -> click(balloon(screen, g, true)));
        // Polling for any change and then asserting exactly 1 makes a double count fail instead of
        // waiting out the deadline.
        waitFor("the right answer is counted", () -> count(screen, g.rightCount) != 0);
        assertEquals(1, count(screen, g.rightCount));
        assertEquals("1", labelText(screen, g.rightLabel));
        // Both parts are needed: the count may move before the new balloons have finished rising,
        // and checkQuestion and the wrong click should see the settled new question.
        waitFor("the next question's balloons", () -> count(screen, g.questionCount) != question && takesAnswers(g, screen));
        assertEquals(question + 1, count(screen, g.questionCount), "the next question");
        call(() -> { checkQuestion(g, screen); return null; });

        // a wrong balloon: the red count rises, the green stays
        run(() -> click(balloon(screen, g, false)));
        // The counts are read only once the input flag is up again after the wrong click.
        waitFor("the wrong answer is taken", () -> (Boolean) field(screen, g.input));
        assertEquals(1, count(screen, g.wrongCount));
        assertEquals("1", labelText(screen, g.wrongLabel));
        assertEquals(1, count(screen, g.rightCount));

        // the sideboard: dark mode, change object, reset position
        SideBoard board = (SideBoard) field(screen, g.sideboard);
        // The options are clicked only after the sideboard's slide-in action has finished.
        waitFor("the sideboard slides in", () -> !board.hasActions());
        boolean dark = (Boolean) field(screen, "darkMode");
        // Options are looked up by the SideboardOption enum's key.
        run(() -> click(board.getOption(SideBoard.SideboardOption.DARKMODE.getKey())));
        assertNotEquals(dark, field(screen, "darkMode"));
        assertEquals(!dark, call(board::isDarkMode));
        run(() -> click(board.getOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())));
        // One press from the first object moves the index from 0 to 1.
        assertEquals(1, (int) call(board::getObjectIndex));
        // The position is saved before the move by (-30, 40), so after the reset it must come back
        // within 0.01.
        float x = call(() -> board.getObject().getX());
        float y = call(() -> board.getObject().getY());
        run(() -> board.getObject().moveBy(-30, 40));
        run(() -> click(board.getOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())));
        waitFor("the object moves back", () -> !board.getObject().hasActions());
        assertEquals(x, call(() -> board.getObject().getX()), 0.01f);
        assertEquals(y, call(() -> board.getObject().getY()), 0.01f);

        backToMenu(g, screen);
    }

    /** From wherever the program is, to the clock menu, then a press on the game's tile. */
    private static BaseScreen open(Game g, boolean premium) throws Exception {
        GameContext game = GameHarness.start();
        // Ownership is set before the menu is opened and before the purchase event is posted.
        run(() -> game.getPurchaseManager().getProductCatalog().setOwned("premium", premium));
        // After backToMenu the menu is already current, so the start screen is skipped.
        if (!(current() instanceof MainMenuScreen)) {
            GameHarness.openMenu("Jam & Nombor", MainMenuScreen.class);
        }
        MainMenuScreen menu = (MainMenuScreen) current();
        // the menu hears of a purchase as after a bought product, and unlocks its tiles
        if (premium) run(() -> game.getScreenManager().postEvent(GameContext.PURCHASE_RESULT));
        waitFor("the menu takes input", () -> menu.inputEnabled);
        // find returns the first actor whose name or label text contains the tile string; null
        // fails the next assertion.
        Actor tile = call(() -> GameHarness.find(GameHarness.stageOf(menu), g.tile));
        assertNotNull(tile, g.tile);
        assertFalse(call(() -> ((TileButton) tile).isLocked()), g.tile + " is open");
        run(() -> click(tile));
        waitFor("the tile opens a screen", () -> current() != menu);
        BaseScreen screen = (BaseScreen) current();
        assertInstanceOf(g.type, screen, "the tile opens its game");
        assertNotEquals(menu, screen);
        return screen;
    }

    private static void backToMenu(Game g, BaseScreen screen) throws Exception {
        Actor back = (Actor) field(screen, g.back);
        // The back button is clicked only once the game's input flag is up.
        waitFor("the game takes input", () -> (Boolean) field(screen, g.input));
        run(() -> click(back));
        GameHarness.waitForScreen(MainMenuScreen.class);
        assertInstanceOf(MainMenuScreen.class, current(), "back to the menu");
    }

    /** The game takes an answer: its input flag is up and each balloon has risen to the board. */
    private static boolean takesAnswers(Game g, BaseScreen screen) throws Exception {
        if (!(Boolean) field(screen, g.input)) return false;
        // A settled balloon sits 20 units below the board's y; for a board at y = 500, each
        // balloon must lie between 479 and 481.
        float top = ((Actor) field(screen, "board")).getY() - 20;
        for (TextButton button : buttons(screen, g)) if (Math.abs(button.getY() - top) > 1) return false;
        return true;
    }

    /** The question on the board is a op b; exactly one of three different balloons holds its answer. */
    private static void checkQuestion(Game g, BaseScreen screen) throws Exception {
        // The labels must hold plain integers, or parseInt throws NumberFormatException.
        int a = Integer.parseInt(labelText(screen, g.left));
        int b = Integer.parseInt(labelText(screen, g.right));
        int answer = count(screen, g.answer);
        switch (g.operator) {
            case '+': assertEquals(a + b, answer); break;
            // Subtraction answers must also be zero or more, for example 7 - 3 = 4.
            case '-': assertEquals(a - b, answer); assertTrue(answer >= 0); break;
            case 'x': assertEquals(a * b, answer); break;
            // For 12 / 4, 12 % 4 is 0 and the answer must be 3; 13 / 4 fails the exactness check,
            // and b = 0 throws ArithmeticException.
            default: assertEquals(0, a % b, a + " / " + b + " is exact"); assertEquals(a / b, answer); break;
        }
        Array<TextButton> buttons = buttons(screen, g);
        assertEquals(3, buttons.size);
        int matches = 0;
        // Balloons are compared by their parsed text. Two balloons showing the answer give 2
        // matches and fail, while the two wrong balloons may show any other numbers.
        for (TextButton button : buttons) if (Integer.parseInt(button.getText().toString()) == answer) matches++;
        assertEquals(1, matches, g.type.getSimpleName() + " " + a + g.operator + b + " balloons " + buttons);
    }

    private static TextButton balloon(BaseScreen screen, Game g, boolean right) {
        try {
            int answer = count(screen, g.answer);
            for (TextButton button : buttons(screen, g)) {
                // Only visible balloons count. A balloon is returned when its match with the
                // answer equals the side wanted: true gives the answer balloon, false gives the
                // first other one.
                if (button.isVisible() && (Integer.parseInt(button.getText().toString()) == answer) == right) return button;
            }
        } catch (Exception e) {
            // balloon runs inside run's Runnable, so the checked exceptions from the field reads
            // are wrapped.
            throw new RuntimeException(e);
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " balloon");
    }

    /**
     * The cast is unchecked, so a wrong element type shows up only when a balloon is taken out as
     * a TextButton.
     */
    @SuppressWarnings("unchecked")
    private static Array<TextButton> buttons(BaseScreen screen, Game g) throws Exception {
        return (Array<TextButton>) field(screen, g.buttons);
    }

    private static int count(Object screen, String field) throws Exception {
        // Any Number is accepted, so counts stored as int, long or float all read as int.
        return ((Number) field(screen, field)).intValue();
    }

    private static String labelText(Object screen, String field) throws Exception {
        return ((Label) field(screen, field)).getText().toString();
    }
}
