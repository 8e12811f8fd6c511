package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Smoke from a chimney: puffs of the picture that rise from the actor's place, grow and fade; advance() moves them on. */
public class ChimneySmoke extends Actor {
    private static final int PUFFS = 4;
    private static final float RISE = 3f;
    private final TextureRegion puff;
    private final float speed;
    private float time;

    public ChimneySmoke(TextureRegion puff, float speed) {
        this.puff = puff;
        this.speed = speed;
        setSize(puff.getRegionWidth(), puff.getRegionHeight());
    }

    /** Each frame: the puffs move on by the frame time. */
    public void advance() {
        time += Gdx.graphics.getDeltaTime() * speed;
    }

    /** How far (0 to 1) the puff is on its way up. */
    float puffAge(int index) {
        return ((time / RISE) + index / (float) PUFFS) % 1f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        for (int i = 0; i < PUFFS; i++) {
            float age = puffAge(i);
            float scale = 0.4f + age;
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * (1f - age));
            batch.draw(puff, getX() + age * 20f, getY() + age * 90f, getWidth() / 2f, getHeight() / 2f,
                    getWidth(), getHeight(), scale, scale, 0f);
        }
        batch.setColor(1, 1, 1, 1);
    }
}
