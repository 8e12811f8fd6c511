/*
 * Builds and keeps up to date one premium-purchase card for the store screen. The constructor
 * reads the SKU list and the purchase state. refreshStatus then works out whether a subscription
 * or a lifetime purchase is already owned, and buildWidgets creates the widgets once. refresh
 * re-reads that state, rewrites the text through updateText, and lays the card out again, either
 * as an owned-status view or as a plan picker with a buy button. Tapping the plan toggle passes
 * the touch x to updatePriceLabels, which changes priceMode and with it the price, SKU,
 * description and button styles.
 */
package store;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import core.GameContext;
import core.PurchaseManager;
import util.AssetKeys;
import com.badlogic.gdx.audio.Sound;

public class ProductItem extends ShopProductBase {
    private ImageButton buyButton, checkBox;
    private Image checkImage, pictureImage, arrowImage, starImages[];
    private Label descriptionLabel, titleLabel, priceLabel, lifetimeLabel,durationLabel, featureLabels[];
    private ScrollPane descriptionScroll;
    private PurchaseManager pricing;
    /**
     * Holds one of the three index constants below and starts at monthlyIndex (0).
     */
    private int priceMode=0;
    /**
     * These are also positions in skuList. updatePriceLabels reads skuList at the selected index,
     * so the list must hold monthly, yearly and lifetime entries in that order, up to position 2.
     */
    private final int monthlyIndex =0, yearlyIndex =1, lifetimeIndex =2;
    private GameContext gameContext;
    private Table titleRow, featureTable, featureRow;
    /**
     * purchaseState is copied from the context. When it is 0, texts are looked up for playerIndex
     * and the regular styles are used. Any other value uses text index 0 and the EN style
     * variants.
     */
    private int playerIndex,purchaseState;
    /**
     * isSubscribed is also forced to true when a lifetime purchase is owned, so it means "any
     * premium owned".
     */
    private boolean isSubscribed = false, isLifetime = false;
    private Array<String> skuList;
    /**
     * renewalSku stays empty until refreshStatus finds an active subscription. currentSku is the
     * SKU whose title and price are shown.
     */
    private String renewalSku = "", currentSku;
    private StoreSkin styles;
    private int lifetimeFlag =0;

    /**
     * The call order matters. The feature tables must exist before buildWidgets adds cells to
     * them, and refreshStatus runs before buildWidgets, so the icons are chosen for whatever SKU
     * the status scan left in currentSku.
     */
    public ProductItem(GameContext gameContext, Array<String> skuList, int wid, int playerIndx) {
        super(gameContext, skuList, wid,playerIndx);
        this.featureTable = new Table();
        this.featureRow = new Table();
        this.gameContext = gameContext;
        pricing = gameContext.getPurchaseManager();
        this.skuList=skuList;
        // This first entry is only a starting value, because refreshStatus overwrites currentSku
        // as it scans the list.
        currentSku = this.skuList.get(0);
        this.playerIndex=playerIndx;
        styles = gameContext.getStoreSkin();
        purchaseState = gameContext.getPurchaseState();
        refreshStatus();
        buildWidgets();
        // The card is sized to fill the whole screen.
        setSize(gameContext.getScreenWidth(), gameContext.getScreenHeight());
    }

