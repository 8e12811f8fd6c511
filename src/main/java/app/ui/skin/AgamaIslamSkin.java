/*
 * Builds a set of scene2d button, label and scroll-pane styles, fonts and texture regions for one
 * game screen, and hands them out through getters. The constructor queues the screen's texture
 * atlas and a cricket sound on the context's asset manager if they are not already loaded, blocks
 * until loading finishes, then wraps the atlas in a local Skin. Most drawables come from the
 * context's shared UI skin; only the arrow styles read from the local one. Each font made by the
 * font factory is appended to a font list borrowed from the context. dispose unloads the assets
 * and releases the skin, atlas and fonts, so returned styles must not be drawn after it.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.audio.Sound;
import core.GameContext;
import util.ColorUtil;

/**
 * Skin untuk game Agama Islam
 * 
 * Mengatur tampilan visual game, termasuk font, warna, dan style elemen UI lainnya.
 * Memuat dan mengelola tekstur, style tombol, dan elemen UI lainnya.
 */
public class AgamaIslamSkin {
    /**
     * Borrowed from the context rather than created here, so fonts added by the constructor join
     * whatever the list already holds, and dispose disposes and clears every entry in it,
     * including any added by other code.
     */
    private final Array fonts;
    private final GameContext context;
    private final Skin skin;
    /**
     * Owned by the asset manager under the key "skin/agamaislam.pack"; its regions are copied by
     * name into the local skin.
     */
    private final TextureAtlas atlas;
    /**
     * Left non-final because dispose sets it to null, after which getControlStyle(false) returns
     * null.
     */
    private ImageButton.ImageButtonStyle controlStyle;
    private ImageButton.ImageButtonStyle controlDarkStyle;
    private final ImageButtonStyle arrowLeftStyle;
    private final ImageButtonStyle arrowRightStyle;
    private final ImageButtonStyle megaphoneStyle;
    private TextureRegion defaultRegion;
    
    private final TextureRegion seaIslandRegion;
    private final ImageButtonStyle audioStyle;
    private final ImageButtonStyle audioDarkStyle;
    private final ImageButtonStyle controlButton05Style;
    private final ImageButtonStyle storyInfoStyle;
    private final ImageButtonStyle sideboardStyle;
    private final ImageButtonStyle sideboardDarkStyle;
    private final ImageButtonStyle storyInfoAltStyle;
    private final TextButtonStyle tooltipsStyle;
    private final TextButtonStyle tooltipsArrowStyle;
    private final ImageButtonStyle backButtonStyle;
    private final LabelStyle labelStyle;
    private final TextButtonStyle transButtonStyle;
    private final TextButtonStyle textStyle20;
    private final TextButtonStyle textStyle30;
    private final ScrollPaneStyle scrollPaneStyle;
    private final TextButtonStyle textStyleAdaptive;
    private final BitmapFont robotFont;
    private final TextButtonStyle robotTextStyle;

