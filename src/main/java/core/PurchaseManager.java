package core;

/** The billing platform; the desktop build hands in the stand-in from stubs/. */
public interface PurchaseManager {
    /** Starts the purchase of a product; type is "inapp" or "subs". */
    void launchPurchase(String sku, String type);

    /** Asks the platform what is owned; restore shows the answer, silent keeps it quiet. */
    void queryPurchases(boolean restore, boolean silent);

    boolean isAvailable();

    boolean isInternetAvailable();

    void reconnect(boolean restore, boolean silent);

    /** What is owned, with the titles and prices the platform gives. */
    ProductCatalog getProductCatalog();

    /** What is owned, under the names the screens give it. */
    default ProductCatalog getPurchases() { return getProductCatalog(); }
    default ProductCatalog getInventory() { return getProductCatalog(); }
    default ProductCatalog inventory() { return getProductCatalog(); }
    default ProductCatalog getBilling() { return getProductCatalog(); }
    default ProductCatalog getStore() { return getProductCatalog(); }
    default ProductCatalog getEntitlements() { return getProductCatalog(); }
    default ProductCatalog getPurchaseState() { return getProductCatalog(); }
    default boolean isPremium(int tier) { return getProductCatalog().isPremium(tier); }
}
