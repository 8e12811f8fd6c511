package actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Draws a loaded particle effect at the actor's place (plus an emitter offset) and starts it. */
public class ParticleActor extends Actor {
    private final ParticleEffect effect;
    private int offsetX;
    private int offsetY;

    public ParticleActor(ParticleEffect effect, int x, int y) {
        this.effect = effect;
        setPosition(x, y);
        effect.setPosition(x, y);
        effect.start();
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    /** Where the emitters sit, relative to the actor. */
    public void setEmitterOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /** Tints every emitter of the effect. */
    @Override
    public void setColor(Color color) {
        super.setColor(color);
        for (ParticleEmitter emitter : effect.getEmitters()) {
            emitter.getTint().setColors(new float[] {color.r, color.g, color.b});
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.setPosition(getX() + offsetX, getY() + offsetY);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}
