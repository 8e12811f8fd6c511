package core;

import com.badlogic.gdx.Preferences;

/** Settings and progress, kept in libGDX Preferences; values are Strings, as the screens read them. */
public class Settings {
    private final Preferences prefs;

    private final util.ProgressStore progress;

    public Settings(Preferences prefs) {
        this.prefs = prefs;
        this.progress = new util.ProgressStore(this, "slot", "0#0#0#0#0#0#0#0#0#0");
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

    // ---- games and reading apps ----
    /** Named preferences the screens read, "0" until set (each is read as an int or compared with "0"). */
    public String getDifficulty() { return get("difficulty", "0"); }
    public String getFeedbackState() { return get("feedbackState", "0"); }
    public String getHintCount() { return get("hintCount", "0"); }
    public String getHintSetting() { return get("hintSetting", "0"); }
    public String getHintState() { return get("hintState", "0"); }
    public String hintMode() { return get("hintMode", "0"); }
    public String getTipFlag() { return get("tipFlag", "0"); }
    public String getLanguage() { return get("language", "0"); }
    public String getLanguageMode() { return get("languageMode", "0"); }
    public String getMode() { return get("mode", "0"); }
    public String getAnimMode() { return get("animMode", "0"); }
    public String getModeSetting() { return get("modeSetting", "0"); }
    public String getNameSetting() { return get("nameSetting", "0"); }
    public String getSelectedId() { return get("selectedId", "0"); }
    public String getMusicSetting() { return get("musicSetting", "0"); }
    public String getSoundFlag() { return get("soundFlag", "0"); }
    public String getValue() { return get("value", "0"); }
    /** Whether the status and timer labels show: the debug flag under the names the screens give it. */
    public String getDebugMode() { return getDebugFlag(); }
    public String getShowStatus() { return getDebugFlag(); }
    public String getStatusFlag() { return getDebugFlag(); }
    public String statusFlag() { return getDebugFlag(); }
    public String getShowInfo() { return getDebugFlag(); }
    public String getInfoSetting() { return getDebugFlag(); }
    public String getScoreSetting() { return getDebugFlag(); }
    public String getShowTimer() { return getDebugFlag(); }
    public String getTimerSetting() { return getDebugFlag(); }
    public String timerSetting() { return getDebugFlag(); }
    public String showClock() { return getDebugFlag(); }
    /** How many times the program was started. */
    public String getLaunchCount() { return getPlayCount(); }
    public String launchCount() { return getPlayCount(); }
    public String playCount() { return getPlayCount(); }
    public void setLaunchCount(String count) { put("playCount", count); }
    public String getStoredProgress() { return getProgress(); }
    public String getLevelProgress() { return getProgress(); }
    public String language() { return getLanguage(); }

    /** The two progress values of a lesson (slot), kept in the shared scores. */
    public void saveProgress(int slot, String left, String right) {
        progress.saveProgress(slot, left, right);
    }

    public void save(int slot, String left, String right) { saveProgress(slot, left, right); }

    /** The named records of the games. */
    public String getMatcherData() { return get("matcherData", "1-0^2-0^3-0^4-0"); }
    public void setMatcherData(String data) { put("matcherData", data); }
    public String getVisitCount() { return get("visitCount", "0"); }
    public void setVisitCount(String count) { put("visitCount", count); }
    public String getLastPlayed() { return get("lastPlayed", "0"); }

    /** One named preference as the screens hold it: get/put its text, getValue for its value. */
    public class Entry {
        private final String key;
        private final String defaultValue;

        Entry(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String get() { return Settings.this.get(key, defaultValue); }
        public String getValue() { return get(); }
        public void put(String value) { Settings.this.put(key, value); }
        public void set(String value) { put(value); }
        public String getCode() { return get(); }
    }

    /** A counting preference (the launch count). */
    public class Counter {
        private final String key;

        Counter(String key) {
            this.key = key;
        }

        public int get() { return Integer.parseInt(Settings.this.get(key, "0")); }
        public void set(int value) { put(key, String.valueOf(value)); }
    }

    public Entry darkMode() { return new Entry("darkMode", "0"); }
    public Entry languageSetting() { return new Entry("language", "0"); }
    public Entry progress() { return new Entry("progress", "0"); }
    public Counter launchCounter() { return new Counter("playCount"); }
}
