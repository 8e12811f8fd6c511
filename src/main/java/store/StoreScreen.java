/*
 * Builds the store overlay and animates it on and off screen. It holds a horizontal strip with one
 * page per ShopProductBase, a row of page dots, buttons for close, purchase, help and paging, and
 * a layer on top for StoreDialog. The constructor runs initUi once to lay everything out above the
 * visible area. open() refreshes the products, jumps to a page and slides the pages down into
 * view; hide() slides them back up and tells GameContext. Product pages call onSelect, which goes
 * through showDialog, and purchase maps a SKU to a billing launch. The fields currentPage, ready
 * and showing carry state between these calls.
 */
package store;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import util.AssetKeys;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import util.Easing;
import com.badlogic.gdx.audio.Sound;
import ui.BasePanel;
import ui.MessagePanel;

/**
 * Acts as the select listener for every product page and as the listener for its own StoreDialog,
 * so both kinds of callback come back into this panel.
 */
public class StoreScreen extends BasePanel implements ShopProductBase.SelectListener,
        StoreDialog.DialogListener {
    private final GameContext app;
    private final PurchaseManager billing;
    private final Navigator prefs;
    private final Array<ShopProductBase> products;
    /**
     * Holds one dot per product, in product order, so a dot's index equals its page index.
     */
    private final Array<Image> pageDots = new Array<>();
    private final Array cellImages = new Array();
    private Group pagesGroup;
    private Group dialogLayer;
    /**
     * Parsed from the settings store type. A value of 0 selects the plain button styles in
     * refreshButtons; any other value selects the EN styles.
     */
    private int storeMode;
    private int pageWidth;
    private int pageHeight;
    /**
     * The default of 2 is replaced by products.size in initUi.
     */
    private int pageCount = 2;
    /**
     * Index into products and pageDots. It must stay between 0 and products.size - 1, because
     * updatePageDots reads pageDots at this index.
     */
    private int currentPage = 0;
    private MessagePanel pageStrip;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton closeButton;
    private ImageButton purchaseButton;
    private ImageButton helpButton;
    private ImageButton restoreButton;
    private Label privacyLabel;
    private Label termsLabel;
    private StoreDialog dialog;
    private StoreSkin skin;
    private Image background;

    private boolean loaded = false;
    /**
     * False from the start of open() until its slide-in finishes; open() returns early while it is
     * false. hide() also sets it back to true.
     */
    private boolean ready = true;

    /**
     * True from open() until hide()'s final runnable runs; exposed through isShowing().
     */
    private boolean showing = false;

    private ShapeRenderer shapeRenderer;
    private final int languageId;

    /**
     * The app must already provide a purchase manager, a navigator, a store skin and an atlas,
     * because initUi runs inside this constructor.
     */
    public StoreScreen(GameContext app, Array<ShopProductBase> shopItems, int language) {
        this.app = app;
        billing = app.getPurchaseManager();
        prefs = app.getNavigator();
        products = shopItems;
        shapeRenderer = new ShapeRenderer();
        languageId = language;

        System.out.println("lang:: " + language);

        skin = app.getStoreSkin();
        initUi();
        setInactive(false);
    }

    /**
     * Resets every dot to the unselected colour, then paints only the currentPage dot with the
     * selected colour.
     */
    private void updatePageDots() {
        for (int j = 0; j < pageDots.size; j++) {
            ((Image) pageDots.get(j)).setColor(GameContext.UTILS.colorFromHex("2fe0b3", 1.0f));
        }
        ((Image) pageDots.get(currentPage)).setColor(GameContext.UTILS.colorFromHex("187c6a", 1.0f));
    }

    /**
     * Moves one page left or right. currentPage changes at once, while the strip slides by one
     * pageWidth over 0.8 s. For example, with pageWidth 720, going from page 0 to page 1 moves the
     * strip's x from 0 to -720. Quick repeated taps queue several moveBy actions, and their
     * offsets add up.
     */
    private void changePage(boolean next) {
        Gdx.app.error("IAB", "store changePage()");
        if (next) {
            // The strip's child count serves as the page count, so the last valid index is one
            // less than that count.
            if (currentPage >= pageStrip.getChildren().size - 1) {
                return;
            }
            currentPage++;
            pageStrip.addAction(sequence(Actions.moveBy(-pageWidth, 0, 0.800f, Easing.slide), Actions.run(new Runnable() {
                public void run() {

                }
            })));
        } else {
            if (currentPage <= 0) {
                return;
            }
            currentPage--;
            pageStrip.addAction(sequence(Actions.moveBy(pageWidth, 0, 0.800f, Easing.slide), Actions.run(new Runnable() {
                public void run() {
                }
            })));
        }
        updatePageDots();

    }

    /**
     * Lays out every actor with the visible area in the upper half of pagesGroup (y from
     * pageHeight to 2 * pageHeight). open() later slides the group down by pageHeight to bring
     * that half on screen.
     */
    private void initUi() {
        pageWidth = app.getScreenWidth();
        pageHeight = app.getScreenHeight();
        // Integer.parseInt throws NumberFormatException if the store type setting is not numeric.
        storeMode = Integer.parseInt(app.settings.getStoreType());
        pageCount = products.size;
        pageStrip = new MessagePanel();
        // The strip is as wide as all pages side by side. For example, 3 products on a 720-wide
        // screen give a width of 2160.
        pageStrip.setSize(pageWidth * pageCount, pageHeight);
        MessagePanel headGroup = new MessagePanel();
        for (int i = 0; i < products.size; i++) {
            pageDots.add(new Image(app.getAtlas().getRegion("circle")));
            ((Image) pageDots.peek()).setName(String.valueOf(i));
            ((Image) pageDots.peek()).setSize(14f, 14f);
            ((Image) pageDots.peek()).setColor(GameContext.UTILS.colorFromHex("2fe0b3", 1.0f));
            ((ShopProductBase) products.get(i)).setListener(this);
            // Each dot gets 3 px padding and a fixed 14 x 14 cell in the header row, while the
            // matching product gets a full page-width cell in the strip.
            headGroup.add((Actor) pageDots.peek()).pad(3).width(((Image) pageDots.peek()).getWidth()).height(((Image) pageDots.peek()).getHeight());
            pageStrip.add(products.get(i)).width(pageWidth).center();
        }
        // Centres the dot row horizontally and places it 10 px above the top of the visible page
        // band. The screen width is halved with integer division, so 721 gives 360.
        headGroup.setPosition((float) ((int) app.getScreenWidth() / 2 - headGroup.getWidth() / 2), pageHeight + 10);

        dialog = new StoreDialog(app, this);
        dialog.setListener(this);
        dialog.setOrigin(Align.center);
        dialog.setSize(pageWidth, pageHeight);
        // Because the dialog is the same size as the page, this centring puts it at (0, 0). With
        // scale 0 it stays invisible until it is scaled up.
        dialog.setPosition((int) pageWidth / 2 - dialog.getWidth() / 2, (int) pageHeight / 2 - dialog.getHeight() / 2);
        dialog.setScale(0);


        closeButton = new ImageButton(skin.getCloseStoreButtonStyle());
        closeButton.setPosition(20, pageHeight + 20);

        // Once disabled, the button ignores further taps, so a second hide() cannot start while
        // one is running. open() re-enables it.
        closeButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (closeButton.isDisabled()) {
                    super.touchUp(event, x, y, pointer, button);
                    return;
                }
                super.touchUp(event, x, y, pointer, button);

                closeButton.setDisabled(true);

                // The click sound plays only when the asset manager returns a Sound for the key.
                if (app.assets.manager.get(AssetKeys.BUTTON_CLICK, Sound.class) != null) {
                    app.assets.manager.get(AssetKeys.BUTTON_CLICK, Sound.class).play();
                }

                hide();
            }
        });

        purchaseButton = new ImageButton(skin.getRestoreStoreButtonStyle());
        purchaseButton.setPosition(app.getScreenWidth() - purchaseButton.getWidth() - 20, pageHeight + 20);

        // This button shows dialog type 2, queries purchases after 1.1 s, and stays disabled for
        // 10 s before disableAfterDelay re-enables it.
        purchaseButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (purchaseButton.isDisabled()) {
                    return;
                }

                if (app.assets.manager.get(AssetKeys.BUTTON_CLICK, Sound.class) != null) {
                    app.assets.manager.get(AssetKeys.BUTTON_CLICK, Sound.class).play();
                }

                showDialog(2, "");

                purchaseButton.setDisabled(true);
                disableAfterDelay(purchaseButton, 10.0f, false);
                purchaseButton.addAction(sequence(delay(1.1F), Actions.run(new Runnable() {
                    public void run() {
                        billing.queryPurchases(true, false);

                    }
                })));
            }
        });

        helpButton = new ImageButton(skin.getHelpButtonStyle());
        helpButton.setTransform(true);
        helpButton.setScale(0.75f);
        // Placed 14 px to the left of the purchase button, on the same row. Its scale is 0.75, and
        // setTransform(true) is needed for that scale to take effect when drawn.
        helpButton.setPosition(purchaseButton.getX() - 14 - helpButton.getWidth(), pageHeight + 20);

        helpButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (helpButton.isDisabled()) {
                    return;
                }

                if (app.assets.manager.get(AssetKeys.BUTTON_CLICK, Sound.class) != null) {
                    app.assets.manager.get(AssetKeys.BUTTON_CLICK, Sound.class).play();
                }
                showDialog(12, "");
            }
        });


        // Reuses the next-page style turned 180 degrees around its centre, so the arrow points the
        // other way.
        prevButton = new ImageButton(skin.getNextPageStyle());
        prevButton.setTransform(true);
        prevButton.setRotation(180);
        prevButton.setOrigin(Align.center);
        // Centres the button vertically in the upper band. For example, with a page height of 1280
        // and a button height of 80, y = 1280 + 640 - 40 = 1880, which becomes 600 after the
        // slide-in.
        prevButton.setPosition(20, pageHeight + pageHeight / 2 - prevButton.getHeight() / 2);

        prevButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The sound key is built from the app's sound folder, the name clickCluck and the
                // platform extension.
                if (app.assets.manager.get(app.getSoundFolder() + "/clickCluck" + app.getSoundExtension(), Sound.class) != null) {
                    app.assets.manager.get(app.getSoundFolder() + "/clickCluck" + app.getSoundExtension(), Sound.class).play();
                }
                changePage(false);
            }
        });


        nextButton = new ImageButton(skin.getNextPageStyle());
        nextButton.setTransform(true);
        nextButton.setOrigin(Align.center);
        nextButton.setPosition(app.getScreenWidth() - nextButton.getWidth() - 20, pageHeight + pageHeight / 2 - nextButton.getHeight() / 2);

        nextButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (app.assets.manager.get(app.getSoundFolder() + "/clickCluck" + app.getSoundExtension(), Sound.class) != null) {
                    app.assets.manager.get(app.getSoundFolder() + "/clickCluck" + app.getSoundExtension(), Sound.class).play();
                }
                changePage(true);

            }
        });


        restoreButton = new ImageButton(skin.getRestoreStoreButtonStyle());
        restoreButton.setTransform(true);
        restoreButton.setOrigin(Align.center);
        restoreButton.setPosition(20, pageHeight * 2 - restoreButton.getHeight() - 20);

        privacyLabel = new Label("Privacy Policy", skin.getRobotoLabelStyle());
        privacyLabel.setColor(Color.BLUE);
        privacyLabel.setFontScale(0.3f);
        privacyLabel.pack();

        // Sits in the top-right corner of the upper band, 60 px below its top edge.
        privacyLabel.setPosition(pageWidth - privacyLabel.getWidth() - 20, pageHeight * 2 - 60);
        privacyLabel.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // On tier 2 the policy is shown in dialog type 8 with the URL passed as its text;
                // on other tiers Gdx.net.openURI hands the URL to the system.
                if (app.getTier() == 2) {
                    showDialog(8, "https://developer.example/ios-privacy-policy");


                } else {
                    Gdx.net.openURI("https://developer.example/privacy-policy");
                }


            }
        });


        termsLabel = new Label("Terms of Use", skin.getRobotoLabelStyle());
        termsLabel.setColor(Color.BLUE);
        termsLabel.setFontScale(0.3f);
        termsLabel.pack();
        // Placed 20 px below the privacy label, and right-aligned using the privacy label's width.
        termsLabel.setPosition(pageWidth - privacyLabel.getWidth() - 20, privacyLabel.getY() - termsLabel.getHeight() - 20);

        termsLabel.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (app.getTier() == 2) {
                    showDialog(8, "https://developer.example/terms-of-use");
                } else {
                    Gdx.net.openURI("https://developer.example/terms-of-use");
                }
            }
        });


        Group screenGroup = new Group();
        screenGroup.addActor(closeButton);


        // The two legal links are added to the screen only on tier 2.
        if (app.getTier() == 2) {
            screenGroup.addActor(privacyLabel);
            screenGroup.addActor(termsLabel);
        }

        screenGroup.addActor(headGroup);
        screenGroup.addActor(purchaseButton);
        screenGroup.addActor(helpButton);

        // The paging arrows are added only when there is more than one product page.
        if (pageCount > 1) {
            screenGroup.addActor(prevButton);
            screenGroup.addActor(nextButton);
        }


        //Setting main page group
        pageStrip.setPosition(0, app.getScreenHeight());

        // The strip goes in before screenGroup, so the buttons and dots draw above the pages.
        pagesGroup = new Group();
        pagesGroup.addActor(pageStrip);
        pagesGroup.addActor(screenGroup);


        pagesGroup.setSize(app.getScreenWidth(), app.getScreenHeight());

        //setting dialog stuffs
        dialogLayer = new Group();
        dialogLayer.setSize(app.getScreenWidth(), app.getScreenHeight());
        // childrenOnly lets touches on an empty area of the layer pass through to the pages
        // beneath, while dialogs added to it still receive input.
        dialogLayer.setTouchable(Touchable.childrenOnly);
        dialogLayer.setPosition(0, 0);

        background = new Image(skin.getBgStoreDrawable());
        background.setSize(app.getScreenWidth(), app.getScreenHeight());


        // The panel starts one screen height up, off screen, until open() moves it to (0, 0).
        // Children are added background, pages, dialogs, in that order, so dialogs draw on top.
        this.setSize(app.getScreenWidth(), app.getScreenHeight());
        this.setPosition(0, app.getScreenHeight());
        this.add(background);
        this.add(pagesGroup);
        this.add(dialogLayer);


    }


    /**
     * Queues an action that sets the button's disabled flag to the given value after the given
     * number of seconds. It is called with false to re-enable a button.
     */
    private void disableAfterDelay(ImageButton button, float seconds, final boolean disable) {
        button.addAction(sequence(delay(seconds), Actions.run(new Runnable() {
            public void run() {
                button.setDisabled(disable);
            }
        })));
    }


    /**
     * Product pages pass their own dialog type and SKU, and these go straight to showDialog.
     */
    @Override
    public void onSelect(int type, String sku) {
        showDialog(type, sku);
    }

    /**
     * Disables close and purchase, fades the background out over 1 s, then after 0.3 s slides the
     * pages up one screen over 0.8 s. The reset runs only after that slide.
     */
    public void hide() {
        closeButton.setDisabled(true);
        purchaseButton.setDisabled(true);
        background.addAction(alpha(0, 1f, Easing.fade));

        pagesGroup.addAction(sequence(delay(0.3f),

                Actions.moveBy(0, pageHeight, 0.800f, Easing.smooth),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setInactive(true);
                        // Parks the panel one screen up, off screen again. Resetting currentPage
                        // and ready here lets the next open() start cleanly.
                        setPosition(0, pageHeight);
                        StoreScreen.this.currentPage = 0;
                        StoreScreen.this.ready = true;

                        dialog.setOverlapping(false);
                        showing = false;

                        // The store-closed state is set before onStoreHidden runs, so the app
                        // already sees the new state inside that callback.
                        app.setScreenState(GameContext.STATE_STORE_CLOSED);
                        app.onStoreHidden();
                    }
                })));


    }

    /**
     * Calls prepare() on each product, then picks the button styles for storeMode. pack() resizes
     * each button to its new style, but its position is not recomputed.
     */
    public void refreshButtons() {
        for (int i = 0; i < products.size; i++) {
            products.get(i).prepare();
        }
        if (this.storeMode == 0) {
            closeButton.setStyle(skin.getCloseStoreButtonStyle());
            purchaseButton.setStyle(skin.getRestoreStoreButtonStyle());
            restoreButton.setDisabled(false);
        } else {
            closeButton.setStyle(skin.getCloseStoreButtonStyleEN());
            purchaseButton.setStyle(skin.getRestoreStoreButtonStyleEN());
            restoreButton.setDisabled(true);
        }
        closeButton.pack();
        purchaseButton.pack();
    }

    public int getLanguage() {
        return this.languageId;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * A negative index keeps the current page. The strip animates to x = -index * pageWidth; for
     * example, index 2 with width 720 gives -1440.
     */
    public void setActivePage(int index) {
        Gdx.app.error("IAB", "store setActivePage: " + index);
        if (index >= 0) {
            currentPage = index;
        }
        pageStrip.addAction(sequence(moveTo(currentPage * -pageWidth, pageStrip.getY(), 0.800f, Easing.slide), Actions.run(new Runnable() {
            public void run() {
            }
        })));
        updatePageDots();
    }

    /**
     * Does nothing while ready is false, so a second call during the slide-in is dropped. Tiers
     * other than 2 query purchases each time the store opens.
     */
    public void open(int startAtPage) {
        Gdx.app.error("IAB", "store show()");
        if (!ready) {
            return;
        }
        prefs.onStoreOpened();
        if (app.getTier() != 2) {
            app.getPurchaseManager().queryPurchases(true, true);
        }
        storeMode = Integer.parseInt(this.app.settings.getStoreType());
        closeButton.setDisabled(false);
        purchaseButton.setDisabled(false);

        ready = false;
        showing = true;
        refreshButtons();
        // updatePages resets the strip's x to 0 first, so setActivePage then slides from the first
        // page to startAtPage.
        updatePages(true);
        setActivePage(startAtPage);
        setPosition(0, 0);
        updatePageDots();

        background.addAction(Actions.alpha(1, 0.4f, Easing.smooth));
        setInactive(false);


        // Moves the pages down by pageHeight, which undoes the upward move in hide(). ready
        // becomes true only after this slide ends.
        pagesGroup.addAction(sequence(delay(0.3f),
                Actions.moveBy(0, -pageHeight, 0.800f, Easing.smooth),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.error("IAB", "height height() " + pageHeight);
                        ready = true;
                    }
                })));
    }


    public void showDialog(int type, String product) {
        Gdx.app.error("IAB", "showDialogAndUpdate4544");
        // Group.addActor first removes the actor from its current parent, so calling this again
        // moves the dialog to the top of the layer instead of adding a second copy.
        dialogLayer.addActor(dialog);
        dialog.showDialog(type, product);

        // The screen state switches to the dialog state only when the features object enables it
        // for the current tier.
        if (app.getFeatures().isEnabledFor(app.getTier())) {
            this.app.setScreenState(GameContext.STATE_STORE_DIALOG);
        }
    }

    /**
     * Each known SKU is passed to the billing manager as "inapp" for one-time items or "subs" for
     * subscriptions. Any other SKU does nothing.
     */
    public void purchase(String sku) {
        Gdx.app.error("IAB", "---- showPlayStoreIAPWindows ----");

        if ("premium".equals(sku)) {
            billing.launchPurchase(sku, "inapp");
        } else if ("sku_cerdas".equals(sku)) {
            billing.launchPurchase(sku, "inapp");

        } else if ("sku_animals".equals(sku)) {
            billing.launchPurchase(sku, "inapp");

        } else if ("premium_subs_autorenewal_monthly".equals(sku)) {
            billing.launchPurchase(sku, "subs");

        } else if ("premium_subs_autorenewal_yearly".equals(sku)) {
            billing.launchPurchase(sku, "subs");

        } else if ("premiumMYIOS".equals(sku)) {
            billing.launchPurchase(sku, "inapp");
        } else if ("cerdasMYIOS".equals(sku)) {
            billing.launchPurchase(sku, "inapp");
        } else if ("animalMYIOS".equals(sku)) {
            billing.launchPurchase(sku, "inapp");
        } else if ("premiumSubscriptionAutoRenewalMonthlyMY".equals(sku)) {
            billing.launchPurchase(sku, "subs");
        } else if ("premiumSubscriptionAutoRenewalYearlyMY".equals(sku)) {
            billing.launchPurchase(sku, "subs");
        }

    }


    /**
     * Calls refresh() on each product and puts the strip back at x = 0 (the first page). It
     * returns true in every case.
     */
    public boolean updatePages(boolean activate) {
        Gdx.app.error("IAB", "updatePages: product sixe: " + products.size);
        for (int i = 0; i < products.size; i++) {
            products.get(i).refresh();
        }

        this.pageStrip.setX(0);
        return true;
    }

}
