/*
 * Shop card for one product id that swaps between an "owned" view and a "for sale" view. The
 * constructor reads the purchase state and ownership, then builds every actor once in
 * createWidgets without placing any of them. refresh() does the work each time the card must show:
 * it rereads state and ownership, rewrites all texts through updateLabels, clears the panel and
 * re-adds the rows for the current view. createWidgets must run before updateLabels or refresh,
 * since both dereference the actors it creates. Tapping the buy button plays a click sound and
 * reports the product id through the inherited SelectListener.
 */
package store;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import core.GameContext;
import core.PurchaseManager;
import util.AssetKeys;
import com.badlogic.gdx.audio.Sound;

public class ShopProductWidget extends ShopProductBase {

	private GameContext game2; 
	private final PurchaseManager session2;
	private final String productId2;
	private int variant2;
	private Image thumbnail;
	private Table priceTable; 
	private Label priceLabel;
	private Label lifetimeLabel;
	private Table featureTable; 
	private Label titleLabel;
	private Image separatorIcon;
	private Label descriptionLabel;
	private Table titleRow;
	private Image[] checkIcons;
	private Label subtitleLabel;
	private Label[] featureLabels;
	private ImageButton buyButton;
	private ImageButton toggleButton;
	private ScrollPane descriptionScroll;
	private Image coinIcon;
	private int selectedIndex=0;
	private StoreSkin styles;
	private boolean owned=false;
	/**
	 * 0 selects texts at index variant2 and the normal buy style; any other value selects texts at
	 * index 0, the getBuyStyleEN style and a checked toggle.
	 */
	private int purchaseState;


	public ShopProductWidget(GameContext game, String productId, int variant, int select) 
    {
        super(game, productId, variant,select);
        priceTable=new Table();
        featureTable= new Table();
        game2 = game; 
        session2 = game.getPurchaseManager();
        productId2=productId;
        // The text-variant index comes from the select argument, which the base constructor stores
        // as slot, not from variant.
        this.variant2=select;
        styles=game.getStoreSkin();
        purchaseState=game.getPurchaseState();
        // Ownership is loaded before the widgets exist, but nothing is laid out until refresh() is
        // called.
        loadOwnership();
        createWidgets();
        setSize(game.getScreenWidth(),game.getScreenHeight());
    }

	@Override
    public void refresh() 
    {
    	super.refresh();
    	// Purchase state and ownership are reread on every refresh, so a purchase made elsewhere
    	// shows up without rebuilding the card.
    	this.purchaseState=game2.getPurchaseState();
    	loadOwnership();
    	updateLabels();
    	// Clearing first lets refresh be called repeatedly without stacking duplicate rows.
    	clear();
    	
    	if (owned)
    	{
    		// Scale is reset and the image packed so it shows at its natural drawable size.
    		largeIcon.setScale(1);
    		largeIcon.pack();
	    	add(largeIcon).align(Align.center).padTop(10).row();
    		add(titleLabel).padTop(0).row();
    		add(subtitleLabel).padTop(0).row();
    		add(toggleButton).padTop(20).row();
    		// Width is 80% of the panel, e.g. a 1080-wide panel gives 864, and the height is fixed
    		// at 66 so long descriptions scroll.
    		add(descriptionScroll).padTop(20).height(66).padRight(20).width(getWidth()*80/100).padLeft(20).align(Align.top).row();
    	}
    	else
    	{   	
    		// The row is emptied each refresh so its three cells are not appended again.
    		titleRow.clearChildren();
    		
    		// An empty cell as wide as the coin mirrors the coin on the right, keeping the title
    		// centred between them.
    		titleRow.add().width(coinIcon.getWidth());
    		titleRow.add(titleLabel).pad(0,10,0,10);
    		titleRow.add(coinIcon);
    		// The coin stays at scale 0 from createWidgets unless tier is 2 and a promotion is
    		// active.
    		if(game2.getTier()==2 && game2.isPromoActive())coinIcon.setScale(1);
        	
    		add(titleIcon).padTop(10).row();
    		add(titleRow).padTop(5).row();
    		add(priceTable).padTop(10).row();
    		
    		// The feature list is shown only for the two premium ids.
    		if(productId2=="premiumMYIOS"||productId2=="premium") this.add(featureTable).padTop(5).row();
    		add(descriptionScroll).top().padTop(10).height(66).padRight(20).width(getWidth()*80/100).padLeft(20).align(Align.top).row();
    		add(buyButton).padTop(50).row();
    	}
    }  
    
