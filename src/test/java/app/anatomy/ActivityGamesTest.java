/*
 * Drives the activity games end to end through the running program. Each test opens a game's tile
 * from the games menu with open, acts on it with stage touch events or harness clicks, reads
 * private state by field name, and leaves with back so the next test again starts at the menu.
 * Each action goes through run, and each animated step is awaited with a waitFor condition before
 * anything is asserted. The helpers at the bottom turn actor-local points into the screen pixels
 * that Stage.touchDown, touchDragged and touchUp take.
 */
package app.anatomy;

import static harness.GameHarness.call;
import static harness.GameHarness.click;
import static harness.GameHarness.current;
import static harness.GameHarness.field;
import static harness.GameHarness.run;
import static harness.GameHarness.stageOf;
import static harness.GameHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Array;

import app.balloon.BalloonScreen;
import app.balloon.ObjectPanel;
import app.instrument.Instrument;
import app.instrument.InstrumentScreen;
import app.instrument.KeyActor;
import core.GameContext;
import feedback.FeedbackWidget;
import harness.GameHarness;
import paint.PaintScreen;
import physics.Ball;
import screens.BaseScreen;
import widgets.Banner;
import widgets.CircularProgress;
import widgets.GameButton;
import widgets.MemoryCard;
import widgets.SideBoard;

/** The other games (anatomy labels, memory cards, the ball, the balloon, the instruments), each opened from the start screen. */
class ActivityGamesTest {

    /**
     * Plays one anatomy round in order: a wrong drop, a right drop, replay, then every part
     * placed. Each drag waits for the label to settle, so the next drag starts from a still board.
     */
    @Test
    void anatomyLabelsArePlacedOnTheirParts() throws Exception {
        // Premium is owned before opening, and open asserts that the anatomy tile is not locked.
        AnatomyGameScreen screen = (AnatomyGameScreen) open("buttonAnatomy", AnatomyGameScreen.class, true);
        // canInteract is the flag the label listeners check, so a drag sent before it is set would
        // not be taken.
        waitFor("the anatomy game takes a drag", () -> (Boolean) field(screen, "canInteract"));
        Array<TextButton> labels = (Array<TextButton>) field(screen, "partButtons");
        // Labels and parts are not paired by index: labelOf finds a label by its part's name.
        Array<AnatomyGameScreen.BodyPart> parts = (Array<AnatomyGameScreen.BodyPart>) field(screen, "partData");
        assertEquals(8, parts.size, "eight parts from json/anatomyGame.json");
        // a label dropped on another part goes back to its panel
        int first = labelOf(labels, parts.get(0).name);
        // The centre of part 1's bounding rectangle is used as a point on part 1.
        drag(screen, labels.get(first), centre(parts.get(1).polygon));
        // An accepted label is disabled, so a label that is still enabled was sent back.
        assertFalse(call(() -> labels.get(first).isDisabled()), "a wrong part sends the label back");
        // Array.contains with true compares by identity, so the label's parent must be one of the
        // panel stacks themselves.
        assertTrue(call(() -> ((Array<Object>) field(screen, "partStacks")).contains(labels.get(first).getParent(), true)),
                "back in its panel slot");
        // the right part keeps it, says its name
        drag(screen, labels.get(first), centre(parts.get(0).polygon));
        assertTrue(call(() -> labels.get(first).isDisabled()), "the right part keeps the label");
        // Only checks that the part's wav is loaded in the asset manager. Whether it played is not
        // checked.
        assertTrue(call(() -> GameHarness.start().assets.manager.isLoaded("sounds/anatomy/" + parts.get(0).name + ".wav")),
                "the part's name is ready to be spoken");
        // replay returns every label
        ImageButton replay = (ImageButton) field(screen, "replayButton");
        // The click is sent only after the button has reached full scale and has no actions left.
        waitFor("the replay button grows in", () -> replay.getScaleX() > 0.99f && !replay.hasActions());
        run(() -> click(replay));
        waitFor("replay returns the labels", () -> (Boolean) field(screen, "canInteract") && !replay.hasActions());
        // label is a new local in each iteration because the lambdas below need an effectively
        // final variable.
        for (int i = 0; i < labels.size; i++) {
            TextButton label = labels.get(i);
            assertFalse(call(() -> label.isDisabled()), "replay returns " + label.getName());
        }
        // After replay no part counts as placed.
        assertEquals(0, (int) call(() -> (Integer) field(screen, "placedCount")));
        // all placed: confetti
        for (int i = 0; i < parts.size; i++) {
            AnatomyGameScreen.BodyPart part = parts.get(i);
            drag(screen, labels.get(labelOf(labels, part.name)), centre(part.polygon));
        }
        // celebrate() takes input away, starts the confetti a second later and gives input back
        waitFor("all placed: the confetti starts", () -> (Boolean) field(screen, "canInteract"));
        Array<particles.ParticleActor2> confetti = (Array<particles.ParticleActor2>) field(screen, "confettiSprites");
        assertEquals(parts.size, (int) call(() -> (Integer) field(screen, "placedCount")));
        // An effect that is not complete is still playing.
        assertFalse(call(() -> confetti.first().getEffect().isComplete()), "all placed brings the confetti");
        // startButton is this game's way out. back clicks it and asserts that the games menu is
        // current again.
        back((Actor) field(screen, "startButton"));
    }

