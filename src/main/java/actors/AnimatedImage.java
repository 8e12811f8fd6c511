/*
 * Plays a looping animation whose clock moves only when update() is called, so the actor's own
 * act() never advances it and an owner that skips update() shows the first frame. The size comes
 * from frame 0. draw() picks the looping key frame for the clock, tinted by the actor's colour
 * times the parent alpha.
 */
package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** An actor that plays a looping animation; update() moves it on by one frame time. */
public class AnimatedImage extends Actor {
    private final Animation<TextureRegion> animation;
    private final float speed;
    /**
     * This is the animation time in seconds scaled by speed. For example, speed 2 at 60 fps adds
     * about 0.033 per update.
     */
    private float time;

    public AnimatedImage(Animation<TextureRegion> animation, float speed) {
        this.animation = animation;
        this.speed = speed;
        TextureRegion first = animation.getKeyFrame(0);
        setSize(first.getRegionWidth(), first.getRegionHeight());
    }

    /** A still picture, drawn as a one-frame animation. */
    public AnimatedImage(TextureRegion region, float speed) {
        this(new Animation<>(1f, region), speed);
    }

    public void update() {
        time += Gdx.graphics.getDeltaTime() * speed;
    }

    protected TextureRegion currentFrame() {
        return animation.getKeyFrame(time, true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(currentFrame(), getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // The batch colour goes back to white so the batch's next draws are not tinted.
        batch.setColor(1, 1, 1, 1);
    }
}
