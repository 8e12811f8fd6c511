/*
 * Builds styles, fonts and regions for a second game screen and offers factory methods that tint
 * images on demand. The constructor queues the cricket sound and the "skin/suratpendek.pack" atlas
 * on the context's asset manager when not already loaded, blocks until loading ends, then copies
 * the atlas into a local Skin. Most fixed styles draw images from the context's UI skin, while
 * createButtonStyle and createLoggedButtonStyle tint images from the local skin and
 * createTextButtonStyle tints ones from the UI skin. Factory fonts go into a private list that
 * dispose releases along with the file font, the skin and the manager's assets.
 */
package app.ui.skin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.audio.Sound;
import core.GameContext;
import util.ColorUtil;

/**
 * Skin untuk game Surat Pendek
 * 
 * Mengatur tampilan visual game, termasuk font, warna, dan style elemen UI lainnya.
 * Memuat dan mengelola tekstur, style tombol, dan elemen UI lainnya.
 */
public class SuratPendekSkin {
    /**
     * Created by this class, unlike the borrowed list in the other skin; only fonts made by the
     * font factory are added to it.
     */
    private Array fonts;
    private final GameContext context;
    private final Skin skin;
    private final TextureAtlas atlas;
    private ImageButton.ImageButtonStyle controlStyle;
    private ImageButton.ImageButtonStyle controlDarkStyle;
    private TextureRegion defaultRegion;
    /**
     * Four regions in indices 0 to 3, read from "cloud1", "cloud2", "cloud3" and "cloud8" in that
     * order.
     */
    private TextureRegion cloudRegions[];
    private final TextureRegion bg1Region;
    
    private final ImageButtonStyle controlButton05Style;
    private final ImageButtonStyle playStyle;
    private final ImageButtonStyle stopStyle;
    private final ImageButtonStyle playDarkStyle;
    private final ImageButtonStyle stopDarkStyle;
    private final ImageButtonStyle sideboardStyle;
    private final ImageButtonStyle sideboardDarkStyle;
    private final ImageButtonStyle orangeToolbarStyle;
    private final ImageButtonStyle recordStyle;
    private final ImageButtonStyle backButtonStyle;
    private final ScrollPaneStyle scrollPaneStyle;
    private BitmapFont robotFont;
    private final TextButtonStyle tooltipsStyle;
    private final TextButtonStyle scrollStyle;
    private final BitmapFont font20;
    private final TextButtonStyle transStyle;
    private final ImageButtonStyle darkModeStyle;
    private final TextButtonStyle tooltipsArrowStyle;
    private final ImageButtonStyle storyInfoStyle;

