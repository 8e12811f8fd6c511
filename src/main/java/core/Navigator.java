package core;

/** The phone platform's ads and analytics bridge; the desktop build hands in the stand-in from stubs/. */
public interface Navigator {
    void showBanner();

    void hideBanner();

    boolean isBannerShown();

    /** Runs the action after an interstitial ad has been shown (or at once when there is none). */
    void showInterstitial(Runnable afterAd);

    void logEvent(String name);

    void onStoreOpened();

    /** The banner's size in pixels (none on a desktop). */
    default int getBannerWidth() {
        return 0;
    }

    default int getBannerHeight() {
        return 0;
    }

    // ---- the names the games and reading apps give the same calls ----
    /** Analytics: the screen now shown. */
    default void logScreen(String name) { logEvent("screen_" + name); }
    default void trackScreen(String name) { logScreen(name); }
    default void setScreenName(String name) { logScreen(name); }
    default void openLesson(String name) { logScreen(name); }
    default void unlock(String name) { logEvent("unlock_" + name); }

    /** Runs the action after the ad or transition the platform shows between screens. */
    default void runWhenReady(Runnable action) { showInterstitial(action); }
    default void runAfterAd(Runnable action) { showInterstitial(action); }
    default void afterAd(Runnable action) { showInterstitial(action); }
    default void runAfterFade(Runnable action) { showInterstitial(action); }
    default void runAfterTransition(Runnable action) { showInterstitial(action); }
    default void showInterstitial() { showInterstitial(() -> { }); }
    default void showAd() { showInterstitial(); }

    /** The banner under the names the screens give it. */
    default void show() { showBanner(); }
    default void showAds() { showBanner(); }
    default void hide() { hideBanner(); }
    default void hideAds() { hideBanner(); }
    default void pauseAds() { hideBanner(); }
    default boolean isBannerLoaded() { return isBannerShown(); }
    default boolean isBannerEnabled() { return isBannerShown(); }
    default boolean isAdReady() { return true; }
    default boolean isAvailable() { return true; }
    default boolean canShowInterstitial() { return true; }
    default int bannerWidth() { return getBannerWidth(); }
    default int bannerHeight() { return getBannerHeight(); }

    /** Screen lifecycle, told to the platform (analytics). */
    default void onScreenCreated() { logEvent("screen_created"); }
    default void onScreenExit() { logEvent("screen_exit"); }
    default void onScreenLeaving() { onScreenExit(); }
    default void leaveScreen() { onScreenExit(); }
    default void prepareExit() { onScreenExit(); }
    default void onExit() { onScreenExit(); }
    default void release() { onScreenExit(); }
    default void prepare() { onScreenCreated(); }

    /** What is bought changed: the free edition shows ads, premium does not. */
    default void onFree() { showBanner(); }
    default void applyFreeMode() { onFree(); }
    default void onPremium() { hideBanner(); }
    default void applyPremiumMode() { onPremium(); }
    default void markUnlocked() { onPremium(); }

    /** The platform's own premium offer; the store in the program is opened instead. */
    default boolean canOpenPremium() { return false; }
    default void openPremium() { onStoreOpened(); }
    default void openFullLessons() { onStoreOpened(); }
}
