package ads;

import core.Navigator;

/**
 * Stand-in for the phone's full-screen (interstitial) ad, which a desktop build does not have:
 * show() goes through the Navigator stand-in, which runs on at once. It is an invisible actor, as screens add it to their stage.
 */
public class Interstitial extends com.badlogic.gdx.scenes.scene2d.Actor {
    private final Navigator navigator;

    public Interstitial(Navigator navigator) {
        this.navigator = navigator;
        setVisible(false);
    }

    public void show() {
        navigator.showInterstitial(() -> navigator.logEvent("interstitial"));
    }

    /** The ad calls under the names the screens give them; the desktop loads and shows none. */
    public void showInterstitial() { show(); }
    public void showAd() { show(); }
    public void showAd(int type) { show(); }
    public void load() { navigator.logEvent("interstitial_load"); }
    public void hide() { navigator.logEvent("interstitial_hide"); }
}
