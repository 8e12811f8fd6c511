package ads;

import core.Navigator;

/**
 * Stand-in for the phone's full-screen (interstitial) ad, which a desktop build does not have:
 * show() goes through the Navigator stand-in, which runs on at once.
 */
public class Interstitial {
    private final Navigator navigator;
    private int shown;

    public Interstitial(Navigator navigator) {
        this.navigator = navigator;
    }

    public void show() {
        shown++;
        navigator.showInterstitial(() -> navigator.logEvent("interstitial"));
    }

    public int getShownCount() {
        return shown;
    }
}
