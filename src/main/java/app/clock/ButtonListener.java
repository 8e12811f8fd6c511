package app.clock;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import util.Easing;
import widget.TileButton;

/**
 * The tile listener of MainMenuScreen: a click plays the button sound; a locked tile opens the store;
 * otherwise the tile is pressed and bounces back, then the menu opens the tile's screen.
 */
class ButtonListener extends ClickListener {
    private final MainMenuScreen screen;
    private final int index;
    private final MainMenuScreen.GameButton[] buttons;

    ButtonListener(MainMenuScreen screen, int index, MainMenuScreen.GameButton[] buttons) {
        this.screen = screen;
        this.index = index;
        this.buttons = buttons;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Closed while a tile is bouncing or the screen is changing.
        if (!screen.inputEnabled) return;
        screen.buttonSound.play();
        TileButton tile = (TileButton) screen.tileButtons.get(index);
        // A locked tile opens the store at its first page and leaves input on.
        if (tile.isLocked()) {
            screen.storeScreen.open(0);
            return;
        }
        // Set before the bounce so further taps in the next 0.4 seconds do nothing.
        screen.inputEnabled = false;
        // The tile takes 0.1 seconds down to 95% and 0.3 seconds bouncing back, then the screen
        // changes.
        tile.addAction(Actions.sequence(
                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                Actions.scaleTo(1f, 1f, 0.3f, Easing.bounce),
                Actions.run(() -> screen.transitionTo(buttons[index].getKey()))));
    }
}
