/*
 * Keeps what the billing platform reports: each product id's title and price text, and the set of
 * ids owned. setProduct and setOwned fill it, and the query methods read it back. The tier-taking
 * methods map a store tier to a product id and then check or price that id: tier 2 picks one set
 * of ids and any other value picks the other. isPremium(int) combines the lifetime check with both
 * subscription checks.
 */
package core;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

/** Products of the store: titles and prices as the billing platform gives them, and what is owned. */
public class ProductCatalog {
    public static final String PREMIUM = "premium";
    private final ObjectSet<String> owned = new ObjectSet<>();
    private final ObjectMap<String, String> titles = new ObjectMap<>();
    private final ObjectMap<String, String> prices = new ObjectMap<>();

    /**
     * A second call for the same sku replaces both its title and its price.
     */
    public void setProduct(String sku, String title, String price) {
        titles.put(sku, title);
        prices.put(sku, price);
    }

    /**
     * Owned ids form a set, so marking one owned twice keeps a single entry, and removing an id
     * never owned does nothing.
     */
    public void setOwned(String sku, boolean isOwned) {
        if (isOwned) owned.add(sku);
        else owned.remove(sku);
    }

    public boolean isPurchased(String sku) {
        return owned.contains(sku);
    }

    /** The SKUs owned, '#'-joined, as the store's restore dialog reads them. */
    public String getOwnedSkus() {
        StringBuilder joined = new StringBuilder();
        // The separator goes before every id but the first, so owning premium and sku_animals
        // gives "premium#sku_animals", in the set's iteration order; owning nothing gives an empty
        // string.
        for (String sku : owned) joined.append(joined.length() == 0 ? "" : "#").append(sku);
        return joined.toString();
    }

    public String getTitle(String sku) {
        // An unknown sku falls back to the sku itself as its title.
        return titles.get(sku, sku);
    }

    public String getPriceText(String sku) {
        // A price not yet reported reads as empty text.
        return prices.get(sku, "");
    }

    public String formatMonthlyPrice(int tier) {
        return getPriceText(tier == 2 ? "premiumSubscriptionAutoRenewalMonthlyMY" : "premium_subs_autorenewal_monthly");
    }

    public String formatYearlyPrice(int tier) {
        return getPriceText(tier == 2 ? "premiumSubscriptionAutoRenewalYearlyMY" : "premium_subs_autorenewal_yearly");
    }

    public String formatLifetimePrice(int tier) {
        return getPriceText(tier == 2 ? "premiumMYIOS" : PREMIUM);
    }

    public String getMonthlyTrialDays(int tier) {
        // The trial length is the same for every tier.
        return "7";
    }

    public String getYearlyTrialDays(int tier) {
        return "7";
    }

    public boolean hasPremium(int tier) {
        return isPurchased(tier == 2 ? "premiumMYIOS" : PREMIUM);
    }

    public boolean hasCerdas(int tier) {
        return isPurchased(tier == 2 ? "cerdasMYIOS" : "sku_cerdas");
    }

    public boolean hasAnimal(int tier) {
        return isPurchased(tier == 2 ? "animalMYIOS" : "sku_animals");
    }

    /** An active monthly subscription. */
    public boolean hasMonthlyTrial(int tier) {
        return isPurchased(tier == 2 ? "premiumSubscriptionAutoRenewalMonthlyMY" : "premium_subs_autorenewal_monthly");
    }

    /** An active yearly subscription. */
    public boolean hasYearlyTrial(int tier) {
        return isPurchased(tier == 2 ? "premiumSubscriptionAutoRenewalYearlyMY" : "premium_subs_autorenewal_yearly");
    }

    public boolean isLifetimeOwned(int tier) {
        return hasPremium(tier);
    }

    public boolean hasPremiumForever(int tier) {
        return hasPremium(tier);
    }

    /** Premium in any form: lifetime or a running subscription. */
    public boolean isPremium(int tier) {
        // For tier 1, owning only premium_subs_autorenewal_yearly makes this true, and so does
        // owning premium alone.
        return hasPremium(tier) || hasMonthlyTrial(tier) || hasYearlyTrial(tier);
    }

    /** The checks the screens make, by product id or by store tier (premium in any form). */
    public boolean isOwned(String sku) { return isPurchased(sku); }
    public boolean owns(String sku) { return isPurchased(sku); }
    public boolean hasPurchased(String sku) { return isPurchased(sku); }
    public boolean isUnlocked(String sku) { return isPurchased(sku); }
    /**
     * isPremium(String) checks that one id only, unlike isPremium(int), which also counts the
     * subscriptions.
     */
    public boolean isPremium(String sku) { return isPurchased(sku); }
    /**
     * Each tier overload answers with isPremium(int).
     */
    public boolean isOwned(int tier) { return isPremium(tier); }
    public boolean isPurchased(int tier) { return isPremium(tier); }
    public boolean isUnlocked(int tier) { return isPremium(tier); }
    public boolean hasPurchased(int tier) { return isPremium(tier); }
    public boolean owns(int tier) { return isPremium(tier); }
}
