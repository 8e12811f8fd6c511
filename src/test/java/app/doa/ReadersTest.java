package app.doa;

import static harness.GameHarness.call;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.stageOf;
import static harness.GameHarness.click;
import static harness.GameHarness.fireClick;
import static harness.GameHarness.run;
import static harness.GameHarness.waitFor;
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import alphabet.LessonMenuScreen;
import core.GameContext;
import feedback.FeedbackWidget;
import harness.GameHarness;
import loading.LoadingTransition;

/** The reading app's prayers, short surahs and Islamic-studies lessons, each from the start screen through the menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReadersTest {

    /** From the start screen, the reading menu, then the menu tile with this key; returns the screen it opens. */
    static Object openLesson(GameContext game, String tile) throws Exception {
        Object menu = GameHarness.openMenu("Membaca", LessonMenuScreen.class);
        // the tiles' listeners take a tap only while the menu takes input and its list is not being dragged
        waitFor("the lesson menu takes taps", () -> (Boolean) field(menu, "inputEnabled") && !((ScrollPane) field(menu, "lessonScroll")).isPanning());
        // fireClick reaches the tile without a hit test, so the tap lands even when another actor
        // covers it. If find matches nothing, this fails with a NullPointerException.
        run(() -> fireClick(GameHarness.find(stageOf(menu), tile)));
        // the tile's bounce and the curtain, then the screen manager shows the lesson (show() and resize() in one frame)
        waitFor("the lesson " + tile + " opens", () -> current() != menu);
        return current();
    }

    /** Waits until the sideboard has slid in (a tap outside the viewport is dropped) and the reader takes its taps. */
    static void sideboardIn(Object reader, SideboardPanel sideboard) throws Exception {
        // No actions left on the sideboard means its slide has ended.
        waitFor("the sideboard is in and the reader takes taps", () -> !sideboard.hasActions() && ((SideboardListener) reader).isActionAllowed());
    }

    /** Waits until the reader takes input again and its dark-mode switch (a fade that restyles the screen) has played out. */
    static void settled(Object reader) throws Exception {
        // DoaScreen fades through overlayImage, the other readers through darkOverlay.
        waitFor("the reader takes input again", () -> ((SideboardListener) reader).isActionAllowed()
                && !((Actor) field(reader, reader instanceof DoaScreen ? "overlayImage" : "darkOverlay")).hasActions());
    }

    /** The verse's middle is inside the scroll pane's view (in stage coordinates). */
    static boolean inView(ScrollPane pane, Actor verse) {
        // For example, with the pane's bottom at stage y 100 and a height of 400, the middle must
        // lie strictly between 100 and 500. A middle right on an edge counts as out of view.
        float y = verse.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(0, verse.getHeight() / 2)).y;
        float bottom = pane.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(0, 0)).y;
        return y > bottom && y < bottom + pane.getHeight();
    }

    /** The sideboard's list button showing this text. */
    static TextButton item(SideboardPanel sideboard, String text) {
        for (TextButton button : sideboard.itemButtons) {
            // The match ignores case, so the test text finds its button whatever case the button
            // shows.
            if (button.getText().toString().equalsIgnoreCase(text)) return button;
        }
        throw new AssertionError("no sideboard item " + text);
    }

    static void tap(Object owner, String field) throws Exception {
        run(() -> click((Actor) field(owner, field)));
    }

    static int index(Object screen) throws Exception {
        // DoaScreen keeps the index in currentIndex, the other readers in currentDoaIndex.
        return call(() -> (Integer) field(screen, screen instanceof DoaScreen ? "currentIndex" : "currentDoaIndex"));
    }

    static boolean marked(Array<?> verses, int i) throws Exception {
        // The verse being read is marked by disabling its button.
        return call(() -> ((ImageButton) verses.get(i)).isDisabled());
    }

    /**
     * A reader (DoaScreen, LearningSurahScreen) reads the picked item's verses in file-name order, the current one
     * marked; pause holds it, a tap on a verse jumps there, and the last verse ends the reading. Verse i takes its
     * duration (0.4 s) plus the pause after it; the play button answers after its 0.5 s bounce.
     */
    static void readsInOrder(Object reader, Array<?> verses, String firstName, ScrollPane pane) throws Exception {
        assertEquals(firstName, call(() -> ((Actor) verses.get(0)).getName()));
        for (int i = 1; i < verses.size; i++) {
            final int v = i;
            // A compare result below zero demands strictly ascending names, so two verses with the
            // same name fail too.
            assertTrue(call(() -> ((Actor) verses.get(v - 1)).getName().compareTo(((Actor) verses.get(v)).getName()) < 0), "verses in file-name order");
        }
        int last = verses.size - 1;
        tap(reader, "playButton");
        waitFor("the first verse is marked while heard", () -> marked(verses, 0));
        waitFor("then the second", () -> index(reader) == 1 && marked(verses, 1));
        // Only the current verse is marked: the first loses its mark once the second has it.
        assertFalse(marked(verses, 0));
        tap(reader, "playButton");
        // the pause takes hold at the end of the play button's bounce
        waitFor("pause", () -> state(reader) == 2 && !((Actor) field(reader, "playButton")).hasActions());
        waitSeconds(3); // fixed: the paused verse must NOT move on (a verse takes under 2 s); nothing to poll for
        assertEquals(1, index(reader), "pause holds the verse");
        if (pane != null) {
            // the user scrolls down to the last verse to tap it
            run(() -> {
                Actor verse = (Actor) verses.get(last);
                // scrollTo aims at the verse's rectangle, and updateVisualScroll makes the shown
                // position jump there at once instead of easing.
                pane.scrollTo(0, verse.getY(), 1, verse.getHeight());
                pane.updateVisualScroll();
            });
            // the pane places its table at the next frame's draw
            waitFor("the last verse is scrolled into view", () -> inView(pane, (Actor) verses.get(last)));
        }
        // The click goes through the stage's hit test at the verse's centre, which is why the
        // verse was first brought into the pane's view.
        run(() -> click((Actor) verses.get(last))); // goes there within the tap
        assertEquals(last, index(reader), "a tap on a verse goes there");
        if (pane != null) {
            // and back up to the top: play scrolls to the current verse by itself
            run(() -> {
                pane.setScrollY(0);
                pane.updateVisualScroll();
            });
            // Back at the top the last verse is out of view, so the check after play proves that
            // play scrolled to it by itself.
            waitFor("the pane is back at the top", () -> !inView(pane, (Actor) verses.get(last)));
        }
        tap(reader, "playButton");
        waitFor("play goes on from the tapped verse", () -> marked(verses, last) && state(reader) == 1);
        if (pane != null) {
            // play scrolls smoothly to the current verse
            waitFor("the current verse is scrolled into view", () -> inView(pane, (Actor) verses.get(last)));
            assertTrue(call(() -> {
                Actor verse = (Actor) verses.get(last);
                float y = verse.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(0, verse.getHeight() / 2)).y;
                return y > pane.getY() && y < pane.getY() + pane.getHeight();
            }), "the current verse is scrolled into view");
        }
        waitFor("after the last verse the reading ends", () -> state(reader) == 0);
        // After the last verse the index goes back to 0 and the last verse loses its mark.
        assertEquals(0, index(reader));
        assertFalse(marked(verses, last));
    }

    static int state(Object reader) throws Exception {
        // DoaScreen keeps the state in playerState, the other readers in playerStatus.
        return call(() -> (Integer) field(reader, reader instanceof DoaScreen ? "playerState" : "playerStatus"));
    }

    /** The sideboard's toolbar toggles dark mode, auto-scroll, the Latin rows and the meaning rows. */
    static void toggles(Object reader, SideboardPanel sideboard, String latinField, String meaningField) throws Exception {
        // The four flags are read first, so each assert compares with the starting value, whatever
        // earlier tests or saved settings left.
        boolean dark = call(() -> (Boolean) field(reader, "darkMode"));
        boolean auto = call(() -> (Boolean) field(reader, "autoScroll"));
        boolean latin = call(() -> (Boolean) field(reader, latinField));
        boolean meaning = call(() -> (Boolean) field(reader, meaningField));
        tap(sideboard, "darkModeButton");
        settled(reader);
        assertEquals(!dark, call(() -> (Boolean) field(reader, "darkMode")), "dark mode toggles");
        // The settings hold dark mode as the string "1" or "0".
        assertEquals(!dark ? "1" : "0", call(() -> GameHarness.start().settings.getDarkMode()), "and is kept");
        tap(sideboard, "autoScrollButton");
        settled(reader);
        assertEquals(!auto, call(() -> (Boolean) field(reader, "autoScroll")), "auto-scroll toggles");
        tap(sideboard, "latinButton");
        settled(reader); // the rows fade out, then the table is rebuilt and input allowed again
        assertEquals(!latin, call(() -> (Boolean) field(reader, latinField)), "the Latin rows toggle");
        tap(sideboard, "descriptionButton");
        settled(reader);
        assertEquals(!meaning, call(() -> (Boolean) field(reader, meaningField)), "the meaning rows toggle");
        // A second dark-mode tap restores it. Auto-scroll and the Latin and meaning rows stay
        // flipped.
        tap(sideboard, "darkModeButton");
        settled(reader);
    }

    /** Items after the fourth are locked in the free edition: a tap shows the premium prompt and keeps the item. */
    static void locksAfterTheFourth(GameContext game, Object reader, SideboardPanel sideboard, String lockedItem, String nameField) throws Exception {
        String fourth = call(() -> sideboard.itemButtons.get(3).getText().toString());
        run(() -> click(sideboard.itemButtons.get(3))); // the item loads within the tap
        // Index 3 is the fourth button. The reader's name is lowercased before it is compared with
        // the button's text.
        assertEquals(fourth, call(() -> ((String) field(reader, nameField)).toLowerCase()), "the fourth item is free");
        assertFalse(call(() -> game.getFeedbackWidget().isShown()));
        // This is taken before the locked tap, so the assert after that tap can show the name did
        // not change.
        Object before = call(() -> field(reader, nameField));
        run(() -> click(item(sideboard, lockedItem))); // the prompt shows within the tap
        FeedbackWidget prompt = call(() -> game.getFeedbackWidget());
        assertTrue(call(() -> prompt.isShown()), "the premium prompt shows");
        assertEquals(before, call(() -> field(reader, nameField)), "the locked item is not opened");
        // The prompt is hidden again so that the steps after this one start with no prompt shown.
        run(() -> prompt.hide());
    }

    @Test
    @Order(1)
    void doaReadsTheVersesInOrderPausesJumpsTogglesAndLocks() throws Exception {
        GameContext game = GameHarness.start();
        DoaScreen doa = assertInstanceOf(DoaScreen.class, openLesson(game, "belajarDoaPendek"));
        SideboardPanel sideboard = (SideboardPanel) field(doa, "audioPanel");
        assertEquals(5, (int) call(() -> sideboard.itemButtons.size));
        sideboardIn(doa, sideboard);
        run(() -> click(item(sideboard, "doa sebelum makan"))); // the prayer loads within the tap
        assertEquals("doa sebelum makan", call(() -> ((String) field(doa, "currentDoaName")).toLowerCase()));
        Array<?> verses = (Array<?>) field(doa, "doaButtons");
        assertEquals(3, (int) call(() -> verses.size));
        readsInOrder(doa, verses, "doa_sebelum_makan_01", null);
        run(() -> game.pause()); // the program goes to the background while the reader is idle
        // Pausing and resuming while idle must leave the reader stopped, so a fixed wait gives it
        // time to go wrong.
        waitSeconds(1.5); // fixed: the reading must NOT start; nothing to poll for
        assertFalse(state(doa) == 1 || marked(verses, 0), "going to the background does not start the reading");
        run(() -> game.resume());
        tap(doa, "playButton");
        waitFor("play reads from the first verse", () -> marked(verses, 0));
        run(() -> game.pause());
        // Three seconds span more than two 1.4 s verses, so a reading that had not paused would
        // have left verse 0.
        waitSeconds(3); // fixed: the paused reading must NOT move on (a verse takes 1.4 s); nothing to poll for
        assertEquals(2, state(doa), "going to the background pauses the reading");
        assertTrue(marked(verses, 0));
        tap(doa, "playButton");
        waitFor("and play goes on to the end", () -> state(doa) == 0);
        toggles(doa, sideboard, "showLatin", "showMeaning");
        locksAfterTheFourth(game, doa, sideboard, "doa setelah makan", "currentDoaName");
        tap(doa, "startButton");
        waitFor("the start button leaves the reader", () -> current() != doa);
        assertInstanceOf(LessonMenuScreen.class, current(), "the start button goes back to the menu");
    }

    @Test
    @Order(2)
    void surahReadsTheVersesInOrderScrollsPausesJumpsTogglesAndLocks() throws Exception {
        GameContext game = GameHarness.start();
        LearningSurahScreen surah = assertInstanceOf(LearningSurahScreen.class, openLesson(game, "belajarSuratPendek"));
        SideboardPanel sideboard = (SideboardPanel) field(surah, "sideboard");
        assertEquals(5, (int) call(() -> sideboard.itemButtons.size));
        sideboardIn(surah, sideboard);
        run(() -> click(item(sideboard, "al fatihah"))); // the surah loads within the tap
        Array<?> verses = (Array<?>) field(surah, "doaButtons");
        assertEquals(7, (int) call(() -> verses.size));
        ScrollPane pane = (ScrollPane) field(surah, "doaScrollPane");
        // The pane starts at the top, within half a unit of scroll.
        assertEquals(0f, call(() -> pane.getScrollY()), 0.5f);
        readsInOrder(surah, verses, "al_fatihah_01", pane);
        run(() -> game.pause()); // the program goes to the background while the reader is idle
        run(() -> game.resume());
        tap(surah, "playButton");
        // Index 1 shows that play went past the first verse.
        waitFor("play then reads on from the first verse", () -> index(surah) == 1);
        waitFor("to the end", () -> state(surah) == 0);
        toggles(surah, sideboard, "latinVisible", "artiVisible");
        locksAfterTheFourth(game, surah, sideboard, "an nas", "currentSurahName");
        tap(surah, "startButton");
        waitFor("the start button leaves the reader", () -> current() != surah);
        assertInstanceOf(LessonMenuScreen.class, current(), "the start button goes back to the menu");
    }

    /** The page's recording is the one playing (under Xvfb the audio is a silent stand-in) and the child reads. */
    static boolean playing(LessonScreen lesson) throws Exception {
        Array<?> paths = (Array<?>) field(lesson, "pagePaths");
        int page = (Integer) field(lesson, "page");
        Object sound = field(lesson, "pageSound");
        player.PlayerActor child = (player.PlayerActor) field(lesson, "playerActor");
        // The asset manager hands back its one loaded instance per path, so the identity check
        // shows that this page's own recording is set. get throws for a path that is not loaded,
        // so this can fail by exception instead of returning false.
        return sound != null && sound == GameHarness.start().assets.manager.get((String) paths.get(page), com.badlogic.gdx.audio.Music.class)
                && child.getClip() == player.PlayerActor.ClipType.PLAYER_SIT_READING.getId();
    }

    @Test
    @Order(3)
    void lessonPagesThroughAPickedLessonAndReadsEachPage() throws Exception {
        GameContext game = GameHarness.start();
        LessonScreen lesson = assertInstanceOf(LessonScreen.class, openLesson(game, "BelajarAgamaIslam"));
        SideboardPanel sideboard = (SideboardPanel) field(lesson, "sideboard");
        assertEquals(5, (int) call(() -> sideboard.itemButtons.size));
        // No tap picks the first lesson: the screen opens on it.
        assertEquals("rukun iman", call(() -> ((String) field(lesson, "lessonName")).toLowerCase()), "the first lesson opens by itself");
        run(() -> click(item(sideboard, "rukun islam"))); // the lesson loads and its first page plays within the tap
        assertEquals("rukun islam", call(() -> ((String) field(lesson, "lessonName")).toLowerCase()));
        assertEquals(5, (int) call(() -> ((Array<?>) field(lesson, "pagePaths")).size));
        assertEquals(0, (int) call(() -> (Integer) field(lesson, "page")));
        assertTrue(call(() -> playing(lesson)), "the page is heard");
        TextButton text = (TextButton) field(lesson, "pageText");
        assertEquals("Rukun Islam ada lima perkara.", call(() -> text.getText().toString()));
        tap(lesson, "nextButton"); // the arrows page within the tap
        assertEquals(1, (int) call(() -> (Integer) field(lesson, "page")));
        assertEquals("Pertama, mengucap dua kalimah syahadah.", call(() -> text.getText().toString()));
        assertTrue(call(() -> playing(lesson)), "each page is heard");
        tap(lesson, "nextButton");
        tap(lesson, "prevButton");
        // Next goes to index 2, then back takes it to 1 again.
        assertEquals(1, (int) call(() -> (Integer) field(lesson, "page")), "the arrows page both ways");
        // the sideboard closes off-screen, and its button brings it back
        float open = call(sideboard::getX);
        tap(sideboard, "closeButton");
        GameHarness.waitFor("the sideboard closes", () -> !sideboard.hasActions() && sideboard.getX() > open);
        tap(lesson, "sideboardButton");
        // The float compare is exact: the slide back must end on the same x it started from.
        GameHarness.waitFor("the sideboard button opens it again", () -> !sideboard.hasActions() && sideboard.getX() == open);
        locksAfterTheFourth(game, lesson, sideboard, "adab makan", "lessonName");
        tap(lesson, "startButton");
        waitFor("the start button leaves the reader", () -> current() != lesson);
        assertInstanceOf(LessonMenuScreen.class, current(), "the start button goes back to the menu");
    }
}
