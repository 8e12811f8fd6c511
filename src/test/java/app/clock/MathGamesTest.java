package app.clock;

import static harness.GameHarness.call;
import static harness.GameHarness.click;
import static harness.GameHarness.run;
import static harness.GameHarness.waitSeconds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

/** The four balloon games (jobs 4-7 of issue 4), each opened from the start screen through the menu. */
class MathGamesTest {

    /** What differs between the four screens: their names for the same things. */
    record Game(Class<? extends BaseScreen> type, String tile, char operator, String buttons, String answer,
            String left, String right, String rightCount, String wrongCount, String rightLabel, String wrongLabel,
            String questionCount, String tier, String newQuestion, String sideboard, String back) {
    }

    static final Game ADDITION = new Game(PlayScreen.class, "buttonGameAddition", '+', "optionButtons", "correctAnswer",
            "firstNumberLabel", "secondNumberLabel", "correctCount", "wrongCount", "correctLabel", "wrongLabel",
            "roundCount", "difficultyTier", "newQuestion", "sideboard", "startButton");
    static final Game SUBTRACTION = new Game(MathGameScreen3.class, "buttonGameSubtraction", '-', "answerButtons",
            "correctAnswer", "operand1Label", "operand2Label", "correctCount", "wrongCount", "scoreLabel", "redScoreLabel",
            "questionCount", "questionType", "createQuestion", "sideboard", "nextButton");
    static final Game MULTIPLICATION = new Game(MathGameScreen2.class, "buttonGameMultiplication", 'x', "optionButtons",
            "product", "numberLabelA", "numberLabelB", "correctCount", "mistakeCount", "correctLabel", "wrongLabel",
            "questionCount", "difficultyTier", "generateNewQuestion", "sideboard", "nextButton");
    static final Game DIVISION = new Game(MathGameScreen.class, "buttonGameDivision", '/', "optionButtons", "answer",
            "leftOperand", "rightOperand", "correctCount", "wrongCount", "correctCountLabel", "wrongCountLabel",
            "questionCount", "difficulty", "createQuestion", "sideBoard", "nextButton");

    @Test
    void additionIsPlayedFromTheMenuInTheFreeEdition() throws Exception {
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
            BaseScreen screen = open(g, true);
            run(() -> {
                try {
                    for (int i = 0; i < 60; i++) {
                        invoke(screen, g.newQuestion);
                        checkQuestion(g, screen);
                    }
                    assertEquals(3, ((Number) get(screen, g.tier)).intValue(), g.type.getSimpleName() + " reaches tier 3");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            backToMenu(g, screen);
        }
    }

    private static void play(Game g, boolean premium) throws Exception {
        BaseScreen screen = open(g, premium);
        waitSeconds(3);
        assertEquals(0, count(screen, g.rightCount));
        assertEquals(0, count(screen, g.wrongCount));
        int question = count(screen, g.questionCount);
        call(() -> { checkQuestion(g, screen); return null; });

        // the right balloon: the green count rises, then the next question comes
        run(() -> click(balloon(screen, g, true)));
        waitSeconds(1.5);
        assertEquals(1, count(screen, g.rightCount));
        assertEquals("1", labelText(screen, g.rightLabel));
        waitSeconds(5);
        assertEquals(question + 1, count(screen, g.questionCount), "the next question");
        call(() -> { checkQuestion(g, screen); return null; });

        // a wrong balloon: the red count rises, the green stays
        run(() -> click(balloon(screen, g, false)));
        waitSeconds(2.5);
        assertEquals(1, count(screen, g.wrongCount));
        assertEquals("1", labelText(screen, g.wrongLabel));
        assertEquals(1, count(screen, g.rightCount));

        // the sideboard: dark mode, change object, reset position
        SideBoard board = (SideBoard) get(screen, g.sideboard);
        boolean dark = (Boolean) get(screen, "darkMode");
        run(() -> click(board.getOption(SideBoard.SideboardOption.DARKMODE.getKey())));
        waitSeconds(0.5);
        assertNotEquals(dark, get(screen, "darkMode"));
        assertEquals(!dark, call(board::isDarkMode));
        run(() -> click(board.getOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())));
        assertEquals(1, (int) call(board::getObjectIndex));
        float x = call(() -> board.getObject().getX());
        float y = call(() -> board.getObject().getY());
        run(() -> board.getObject().moveBy(-30, 40));
        run(() -> click(board.getOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())));
        waitSeconds(0.6);
        assertEquals(x, call(() -> board.getObject().getX()), 0.01f);
        assertEquals(y, call(() -> board.getObject().getY()), 0.01f);

        backToMenu(g, screen);
    }

