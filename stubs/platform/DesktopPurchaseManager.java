package platform;

import com.badlogic.gdx.Gdx;

import core.GameContext;
import core.ProductCatalog;
import core.PurchaseManager;

/**
 * Stand-in for the billing platform, which a desktop build does not have: it answers unpaid.
 * A purchase ends cancelled and a restore finds nothing; only a test's own call to
 * getProductCatalog().setOwned(...) marks a product bought.
 */
public class DesktopPurchaseManager implements PurchaseManager {
    private final ProductCatalog catalog = new ProductCatalog();
    private GameContext game;

    public DesktopPurchaseManager() {
        catalog.setProduct("premium", "Premium", "RM 29.90");
        catalog.setProduct("sku_cerdas", "Buku Cerdas", "RM 9.90");
        catalog.setProduct("sku_animals", "Haiwan", "RM 9.90");
        catalog.setProduct("premium_subs_autorenewal_monthly", "Premium", "RM 4.90");
        catalog.setProduct("premium_subs_autorenewal_yearly", "Premium", "RM 39.90");
        // store platform 2 (iOS) sells the same products under its own ids
        catalog.setProduct("premiumMYIOS", "Premium", "RM 29.90");
        catalog.setProduct("cerdasMYIOS", "Buku Cerdas", "RM 9.90");
        catalog.setProduct("animalMYIOS", "Haiwan", "RM 9.90");
        catalog.setProduct("premiumSubscriptionAutoRenewalMonthlyMY", "Premium", "RM 4.90");
        catalog.setProduct("premiumSubscriptionAutoRenewalYearlyMY", "Premium", "RM 39.90");
    }

    public void setGame(GameContext game) {
        this.game = game;
    }

    /** The platform answers later, on the render thread: the purchase was cancelled (store dialog phase 7). */
    @Override
    public void launchPurchase(String sku, String type) {
        Gdx.app.log("billing", "purchase " + sku + " (" + type + "): no billing here, cancelled");
        Gdx.app.postRunnable(() -> game.getStoreScreen().showDialog(7, ""));
    }

    /** The store's pages are brought up to date; unless silent, the owned products are shown (phase 9). */
    @Override
    public void queryPurchases(boolean restore, boolean silent) {
        Gdx.app.postRunnable(() -> {
            game.getStoreScreen().updatePages(true);
            if (!silent) game.getStoreScreen().showDialog(9, catalog.getOwnedSkus());
        });
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isInternetAvailable() {
        return true;
    }

    @Override
    public void reconnect(boolean restore, boolean silent) {
        queryPurchases(restore, silent);
    }

    @Override
    public ProductCatalog getProductCatalog() {
        return catalog;
    }
}
