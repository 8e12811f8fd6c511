package util;

import core.Settings;

/** Per-game settings slots and scores, kept '#'-joined in the settings. */
public class ProgressStore {
    private final Settings settings;

    public ProgressStore(Settings settings) {
        this.settings = settings;
    }

    /** The values of a slot, '#'-joined (ten "0" when never saved). */
    public String settings(int slot) {
        return settings.get("slot" + slot, "0#0#0#0#0#0#0#0#0#0");
    }

    public void saveSettings(int slot, String... values) {
        settings.put("slot" + slot, String.join("#", values));
    }

    /** The scores, '#'-joined: [1] right, [2] left. */
    public String scores() {
        return settings.get("scores", "0#0#0");
    }

    public void saveScores(String scores) {
        settings.put("scores", scores);
    }
}
