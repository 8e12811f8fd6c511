package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Draws a particle effect at the actor's place (plus an emitter offset): a started one of the screen's, or one it loads itself. */
public class ParticleActor extends Actor {
    private final ParticleEffect effect;
    private final boolean owned;
    private int offsetX;
    private int offsetY;

    public ParticleActor(ParticleEffect effect, int x, int y) {
        this.effect = effect;
        setPosition(x, y);
        effect.setPosition(x, y);
        effect.start();
        owned = false;
    }

    /** An effect loaded from its .p/.pe file, images in the same folder; started by the caller. */
    public ParticleActor(String effectPath) {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(effectPath), Gdx.files.internal(effectPath).parent());
        owned = true;
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    /** Where the emitters sit, relative to the actor. */
    public void setEmitterOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /** The games' names for setEmitterOffset. */
    public void setOffset(int x, int y) {
        setEmitterOffset(x, y);
    }

    public void offset(int x, int y) {
        setEmitterOffset(x, y);
    }

    public void setEmitOffset(int x, int y) {
        setEmitterOffset(x, y);
    }

    /** AnatomyScreen's name for setEmitterOffset. */
    public void setEffectPosition(int x, int y) {
        setEmitterOffset(x, y);
    }

    /** AnatomyGameScreen's name for setEmitterOffset. */
    public void setSpawnOffset(int x, int y) {
        setEmitterOffset(x, y);
    }

    /** Tints every emitter: rgb(a) values from 0 to 1. */
    public void setTint(float[] rgba) {
        for (ParticleEmitter emitter : effect.getEmitters()) {
            emitter.getTint().setColors(new float[] {rgba[0], rgba[1], rgba[2]});
        }
    }

    /** Frees the effect it loaded itself (a screen frees the effects it loaded). */
    public void dispose() {
        if (owned) effect.dispose();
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
