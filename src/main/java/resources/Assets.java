/*
 * Hands out button styles and regions from the game's shared skin, grouped by the screen that uses
 * them. It also owns the instruments' looping music. Each style getter builds a new style object
 * on every call. dispose frees only the music, because the skin belongs to the game.
 */
package resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import core.GameContext;

/** A screen's pictures and button looks from the main atlas: the chick game's, the balloon-name lesson's, the instruments' (and their music). */
public class Assets {
    private final GameContext game;
    private final Skin skin;
    private Music music;

    public Assets(GameContext game) {
        this.game = game;
        // The skin is the game's, so this class never disposes it.
        skin = game.getSkin();
    }

    /** The atlas the pictures are in. */
    public Skin atlas() {
        return skin;
    }

    /**
     * The pressed look is the up picture tinted light grey and the disabled look is tinted grey,
     * so each button needs only one region.
     */
    private ImageButton.ImageButtonStyle button(String up) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = skin.getDrawable(up);
        // newDrawable returns a new tinted drawable on every call.
        style.down = skin.newDrawable(up, Color.LIGHT_GRAY);
        style.disabled = skin.newDrawable(up, Color.GRAY);
        return style;
    }

    private ImageButton.ImageButtonStyle toggle(String up, String checked) {
        ImageButton.ImageButtonStyle style = button(up);
        // The checked picture replaces the up picture while the button is checked; the down and
        // disabled tints still come from the up picture.
        style.checked = skin.getDrawable(checked);
        return style;
    }

    private TextButton.TextButtonStyle caption(int size) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // Each call creates a new font, and the style never frees it.
        style.font = GameContext.UTILS.createFont(size, Color.WHITE);
        style.fontColor = Color.WHITE;
        return style;
    }

    // the chick game

    public ImageButton.ImageButtonStyle getPlayButtonStyle() {
        return button("farmButtonPlay");
    }

    /** The play button while a round runs: it reads the word again. */
    public ImageButton.ImageButtonStyle getReplayButtonStyle() {
        return button("farmButtonReplay");
    }

    public ImageButton.ImageButtonStyle getExitButtonStyle() {
        return button("farmButtonExit");
    }

    public ImageButton.ImageButtonStyle getTipButtonStyle() {
        return button("farmButtonTip");
    }

    public ImageButton.ImageButtonStyle getUpperCaseStyle() {
        return button("farmCapsOn");
    }

    public ImageButton.ImageButtonStyle getLowerCaseStyle() {
        return button("farmCapsOff");
    }

    public TextButton.TextButtonStyle getCapLabelStyle() {
        return caption(18);
    }

    /** A word button: the word on a light board. */
    public TextButton.TextButtonStyle getSyllableButtonStyle() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable("farmWordButton");
        style.down = skin.newDrawable("farmWordButton", Color.LIGHT_GRAY);
        style.disabled = skin.newDrawable("farmWordButton", Color.GRAY);
        // The font is made white, but fontColor draws the word dark grey, and grey when the button
        // is disabled.
        style.font = GameContext.UTILS.createFont(40, Color.WHITE);
        style.fontColor = Color.DARK_GRAY;
        style.disabledFontColor = Color.GRAY;
        return style;
    }

    /** The word while it is read: markup colours the syllable being read. */
    public Label.LabelStyle getSyllableLabelStyle() {
        return new Label.LabelStyle(GameContext.UTILS.createFont(40, Color.WHITE), Color.WHITE);
    }

    /** The big chick of a level badge, level 1 to 3. */
    public TextureRegion getBigChick(int level) {
        // The region name is built by appending the number, so level 2 looks up "farmBigChick2",
        // and Skin.getRegion throws for a name it does not have.
        return skin.getRegion("farmBigChick" + level);
    }

    /** The chick frame by the hunger meter, level 1 to 3. */
    public TextureRegion getChickFrame(int level) {
        // Level 3 looks up "farmChickFrame3"; a level with no matching region throws.
        return skin.getRegion("farmChickFrame" + level);
    }

    public TextureRegion getHungerMeter() {
        return skin.getRegion("farmHungerMeter");
    }

    public TextureRegion getBonusBird() {
        return skin.getRegion("farmBonusBird");
    }

    public TextureRegion getReadyBadge() {
        return skin.getRegion("farmReadyBadge");
    }

    /** The pellet sheet: three frames side by side. */
    public TextureRegion getPelletSheet() {
        // The strip comes back as one region; splitting it into its three frames is left to the
        // caller.
        return skin.getRegion("farmPellets");
    }

    public TextureRegion getFlash() {
        return skin.getRegion("farmFlash");
    }

    /** The rating for an answer, 1 (fastest) to 4. */
    public TextureRegion getRating(int rating) {
        // Rating 4 looks up "farmRating4".
        return skin.getRegion("farmRating" + rating);
    }

    public TextureRegion getPlusOne() {
        return skin.getRegion("farmPlusOne");
    }

    public TextureRegion getPlusTwo() {
        return skin.getRegion("farmPlusTwo");
    }

    public TextureRegion getBlank() {
        return skin.getRegion("blank");
    }

    public NinePatch getBarBackground() {
        // A NinePatch stretches its middle and keeps its borders, so the bar can take any size.
        return skin.getPatch("farmBar");
    }

    public TextureRegion getBarFill() {
        return skin.getRegion("farmBarFill");
    }

    public TextureRegion getBackground() {
        return skin.getRegion("farmBackground");
    }

    public NinePatch getTopBar() {
        return skin.getPatch("farmTopBar");
    }

    public TextureRegion getRightBar() {
        return skin.getRegion("farmRightBar");
    }

    /** The three clouds that scroll across the sky. */
    public TextureRegion[] getClouds() {
        // A new array is built on each call, always in the order cloud 1, 2, 3.
        return new TextureRegion[] {skin.getRegion("farmCloud1"), skin.getRegion("farmCloud2"), skin.getRegion("farmCloud3")};
    }

    public TextureRegion getDot() {
        return skin.getRegion("circle");
    }

    // the balloon-name lesson

    public TextureRegion getGround() {
        return skin.getRegion("extraGround");
    }

    public TextureRegion getSky() {
        return skin.getRegion("extraSky");
    }

    public ImageButton.ImageButtonStyle getStartButtonStyle() {
        // The start button uses the extraButtonBack picture.
        return button("extraButtonBack");
    }

    public ImageButton.ImageButtonStyle getMascotStyle() {
        return button("extraMascot");
    }

    public ImageButton.ImageButtonStyle getPrevButtonStyle() {
        return button("extraButtonPrev");
    }

    public ImageButton.ImageButtonStyle getNextButtonStyle() {
        return button("extraButtonNext");
    }

    public ImageButton.ImageButtonStyle getToggleButtonStyle() {
        // A toggle shows extraButtonRotateOff while checked.
        return toggle("extraButtonRotate", "extraButtonRotateOff");
    }

    public ImageButton.ImageButtonStyle getOptionButtonStyle() {
        return toggle("extraButtonName", "extraButtonNameOff");
    }

    public ImageButton.ImageButtonStyle getInfoButtonStyle() {
        return button("extraButtonInfo");
    }

    public ImageButton.ImageButtonStyle getCaseButtonStyle() {
        return toggle("extraButtonCase", "extraButtonCaseOff");
    }

    public TextButton.TextButtonStyle getLabelStyle() {
        // Built the same way as getCapLabelStyle: 18-point white captions.
        return caption(18);
    }

    // the instruments

    /** Starts (or goes on with) the instruments' background music, looping. */
    public void playMusic() {
        // The music is created only on the first call; later calls resume the same instance.
        if (music == null) {
            // The path is the sound folder, then "/music/instruments", then the game's extension:
            // for example, "sounds" and ".ogg" give "sounds/music/instruments.ogg".
            music = Gdx.audio.newMusic(Gdx.files.internal(game.getSoundFolder() + "/music/instruments" + game.getSoundExtension()));
            music.setLooping(true);
            music.setVolume(0.4f);
        }
        music.play();
    }

    public void pauseMusic() {
        // Before the first playMusic there is nothing to pause, and the call does nothing.
        if (music != null) music.pause();
    }

    public void dispose() {
        if (music != null) music.dispose();
        // Clearing the field makes a later playMusic load new music instead of using the disposed
        // instance.
        music = null;
    }
}
