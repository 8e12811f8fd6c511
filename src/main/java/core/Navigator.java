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
}
