package core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/** The texts table (texts.json): each key holds one text per language index (0 English, 1 Malay; a higher index reads the last). */
public class Texts {
    private final JsonValue table;

    public Texts(String path) {
        table = new JsonReader().parse(Gdx.files.internal(path));
    }

    public String get(String key, int language) {
        JsonValue texts = table.get(key);
        if (texts == null) return key;
        return texts.getString(Math.min(language, texts.size - 1));
    }

    /** The same lookup under the names the screens give it. */
    public String getString(String key, int language) { return get(key, language); }
    public String format(String key, int language) { return get(key, language); }
    public String translate(String key, int language) { return get(key, language); }
}
