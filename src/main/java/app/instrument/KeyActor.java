package app.instrument;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import core.GameContext;
import resources.Assets;
import com.badlogic.gdx.math.Rectangle;

/** A key of the instrument keyboard: pressed, it plays <sound folder>/instruments/<instrument>/<note> once and is marked until released. */
public class KeyActor extends Actor {
    private static final Color MARK = Color.valueOf("ffe08a");
    private final GameContext game;
    private final String note;
    private final TextureRegion region;
    private final Rectangle bounds = new Rectangle();
    private final Vector2 corner = new Vector2();
    private Instrument instrument;
    private String loadedPath;
    private boolean pressed;

    public KeyActor(GameContext game, Assets assets, String note, Instrument instrument) {
        this.game = game;
        this.note = note;
        this.instrument = instrument;
        region = assets.atlas().getRegion(note + "Bottom");
        setSize(region.getRegionWidth(), region.getRegionHeight());
        // The key takes no input itself; the keyboard finds it by getBounds and calls press and
        // release.
        setTouchable(Touchable.disabled);
    }

    /** The sound this key plays with its instrument. */
    public String getSoundPath() {
        // The extension is appended to the note as it is. Folder "sounds", PIANO, "c4" and ".ogg"
        // give "sounds/instruments/piano/c4.ogg".
        return game.getSoundFolder() + "/instruments/" + instrument.name().toLowerCase() + "/" + note + game.getSoundExtension();
    }

    /** The key's place in the keyboard's coordinates (the group that holds the key table). */
    public Rectangle getBounds() {
        // This is the key's corner in its grandparent's coordinates, the holder of the key table.
        // Without a grandparent it is the key's own place in its parent. One Rectangle is reused
        // on every call.
        corner.set(0, 0);
        if (getParent() != null && getParent().getParent() != null) {
            localToAscendantCoordinates(getParent().getParent(), corner);
        } else {
            corner.set(getX(), getY());
        }
        bounds.set(corner.x, corner.y, getWidth(), getHeight());
        return bounds;
    }

    /** Plays the note and marks the key; a key that is already down stays silent until it is released. */
    public void press() {
        // A held key is not replayed.
        if (pressed) return;
        pressed = true;
        setColor(MARK);
        // The path is kept so dispose unloads the sound actually played, even after the instrument
        // changes. The sound must already be loaded in the manager, or get fails.
        loadedPath = getSoundPath();
        game.assets.manager.get(loadedPath, Sound.class).play();
    }

    public void release() {
        pressed = false;
        setColor(Color.WHITE);
    }

    public boolean isPressed() {
        return pressed;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    /** Unloads the sound this key loaded. */
    public void dispose() {
        // Only the last sound played is tracked, and it is unloaded only if the manager still has
        // it.
        if (loadedPath != null && game.assets.manager.isLoaded(loadedPath)) game.assets.manager.unload(loadedPath);
        loadedPath = null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // So later draws are not tinted.
        batch.setColor(Color.WHITE);
    }
}