    /** Rule: a dropped label's box is tested against the part outlines; the first part it overlaps answers, none gives null. */
    @Test
    void aLabelBoxFindsThePartItOverlaps() throws Exception {
        AnatomyGameScreen screen = (AnatomyGameScreen) open("buttonAnatomy", AnatomyGameScreen.class, true);
        Array<AnatomyGameScreen.BodyPart> parts = (Array<AnatomyGameScreen.BodyPart>) field(screen, "partData");
        for (int i = 0; i < parts.size; i++) {
            AnatomyGameScreen.BodyPart part = parts.get(i);
            Vector2 c = centre(part.polygon);
            // A 120 by 30 box centred on the part's box centre. A centre of (400, 300) gives
            // corners (340, 285) and (460, 315).
            Polygon box = box(c.x - 60, c.y - 15, 120, 30);
            // The first overlapping part answers, so this expects each part's box centre to
            // overlap no part listed before it.
            assertEquals(part.name, call(() -> screen.findOverlappingName(box, parts)), "a label on " + part.name);
        }
        // A box at (1100, 650), which the test takes to overlap no part, must give null.
        assertNull(call(() -> screen.findOverlappingName(box(1100, 650, 120, 30), parts)), "no part far away");
        back((Actor) field(screen, "startButton"));
    }

