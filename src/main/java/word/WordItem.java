package word;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import alphabet.LearningExtraScreen;
import core.GameContext;

/**
 * One fruit or animal: its picture with its name split into syllables ("pi^sang") under it. play() reads the name
 * syllable by syllable (each one lit while heard), then the whole word, and tells the screen.
 */
public class WordItem extends Group {
    /** Who drew each picture and where it comes from: name#artist#source, one line each. */
    private static final String ATTRIBUTIONS = "extra/attributions.txt";
    private static final Color LABEL_COLOR = Color.valueOf("543e41");
    private static final Color LIT_COLOR = Color.valueOf("e8412c");
    private final LearningExtraScreen screen;
    private final GameContext game;
    private final WordScreen listener;
    private final String[] syllables;
    private final String word;
    private final Array<Label> labels = new Array<>();
    private final Group labelRow = new Group();
    /** One font for every word's syllables. */
    private static BitmapFont font;
    private float speed = 10f;
    private boolean labelsVisible;

    public WordItem(String syllableText, LearningExtraScreen screen, GameContext game, WordScreen listener) {
        this.screen = screen;
        this.game = game;
        this.listener = listener;
        syllables = syllableText.split("\\^");
        word = syllableText.replaceAll("\\^", "");
        float height = screen.getWordAreaHeight();
        Image picture = new Image(game.getAtlas().getDrawable(word), Scaling.fit);
        picture.setSize(height * 0.75f, height * 0.75f);
        picture.setPosition(0, height * 0.25f);
        addActor(picture);
        if (font == null) font = GameContext.UTILS.createFont(48, Color.WHITE);
        float x = 0;
        for (String syllable : syllables) {
            Label label = new Label(syllable, new Label.LabelStyle(font, LABEL_COLOR));
            label.setPosition(x, 0);
            x += label.getPrefWidth() + 16;
            labels.add(label);
            labelRow.addActor(label);
        }
        labelRow.setSize(x - 16, font.getLineHeight());
        labelRow.setPosition(picture.getWidth() / 2 - labelRow.getWidth() / 2, 10);
        labelRow.setVisible(false);
        addActor(labelRow);
        setSize(picture.getWidth(), height);
    }

    /** Shows or hides the syllable row (it shows while the word is read). */
    public void setLabelsVisible(boolean visible) {
        labelsVisible = visible;
        labelRow.setVisible(visible);
    }

    /** Reads the word: each syllable with its sound, lit for its duration, then the whole word. */
    public void play() {
        clearActions();
        labelRow.setVisible(true);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction reading = Actions.sequence();
        for (int i = 0; i < syllables.length; i++) {
            final int index = i;
            reading.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    light(index);
                    sound("sukukata/" + GameContext.UTILS.soundName(syllables[index])).play();
                }
            }));
            reading.addAction(Actions.delay(screen.getDuration(syllables[i]) * 10f / speed));
        }
        reading.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                light(-1);
                sound("extra/" + word).play();
            }
        }));
        reading.addAction(Actions.delay(screen.getDuration(word) * 10f / speed));
        reading.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                labelRow.setVisible(labelsVisible);
                listener.onComplete(true);
            }
        }));
        addAction(reading);
    }

    /** Stops reading: no syllable lit. */
    public void reset() {
        clearActions();
        getColor().a = 1f;
        labelRow.setVisible(labelsVisible);
        for (Label label : labels) label.setColor(LABEL_COLOR);
    }

    /** The reading speed: 10 is normal; higher reads faster. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** The picture's artist [0] and source [1], from the attributions file. */
    public String[] getAttribution(String name) {
        for (String line : Gdx.files.internal(ATTRIBUTIONS).readString("UTF-8").split("\n")) {
            String[] parts = line.trim().split("#");
            if (parts.length == 3 && parts[0].equalsIgnoreCase(name)) return new String[] {parts[1], parts[2]};
        }
        return new String[] {"", ""};
    }

    /** Lights syllable i (-1: the whole word). */
    private void light(int index) {
        for (int i = 0; i < labels.size; i++) labels.get(i).setColor(index == -1 || i == index ? LIT_COLOR : LABEL_COLOR);
    }

    private Sound sound(String name) {
        return game.assets.manager.get(game.getSoundFolder() + "/" + name + game.getSoundExtension(), Sound.class);
    }
}
