/*
 * Shows a single centred caption, "Level" followed by the mode number, on a stage fitted to the
 * game's fixed virtual width and height. show creates the stage and gives it input, so it must run
 * before update, render, resize and dispose, which all use that stage.
 */
package levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import screens.BaseScreen;

/** The level map of a larger program (return target 3); nothing in this program opens it. */
public class LevelScreen extends BaseScreen {
    private final int mode;
    private Stage stage;

    public LevelScreen(GameContext game, Navigator navigator, PurchaseManager purchaseManager, int mode) {
        // Only the mode is kept, and it is used solely in the caption: mode 3 reads "Level 3".
        this.mode = mode;
    }

    @Override
    public void show() {
        stage = new Stage(new FitViewport(GameContext.WIDTH, GameContext.HEIGHT));
        Gdx.input.setInputProcessor(stage);
        Label title = new Label("Level " + mode, new Label.LabelStyle(GameContext.UTILS.createFont(60, Color.WHITE), Color.WHITE));
        // Align.center makes the given point the label's centre rather than its lower-left corner.
        title.setPosition(GameContext.WIDTH / 2f, GameContext.HEIGHT / 2f, Align.center);
        stage.addActor(title);
    }

    @Override
    public void update() {
        stage.act(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void render() {
        stage.getViewport().apply();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The true argument recentres the camera on the virtual area, so the caption stays in the
        // middle after a resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
