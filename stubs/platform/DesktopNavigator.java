package platform;

import com.badlogic.gdx.Gdx;

import core.Navigator;

/**
 * Stand-in for the phone's ad and analytics platform, which a desktop build does not have:
 * the banner state is kept, an interstitial runs its action at once, analytics names are logged.
 */
public class DesktopNavigator implements Navigator {
    private boolean bannerShown;

    @Override
    public void showBanner() {
        bannerShown = true;
    }

    @Override
    public void hideBanner() {
        bannerShown = false;
    }

    @Override
    public boolean isBannerShown() {
        return bannerShown;
    }

    @Override
    public void showInterstitial(Runnable afterAd) {
        afterAd.run();
    }

    @Override
    public void logEvent(String name) {
        Gdx.app.log("analytics", name);
    }

    @Override
    public void onStoreOpened() {
        logEvent("store_opened");
    }
}
