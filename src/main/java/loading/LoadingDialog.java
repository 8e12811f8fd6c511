/*
 * Draws one line of text near the middle of the virtual screen. Its batch and font are made lazily
 * on the first render, so building the dialog needs no graphics resources. dispose frees them only
 * if render has run at least once.
 */
package loading;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;

/** Shown by the screen manager while the next screen loads its assets. */
public class LoadingDialog {
    private final String text;
    private final FitViewport viewport = new FitViewport(GameContext.WIDTH, GameContext.HEIGHT);
    private SpriteBatch batch;
    private BitmapFont font;

    public LoadingDialog(GameContext game, String text, int style, boolean showText, Navigator navigator,
            PurchaseManager purchaseManager) {
        // With showText false the stored text is empty; none of the other parameters are kept.
        this.text = showText ? text : "";
    }

    public void render() {
        if (batch == null) {
            batch = new SpriteBatch();
            font = GameContext.UTILS.createFont(40, Color.WHITE);
        }
        // The viewport is refreshed from the window size on every frame, because no resize call
        // reaches this class.
        viewport.update(com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight(), true);
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();
        // The x position is the virtual centre minus a fixed 80 pixels rather than a measured text
        // width, so longer text sits further right of centre.
        font.draw(batch, text, GameContext.WIDTH / 2f - 80, GameContext.HEIGHT / 2f);
        batch.end();
    }

    public void dispose() {
        // The batch and font are always created together, so one null check covers both.
        if (batch != null) {
            batch.dispose();
            font.dispose();
        }
    }
}
