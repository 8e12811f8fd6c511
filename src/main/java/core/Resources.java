package core;

import com.badlogic.gdx.assets.AssetManager;

/** The program's assets: one AssetManager that loads a file the first time a screen asks for it. */
public class Resources {
    public final AssetManager manager = new AssetManager() {
        @Override
        public synchronized <T> T get(String fileName, Class<T> type) {
            if (!isLoaded(fileName, type)) {
                load(fileName, type);
                finishLoadingAsset(fileName);
            }
            return super.get(fileName, type);
        }
    };

    // ---- clock & numbers app ----
    private static final String SOUNDS = "sounds/";
    private static final String EXT = ".wav";
    /** The words the number and clock screens narrate (sounds/watch/<word>.wav). */
    public static final String[] NUMBER_WORDS = {"nol", "satu", "dua", "tiga", "empat", "lima", "enam", "tujuh", "delapan",
            "sembilan", "sepuluh", "belas", "se", "puluh"};
    public static final String[] WATCH_WORDS = {"nolnol", "belas", "delapan", "dua", "empat", "enam", "lewat", "lima", "menit",
            "puluh", "satu", "se", "sembilan", "sepuluh", "tepat", "tiga", "tujuh", "jam"};
    private com.badlogic.gdx.audio.Music menuMusic;

    public void loadSounds(String... paths) {
        for (String path : paths) {
            if (!manager.isLoaded(path)) manager.load(path, com.badlogic.gdx.audio.Sound.class);
        }
        manager.finishLoading();
    }

    public void unloadSounds(String... paths) {
        for (String path : paths) {
            if (manager.isLoaded(path)) manager.unload(path);
        }
    }

    private static String[] watchPaths(String[] words) {
        String[] paths = new String[words.length];
        for (int i = 0; i < words.length; i++) paths[i] = SOUNDS + "watch/" + words[i] + EXT;
        return paths;
    }

    /** The menu's sounds (UFO beam, click). */
    public void loadMenu() {
        loadSounds(SOUNDS + "beam" + EXT, SOUNDS + "clickCluck" + EXT, SOUNDS + "click" + EXT);
    }

    /** Starts the menu's background music, when there is one. */
    public void startMenu() {
        if (menuMusic == null && com.badlogic.gdx.Gdx.files.internal(SOUNDS + "menu" + EXT).exists()) {
            menuMusic = com.badlogic.gdx.Gdx.audio.newMusic(com.badlogic.gdx.Gdx.files.internal(SOUNDS + "menu" + EXT));
            menuMusic.setLooping(true);
        }
        if (menuMusic != null) menuMusic.play();
    }

    public void stopMenu() {
        if (menuMusic != null) menuMusic.stop();
    }

    public void unloadMenu() {
        unloadSounds(SOUNDS + "beam" + EXT, SOUNDS + "clickCluck" + EXT);
        if (menuMusic != null) {
            menuMusic.dispose();
            menuMusic = null;
        }
    }

    public void loadScreenAssets() {
    }

    public void unloadScreenAssets() {
    }

    public void loadSoundEffects() {
        loadSounds(SOUNDS + "click" + EXT, SOUNDS + "yay" + EXT, SOUNDS + "failed" + EXT);
    }

    public void unloadSoundEffects() {
        unloadSounds(SOUNDS + "yay" + EXT, SOUNDS + "failed" + EXT);
    }

    public void loadNumberSounds() {
        loadSounds(watchPaths(NUMBER_WORDS));
    }

    public void unloadNumberSounds() {
        unloadSounds(watchPaths(NUMBER_WORDS));
    }

    public void loadCommonAssets() {
        loadSounds(SOUNDS + "click" + EXT);
    }

    public void unloadCommonAssets() {
    }

    public void loadWatchSounds() {
        loadSounds(watchPaths(WATCH_WORDS));
        loadSounds(SOUNDS + "tick" + EXT);
    }

    public void unloadWatchSounds() {
        unloadSounds(watchPaths(WATCH_WORDS));
    }

    public void loadWatchImages() {
    }

    public void unloadWatchImages() {
    }

    public void unloadExtraSounds() {
        unloadSounds(SOUNDS + "tick" + EXT);
    }

    public void unloadExtraImages() {
    }

    // ---- games and reading apps ----
    /** The manager under the names the screens give it. */
    public final AssetManager assetManager = manager, sounds = manager, assets = manager;
    /** The games' music files. */
    public final String introMusicPath = SOUNDS + "music/intro" + EXT, repeatMusicPath = SOUNDS + "music/repeat" + EXT,
            digitMusicPath = SOUNDS + "music/digit" + EXT, gameMusicPath = SOUNDS + "music/game" + EXT,
            goodSoundPath = SOUNDS + "good" + EXT;
    private final java.util.HashMap<String, Float> durations = new java.util.HashMap<>();

