package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import core.GameContext;
import levels.DialogIcons;

/**
 * The program's message dialog, one for all screens (GameContext.getInfoDialog()): a title and a text
 * in a box over the screen, shut by its button. With a link it is the link dialog: its button opens the address.
 */
public class InfoDialog extends Table {
    private final Label title;
    private final Label text;
    private final TextButton button;
    private String url;

    public InfoDialog(GameContext game) {
        Skin skin = game.getSkin();
        setBackground(skin.getDrawable("boxWhite"));
        setSize(700f, 400f);
        setPosition((GameContext.WIDTH - getWidth()) / 2f, (GameContext.HEIGHT - getHeight()) / 2f);
        title = new Label("", new Label.LabelStyle(GameContext.UTILS.createFont(36, Color.BLACK), Color.BLACK));
        text = new Label("", new Label.LabelStyle(GameContext.UTILS.createFont(24, Color.DARK_GRAY), Color.DARK_GRAY));
        text.setWrap(true);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable("knobPinkRounded4");
        style.font = GameContext.UTILS.createFont(28, Color.WHITE);
        button = new TextButton("OK", style);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (url != null) Gdx.net.openURI(url);
                hide();
                // the screen under the dialog takes input again
                game.getScreenManager().postEvent(GameContext.EVENT_ENABLE_INPUT);
            }
        });
        add(title).pad(20f).row();
        add(text).width(620f).expand().top().row();
        add(button).width(200f).height(70f).pad(20f);
        setVisible(false);
    }

    /** Shows a message; the int is the page (0 the first). */
    public void show(int page, String titleText, String message, DialogIcons dialogIcon) {
        url = null;
        open(titleText, message, "OK");
    }

    /** Shows a link: the button opens the address. */
    public void show(int page, String titleText, String address) {
        url = address;
        open(titleText, address, titleText);
    }

    private void open(String titleText, String message, String buttonText) {
        title.setText(titleText);
        text.setText(message);
        button.setText(buttonText);
        setVisible(true);
        toFront();
    }

    public void hide() {
        setVisible(false);
    }

    public boolean isShown() {
        return isVisible();
    }

    /** A message with the given buttons (DialogIcons.DEFAULT_BUTTONS: OK). */
    public void showMessage(int page, String titleText, String message, int[] buttons) {
        show(page, titleText, message, DialogIcons.INFO);
    }

    /** A picture's attribution: the message, then its author and licence. */
    public void showAttribution(int page, String titleText, String message, int[] buttons, String author, String licence) {
        show(page, titleText, message + "\n\n" + author + "\n" + licence, DialogIcons.INFO);
    }

    public void dismiss() {
        hide();
    }
}
