/*
 * Declares the callbacks a sideboard panel uses to report toolbar taps, drags and list selections,
 * and to ask whether an action may proceed.
 */
package app.doa;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface SideboardListener {
    void onCloseClicked(Actor actor);
    void showPremiumPrompt(String s);

    void onMoveStart(Actor actor);

    void onDescriptionToggled(Actor actor);

    void onMoveDragged();

    void onDarkModeToggled(Actor actor);

    void onAutoScrollToggled(Actor actor);

    void onLatinToggled(Actor actor);

    boolean isActionAllowed();

    void onItemSelected(String item);
}
