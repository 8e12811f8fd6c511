package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A ground strip: its animation frame repeated across the actor's width. */
public class ScrollingGround extends Actor {
    private final Animation<TextureRegion> animation;
    private final float speed;
    private float time;

    public ScrollingGround(Animation<TextureRegion> animation, float speed) {
        this.animation = animation;
        this.speed = speed;
        TextureRegion first = animation.getKeyFrame(0);
        setSize(first.getRegionWidth(), first.getRegionHeight());
    }

    public void update() {
        time += Gdx.graphics.getDeltaTime() * speed;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion frame = animation.getKeyFrame(time, true);
        float tile = Math.max(1f, frame.getRegionWidth());
        for (float x = 0; x < getWidth(); x += tile) {
            batch.draw(frame, getX() + x, getY(), tile, getHeight());
        }
    }
}