    /**
     * Plays memory level 1 through badge taps: the premium note on a locked level, a cancelled
     * press, the countdown, a mismatch, every pair, and the saved record.
     */
    @Test
    void memoryCardsArePairedAndTheBestTimeIsKept() throws Exception {
        GameContext game = GameHarness.start();
        // Best times are stored as level-seconds pairs joined by '^'. A time of 0 means no record,
        // as the later startsWith checks read it.
        run(() -> game.getPrefs().setMatcherData("1-0^2-0^3-0^4-0"));
        // The language is "1" while the screen opens and "0" once the picker is up, so the button
        // text must follow a change made while the screen is open.
        run(() -> game.language().put("1"));
        MatchingScreen screen = (MatchingScreen) open("visualMemoriGame", MatchingScreen.class, false);
        waitForPanel(screen, "the level picker takes a tap");
        run(() -> game.language().put("0"));
        assertEquals("Choose a level", call(() -> ((TextButton) field(screen, "chooseLevelButton")).getText().toString()),
                "the texts follow the language setting");
        // level 3 is in the full version only
        TextButton premium = (TextButton) field(screen, "premiumButton");
        // Badge index 2 is level 3. Premium was not owned when the screen opened.
        run(() -> click(screen.badges.get(2).getImage()));
        // showPremiumOnly raises the note to y 30, holds it there for two seconds, then lowers it
        waitFor("the Premium Only note rises", () -> Math.abs(premium.getY() - 30) < 1);
        assertEquals("Premium Only", call(() -> premium.getText().toString()));
        assertTrue(call(() -> premium.getY() > 0), "the Premium Only note rises");
        // The premium note starts no game: no cards are dealt.
        assertEquals(0, (int) call(() -> screen.cards.size), "no game starts");
        // Waits for the note's movement to finish, so its actions do not overlap the taps that
        // follow.
        waitFor("the Premium Only note goes down again", () -> !premium.hasActions());
        // a press on level 1 that is dragged off and let go outside starts nothing
        Actor badge = screen.badges.get(0).getImage();
        // Press on the badge centre, drag 300 pixels across and 200 in y, and release there, off
        // the badge.
        run(() -> {
            Vector2 from = screenPoint(badge, badge.getWidth() / 2, badge.getHeight() / 2);
            badge.getStage().touchDown((int) from.x, (int) from.y, 0, 0);
            badge.getStage().touchDragged((int) from.x + 300, (int) from.y + 200, 0);
            badge.getStage().touchUp((int) from.x + 300, (int) from.y + 200, 0, 0);
        });
        // allowAction is read straight after the release. Once a level is dealt, the test next
        // waits for it again.
        assertTrue(screen.allowAction, "a cancelled press starts no level");
        // level 1: the cards show while the ring counts down
        CircularProgress ring = (CircularProgress) field(screen, "progressBar");
        run(() -> click(screen.badges.get(0).getImage()));
        // Level 1 is dealt when the ring runs and taps are taken.
        waitFor("level 1 is dealt and the ring counts down", () -> ring.isRunning() && screen.allowAction);
        assertEquals(6, (int) call(() -> screen.cards.size));
        // The bound receiver in screen.cards.get(i)::isFaceUp is evaluated at once, so the
        // changing loop index needs no final copy.
        for (int i = 0; i < screen.cards.size; i++) assertTrue(call(screen.cards.get(i)::isFaceUp), "cards show during the countdown");
        // A click on the ring, after which the cards are awaited turning face down.
        run(() -> click(ring));
        waitFor("the cards turn", () -> cardsStill(screen));
        for (int i = 0; i < screen.cards.size; i++) assertFalse(call(screen.cards.get(i)::isFaceUp), "then they turn");
        // two different cards turn back
        MemoryCard a = screen.cards.get(0);
        // other with false returns the first unmatched card whose name differs from a's.
        MemoryCard b = other(screen.cards, a, false);
        run(() -> click(a.getButton()));
        run(() -> click(b.getButton()));
        waitFor("the two cards turn up", () -> !a.hasActions() && !b.hasActions());
        assertTrue(call(a::isFaceUp) && call(b::isFaceUp));
        // The table's delayed turn-back has run once the table and both cards have no actions
        // left.
        waitFor("the two cards turn back", () -> !screen.cardTable.hasActions() && !a.hasActions() && !b.hasActions());
        assertFalse(call(a::isFaceUp) || call(b::isFaceUp), "two different cards turn back");
        // two equal cards stay; all matched keeps the time
        waitFor("the game takes a tap", () -> screen.allowAction);
        // Pairs every card that is still unmatched with its twin. A card already matched as an
        // earlier card's twin is skipped through isOver.
        for (int i = 0; i < screen.cards.size; i++) {
            MemoryCard card = screen.cards.get(i);
            if (call(card::isOver)) continue;
            MemoryCard pair = other(screen.cards, card, true);
            run(() -> click(card.getButton()));
            run(() -> click(pair.getButton()));
            waitFor("the pair turns up", () -> !card.hasActions() && !pair.hasActions());
            assertTrue(call(card::isOver) && call(pair::isOver), "two equal cards stay");
        }
        // a record starts the stars a second after the last pair; they play for under two seconds
        Array<particles.ParticleActor2> stars = (Array<particles.ParticleActor2>) field(screen, "starEffects");
        // A new record starts the stars, so the wait ends once the first star effect is running.
        waitFor("the record's stars", () -> !stars.first().getEffect().isComplete());
        String saved = call(() -> game.getPrefs().getMatcherData());
        // It starts with "1-" but not with "1-0^", so level 1 now holds a time other than 0.
        assertTrue(saved.startsWith("1-") && !saved.startsWith("1-0^"), "the best time of level 1 is saved: " + saved);
        // For a saved "1-12^2-0^3-0^4-0", splitting on '^' and then '-' gives "12", which is
        // compared with elapsedSeconds as text.
        assertEquals(screen.elapsedSeconds + "", saved.split("\\^")[0].split("-")[1]);
        assertFalse(call(() -> stars.first().getEffect().isComplete()), "a new record shows as one");
        back((Actor) field(screen, "homeButton"));
    }

