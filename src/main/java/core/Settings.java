package core;

import com.badlogic.gdx.Preferences;

/** Settings and progress, kept in libGDX Preferences; values are Strings, as the screens read them. */
public class Settings {
    private final Preferences prefs;

    public Settings(Preferences prefs) {
        this.prefs = prefs;
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        prefs.putString(key, value);
        prefs.flush();
    }

    /** 0: the store speaks the app's language (Malay); otherwise English. */
    public String getStoreType() {
        return get("storeType", "0");
    }

    public String getLevel() {
        return get("level", "0");
    }

    public boolean isUnlocked() {
        return Boolean.parseBoolean(get("unlocked", "false"));
    }

    public void setUnlocked(boolean unlocked) {
        put("unlocked", String.valueOf(unlocked));
    }

    /** Whether the platform with this id reports the store's dialog state. */
    public boolean isEnabledFor(int platform) {
        return get("storeStateFeature", "").contains(String.valueOf(platform));
    }
}
