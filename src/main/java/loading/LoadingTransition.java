/*
 * Builds the start menu on a stage: a title label and three buttons, stacked in a table that fills
 * the screen. Each button holds a supplier rather than a ready screen, so its target menu is built
 * only when it is clicked. The new menu is then handed to the screen manager together with a fresh
 * LoadingDialog to show during the change. show must run before the other lifecycle methods, since
 * they all use the stage it creates.
 */
package loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

import alphabet.LessonMenuScreen;
import app.anatomy.StarMenuScreen;
import app.clock.MainMenuScreen;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import screens.BaseScreen;

/** The start screen: the program's title and one button per app menu. */
public class LoadingTransition extends BaseScreen {
    private final GameContext game;
    private final Navigator navigator;
    private final PurchaseManager purchaseManager;
    private Stage stage;
    private Table menu;

    /**
     * The mode argument is not kept.
     */
    public LoadingTransition(GameContext game, Navigator navigator, PurchaseManager purchaseManager, int mode) {
        this.game = game;
        this.navigator = navigator;
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void show() {
        stage = new Stage(new FitViewport(GameContext.WIDTH, GameContext.HEIGHT));
        // From the moment it is shown, input goes to this stage, replacing any earlier input
        // processor.
        Gdx.input.setInputProcessor(stage);
        menu = new Table();
        // setFillParent sizes the table to the stage, so its rows are centred on the screen.
        menu.setFillParent(true);
        // padBottom(60) leaves a gap under the title, and row() closes the row so that each button
        // goes on its own line below.
        menu.add(new Label("Belajar & Bermain", new Label.LabelStyle(GameContext.UTILS.createFont(72, Color.WHITE), Color.WHITE)))
                .padBottom(60).row();
        addMenuButton("Membaca", () -> new LessonMenuScreen(game, navigator, purchaseManager));
        addMenuButton("Permainan", () -> new StarMenuScreen(game, navigator, purchaseManager));
        addMenuButton("Jam & Nombor", () -> new MainMenuScreen(game, navigator, purchaseManager));
        stage.addActor(menu);
    }

    /** A button that opens an app's menu through the screen manager. */
    private void addMenuButton(String text, final java.util.function.Supplier<BaseScreen> menuScreen) {
        // Each button gets a new style and its own font, with black text on the skin's rectangle.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = GameContext.UTILS.createFont(40, Color.BLACK);
        style.fontColor = Color.BLACK;
        // The "default-rect" drawable must exist in the game's skin, because Skin.getDrawable
        // throws when a name is missing.
        style.up = game.getSkin().getDrawable("default-rect");
        TextButton button = new TextButton(text, style);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The supplier runs on every click, so each click builds a new menu screen;
                // showText is true, so the dialog draws "Loading..".
                game.getScreenManager().changeScreen(menuScreen.get(),
                        new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
            }
        });
        // Every button has the same fixed size of 500 by 90 with 10 pixels of padding, and row()
        // stacks the next one underneath.
        menu.add(button).width(500).height(90).pad(10).row();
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
        // The true argument recentres the camera on the virtual area after a resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