    // A negative touchX keeps the current plan and only refreshes the labels
    private void updatePriceLabels(float touchX) {
        // A touch only ever picks monthly or lifetime, split at half the toggle's width. On a
        // 200-wide toggle, x=60 gives monthly and x=150 gives lifetime.
        if(!(touchX < 0)) {
            if (touchX < closeButton.getWidth() / 2f) {
                priceMode =monthlyIndex;
            } else {
                priceMode =lifetimeIndex;
            }

        }
        // Styles are applied first so the toggle and buy button match the new priceMode before the
        // labels change.
        applyStyles();

        if (priceMode ==lifetimeIndex) {
            // Lifetime mode shows the lifetime price and suffix and takes the SKU from position 2.
            // The promo check image is shown only when flag 2 equals "x" in any case; a scale of 0
            // hides it.
            priceLabel.setText(pricing.getProductCatalog().formatLifetimePrice(gameContext.getTier()));
            lifetimeLabel.setText(purchaseState == 0 ? gameContext.getTexts().get("perLifetime", playerIndex) : gameContext.getTexts().get("perLifetime", 0));
            currentSku = skuList.get(lifetimeIndex);
            if(gameContext.getFlag(2).equalsIgnoreCase("x")){
                checkImage.setScale(1);
            } else checkImage.setScale(0);
        } else if (priceMode == yearlyIndex) {
            priceLabel.setText(pricing.getProductCatalog().formatYearlyPrice(gameContext.getTier()));
            lifetimeLabel.setText(purchaseState == 0 ? gameContext.getTexts().get("perYear", playerIndex) : gameContext.getTexts().get("perYear", 0));
            // In yearly mode the trial days are also stored in extraTier; the monthly branch
            // stores them in defaultTier instead.
            fallbackTier = extraTier= pricing.getProductCatalog().getYearlyTrialDays(gameContext.getTier());
            currentSku = skuList.get(yearlyIndex);
            if(gameContext.getFlag(1).equalsIgnoreCase("x")){
                checkImage.setScale(1);
            } else checkImage.setScale(0);
        } else {
            priceLabel.setText(pricing.getProductCatalog().formatMonthlyPrice(gameContext.getTier()));
            lifetimeLabel.setText(purchaseState == 0 ? gameContext.getTexts().get("perMonth", playerIndex) : gameContext.getTexts().get("perMonth", 0));
            fallbackTier =defaultTier= pricing.getProductCatalog().getMonthlyTrialDays(gameContext.getTier());
            currentSku = skuList.get(monthlyIndex);
            // Each mode reads its own flag (0 monthly, 1 yearly, 2 lifetime) to decide whether the
            // check image is visible.
            if(gameContext.getFlag(0).equalsIgnoreCase("x")){
                checkImage.setScale(1);
            } else checkImage.setScale(0);
        }


        // The trial days follow the toggle's checked state rather than priceMode: checked gives
        // the yearly trial, unchecked the monthly one. The result replaces the "daysOfFreeTrial"
        // placeholder in the subscription description.
        if (purchaseState == 0) {
            fallbackTier =closeButton.isChecked()?pricing.getProductCatalog().getYearlyTrialDays(gameContext.getTier()):pricing.getProductCatalog().getMonthlyTrialDays(gameContext.getTier());
            // Lifetime has no trial, so it takes the plain premium description with no placeholder
            // to replace.
            if (priceMode ==lifetimeIndex)
                descriptionLabel.setText(gameContext.getTexts().get("premiumDescription", playerIndex));
            else
                descriptionLabel.setText(gameContext.getTexts().get("subsPremiumDescription", playerIndex).replace("daysOfFreeTrial", fallbackTier));
            // The SKU id itself is used as the text key for the title.
            titleLabel.setText(gameContext.getTexts().get(currentSku, playerIndex));
        } else {
            // This branch repeats the state-0 logic, but with text index 0 for every lookup.
            fallbackTier =closeButton.isChecked()?pricing.getProductCatalog().getYearlyTrialDays(gameContext.getTier()):pricing.getProductCatalog().getMonthlyTrialDays(gameContext.getTier());
            if (priceMode ==lifetimeIndex)
                descriptionLabel.setText(gameContext.getTexts().get("premiumDescription", 0));
            else
                descriptionLabel.setText(gameContext.getTexts().get("subsPremiumDescription", 0).replace("daysOfFreeTrial", fallbackTier));
            titleLabel.setText(gameContext.getTexts().get(currentSku, 0));
        }
    }

