package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import core.GameContext;

/** The panel that tells about a reward after a rewarded ad; the desktop has no ads, so it only shows briefly. */
public class RewardPanel extends Label {
    public RewardPanel() {
        super("", new LabelStyle(GameContext.UTILS.createFont(30, Color.WHITE), Color.WHITE));
        setPosition(GameContext.WIDTH / 2f - 100f, GameContext.HEIGHT - 80f);
    }

    /** A reward event (GameContext's payload ids): shows a short thank-you. */
    public void handleEvent(int event) {
        setText("Terima kasih!");
        clearActions();
        getColor().a = 1f;
        addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(0.5f)));
    }

    /** The same event under the names the screens give it. */
    public void show(int event) { handleEvent(event); }
    public void open(int event) { handleEvent(event); }
    public void setMode(int event) { handleEvent(event); }
    public void setState(int event) { handleEvent(event); }
    public void grant(int event) { handleEvent(event); }
    public void grantReward(int event) { handleEvent(event); }

    public void hide() {
        clearActions();
        getColor().a = 0f;
    }

    public void close() { hide(); }
    public void reset() { hide(); }
}
