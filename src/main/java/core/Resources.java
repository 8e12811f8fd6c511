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

    private void loadSounds(String... paths) {
        for (String path : paths) {
            if (!manager.isLoaded(path)) manager.load(path, com.badlogic.gdx.audio.Sound.class);
        }
        manager.finishLoading();
    }

    private void unloadSounds(String... paths) {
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
}