    /**
     * Asset loading here is synchronous, so construction stalls the calling thread until the
     * atlas, the sound and anything else already queued on the manager have loaded.
     */
    public AgamaIslamSkin(GameContext context) {
        // the font list is shared with the context
        this.fonts = context.getFonts();
        this.context = context;
        // Loading an asset that is already loaded raises its reference count in the manager, so
        // the isLoaded check keeps a single reference when another screen already holds the atlas.
        if (!context.assets.manager.isLoaded("skin/agamaislam.pack", TextureAtlas.class)) {
            context.assets.manager.load("skin/agamaislam.pack", TextureAtlas.class);
        }

        // load the cricket sound if not already loaded
        if (!context.assets.manager.isLoaded(context.getSoundFolder() + "/cricket" + context.getSoundExtension(), Sound.class)) {
            context.assets.manager.load(context.getSoundFolder() + "/cricket" + context.getSoundExtension(), Sound.class);
        }

        // finishLoading drains the manager's whole queue, not only the two assets queued above,
        // which guarantees the get on the next line finds the atlas.
        context.assets.manager.finishLoading();
        this.atlas = context.assets.manager.get("skin/agamaislam.pack", TextureAtlas.class);

        skin = new Skin();
        // The local skin holds only this atlas's regions; names such as "arrowLeft" are looked up
        // here, while names like "controlbuttons01" are looked up in context.getUiSkin().
        skin.addRegions(atlas);

        // generate ui font
        BitmapFont font = GameContext.fontFactory.createFont(32, ColorUtil.TITLE_COLOR);
        fonts.add(font);
        // Linear filtering smooths the glyph texture when text is drawn scaled instead of at its
        // native 32 px.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Markup lets text drawn with this font switch colours with tags like [RED]; this font is
        // held only by the shared list, not by any style field.
        font.getData().markupEnabled = true;

        controlStyle = new ImageButton.ImageButtonStyle();
        // Skin.getDrawable throws if the name is absent from the UI skin, so a renamed image fails
        // here at construction rather than at draw time.
        controlStyle.imageUp = context.getUiSkin().getDrawable("controlbuttons01");
        controlStyle.imageDisabled = context.getUiSkin().getDrawable("controlbuttons01d");

        controlDarkStyle = new ImageButton.ImageButtonStyle();
        controlDarkStyle.imageUp = context.getUiSkin().getDrawable("controlbuttons01_darkmode");
        controlDarkStyle.imageDisabled = context.getUiSkin().getDrawable("controlbuttons01_darkmode");

        arrowLeftStyle = new ImageButton.ImageButtonStyle();
        arrowLeftStyle.imageUp = skin.getDrawable("arrowLeft");
        // imageDown is shown while the button is pressed, giving the arrow a pressed look.
        arrowLeftStyle.imageDown = skin.getDrawable("arrowLeftd");

        arrowRightStyle = new ImageButton.ImageButtonStyle();
        arrowRightStyle.imageUp = skin.getDrawable("arrowRight");
        arrowRightStyle.imageDown = skin.getDrawable("arrowRightd");

        megaphoneStyle = new ImageButton.ImageButtonStyle();
        megaphoneStyle.imageUp = context.getUiSkin().getDrawable("megaphone");
        megaphoneStyle.imageDown = context.getUiSkin().getDrawable("megaphoned");

        // Taken as a plain region rather than a drawable, for callers that draw it directly with a
        // batch.
        defaultRegion = context.getUiSkin().getRegion("default-rect");
        seaIslandRegion = context.getUiSkin().getRegion("bgSeaIsland");
        
        audioStyle = new ImageButton.ImageButtonStyle();
        // The disabled state shows the play image, so toggling the button's disabled flag switches
        // it between a stop and a play icon.
        audioStyle.imageUp = context.getUiSkin().getDrawable("audioStop");
        audioStyle.imageDisabled = context.getUiSkin().getDrawable("audioPlay");

        audioDarkStyle = new ImageButton.ImageButtonStyle();
        audioDarkStyle.imageUp = context.getUiSkin().getDrawable("audioStop_darkmode");
        audioDarkStyle.imageDisabled = context.getUiSkin().getDrawable("audioPlay_darkmode");

        controlButton05Style = new ImageButton.ImageButtonStyle();
        controlButton05Style.imageUp = context.getUiSkin().getDrawable("controlbuttons05");
        controlButton05Style.imageDisabled = context.getUiSkin().getDrawable("controlbuttons05d");

        storyInfoStyle = new ImageButton.ImageButtonStyle();
        storyInfoStyle.imageUp = context.getUiSkin().getDrawable("storyInfoDark");
        storyInfoStyle.imageDisabled = context.getUiSkin().getDrawable("storyInfoDark");

        sideboardStyle = new ImageButton.ImageButtonStyle();
        sideboardStyle.imageUp = context.getUiSkin().getDrawable("sideboardpelangi");
        sideboardStyle.imageDisabled = context.getUiSkin().getDrawable("sideboardpelangi");

        sideboardDarkStyle = new ImageButton.ImageButtonStyle();
        sideboardDarkStyle.imageUp = context.getUiSkin().getDrawable("sideboard_darkmode");
        sideboardDarkStyle.imageDisabled = context.getUiSkin().getDrawable("sideboard_darkmode");
        
        storyInfoAltStyle = new ImageButton.ImageButtonStyle();
        storyInfoAltStyle.imageUp = context.getUiSkin().getDrawable("storyInfoDark");
        storyInfoAltStyle.imageDisabled = context.getUiSkin().getDrawable("storyInfoDark");

        // The variable is reused for a new 16 px font; both tooltip styles below share this
        // instance.
        font = GameContext.fontFactory.createFont(16, ColorUtil.SUBTITLE_COLOR);
        fonts.add(font);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        tooltipsStyle = new TextButtonStyle();
        tooltipsStyle.font = font;
        // fontColor overrides the font's own subtitle colour when button text is drawn.
        tooltipsStyle.fontColor = Color.BLACK;
        tooltipsStyle.up = context.getUiSkin().getDrawable("tooltips");
        tooltipsStyle.down = context.getUiSkin().getDrawable("tooltips");
        tooltipsStyle.disabled = context.getUiSkin().getDrawable("tooltips");

        tooltipsArrowStyle = new TextButtonStyle();
        tooltipsArrowStyle.font = font;
        tooltipsArrowStyle.fontColor = Color.BLACK;
        tooltipsArrowStyle.up = context.getUiSkin().getDrawable("tooltipsRightArrow");

        backButtonStyle = new ImageButton.ImageButtonStyle();
        backButtonStyle.imageUp = context.getUiSkin().getDrawable("backButtonEN");
        // imageChecked replaces imageUp while the button is checked, so the back button swaps
        // images with its checked state.
        backButtonStyle.imageChecked = context.getUiSkin().getDrawable("backButton");

        labelStyle = new Label.LabelStyle();
        // A 44 px font with an outline of width 2 in black, shared by labelStyle and
        // transButtonStyle.
        BitmapFont buttonFont = GameContext.fontFactory.createOutlinedFont(44, ColorUtil.TEXT_COLOR, 2, Color.BLACK);
        fonts.add(buttonFont);
        labelStyle.font = buttonFont;

        // setup trans button style
        transButtonStyle = new TextButtonStyle();
        transButtonStyle.font = buttonFont;
        transButtonStyle.up = context.getUiSkin().getDrawable("transButton01");
        transButtonStyle.down = context.getUiSkin().getDrawable("transButton01");
        transButtonStyle.disabled = context.getUiSkin().getDrawable("transButton01");

        // button text styles
        BitmapFont font20 = GameContext.fontFactory.createFont(20, ColorUtil.TEXT_COLOR);
        fonts.add(font20);
        textStyle20 = new TextButtonStyle();
        textStyle20.font = font20;

        // Chosen by getTextButtonStyle when gameSheet is 2.
        BitmapFont font30 = GameContext.fontFactory.createFont(30, ColorUtil.TEXT_COLOR);
        fonts.add(font30);
        textStyle30 = new TextButtonStyle();
        textStyle30.font = font30;

        // Uses 18 px on small screens and 20 px otherwise, and serves every other gameSheet value.
        BitmapFont fontAdaptive = GameContext.fontFactory.createFont(context.isSmallScreen() ? 18 : 20, ColorUtil.TEXT_COLOR);
        fonts.add(fontAdaptive);
        textStyleAdaptive = new TextButtonStyle();
        textStyleAdaptive.font = fontAdaptive;

        scrollPaneStyle = new ScrollPaneStyle();
        // Horizontal track and knob draw the "blank" image; of the vertical parts, only the knob
        // draws "default-rect".
        scrollPaneStyle.hScroll = context.getUiSkin().getDrawable("blank");
        scrollPaneStyle.hScrollKnob = context.getUiSkin().getDrawable("blank");
        scrollPaneStyle.vScroll = context.getUiSkin().getDrawable("default-rect");
        scrollPaneStyle.vScroll = context.getUiSkin().getDrawable("blank");
        scrollPaneStyle.vScrollKnob = context.getUiSkin().getDrawable("default-rect");

        // create the robot font
        robotFont = new BitmapFont(Gdx.files.internal("skin/fonts/robot14Whirte.fnt"));
        robotFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // create the robot text style
        robotTextStyle = new TextButtonStyle();
        robotTextStyle.font = robotFont;
        robotTextStyle.fontColor = Color.BLACK;
    }

