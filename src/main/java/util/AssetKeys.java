package util;

/** Paths of the assets the screens load by name. */
public final class AssetKeys {
    public static final String BUTTON_CLICK = "sounds/click.wav";
    public static final String CLICK_SOUND = "sounds/click.wav";
    public static final String BUTTON_SOUND = "sounds/click.wav";
    public static final String UFO_SOUND = "sounds/ufo.wav";
    public static final String SUCCESS_SOUND = "sounds/yay.wav";
    public static final String FAIL_SOUND = "sounds/failed.wav";
    public static final String TICK_SOUND = "sounds/tick.wav";

    private AssetKeys() {
    }
}