    /**
     * Creates every actor and static style setting once; texts are placeholders until updateLabels
     * runs.
     */
    public void createWidgets()
    {
    	titleRow=new Table();
    	titleIcon=new Image(styles.iconForSku(productId2));
    	coinIcon=new Image(styles.getPromoDrawable());
    	// hidden unless a promotion is shown
    	coinIcon.setScale(0);
	   	thumbnail=new Image(styles.iconForSkuEN(productId2));
    	thumbnail.setScale(0.7f);
    	titleLabel=new Label(game2.getProductCatalog().getTitle(productId2),styles.getRobotoBoldLabelStyle());
    	titleLabel.setColor(Color.BLACK);
    	titleLabel.setFontScale(0.5f);
    	priceLabel=new Label(game2.getProductCatalog().getPriceText(productId2),styles.getRobotoBoldLabelStyle());
    	priceLabel.setColor(Color.BLACK);
    	priceLabel.setFontScale(0.4f);
    	lifetimeLabel=new Label(game2.getTexts().get("lifetime",variant2),styles.getRobotoBoldLabelStyle());
    	lifetimeLabel.setColor(Color.BLACK);
    	lifetimeLabel.setFontScale(0.4f);
    	subtitleLabel=new Label(game2.getTexts().get("lifetime",variant2),styles.getRobotoBoldLabelStyle());
    	subtitleLabel.setColor(Color.BLACK);
    	subtitleLabel.setFontScale(0.4f);
    	toggleButton=new ImageButton(styles.getActivatedToggle());
    	// Price and the "lifetime" label sit side by side, the latter bottom-aligned with 10
    	// padding.
    	priceTable.add(priceLabel);
    	priceTable.add(lifetimeLabel).bottom().pad(10);
    	

    	
    	this.separatorIcon=new Image(styles.getSeparatorRegion());
    	separatorIcon.setSize(30, 10);
    	
    	//thisis the yellow check
    	checkIcons=new Image[4];
    	checkIcons[0]=new Image(styles.getCheckRegion());
    	checkIcons[0].setColor(Color.YELLOW);
    	checkIcons[1]=new Image(styles.getCheckRegion());
    	checkIcons[1].setColor(Color.YELLOW);
    	checkIcons[2]=new Image(styles.getCheckRegion());
    	checkIcons[2].setColor(Color.YELLOW);
    	checkIcons[3]=new Image(styles.getCheckRegion());
    	checkIcons[3].setColor(Color.YELLOW);
    	  	
    	
    	//Table with features
    	featureLabels=new Label[4];
    	featureLabels[0]=new Label("", styles.getRobotoBoldLabelStyle());
    	featureLabels[0].setFontScale(0.3f);
    	featureLabels[0].setColor(Color.BLACK);
    	featureLabels[1]=new Label("Premium Features", styles.getRobotoBoldLabelStyle());
    	featureLabels[1].setFontScale(0.3f);
    	featureLabels[1].setColor(Color.BLACK);
    	featureLabels[2]=new Label("Extra Books", styles.getRobotoBoldLabelStyle());
    	featureLabels[2].setFontScale(0.3f);
    	featureLabels[2].setColor(Color.BLACK);
    	featureLabels[3]=new Label("Extra Animals", styles.getRobotoBoldLabelStyle());
    	featureLabels[3].setFontScale(0.3f);
    	featureLabels[3].setColor(Color.BLACK);
    	
    	// The premium-features pair is always first in the feature row.
    	this.featureTable.add(checkIcons[1]).padRight(5);
    	this.featureTable.add(featureLabels[1]).padRight(10);
    	
    	// Tier 2 adds the books and animals pairs, giving three pairs in all; other tiers add only
    	// the no-ads pair, giving two.
    	if(game2.getTier()==2)
    	{
    		this.featureTable.add(checkIcons[2]).padRight(5);
    		this.featureTable.add(featureLabels[2]).padRight(10);

    		this.featureTable.add(checkIcons[3]).padRight(5);
    		this.featureTable.add(featureLabels[3]);
    	}
    	else
    	{
    		this.featureTable.add(checkIcons[0]).padRight(5);
    		this.featureTable.add(featureLabels[0]).padRight(10);
    	}
    		
    	
    	
    	// Used only by the owned view in refresh.
    	largeIcon=new Image(styles.iconForSkuEN(productId2));
    	descriptionLabel=new Label("Description",styles.getRobotoLabelStyle());
    	descriptionLabel.setFontScale(0.33f);
    	descriptionLabel.setWrap(true);
    	descriptionLabel.setAlignment(Align.center);
    	descriptionLabel.setColor(Color.DARK_GRAY);
    	descriptionScroll=new ScrollPane(descriptionLabel, styles.getScrollPaneStyle());
    	// These assignments change the style object the pane holds, which is the one returned by
    	// getScrollPaneStyle.
    	descriptionScroll.getStyle().vScrollKnob=styles.getYellowRectDrawable();
    	descriptionScroll.getStyle().vScroll=styles.getBlueRectDrawable();

    	buyButton=new ImageButton(styles.getBuyStyle());
    	// Any tap reports selection 0 with this card's product id, so setListener must have been
    	// called first.
    	buyButton.addListener(new ClickListener(){

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(game2.assets.manager.get(AssetKeys.CLICK_SOUND,Sound.class)!=null)
				{
					game2.assets.manager.get(AssetKeys.CLICK_SOUND,Sound.class).play();
				}
				if(game2.getTier()==2)
				{
					listener.onSelect(0,String.valueOf(productId2) );
				}
				else
				{
					listener.onSelect(0,String.valueOf(productId2) );
				}
				// Lets ClickListener finish its own press and release tracking after the selection
				// is reported.
				super.touchUp(event, x, y, pointer, button);
			}
    		
    	});
    	
    }

	/**
	 * Maps each pair of equivalent ids to the matching catalog check for the current tier; an id
	 * outside the three pairs leaves owned unchanged, so it stays false.
	 */
	public void loadOwnership() 
	{
		if(productId2=="premiumMYIOS"||productId2=="premium")
		{
			owned=game2.getProductCatalog().hasPremium(game2.getTier());
		}
		else if(productId2=="cerdasMYIOS"||productId2=="sku_cerdas")
		{
			owned=game2.getProductCatalog().hasCerdas(game2.getTier());
		}
		else if(productId2=="animalMYIOS"||productId2=="sku_animals")
		{
			owned=game2.getProductCatalog().hasAnimal(game2.getTier());
		}
	}

	/**
	 * Each text key is looked up at variant2 when purchaseState is 0 and at index 0 otherwise,
	 * e.g. purchaseState 1 gives get("lifetime",0) and a checked toggle.
	 */
	public void updateLabels() 
	{
		subtitleLabel.setText(purchaseState==0?game2.getTexts().get("lifetime",variant2):game2.getTexts().get("lifetime",0));
		// The price is refetched each time, so an updated catalog price replaces the one set in
		// createWidgets.
		priceLabel.setText(game2.getProductCatalog().getPriceText(productId2));
		if(purchaseState==0)
		{
    		this.toggleButton.setChecked(false);
    		titleLabel.setText(game2.getTexts().get(productId2, variant2));
    		buyButton.setStyle(styles.getBuyStyle());
    		lifetimeLabel.setText(game2.getTexts().get("lifetime",variant2));
    		featureLabels[0].setText(game2.getTexts().get("noAds",variant2));
	    	featureLabels[1].setText(game2.getTexts().get("unlockAllPremiumFeatures",variant2));
	    	featureLabels[2].setText(game2.getTexts().get("ExtraBooks",variant2));
	    	featureLabels[3].setText(game2.getTexts().get("ExtraAnimals",variant2));
		}
		else
		{
			this.toggleButton.setChecked(true);
    		titleLabel.setText(game2.getTexts().get(productId2,0));
			buyButton.setStyle(styles.getBuyStyleEN());
    		lifetimeLabel.setText(game2.getTexts().get("lifetime",0));
	    	featureLabels[0].setText(game2.getTexts().get("noAds",0));
	    	featureLabels[1].setText(game2.getTexts().get("unlockAllPremiumFeatures",0));
	    	featureLabels[2].setText(game2.getTexts().get("ExtraBooks",0));
	    	featureLabels[3].setText(game2.getTexts().get("ExtraAnimals",0));

		}
		
		// The description key depends on ownership and id, e.g. an owned premium id gives
		// "premiumForever" and an unowned one "premiumDescription"; an id outside the three pairs
		// keeps the previous text.
		if(owned)
		{
			if(productId2=="premiumMYIOS"||productId2=="premium")
			{
				if(purchaseState==0) descriptionLabel.setText(game2.getTexts().get("premiumForever",variant2));
				else descriptionLabel.setText(game2.getTexts().get("premiumForever",0));
			}
			else if(productId2=="cerdasMYIOS"||productId2=="sku_cerdas")
			{
				if(purchaseState==0) descriptionLabel.setText(game2.getTexts().get("cerdasProductDescriptionActivated",variant2));
				else descriptionLabel.setText(game2.getTexts().get("cerdasProductDescriptionActivated",0));
			}
			else if(productId2=="animalMYIOS"||productId2=="sku_animals")
			{
				if(purchaseState==0)descriptionLabel.setText(game2.getTexts().get("animalProductDescriptionActivated",variant2));
				else descriptionLabel.setText(game2.getTexts().get("animalProductDescriptionActivated",0));
			}
		}
		else
		{
			if(productId2=="premiumMYIOS"||productId2=="premium")
			{
				if(purchaseState==0)descriptionLabel.setText(game2.getTexts().get("premiumDescription",variant2));
				else descriptionLabel.setText(game2.getTexts().get("premiumDescription",0));
			}
			else if(productId2=="cerdasMYIOS"||productId2=="sku_cerdas")
			{
				if(purchaseState==0)descriptionLabel.setText(game2.getTexts().get("cerdasProductDescription",variant2));
				else descriptionLabel.setText(game2.getTexts().get("cerdasProductDescription",0));
			}
			else if(productId2=="animalMYIOS"||productId2=="sku_animals")
			{
				if(purchaseState==0)descriptionLabel.setText(game2.getTexts().get("animalProductDescription",variant2));
				else descriptionLabel.setText(game2.getTexts().get("animalProductDescription",0));
			}
		}
	}

}
