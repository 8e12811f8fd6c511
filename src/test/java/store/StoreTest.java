/*
 * Drives the game's StoreScreen on the start screen's stage. The store is built once for the class
 * and reopened at page 0 before each test; after each test, any open dialog is closed and the
 * store slides away. Helpers find actors in the store's tree by skin style, name or type, read
 * private fields through GameHarness.field to wait out animations, and join every dialog label
 * into one string. Purchases and restores go to the desktop purchase manager, so a purchase ends
 * cancelled and a restore finds nothing.
 */
package store;

import static harness.GameHarness.call;
import static harness.GameHarness.click;
import static harness.GameHarness.field;
import static harness.GameHarness.run;
import static harness.GameHarness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;

import core.GameContext;
import harness.GameHarness;

/** The store as GameContext builds it, added to the start screen's stage the way the menus add it. */
class StoreTest {
    private static GameContext game;
    /**
     * One instance serves every test, so each test must leave it closed for the next open to start
     * alike.
     */
    private static StoreScreen store;

    @BeforeAll
    static void start() throws Exception {
        game = GameHarness.start();
        // Waiting for the loading screen first means the store joins the stage that stays, not one
        // about to be replaced.
        GameHarness.waitForScreen(loading.LoadingTransition.class);
        // Building and adding run inside call, as the helpers' notes require the actor tree to be
        // touched on the render thread.
        store = call(() -> {
            StoreScreen built = game.getStoreScreen();
            GameHarness.stage().addActor(built);
            return built;
        });
    }

    @BeforeEach
    void open() throws Exception {
        // Opening at page 0 gives each test the same page-strip position to start from.
        run(() -> store.open(0));
        // The ready flag alone is not enough: the pages group and page strip slide in with
        // actions, and positions read before both finish would not be final.
        waitFor("the store slides in", () -> (Boolean) field(store, "ready") && !((Actor) field(store, "pagesGroup")).hasActions()
                && !((Actor) field(store, "pageStrip")).hasActions());
    }

    @AfterEach
    void closeAll() throws Exception {
        run(() -> {
            // No visible close button gives null, and a detached one has no stage, so a test that
            // opened no dialog clicks nothing here.
            ImageButton closeDialog = button(game.getStoreSkin().getCloseAnsweringPasscodeStyle());
            if (closeDialog != null && closeDialog.getStage() != null) click(closeDialog);
        });
        // closeDialog ends by scaling the dialog to nothing (it starts so too)
        waitFor("the store's dialog closes", () -> ((Actor) field(store, "dialog")).getScaleX() == 0);
        // A test that already closed the store, as the paging test does, skips a second close.
        if (call(() -> store.isShowing())) closeStore();
    }

    /** The store's visible button of this style (call on the render thread). */
    private static ImageButton button(ImageButton.ImageButtonStyle style) {
        // Styles are compared by identity, so callers must pass the same objects the skin getters
        // return; the first visible match wins.
        for (Actor actor : GameHarness.all(store)) {
            if (actor instanceof ImageButton && ((ImageButton) actor).getStyle() == style && actor.isVisible()) return (ImageButton) actor;
        }
        // Callers that click the result directly assume a match exists.
        return null;
    }

    /**
     * Every StoreDialog's labels are joined with a '|' after each, e.g. labels A and B give
     * "A|B|", so contains checks match text from any label.
     */
    private static String dialogText() throws Exception {
        return call(() -> {
            StringBuilder texts = new StringBuilder();
            for (Actor dialog : GameHarness.all(store)) {
                if (!(dialog instanceof StoreDialog)) continue;
                for (Actor actor : GameHarness.all((StoreDialog) dialog)) {
                    if (actor instanceof Label) texts.append(((Label) actor).getText()).append('|');
                }
            }
            return texts.toString();
        });
    }

    /** The store's dialog has popped up and stopped shaking (call on the render thread). */
    private static boolean dialogSettled() {
        StoreDialog dialog = (StoreDialog) field(store, "dialog");
        Actor group = (Actor) field(dialog, "dialogGroup");
        // A scale of 1 means the pop-up has finished growing; no actions on the group or the
        // dialog means the shake is done too.
        return dialog.getScaleX() == 1 && group != null && !group.hasActions() && !dialog.hasActions();
    }

    /** The dialog has settled on an answer: its please-wait spinner is gone (call on the render thread). */
    private static boolean dialogAnswered() {
        // A detached spinner together with a settled dialog means the answer text is already in
        // place.
        return ((Actor) field(field(store, "dialog"), "spinner")).getParent() == null && dialogSettled();
    }

    private static void closeStore() throws Exception {
        // Only the pages group is watched afterwards, as it is the part that slides away.
        run(() -> click(button(game.getStoreSkin().getCloseStoreButtonStyle())));
        waitFor("the store slides away", () -> !((Actor) field(store, "pagesGroup")).hasActions());
    }