    /** A word part's sounds: a lone letter has its name and sound (abc/, phonics/), a longer part its syllable (sukukata/). */
    private static String[] syllablePaths(Iterable<String> syllables) {
        com.badlogic.gdx.utils.Array<String> paths = new com.badlogic.gdx.utils.Array<>();
        for (String syllable : syllables) {
            String name = core.GameContext.UTILS.soundName(syllable);
            if (name.length() == 1) {
                paths.add(SOUNDS + "abc/" + name + EXT);
                paths.add(SOUNDS + "phonics/" + name + EXT);
            } else {
                paths.add(SOUNDS + "sukukata/" + name + EXT);
            }
        }
        return paths.toArray(String.class);
    }

    private static String[] letterPaths(String folder) {
        String[] paths = new String[26];
        for (int i = 0; i < 26; i++) paths[i] = SOUNDS + folder + "/" + (char) ('a' + i) + EXT;
        return paths;
    }

    /** The syllable sounds (sukukata/) of a lesson or a game's words. */
    public void loadSyllables(Iterable<String> syllables) { loadSounds(syllablePaths(syllables)); }
    public void unloadSyllables(Iterable<String> syllables) { unloadSounds(syllablePaths(syllables)); }
    public void loadSyllables(String[] syllables) { loadSyllables(java.util.Arrays.asList(syllables)); }
    public void unloadSyllables(String[] syllables) { unloadSyllables(java.util.Arrays.asList(syllables)); }
    /** The word maker's tiles: each part, a lone letter too, is said from sukukata/ (as WordMakerScreen plays it). */
    public void loadSyllableSounds(String[] syllables) { loadSounds(sukukataPaths(syllables)); }
    /** Null when a game is left before its first round loaded any. */
    public void unloadSyllableSounds(String[] syllables) { if (syllables != null) unloadSounds(sukukataPaths(syllables)); }

    private static String[] sukukataPaths(String[] syllables) {
        String[] paths = new String[syllables.length];
        for (int i = 0; i < syllables.length; i++) paths[i] = SOUNDS + "sukukata/" + core.GameContext.UTILS.soundName(syllables[i]) + EXT;
        return paths;
    }
    public void unloadWord(String word) { unloadSyllables(word.split("\\^")); }

    /** The letters' names (abc/) and sounds (phonics/). */
    public void loadAbcSounds() { loadSounds(letterPaths("abc")); }
    public void unloadAbcSounds() { unloadSounds(letterPaths("abc")); }
    public void loadPhonicsSounds() { loadSounds(letterPaths("phonics")); }
    public void unloadPhonicsSounds() { unloadSounds(letterPaths("phonics")); }
    public void loadLetters() { loadAbcSounds(); }
    public void unloadLetters() { unloadAbcSounds(); }
    public void loadLetters(String[] letters) { loadSounds(letterPaths(letters)); }
    public void unloadLetters(String[] letters) { unloadSounds(letterPaths(letters)); }

    private static String[] letterPaths(String[] letters) {
        String[] paths = new String[letters.length];
        for (int i = 0; i < letters.length; i++) paths[i] = SOUNDS + "abc/" + letters[i].toLowerCase() + EXT;
        return paths;
    }

    /**
     * The word pictures' sounds, the files WordItem plays: each syllable (sukukata/, a lone letter too) and each whole
     * name (extra/), with their lengths in ms for getDurations, read from the WAV headers.
     */
    public void loadWordSounds(String[] syllables, Iterable<String> names) {
        String[] paths = sukukataPaths(syllables);
        loadSounds(paths);
        for (int i = 0; i < syllables.length; i++) durations.put(syllables[i], wavMillis(paths[i]));
        for (String name : names) {
            String path = SOUNDS + "extra/" + name + EXT;
            loadSounds(path);
            durations.put(name, wavMillis(path));
        }
    }

    public void unloadWordSounds(String[] syllables, Iterable<String> names) {
        unloadSounds(sukukataPaths(syllables));
        for (String name : names) unloadSounds(SOUNDS + "extra/" + name + EXT);
    }

    public java.util.HashMap<String, Float> getDurations() {
        return durations;
    }

    /** A WAV file's length: its data bytes over its byte rate. */
    private static float wavMillis(String path) {
        byte[] bytes = com.badlogic.gdx.Gdx.files.internal(path).readBytes();
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int byteRate = header.getInt(28);
        return byteRate == 0 ? 0 : (bytes.length - 44) * 1000f / byteRate;
    }

