/*
 * Wraps a ParticleEffect in a scene2d actor: act moves the effect to the actor's position and
 * advances it, and draw renders it with the stage's batch. The owner must call dispose, because
 * removing the actor does not free the effect.
 */
package particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A particle effect loaded from its file (images beside it), drawn where the actor is. */
public class ParticleActor2 extends Actor {
    private final ParticleEffect effect = new ParticleEffect();

    public ParticleActor2(String effectPath) {
        // The image folder is the effect file's parent, so the images must sit in the same folder
        // as the file.
        effect.load(Gdx.files.internal(effectPath), Gdx.files.internal(effectPath).parent());
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    /** Tints every emitter: rgb(a) values from 0 to 1. */
    public void setColors(float[] rgba) {
        for (ParticleEmitter emitter : effect.getEmitters()) {
            // Only the first three values are used, so any alpha value is ignored; each emitter
            // gets its own new array.
            emitter.getTint().setColors(new float[] {rgba[0], rgba[1], rgba[2]});
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The position is set before the update, so particles spawned this frame start from the
        // actor's current place.
        effect.setPosition(getX(), getY());
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Neither the actor's colour nor parentAlpha is applied to the effect.
        effect.draw(batch);
    }

    public void dispose() {
        effect.dispose();
    }
}
