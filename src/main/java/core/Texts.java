package core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/** The texts table (texts.json): each key holds one text per language index (0 English, 1 Malay). */
public class Texts {
    private final JsonValue table;

    public Texts(String path) {
        table = new JsonReader().parse(Gdx.files.internal(path));
    }

    public String get(String key, int language) {
        JsonValue texts = table.get(key);
        if (texts == null) return key;
        return texts.getString(language < texts.size ? language : 0);
    }
}