    public SuratPendekSkin(GameContext context) {
        fonts = new Array();
        this.context = context;
        if (!context.assets.manager.isLoaded(context.getSoundFolder() + "/cricket" + context.getSoundExtension(), Sound.class)) {
            context.assets.manager.load(context.getSoundFolder() + "/cricket" + context.getSoundExtension(), Sound.class);
            // This message prints only on the branch that queues the sound, before finishLoading
            // has actually loaded it.
            System.out.println(context.getSoundFolder() + "/cricket" + context.getSoundExtension() + " is Loaded");
        }

        if (!context.assets.manager.isLoaded("skin/suratpendek.pack", TextureAtlas.class)) {
            context.assets.manager.load("skin/suratpendek.pack", TextureAtlas.class);
        }
        // Blocks until both queued assets, and anything else pending on the manager, have loaded,
        // so the get below finds the atlas.
        context.assets.manager.finishLoading();

        this.atlas = context.assets.manager.get("skin/suratpendek.pack", TextureAtlas.class);
        skin = new Skin();
        skin.addRegions(atlas);

        controlStyle = new ImageButton.ImageButtonStyle();
        controlStyle.imageUp = context.getUiSkin().getDrawable("controlbuttons01");
        controlStyle.imageDisabled = context.getUiSkin().getDrawable("controlbuttons01d");

        controlDarkStyle = new ImageButton.ImageButtonStyle();
        controlDarkStyle.imageUp = context.getUiSkin().getDrawable("controlbuttons01_darkmode");
        controlDarkStyle.imageDisabled = context.getUiSkin().getDrawable("controlbuttons01_darkmode");

        defaultRegion = context.getUiSkin().getRegion("default-rect");
        cloudRegions = new TextureRegion[4];

        cloudRegions[0] = context.getUiSkin().getRegion("cloud1");

        cloudRegions[1] = context.getUiSkin().getRegion("cloud2");

        cloudRegions[2] = context.getUiSkin().getRegion("cloud3");

        cloudRegions[3] = context.getUiSkin().getRegion("cloud8");

        bg1Region = context.getUiSkin().getRegion("bg1");
        
        controlButton05Style = new ImageButton.ImageButtonStyle();
        controlButton05Style.imageUp = context.getUiSkin().getDrawable("controlbuttons05");
        controlButton05Style.imageDisabled = context.getUiSkin().getDrawable("controlbuttons05d");

        playStyle = new ImageButton.ImageButtonStyle();
        playStyle.imageUp = context.getUiSkin().getDrawable("audioPlay");
        playStyle.imageDisabled = context.getUiSkin().getDrawable("audioReplay");
        // ImageButton prefers imageDisabled over imageChecked when both apply, so a disabled play
        // button shows the replay image even while checked.
        playStyle.imageChecked = context.getUiSkin().getDrawable("audioPause");

        stopStyle = new ImageButton.ImageButtonStyle();
        stopStyle.imageUp = context.getUiSkin().getDrawable("audioStop");
        stopStyle.imageDisabled = context.getUiSkin().getDrawable("audioStop");

        playDarkStyle = new ImageButton.ImageButtonStyle();
        playDarkStyle.imageUp = context.getUiSkin().getDrawable("audioPlay_darkmode");
        playDarkStyle.imageDisabled = context.getUiSkin().getDrawable("audioReplay_darkmode");
        playDarkStyle.imageChecked = context.getUiSkin().getDrawable("audioPause_darkmode");

        stopDarkStyle = new ImageButton.ImageButtonStyle();
        stopDarkStyle.imageUp = context.getUiSkin().getDrawable("audioStop_darkmode");
        stopDarkStyle.imageDisabled = context.getUiSkin().getDrawable("audioStop_darkmode");

        sideboardStyle = new ImageButton.ImageButtonStyle();
        sideboardStyle.imageUp = context.getUiSkin().getDrawable("sideboardpelangi");
        sideboardStyle.imageDisabled = context.getUiSkin().getDrawable("sideboardpelangid");

        sideboardDarkStyle = new ImageButton.ImageButtonStyle();
        sideboardDarkStyle.imageUp = context.getUiSkin().getDrawable("sideboard_darkmode");
        sideboardDarkStyle.imageDisabled = context.getUiSkin().getDrawable("sideboard_darkmode");
        
        orangeToolbarStyle = new ImageButton.ImageButtonStyle();
        orangeToolbarStyle.imageUp = context.getUiSkin().getDrawable("orangeMathTableToolbar");
        orangeToolbarStyle.imageDisabled = context.getUiSkin().getDrawable("orangeMathTableToolbar");

        recordStyle = new ImageButton.ImageButtonStyle();
        recordStyle.imageUp = context.getUiSkin().getDrawable("controlbuttons13");
        // Checked switches the image from "controlbuttons13" to "controlbuttons12", letting one
        // button show a recording and an idle state.
        recordStyle.imageChecked = context.getUiSkin().getDrawable("controlbuttons12");
        recordStyle.imageDisabled = context.getUiSkin().getDrawable("controlbuttons12d");

        backButtonStyle = new ImageButton.ImageButtonStyle();
        backButtonStyle.imageUp = context.getUiSkin().getDrawable("backButtonEN");
        backButtonStyle.imageChecked = context.getUiSkin().getDrawable("backButton");

        scrollPaneStyle = new ScrollPaneStyle();
        scrollPaneStyle.hScroll = context.getUiSkin().getDrawable("blank");
        scrollPaneStyle.hScrollKnob = context.getUiSkin().getDrawable("blank");
        scrollPaneStyle.vScroll = context.getUiSkin().getDrawable("default-rect");
        scrollPaneStyle.vScroll = context.getUiSkin().getDrawable("blank");
        scrollPaneStyle.vScrollKnob = context.getUiSkin().getDrawable("default-rect");

        // Loaded from a font file rather than through the factory, so it is not placed in the font
        // list.
        robotFont = new BitmapFont(Gdx.files.internal("skin/fonts/robot14Whirte.fnt"));
        robotFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        tooltipsStyle = new TextButtonStyle();
        tooltipsStyle.font = robotFont;
        tooltipsStyle.fontColor = Color.BLACK;
        tooltipsStyle.up = context.getUiSkin().getDrawable("tooltips");
        tooltipsStyle.down = context.getUiSkin().getDrawable("tooltips");
        tooltipsStyle.disabled = context.getUiSkin().getDrawable("tooltips");

        // A second instance replaces the field; tooltipsStyle keeps the first, while scrollStyle
        // and tooltipsArrowStyle use this one.
        robotFont = new BitmapFont(Gdx.files.internal("skin/fonts/robot14Whirte.fnt"));
        robotFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        scrollStyle = new TextButtonStyle();
        scrollStyle.font = robotFont;
        scrollStyle.fontColor = Color.BLACK;
        scrollStyle.up = context.getUiSkin().getDrawable("scrollGameTwo");
        scrollStyle.down = context.getUiSkin().getDrawable("scrollGameOne");
        // Down and checked share the "scrollGameOne" image, so a pressed and a checked button look
        // alike.
        scrollStyle.checked = context.getUiSkin().getDrawable("scrollGameOne");

        // Sized 18 px on small screens and 20 px otherwise, whatever its name says;
        // createTextButtonStyle and getMeaningStyle draw with it.
        font20 = GameContext.fontFactory.createFont(context.isSmallScreen() ? 18 : 20, ColorUtil.TEXT_COLOR);
        fonts.add(font20);

        // A separate instance of the same size and colour, used only by transStyle.
        BitmapFont font = GameContext.fontFactory.createFont(context.isSmallScreen() ? 18 : 20, ColorUtil.TEXT_COLOR);
        fonts.add(font);

        transStyle = new TextButtonStyle();
        transStyle.font = font;
        transStyle.fontColor = Color.WHITE;
        transStyle.up = context.getUiSkin().getDrawable("transButton01");
        transStyle.down = context.getUiSkin().getDrawable("transButton01");
        transStyle.checked = context.getUiSkin().getDrawable("transButton01");

        darkModeStyle = new ImageButton.ImageButtonStyle();
        darkModeStyle.imageUp = context.getUiSkin().getDrawable("darkModeButton");
        darkModeStyle.imageDisabled = context.getUiSkin().getDrawable("darkModeButtond");

        tooltipsArrowStyle = new TextButtonStyle();
        tooltipsArrowStyle.font = robotFont;
        tooltipsArrowStyle.fontColor = Color.BLACK;
        tooltipsArrowStyle.up = context.getUiSkin().getDrawable("tooltipsRightArrow");

        storyInfoStyle = new ImageButton.ImageButtonStyle();
        storyInfoStyle.imageUp = context.getUiSkin().getDrawable("storyInfoDark");
        storyInfoStyle.imageDisabled = context.getUiSkin().getDrawable("storyInfoDark");

    }