    @Test
    void pagesShowProductsAndTheArrowsMoveBetweenThem() throws Exception {
        assertTrue(call(() -> store.isShowing()));
        assertNotNull(call(() -> GameHarness.find(GameHarness.stage(), "RM 29.90")), "the premium price shows");
        assertNotNull(call(() -> GameHarness.find(GameHarness.stage(), "Buka semua ciri premium")), "the feature list shows");
        // The product pages sit in the page strip, so the strip's x tells which page is shown.
        float firstPage = call(StoreTest::pageStripX);
        run(() -> {
            ImageButton next = null;
            // Unlike button, this loop keeps the last next-page button it meets and ignores
            // visibility.
            for (Actor actor : GameHarness.all(store)) {
                if (actor instanceof ImageButton && ((ImageButton) actor).getStyle() == game.getStoreSkin().getNextPageStyle()) next = (ImageButton) actor;
            }
            click(next);
        });
        waitFor("the next page slides in", () -> !((Actor) field(store, "pageStrip")).hasActions());
        // One page is one screen width, e.g. from x 0 the strip should reach -GameContext.WIDTH,
        // within 1 unit.
        assertEquals(firstPage - GameContext.WIDTH, call(StoreTest::pageStripX), 1f, "next moves one page on");
        closeStore();
        assertFalse(call(() -> store.isShowing()));
    }

    private static float pageStripX() {
        for (Actor actor : GameHarness.all(store)) {
            // The first ShopProductBase's parent is the sliding strip; NaN is returned when the
            // store holds no product.
            if (actor instanceof ShopProductBase) return actor.getParent().getX();
        }
        return Float.NaN;
    }

    @Test
    void buyAsksForTheFruitThenThePurchaseEndsUnpaid() throws Exception {
        run(() -> click(button(game.getStoreSkin().getBuyStyle())));
        waitFor("the fruit dialog", StoreTest::dialogSettled);
        String prompt = dialogText();
        assertTrue(prompt.contains("Seret"), prompt);
        // Each pair maps the Malay word that may appear in the prompt to that fruit's actor name.
        String[][] fruits = {{"epal", "apple"}, {"pisang", "banana"}, {"nanas", "pineapple"}, {"tembikai", "watermelon"}};
        String asked = null;
        String wrong = null;
        // The fruit the prompt names sets asked; wrong ends as the last fruit not named, e.g. a
        // prompt naming pisang gives banana and watermelon.
        for (String[] fruit : fruits) {
            if (prompt.contains(fruit[0])) asked = fruit[1];
            else wrong = fruit[1];
        }
        // Fetched once, so the same button's disabled state is read after each drop.
        ImageButton continueButton = call(() -> button(game.getStoreSkin().getContinueStyle()));
        dragOntoBox(wrong);
        assertTrue(call(continueButton::isDisabled), "a wrong fruit leaves Continue off");
        dragOntoBox(asked);
        assertFalse(call(continueButton::isDisabled), "the asked fruit turns Continue on");
        // The purchase manager posts dialog phase 7, cancelled, so the answer says the purchase
        // was cancelled.
        run(() -> click(continueButton));
        waitFor("the purchase's answer", StoreTest::dialogAnswered);
        assertTrue(dialogText().contains("Pembelian dibatalkan"), dialogText());
    }

    private static void dragOntoBox(String fruitName) throws Exception {
        run(() -> {
            Stage stage = GameHarness.stage();
            Actor fruit = null;
            for (Actor actor : GameHarness.all(store)) {
                if (fruitName.equals(actor.getName())) fruit = actor;
            }
            ImageButton box = button(game.getStoreSkin().getAnsweringBoxStyle());
            // Centres go from local to stage to screen coordinates, because the stage's touch
            // methods take screen coordinates.
            Vector2 from = stage.stageToScreenCoordinates(fruit.localToStageCoordinates(new Vector2(fruit.getWidth() / 2, fruit.getHeight() / 2)));
            Vector2 to = stage.stageToScreenCoordinates(box.localToStageCoordinates(new Vector2(box.getWidth() / 2, box.getHeight() / 2)));
            // Pointer 0 and button 0 press on the fruit, drag to the box and release there, like a
            // single finger drag.
            stage.touchDown((int) from.x, (int) from.y, 0, 0);
            stage.touchDragged((int) to.x, (int) to.y, 0);
            stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
        // a fruit dropped elsewhere slides home, one dropped in the box snaps into it
        waitFor("the " + fruitName + " settles", () -> {
            // The wait lasts until no actor with that name still runs an action.
            for (Actor actor : GameHarness.all(store)) {
                if (fruitName.equals(actor.getName()) && actor.hasActions()) return false;
            }
            return true;
        });
    }

    @Test
    void restoreFindsNothing() throws Exception {
        // A restore reaches queryPurchases, which refreshes the pages and, not being silent, shows
        // phase 9; with nothing marked owned it reports no purchases.
        run(() -> click(button(game.getStoreSkin().getRestoreStoreButtonStyle())));
        waitFor("the restore's answer", StoreTest::dialogAnswered);
        assertTrue(dialogText().contains("Pembelian dipulihkan: \nNO PURCHASES"), dialogText());
    }

    @Test
    void helpShowsItsText() throws Exception {
        // Help waits for no billing answer, so a settled pop-up is enough.
        run(() -> click(button(game.getStoreSkin().getHelpButtonStyle())));
        waitFor("the help dialog", StoreTest::dialogSettled);
        assertTrue(dialogText().contains("Beli sekali"), dialogText());
    }
}
