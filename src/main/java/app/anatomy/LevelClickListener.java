/*
 * Handles a release on a level tile. If the release ends on the tile, the screen accepts input,
 * and the tile is clickable, levels above 1 also need the premium purchase. It then plays a click,
 * locks input and runs a bounce before NextLevelRunnable takes over.
 */
package app.anatomy;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import widgets.LevelActor;

class LevelClickListener extends ClickListener {

  final MatchingScreen screen;
  final LevelActor levelActor;
  final int level;

  LevelClickListener(final MatchingScreen screen, final LevelActor levelActor, final int level) {
    this.screen = screen;
    this.levelActor = levelActor;
    this.level = level;

  }

  @Override
  public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    super.touchUp(event, x, y, pointer, button);
    // A release that ends outside the tile counts as a cancelled tap.
    if (!isOver(event.getListenerActor(), x, y)) {
      return;
    }
    if (!screen.allowAction) {
      return;
    }
    if (!levelActor.isClickable()) {
      return;
    }
    if (level > 1) {
      if (!screen.platformServices.getPurchases().isPurchased(screen.game.getPremiumSku())) {
        screen.showPremiumOnly();
        return;
      }
    }

    if (screen.clickSound != null)
      screen.clickSound.play();
    // Later taps during the bounce return early at the allowAction check.
    screen.allowAction = false;

    levelActor.addAction(sequence(
        scaleTo(0.85f, 0.85f),
        scaleTo(1f, 1f, 0.7f, Interpolation.bounceOut), run(new NextLevelRunnable(this))));

  }
}
