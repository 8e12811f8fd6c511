package core;

import util.ProgressStore;
import ui.RewardPanel;
import ui.InfoDialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Color;
import ads.Interstitial;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import com.badlogic.gdx.utils.Array;

import loading.LoadingDialog;
import loading.LoadingTransition;
import store.ProductItem;
import store.ShopProductBase;
import store.ShopProductWidget;
import store.StoreScreen;
import store.StoreSkin;

/** The program: the libGDX Game that holds the screen manager, the assets, the settings and the platform. */
public class GameContext extends Game {
    /** The world size every screen lays itself out in. */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    public static final Utils UTILS = new Utils();
    /** What the store tells the platform about itself. */
    public static final int STATE_STORE_CLOSED = 0;
    public static final int STATE_STORE_DIALOG = 1;

    public Resources assets;
    public Settings settings;
    private final Navigator navigator;
    private final PurchaseManager purchaseManager;
    private ScreenManager screenManager;
    private Texts texts;
    private Skin skin;
    private StoreSkin storeSkin;
    private StoreScreen storeScreen;

    public GameContext(Navigator navigator, PurchaseManager purchaseManager) {
        this.navigator = navigator;
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void create() {
        assets = new Resources();
        settings = new Settings(Gdx.app.getPreferences("kids-apps"));
        texts = new Texts("texts.json");
        skin = new Skin(new TextureAtlas(Gdx.files.internal("skin/skin.atlas")));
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

    /** The main atlas, as a Skin: regions, drawables and nine-patches by name. */
    public Skin getAtlas() {
        return skin;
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

    /** The store, built once with its product pages for this platform; screens add it to their stage. */
    public StoreScreen getStoreScreen() {
        if (storeScreen == null) {
            boolean my = getTier() == 2;
            Array<ShopProductBase> pages = new Array<>();
            int language = getPurchaseState() == 0 ? 1 : 0;
            pages.add(new ShopProductWidget(this, my ? "premiumMYIOS" : "premium", 0, language));
            pages.add(new ProductItem(this, Array.with(my ? "premiumSubscriptionAutoRenewalMonthlyMY" : "premium_subs_autorenewal_monthly",
                    my ? "premiumSubscriptionAutoRenewalYearlyMY" : "premium_subs_autorenewal_yearly", my ? "premiumMYIOS" : "premium"), 0, language));
            pages.add(new ShopProductWidget(this, my ? "cerdasMYIOS" : "sku_cerdas", 0, language));
            pages.add(new ShopProductWidget(this, my ? "animalMYIOS" : "sku_animals", 0, language));
            storeScreen = new StoreScreen(this, pages, language);
        }
        return storeScreen;
    }

    public StoreSkin getStoreSkin() {
        if (storeSkin == null) storeSkin = new StoreSkin(this);
        return storeSkin;
    }

    public ProductCatalog getProductCatalog() {
        return purchaseManager.getProductCatalog();
    }

    /** The store platform: 0 Google Play, 1 another Android store, 2 iOS (the "MY" products). */
    public int getTier() {
        return Integer.parseInt(settings.get("platform", "0"));
    }

    /** 0: the store's texts and styles in the app's language; otherwise English. */
    public int getPurchaseState() {
        return Integer.parseInt(settings.getStoreType());
    }

    public boolean isPromoActive() {
        return Boolean.parseBoolean(settings.get("promo", "false"));
    }

    /** "x" marks a promotion on the subscription plan i (0 monthly, 1 yearly, 2 lifetime). */
    public String getFlag(int plan) {
        return settings.get("planFlags", "-#-#-").split("#")[plan];
    }

    public Settings getAccount() {
        return settings;
    }

    public void setUnlocked(boolean unlocked) {
        settings.setUnlocked(unlocked);
    }

    public Settings getFeatures() {
        return settings;
    }

    /** The platform's own code; a desktop build has none. */
    public PlatformBridge getPlatformBridge() {
        return null;
    }

    public void onStoreHidden() {
        navigator.logEvent("store_closed");
    }

    // ---- clock & numbers app: event ids (one value per role; every name a screen uses) ----
    /** Show an interstitial when the program is not bought. */
    public static final int EVENT_CHECK_ADS = 101, EVENT_PROMPT = 101, EVENT_CHECK_UNLOCK = 101, EVENT_SHOW_ADS = 101, EVENT_CONTINUE = 101;
    /** The platform's back key. */
    public static final int EVENT_BACK = 102, EVENT_EXIT = 102;
    /** A rewarded ad finished: the reward panel tells about it. */
    public static final int EVENT_REWARD = 103, EVENT_REWARD_READY = 103, EVENT_OPEN_POPUP = 103, EVENT_AD_CANCELLED = 103, EVENT_ADD_REWARD = 103;
    /** Open the store. */
    public static final int EVENT_OPEN_STORE = 104, EVENT_RESET_PROGRESS = 104;
    /** A dialog closed: the screen takes input again. */
    public static final int EVENT_ENABLE_INPUT = 105, EVENT_DIALOG_CLOSED = 105, EVENT_UNLOCK_INPUT = 105;
    /** After a rewarded ad was shown. */
    public static final int EVENT_REWARDED_AD_SHOWN = 106, POST_REWARDED_AD_SHOW = 106, EVENT_POST_REWARDED_AD = 106, EVENT_POST_REWARDED_AD_SHOW = 106;
    /** An ad started: the screen blocks leaving. */
    public static final int EVENT_BLOCK_LEVEL_RETURN = 107, EVENT_AD_STARTED = 107, EVENT_AD_SHOWN = 107, EVENT_PROMPT_SHOWN = 107, EVENT_REWARD_COOLDOWN_START = 107;
    /** An ad finished: leaving is allowed again. */
    public static final int EVENT_ALLOW_LEVEL_RETURN = 108, EVENT_AD_FINISHED = 108, EVENT_AD_CLOSED = 108, EVENT_PROMPT_CLOSED = 108, EVENT_REWARD_COOLDOWN_END = 108;
    /** What is bought changed: banners and locks are brought up to date. */
    public static final int EVENT_PURCHASE_UPDATED = 109, EVENT_REFRESH_ADS = 109, EVENT_TUTORIAL_UPDATE = 109, EVENT_PROGRESS_RELOADED = 109,
            EVENT_PURCHASES_UPDATED = 109, PURCHASE_RESULT = 109;
    /** The program goes to the background: autoplay pauses. */
    public static final int EVENT_PAUSE = 110;
    /** The payload of a reward event. */
    public static final int AD_STATUS_DONE = 1, REWARD_SHOW = 1, POPUP_REWARD = 1, REWARD_TYPE = 1, EVENT_CLOSE_DIALOG = 1, REWARD_AMOUNT = 1;
    /** The level the level map opens at. */
    public static final int DEFAULT_LEVEL = 0, LEVEL_MODE = 0;
    public static int selectedLevel = 0;
    public static String infoDialogTitle = "Info";

    private InfoDialog infoDialog;
    private InfoDialog linkDialog;
    private RewardPanel rewardPanel;
    private Label debugLabel;
    private Interstitial ads;
    private ProgressStore progressStore;
    private BitmapFont numberFont;
    private int screenState;

    /** Where a screen goes back to: 0 its menu, 1 the menu after an interstitial, 3 the level map. */
    public int getReturnScreen() {
        return 0;
    }

    public float getWorldWidth() {
        return WIDTH;
    }

    public float getWorldHeight() {
        return HEIGHT;
    }

    /** The product that unlocks the whole program. */
    public String getProductId() {
        return ProductCatalog.PREMIUM;
    }

    public InfoDialog getInfoDialog() {
        if (infoDialog == null) infoDialog = new InfoDialog(this);
        return infoDialog;
    }

    public boolean isInfoDialogShown() {
        return infoDialog != null && infoDialog.isShown();
    }

    /** The dialog that offers a web link. */
    public InfoDialog getLinkDialog() {
        if (linkDialog == null) linkDialog = new InfoDialog(this);
        return linkDialog;
    }

    public boolean isLinkDialogShown() {
        return linkDialog != null && linkDialog.isShown();
    }

    public RewardPanel getRewardPanel() {
        if (rewardPanel == null) rewardPanel = new RewardPanel();
        return rewardPanel;
    }

    /** The status label a screen may show (settings' debug flag): prefix and text. */
    public Label getDebugLabel() {
        if (debugLabel == null) {
            debugLabel = new Label("", new Label.LabelStyle(UTILS.createFont(18, Color.WHITE), Color.WHITE));
            debugLabel.setPosition(10, HEIGHT - 30);
        }
        return debugLabel;
    }

    public String getDebugPrefix() {
        return "v";
    }

    public String getDebugText() {
        return "1.0";
    }

    public Interstitial getAds() {
        if (ads == null) ads = new Interstitial(navigator);
        return ads;
    }

    /** A tablet-sized window (aspect 1.5 or squarer) gets the larger board. */
    public boolean isTablet() {
        return (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight() <= 1.5f;
    }

    /** The right safe-area inset of the device (none on a desktop). */
    public float getRightInset() {
        return 0;
    }

    /** The texts' language: 0 English, 1 Malay. */
    public int getLanguageIndex() {
        return "0".equals(settings.getLevel()) ? 1 : 0;
    }

    /** The free play time of a screen ran out (seconds played). */
    public void onPlayTimeLimit(long seconds) {
        navigator.logEvent("play_time_limit_" + seconds);
    }

    public TextureRegion getCreditIcon() {
        return skin.getRegion("closeButton");
    }

    public String getCreditText() {
        return "@example_account";
    }

    public Label.LabelStyle getCreditLabelStyle() {
        return new Label.LabelStyle(UTILS.createFont(18, Color.WHITE), Color.WHITE);
    }

    public int getCreditWidth() {
        return 320;
    }

    public int getCreditHeight() {
        return 50;
    }

    /** 1 while a screen that counts play time is open; the store sets STATE_STORE_CLOSED / STATE_STORE_DIALOG. */
    public void setScreenState(int state) {
        screenState = state;
    }

    public int getScreenState() {
        return screenState;
    }

    public float getAnimationSpeed() {
        return 1f;
    }

    /** 0 or 1: phone layouts (clock on its pedestal); 2: wide. */
    public int getLayoutType() {
        return 1;
    }

    public ImageButton.ImageButtonStyle getInfoButtonStyle() {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = skin.getDrawable("infoButton");
        return style;
    }

    public ImageButton.ImageButtonStyle getYoutubeButtonStyle() {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = skin.getDrawable("youtubeButton");
        return style;
    }

    public String getYoutubeUrl() {
        return "https://www.youtube.com/";
    }

    public BitmapFont numberFont() {
        if (numberFont == null) numberFont = UTILS.createFont(40, Color.WHITE);
        return numberFont;
    }

    /** The highest score a screen counts to. */
    public int maxScore() {
        return 99;
    }

    public ProgressStore progress() {
        if (progressStore == null) progressStore = new ProgressStore(settings);
        return progressStore;
    }

    /** How far a free player gets (settings' progress) before the level-0 edition locks. */
    public int getUnlockScore() {
        return 10;
    }
}
