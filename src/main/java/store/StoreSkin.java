/*
 * Builds and holds the store screen's fonts, label styles, button styles, drawables and texture
 * regions, looking up everything except the fonts by name in the Skin that the GameContext
 * supplies. The constructor runs the three loaders in a fixed order and then builds the scroll
 * pane and text button styles, so once construction finishes every field has been assigned and
 * callers read them through public fields or getters. Many items come as a plain and an EN pair,
 * and a few selector methods choose a style or icon from a flag, a plan index or a product sku
 * string.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import core.GameContext;

public class StoreSkin
{
    private GameContext host;
    /**
     * Skin obtained from the host; all drawable, region and patch lookups in the loaders go
     * through it, so it has to be assigned before any loader runs.
     */
    private final Skin skin;

    /**
     * Unlike everything else here, the three fonts are built straight from .fnt files under
     * skin/fonts rather than fetched from the skin.
     */
    public BitmapFont whiteFont;
    public BitmapFont robotoFont;
    public BitmapFont robotoBoldFont;
    /**
     * Each label style is a separate object even where its settings match another, so changing one
     * style's font or colour at runtime leaves the others untouched.
     */
    public Label.LabelStyle plainLabelStyle;
    public Label.LabelStyle robotoLabelStyle;
    public Label.LabelStyle robotoBoldLabelStyle;
    public Label.LabelStyle blackTitleLabelStyle;
    public Label.LabelStyle blackTextLabelStyle;
    public Label.LabelStyle blackLabelStyle;
    public Label.LabelStyle blackBodyLabelStyle;
    public Label.LabelStyle darkGrayLabelStyle;

    private ImageButton.ImageButtonStyle helpButtonStyle;

    public ImageButton.ImageButtonStyle storeTitleStyle;
    private ImageButton.ImageButtonStyle continueStyle;
    private ImageButton.ImageButtonStyle continueStyleEN;
    private ImageButton.ImageButtonStyle answeringBoxStyle;
    private ImageButton.ImageButtonStyle closeAnsweringPasscodeStyle;

    /**
     * These six plan styles set only imageUp, the image layer, with no up, down or checked
     * background, so the plan artwork is drawn without any button background.
     */
    private ImageButton.ImageButtonStyle monthlyImageButtonStyle;
    private ImageButton.ImageButtonStyle yearlyImageButtonStyle;
    private ImageButton.ImageButtonStyle lifetimeImageButtonStyle;
    private ImageButton.ImageButtonStyle monthlyImageButtonStyleEN;
    private ImageButton.ImageButtonStyle yearlyImageButtonStyleEN;
    private ImageButton.ImageButtonStyle lifetimeImageButtonStyleEN;
    /**
     * Toggle styles whose checked drawable replaces the up drawable while the button is checked.
     */
    public ImageButton.ImageButtonStyle activatedToggle;
    public ImageButton.ImageButtonStyle monthlyYearlyToggle;
    public ImageButton.ImageButtonStyle monthlyYearlyToggleEN;
    public ImageButton.ImageButtonStyle buyStyle;
    public ImageButton.ImageButtonStyle buyStyleEN;
    public ImageButton.ImageButtonStyle subscribeStyle;
    public ImageButton.ImageButtonStyle subscribeStyleEN;
    private ImageButton.ImageButtonStyle nextPageStyle;
    private ImageButton.ImageButtonStyle closeStoreButtonStyle;
    private ImageButton.ImageButtonStyle closeStoreButtonStyleEN;
    private ImageButton.ImageButtonStyle restoreStoreButtonStyle;
    private ImageButton.ImageButtonStyle restoreStoreButtonStyleEN;
    public ScrollPane.ScrollPaneStyle scrollPaneStyle;


    private Drawable crownDrawable;
    private Drawable crownDrawableEN;
    private Drawable promoDrawable;
    private Drawable booksDrawable;
    private Drawable booksDrawableEN;
    private Drawable animalsDrawable;
    private Drawable animalsDrawableEN;


    private TextureRegion applePasscodeRegion;
    private TextureRegion bananaPasscodeRegion;
    private TextureRegion pineapplePasscodeRegion;
    private TextureRegion watermelonPasscodeRegion;
    public TextureRegion crownRegion;
    public TextureRegion checkRegion;
    public TextureRegion loadingRegion;
    public TextureRegion separatorRegion;
    /**
     * Nine-patch wrapped as a drawable so it can stretch to any size as a background without
     * distorting its borders.
     */
    public NinePatchDrawable recNoCornerDrawable;
    private Drawable bgStoreDrawable;

    private Drawable blueRectDrawable;
    private Drawable yellowRectDrawable;

    /**
     * Kept as a raw NinePatch rather than a drawable and handed out as-is by
     * getDialogPasscodePatch.
     */
    private NinePatch dialogPasscodePatch;
    public TextButton.TextButtonStyle textButtonStyle;

    /**
     * Construction does all loading eagerly, and any skin name that is not registered makes the
     * skin throw, so a missing asset stops construction rather than leaving a field null.
     */
    public StoreSkin(GameContext host)
    {
        this.host = host;
        skin = host.getSkin();
        // loadLabelStyles has to run before the text button style is built further down, because
        // that style reads whiteFont; reversing the order would leave its font null.
        loadLabelStyles();
        loadDrawables();
        loadButtonStyles();

        // After these assignments the horizontal track, its knob and the vertical track are all
        // the blank drawable, so the only visible part of the scroll bars is the vertical knob
        // drawn with default-rect.
        scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.hScroll = skin.getDrawable("blank");
        scrollPaneStyle.hScrollKnob = skin.getDrawable("blank");
        scrollPaneStyle.vScroll = skin.getDrawable("default-rect");
        scrollPaneStyle.vScroll = skin.getDrawable("blank");
        scrollPaneStyle.vScrollKnob = skin.getDrawable("default-rect");

        // up and disabled each wrap the same restoreStoreButtonNinePatch in their own
        // NinePatchDrawable, so the button looks the same enabled or disabled; with no down
        // drawable set, a pressed button also keeps the up look.
        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = whiteFont;
        textButtonStyle.up =  new NinePatchDrawable(skin.getPatch("restoreStoreButtonNinePatch"));
        textButtonStyle.disabled =  new NinePatchDrawable(skin.getPatch("restoreStoreButtonNinePatch"));

    }

    public ImageButton.ImageButtonStyle getCloseStoreButtonStyleEN() {
        return closeStoreButtonStyleEN;
    }

    public ImageButton.ImageButtonStyle getContinueStyle() {
        return continueStyle;
    }

    public ImageButton.ImageButtonStyle getContinueStyleEN() {
        return continueStyleEN;
    }

    public ImageButton.ImageButtonStyle getHelpButtonStyle() {
        return helpButtonStyle;
    }

    public ImageButton.ImageButtonStyle getNextPageStyle() {
        return nextPageStyle;
    }

    public ImageButton.ImageButtonStyle getRestoreStoreButtonStyle() {
        return restoreStoreButtonStyle;
    }

    public ImageButton.ImageButtonStyle getRestoreStoreButtonStyleEN() {
        return restoreStoreButtonStyleEN;
    }

    public ImageButton.ImageButtonStyle getStoreTitleStyle() {
        return storeTitleStyle;
    }

    /**
     * Picks the button for a product by its flag: true gives subscribeStyle and false gives
     * buyStyle; getPurchaseStyleEN below does the same with the EN styles.
     */
    public ImageButton.ImageButtonStyle getPurchaseStyle(boolean isSubscription)
    {
        if (isSubscription)
            return subscribeStyle;
        else
            return buyStyle;
    }

    public ImageButton.ImageButtonStyle getPurchaseStyleEN(boolean isSubscription)
    {
        if (isSubscription)
            return subscribeStyleEN;
        else
            return buyStyleEN;
    }

    public ImageButton.ImageButtonStyle getCloseAnsweringPasscodeStyle() {
        return closeAnsweringPasscodeStyle;
    }

    public TextureRegion getWatermelonPasscodeRegion() {
        return watermelonPasscodeRegion;
    }

    public TextureRegion getLoadingRegion() {
        return loadingRegion;
    }

    /**
     * Public and safe to call again in the sense that each call creates fresh BitmapFont and
     * LabelStyle objects and reassigns the fields; styles or labels already handed out keep
     * pointing at the earlier objects.
     */
    public void loadLabelStyles()
    {
        // Linear filtering smooths glyphs when a font is drawn scaled away from its native size
        // instead of giving blocky nearest-pixel edges.
        Texture.TextureFilter linear = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
        robotoFont = new BitmapFont(Gdx.files.internal("skin/fonts/roboto55.fnt"));
        robotoFont.getRegion().getTexture().setFilter(linear, linear);

        robotoBoldFont = new BitmapFont(Gdx.files.internal("skin/fonts/robotoBold55.fnt"));
        robotoBoldFont.getRegion().getTexture().setFilter(linear, linear);

        whiteFont = new BitmapFont(Gdx.files.internal("skin/fonts/robot14Whirte.fnt"));
        whiteFont.getRegion().getTexture().setFilter(linear, linear);

        plainLabelStyle = new Label.LabelStyle();
        plainLabelStyle.font = this.whiteFont;

        robotoLabelStyle = new Label.LabelStyle();
        robotoLabelStyle.font = this.robotoFont;

        robotoBoldLabelStyle = new Label.LabelStyle();
        robotoBoldLabelStyle.font = this.robotoBoldFont;

        // These four black styles share whiteFont and Color.BLACK, differing only in being
        // distinct instances; darkGrayLabelStyle below is the same font in Color.DARK_GRAY.
        blackTitleLabelStyle = new Label.LabelStyle();
        blackTitleLabelStyle.font = this.whiteFont;
        blackTitleLabelStyle.fontColor = Color.BLACK;

        blackTextLabelStyle = new Label.LabelStyle();
        blackTextLabelStyle.font = this.whiteFont;
        blackTextLabelStyle.fontColor = Color.BLACK;

        blackLabelStyle = new Label.LabelStyle();
        blackLabelStyle.font = this.whiteFont;
        blackLabelStyle.fontColor = Color.BLACK;

        blackBodyLabelStyle = new Label.LabelStyle();
        blackBodyLabelStyle.font = this.whiteFont;
        blackBodyLabelStyle.fontColor = Color.BLACK;

        darkGrayLabelStyle = new Label.LabelStyle();
        darkGrayLabelStyle.font = this.whiteFont;
        darkGrayLabelStyle.fontColor = Color.DARK_GRAY;


    }

    /**
     * Needs skin to be set; each style pairs skin drawables with button states, where up is the
     * idle look, down the pressed look, checked the toggled look and disabled the look while the
     * button is disabled.
     */
    public void loadButtonStyles()
    {
        // For activatedToggle, checking the button swaps its background from the activated
        // drawable to the activatedEN drawable.
        activatedToggle = new ImageButton.ImageButtonStyle();
        activatedToggle.up = skin.getDrawable("activated");
        activatedToggle.checked = skin.getDrawable("activatedEN");

        // This toggle shows buttonMonthly while unchecked and buttonYearly while checked, so the
        // checked state alone tells which plan the toggle currently displays.
        monthlyYearlyToggle = new ImageButton.ImageButtonStyle();
        monthlyYearlyToggle.up = skin.getDrawable("buttonMonthly");
        monthlyYearlyToggle.checked = skin.getDrawable("buttonYearly");

        monthlyYearlyToggleEN = new ImageButton.ImageButtonStyle();
        monthlyYearlyToggleEN.up = skin.getDrawable("buttonMonthlyEN");
        monthlyYearlyToggleEN.checked = skin.getDrawable("buttonYearlyEN");

        subscribeStyle = new ImageButton.ImageButtonStyle();
        subscribeStyle.up = skin.getDrawable("subscribeButtonUp");
        subscribeStyle.down = skin.getDrawable("subscribeButtonDown");

        subscribeStyleEN = new ImageButton.ImageButtonStyle();
        subscribeStyleEN.up = skin.getDrawable("subscribeButtonUpEN");
        subscribeStyleEN.down = skin.getDrawable("subscribeButtonDownEN");

        buyStyle = new ImageButton.ImageButtonStyle();
        buyStyle.up = skin.getDrawable("buyUp");
        buyStyle.down = skin.getDrawable("buyDown");

        buyStyleEN = new ImageButton.ImageButtonStyle();
        buyStyleEN.up = skin.getDrawable("buyUpEN");
        buyStyleEN.down = skin.getDrawable("buyDownEN");

        nextPageStyle = new ImageButton.ImageButtonStyle();
        nextPageStyle.up = skin.getDrawable("nextPageUp");
        nextPageStyle.down = skin.getDrawable("nextPageDown");

        closeStoreButtonStyle = new ImageButton.ImageButtonStyle();
        closeStoreButtonStyle.up = skin.getDrawable("closeStoreButtonUp");
        closeStoreButtonStyle.down = skin.getDrawable("closeStoreButtonDown");

        closeStoreButtonStyleEN = new ImageButton.ImageButtonStyle();
        closeStoreButtonStyleEN.up = skin.getDrawable("closeStoreButtonUpEN");
        closeStoreButtonStyleEN.down = skin.getDrawable("closeStoreButtonDownEN");

        restoreStoreButtonStyle = new ImageButton.ImageButtonStyle();
        restoreStoreButtonStyle.up = skin.getDrawable("restoreStoreButtonUp");
        restoreStoreButtonStyle.down = skin.getDrawable("restoreStoreButtonDown");
        // Both restore styles use restoreStoreButtonDisable for their disabled look; only up and
        // down differ between the plain and EN versions.
        restoreStoreButtonStyle.disabled = skin.getDrawable("restoreStoreButtonDisable");

        restoreStoreButtonStyleEN = new ImageButton.ImageButtonStyle();
        restoreStoreButtonStyleEN.up = skin.getDrawable("restoreStoreButtonUpEN");
        restoreStoreButtonStyleEN.down = skin.getDrawable("restoreStoreButtonDownEN");
        restoreStoreButtonStyleEN.disabled = skin.getDrawable("restoreStoreButtonDisable");

        helpButtonStyle = new ImageButton.ImageButtonStyle();
        helpButtonStyle.up = skin.getDrawable("buttonHelpUp");
        helpButtonStyle.down = skin.getDrawable("buttonHelpDown");
        helpButtonStyle.disabled = skin.getDrawable("buttonHelpDisable");

        // The title style has no down drawable; disabling the button switches its look from
        // storeTitle to storeTitleEN.
        storeTitleStyle = new ImageButton.ImageButtonStyle();
        storeTitleStyle.up = skin.getDrawable("storeTitle");
        storeTitleStyle.disabled = skin.getDrawable("storeTitleEN");

        continueStyle = new ImageButton.ImageButtonStyle();
        continueStyle.up = skin.getDrawable("continueUp");
        continueStyle.down = skin.getDrawable("continueDown");
        continueStyle.disabled = skin.getDrawable("continueDisabled");

        continueStyleEN = new ImageButton.ImageButtonStyle();
        continueStyleEN.up = skin.getDrawable("continueUpEN");
        continueStyleEN.down = skin.getDrawable("continueDownEN");
        continueStyleEN.disabled = skin.getDrawable("continueDisabledEN");

        // Up and down are the same drawable, so pressing the answering box gives no visual change.
        answeringBoxStyle = new ImageButton.ImageButtonStyle();
        answeringBoxStyle.up = skin.getDrawable("answeringBox");
        answeringBoxStyle.down = skin.getDrawable("answeringBox");

        closeAnsweringPasscodeStyle = new ImageButton.ImageButtonStyle();
        closeAnsweringPasscodeStyle.up = skin.getDrawable("closeAnsweringPasscodeUp");
        closeAnsweringPasscodeStyle.down = skin.getDrawable("closeAnsweringPasscodeDown");

        subscribeStyle = new ImageButton.ImageButtonStyle();
        subscribeStyle.up = skin.getDrawable("subscribeButtonUp");
        subscribeStyle.down = skin.getDrawable("subscribeButtonDown");

        subscribeStyleEN = new ImageButton.ImageButtonStyle();
        subscribeStyleEN.up = skin.getDrawable("subscribeButtonUpEN");
        subscribeStyleEN.down = skin.getDrawable("subscribeButtonDownEN");

        activatedToggle = new ImageButton.ImageButtonStyle();
        activatedToggle.up = skin.getDrawable("activated");
        activatedToggle.checked = skin.getDrawable("activatedEN");

        monthlyYearlyToggle = new ImageButton.ImageButtonStyle();
        monthlyYearlyToggle.up = skin.getDrawable("buttonMonthly");
        monthlyYearlyToggle.checked = skin.getDrawable("buttonYearly");

        monthlyYearlyToggleEN = new ImageButton.ImageButtonStyle();
        monthlyYearlyToggleEN.up = skin.getDrawable("buttonMonthlyEN");
        monthlyYearlyToggleEN.checked = skin.getDrawable("buttonYearlyEN");
    }

    /**
     * Needs skin to be set; the EN crown, books and animals drawables are looked up under the same
     * skin names as their plain counterparts.
     */
    public void loadDrawables()
    {
        this.crownDrawable = skin.getDrawable("crown");
        this.crownDrawableEN = skin.getDrawable("crown");
        this.promoDrawable = skin.getDrawable("promohorizontal");

        this.booksDrawable = skin.getDrawable("extraBooks");
        this.booksDrawableEN = skin.getDrawable("extraBooks");
        this.animalsDrawable = skin.getDrawable("extraAnimalsIcon");
        this.animalsDrawableEN = skin.getDrawable("extraAnimalsIcon");

        this.loadingRegion = skin.getRegion("loadingRainbow");
        this.applePasscodeRegion = skin.getRegion("applePasscode");
        this.bananaPasscodeRegion = skin.getRegion("bananaPasscode");
        this.pineapplePasscodeRegion = skin.getRegion("pineapplePasscode");
        this.watermelonPasscodeRegion = skin.getRegion("watermelonPasscode");
        this.crownRegion = skin.getRegion("crown");
        this.checkRegion = skin.getRegion("check");
        // recNoCorner is fetched as a patch and wrapped here, whereas the other rectangles are
        // fetched directly as drawables.
        this.recNoCornerDrawable = new NinePatchDrawable(skin.getPatch("recNoCorner"));
        this.separatorRegion = skin.getRegion("separator");
        this.yellowRectDrawable = skin.getDrawable("default-rectyello");
        this.blueRectDrawable = skin.getDrawable("default-rectb");
        this.bgStoreDrawable = skin.getDrawable("bgStore");
        this.dialogPasscodePatch = skin.getPatch("dialogPasscode");

        // Built here rather than in loadButtonStyles, these styles reuse buttonMonthly,
        // buttonYearly and their EN forms that the toggle styles use as backgrounds, but as the
        // image layer instead.
        this.monthlyImageButtonStyle = new ImageButton.ImageButtonStyle();
        this.monthlyImageButtonStyle.imageUp = skin.getDrawable("buttonMonthly");

        this.yearlyImageButtonStyle = new ImageButton.ImageButtonStyle();
        this.yearlyImageButtonStyle.imageUp = skin.getDrawable("buttonYearly");

        this.lifetimeImageButtonStyle = new ImageButton.ImageButtonStyle();
        this.lifetimeImageButtonStyle.imageUp = skin.getDrawable("buttonLifetime");

        this.monthlyImageButtonStyleEN = new ImageButton.ImageButtonStyle();
        this.monthlyImageButtonStyleEN.imageUp = skin.getDrawable("buttonMonthlyEN");

        this.yearlyImageButtonStyleEN = new ImageButton.ImageButtonStyle();
        this.yearlyImageButtonStyleEN.imageUp = skin.getDrawable("buttonYearlyEN");

        this.lifetimeImageButtonStyleEN = new ImageButton.ImageButtonStyle();
        this.lifetimeImageButtonStyleEN.imageUp = skin.getDrawable("buttonLifetimeEN");

    }

    public Drawable getBgStoreDrawable() {
        return bgStoreDrawable;
    }

    public TextureRegion getCheckRegion() {
        return checkRegion;
    }

    public TextureRegion getBananaPasscodeRegion() {
        return bananaPasscodeRegion;
    }

    public Drawable getBlueRectDrawable() {
        return blueRectDrawable;
    }

    public Drawable getYellowRectDrawable() {
        return yellowRectDrawable;
    }

    public NinePatch getDialogPasscodePatch()
    {
        return dialogPasscodePatch;
    }

    /**
     * Maps a plan index to a style: 0 gives monthly, 1 yearly, 2 lifetime, and every other value,
     * for example 3 or -1, falls back to monthly, so the method never returns null once loading
     * has finished.
     */
    public ImageButton.ImageButtonStyle getPlanButtonStyle(int i)
    {
        if (i==0)
            return monthlyImageButtonStyle;
        else if (i==1)
            return yearlyImageButtonStyle;
        else if (i==2)
            return lifetimeImageButtonStyle;
        else
            return monthlyImageButtonStyle;
    }
    /**
     * Same index mapping as getPlanButtonStyle but over the EN styles: 1 returns
     * yearlyImageButtonStyleEN and 7 falls back to monthlyImageButtonStyleEN.
     */
    public ImageButton.ImageButtonStyle getPlanButtonStyleEN(int i)
    {
        if (i==0)
            return monthlyImageButtonStyleEN;
        else if (i==1)
            return yearlyImageButtonStyleEN;
        else if (i==2)
            return lifetimeImageButtonStyleEN;
        else
            return monthlyImageButtonStyleEN;
    }
    public Label.LabelStyle getRobotoLabelStyle()
    {
        return robotoLabelStyle;
    }

    public Label.LabelStyle getRobotoBoldLabelStyle() {
        return robotoBoldLabelStyle;
    }

    public TextureRegion getPineapplePasscodeRegion() {
        return pineapplePasscodeRegion;
    }


    /**
     * Chooses an icon by exact, case-sensitive sku match: the six premium skus give the crown,
     * sku_cerdas or cerdasMYIOS gives the books drawable, sku_animals or animalMYIOS gives the
     * animals drawable, and anything else also gives the crown. Because each literal calls equals
     * on the argument, a null sku matches nothing and also yields the crown instead of throwing.
     */
    public Drawable iconForSku(String sku)
    {
        if ( "premiumMYIOS".equals(sku) ||
                "premiumSubscriptionAutoRenewalMonthlyMY".equals(sku) ||
                "premiumSubscriptionAutoRenewalYearlyMY".equals(sku) ||

                "premium".equals(sku) ||
                "premium_subs_autorenewal_monthly".equals(sku) ||
                "premium_subs_autorenewal_yearly".equals(sku) )
        {
            return this.crownDrawable;
        }
        else if(("cerdasMYIOS".equals(sku)) || ("sku_cerdas".equals(sku)) )
        {
            return booksDrawable;
        }
        else if ( ("animalMYIOS".equals(sku)) || ("sku_animals".equals(sku)))
        {
            return animalsDrawable;
        }
        else{
            return crownDrawable;
        }
    }

    /**
     * Identical sku matching to iconForSku, returning the EN drawables instead; for example
     * "sku_animals" yields animalsDrawableEN and an unknown or null sku yields crownDrawableEN.
     */
    public Drawable iconForSkuEN(String sku)
    {
        if ( "premiumMYIOS".equals(sku) ||
                "premiumSubscriptionAutoRenewalMonthlyMY".equals(sku) ||
                "premiumSubscriptionAutoRenewalYearlyMY".equals(sku) ||

                "premium".equals(sku) ||
                "premium_subs_autorenewal_monthly".equals(sku) ||
                "premium_subs_autorenewal_yearly".equals(sku) )
        {
            return this.crownDrawableEN;
        }
        else if(("cerdasMYIOS".equals(sku)) || ("sku_cerdas".equals(sku)) )
        {
            return booksDrawableEN;
        }
        else if ( ("animalMYIOS".equals(sku)) || ("sku_animals".equals(sku)))
        {
            return animalsDrawableEN;
        }
        else{
            return crownDrawableEN;
        }
    }



    public Drawable getPromoDrawable() {
        return promoDrawable;
    }

    public NinePatchDrawable getRecNoCornerDrawable() {
        return recNoCornerDrawable;
    }

    /**
     * Returns the single shared style instance, so a change made through it shows up on every
     * scroll pane built from it.
     */
    public ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
        return scrollPaneStyle;
    }

    public TextureRegion getSeparatorRegion() {
        return separatorRegion;
    }

    public TextureRegion getApplePasscodeRegion() {
        return applePasscodeRegion;
    }

    public ImageButton.ImageButtonStyle getAnsweringBoxStyle() {
        return answeringBoxStyle;
    }

    public ImageButton.ImageButtonStyle getActivatedToggle() {
        return activatedToggle;
    }

    public ImageButton.ImageButtonStyle getBuyStyle() {
        return buyStyle;
    }

    public ImageButton.ImageButtonStyle getBuyStyleEN() {
        return buyStyleEN;
    }

    /**
     * Plain closeStoreButtonStyle; its EN counterpart is returned by getCloseStoreButtonStyleEN.
     */
    public ImageButton.ImageButtonStyle getCloseStoreButtonStyle() {
        return closeStoreButtonStyle;
    }
}