    /**
     * Re-reads the purchase state, recomputes the ownership flags and all text, then empties the
     * card and adds its rows again. An owned card shows the large icon, title, duration, an
     * activated toggle and the description. An unowned card shows the plan picker, prices,
     * description and buy button.
     */
    @Override
    public void refresh() {
        super.refresh();
        Gdx.app.error("IAB", "updateProduct: ");
        purchaseState = gameContext.getPurchaseState();
        refreshStatus();

        updateText();

        // Without this, each refresh would append a second copy of every row below the first.
        clear();  // Clear the existing UI elements

        if (isSubscribed) {
            // Scale 1 makes titleIcon visible even though it is not added in this layout.
            titleIcon.setScale(1);
            add(largeIcon).padTop(10).row();
            add(titleLabel).padTop(0).row();
            add(durationLabel).padTop(0).row();
            add(checkBox).padTop(20).row();
            // The description pane has a fixed height of 66 and spans 80% of the card's width, so
            // longer text scrolls.
            add(descriptionScroll).padTop(20).height(66).padRight(20).width(getWidth() * 80 / 100).padLeft(20).align(Align.top).row();
        } else {

            // titleRow is rebuilt on each refresh. The empty leading cell, as wide as checkImage,
            // balances the check image on the right so the title stays centered.
            titleRow.clearChildren();
            titleRow.add().width(checkImage.getWidth());
            titleRow.add(titleLabel).pad(0, 10, 0, 10);
            titleRow.add(checkImage);
            add(titleIcon).padTop(10).row();
            add(titleRow).padTop(5).row();
            add(closeButton).padTop(10).row();
            add(featureTable).padTop(10).row();
            // The feature row is added only when currentSku is one of the four auto-renewal
            // subscription ids.
            if(currentSku=="premiumSubscriptionAutoRenewalYearlyMY"||currentSku=="premiumSubscriptionAutoRenewalMonthlyMY"||currentSku=="premium_subs_autorenewal_yearly"||currentSku=="premium_subs_autorenewal_monthly")
            add(featureRow).padTop(5).row();

            add(descriptionScroll).top().padTop(10).height(66).padRight(20).width(getWidth() * 80 / 100).padLeft(20).align(Align.top).row();
            // The large top padding of 50 separates the buy button from the description pane.
            add(buyButton).padTop(50).row();
        }
    }

    /**
     * Chooses styles from purchaseState (0 gives the regular set, anything else the EN set) and
     * from priceMode. Mode 2 (lifetime) gets the buy style; monthly and yearly get the purchase
     * style.
     */
    public void applyStyles() {
        if (purchaseState == 0) {
            closeButton.setStyle(styles.getPlanButtonStyle(priceMode));
            if (priceMode ==2)
                buyButton.setStyle(styles.getBuyStyle());
            else
                buyButton.setStyle(styles.getPurchaseStyle(true));

        } else {
            closeButton.setStyle(styles.getPlanButtonStyleEN(priceMode));
            if (priceMode ==2)
                buyButton.setStyle(styles.getBuyStyleEN());
            else
                buyButton.setStyle(styles.getPurchaseStyleEN(true));
        }
    }

