package util;

/** Paths of the assets the screens load by name. */
public final class AssetKeys {
    /**
     * BUTTON_CLICK, CLICK_SOUND and BUTTON_SOUND are separate constants that hold one path. Moving
     * the file means updating each name that holds it.
     */
    public static final String BUTTON_CLICK = "sounds/click.wav";
    public static final String CLICK_SOUND = "sounds/click.wav";
    public static final String BUTTON_SOUND = "sounds/click.wav";
    public static final String UFO_SOUND = "sounds/ufo.wav";
    public static final String SUCCESS_SOUND = "sounds/yay.wav";
    public static final String FAIL_SOUND = "sounds/failed.wav";
    public static final String TICK_SOUND = "sounds/tick.wav";

    // reading app: click, word tap, end of a reading, a full goal bar, the prompt between a letter's name and its sound
    public static final String CLICK = "sounds/click.wav";
    public static final String TAP_SOUND = "sounds/click.wav";
    public static final String SFX_CLICK = "sounds/click.wav";
    public static final String CORRECT_SOUND = "sounds/correct.wav";
    public static final String FINISH_SOUND = "sounds/yay.wav";
    public static final String SFX_WIN = "sounds/yay.wav";
    /**
     * COMPLETE is the yay sound, but COMPLETE_SOUND on the next line is the star sound. The two
     * names are not interchangeable.
     */
    public static final String COMPLETE = "sounds/yay.wav";
    public static final String COMPLETE_SOUND = "sounds/star.wav";
    public static final String SFX_STAR = "sounds/star.wav";
    public static final String REWARD = "sounds/star.wav";
    public static final String CELEBRATION_SOUND = "sounds/star.wav";
    public static final String TAP = "sounds/tap.wav";
    public static final String SFX_TAP = "sounds/tap.wav";
    public static final String PROMPT_SOUND = "sounds/prompt.wav";
    public static final String BONUS = "sounds/bonus.wav";

    // the colour names, the prayer readers' page turn (dark mode), a wrong tap
    public static final String AMBIENT_SOUND = "sounds/colors/ambient.wav";
    /**
     * The colour sounds sit in their own folder, one file per colour name.
     */
    public static final String BLACK_SOUND = "sounds/colors/black.wav";
    public static final String BLUE_SOUND = "sounds/colors/blue.wav";
    public static final String BROWN_SOUND = "sounds/colors/brown.wav";
    public static final String GREEN_SOUND = "sounds/colors/green.wav";
    public static final String GREY_SOUND = "sounds/colors/grey.wav";
    public static final String ORANGE_SOUND = "sounds/colors/orange.wav";
    public static final String PINK_SOUND = "sounds/colors/pink.wav";
    public static final String PURPLE_SOUND = "sounds/colors/purple.wav";
    public static final String RED_SOUND = "sounds/colors/red.wav";
    public static final String WHITE_SOUND = "sounds/colors/white.wav";
    public static final String YELLOW_SOUND = "sounds/colors/yellow.wav";
    /**
     * DARK_MODE_SOUND and SOUND_PAGE play the same page-turn file.
     */
    public static final String DARK_MODE_SOUND = "sounds/page.wav";
    public static final String SOUND_PAGE = "sounds/page.wav";
    public static final String SOUND_CLICK = "sounds/click.wav";
    public static final String SOUND_TAP = "sounds/click.wav";
    /**
     * WRONG_SOUND is failed.wav. The games app's SOUND_WRONG below is a different file, wrong.wav.
     */
    public static final String WRONG_SOUND = "sounds/failed.wav";

    // games app: buttons, an answer tapped, a pellet landing, a wrong answer or a timeout, counters popping in, chicks
    public static final String SOUND_BUTTON = "sounds/click.wav";
    public static final String SOUND_SELECT = "sounds/select.wav";
    public static final String SOUND_LAND = "sounds/land.wav";
    /**
     * This is wrong.wav, not the failed.wav that WRONG_SOUND uses.
     */
    public static final String SOUND_WRONG = "sounds/wrong.wav";
    public static final String SOUND_POP = "sounds/pop.wav";
    public static final String POP_SOUND = "sounds/pop.wav";
    public static final String START_SOUND = "sounds/start.wav";
    public static final String CHICK_SOUND = "sounds/chick.wav";
    public static final String SOUND_SUCCESS = "sounds/yay.wav";
    /**
     * This ambient.wav is at the top of sounds, not the sounds/colors one that AMBIENT_SOUND uses.
     */
    public static final String SOUND_BACKGROUND = "sounds/ambient.wav";
    // games app music: the fish tank's, and the word maker's question jingles
    public static final String MUSIC_BACKGROUND = "sounds/music/background.wav";
    public static final String MUSIC_QUESTION = "sounds/music/question.wav";
    public static final String MUSIC_FIRST_QUESTION = "sounds/music/questionFirst.wav";

    /**
     * No instances: the class only holds paths.
     */
    private AssetKeys() {
    }
}
