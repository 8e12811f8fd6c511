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

    /** How many times the program was started. */
    public String getPlayCount() {
        return get("playCount", "0");
    }

    /** "1" shows the status label. */
    public String getDebugFlag() {
        return get("debug", "0");
    }

    /** "1" shows the clock's digital read-out. */
    public String getDigitalMode() {
        return get("digitalMode", "0");
    }

    public void setDigitalMode(String value) {
        put("digitalMode", value);
    }

    public String getStarCount() {
        return get("stars", "0");
    }

    /** "1": the games' dark theme. */
    public String getDarkMode() {
        return get("darkMode", "0");
    }

    public void setDarkMode(String value) {
        put("darkMode", value);
    }

    /** How far a free player got (an int). */
    public String getProgress() {
        return get("progress", "0");
    }
}
