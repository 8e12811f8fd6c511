package actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import core.GameContext;

/** The talking mascot: a picture per state and a speech bubble with the word it says. */
public class MascotActor extends Group {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CHEER = 1;
    public static final int STATE_SAD = 2;
    public static final int STATE_TALK = 6;
    /** The lessons' mascot throwing letter tiles out of its mouth. */
    public static final int STATE_THROW = 7;
    private final TextureRegion[] frames;
    private final Image picture;
    private final Label speech;
    private int state;
    private int speed;
    private int frame;
    private String mouth = "m";

    public MascotActor(TextureRegion[] frames) {
        this.frames = frames;
        picture = new Image(frames[0]);
        picture.setSize(200f, 200f);
        addActor(picture);
        setSize(200f, 200f);
        speech = new Label("", new Label.LabelStyle(GameContext.UTILS.createFont(36, Color.BLACK), Color.BLACK));
        speech.setPosition(20f, 210f);
        speech.setTouchable(Touchable.disabled);
        addActor(speech);
    }

    /** Shows the word in the speech bubble; the expression tints the bubble's text. */
    public void showWord(String word, int expression) {
        speech.setText(word);
        speech.setColor(expression == 0 ? Color.BLACK : Color.NAVY);
    }

    public String getWord() {
        return speech.getText().toString();
    }

    /** 0 idle, 1 cheering, 2 sad, 6 talking, 7 throwing tiles; speed 0 normal, 1 fast. */
    public void setState(int state, int speed) {
        this.state = state;
        this.speed = speed;
        if (state == STATE_IDLE) speech.setText("");
        int frame = state == STATE_CHEER || state == STATE_THROW ? 1 : state == STATE_TALK ? 2 : state == STATE_SAD && frames.length > 3 ? 3 : 0;
        picture.setDrawable(new TextureRegionDrawable(frames[Math.min(frame, frames.length - 1)]));
    }

    /** Restarts the current animation at the given frame (the placeholder art has one picture per state). */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return frame;
    }

    /** Shows a mouth shape (a, i, o, u, e, m or l) while talking; the flag picks one of its two drawings (the placeholder art has none). */
    public void showMouth(String shape, boolean alternate) {
        mouth = shape;
    }

    public String getMouth() {
        return mouth;
    }

    public int getState() {
        return state;
    }

    /** The games' names for setState/getState (2 is the sad face, with a fourth frame). */
    public void setFace(int state, int speed) {
        setState(state, speed);
    }

    public void setAnimation(int state, int speed) {
        setState(state, speed);
    }

    public int getFace() {
        return getState();
    }

    /** The games' names for showWord. */
    public void say(String word, int expression) {
        showWord(word, expression);
    }

    public void speak(String word, int expression) {
        showWord(word, expression);
    }

    /** Each frame: the talking mascot bobs its picture. */
    public void update() {
        picture.setY(state == STATE_TALK ? (System.currentTimeMillis() / (speed == 1 ? 80 : 120)) % 2 * 4f : 0f);
    }
}
