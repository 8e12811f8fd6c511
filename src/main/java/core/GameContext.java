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
import ads.AdsView;
import ads.AdOverlay;
import feedback.FeedbackWidget;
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
        nameAliases();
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

    /** The product that unlocks the whole program: premium on this store tier (ProductCatalog's int checks). */
    public int getProductId() {
        return getTier();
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

    // ---- games and reading apps: the same members under the names their screens use ----
    /** The static helper under the names the screens give it (one object, GameContext.UTILS). */
    public static final Utils utils = UTILS, util = UTILS, helper = UTILS, tools = UTILS, textUtil = UTILS, tween = UTILS,
            TWEEN = UTILS, RANDOM = UTILS, random = UTILS, mathUtil = UTILS, easing = UTILS, fontFactory = UTILS, MATH = UTILS,
            LEVEL_DATA = UTILS, colors = UTILS;
    /** The level map's modes (nothing here opens it, see levels.LevelScreen). */
    public static final int CURRENT_LEVEL = 0, GAME_ONE = 0, LEVEL_SCREEN_MODE = 0, LEVEL_SELECT_MODE = 0, MODE_LEVEL = 0,
            MODE_SENTENCES = 0, SYLLABLE_LEVEL = 0;
    public static int currentLevel = 0, defaultLevel = 0;
    /** The payload of a reward or notice (as AD_STATUS_DONE). */
    public static final int REWARD_ID = 1, AD_REWARD_ID = 1, REWARD_GAME = 1, REWARD_PANEL_MODE = 1, REWARD_STATE = 1,
            NOTICE_REWARD = 1, OVERLAY_REWARD = 1, AD_TYPE_REWARD = 1, DIALOG_MAIN = 1, MESSAGE_THANKS = 1;
    /** Pixels per Box2D metre in the ball game. */
    public static final float SCALE = 100f;
    /** Event ids of the same roles as the clock app's (see above). */
    public static final int EVENT_SHOW_AD = 101, EVENT_SHOW_INTERSTITIAL = 101, MSG_SHOW_AD = 101, MSG_CHECK_ADS = 101, EVENT_AD_REQUEST = 101;
    public static final int MSG_BACK = 102;
    public static final int EVENT_SHOW_REWARD = 103, EVENT_GRANT_REWARD = 103, MSG_REWARD_READY = 103, EVENT_REWARD_USED = 103;
    public static final int MSG_OPEN_STORE = 104, EVENT_SHOW_STORE = 104, MSG_UPGRADE = 104, EVENT_PURCHASE_REQUIRED = 104;
    public static final int MSG_ENABLE_INPUT = 105, EVENT_ALLOW_ACTION = 105, MSG_INPUT_ATTACH = 105;
    public static final int MSG_REWARDED_AD_SHOWN = 106, EVENT_REWARD_SHOWN = 106, EVENT_REWARDED_AD_SHOW = 106, EVENT_SHOW_REWARD_AD = 106;
    public static final int MSG_AD_STARTED = 107, MSG_AD_OPENED = 107, EVENT_AD_OPENED = 107, MSG_LOCK_LEVEL_RETURN = 107, EVENT_BLOCK_ADS = 107;
    public static final int MSG_AD_FINISHED = 108, MSG_AD_CLOSED = 108, MSG_UNLOCK_LEVEL_RETURN = 108, EVENT_UNBLOCK_ADS = 108, EVENT_REWARD_COOLDOWN = 108;
    public static final int MSG_PURCHASES_UPDATED = 109, MSG_REFRESH_LOCKS = 109, EVENT_PURCHASE_DONE = 109, MSG_PURCHASE_CHECK = 109,
            EVENT_PURCHASE_CHECK = 109, MSG_CHECK_PREMIUM = 109, EVENT_REMOVE_ADS = 109;
    public static final int MSG_STOP = 110, MSG_INPUT_DETACH = 110;
    /** Ids of their own. */
    public static final int MSG_RESUME = 111, EVENT_RESUME = 111, EVENT_SHOW_BANNER = 112, EVENT_HIDE_BANNER = 113, EVENT_HIDE_BANNER_IF_FREE = 114,
            EVENT_HIDE_AD = 115, EVENT_HIDE_AD_ALWAYS = 116, EVENT_AD_DISABLED = 116, EVENT_AD_RESET = 117, EVENT_SHOW_HINT = 118,
            EVENT_SHOW_POPUP = 119, EVENT_SHOW_DIALOG = 120, MSG_SHOW_NOTICE = 121, MSG_SHOW_OVERLAY = 122, EVENT_NEED_UNLOCK = 123,
            EVENT_DELETE_BEST_SCORE = 124, EVENT_TRANSITION = 125, EVENT_TRANSITION_OUT = 125, MSG_SOUND_ON = 126, MSG_SOUND_OFF = 127;

    /** The assets under the names the screens give them. */
    public Resources resources, assetLoader, loader, audio, engine, manager, screens;
    /** The settings under the names the screens give them. */
    public Settings prefs, config, saveData, purchases;
    private ProgressStore records;
    private FeedbackWidget feedbackWidget;

    private void nameAliases() {
        resources = assetLoader = loader = audio = engine = manager = screens = assets;
        prefs = config = saveData = purchases = settings;
    }

    public int getReturnTarget() { return getReturnScreen(); }
    public int getReturnMode() { return getReturnScreen(); }
    public int getExitTarget() { return getReturnScreen(); }
    public int getLaunchSource() { return getReturnScreen(); }
    public int entryMode() { return getReturnScreen(); }
    public int getScreenType() { return getReturnScreen(); }
    public int getEntryPoint() { return getReturnScreen(); }
    public int getNextDestination() { return getReturnScreen(); }
    public int getLoadState() { return getReturnScreen(); }
    public int getLaunchMode() { return getReturnScreen(); }
    public int returnTarget() { return getReturnScreen(); }

    /** The product that unlocks everything, as the games and lessons name it: the store tier whose premium is checked. */
    public int getEdition() { return getProductId(); }
    public int fullVersionSku() { return getProductId(); }
    public int getPremiumSku() { return getProductId(); }
    public int premiumSku() { return getProductId(); }
    public int getPremiumKey() { return getProductId(); }
    public int getUnlockKey() { return getProductId(); }
    public int storeId() { return getProductId(); }
    public int getFullVersionId() { return getProductId(); }
    /** The store tier (see getTier), which the menus' locks read. */
    public int getMode() { return getTier(); }
    public int getPlatform() { return getTier(); }

    /** What is owned. */
    public ProductCatalog getPurchases() { return getProductCatalog(); }
    public ProductCatalog inventory() { return getProductCatalog(); }
    public ProductCatalog getInventory() { return getProductCatalog(); }
    public ProductCatalog billing() { return getProductCatalog(); }
    public ProductCatalog getStore() { return getProductCatalog(); }
    public ProductCatalog getAccess() { return getProductCatalog(); }
    public ProductCatalog unlocks() { return getProductCatalog(); }
    public ProductCatalog getPremium() { return getProductCatalog(); }
    public StoreScreen storeScreen() { return getStoreScreen(); }
    public StoreScreen createStore() { return getStoreScreen(); }

    /** The texts table. */
    public Texts getStrings() { return texts; }
    public Texts texts() { return texts; }
    public Texts getText() { return texts; }
    public Texts getBundle() { return texts; }
    public Texts getTranslator() { return texts; }
    /** The language index a screen passes for the texts (see getLanguageIndex). */
    public int getLanguage() { return getLanguageIndex(); }
    /** The language preference ("0": the app's language), as LearningSurahScreen reads it. */
    public Settings.Entry language() { return settings.languageSetting(); }
    public int getUserId() { return getLanguageIndex(); }
    public int getInfoValue() { return getLanguageIndex(); }
    public Settings getProfile() { return settings; }
    public Settings getPreferences() { return settings; }

    /** Progress and records. */
    public ProgressStore progressStore() { return progress(); }
    public ProgressStore storage() { return progress(); }
    public ProgressStore getData() { return progress(); }
    public ProgressStore getRecords() { return progress(); }
    public ProgressStore getSaves() {
        if (records == null) records = new ProgressStore(settings, "record", "0#9");
        return records;
    }
    public ProgressStore getPrefs() { return getSaves(); }
    public Settings getStats() { return settings; }
    /** The highest count a progress bar fills to. */
    public int goal() { return maxScore(); }
    public int getGoalCount() { return maxScore(); }
    public int progressCap() { return maxScore(); }
    public int getRequiredProgress() { return getUnlockScore(); }
    public int getUnlockThreshold() { return getUnlockScore(); }

    /** The skin (atlas) under the names the screens give it. */
    public Skin getUiSkin() { return skin; }
    public Skin uiSkin() { return skin; }
    public Skin getUiAtlas() { return skin; }
    public Skin uiAtlas() { return skin; }
    public Skin atlas() { return skin; }
    public Skin skin() { return skin; }
    public Skin getAssets() { return skin; }

    /** Layout: the window's shape. */
    public float getAspectRatio() { return (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight(); }
    public float aspectRatio() { return getAspectRatio(); }
    public float getRatio() { return getAspectRatio(); }
    public boolean isLargeScreen() { return isTablet(); }
    public boolean isSmallScreen() { return false; }
    public boolean isTall() { return getAspectRatio() < 1.5f; }
    public int getDeviceSize() { return getLayoutType(); }
    public int getScreenClass() { return getLayoutType(); }
    public int getSizeClass() { return getLayoutType(); }
    public int width() { return WIDTH; }
    public int height() { return HEIGHT; }
    public float worldWidth() { return getWorldWidth(); }
    public float worldHeight() { return getWorldHeight(); }
    public float getViewportWidth() { return getWorldWidth(); }
    public float getViewportHeight() { return getWorldHeight(); }
    public float getSafeInset() { return getRightInset(); }
    public float getSafeInsetRight() { return getRightInset(); }
    public float rightInset() { return getRightInset(); }
    public int getSidePadding() { return (int) getRightInset(); }
    public int getBannerWidth() { return navigator.getBannerWidth(); }
    public int getBannerHeight() { return navigator.getBannerHeight(); }
    public float getSpeedFactor() { return getAnimationSpeed(); }
    public float getSpeedScale() { return getAnimationSpeed(); }
    public int getSideboardMode() { return getLanguageIndex() == 1 ? 0 : 1; }
    public int getBodyHeight() { return HEIGHT - 120; }

    /** The status label (see getDebugLabel): label, prefix and text under the screens' names. */
    public Label getStatusLabel() { return getDebugLabel(); }
    public Label getInfoLabel() { return getDebugLabel(); }
    public Label getHudLabel() { return getDebugLabel(); }
    public Label createInfoLabel() { return getDebugLabel(); }
    public Label getTimeLabel() { return getDebugLabel(); }
    public Label getTimerLabel() { return getDebugLabel(); }
    public Label timerLabel() { return getDebugLabel(); }
    public Label statusLabel() { return getDebugLabel(); }
    public Label scoreLabel() { return getDebugLabel(); }
    public Label getFooterLabel() { return getDebugLabel(); }
    public Label createTimerLabel() { return getDebugLabel(); }
    public String getStatusPrefix() { return getDebugPrefix(); }
    public String getInfoPrefix() { return getDebugPrefix(); }
    public String getLabelPrefix() { return getDebugPrefix(); }
    public String getTimerPrefix() { return getDebugPrefix(); }
    public String getTimeLabelPrefix() { return getDebugPrefix(); }
    public String timerPrefix() { return getDebugPrefix(); }
    public String statusPrefix() { return getDebugPrefix(); }
    public String scorePrefix() { return getDebugPrefix(); }
    public String getStatusText() { return getDebugText(); }
    public String getInfoText() { return getDebugText(); }
    public String getStatusValue() { return getDebugText(); }
    public String getDebugInfo() { return getDebugText(); }
    public String getElapsedText() { return getDebugText(); }
    public String getElapsedTime() { return getDebugText(); }
    public String getPlayTimeText() { return getDebugText(); }
    public String scoreValue() { return getDebugText(); }
    public String statusText() { return getDebugText(); }
    public String timerText() { return getDebugText(); }
    /** The stars collected. */
    public int getScore() { return Integer.parseInt(settings.getStarCount()); }
    public int getCoins() { return getScore(); }
    public String getLessonTitle() { return getDebugText(); }
    public String getSessionId() { return getDebugText(); }

    /** The free play time ran out, under the screens' names (see onPlayTimeLimit). */
    public void onTimeLimit(long seconds) { onPlayTimeLimit(seconds); }
    public void onTimeUp(long seconds) { onPlayTimeLimit(seconds); }
    public void onSessionTimeout(long seconds) { onPlayTimeLimit(seconds); }
    public void onSessionTimeUp(long seconds) { onPlayTimeLimit(seconds); }
    public void onTimeLimitReached(long seconds) { onPlayTimeLimit(seconds); }
    public void onPlayTimeExceeded(long seconds) { onPlayTimeLimit(seconds); }
    public void reportPlayTime(long seconds) { onPlayTimeLimit(seconds); }
    public void reportSessionTime(long seconds) { onPlayTimeLimit(seconds); }
    public void saveTime(long seconds) { onPlayTimeLimit(seconds); }
    public void onAdReady(long seconds) { onPlayTimeLimit(seconds); }

    /** Credits: the studio's logo and account. */
    public TextureRegion creditLogo() { return getCreditIcon(); }
    public TextureRegion studioLogo() { return getCreditIcon(); }
    public String creditText() { return getCreditText(); }
    public Label.LabelStyle creditLabelStyle() { return getCreditLabelStyle(); }
    public Label.LabelStyle creditStyle() { return getCreditLabelStyle(); }
    public Label.LabelStyle getCreditStyle() { return getCreditLabelStyle(); }
    public int creditWidth() { return getCreditWidth(); }
    public int creditHeight() { return getCreditHeight(); }
    public int logoSize() { return getCreditHeight(); }

    /** The program's music and voices: one player, the assets' (see Resources). */
    public Resources getMusic() { return assets; }
    public Resources music() { return assets; }
    public Resources getVoice() { return assets; }
    public Resources speech() { return assets; }
    public Resources getNarration() { return assets; }
    public Resources getRecording() { return assets; }
    public Resources getSfx() { return assets; }
    public boolean isMusicOn() { return assets.isPlaying(); }
    public boolean hasMusic() { return assets.isPlaying(); }
    public boolean isSoundOn() { return assets.isPlaying(); }
    public boolean hasVoice() { return assets.isPlaying(); }
    public boolean isSpeechOn() { return assets.isPlaying(); }
    public boolean isNarrationActive() { return assets.isPlaying(); }
    public boolean isRecordingActive() { return assets.isPlaying(); }

    /** The message dialog (see getInfoDialog) and the link prompt under the screens' names. */
    public InfoDialog getAlert() { return getInfoDialog(); }
    public InfoDialog getDialog() { return getInfoDialog(); }
    public InfoDialog getMessageDialog() { return getInfoDialog(); }
    public InfoDialog dialogs() { return getInfoDialog(); }
    public boolean isAlertShowing() { return isInfoDialogShown(); }
    public boolean isDialogOpen() { return isInfoDialogShown(); }
    public boolean isDialogShowing() { return isInfoDialogShown(); }
    public boolean isMessageDialogVisible() { return isInfoDialogShown(); }
    public InfoDialog getLinkPrompt() { return getLinkDialog(); }
    public boolean isLinkPromptShowing() { return isLinkDialogShown(); }

    /** The premium prompt: a locked item offers the store. */
    public FeedbackWidget getFeedbackWidget() {
        if (feedbackWidget == null) feedbackWidget = new FeedbackWidget(this);
        return feedbackWidget;
    }
    public FeedbackWidget feedback() { return getFeedbackWidget(); }
    public FeedbackWidget feedbackWidget() { return getFeedbackWidget(); }
    public FeedbackWidget getUpgradeDialog() { return getFeedbackWidget(); }
    public FeedbackWidget upgradePrompt() { return getFeedbackWidget(); }
    public FeedbackWidget getPopup() { return getFeedbackWidget(); }
    public FeedbackWidget popup() { return getFeedbackWidget(); }
    public boolean isPopupOpen() { return getFeedbackWidget().isShown(); }
    public boolean hasPopup() { return getFeedbackWidget().isShown(); }

    /** The reward panel (see getRewardPanel) under the screens' names. */
    public RewardPanel getOverlay() { return getRewardPanel(); }
    public RewardPanel overlay() { return getRewardPanel(); }
    public RewardPanel overlayActor() { return getRewardPanel(); }
    public RewardPanel getToast() { return getRewardPanel(); }
    public RewardPanel getDialogLayer() { return getRewardPanel(); }
    public RewardPanel getMessagePanel() { return getRewardPanel(); }
    public RewardPanel rewardView() { return getRewardPanel(); }
    public RewardPanel rewardNotice() { return getRewardPanel(); }
    public RewardPanel getRewardOverlay() { return getRewardPanel(); }
    public RewardPanel hints() { return getRewardPanel(); }
    public RewardPanel rewards() { return getRewardPanel(); }
    public boolean hasOverlay() { return getRewardPanel().isVisible(); }
    public boolean isOverlayVisible() { return getRewardPanel().isVisible(); }
    public boolean hasHints() { return getRewardPanel().isVisible(); }

    /** The phone's ads: the interstitial (see getAds); the desktop shows none. */
    public Interstitial getInterstitial() { return getAds(); }
    public Interstitial ads() { return getAds(); }
    public Interstitial getAdManager() { return getAds(); }
    public Interstitial getBanner() { return getAds(); }
    public Interstitial nativeAd() { return getAds(); }
    public Interstitial popupAd() { return getAds(); }
    public boolean hasNativeAd() { return false; }
    public boolean hasPopupAd() { return false; }
    public boolean isBannerShowing() { return navigator.isBannerShown(); }
    public ScreenManager getEventBus() { return screenManager; }

    /** The dark-mode preference, the free progress and the launch count, as the screens hold them. */
    public Settings.Entry prefs() { return settings.darkMode(); }
    public Settings.Entry getProgress() { return settings.progress(); }
    public Settings.Counter getLaunchCounter() { return settings.launchCounter(); }
    public int currentLevel() { return currentLevel; }
    public int screenRatioType() { return getLayoutType(); }
    public String getPlayerName() { return getDebugPrefix(); }
    public String getPlayerSuffix() { return getDebugText(); }
    /** The fonts a skin builds, kept together so they are released with it. */
    public Array<BitmapFont> getFonts() { return new Array<>(); }

    /** The phone's banner and ad overlay: stand-ins that show nothing on a desktop. */
    private AdsView adsView;
    private AdOverlay adOverlay;

    public AdsView getAdsView() {
        if (adsView == null) adsView = new AdsView();
        return adsView;
    }

    public AdsView getHeader() { return getAdsView(); }
    public AdsView getHud() { return getAdsView(); }

    public AdOverlay getAdOverlay() {
        if (adOverlay == null) adOverlay = new AdOverlay();
        return adOverlay;
    }

    /** The memory game's button drawables, on the shared skin. */
    public widgets.ButtonDrawables getButtonDrawables() {
        return new widgets.ButtonDrawables(this);
    }
}
