/*
 * Shows a game's score board over the whole screen: a dark shade with a centred white table of
 * marks, counts and three buttons, hidden until show is called. show attaches the group to the
 * stage found in the current input processor, rebuilds the marks from the slot's saved record and
 * fades it in. The record is read through progressStore as "#"-separated text whose second field
 * holds answer digits (1 right, 2 wrong, 3 late, 9 for none). Reset rewrites that field and asks
 * the listener to re-read it. Menu and Close hide the board and send an event to the listener.
 */
package dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import core.GameContext;

/** A game's score board: the answers saved in its slot as coloured marks with their counts; reset, leave the game, close. */
public class PopupDialog extends Group {
    /** How many of the latest answers the board shows. */
    public static final int SHOWN = 40;
    private final GameContext game;
    private final int slot;
    private final GameListener listener;
    private final Skin skin;
    private final Table board = new Table();
    private final Table marks = new Table();
    private final Label title;
    private final Label counts;
    private final TextButton resetButton;
    private final TextButton homeButton;
    private final TextButton closeButton;

    public PopupDialog(GameContext game, String titleText, int slot, GameListener listener) {
        this.game = game;
        this.slot = slot;
        this.listener = listener;
        this.skin = game.getSkin();
        setSize(GameContext.WIDTH, GameContext.HEIGHT);
        Image shade = new Image(skin.getDrawable("blank"));
        shade.setColor(0f, 0f, 0f, 0.6f);
        shade.setSize(getWidth(), getHeight());
        addActor(shade);
        board.setBackground(skin.getDrawable("boxWhite"));
        board.setSize(720f, 460f);
        board.setPosition((getWidth() - board.getWidth()) / 2f, (getHeight() - board.getHeight()) / 2f);
        // The label fonts are made here and released in dispose.
        title = new Label(titleText, new Label.LabelStyle(GameContext.UTILS.createFont(34, Color.BLACK), Color.BLACK));
        counts = new Label("", new Label.LabelStyle(GameContext.UTILS.createFont(24, Color.DARK_GRAY), Color.DARK_GRAY));
        resetButton = button("Ulang", Color.ORANGE);
        homeButton = button("Menu", Color.SKY);
        closeButton = button("Tutup", Color.FOREST);
        resetButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reset leaves the board open and refills it with the cleared history.
                clearAnswers();
            }
        });
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The board is hidden before the game hears the event, so it is already gone when
                // the game reacts.
                hide();
                PopupDialog.this.listener.onEvent(GameContext.EVENT_EXIT);
            }
        });
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                PopupDialog.this.listener.onEvent(GameContext.EVENT_DIALOG_CLOSED);
            }
        });
        Table buttons = new Table();
        buttons.add(resetButton).size(170f, 64f).pad(8f);
        buttons.add(homeButton).size(170f, 64f).pad(8f);
        buttons.add(closeButton).size(170f, 64f).pad(8f);
        board.add(title).pad(20f).row();
        board.add(marks).expand().row();
        board.add(counts).pad(10f).row();
        board.add(buttons).padBottom(20f);
        addActor(board);
        setVisible(false);
    }

    private TextButton button(String text, Color color) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.newDrawable("knobPinkRounded4", color);
        style.font = GameContext.UTILS.createFont(26, Color.WHITE);
        return new TextButton(text, style);
    }

    /** The answer digits saved in the slot ("" when none; the "9" that stands for none is left out). */
    public String getAnswers() {
        // For example, a record "3#1129" gives "112", and a cleared record "3#9" gives "".
        String[] data = game.progressStore().read(slot).split("#");
        return data.length < 2 ? "" : data[1].replace("9", "");
    }

    /** Opens the board over the screen that has the input; the int is the text language (2 Malay, 0 English). */
    public void show(int language) {
        // Only 2 selects Malay; any other value gives English, and the Menu button reads "Menu" in
        // both.
        resetButton.setText(language == 2 ? "Ulang" : "Reset");
        closeButton.setText(language == 2 ? "Tutup" : "Close");
        // When no stage is found, the board is not moved and is filled and shown wherever it
        // already is.
        Stage stage = findStage(Gdx.input.getInputProcessor());
        if (stage != null && getStage() != stage) stage.addActor(this);
        fill();
        toFront();
        setVisible(true);
        // clearActions drops a fade still running from an earlier show; alpha(0) then restarts the
        // fade-in from invisible.
        clearActions();
        addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.3f)));
    }

    public void hide() {
        setVisible(false);
    }

    public boolean isShown() {
        return isVisible();
    }

    /**
     * Searches depth-first through nested multiplexers and returns the first Stage met, or null.
     */
    private Stage findStage(InputProcessor processor) {
        if (processor instanceof Stage) return (Stage) processor;
        if (processor instanceof InputMultiplexer) {
            for (InputProcessor each : ((InputMultiplexer) processor).getProcessors()) {
                Stage stage = findStage(each);
                if (stage != null) return stage;
            }
        }
        return null;
    }

    private void fill() {
        String answers = getAnswers();
        // The counts cover every saved answer, while the marks show only the latest SHOWN. With 45
        // answers, the first 5 are counted but not drawn.
        String latest = answers.length() > SHOWN ? answers.substring(answers.length() - SHOWN) : answers;
        marks.clearChildren();
        int right = 0, wrong = 0, late = 0;
        for (int i = 0; i < answers.length(); i++) {
            char c = answers.charAt(i);
            if (c == '1') right++;
            else if (c == '2') wrong++;
            else if (c == '3') late++;
        }
        for (int i = 0; i < latest.length(); i++) {
            char c = latest.charAt(i);
            Image mark = new Image(skin.getDrawable("circle"));
            // Any digit other than 1 or 2, including 3 (late), is drawn light grey.
            mark.setColor(c == '1' ? Color.GREEN : c == '2' ? Color.RED : Color.LIGHT_GRAY);
            marks.add(mark).size(26f).pad(4f);
            // A new row starts after every tenth mark, so 40 marks make four rows of ten.
            if (i % 10 == 9) marks.row();
        }
        counts.setText("Betul " + right + "   Salah " + wrong + "   Terlambat " + late);
    }

    /** Clears the answers in the slot, keeping the game's own part, and has the game re-read them. */
    private void clearAnswers() {
        String[] data = game.progressStore().read(slot).split("#");
        // The first field is kept, or "0" when it is missing or empty, and the answers become the
        // single "9" that getAnswers drops. For example, "3#1212" is written back as "3" and "9".
        // The game refreshes before fill, so both read the cleared record.
        game.progressStore().write(slot, data.length > 0 && data[0].length() > 0 ? data[0] : "0", "9");
        listener.refresh();
        fill();
    }

    /**
     * Disposes the five fonts made in the constructor and in button, after taking the board off
     * its stage.
     */
    public void dispose() {
        clearActions();
        remove();
        title.getStyle().font.dispose();
        counts.getStyle().font.dispose();
        resetButton.getStyle().font.dispose();
        homeButton.getStyle().font.dispose();
        closeButton.getStyle().font.dispose();
    }
}