    /**
     * Creates every widget once. It must run before updateText or refresh, since both of those
     * dereference these labels and buttons. checkImage starts at scale 0, hidden until a plan's
     * flag is "x".
     */
    public void buildWidgets() {
        titleRow = new Table();
        titleIcon = new Image(styles.iconForSku(currentSku));
        checkImage = new Image(styles.getPromoDrawable());
        checkImage.setScale(0);
        titleRow.add(checkImage);
        pictureImage = new Image(styles.iconForSkuEN(currentSku));
        pictureImage.setScale(0.7f);
        titleLabel = new Label(gameContext.getProductCatalog().getTitle(currentSku), styles.getRobotoBoldLabelStyle());
        titleLabel.setColor(Color.BLACK);
        titleLabel.setFontScale(0.5f);
        // closeButton acts as the plan toggle. Its touch-up passes the local x to
        // updatePriceLabels, which maps the left or right half to a plan.
        closeButton = new ImageButton(styles.monthlyYearlyToggle);
        closeButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                updatePriceLabels(x);
            }
        });
        priceLabel = new Label(gameContext.getProductCatalog().getPriceText(currentSku), styles.getRobotoBoldLabelStyle());
        priceLabel.setColor(Color.BLACK);
        priceLabel.setFontScale(0.4f);
        lifetimeLabel = new Label(gameContext.getTexts().get("lifetime", playerIndex), styles.getRobotoBoldLabelStyle());
        lifetimeLabel.setColor(Color.BLACK);
        lifetimeLabel.setFontScale(0.4f);
        // durationLabel starts with the lifetime text. updateText replaces it with a one-month or
        // one-year text when a subscription is owned.
        durationLabel = new Label(gameContext.getTexts().get("lifetime", playerIndex), styles.getRobotoBoldLabelStyle());
        durationLabel.setColor(Color.BLACK);
        durationLabel.setFontScale(0.4f);
        checkBox = new ImageButton(styles.getActivatedToggle());
        featureTable.add(priceLabel);
        featureTable.add(lifetimeLabel).bottom().pad(10);
        arrowImage = new Image(styles.getSeparatorRegion());
        arrowImage.setSize(30, 10);
        // Four check images are tinted yellow. featureRow pairs images 1 to 3 with labels 0, 2 and
        // 3: the no-ads text, "Extra Books" and "Extra Animals".
        starImages = new Image[4];
        starImages[0] = new Image(styles.getCheckRegion());
        starImages[0].setColor(Color.YELLOW);
        starImages[1] = new Image(styles.getCheckRegion());
        starImages[1].setColor(Color.YELLOW);
        starImages[2] = new Image(styles.getCheckRegion());
        starImages[2].setColor(Color.YELLOW);
        starImages[3] = new Image(styles.getCheckRegion());
        starImages[3].setColor(Color.YELLOW);
        featureLabels = new Label[4];
        featureLabels[0] = new Label("", styles.getRobotoBoldLabelStyle());
        featureLabels[0].setFontScale(0.3f);
        featureLabels[0].setColor(Color.BLACK);
        featureLabels[1] = new Label("Premium Features", styles.getRobotoBoldLabelStyle());
        featureLabels[1].setFontScale(0.3f);
        featureLabels[1].setColor(Color.BLACK);
        featureLabels[2] = new Label("Extra Books", styles.getRobotoBoldLabelStyle());
        featureLabels[2].setFontScale(0.3f);
        featureLabels[2].setColor(Color.BLACK);
        featureLabels[3] = new Label("Extra Animals", styles.getRobotoBoldLabelStyle());
        featureLabels[3].setFontScale(0.3f);
        featureLabels[3].setColor(Color.BLACK);
        featureRow.add(starImages[1]).padRight(5);
        featureRow.add(featureLabels[0]).padRight(10);
        featureRow.add(starImages[2]).padRight(5);
        featureRow.add(featureLabels[2]).padRight(10);
        featureRow.add(starImages[3]).padRight(5);
        featureRow.add(featureLabels[3]);
        largeIcon = new Image(styles.iconForSkuEN(currentSku));
        descriptionLabel = new Label("Description", styles.getRobotoLabelStyle());
        descriptionLabel.setFontScale(0.33f);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setColor(Color.DARK_GRAY);
        descriptionScroll = new ScrollPane(descriptionLabel, styles.getScrollPaneStyle());
        // The scroll pane's vertical knob and track drawables are set on the style object that the
        // pane returns.
        descriptionScroll.getStyle().vScrollKnob = styles.getYellowRectDrawable();
        descriptionScroll.getStyle().vScroll = styles.getBlueRectDrawable();
        buyButton = new ImageButton(styles.getPurchaseStyle(true));
        // The buy tap plays the click sound if it is loaded. Tier 2 reports selection code 0 with
        // currentSku straight away. Other tiers defer the check to the button's next act() through
        // an action. That check reports code 4 with an empty SKU when the purchase manager is
        // unavailable, and code 0 with currentSku otherwise.
        buyButton.addListener(new ClickListener() {
                                  @Override
                                  public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                      if (gameContext.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class) != null) {
                                          gameContext.assets.manager.get(AssetKeys.CLICK_SOUND, Sound.class).play();
                                      }
                                      if (gameContext.getTier() == 2) {
                                          // currentSku is read when the tap happens, so it
                                          // reflects the plan last chosen through
                                          // updatePriceLabels.
                                          listener.onSelect(0, String.valueOf(currentSku));
                                      } else {
                                          buyButton.addAction(Actions.sequence(Actions.run(new Runnable() {
                                              @Override
                                              public void run() {
                                                  if (!gameContext.getPurchaseManager().isAvailable()) {
                                                      listener.onSelect(4, "");
                                                  } else {
                                                      listener.onSelect(0, String.valueOf(currentSku));
                                                  }
                                              }
                                          })));
                                      }

                                      super.touchUp(event, x, y, pointer, button);
                                  }
                              }
        );
    }

    /**
     * Scans skuList for an owned subscription. Monthly auto-renewal ids ask hasMonthlyTrial and
     * yearly ids ask hasYearlyTrial, both for the current tier. The scan stops at the first true
     * and records renewalSku, choosing the "MY" id on tier 2. When nothing is owned, currentSku is
     * left at the last list entry.
     */
    public void refreshStatus() {
        Gdx.app.debug("IAB", "SupdateStatus: ");
        for (int i = 0; i < skuList.size; i++) {
            currentSku = skuList.get(i);
            if (currentSku == "premiumSubscriptionAutoRenewalMonthlyMY" || currentSku == "premium_subs_autorenewal_monthly") {
                isSubscribed = gameContext.getProductCatalog().hasMonthlyTrial(gameContext.getTier());
                if (isSubscribed) {
                    renewalSku = gameContext.getTier() == 2 ? "premiumSubscriptionAutoRenewalMonthlyMY" : "premium_subs_autorenewal_monthly";
                    break;
                }
            } else if (currentSku == "premiumSubscriptionAutoRenewalYearlyMY" || currentSku == "premium_subs_autorenewal_yearly") {
                isSubscribed = gameContext.getProductCatalog().hasYearlyTrial(gameContext.getTier());
                if (isSubscribed) {
                    renewalSku = gameContext.getTier() == 2 ? "premiumSubscriptionAutoRenewalYearlyMY" : "premium_subs_autorenewal_yearly";
                    break;
                }
            }
        }
        // Lifetime ownership is checked after the loop and overrides it, marking the card as
        // subscribed whatever the loop found.
        isLifetime = gameContext.getProductCatalog().isLifetimeOwned(gameContext.getTier());
        if (isLifetime)
            isSubscribed =  true;
    }

    /**
     * Refreshes every text for the current mode and ownership. It first sets the trial days from
     * the toggle, then re-runs updatePriceLabels with -1, which keeps priceMode and only rewrites
     * the labels.
     */
    public void updateText() {
        Gdx.app.error("IAB", "updateText: SKU: " + currentSku);

        fallbackTier =closeButton.isChecked()?pricing.getProductCatalog().getYearlyTrialDays(gameContext.getTier()):pricing.getProductCatalog().getMonthlyTrialDays(gameContext.getTier());

        updatePriceLabels(-1);

        // This overrides the price that updatePriceLabels just set, going by the toggle's checked
        // state: checked shows the yearly price, unchecked the monthly price.
        if (closeButton.isChecked()) {
            priceLabel.setText(pricing.getProductCatalog().formatYearlyPrice(gameContext.getTier()));
        } else {
            priceLabel.setText(pricing.getProductCatalog().formatMonthlyPrice(gameContext.getTier()));
        }

        if (purchaseState == 0) {
            // The activated toggle is unchecked for purchaseState 0 and checked for any other
            // state.
            checkBox.setChecked(false);
            closeButton.setStyle(styles.getPlanButtonStyle(priceMode));
            applyStyles();
            titleLabel.setText(gameContext.getTexts().get(currentSku, playerIndex));
            // Label 0 gets the no-ads text and label 1 the unlock-all text, in the language chosen
            // by purchaseState.
            featureLabels[0].setText(gameContext.getTexts().get("noAds", playerIndex));
            featureLabels[1].setText(gameContext.getTexts().get("unlockAllPremiumFeatures", playerIndex));
        } else {
            checkBox.setChecked(true);
            closeButton.setStyle(styles.getPlanButtonStyleEN(priceMode));
            applyStyles();
            titleLabel.setText(gameContext.getTexts().get(currentSku, 0));
            featureLabels[0].setText(gameContext.getTexts().get("noAds", 0));
            featureLabels[1].setText(gameContext.getTexts().get("unlockAllPremiumFeatures", 0));
        }
        // For an owned card, renewalSku decides between the monthly and yearly activated messages
        // and durations. The lifetime block below runs after them, so if a lifetime purchase is
        // owned, its texts win.
        if (isSubscribed) {
            Gdx.app.error("IAB", "updateText: SKU00: " + currentSku + " || labDuration: " + durationLabel.getText());
            String skuOfSub = renewalSku;
            if (skuOfSub == "premiumSubscriptionAutoRenewalMonthlyMY" || skuOfSub == "premium_subs_autorenewal_monthly") {
                if (purchaseState == 0) {
                    descriptionLabel.setText(gameContext.getTexts().get("subsMonthlyPremiumActivated", playerIndex));
                    durationLabel.setText(gameContext.getTexts().get("1month", playerIndex));
                } else {
                    durationLabel.setText(gameContext.getTexts().get("1month", 0));
                    descriptionLabel.setText(gameContext.getTexts().get("subsMonthlyPremiumActivated", 0));
                }
                Gdx.app.error("IAB", "updateText: SKU1: " + currentSku + " || labDuration: " + durationLabel.getText());
            } else if (skuOfSub == "premiumSubscriptionAutoRenewalYearlyMY" || skuOfSub == "premium_subs_autorenewal_yearly") {
                if (purchaseState == 0) {
                    descriptionLabel.setText(gameContext.getTexts().get("subsYearlyPremiumActivated", playerIndex));
                    durationLabel.setText(gameContext.getTexts().get("1year", playerIndex));
                } else {
                    descriptionLabel.setText(gameContext.getTexts().get("subsYearlyPremiumActivated", 0));
                    durationLabel.setText(gameContext.getTexts().get("1year", 0));
                }
                Gdx.app.error("IAB", "updateText: SKU2: " + currentSku + " || labDuration: " + durationLabel.getText());
            }
            if (isLifetime) {
                if (purchaseState == 0) {
                    descriptionLabel.setText(gameContext.getTexts().get("premiumForever", playerIndex));
                    durationLabel.setText(gameContext.getTexts().get("lifetime", playerIndex));
                } else {
                    descriptionLabel.setText(gameContext.getTexts().get("premiumForever", 0));
                    durationLabel.setText(gameContext.getTexts().get("lifetime", 0));
                }
                // Only tier 1 also replaces the title with the "premium" text; other tiers keep
                // the SKU-based title.
                if (gameContext.getTier() == 1) {
                    titleLabel.setText(gameContext.getTexts().get("premium", playerIndex));
                }
                Gdx.app.error("IAB", "labDuration SKU_PREMIUM_IOS: " + durationLabel);
            }
            Gdx.app.error("IAB", "labDuration: " + durationLabel.getText());
        } else {
            // For an unowned card, only auto-renewal SKUs get the trial-day description rewritten
            // here. For any other SKU, the description left by updatePriceLabels stays.
            if (currentSku == "premiumSubscriptionAutoRenewalMonthlyMY" || currentSku == "premium_subs_autorenewal_monthly") {
                if (purchaseState == 0) {
                    descriptionLabel.setText(gameContext.getTexts().get("subsPremiumDescription", playerIndex).replace("daysOfFreeTrial", fallbackTier));
                } else {
                    descriptionLabel.setText(gameContext.getTexts().get("subsPremiumDescription", 0).replace("daysOfFreeTrial", fallbackTier));
                }
            } else if (currentSku == "premiumSubscriptionAutoRenewalYearlyMY" || currentSku == "premium_subs_autorenewal_yearly") {
                if (purchaseState == 0) {
                    descriptionLabel.setText(gameContext.getTexts().get("subsPremiumDescription", playerIndex).replace("daysOfFreeTrial", fallbackTier));
                } else {
                    descriptionLabel.setText(gameContext.getTexts().get("subsPremiumDescription", 0).replace("daysOfFreeTrial", fallbackTier));
                }
            }
        }
    }
}
