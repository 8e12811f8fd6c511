package widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import core.GameContext;

/** A level badge of the memory game: picture, best time and lock; highlighted, it stands in the level picker and takes taps. */
public class LevelActor extends Group {
    private static final float SIZE = 80f;
    private final Image image;
    private final Image ring;
    private final Image lockImage;
    private final Label scoreLabel;
    private final BitmapFont font;
    private boolean highlighted = true;
    private boolean locked;

    public LevelActor(GameContext game, Drawable badge) {
        setSize(SIZE, SIZE + 24f);
        ring = new Image(game.getSkin().getDrawable("circle"));
        ring.setBounds(-6f, 18f, SIZE + 12f, SIZE + 12f);
        ring.setColor(1f, 1f, 1f, 0.5f);
        ring.setTouchable(Touchable.disabled);
        addActor(ring);
        image = new Image(badge);
        image.setBounds(0, 24f, SIZE, SIZE);
        addActor(image);
        font = GameContext.UTILS.createFont(16, Color.BROWN);
        scoreLabel = new Label("00:00", new Label.LabelStyle(font, Color.BROWN));
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setBounds(0, 0, SIZE, 22f);
        scoreLabel.setTouchable(Touchable.disabled);
        addActor(scoreLabel);
        lockImage = new Image(game.getSkin().getDrawable("premiumlocksmall"));
        lockImage.setBounds(SIZE - 30f, 24f, 32f, 32f);
        lockImage.setTouchable(Touchable.disabled);
        lockImage.setVisible(false);
        addActor(lockImage);
    }

    /** The badge picture, which hears the taps. */
    public Image getImage() {
        return image;
    }

    /** The best time shown under the badge. */
    public void setScoreText(String text) {
        scoreLabel.setText(text);
    }

    public String getScoreText() {
        return scoreLabel.getText().toString();
    }

    /** The level is in the full version only: the lock badge shows. */
    public void lock() {
        locked = true;
        lockImage.setVisible(true);
    }

    public boolean isLocked() {
        return locked;
    }

    /** A highlighted badge stands in the picker, bright, with its ring. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        ring.setVisible(highlighted);
        image.setColor(highlighted ? Color.WHITE : new Color(0.9f, 0.9f, 0.9f, 1f));
    }

    /** Whether a tap on the badge chooses its level (it stands in the picker). */
    public boolean isClickable() {
        return highlighted;
    }

    /** Takes the selection ring away (the badge now marks the level being played). */
    public void deselect() {
        ring.setVisible(false);
        clearActions();
    }

    public void dispose() {
        font.dispose();
    }
}
