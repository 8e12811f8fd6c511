package assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import core.GameContext;

/** The pictures and button looks of the fish-feeding game, from the main atlas ("feed..." regions). */
public class GameAssets {
    /** The colours of the letter buttons, one per place in the row. */
    private static final String[] LETTER_COLOURS = {"f25c54", "f7b267", "4cc9f0", "90be6d", "b388eb", "f28482", "43aa8b"};
    private final Skin skin;
    /** The font of the letter buttons, made once and shared by them all. */
    private BitmapFont letterFont;

    public GameAssets(GameContext game) {
        skin = game.getSkin();
    }

    private ImageButton.ImageButtonStyle button(String up) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = skin.getDrawable(up);
        // The pressed and disabled looks are the same picture tinted grey. newDrawable makes a new
        // drawable on each call.
        style.down = skin.newDrawable(up, Color.LIGHT_GRAY);
        style.disabled = skin.newDrawable(up, Color.GRAY);
        return style;
    }

    public ImageButton.ImageButtonStyle feedButtonStyle() {
        return button("feedButton");
    }

    /** The feed button while a round runs: it plays the letter again. */
    public ImageButton.ImageButtonStyle feedButtonActiveStyle() {
        return button("feedButtonReplay");
    }

    public ImageButton.ImageButtonStyle exitButtonStyle() {
        return button("feedButtonExit");
    }

    public ImageButton.ImageButtonStyle hintButtonStyle() {
        return button("feedButtonTip");
    }

    public ImageButton.ImageButtonStyle capsOnStyle() {
        return button("feedCapsOn");
    }

    public ImageButton.ImageButtonStyle capsOffStyle() {
        return button("feedCapsOff");
    }

    /** The caption under the caps button ("Cap ON/OFF"). */
    public TextButton.TextButtonStyle captionStyle() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // Each call makes a new font. This class keeps no hold on it and dispose does not free it,
        // so whoever uses the style owns it.
        style.font = GameContext.UTILS.createFont(18, Color.WHITE);
        style.fontColor = Color.WHITE;
        return style;
    }

    /** The letter button at a place in the row (0 to 6), each place its colour. */
    public TextButton.TextButtonStyle letterButtonStyle(int index) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // abs and modulo keep any index among the seven colours: 9 gives the third, -3 the fourth.
        Color colour = Color.valueOf(LETTER_COLOURS[Math.abs(index) % LETTER_COLOURS.length]);
        style.up = skin.newDrawable("feedLetterButton", colour);
        // mul changes the colour it is called on, so each shade works on a copy. Pressed is 80%
        // brightness, disabled 90%, and up stays full.
        style.down = skin.newDrawable("feedLetterButton", colour.cpy().mul(0.8f, 0.8f, 0.8f, 1f));
        style.disabled = skin.newDrawable("feedLetterButton", colour.cpy().mul(0.9f, 0.9f, 0.9f, 1f));
        // Made on the first call and shared by every letter style after. Once dispose frees it,
        // styles made before hold a freed font, and the next call makes a new one.
        if (letterFont == null) {
            letterFont = GameContext.UTILS.createFont(56, Color.WHITE);
        }
        style.font = letterFont;
        style.fontColor = Color.WHITE;
        return style;
    }

    /** The level badge, level 1 to 3. */
    public TextureRegion levelBadge(int level) {
        // The region name takes the level as a suffix, as in "feedLevelBadge2". A level with no
        // region of that name makes the skin throw.
        return skin.getRegion("feedLevelBadge" + level);
    }

    /** The small level icon, level 1 to 3. */
    public TextureRegion levelIcon(int level) {
        return skin.getRegion("feedLevelIcon" + level);
    }

    public TextureRegion fishMeter() {
        return skin.getRegion("feedFishMeter");
    }

    /** The bonus meter: the mascot that brings the food. */
    public TextureRegion chickMeter() {
        return skin.getRegion("feedBonusMeter");
    }

    public TextureRegion readyBadge() {
        return skin.getRegion("feedReadyBadge");
    }

    /** The pellet sheet: three frames side by side. */
    public TextureRegion pelletSheet() {
        // This is the whole strip; callers cut it into its three frames.
        return skin.getRegion("feedPellets");
    }

    public TextureRegion ring() {
        return skin.getRegion("feedRing");
    }

    /** The rating for an answer, 1 (fastest) to 4. */
    public TextureRegion ratingImage(int rating) {
        return skin.getRegion("feedRating" + rating);
    }

    public TextureRegion plusOneBadge() {
        return skin.getRegion("feedPlusOne");
    }

    public TextureRegion plusTwoBadge() {
        return skin.getRegion("feedPlusTwo");
    }

    public TextureRegion overlay() {
        // "blank" serves as a plain fill, tinted by whoever draws it.
        return skin.getRegion("blank");
    }

    public NinePatch barPatch() {
        return skin.getPatch("feedBar");
    }

    public TextureRegion barFill() {
        return skin.getRegion("feedBarFill");
    }

    public TextureRegion background() {
        return skin.getRegion("feedBackground");
    }

    public NinePatch bottomBarPatch() {
        return skin.getPatch("feedBottomBar");
    }

    public TextureRegion header() {
        return skin.getRegion("feedHeader");
    }

    /** The three clouds that scroll across the sky. */
    public TextureRegion[] clouds() {
        // Each call returns a new array holding the same three shared regions.
        return new TextureRegion[] {skin.getRegion("feedCloud1"), skin.getRegion("feedCloud2"), skin.getRegion("feedCloud3")};
    }

    public TextureRegion glow() {
        return skin.getRegion("feedGlow");
    }

    public TextureRegion bowl() {
        return skin.getRegion("feedBowl");
    }

    public void dispose() {
        if (letterFont != null) {
            letterFont.dispose();
            letterFont = null;
        }
    }
}