    /** Rule: the best time of a level only gets better; a deleted record takes the next time. */
    @Test
    void theBestTimeOnlyImproves() throws Exception {
        GameContext game = GameHarness.start();
        // Seeds a 40 second record for level 1. The other levels have none.
        run(() -> game.getPrefs().setMatcherData("1-40^2-0^3-0^4-0"));
        MatchingScreen screen = (MatchingScreen) open("visualMemoriGame", MatchingScreen.class, true);
        waitForPanel(screen, "the level picker takes a tap");
        // startLevel is called directly, so the badge tap is skipped.
        run(() -> screen.startLevel(1));
        waitForPanel(screen, "level 1 starts: the level picker fades out");
        run(() -> {
            // saveScore is driven with a chosen elapsedSeconds. 55 is slower than 40, so the saved
            // 40 must stay.
            screen.elapsedSeconds = 55;
            screen.saveScore();
        });
        assertTrue(call(() -> game.getPrefs().getMatcherData()).startsWith("1-40^"), "a slower time is not a record");
        run(() -> {
            // 12 is below 40, so it must replace the record.
            screen.elapsedSeconds = 12;
            screen.saveScore();
        });
        assertTrue(call(() -> game.getPrefs().getMatcherData()).startsWith("1-12^"), "a faster one is");
        // The badge shows the time through the same game.UTILS.formatTime.
        assertEquals(game.UTILS.formatTime(12), call(() -> screen.badges.get(0).getScoreText()));
        // The delete event resets level 1 to 0, the no-record value.
        run(() -> game.getScreenManager().postEvent(GameContext.EVENT_DELETE_BEST_SCORE));
        assertTrue(call(() -> game.getPrefs().getMatcherData()).startsWith("1-0^"), "the record is deleted");
        run(() -> {
            // After the delete, 70 must be saved. 0 counts as no record, not as a best time of
            // zero.
            screen.elapsedSeconds = 70;
            screen.saveScore();
        });
        assertTrue(call(() -> game.getPrefs().getMatcherData()).startsWith("1-70^"), "after a delete any time is the record");
        back((Actor) field(screen, "homeButton"));
    }

    /** Rule: a level deals each of its pictures twice; two cards match only when their pictures are the same. */
    @Test
    void onlyTwoCardsOfOnePictureMatch() throws Exception {
        MatchingScreen screen = (MatchingScreen) open("visualMemoriGame", MatchingScreen.class, true);
        waitForPanel(screen, "the level picker takes a tap");
        // Level 4 is the largest level used here, with 24 cards.
        run(() -> screen.startLevel(4));
        // the cards spin in; then the table's delayed step turns them all face up and brings the ring
        waitFor("level 4 is dealt", () -> cardsStill(screen) && !screen.cardTable.hasActions());
        assertEquals(24, (int) call(() -> screen.cards.size), "level 4: twelve pairs");
        // Each name in level4Items must appear on exactly two cards.
        for (String name : screen.level4Items) {
            int count = 0;
            for (int i = 0; i < screen.cards.size; i++) if (screen.cards.get(i).getName().equals(name)) count++;
            assertEquals(2, count, name + " is dealt twice");
        }
        // After resetBoard, selectedCards is filled by hand and checkMatch called directly, so the
        // match rule is tested without card taps.
        run(screen::resetBoard);
        MemoryCard a = screen.cards.get(0);
        MemoryCard b = other(screen.cards, a, false);
        // other with true returns a's twin: an unmatched card of the same name.
        MemoryCard pair = other(screen.cards, a, true);
        run(() -> {
            screen.selectedCards.add(a);
            screen.selectedCards.add(b);
            screen.checkMatch();
        });
        assertFalse(call(a::isOver) || call(b::isOver), "different pictures do not match");
        // A mismatch is put back by the table's actions, which also empty selectedCards.
        waitFor("the two cards are put back", () -> !screen.cardTable.hasActions());
        assertEquals(0, (int) call(() -> screen.selectedCards.size), "they are put back");
        run(() -> {
            screen.selectedCards.add(a);
            screen.selectedCards.add(pair);
            screen.checkMatch();
        });
        assertTrue(call(a::isOver) && call(pair::isOver), "the same picture matches");
        waitFor("the game takes a tap", () -> screen.allowAction);
        back((Actor) field(screen, "homeButton"));
    }

