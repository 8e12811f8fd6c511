/*
 * Shows a dimmed, full-stage notice that the current lesson is locked, with one button that opens
 * the store and one that closes the notice. The constructor builds the shade, the centred box, the
 * message and the buttons, then leaves the widget hidden until show() is called. show() fades it
 * in above its siblings. Every way out of the notice goes through hide(), which drops any running
 * fade. openStore() hides the notice, then puts the shared store screen on the same stage in front
 * and opens its first page.
 */
package feedback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import core.GameContext;
import store.StoreScreen;

/** The "locked: in the full version" notice over a screen; its button opens the store, its close button hides it. */
public class FeedbackWidget extends Group {
    private final GameContext game;
    private final Label message;

    public FeedbackWidget(GameContext game) {
        this.game = game;
        Skin skin = game.getSkin();
        setSize(GameContext.WIDTH, GameContext.HEIGHT);
        Image shade = new Image(skin.getDrawable("boxWhite"));
        shade.setSize(getWidth(), getHeight());
        // A black tint at 60% alpha darkens the screen underneath while still showing it.
        shade.setColor(0f, 0f, 0f, 0.6f);
        // A tap that reaches the shade hides the notice the same way the close button does.
        shade.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        addActor(shade);
        Table box = new Table();
        box.setBackground(skin.getDrawable("boxWhite"));
        box.setSize(640f, 360f);
        // This centres the box in the widget, at ((width − 640) / 2, (height − 360) / 2).
        box.setPosition((getWidth() - box.getWidth()) / 2f, (getHeight() - box.getHeight()) / 2f);
        message = new Label("Pelajaran ini ada dalam versi penuh.", new Label.LabelStyle(GameContext.UTILS.createFont(30, Color.BLACK), Color.BLACK));
        message.setWrap(true);
        message.setAlignment(Align.center);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable("knobPinkRounded4");
        style.font = GameContext.UTILS.createFont(28, Color.WHITE);
        TextButton open = new TextButton("Buka Kedai", style);
        open.setName("feedbackOpenStore");
        open.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openStore();
            }
        });
        TextButton close = new TextButton("Tutup", style);
        close.setName("feedbackClose");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The fixed cell width gives the wrapped label a line length, and colspan 2 lets the
        // message span both button columns.
        box.add(message).colspan(2).width(580f).expand().row();
        box.add(open).width(240f).height(70f).pad(20f);
        box.add(close).width(240f).height(70f).pad(20f);
        addActor(box);
        setVisible(false);
    }

    /** Shows the notice over everything on the stage. */
    public void show() {
        // Clearing the actions first keeps an earlier fade from carrying on over the new one.
        clearActions();
        // The alpha starts at zero so that fadeIn always runs from fully clear to opaque.
        getColor().a = 0f;
        setVisible(true);
        toFront();
        addAction(Actions.fadeIn(0.2f));
    }

    public void hide() {
        clearActions();
        setVisible(false);
    }

    /** A screen's name for hide, when it leaves. */
    public void close() {
        hide();
    }

    public boolean isShown() {
        return isVisible();
    }

    /** Hides the notice and opens the store on the same stage at its first page. */
    public void openStore() {
        hide();
        StoreScreen store = game.getStoreScreen();
        // The store is added only when it sits on another stage or on none, which avoids re-adding
        // it to this stage.
        if (getStage() != null && store.getStage() != getStage()) getStage().addActor(store);
        store.toFront();
        store.open(0);
    }
}
