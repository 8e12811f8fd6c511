package actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The bonus meter (the bird, or the mascot in the fish game): at 10 it flies to the bowl and brings food. */
public class BonusBird extends HungerMeter {
    public BonusBird(TextureRegion region, float scale) {
        super(region, scale);
    }
}
