package widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;

import core.GameContext;

/** The round button at the top left of the games that opens the score board: a disc with the house icon. */
public class HomeButton extends ImageButton {
    public HomeButton(GameContext game) {
        super(new ImageButtonStyle());
        ImageButtonStyle style = getStyle();
        style.up = game.getSkin().getDrawable("buttonHomeDisc");
        style.imageUp = game.getSkin().getDrawable("iconHome");
        setStyle(style);
        getImage().setScaling(Scaling.fit);
        getImageCell().size(48f, 48f);
        setSize(80f, 80f);
        setTransform(true);
    }

    /** The colour of the house icon. */
    public void setIconColor(Color color) {
        Image icon = getImage();
        icon.setColor(color);
    }

    public void dispose() {
        clearListeners();
        clearActions();
    }
}
