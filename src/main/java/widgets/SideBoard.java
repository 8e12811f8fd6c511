package widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;

import core.GameContext;

/**
 * The board that slides in beside a game: a column of option buttons (each named by its option's key,
 * tapped options go to the screen's onCommand), a counting object the child can drag about, and a
 * close tab that slides the board away (the screen then shakes the button that brings it back).
 */
public class SideBoard extends Group {
    /** The options a board can offer. */
    public enum SideboardOption {
        DARKMODE("darkMode"), CHANGE_OBJECT("changeObject"), RESET_OBJECT_POSITION("resetObjectPosition");

        private final String key;

        SideboardOption(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private static final String[] OBJECTS = {"apple", "star", "ball"};
    private static final float WIDTH = 200f;
    private final GameContext game;
    private final GameScreen listener;
    private final Skin skin;
    private final Image background;
    private final Group options = new Group();
    private final Array<TextButton> optionButtons = new Array<>();
    private final Image object;
    private final float objectX;
    private final float objectY;
    private int objectIndex;
    private boolean darkMode;

    public SideBoard(GameContext game, int x, GameScreen screenListener) {
        this.game = game;
        this.listener = screenListener;
        this.skin = game.getSkin();
        setBounds(x, 0, WIDTH, game.getWorldHeight());
        background = new Image(skin.getDrawable("boxWhite"));
        background.setSize(WIDTH, getHeight());
        background.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!isAway()) return false;
                slideIn();
                return true;
            }
        });
        addActor(background);
        addActor(options);
        TextButton close = new TextButton(">", textStyle());
        close.setName("closeSideBoard");
        close.setBounds(10f, 20f, 60f, 60f);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slideAway();
            }
        });
        addActor(close);
        objectX = WIDTH / 2f - 40f;
        objectY = 120f;
        object = new Image(skin.getDrawable(OBJECTS[0]));
        object.setName("sideBoardObject");
        object.setBounds(objectX, objectY, 80f, 80f);
        object.addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                object.moveBy(x - getTouchDownX(), y - getTouchDownY());
            }
        });
        object.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onSelect(object);
            }
        });
        addActor(object);
    }

    private TextButton.TextButtonStyle textStyle() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable("knobPinkRounded4");
        style.font = GameContext.UTILS.createFont(22, Color.WHITE);
        style.fontColor = Color.WHITE;
        return style;
    }

    /** Removes every option. */
    public void reset() {
        options.clearChildren();
        optionButtons.clear();
    }

    /** Adds an option button; on marks it as switched on. */
    public void addOption(final String key, boolean on) {
        final TextButton button = new TextButton(label(key), textStyle());
        button.setName(key);
        button.setChecked(on);
        button.setBounds(20f, getHeight() - 100f - optionButtons.size * 80f, WIDTH - 40f, 64f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onCommand(button);
            }
        });
        optionButtons.add(button);
        options.addActor(button);
    }

    private String label(String key) {
        if (key.equals(SideboardOption.DARKMODE.getKey())) return "Gelap";
        if (key.equals(SideboardOption.CHANGE_OBJECT.getKey())) return "Tukar";
        return "Semula";
    }

    public Actor getOption(String key) {
        return options.findActor(key);
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        background.setColor(darkMode ? new Color(0.2f, 0.2f, 0.25f, 1f) : Color.WHITE);
        Actor option = getOption(SideboardOption.DARKMODE.getKey());
        if (option instanceof TextButton) ((TextButton) option).setChecked(darkMode);
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /** Shows the next counting object. */
    public void changeObject() {
        objectIndex = (objectIndex + 1) % OBJECTS.length;
        object.setDrawable(skin.getDrawable(OBJECTS[objectIndex]));
    }

    public int getObjectIndex() {
        return objectIndex;
    }

    public Image getObject() {
        return object;
    }

    /** Puts the counting object back where it started. */
    public void resetObjectPosition() {
        object.clearActions();
        object.addAction(Actions.moveTo(objectX, objectY, 0.3f));
    }

    /** Whether the board is parked at the right edge, only its strip showing (a tap on the strip brings it in). */
    public boolean isAway() {
        return getX() > game.getWorldWidth() - WIDTH / 2f;
    }

    /** Slides the whole board in from the right edge. */
    public void slideIn() {
        clearActions();
        addAction(Actions.moveTo(game.getWorldWidth() - WIDTH, getY(), 0.5f));
    }

    /** Slides the board off the right edge and tells the screen. */
    public void slideAway() {
        addAction(Actions.sequence(Actions.moveTo(game.getWorldWidth() - 20f, getY(), 0.5f),
                Actions.run(() -> listener.onToggle(this))));
    }
}
