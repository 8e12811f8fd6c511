/*
 * A full-screen group that dims whatever is behind it and shows a centred box with a title, a
 * wrapped message and two buttons. The group is built hidden. showConfirm fills in the texts,
 * scales the box, brings the group to the front and fades it in. Either button hides the group
 * again, and yes also posts the delete-best-score event to the screen manager. One font is shared
 * by the labels and both buttons, and it is freed when the group leaves its stage.
 */
package menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import core.GameContext;

/** The yes/no question over a screen (delete this level's best time?): yes posts EVENT_DELETE_BEST_SCORE to the screen. */
public class DialogFactory extends Group {
    /** How large the dialog is drawn: smaller on tablets. */
    public enum Size {
        /**
         * SMALL draws the box at 0.8 of its size and MEDIUM at full size; callers can pass
         * getScale() as the scale argument of showConfirm.
         */
        SMALL(0.8f), MEDIUM(1f);

        private final float scale;

        Size(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }
    }

    private final GameContext game;
    private final Table box = new Table();
    private final Label title;
    private final Label message;
    private final TextButton yesButton;
    private final TextButton noButton;
    private final BitmapFont font;

    public DialogFactory(GameContext game) {
        this.game = game;
        // The group covers the whole virtual screen, so the shade takes touches that would
        // otherwise reach the actors below.
        setSize(GameContext.WIDTH, GameContext.HEIGHT);
        Image shade = new Image(game.getSkin().getDrawable("boxWhite"));
        shade.setSize(getWidth(), getHeight());
        // The white drawable tinted black at half alpha gives a 50 percent dark veil over the
        // screen.
        shade.setColor(0f, 0f, 0f, 0.5f);
        addActor(shade);
        font = GameContext.UTILS.createFont(26, Color.DARK_GRAY);
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.DARK_GRAY);
        title = new Label("", labelStyle);
        message = new Label("", labelStyle);
        // Wrapping, together with the 520-pixel cell width, lets a long message break into lines
        // inside the box.
        message.setWrap(true);
        message.setAlignment(Align.center);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = game.getSkin().getDrawable("knobPinkRounded4");
        style.font = font;
        style.fontColor = Color.WHITE;
        yesButton = new TextButton("", style);
        // The names let the buttons be looked up by name, for example with findActor.
        yesButton.setName("dialogYes");
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // hide runs first, so the dialog is already closed whatever the screen does with
                // the event.
                hide();
                DialogFactory.this.game.getScreenManager().postEvent(GameContext.EVENT_DELETE_BEST_SCORE);
            }
        });
        noButton = new TextButton("", style);
        noButton.setName("dialogNo");
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        box.setBackground(game.getSkin().getDrawable("boxWhite"));
        // colspan(2) stretches the title and the message across both button columns.
        box.add(title).colspan(2).row();
        box.add(message).colspan(2).width(520f).pad(20f).row();
        box.add(yesButton).width(200f).height(64f).pad(16f);
        box.add(noButton).width(200f).height(64f).pad(16f);
        // The box gets a fixed size of 600 by 320 instead of its preferred size, and the next
        // lines centre it inside the group using that size.
        box.setSize(600f, 320f);
        // A Table ignores its scale unless transform is on, and a centred origin makes it scale
        // about its middle: at 0.8 the box draws as 480 by 256 around the same centre.
        box.setTransform(true);
        box.setOrigin(Align.center);
        box.setPosition((getWidth() - box.getWidth()) / 2f, (getHeight() - box.getHeight()) / 2f);
        addActor(box);
        setVisible(false);
    }

    /** Asks the question: a title, the message, the yes and no captions, drawn at the scale given. */
    public void showConfirm(String titleText, String messageText, String yes, String no, float scale) {
        title.setText(titleText);
        message.setText(messageText);
        yesButton.setText(yes);
        noButton.setText(no);
        box.setScale(scale);
        // toFront draws the dialog over any siblings that were added after it.
        toFront();
        setVisible(true);
        // Alpha is set to zero before the fade on every show, so each fade starts from transparent
        // even if an earlier one was cut short.
        getColor().a = 0f;
        addAction(Actions.fadeIn(0.2f));
    }

    public void hide() {
        // clearActions stops any fade that is still running before the group is hidden.
        clearActions();
        setVisible(false);
    }

    /** Taken off a disposed stage, it frees its font. */
    @Override
    protected void setStage(Stage stage) {
        // The font is freed only when the group is taken off a stage it was actually on, not on a
        // repeated null set.
        if (stage == null && getStage() != null) font.dispose();
        super.setStage(stage);
    }
}