    /**
     * Releases in this order: drops controlStyle, unloads the atlas and sound from the manager,
     * then disposes the file font, skin, atlas and every listed font before clearing the list.
     */
    public void dispose() {
        controlStyle = null;

        // unload the atlas and the cricket sound if loaded
        if (context.assets.manager.isLoaded("skin/agamaislam.pack", TextureAtlas.class)) {
            context.assets.manager.unload("skin/agamaislam.pack");
        }
        if (context.assets.manager.isLoaded(context.getSoundFolder() + "/cricket" + context.getSoundExtension(), Sound.class)) {
            context.assets.manager.unload(context.getSoundFolder() + "/cricket" + context.getSoundExtension());
        }
        // Blocks until the manager's queue is empty before the local resources are released.
        context.assets.manager.finishLoading();
        robotFont.dispose();

        skin.dispose();
        atlas.dispose();
        for (int i = 0; i < fonts.size; i++) {
            ((BitmapFont)fonts.get(i)).dispose();
            System.out.println("dispose: " + i);
        }
        // The list is the context's own object, so after dispose the context also sees zero fonts.
        fonts.clear();
    }


    /**
     * Returns the shared instance, so changing a field on it alters every button already built
     * with it.
     */
    public ImageButtonStyle getControlStyle(boolean isDarkMode) {
        return isDarkMode ? controlDarkStyle : controlStyle;
    }

    public ImageButtonStyle getBackButtonStyle() {
        return backButtonStyle;
    }

    public ImageButton.ImageButtonStyle getStoryInfoStyle() {
        return storyInfoStyle;
    }

    public ImageButtonStyle getArrowLeftStyle() {
        return arrowLeftStyle;
    }

    public ImageButtonStyle getAudioStyle(boolean isDarkMode) {
        return isDarkMode ? audioDarkStyle : audioStyle;
    }

    public ImageButtonStyle getArrowRightStyle() {
        return arrowRightStyle;
    }

    public ImageButtonStyle getSideboardStyle(boolean isDarkMode) {
        return isDarkMode ? sideboardDarkStyle : sideboardStyle;
    }

    public ScrollPaneStyle getScrollPaneStyle() {
        return scrollPaneStyle;
    }

    public Skin getSkin() {
        return skin;
    }

    /**
     * Example: gameSheet 3 gives the 20 px style, 2 gives the 30 px style, and 1, 0 or a negative
     * value gives the adaptive 18 or 20 px style.
     */
    public TextButtonStyle getTextButtonStyle(int gameSheet) {
        if (gameSheet == 3) {
            return textStyle20;
        } else if (gameSheet == 2) {
            return textStyle30;
        } else {
            return textStyleAdaptive;
        }
    }

    public TextButtonStyle getTooltipsArrowStyle() {
        return tooltipsArrowStyle;
    }

    public TextureRegion getDefaultRegion() {
        return defaultRegion;
    }


}