    /**
     * Steers the ball with the touchpad, then opens the menu to use the voice and reset-speed
     * buttons.
     */
    @Test
    void theTouchpadSteersTheBall() throws Exception {
        ColorGameScreen screen = (ColorGameScreen) open("funFish", ColorGameScreen.class, true);
        waitFor("the fish game takes input", () -> (Boolean) field(screen, "inputEnabled"));
        Touchpad pad = (Touchpad) field(screen, "touchpad");
        Ball ball = (Ball) field(screen, "ball");
        Body body = call(() -> ball.getBody(0));
        // The body's x before any input, in body units.
        float startX = call(() -> body.getPosition().x);
        Stage stage = pad.getStage();
        // Press at the pad's centre and drag to its right edge at half height: full deflection to
        // the right, held down.
        run(() -> {
            Vector2 c = screenPoint(pad, pad.getWidth() / 2, pad.getHeight() / 2);
            Vector2 edge = screenPoint(pad, pad.getWidth(), pad.getHeight() / 2);
            stage.touchDown((int) c.x, (int) c.y, 0, 0);
            stage.touchDragged((int) edge.x, (int) edge.y, 0);
        });
        // 0.5 body units of travel count as moved.
        waitFor("the ball moves right", () -> body.getPosition().x > startX + 0.5f);
        assertTrue(call(() -> body.getPosition().x) > startX + 0.5f, "the knob pushed right moves the ball right");
        assertFalse(call(ball::isFacingLeft));
        run(() -> {
            // Drags to the left edge without lifting, so the knob goes straight from full right to
            // full left.
            Vector2 left = screenPoint(pad, 0, pad.getHeight() / 2);
            stage.touchDragged((int) left.x, (int) left.y, 0);
        });
        waitFor("the ball turns left", ball::isFacingLeft);
        assertTrue(call(ball::isFacingLeft), "pushed left, it turns left");
        run(() -> {
            Vector2 left = screenPoint(pad, 0, pad.getHeight() / 2);
            stage.touchUp((int) left.x, (int) left.y, 0, 0);
        });
        // getX plus half the width is the picture's centre in pixels, and the body x is scaled by
        // 100. A body x of 4.0 needs a picture centre within 20 of 400.
        assertTrue(call(() -> Math.abs(ball.getX() + ball.getWidth() / 2 - body.getPosition().x * 100)) < 20f, "the picture follows the body");
        // the menu button fans out the voice and reset-speed buttons
        ImageButton voice = (ImageButton) field(screen, "voiceButton");
        ImageButton menuButton = (ImageButton) field(screen, "menuButton");
        Actor resetButton = (Actor) field(screen, "resetButton");
        run(() -> click(menuButton));
        // the buttons fan out; the last to arrive enables the menu button again
        waitFor("the menu fans out", () -> !menuButton.isDisabled() && !voice.hasActions() && !resetButton.hasActions());
        run(() -> click(voice));
        // One click on the voice button turns voiceOn off and disables the button's look.
        assertFalse(call(() -> (Boolean) field(screen, "voiceOn")), "the voice button turns the balloon names off");
        assertTrue(call(voice::isDisabled), "voice off looks off");
        // Waits for inputEnabled before the reset click, so that click is taken.
        waitFor("the fish game takes input", () -> (Boolean) field(screen, "inputEnabled"));
        run(() -> click(resetButton));
        // the reset button takes input away, bounces and gives it back with the speed reset
        waitFor("the speed is reset", () -> (Boolean) field(screen, "inputEnabled") && !resetButton.hasActions());
        TextButton resetLabel = (TextButton) field(screen, "resetLabel");
        assertTrue(call(resetLabel::isVisible), "Reset Speed shows");
        back((Actor) field(screen, "startButton"));
    }

    @Test
    void theBalloonBoardActsOnTheBalloon() throws Exception {
        // Opens from the funPaint tile with premium owned, and expects a BalloonScreen.
        BalloonScreen screen = (BalloonScreen) open("funPaint", BalloonScreen.class, true);
        waitFor("the balloon game takes input", () -> (Boolean) field(screen, "canClick"));
        ObjectPanel panel = (ObjectPanel) field(screen, "objectPanel");
        SideBoard board = (SideBoard) field(screen, "objectMenu");
        // The side board starts away.
        assertTrue(call(board::isAway));
        run(() -> {
            Stage stage = board.getStage();
            // A tap 10 stage units in from the board's left edge at half height, the point the
            // test uses as the board's strip.
            Vector2 strip = stage.stageToScreenCoordinates(new Vector2(board.getX() + 10, board.getY() + board.getHeight() / 2));
            stage.touchDown((int) strip.x, (int) strip.y, 0, 0);
            stage.touchUp((int) strip.x, (int) strip.y, 0, 0);
        });
        waitFor("the board slides", () -> !board.hasActions());
        assertFalse(call(board::isAway), "a tap on its strip brings the board in");
        // Options are looked up by their SideboardOption key.
        run(() -> click(board.getOption(SideBoard.SideboardOption.DARKMODE.getKey())));
        assertTrue(call(panel::isDarkMode), "dark mode");
        run(() -> click(board.getOption(SideBoard.SideboardOption.CHANGE_OBJECT.getKey())));
        assertEquals("heart", call(panel::getObjectName), "change object");
        Actor object = panel.getObject();
        Stage stage = object.getStage();
        // new Color(Color) copies the components, so later changes to the panel's paint cannot
        // change this snapshot.
        com.badlogic.gdx.graphics.Color paint = call(() -> new com.badlogic.gdx.graphics.Color(panel.getPaint()));
        run(() -> {
            // Press on the object's centre, drag 40 and then 150 pixels across, and release there.
            Vector2 from = screenPoint(object, object.getWidth() / 2, object.getHeight() / 2);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            stage.touchDragged((int) from.x + 40, (int) from.y, 0);
            stage.touchDragged((int) from.x + 150, (int) from.y + 10, 0);
            stage.touchUp((int) from.x + 150, (int) from.y + 10, 0, 0);
        });
        float movedX = call(object::getX);
        // The drag must leave the paint as it was.
        assertEquals(paint, call(panel::getPaint), "a drag moves it without painting it");
        run(() -> click(board.getOption(SideBoard.SideboardOption.RESET_OBJECT_POSITION.getKey())));
        waitFor("the balloon goes home", () -> !object.hasActions());
        // After reset, x must be more than 50 below the dragged x.
        assertTrue(call(object::getX) < movedX - 50, "reset position brings it home");
        // Reset position also leaves the paint blue.
        assertEquals(com.badlogic.gdx.graphics.Color.BLUE, call(panel::getPaint));
        // A plain click, with no drag, changes the paint.
        run(() -> click(object));
        assertNotEquals(com.badlogic.gdx.graphics.Color.BLUE, call(panel::getPaint), "a tap paints it");
        back((Actor) field(screen, "playButton"));
    }