    /** From wherever the program is, to the clock menu, then a press on the game's tile. */
    private static BaseScreen open(Game g, boolean premium) throws Exception {
        GameContext game = GameHarness.start();
        run(() -> ((platform.DesktopPurchaseManager) game.getPurchaseManager()).getProductCatalog().setOwned("premium", premium));
        waitSeconds(0.5);
        if (!(call(() -> game.getScreenManager().getCurrentScreen()) instanceof MainMenuScreen)) {
            run(() -> click(GameHarness.find(GameHarness.stage(), "Jam & Nombor").getParent()));
            waitSeconds(3);
        }
        MainMenuScreen menu = (MainMenuScreen) call(() -> game.getScreenManager().getCurrentScreen());
        // the menu hears of a purchase as after a bought product, and unlocks its tiles
        if (premium) run(() -> game.getScreenManager().postEvent(GameContext.PURCHASE_RESULT));
        waitSeconds(1);
        Actor tile = call(() -> GameHarness.find(stageOf(menu), g.tile));
        assertNotNull(tile, g.tile);
        assertFalse(call(() -> ((TileButton) tile).isLocked()), g.tile + " is open");
        run(() -> click(tile));
        waitSeconds(3);
        BaseScreen screen = call(() -> game.getScreenManager().getCurrentScreen());
        assertInstanceOf(g.type, screen, "the tile opens its game");
        assertNotEquals(menu, screen);
        return screen;
    }

    private static void backToMenu(Game g, BaseScreen screen) throws Exception {
        Actor back = (Actor) get(screen, g.back);
        run(() -> click(back));
        waitSeconds(3);
        assertInstanceOf(MainMenuScreen.class, call(() -> GameHarness.start().getScreenManager().getCurrentScreen()),
                "back to the menu");
    }

    /** The question on the board is a op b; exactly one of three different balloons holds its answer. */
    private static void checkQuestion(Game g, BaseScreen screen) throws Exception {
        int a = Integer.parseInt(labelText(screen, g.left));
        int b = Integer.parseInt(labelText(screen, g.right));
        int answer = count(screen, g.answer);
        switch (g.operator) {
            case '+': assertEquals(a + b, answer); break;
            case '-': assertEquals(a - b, answer); assertTrue(answer >= 0); break;
            case 'x': assertEquals(a * b, answer); break;
            default: assertEquals(0, a % b, a + " / " + b + " is exact"); assertEquals(a / b, answer); break;
        }
        Array<TextButton> buttons = buttons(screen, g);
        assertEquals(3, buttons.size);
        int matches = 0;
        for (TextButton button : buttons) if (Integer.parseInt(button.getText().toString()) == answer) matches++;
        assertEquals(1, matches, g.type.getSimpleName() + " " + a + g.operator + b + " balloons " + buttons);
    }

    private static TextButton balloon(BaseScreen screen, Game g, boolean right) {
        try {
            int answer = count(screen, g.answer);
            for (TextButton button : buttons(screen, g)) {
                if (button.isVisible() && (Integer.parseInt(button.getText().toString()) == answer) == right) return button;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " balloon");
    }

    @SuppressWarnings("unchecked")
    private static Array<TextButton> buttons(BaseScreen screen, Game g) throws Exception {
        return (Array<TextButton>) get(screen, g.buttons);
    }

    private static int count(Object screen, String field) throws Exception {
        return ((Number) get(screen, field)).intValue();
    }

    private static String labelText(Object screen, String field) throws Exception {
        return ((Label) get(screen, field)).getText().toString();
    }

    /** The screen's own stage (a screen may hand the input to a multiplexer). */
    private static com.badlogic.gdx.scenes.scene2d.Stage stageOf(Object screen) {
        for (Field field : screen.getClass().getDeclaredFields()) {
            if (field.getType() == com.badlogic.gdx.scenes.scene2d.Stage.class) {
                try {
                    field.setAccessible(true);
                    return (com.badlogic.gdx.scenes.scene2d.Stage) field.get(screen);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no stage");
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void invoke(Object owner, String name) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(owner);
    }
}
