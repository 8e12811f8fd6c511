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
}
