package player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import core.GameContext;

/** The reader's sitting child: a body pose (clip) with eyes on top; left idle, it closes its eyes by itself. */
public class PlayerActor extends Actor {
    /** Seconds of idle sitting before the child closes its eyes. */
    private static final float DOZE_AFTER = 6f;

    /** The body pose. */
    public enum ClipType {
        PLAYER_SINGLE_SIT(0, "playerSingleSit"), PLAYER_SIT_READING(1, "playerSitReading"), PLAYER_PAUSE(2, "playerPause");

        private final int id;
        private final String region;

        ClipType(int id, String region) {
            this.id = id;
            this.region = region;
        }

        public int getId() {
            return id;
        }
    }

    /** The eyes over the pose. */
    public enum EyeState {
        IDLE(0, "playerEyesOpen"), IDLE_CLOSE_EYES(1, "playerEyesClosed"), PRAY_CLOSE_EYES(2, "playerEyesClosed"),
        PRAY_OPEN_ONE_EYE(3, "playerEyesOneOpen");

        private final int id;
        private final String region;

        EyeState(int id, String region) {
            this.id = id;
            this.region = region;
        }

        public int getId() {
            return id;
        }
    }

    /** The child's look. */
    public enum Variant {
        NORMAL(0);

        private final int id;

        Variant(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final TextureRegion[] bodies = new TextureRegion[ClipType.values().length];
    private final TextureRegion[] eyes = new TextureRegion[EyeState.values().length];
    private int clip;
    private int eyeState;
    private int variant;
    private float idleTime;

    public PlayerActor(GameContext game) {
        for (ClipType type : ClipType.values()) bodies[type.id] = game.getSkin().getRegion(type.region);
        for (EyeState state : EyeState.values()) eyes[state.id] = game.getSkin().getRegion(state.region);
        setSize(160, 200);
    }

    /** Sets the pose, the eyes and the look by their ids. */
    public void setAnimation(int clip, int eyeState, int variant) {
        this.clip = clip;
        this.eyeState = eyeState;
        this.variant = variant;
        idleTime = 0;
    }

    public int getClip() {
        return clip;
    }

    public int getEyeState() {
        return eyeState;
    }

    public int getVariant() {
        return variant;
    }

    /** Each frame: a child sitting idle with open eyes closes them after a while. */
    public void update() {
        if (clip == ClipType.PLAYER_SINGLE_SIT.id && eyeState == EyeState.IDLE.id) {
            idleTime += Gdx.graphics.getDeltaTime();
            if (idleTime > DOZE_AFTER) setAnimation(clip, EyeState.IDLE_CLOSE_EYES.id, variant);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(bodies[clip], getX(), getY(), getWidth(), getHeight());
        batch.draw(eyes[eyeState], getX() + getWidth() * 0.3f, getY() + getHeight() * 0.65f, getWidth() * 0.4f, getHeight() * 0.12f);
        batch.setColor(1, 1, 1, 1);
    }

    /** The regions belong to the shared skin: nothing of its own to free. */
    public void dispose() {
    }
}
