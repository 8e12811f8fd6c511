package assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The pellet sheet (three frames side by side): hands each pellet its own region of it. */
public class ChickSheet {
    private final TextureRegion sheet;

    public ChickSheet(TextureRegion sheet) {
        this.sheet = sheet;
    }

    public TextureRegion getRegion() {
        return new TextureRegion(sheet);
    }

    /** FeedingScreen's name for getRegion. */
    public TextureRegion region() {
        return getRegion();
    }
}
