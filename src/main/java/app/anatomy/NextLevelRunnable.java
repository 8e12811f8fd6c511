/*
 * Runs after the tile's 0.7 s bounce and asks the screen to start the tile's level plus one.
 */
package app.anatomy;

class NextLevelRunnable implements Runnable {

  final LevelClickListener levelClickListener;

  NextLevelRunnable(final LevelClickListener levelClickListener) {
    this.levelClickListener = levelClickListener;
  }

  public void run() {
    levelClickListener.screen.startLevel(levelClickListener.level + 1);
  }
}
