package util;

import core.Settings;

/** Per-lesson settings slots, the games' records and the lessons' progress, kept '#'-joined in the settings. */
public class ProgressStore {
    private final Settings settings;
    private final String prefix;
    private final String empty;

    public ProgressStore(Settings settings) {
        this(settings, "slot", "0#0#0#0#0#0#0#0#0#0");
    }

    /** A store of slots named prefix + slot, which read as empty until saved. */
    public ProgressStore(Settings settings, String prefix, String empty) {
        this.settings = settings;
        this.prefix = prefix;
        this.empty = empty;
    }

    /** The values of a slot, '#'-joined. */
    public String settings(int slot) {
        return settings.get(prefix + slot, empty);
    }

    public void saveSettings(int slot, String... values) {
        settings.put(prefix + slot, String.join("#", values));
    }

    public String getSettings(int slot) { return settings(slot); }
    public String load(int slot) { return settings(slot); }
    public void save(int slot, String... values) { saveSettings(slot, values); }

    /** A game's record (what it has collected), '#'-joined; "0#9" until saved. */
    public String read(int slot) {
        return settings.get("record" + slot, "0#9");
    }

    public void write(int slot, String... values) {
        settings.put("record" + slot, String.join("#", values));
    }

    /** The lessons' progress, '#'-joined: lesson slot n keeps its two values at [2n-1] and [2n]. */
    public String scores() {
        return settings.get("scores", "0#0#0#0#0#0#0#0#0#0#0");
    }

    public void saveProgress(int slot, String left, String right) {
        String[] values = scores().split("#");
        values[2 * slot - 1] = left;
        values[2 * slot] = right;
        settings.put("scores", String.join("#", values));
    }

    public String progress() { return scores(); }
    public String getScores() { return scores(); }
    public String getProgress() { return scores(); }
    public String progressData() { return scores(); }

    /** Whether the level's extra items are open: only once the program is unlocked (bought). */
    public boolean isUnlocked(int level) {
        return settings.isUnlocked();
    }

    public String getMatcherData() { return settings.getMatcherData(); }
    public void setMatcherData(String data) { settings.setMatcherData(data); }
    public String getVisitCount() { return settings.getVisitCount(); }
    public void setVisitCount(String count) { settings.setVisitCount(count); }
    public String getLastPlayed() { return settings.getLastPlayed(); }
}