    /** The music of the menus and games: stop() stops what plays. */
    public boolean isPlaying() {
        return menuMusic != null && menuMusic.isPlaying();
    }

    public void stop() { stopMenu(); }
    public void stopAll() { stopMenu(); }
    public void stopMusic() { stopMenu(); }
    public void stopSound() { stopMenu(); }
    public void pauseMenuAudio() { stopMenu(); }
    public void stopGameAudio() { stopMenu(); }
    public void stopStream() { stopMenu(); }
    public void clearQueue() { stopMenu(); }
    public void disposeMusic() { unloadMenu(); }
    public void resumeMenuAudio() { startMenu(); }
    public void resumeMusic() { startMenu(); }
    public void startGameAudio() { startMenu(); }
    public void startStream() { startMenu(); }
    public void playIntro() { startMenu(); }
    public void start() { startMenu(); }

    /** Unloads every file the screens loaded. */
    public void disposeAll() { manager.clear(); }
    public void disposeSounds() { manager.clear(); }
    public void releaseShared() { manager.clear(); }
    public void release() { manager.clear(); }
    public void flush() { manager.finishLoading(); }
    public void prepare() { manager.finishLoading(); }
    public void initialize() { manager.finishLoading(); }
    public void reloadAssets() { manager.finishLoading(); }

    /**
     * The screens' named sets: the manager loads each of their files on first use and unloadAll/clear releases them,
     * so these only mark where a screen's set begins and ends.
     */
    public void loadCommon() { }
    public void unloadCommon() { }
    public void loadEffects() { }
    public void unloadEffects() { }
    public void loadUi() { }
    public void unloadUi() { }
    public void loadUiAssets() { }
    public void unloadUiAssets() { }
    public void loadTextures() { }
    public void unloadTextures() { }
    public void loadGameAssets() { }
    public void unloadGameAssets() { }
    public void loadSoundAssets() { }
    public void unloadSoundAssets() { }
    public void loadCommonSounds() { }
    public void unloadCommonSounds() { }
    public void loadSyllableSounds() { }
    public void unloadSyllableSounds() { }
    public void loadConsonantSyllables(String consonant) { }
    public void unloadConsonantSyllables(String consonant) { }
    public void loadClusterSyllables(String cluster) { }
    public void unloadClusterSyllables(String cluster) { }
    public void prepareClusterSounds() { }
    public void unloadClusterSounds() { }
    public void loadBackButton() { }
    public void unloadBackButton() { }
    public void loadBackdrop() { }
    public void unloadBackdrop() { }
    public void loadBackground() { }
    public void unloadBackground() { }
    public void loadFooter() { }
    public void unloadFooter() { }
    public void loadGround() { }
    public void unloadGround() { }
    public void loadInterface() { }
    public void unloadInterface() { }
    public void loadLesson() { }
    public void unloadLesson() { }
    public void loadNumberBackdrop() { }
    public void unloadNumberBackdrop() { }
    public void loadSceneBackdrop() { }
    public void unloadSceneBackdrop() { }
    public void unloadScreen() { }
    public void loadEffectAssets() { }
    public void unloadEffectAssets() { }
    public void loadMusicAssets() { }
    public void unloadMusicAssets() { }

    /** The chicks' and the fish's atlases, loaded for their game and unloaded after it. */
    public void loadChickAssets() { loadAtlas("skin/chick.pack"); }
    public void unloadChickAssets() { if (manager.isLoaded("skin/chick.pack")) manager.unload("skin/chick.pack"); }
    public void loadGameOne() { loadAtlas("skin/fish.pack"); }
    public void unloadGameOne() { if (manager.isLoaded("skin/fish.pack")) manager.unload("skin/fish.pack"); }

    private void loadAtlas(String path) {
        if (!manager.isLoaded(path)) manager.load(path, com.badlogic.gdx.graphics.g2d.TextureAtlas.class);
        manager.finishLoading();
    }

    /** A skin of the main atlas's regions that the screen owns: disposing it leaves the atlas alone. */
    public com.badlogic.gdx.scenes.scene2d.ui.Skin getSkin() {
        com.badlogic.gdx.scenes.scene2d.ui.Skin skin = new com.badlogic.gdx.scenes.scene2d.ui.Skin();
        skin.addRegions(((core.GameContext) com.badlogic.gdx.Gdx.app.getApplicationListener()).getSkin().getAtlas());
        return skin;
    }

    /** The right-answer sound of the feeding game. */
    public final String correctSoundPath = SOUNDS + "correct" + EXT;

    public void stopAmbient() { stopMenu(); }
    public void resetAudio() { stopMenu(); }
}