    @Test
    void theKeysPlayTheChosenInstrument() throws Exception {
        GameContext game = GameHarness.start();
        // Locks the program for this test, which also expects the cat as the first instrument.
        run(() -> game.setUnlocked(false));
        PaintScreen screen = (PaintScreen) open("funMusicalInstruments", PaintScreen.class, false);
        // keysStill also covers the first key's delayed step that picks the cat.
        waitFor("the keyboard's intro", () -> keysStill(screen));
        // The keyboard is found as the first InstrumentScreen actor under the stage root.
        InstrumentScreen keyboard = call(() -> find(stageOf(screen).getRoot(), InstrumentScreen.class));
        Array<KeyActor> keys = call(keyboard::getKeys);
        // Eight keys from c1 to c2. Index 2 is e1 and index 4 is g1, which the sound paths below
        // check.
        assertEquals(8, keys.size, "c1 to c2");
        Banner bar = call(() -> find(keyboard, Banner.class));
        Stage stage = keyboard.getStage();
        run(() -> {
            // Presses key 2 and keeps it held, so the drag below starts from it.
            Vector2 p = keyCentre(keys.get(2));
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
        });
        assertTrue(call(keys.get(2)::isPressed), "a pressed key is marked");
        assertTrue(call(bar::isMarked));
        assertTrue(call(() -> game.assets.manager.isLoaded("sounds/instruments/meow/e1.wav")), "it plays the cat's e1");
        run(() -> {
            Vector2 p = keyCentre(keys.get(4));
            // Dragging onto key 4 without lifting must move the press there and release key 2.
            stage.touchDragged((int) p.x, (int) p.y, 0);
        });
        assertTrue(call(keys.get(4)::isPressed) && !call(keys.get(2)::isPressed), "dragging plays the key under the finger");
        assertTrue(call(() -> game.assets.manager.isLoaded("sounds/instruments/meow/g1.wav")));
        run(() -> {
            Vector2 p = keyCentre(keys.get(4));
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
        assertFalse(call(keys.get(4)::isPressed));
        // another instrument
        run(() -> click(button(keyboard, "piano")));
        // The chosen instrument is read from the first key.
        assertEquals(Instrument.PIANO, call(keys.first()::getInstrument));
        run(() -> {
            Vector2 p = keyCentre(keys.get(0));
            // A full tap on key 0, which is c1.
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
        assertTrue(call(() -> game.assets.manager.isLoaded("sounds/instruments/piano/c1.wav")), "the piano's c1");
        // find returns null when nothing is named backButton, and back would then fail on the
        // click.
        back(call(() -> find(stageOf(screen).getRoot(), "backButton")));
    }

    /** Rule: the last four instruments are locked until the program is unlocked; a locked one shows the unlock prompt. */
    @Test
    void lockedInstrumentsShowTheUnlockPrompt() throws Exception {
        GameContext game = GameHarness.start();
        run(() -> game.setUnlocked(false));
        PaintScreen screen = (PaintScreen) open("funMusicalInstruments", PaintScreen.class, false);
        waitFor("the keyboard's intro", () -> keysStill(screen));
        InstrumentScreen keyboard = call(() -> find(stageOf(screen).getRoot(), InstrumentScreen.class));
        Array<KeyActor> keys = call(keyboard::getKeys);
        // Guitar is among the instruments open while the program is locked.
        run(() -> click(button(keyboard, "guitar")));
        assertEquals(Instrument.GUITAR, call(keys.first()::getInstrument), "the first four are open");
        // Drum is locked, so this click must bring the prompt and leave guitar chosen.
        run(() -> click(button(keyboard, "drum")));
        // find returns null until the widget exists, so this condition depends on the prompt actor
        // being in the keyboard's tree.
        waitFor("the unlock prompt shows", () -> find(keyboard, FeedbackWidget.class).isShown());
        assertEquals(Instrument.GUITAR, call(keys.first()::getInstrument), "a locked one is not chosen");
        FeedbackWidget prompt = call(() -> find(keyboard, FeedbackWidget.class));
        assertTrue(call(prompt::isShown), "the unlock prompt shows");
        assertTrue(call(() -> button(keyboard, "guitar").isChecked()), "the chosen button stays checked");
        run(prompt::hide);
        // Unlocks the program so the same drum click is taken.
        run(() -> game.setUnlocked(true));
        run(() -> click(button(keyboard, "drum")));
        assertEquals(Instrument.DRUM, call(keys.first()::getInstrument), "unlocked, the drum plays");
        // Locks the program again, as this test set it at the start.
        run(() -> game.setUnlocked(false));
        back(call(() -> find(stageOf(screen).getRoot(), "backButton")));
    }

    // ---- helpers ----

    /** From wherever the program is, to the games menu, then a press on the game's button. */
    private static BaseScreen open(String buttonName, Class<? extends BaseScreen> type, boolean premium) throws Exception {
        // Every helper call to GameHarness.start gets the GameContext that the test code then acts
        // on.
        GameContext game = GameHarness.start();
        // Premium ownership is set before the menu opens, so the menu sees it.
        run(() -> game.getPurchaseManager().getProductCatalog().setOwned("premium", premium));
        // from the start screen, or from a game a test that failed midway left open, through the start screen
        if (!(current() instanceof StarMenuScreen)) GameHarness.openMenu("Permainan", StarMenuScreen.class);
        StarMenuScreen menu = (StarMenuScreen) current();
        // canClick is the menu's flag for taking a tap.
        waitFor("the games menu takes a tap", () -> (Boolean) field(menu, "canClick"));
        Stage menuStage = stageOf(menu);
        // The button is found by actor name, unlike the tile fields that WordGamesTest uses.
        Actor button = call(() -> GameHarness.find(menuStage, buttonName));
        assertNotNull(button, buttonName);
        // A locked tile would open the store and not the game, so open asserts the tile is open.
        assertFalse(call(() -> ((GameButton) button).isLocked()), buttonName + " is open");
        run(() -> GameHarness.fireClick(button));
        // Waits for the menu to be replaced, then asserts that the screen manager's current screen
        // has the expected type.
        waitFor(buttonName + " leaves the menu", () -> current() != menu);
        BaseScreen screen = call(() -> game.getScreenManager().getCurrentScreen());
        assertInstanceOf(type, screen, buttonName + " opens its game");
        return screen;
    }

    /**
     * Clicks a button that is meant to close the game, waits for the current screen to change, and
     * asserts that the games menu is current.
     */
    private static void back(Actor button) throws Exception {
        // Taken before the click, for the change check.
        Object screen = current();
        run(() -> click(button));
        waitFor("the game closes", () -> current() != screen);
        assertInstanceOf(StarMenuScreen.class, current(), "back to the menu");
    }

    /**
     * Index of the label whose name equals the part's name.
     */
    private static int labelOf(Array<TextButton> labels, String part) {
        for (int i = 0; i < labels.size; i++) if (labels.get(i).getName().equals(part)) return i;
        throw new IllegalStateException(part);
    }

    /**
     * Centre of the bounding rectangle: x 100, y 200, 80 wide and 40 high gives (140, 220).
     */
    private static Vector2 centre(Polygon polygon) {
        Rectangle r = polygon.getBoundingRectangle();
        return new Vector2(r.x + r.width / 2, r.y + r.height / 2);
    }

    /**
     * Four corners from the bottom-left, counter-clockwise, as a Polygon vertex array.
     */
    private static Polygon box(float x, float y, float w, float h) {
        return new Polygon(new float[] {x, y, x + w, y, x + w, y + h, x, y + h});
    }

    /**
     * Local to stage, then stage to screen, because the Stage.touch methods take screen
     * coordinates with y counted down.
     */
    private static Vector2 screenPoint(Actor actor, float x, float y) {
        return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    /** Drags a label by its middle to the stage point given, as a finger does, and waits until it has settled: on its
     *  part or back in its panel, its placeholder gone, the game taking a drag again (canInteract, which its label
     *  listeners check). */
    private static void drag(AnatomyGameScreen screen, TextButton label, Vector2 to) throws Exception {
        Stage stage = stageOf(screen);
        run(() -> {
            Vector2 from = screenPoint(label, label.getWidth() / 2, label.getHeight() / 2);
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
        });
        // The label is picked up when its parent becomes the dragLayer.
        waitFor("the label " + label.getName() + " is picked up", () -> label.getParent() == field(screen, "dragLayer"));
        run(() -> {
            // A step 40 across and 10 in y from the target, then the target itself, so the label
            // has moved before it is dropped.
            Vector2 mid = stage.stageToScreenCoordinates(new Vector2(to.x + 40, to.y + 10));
            stage.touchDragged((int) mid.x, (int) mid.y, 0);
            // stageToScreenCoordinates writes into its argument, so the target is copied to keep
            // the caller's vector unchanged.
            Vector2 end = stage.stageToScreenCoordinates(new Vector2(to));
            stage.touchDragged((int) end.x, (int) end.y, 0);
            stage.touchUp((int) end.x, (int) end.y, 0, 0);
        });
        // Settled means input is taken again and neither the label nor the placeholder ghost has
        // actions.
        waitFor("the label " + label.getName() + " settles", () -> (Boolean) field(screen, "canInteract") && !label.hasActions()
                && !((Actor) field(screen, "dragGhostButton")).hasActions());
    }

    /** The memory game's level picker (its end panel) has faded in or out and the game takes a tap (allowAction, the
     *  flag its badges and buttons check). */
    private static void waitForPanel(MatchingScreen screen, String what) throws Exception {
        // The end panel's fade is over and taps are taken.
        waitFor(what, () -> screen.allowAction && !((Actor) field(screen, "endPanel")).hasActions());
    }

    /** No memory card is turning (a turning card is squeezed flat for a moment); call on the render thread. */
    private static boolean cardsStill(MatchingScreen screen) {
        for (int i = 0; i < screen.cards.size; i++) if (screen.cards.get(i).hasActions()) return false;
        return true;
    }

    /** The keyboard's intro is over: the keys have grown in and the first key's delayed step chose the cat; call on
     *  the render thread. */
    private static boolean keysStill(PaintScreen screen) {
        // Finds the keyboard again on each poll, because it is looked up from the screen's stage
        // root.
        Array<KeyActor> keys = find(stageOf(screen).getRoot(), InstrumentScreen.class).getKeys();
        for (int i = 0; i < keys.size; i++) if (keys.get(i).hasActions()) return false;
        return true;
    }

    /**
     * With same true, returns an unmatched card of the same name; with false, one of another name.
     * The given card and matched cards are skipped. Throws when there is none.
     */
    private static MemoryCard other(Array<MemoryCard> cards, MemoryCard card, boolean same) {
        for (int i = 0; i < cards.size; i++) {
            MemoryCard c = cards.get(i);
            // == same compares the name test with the wanted outcome, so one loop serves both
            // searches.
            if (c != card && !c.isOver() && c.getName().equals(card.getName()) == same) return c;
        }
        throw new IllegalStateException("no card");
    }

    /**
     * The key's bounds are treated as the keyboard's local coordinates, taking the key's
     * grandparent as the keyboard. Another layout would throw ClassCastException in the cast.
     */
    private static Vector2 keyCentre(KeyActor key) {
        Rectangle r = key.getBounds();
        InstrumentScreen keyboard = (InstrumentScreen) key.getParent().getParent();
        return key.getStage().stageToScreenCoordinates(keyboard.localToStageCoordinates(new Vector2(r.x + r.width / 2, r.y + r.height / 2)));
    }

    /**
     * The instrument buttons are found by actor name inside the keyboard.
     */
    private static ImageButton button(InstrumentScreen keyboard, String name) {
        return (ImageButton) find(keyboard, name);
    }

    /**
     * First actor with the name in GameHarness.all order, or null.
     */
    private static Actor find(com.badlogic.gdx.scenes.scene2d.Group group, String name) {
        for (Actor actor : GameHarness.all(group)) if (name.equals(actor.getName())) return actor;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(com.badlogic.gdx.scenes.scene2d.Group group, Class<T> type) {
        // First actor of the type in GameHarness.all order, or null.
        for (Actor actor : GameHarness.all(group)) if (type.isInstance(actor)) return (T) actor;
        return null;
    }
}
