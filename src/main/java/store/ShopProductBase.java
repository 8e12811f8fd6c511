/*
 * Abstract full-screen panel base for one shop product, built on MessagePanel. Both constructors
 * pull the purchase manager, navigator and skin from the GameContext and size the panel to the
 * screen with a centred origin. They also parse the player's level from settings. The product id
 * comes either from a String or from the first element of an Array. prepare() and refresh() are
 * empty hooks for subclasses, which report a choice through SelectListener.
 */
package store;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import ui.MessagePanel;

public abstract class ShopProductBase extends MessagePanel 
{
    private final GameContext game;
    private final Navigator services;
    private final String productId;
    /**
     * Holds the promo argument, which both constructors store here.
     */
    private final int variant;
    private final PurchaseManager session;
    private Array args;
    private final int slot;
    /**
     * Parsed once at construction, so a later settings change is not seen by this panel;
     * Integer.parseInt throws NumberFormatException if the stored level is not a plain integer.
     */
    public final int level;
    public Image largeIcon;
    public Image titleIcon;
    public ImageButton closeButton;
    public SelectListener listener;
    public Skin skin;
    /**
     * Public tables that subclasses can fill; this class only creates them.
     */
    public Table topTable= new Table();
    public Table bottomTable= new Table();
    public String defaultTier="3";
    public String extraTier="5";
    public String fallbackTier="3";

    public ShopProductBase(GameContext game, String productId, int promo, int slot) 
    {
        this.game=game;
        session=game.getPurchaseManager();
        this.services=game.getNavigator();
        this.productId=productId;
        this.variant=promo;
        this.slot=slot;
        skin= game.getSkin();
        setWidth(game.getScreenWidth());
        setHeight(game.getScreenHeight());
        setOrigin(Align.center);
        level=Integer.parseInt(game.settings.getLevel());
    }


    public void prepare() 
    {
	}


	/**
	 * Must be called before any subclass invokes the listener, because the field starts as null.
	 */
	public void setListener(SelectListener listener) 
    {
        this.listener=listener;
    }

    /**
     * Callback carrying a selection index and a product id; the panel owns no other way to report
     * a choice.
     */
    public interface SelectListener 
    {
        void onSelect(int selected, String id);
    }

    public void refresh() 
    {
	}

    /**
     * args.get(0) is cast to String, so an Array whose first element is not a String throws
     * ClassCastException, and an empty Array throws IndexOutOfBoundsException; the Array itself is
     * also kept in args.
     */
    public ShopProductBase(GameContext game, Array args, int promo, int slot) 
    {

        this.game=game;
        session=game.getPurchaseManager();
        this.services=game.getNavigator();
        this.args=args;
        this.productId=(String)args.get(0);
        this.variant=promo;
        this.slot=slot;
        this.skin=game.getSkin();
        setWidth(game.getScreenWidth());
        setHeight(game.getScreenHeight());
        setOrigin(Align.center);
        level=Integer.parseInt(game.settings.getLevel());
    }
    
}
