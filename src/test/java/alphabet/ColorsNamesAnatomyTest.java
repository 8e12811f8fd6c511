package alphabet;

import static harness.GameHarness.call;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.stageOf;
import static harness.GameHarness.click;
import static harness.GameHarness.fireClick;
import static harness.GameHarness.run;
import static harness.GameHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import core.GameContext;
import harness.GameHarness;
import loading.LoadingTransition;
import actors.Balloon2;
import word.WordItem;

/** The reading app's colours, fruit and animal names, and anatomy lessons, from the start screen through the menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ColorsNamesAnatomyTest {

    /** From the start screen, the reading menu, then the menu tile with this key; returns the screen it opens. */
    static Object openLesson(GameContext game, String tile) throws Exception {
        Object menu = GameHarness.openMenu("Membaca", LessonMenuScreen.class);
        // the tiles' listeners take a tap only while the menu takes input and its list is not being dragged
        waitFor("the lesson menu takes taps", () -> (Boolean) field(menu, "inputEnabled")
                && !((com.badlogic.gdx.scenes.scene2d.ui.ScrollPane) field(menu, "lessonScroll")).isPanning());
        // run hands the tap to the render thread, where the tile's listener expects it.
        run(() -> fireClick(GameHarness.find(stageOf(menu), tile)));
        // the tile's bounce and the curtain, then the screen manager shows the lesson (show() and resize() in one frame)
        waitFor("the lesson " + tile + " opens", () -> current() != menu);
        // This is the lesson screen now shown; callers check its type.
        return current();
    }

    /** A touch as a user makes it, at a point of the stage. */
    static void touch(Stage stage, float x, float y) {
        // The stage takes touches in screen coordinates, so the stage point is converted first.
        Vector2 point = stage.stageToScreenCoordinates(new Vector2(x, y));
        // The int casts drop the fraction, so the touch can land up to a pixel off. Callers aim at
        // the middle of a target to stay inside it.
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    @Test
    @Order(1)
    void colourBalloonsShowSpeakAndPopAndResetRestoresTheSpeed() throws Exception {
        GameContext game = GameHarness.start();
        LearningColorsScreen colors = assertInstanceOf(LearningColorsScreen.class, openLesson(game, "colorButton"));
        @SuppressWarnings("unchecked")
        Array<Balloon2> balloons = (Array<Balloon2>) field(colors, "balloons");
        // Five balloons are on screen at once.
        assertEquals(5, (int) call(() -> balloons.size));
        // Eleven drawables match the eleven names, so an index into colorNames also addresses
        // colorDrawables and nameDrawables.
        assertEquals(11, (int) call(() -> ((Array<?>) field(colors, "colorDrawables")).size), "eleven colours");
        String[] names = (String[]) field(colors, "colorNames");
        assertEquals(11, names.length);
        Balloon2 balloon = balloons.get(0);
        // Waits until the balloon has risen above 40 before it is tapped.
        waitFor("the balloons rise", () -> balloon.getY() > 40);
        String colour = call(balloon::getName);
        // indexOf gives -1 when the balloon's name is not a colour name. The assert stops that
        // before the index is used.
        int colourIndex = java.util.Arrays.asList(names).indexOf(colour);
        assertTrue(colourIndex >= 0);
        run(() -> click(balloon)); // the balloon's listener answers within the tap, on the render thread
        assertEquals(1, (int) call(balloon::getState), "the first tap shows the colour");
        // Same instance, not an equal copy: the balloon shows the screen's own name drawable.
        assertSame(call(() -> ((Array<?>) field(colors, "nameDrawables")).get(colourIndex)), call(balloon::getDrawable), "its name is shown");
        // Read before the pop so the speed-up can be compared.
        float min = call(() -> (Float) field(colors, "minDuration"));
        run(() -> click(balloon));
        assertEquals(0, (int) call(balloon::getState), "the second tap pops it: a new balloon starts");
        // A popped balloon restarts below the screen (y < 0).
        assertTrue(call(balloon::getY) < 0, "from below the screen");
        assertTrue(call(() -> (Float) field(colors, "minDuration")) < min, "each new balloon rises faster");
        // Four more rounds make five pops in all. From the 20 that reset restores, minDuration
        // must end at 18 or below.
        for (int i = 0; i < 4; i++) {
            // The new balloon starts below the screen, so it has to rise before the next tap.
            waitFor("the new balloon rises", () -> balloon.getY() > 10);
            // The first tap shows the name and the second pops the balloon.
            run(() -> click(balloon));
            run(() -> click(balloon));
        }
        float faster = call(() -> (Float) field(colors, "minDuration"));
        assertTrue(faster <= 18f, "popping speeds the balloons up");
        run(() -> click((Actor) field(colors, "spinButton")));
        // the spin moves the reset button out from under the spin button; the spin button is enabled again at the end
        waitFor("the spin button's buttons are out", () -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(colors, "spinButton")).isDisabled()
                && !((Actor) field(colors, "resetButton")).hasActions() && (Boolean) field(colors, "inputEnabled"));
        // the balloons stop rising: an escaped balloon comes back faster, which would undo the reset before it is read
        run(() -> balloons.forEach(Actor::clearActions));
        run(() -> click((Actor) field(colors, "resetButton")));
        // The exact float compare holds only if reset assigns 20 and 30 as they are.
        waitFor("reset restores the speed", () -> (Float) field(colors, "minDuration") == 20f && (Float) field(colors, "maxDuration") == 30f);
        run(() -> fireClick((Actor) field(colors, "backButton")));
        waitFor("the back button leaves the lesson", () -> current() != colors);
        assertInstanceOf(LessonMenuScreen.class, current());
    }

    @Test
    @Order(2)
    void fruitAndAnimalNamesBrowsePlayToggleLabelsAndShowTheAttribution() throws Exception {
        GameContext game = GameHarness.start();
        // Both tiles open the same screen class, so one loop checks both.
        for (String tile : new String[] {"belajarNamaBuah", "belajarNamaBinatang"}) {
            LearningExtraScreen extra = assertInstanceOf(LearningExtraScreen.class, openLesson(game, tile));
            String[] words = (String[]) field(extra, "words");
            assertEquals(7, words.length, "the free edition has seven items");
            // Each lesson starts at the first picture.
            assertEquals(0, (int) call(() -> (Integer) field(extra, "currentWordIndex")));
            run(() -> click((Actor) field(extra, "nextButton")));
            // The screen moves the index only when the bounce ends, so it is read after the
            // bounce.
            bounced(extra, "nextButton");
            assertEquals(1, (int) call(() -> (Integer) field(extra, "currentWordIndex")), "next shows the next picture");
            run(() -> click((Actor) field(extra, "prevButton")));
            bounced(extra, "prevButton");
            // From 1: prev gives 0, then prev again wraps to 6, the last of seven.
            run(() -> click((Actor) field(extra, "prevButton")));
            bounced(extra, "prevButton");
            assertEquals(6, (int) call(() -> (Integer) field(extra, "currentWordIndex")), "prev goes round to the last");
            // From 6, next wraps to 0, so play starts at the first name.
            run(() -> click((Actor) field(extra, "nextButton")));
            bounced(extra, "nextButton");
            // play reads each name and goes on to the next picture
            run(() -> click((Actor) field(extra, "playButton")));
            // Play reads the name at 0, then moves to 1.
            waitFor("play goes on to the next name", () -> (Integer) field(extra, "currentWordIndex") == 1);
            run(() -> click((Actor) field(extra, "playButton")));
            // State 0 is stopped.
            waitFor("play again stops", () -> (Integer) field(extra, "state") == 0);
            // the label toggle (behind the options button)
            run(() -> click((Actor) field(extra, "rotateToggleButton")));
            // the options turn and slide out; the options button is enabled again at the end
            waitFor("the options are out", () -> !((com.badlogic.gdx.scenes.scene2d.ui.Button) field(extra, "rotateToggleButton")).isDisabled()
                    && !((Actor) field(extra, "rotateToggleButton")).hasActions() && !((Actor) field(extra, "rotateLabelButton")).hasActions());
            run(() -> fireClick((Actor) field(extra, "rotateLabelButton"))); // toggles within the tap
            // Labels start off; one toggle turns them on.
            assertTrue(call(() -> (Boolean) field(extra, "labelsEnabled")), "the label toggle shows the syllables");
            // the attribution dialog
            run(() -> click((Actor) field(extra, "infoButton")));
            bounced(extra, "infoButton"); // the dialog opens at the end of the bounce
            assertTrue(call(() -> game.getDialog().isShown()), "the info button shows who drew the picture");
            // The dialog's button carries the name "OK".
            run(() -> click(GameHarness.find(stageOf(extra), "OK"))); // hides it and gives the screen its input back within the tap
            assertFalse(call(() -> game.getDialog().isShown()), "OK closes it");
            run(() -> fireClick((Actor) field(extra, "startButton")));
            waitFor("the start button leaves the lesson", () -> current() != extra);
            assertInstanceOf(LessonMenuScreen.class, current());
        }
    }

    /** Waits until the button's bounce has played out (the screen acts at its end). */
    static void bounced(Object screen, String button) throws Exception {
        waitFor("the " + button + " answers", () -> !((Actor) field(screen, button)).hasActions());
    }

    @Test
    @Order(3)
    void anatomyNamesATappedBodyPartAndLocksTheOtherSections() throws Exception {
        GameContext game = GameHarness.start();
        AnatomyScreen anatomy = assertInstanceOf(AnatomyScreen.class, openLesson(game, "belajarAnatomi"));
        Stage stage = stageOf(anatomy);
        Label label = ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) field(anatomy, "partLabel")).getLabel();
        // Before any tap, the cursor's part name is shown.
        waitFor("the cursor first shows the stomach", () -> label.getText().toString().equals("perut"));
        Rectangle chest = call(() -> anatomy.findPartBounds("chest"));
        assertNotNull(chest);
        // A touch at the middle of the chest's bounds.
        run(() -> touch(stage, chest.x + chest.width / 2, chest.y + chest.height / 2)); // named within the tap
        assertEquals("dada", call(() -> label.getText().toString()), "a tapped part's name is shown");
        // the section buttons slide in from off-screen (a tap outside the viewport is dropped)
        waitFor("the section buttons are in", () -> !((Actor) field(anatomy, "headButton")).hasActions());
        run(() -> click((Actor) field(anatomy, "headButton"))); // the prompt shows within the tap
        assertTrue(call(() -> game.getFeedbackWidget().isShown()), "a locked section shows the premium prompt");
        // A locked section leaves the screen in its current section.
        assertEquals("anatomy", call(() -> (String) field(anatomy, "currentSection")));
        run(() -> game.getFeedbackWidget().hide());
        // the hit test: a touch inside a part's outline finds that part, a touch off the body finds none
        @SuppressWarnings("unchecked")
        Array<AnatomyScreen.PolygonEntry> parts = (Array<AnatomyScreen.PolygonEntry>) field(anatomy, "regions");
        // The loop below needs at least nine parts.
        assertTrue(call(() -> parts.size) >= 9);
        for (int i = 0; i < parts.size; i++) {
            AnatomyScreen.PolygonEntry part = parts.get(i);
            Rectangle box = part.polygon.getBoundingRectangle();
            // Shifting by 0.5 centres the 1×1 touch square on the box's middle. For a box from 100
            // to 140, the square spans 119.5 to 120.5. Each part's outline must contain the centre
            // of its own box.
            assertEquals(part.name, call(() -> anatomy.findPartAt(touchAt(box.x + box.width / 2 - 0.5f, box.y + box.height / 2 - 0.5f), parts)));
        }
        Actor body = (Actor) field(anatomy, "bodyImage");
        // 50 below and left of the body's corner lies outside every part.
        assertNull(call(() -> anatomy.findPartAt(touchAt(body.getX() - 50, body.getY() - 50), parts)), "off the body: no part");
        // One unit in from the body's left edge, at 60% of its height, no part is hit.
        assertNull(call(() -> anatomy.findPartAt(touchAt(body.getX() + 1, body.getY() + body.getHeight() * 0.6f), parts)), "between parts: none");
    }

    /** The screen's touch outline (a unit square) at a stage point. */
    static Polygon touchAt(float x, float y) {
        // A 1×1 square with its corner at the origin; setPosition moves it.
        Polygon touch = new Polygon(new float[] {0, 0, 1, 0, 1, 1, 0, 1});
        touch.setPosition(x, y);
        return touch;
    }

    @Test
    @Order(4)
    void aNameIsReadSyllableBySyllableThenWhole() throws Exception {
        GameContext game = GameHarness.start();
        LearningExtraScreen extra = assertInstanceOf(LearningExtraScreen.class, openLesson(game, "belajarNamaBuah"));
        // The first fruit is avokado.
        WordItem avocado = call(() -> (WordItem) ((Array<?>) field(extra, "wordItems")).get(0));
        assertEquals("avokado", avocado.getName());
        @SuppressWarnings("unchecked")
        Array<Label> labels = (Array<Label>) field(avocado, "labels");
        assertEquals("a vo ka do", call(() -> {
            StringBuilder text = new StringBuilder();
            // The syllable labels joined by spaces. Four labels are expected.
            for (Label label : labels) text.append(text.length() > 0 ? " " : "").append(label.getText());
            return text.toString();
        }));
        // Lit is judged by equals on the colour's value, not by identity.
        Color lit = (Color) field(avocado, "LIT_COLOR");
        run(() -> {
            avocado.setSpeed(0.5f); // twenty times slower than the lesson reads, to watch each syllable
            avocado.play();
        });
        StringBuilder order = new StringBuilder();
        // each poll (on the render thread, between frames) notes what is lit, until the whole word is
        waitFor("the whole word is lit", () -> {
            StringBuilder now = new StringBuilder();
            // The indices of the lit labels in order: "2" while the third syllable reads, "0123"
            // when all are lit.
            for (int i = 0; i < labels.size; i++) if (labels.get(i).getColor().equals(lit)) now.append(i);
            String litNow = now.toString();
            // Only a change is recorded, so a state seen over several polls counts once. Polls
            // with nothing lit are skipped.
            if (!litNow.isEmpty() && (order.length() == 0 || !order.toString().endsWith("|" + litNow))) order.append("|").append(litNow);
            // Stops at all four lit. This relies on the word having four syllables.
            return litNow.equals("0123");
        });
        assertEquals("|0|1|2|3|0123", order.toString(), "each syllable in turn, then the whole word");
        run(() -> avocado.reset());
    }
}
