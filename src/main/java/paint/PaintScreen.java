/*
 * Shows the instrument keyboard, an InstrumentScreen actor set to MEOW, with a back button on a
 * stage that stretches to the window. A tap on the back button plays a click, fades the whole
 * stage out over half a second and then asks the screen manager for the games menu, with a loading
 * dialog during the change. The leaving flag makes this happen only once. show creates everything
 * the other lifecycle methods use, so it must run first.
 */
package paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import app.anatomy.StarMenuScreen;
import app.instrument.Instrument;
import app.instrument.InstrumentScreen;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import loading.LoadingDialog;
import resources.Assets;
import screens.BaseScreen;
import util.AssetKeys;

/** The musical instruments game ("funMusicalInstruments"): the instrument keyboard on a stage, and a button back to the menu. */
public class PaintScreen extends BaseScreen {
    private final GameContext game;
    private final Navigator navigator;
    private final PurchaseManager purchaseManager;
    private Stage stage;
    private Assets assets;
    private InstrumentScreen instruments;
    private ImageButton backButton;
    private boolean leaving;

    public PaintScreen(GameContext game, Navigator navigator, PurchaseManager purchaseManager) {
        this.game = game;
        this.navigator = navigator;
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void show() {
        // A StretchViewport fills the window with no bars, so the picture is distorted when the
        // window's aspect ratio differs from the virtual size.
        stage = new Stage(new StretchViewport(GameContext.WIDTH, GameContext.HEIGHT));
        // Each call to show makes a new Assets instance for the keyboard to use.
        assets = new Assets(game);
        instruments = new InstrumentScreen(game, assets, Instrument.MEOW);
        stage.addActor(instruments);
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = game.getSkin().getDrawable("backButton");
        backButton = new ImageButton(style);
        backButton.setName("backButton");
        // The button is 80 by 80, placed 20 pixels from the left edge with its top 20 pixels below
        // the top of the screen.
        backButton.setBounds(20, GameContext.HEIGHT - 100, 80, 80);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                backToMenu();
            }
        });
        stage.addActor(backButton);
        Gdx.input.setInputProcessor(stage);
    }

    /** Fades out and opens the games menu. */
    private void backToMenu() {
        // leaving is never reset, so every tap after the first is ignored for the rest of this
        // screen's life.
        if (leaving) return;
        leaving = true;
        // The click sound must already be loaded in the shared asset manager, because
        // AssetManager.get throws for an asset that is not loaded.
        game.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class).play();
        // The run action fires only after fadeOut has finished, so the screen changes 0.5 seconds
        // after the tap.
        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.getScreenManager().changeScreen(new StarMenuScreen(game, navigator, purchaseManager),
                        new LoadingDialog(game, "Loading..", -1, true, navigator, purchaseManager));
            }
        })));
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
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        // Disposing the stage does not dispose its actors, so the keyboard is freed explicitly.
        instruments.dispose();
        stage.dispose();
    }
}
