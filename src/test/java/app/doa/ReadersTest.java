package app.doa;

import static harness.GameHarness.call;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.stageOf;
import static harness.GameHarness.click;
import static harness.GameHarness.fireClick;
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
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import alphabet.LessonMenuScreen;
import core.GameContext;
import feedback.FeedbackWidget;
import harness.GameHarness;
import loading.LoadingTransition;

/** Jobs 4-6 of the reading app (prayers, short surahs, Islamic-studies lessons), each from the start screen through the menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReadersTest {

    /** From the start screen, the reading menu, then the menu tile with this key; returns the screen it opens. */
    static Object openLesson(GameContext game, String tile) throws Exception {
        Object menu = GameHarness.openMenu("Membaca", LessonMenuScreen.class);
        run(() -> fireClick(GameHarness.find(stageOf(menu), tile)));
        waitSeconds(5);
        return current();
    }

    /** The sideboard's list button showing this text. */
    static TextButton item(SideboardPanel sideboard, String text) {
        for (TextButton button : sideboard.itemButtons) {
            if (button.getText().toString().equalsIgnoreCase(text)) return button;
        }
        throw new AssertionError("no sideboard item " + text);
    }

    static void tap(Object owner, String field) throws Exception {
        run(() -> click((Actor) field(owner, field)));
    }

    static int index(Object screen) throws Exception {
        return call(() -> (Integer) field(screen, screen instanceof DoaScreen ? "currentIndex" : "currentDoaIndex"));
    }

    static boolean marked(Array<?> verses, int i) throws Exception {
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
            assertTrue(call(() -> ((Actor) verses.get(v - 1)).getName().compareTo(((Actor) verses.get(v)).getName()) < 0), "verses in file-name order");
        }
        int last = verses.size - 1;
        tap(reader, "playButton");
        assertTrue(waitUntil(() -> marked(verses, 0), 4), "the first verse is marked while heard");
        assertTrue(waitUntil(() -> index(reader) == 1 && marked(verses, 1), 5), "then the second");
        assertFalse(marked(verses, 0));
        tap(reader, "playButton");
        assertTrue(waitUntil(() -> state(reader) == 2, 3), "pause");
        waitSeconds(3);
        assertEquals(1, index(reader), "pause holds the verse");
        if (pane != null) {
            // the user scrolls down to the last verse to tap it
            run(() -> {
                Actor verse = (Actor) verses.get(last);
                pane.scrollTo(0, verse.getY(), 1, verse.getHeight());
                pane.updateVisualScroll();
            });
            waitSeconds(0.3);
        }
        run(() -> click((Actor) verses.get(last)));
        waitSeconds(0.3);
        assertEquals(last, index(reader), "a tap on a verse goes there");
        if (pane != null) {
            // and back up to the top: play scrolls to the current verse by itself
            run(() -> {
                pane.setScrollY(0);
                pane.updateVisualScroll();
            });
            waitSeconds(0.3);
        }
        tap(reader, "playButton");
        assertTrue(waitUntil(() -> marked(verses, last) && state(reader) == 1, 4), "play goes on from the tapped verse");
        if (pane != null) {
            waitSeconds(1);
            assertTrue(call(() -> {
                Actor verse = (Actor) verses.get(last);
                float y = verse.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(0, verse.getHeight() / 2)).y;
                return y > pane.getY() && y < pane.getY() + pane.getHeight();
            }), "the current verse is scrolled into view");
        }
        assertTrue(waitUntil(() -> state(reader) == 0, 8), "after the last verse the reading ends");
        assertEquals(0, index(reader));
        assertFalse(marked(verses, last));
    }

    static int state(Object reader) throws Exception {
        return call(() -> (Integer) field(reader, reader instanceof DoaScreen ? "playerState" : "playerStatus"));
    }

    /** Lets frames pass until the condition holds (true) or the seconds run out (false). */
    static boolean waitUntil(java.util.concurrent.Callable<Boolean> condition, double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (condition.call()) return true;
            waitSeconds(0.05);
        }
        return condition.call();
    }

    /** The sideboard's toolbar toggles dark mode, auto-scroll, the Latin rows and the meaning rows. */
    static void toggles(Object reader, SideboardPanel sideboard, String latinField, String meaningField) throws Exception {
        boolean dark = call(() -> (Boolean) field(reader, "darkMode"));
        boolean auto = call(() -> (Boolean) field(reader, "autoScroll"));
        boolean latin = call(() -> (Boolean) field(reader, latinField));
        boolean meaning = call(() -> (Boolean) field(reader, meaningField));
        tap(sideboard, "darkModeButton");
        waitSeconds(1.5);
        assertEquals(!dark, call(() -> (Boolean) field(reader, "darkMode")), "dark mode toggles");
        assertEquals(!dark ? "1" : "0", call(() -> GameHarness.start().settings.getDarkMode()), "and is kept");
        tap(sideboard, "autoScrollButton");
        waitSeconds(0.5);
        assertEquals(!auto, call(() -> (Boolean) field(reader, "autoScroll")), "auto-scroll toggles");
        tap(sideboard, "latinButton");
        waitSeconds(1);
        assertEquals(!latin, call(() -> (Boolean) field(reader, latinField)), "the Latin rows toggle");
        tap(sideboard, "descriptionButton");
        waitSeconds(1);
        assertEquals(!meaning, call(() -> (Boolean) field(reader, meaningField)), "the meaning rows toggle");
        tap(sideboard, "darkModeButton");
        waitSeconds(1.5);
    }

    /** Items after the fourth are locked in the free edition: a tap shows the premium prompt and keeps the item. */
    static void locksAfterTheFourth(GameContext game, Object reader, SideboardPanel sideboard, String lockedItem, String nameField) throws Exception {
        String fourth = call(() -> sideboard.itemButtons.get(3).getText().toString());
        run(() -> click(sideboard.itemButtons.get(3)));
        waitSeconds(1);
        assertEquals(fourth, call(() -> ((String) field(reader, nameField)).toLowerCase()), "the fourth item is free");
        assertFalse(call(() -> game.getFeedbackWidget().isShown()));
        Object before = call(() -> field(reader, nameField));
        run(() -> click(item(sideboard, lockedItem)));
        waitSeconds(1);
        FeedbackWidget prompt = call(() -> game.getFeedbackWidget());
        assertTrue(call(() -> prompt.isShown()), "the premium prompt shows");
        assertEquals(before, call(() -> field(reader, nameField)), "the locked item is not opened");
        run(() -> prompt.hide());
        waitSeconds(0.5);
    }

    @Test
    @Order(1)
    void doaReadsTheVersesInOrderPausesJumpsTogglesAndLocks() throws Exception {
        GameContext game = GameHarness.start();
        DoaScreen doa = assertInstanceOf(DoaScreen.class, openLesson(game, "belajarDoaPendek"));
        SideboardPanel sideboard = (SideboardPanel) field(doa, "audioPanel");
        assertEquals(5, (int) call(() -> sideboard.itemButtons.size));
        run(() -> click(item(sideboard, "doa sebelum makan")));
        waitSeconds(1);
        assertEquals("doa sebelum makan", call(() -> ((String) field(doa, "currentDoaName")).toLowerCase()));
        Array<?> verses = (Array<?>) field(doa, "doaButtons");
        assertEquals(3, (int) call(() -> verses.size));
        readsInOrder(doa, verses, "doa_sebelum_makan_01", null);
        run(() -> game.pause()); // the program goes to the background while the reader is idle
        waitSeconds(1.5);
        assertFalse(state(doa) == 1 || marked(verses, 0), "going to the background does not start the reading");
        run(() -> game.resume());
        tap(doa, "playButton");
        assertTrue(waitUntil(() -> marked(verses, 0), 4), "play reads from the first verse");
        run(() -> game.pause());
        waitSeconds(2);
        assertEquals(2, state(doa), "going to the background pauses the reading");
        assertTrue(marked(verses, 0));
        tap(doa, "playButton");
        assertTrue(waitUntil(() -> state(doa) == 0, 8), "and play goes on to the end");
        toggles(doa, sideboard, "showLatin", "showMeaning");
        locksAfterTheFourth(game, doa, sideboard, "doa setelah makan", "currentDoaName");
        tap(doa, "startButton");
        waitSeconds(3);
        assertInstanceOf(LessonMenuScreen.class, current(), "the start button goes back to the menu");
    }

    @Test
    @Order(2)
    void surahReadsTheVersesInOrderScrollsPausesJumpsTogglesAndLocks() throws Exception {
        GameContext game = GameHarness.start();
        LearningSurahScreen surah = assertInstanceOf(LearningSurahScreen.class, openLesson(game, "belajarSuratPendek"));
        SideboardPanel sideboard = (SideboardPanel) field(surah, "sideboard");
        assertEquals(5, (int) call(() -> sideboard.itemButtons.size));
        run(() -> click(item(sideboard, "al fatihah")));
        waitSeconds(1);
        Array<?> verses = (Array<?>) field(surah, "doaButtons");
        assertEquals(7, (int) call(() -> verses.size));
        ScrollPane pane = (ScrollPane) field(surah, "doaScrollPane");
        assertEquals(0f, call(() -> pane.getScrollY()), 0.5f);
        readsInOrder(surah, verses, "al_fatihah_01", pane);
        toggles(surah, sideboard, "latinVisible", "artiVisible");
        locksAfterTheFourth(game, surah, sideboard, "an nas", "currentSurahName");
        tap(surah, "startButton");
        waitSeconds(3);
        assertInstanceOf(LessonMenuScreen.class, current(), "the start button goes back to the menu");
    }

    /** The page's recording is the one playing (under Xvfb the audio is a silent stand-in) and the child reads. */
    static boolean playing(LessonScreen lesson) throws Exception {
        Array<?> paths = (Array<?>) field(lesson, "pagePaths");
        int page = (Integer) field(lesson, "page");
        Object sound = field(lesson, "pageSound");
        player.PlayerActor child = (player.PlayerActor) field(lesson, "playerActor");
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
        assertEquals("rukun iman", call(() -> ((String) field(lesson, "lessonName")).toLowerCase()), "the first lesson opens by itself");
        run(() -> click(item(sideboard, "rukun islam")));
        waitSeconds(0.3);
        assertEquals("rukun islam", call(() -> ((String) field(lesson, "lessonName")).toLowerCase()));
        assertEquals(5, (int) call(() -> ((Array<?>) field(lesson, "pagePaths")).size));
        assertEquals(0, (int) call(() -> (Integer) field(lesson, "page")));
        assertTrue(call(() -> playing(lesson)), "the page is heard");
        TextButton text = (TextButton) field(lesson, "pageText");
        assertEquals("Rukun Islam ada lima perkara.", call(() -> text.getText().toString()));
        tap(lesson, "nextButton");
        waitSeconds(0.3);
        assertEquals(1, (int) call(() -> (Integer) field(lesson, "page")));
        assertEquals("Pertama, mengucap dua kalimah syahadah.", call(() -> text.getText().toString()));
        assertTrue(call(() -> playing(lesson)), "each page is heard");
        tap(lesson, "nextButton");
        waitSeconds(0.5);
        tap(lesson, "prevButton");
        waitSeconds(0.5);
        assertEquals(1, (int) call(() -> (Integer) field(lesson, "page")), "the arrows page both ways");
        // the sideboard closes off-screen, and its button brings it back
        float open = call(sideboard::getX);
        tap(sideboard, "closeButton");
        GameHarness.waitFor("the sideboard closes", () -> !sideboard.hasActions() && sideboard.getX() > open);
        tap(lesson, "sideboardButton");
        GameHarness.waitFor("the sideboard button opens it again", () -> !sideboard.hasActions() && sideboard.getX() == open);
        locksAfterTheFourth(game, lesson, sideboard, "adab makan", "lessonName");
        tap(lesson, "startButton");
        waitSeconds(3);
        assertInstanceOf(LessonMenuScreen.class, current(), "the start button goes back to the menu");
    }
}