    /**
     * Releases the sound first, then the fonts and skin, and unloads the atlas from the manager
     * last.
     */
    public void dispose() {

        // unload the cricket sound if loaded
        if (context.assets.manager.isLoaded(context.getSoundFolder() + "/cricket" + context.getSoundExtension(), Sound.class)) {
            context.assets.manager.unload(context.getSoundFolder() + "/cricket" + context.getSoundExtension());
        }

        controlStyle = null;
        // Only the font instance currently held in the field is disposed here; the list below
        // covers the two factory fonts.
        robotFont.dispose();
        for (int i = 0; i < fonts.size; i++) {
            ((BitmapFont)fonts.get(i)).dispose();
        }

        skin.dispose();
        if (context.assets.manager.isLoaded("skin/suratpendek.pack", TextureAtlas.class)) context.assets.manager.unload("skin/suratpendek.pack");
    }

    public ImageButtonStyle getControlStyle(boolean isDarkMode) {
        return isDarkMode ? controlDarkStyle : controlStyle;
    }


    /**
     * Each call builds three new tinted copies of the local skin's drawable called name, one per
     * state, so the returned style shares nothing with earlier calls; a name missing from the
     * atlas makes newDrawable throw.
     */
    public ImageButtonStyle createButtonStyle(String name, Color up, Color checked, Color disabled) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.newDrawable(name, up);
        style.imageChecked = skin.newDrawable(name, checked);
        style.imageDisabled = skin.newDrawable(name, disabled);
        return style;
    }

    /**
     * Same tinted style as createButtonStyle, but also prints the drawable name to standard output
     * on every call.
     */
    public ImageButtonStyle createLoggedButtonStyle(String name, Color up, Color checked, Color disabled) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = skin.newDrawable(name, up);
        style.imageChecked = skin.newDrawable(name, checked);
        style.imageDisabled = skin.newDrawable(name, disabled);
        System.out.println("suratt: " + name);
        return style;
    }

    public ImageButton.ImageButtonStyle getBackButtonStyle() {
        return backButtonStyle;
    }

    public ImageButton.ImageButtonStyle getStoryInfoStyle() {
        return storyInfoStyle;
    }

    /**
     * Dark and light variants both carry up, disabled and checked images, so the same checked or
     * disabled logic works in either mode.
     */
    public ImageButtonStyle getPlayStyle(boolean isDarkMode) {
        return isDarkMode?playDarkStyle:playStyle;
    }


    public ImageButtonStyle getSideboardStyle(boolean isDarkMode) {
        return isDarkMode? sideboardDarkStyle : sideboardStyle;
    }

    public ScrollPaneStyle getScrollPaneStyle() {
        return scrollPaneStyle;
    }

    /**
     * Up and checked are tinted copies of the UI skin's "recNoCorner" image, while disabled uses
     * "recNoCornerTransparent" untinted, so the disabled colour argument has no effect on the
     * result.
     */
    public TextButtonStyle createTextButtonStyle(Color up, Color checked, Color disabled) {
        TextButtonStyle style = new TextButtonStyle();
        style.font = font20;
        // White text drawn with font20, shared by every style this method returns.
        style.fontColor = Color.WHITE;

        style.up = context.getUiSkin().newDrawable("recNoCorner", up);
        style.checked = context.getUiSkin().newDrawable("recNoCorner", checked);
        style.disabled = context.getUiSkin().getDrawable("recNoCornerTransparent");

        return style;
    }

    /** The top-left menu (feedback) button. */
    public ImageButtonStyle getMenuButtonStyle() {
        return controlButton05Style;
    }

    /** The meaning row under a verse: plain text, coloured by the reader's colour scheme. */
    public TextButtonStyle getMeaningStyle() {
        // A fresh style each call, so a caller can change its fontColor without affecting other
        // rows.
        TextButtonStyle style = new TextButtonStyle();
        style.font = font20;
        style.fontColor = Color.WHITE;
        return style;
    }

    public TextButtonStyle getTransStyle() {
        return transStyle;
    }

    public TextButtonStyle getTooltipsArrowStyle() {
        return tooltipsArrowStyle;
    }

    public TextureRegion getDefaultRegion() {
        return defaultRegion;
    }

}
