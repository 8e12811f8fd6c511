package widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import core.GameContext;

/** A memory card: face up it shows its picture; face down (its button disabled) the card back, and only then can it be picked. */
public class MemoryCard extends Group {
    private static final float SIZE = 150f;
    private static final Color MATCHED = Color.valueOf("c8f7c5");
    private final ImageButton button;
    private boolean matched;

    public MemoryCard(GameContext game, Drawable picture, Drawable checkedPicture) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = game.getSkin().getDrawable("cardFront");
        style.disabled = game.getSkin().getDrawable("cardBack");
        style.imageUp = picture;
        style.imageChecked = checkedPicture;
        button = new ImageButton(style);
        button.getImageCell().size(SIZE * 0.7f);
        button.setSize(SIZE, SIZE);
        setSize(SIZE, SIZE);
        addActor(button);
    }

    public ImageButton getButton() {
        return button;
    }

    private void turn(final boolean faceUp) {
        clearActions();
        addAction(Actions.sequence(Actions.scaleTo(0f, 1f, 0.12f), Actions.run(new Runnable() {
            @Override
            public void run() {
                button.getImage().setVisible(faceUp);
            }
        }), Actions.scaleTo(1f, 1f, 0.12f)));
    }

    /** Shows the picture. */
    public void flipUp() {
        if (!button.isDisabled()) return;
        button.setDisabled(false);
        turn(true);
    }

    /** Shows the card back, unless the card is matched. */
    public void flipDown() {
        if (matched || button.isDisabled()) return;
        button.setDisabled(true);
        turn(false);
    }

    /** The card found its pair: it stays face up, tinted. */
    public void markMatched() {
        matched = true;
        button.setDisabled(false);
        button.getImage().setVisible(true);
        button.setColor(MATCHED);
    }

    /** Whether the card found its pair. */
    public boolean isOver() {
        return matched;
    }

    /** A new round: not matched, face up. */
    public void reset() {
        matched = false;
        button.setColor(Color.WHITE);
        button.setDisabled(false);
        button.getImage().setVisible(true);
    }

    public boolean isFaceUp() {
        return !button.isDisabled();
    }
}
