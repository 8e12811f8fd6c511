package core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import loading.LoadingDialog;
import loading.LoadingTransition;

/** The program: the libGDX Game that holds the screen manager, the assets, the settings and the platform. */
public class GameContext extends Game {
    /** The world size every screen lays itself out in. */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    public static final Utils UTILS = new Utils();

    public Resources assets;
    public Settings settings;
    private final Navigator navigator;
    private final PurchaseManager purchaseManager;
    private ScreenManager screenManager;
    private Texts texts;
    private TextureAtlas atlas;
    private Skin skin;

    public GameContext(Navigator navigator, PurchaseManager purchaseManager) {
        this.navigator = navigator;
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void create() {
        assets = new Resources();
        settings = new Settings(Gdx.app.getPreferences("kids-apps"));
        texts = new Texts("texts.json");
        atlas = new TextureAtlas(Gdx.files.internal("skin/skin.atlas"));
        skin = new Skin(atlas);
        screenManager = new ScreenManager();
        screenManager.changeScreen(new LoadingTransition(this, navigator, purchaseManager, -1),
                new LoadingDialog(this, "Loading..", -1, true, navigator, purchaseManager));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        screenManager.render();
    }

    @Override
    public void resize(int width, int height) {
        if (screenManager.getCurrentScreen() != null) screenManager.getCurrentScreen().resize(width, height);
    }

    @Override
    public void pause() {
        if (screenManager.getCurrentScreen() != null) screenManager.getCurrentScreen().pause();
    }

    @Override
    public void resume() {
        if (screenManager.getCurrentScreen() != null) screenManager.getCurrentScreen().resume();
    }

    @Override
    public void dispose() {
        if (screenManager.getCurrentScreen() != null) screenManager.getCurrentScreen().dispose();
        assets.manager.dispose();
        skin.dispose();
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public Texts getTexts() {
        return texts;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }

    public Skin getSkin() {
        return skin;
    }

    public String getSoundFolder() {
        return "sounds";
    }

    public String getSoundExtension() {
        return ".wav";
    }

    public int getScreenWidth() {
        return WIDTH;
    }

    public int getScreenHeight() {
        return HEIGHT;
    }
}
