/*
 * Builds and runs a libGDX main menu scene. show() loads the menu assets and builds a Stage
 * holding scenery, a scrolling grid of one TileButton per GameButton, a start button, a hidden
 * message panel and decorative animations. It then routes input through a multiplexer with the
 * stage first. render() acts and draws the stage, and update() moves an image along a quadratic
 * Bezier and refreshes an optional debug label. The shared inputEnabled flag makes the start and
 * close buttons ignore taps while an earlier tap's animation runs. transitionTo closes two
 * coloured panels over the screen and then lets startGame pick the next screen by key, while
 * dispose releases the effects, tiles, skin and stage.
 */
package app.clock;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Bezier;
import util.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import ui.MessagePanel;
import actors.ParticleActor;
import particles.ParticleActor2;
import widget.TileButton;

import ui.UiSkin;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import core.GameContext;
import core.Navigator;
import core.PurchaseManager;
import util.AssetKeys;
import screens.BaseScreen;
import store.StoreScreen;
import loading.LoadingDialog;
import loading.LoadingTransition;

public class MainMenuScreen extends BaseScreen {
   private Image closeButton;
   private Sound ufoSound;
   private Sound beamSound;
   private Sound clickSound;
   private Image orbitingPlanet;
   /**
    * Replaced in show() by a three-point (quadratic) curve; the empty instance only covers the
    * time before show().
    */
   Bezier<Vector2> orbitPath = new Bezier<Vector2>();
   private float orbitProgress;
   /**
    * Fraction of the path covered per second, so one full pass takes about 1 / 0.05 = 20 seconds.
    */
   private float orbitSpeed = 0.05F;
   private Vector2 orbitPoint = new Vector2();
   private Vector2 orbitHeading = new Vector2();
   private long lastOrbitTime = 0L;
   /**
    * Wait before the first orbit pass, in nanoseconds (5 seconds); update() raises it to 60
    * seconds after each completed pass.
    */
   private long orbitInterval = 5000000000L;
   /**
    * Gate shared by the start and close buttons: a tap clears it, and only hideMessagePanel sets
    * it back, so the start path leaves it cleared while the screen fades out.
    */
   boolean inputEnabled = true;
   private boolean clockVisible = false;
   private boolean musicEnabled = true;
   private Image messageBackground;
   private Label messageLabel;
   private MessagePanel messagePanel;
   /**
    * While true, update() re-pins the close button to the panel's corner each frame.
    */
   private boolean messageShown = false;
   private int starCount = 0;
   /**
    * Set first in dispose() so a delayed animateExtraButton callback becomes a no-op.
    */
   private boolean disposed = false;
   private ImageButton extraButton;
   StoreScreen storeScreen;
   private boolean initialized = false;
   /**
    * Raw array of TileButton in GameButton order, filled in show() and cast back on every access.
    */
   Array tileButtons = new Array();
   private Group effectGroup;
   private ParticleActor2 starTrail;
   private Stage stage;
   private ImageButton startButton;
   private InputAdapter inputHandler;
   private InputMultiplexer inputMultiplexer;
   private UiSkin skin;
   Sound buttonSound;
   private Image gradientBackground;
   private Navigator stateHandler;
   private PurchaseManager progressManager;
   private float screenHeight;
   private float screenWidth;
   private Table buttonTable;
   private ScrollPane buttonScroll;
   private Label clockLabel;
   private String clockPrefix;
   private Image topPanel;
   private Image bottomPanel;
   private Image desertImage;
   private Image mountainImage;
   private Image planetImage;
   private Image ufoImage;
   private Image ufoBeam;
   private Image rocketImage;
   private ParticleEffect sparkleEffect;
   private ParticleActor starField;
   private GameContext game;

   /**
    * Only stores the collaborators; every actor, sound and the stage are created later in show(),
    * so other members must not run before it.
    */
   public MainMenuScreen(GameContext game, Navigator stateHandler, PurchaseManager progressManager) {
      this.game = game;
      this.progressManager = progressManager;
      this.stateHandler = stateHandler;
   }

   /**
    * Hides the banner and stops the menu assets' playback, then fades the whole stage over 0.5 s.
    * Only after the fade does it hand the screen manager a LoadingTransition paired with a
    * LoadingDialog.
    */
   private void exitToLoading() {
      this.stateHandler.hideBanner();
      this.game.assets.stopMenu();
      this.stage.addAction(Actions.sequence(Actions.fadeOut(0.5F), Actions.run(new Runnable() {
         public void run() {
            MainMenuScreen.this.game
               .getScreenManager()
               .changeScreen(
                  new LoadingTransition(
                     MainMenuScreen.this.game, MainMenuScreen.this.stateHandler, MainMenuScreen.this.progressManager, -1
                  ),
                  new LoadingDialog(
                     MainMenuScreen.this.game,
                     "Loading..",
                     -1,
                     true,
                     MainMenuScreen.this.stateHandler,
                     MainMenuScreen.this.progressManager
                  )
               );
         }
      })));
   }

   /**
    * Both panels start with zero height; the top one sits on the top edge and grows to a negative
    * height, so it extends downward, while the bottom one grows upward from y = 0. They meet at
    * mid-screen after 0.5 s.
    */
   final void transitionTo(String key) {
      this.topPanel.setSize(this.screenWidth, 0.0F);
      this.topPanel.setPosition(0.0F, this.screenHeight);
      this.bottomPanel.setSize(this.screenWidth, 0.0F);
      this.bottomPanel.setPosition(0.0F, 0.0F);
      // Only the top panel's action is fire-and-forget; the bottom panel's sequence carries the
      // follow-up, so both finish together.
      this.topPanel.addAction(Actions.sizeTo(this.screenWidth, -this.screenHeight / 2.0F, 0.5F, Easing.slide));
      this.bottomPanel
         .addAction(
            Actions.sequence(
               Actions.sizeTo(this.screenWidth, this.screenHeight / 2.0F, 0.5F, Easing.slide),
               Actions.delay(0.3F),
               Actions.run(new Runnable() {
                  @Override
                  public void run() {
                     MainMenuScreen.this.startGame(key);
                  }
               })
            )
         );
   }

   /**
    * Builds the message overlay in its hidden state. The background is transparent and zero-sized,
    * and the panel waits 50 px above the top edge at scale 0. The close button sits at the
    * top-right corner until update() moves it.
    */
   private void createMessagePanel() {
      this.messageBackground = new Image(this.skin.getWhiteRegion());
      this.messageBackground.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
      this.messageBackground.setSize(0.0F, 0.0F);
      this.messageLabel = new Label("Message", this.skin.getLabelStyle());
      this.messageLabel.setAlignment(Align.center);
      this.messageLabel.setColor(Color.BLACK);
      this.messageLabel.setWrap(true);
      this.messagePanel = new MessagePanel();
      this.messagePanel.setBackground(this.skin.getPanelBackground());
      this.messagePanel.setSize(420.0F, 280.0F);
      this.messagePanel.setTransform(true);
      // Bottom origin means a later scale-up grows the panel from its bottom edge.
      this.messagePanel.setOrigin(Align.bottom);
      this.messagePanel
         .setPosition(this.screenWidth / 2.0F - this.messagePanel.getWidth() / 2.0F, this.screenHeight + 50.0F);
      this.messagePanel.setScale(0.0F);
      this.messagePanel.padTop(10.0F);
      this.messagePanel.add(this.messageLabel).height(85.0F).width(300.0F).padBottom(5.0F);
      this.closeButton = new Image(this.game.getSkin().getRegion("closeButton"));
      this.closeButton.setOrigin(Align.center);
      this.closeButton.setPosition(this.screenWidth, this.screenHeight);
      this.closeButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // A tap while input is disabled is passed straight to the default handling, with no
            // sound or animation.
            if (!MainMenuScreen.this.inputEnabled) {
               super.touchUp(event, x, y, pointer, button);
            } else {
               // Cleared before the animation so repeated taps during the 0.8 s bounce are
               // ignored; hideMessagePanel re-enables input when the panel has slid away.
               MainMenuScreen.this.inputEnabled = false;
               MainMenuScreen.this.buttonSound.play();
               // Squash to 95 % and bounce back over 0.8 s, then start closing.
               MainMenuScreen.this.closeButton
                  .addAction(
                     Actions.sequence(
                        Actions.scaleTo(0.95F, 0.95F),
                        Actions.scaleTo(1.0F, 1.0F, 0.8F, Easing.bounce),
                        Actions.run(new Runnable() {
                           public void run() {
                              // The panel slide (0.8 s) and the background fade below run
                              // independently. The background waits 1.3 s, then fades over 0.8 s
                              // and collapses to zero size so it no longer covers the stage.
                              MainMenuScreen.this.hideMessagePanel();
                              MainMenuScreen.this.messageBackground
                                 .addAction(
                                    Actions.sequence(
                                       Actions.delay(1.3F),
                                       Actions.run(
                                          new Runnable() {
                                             public void run() {
                                                MainMenuScreen.this.messageBackground
                                                   .addAction(
                                                      Actions.sequence(
                                                         Actions.alpha(0.0F, 0.8F, Easing.fade),
                                                         Actions.sizeTo(0.0F, 0.0F)
                                                      )
                                                   );
                                             }
                                          }
                                       )
                                    )
                                 );
                           }
                        })
                     )
                  );
               super.touchUp(event, x, y, pointer, button);
            }
         }
      });
   }

   /**
    * Matches the key with ==, so the caller must pass the GameButton's own key string; an equal
    * but separate String, or an unknown key, matches no branch and nothing happens.
    */
   private void startGame(String key) {
      // Each branch pairs the target screen with a LoadingDialog that receives a fixed number,
      // except telling time.
      if (key == GameButton.BUTTON_NUMBERS.key) {
         this.game
            .getScreenManager()
            .changeScreen(
               new LearningNumbersScreen(this.game, this.stateHandler, this.progressManager),
               new LoadingDialog(this.game, "Loading..", 16, true, this.stateHandler, this.progressManager)
            );
      } else if (key == GameButton.BUTTON_TELLING_TIME.key) {
         this.game
            .getScreenManager()
            .changeScreen(
               new LearningTimeScreen(this.game, this.stateHandler, this.progressManager),
               new LoadingDialog(
                  this.game, "Loading..", GameContext.UTILS.randomInt(2, 5), true, this.stateHandler, this.progressManager
               )
            );
      } else if (key == GameButton.BUTTON_GAME_ADDITION.key) {
         this.game
            .getScreenManager()
            .changeScreen(
               new PlayScreen(this.game, this.stateHandler, this.progressManager),
               new LoadingDialog(this.game, "Loading..", 12, true, this.stateHandler, this.progressManager)
            );
      } else if (key == GameButton.BUTTON_GAME_SUBTRACTION.key) {
         this.game
            .getScreenManager()
            .changeScreen(
               new MathGameScreen3(this.game, this.stateHandler, this.progressManager),
               new LoadingDialog(this.game, "Loading..", 13, true, this.stateHandler, this.progressManager)
            );
      } else if (key == GameButton.BUTTON_GAME_MULTIPLICATION.key) {
         this.game
            .getScreenManager()
            .changeScreen(
               new MathGameScreen2(this.game, this.stateHandler, this.progressManager),
               new LoadingDialog(this.game, "Loading..", 14, true, this.stateHandler, this.progressManager)
            );
      } else if (key == GameButton.BUTTON_GAME_DIVISION.key) {
         this.game
            .getScreenManager()
            .changeScreen(
               new MathGameScreen(this.game, this.stateHandler, this.progressManager),
               new LoadingDialog(this.game, "Loading..", 15, true, this.stateHandler, this.progressManager)
            );
      }
   }

   /**
    * Hides the hint button again. It lifts 4 px, pauses, then drops by the start button's height
    * plus 4 px over 0.3 s. In parallel, from 0.4 s it shrinks to 70 % and then snaps to scale 0.
    */
   private void animateExtraButton() {
      // This runs from a callback queued 16 s earlier, so it checks the disposed flag rather than
      // touching a disposed screen.
      if (!this.disposed) {
         this.extraButton
            .addAction(
               Actions.parallel(
                  Actions.sequence(
                     Actions.moveBy(0.0F, 4.0F, 0.1F, Easing.rise),
                     Actions.delay(0.3F),
                     Actions.moveBy(0.0F, -this.startButton.getHeight() - 4.0F, 0.3F, Easing.fall)
                  ),
                  Actions.sequence(
                     Actions.delay(0.4F),
                     Actions.scaleTo(0.7F, 0.7F, 0.3F, Easing.fall),
                     Actions.scaleTo(0.0F, 0.0F)
                  )
               )
            );
      }
   }

   /**
    * Slides the panel from its current x to 10 px above the top edge over 0.8 s. Only after the
    * slide does it mark the panel closed, clear messageShown and re-enable input, so taps stay
    * blocked until it is gone.
    */
   private void hideMessagePanel() {
      this.messagePanel
         .addAction(
            Actions.sequence(
               Actions.moveTo(this.messagePanel.getX(), this.screenHeight + 10.0F, 0.8F, Easing.rise),
               Actions.run(new Runnable() {
                  public void run() {
                     MainMenuScreen.this.messagePanel.setClosed(true);
                     MainMenuScreen.this.messageShown = false;
                     MainMenuScreen.this.inputEnabled = true;
                  }
               })
            )
         );
   }

   /**
    * Shows the hint only for players whose stored play count is 5 or less; the count is kept as a
    * string, and a non-numeric value makes parseInt throw.
    */
   private void startHintAnimation() {
      if (Integer.parseInt(this.game.settings.getPlayCount()) <= 5) {
         this.extraButton
            .addAction(
               Actions.parallel(
                  Actions.sequence(
                     Actions.delay(1.5F),
                     Actions.moveBy(0.0F, this.startButton.getHeight() + 1.0F, 0.5F, Easing.rise),
                     Actions.delay(0.25F),
                     Actions.moveBy(0.0F, -5.0F, 0.25F, Easing.fall)
                  ),
                  Actions.sequence(
                     Actions.delay(1.5F),
                     Actions.scaleTo(0.7F, 0.7F),
                     Actions.scaleTo(1.0F, 1.0F, 0.5F, Easing.rise),
                     Actions.delay(14.0F),
                     Actions.run(new Runnable() {
                        public void run() {
                           MainMenuScreen.this.animateExtraButton();
                        }
                     })
                  )
               )
            );
      }
   }

   /**
    * Premium at the current tier always hides the banner; otherwise the banner is requested only
    * when it is not already showing, so repeated calls don't re-show it.
    */
   private void checkUnlockState() {
      if (this.progressManager.getProductCatalog().isPremium(this.game.getTier())) {
         this.stateHandler.hideBanner();
      } else if (!this.stateHandler.isBannerShown()) {
         this.stateHandler.showBanner();
      }
   }

   /**
    * Packs the colour as r, g, b, a, the order the star trail's setColors receives here.
    */
   public float[] toFloatArray(Color color) {
      return new float[]{color.r, color.g, color.b, color.a};
   }

   /**
    * Requires effectGroup to exist; the trail is parked at (-10, -10), just off-screen, until a
    * drag moves it.
    */
   public void createStarTrail() {
      this.starTrail = new ParticleActor2("particleffects/starTail.p");
      this.starTrail.setPosition(-10.0F, -10.0F);
      this.effectGroup.addActor(this.starTrail);
   }

   /**
    * Sets each tile's lock from purchase state and tier. Premium unlocks every tile. Non-premium
    * tiers 1 and 2 lock every tile except the two named ones, compared ignoring case. Tier 0 ends
    * with every tile unlocked on both branches. Any other non-premium tier leaves the locks as
    * they were.
    */
   public void updateButtonStates() {
      if (this.progressManager.getProductCatalog().isPremium(this.game.getTier())) {
         for (int i = 0; i < this.tileButtons.size; i++) {
            ((TileButton)this.tileButtons.get(i)).setLocked(false);
         }
      } else {
         // On levels 1 and 2 only addition and the numbers tile stay open
         if (this.game.getTier() == 2) {
            for (int i = 0; i < this.tileButtons.size; i++) {
               if (!((TileButton)this.tileButtons.get(i)).getName().equalsIgnoreCase("buttonGameAddition")
                  && !((TileButton)this.tileButtons.get(i)).getName().equalsIgnoreCase("buttonLearningNumbers")) {
                  ((TileButton)this.tileButtons.get(i)).setLocked(true);
               } else {
                  ((TileButton)this.tileButtons.get(i)).setLocked(false);
               }
            }
         }

         if (this.game.getTier() == 1) {
            for (int i = 0; i < this.tileButtons.size; i++) {
               if (!((TileButton)this.tileButtons.get(i)).getName().equalsIgnoreCase("buttonGameAddition")
                  && !((TileButton)this.tileButtons.get(i)).getName().equalsIgnoreCase("buttonLearningNumbers")) {
                  ((TileButton)this.tileButtons.get(i)).setLocked(true);
               } else {
                  ((TileButton)this.tileButtons.get(i)).setLocked(false);
               }
            }
         }

         if (this.game.getTier() == 0) {
            // Compares the stored progress, parsed from its string form, with the game's unlock
            // score.
            if (Integer.parseInt(this.game.settings.getProgress()) >= this.game.getUnlockScore()
               && !this.progressManager.getProductCatalog().isPremium(this.game.getTier())) {
               for (int i = 0; i < this.tileButtons.size; i++) {
                  if (!((TileButton)this.tileButtons.get(i)).getName().equalsIgnoreCase("buttonGameAddition")
                     && !((TileButton)this.tileButtons.get(i)).getName().equalsIgnoreCase("buttonLearningNumbers")) {
                     ((TileButton)this.tileButtons.get(i)).setLocked(false);
                  } else {
                     ((TileButton)this.tileButtons.get(i)).setLocked(false);
                  }
               }
            } else {
               for (int i = 0; i < this.tileButtons.size; i++) {
                  ((TileButton)this.tileButtons.get(i)).setLocked(false);
               }
            }
         }
      }
   }

   /**
    * Plays a one-off UFO sequence. It clears earlier actions first so repeated calls don't stack.
    * Every getX/getY below is read once, when the sequence is built, so each "+ 30" is relative to
    * the UFO's starting height and does not accumulate.
    */
   public void showUfo() {
      System.out.println("showUFO");
      this.ufoImage.clearActions();
      this.ufoImage
         .addAction(
            Actions.sequence(
               Actions.delay(5.0F),
               Actions.moveTo(this.rocketImage.getX() + 80.0F, this.ufoImage.getY(), 1.0F, Easing.glide),
               Actions.run(new Runnable() {
                  public void run() {
                     if (MainMenuScreen.this.ufoSound != null) {
                        MainMenuScreen.this.ufoSound.play(0.4F);
                     }
                  }
               }),
               Actions.delay(2.0F),
               Actions.moveTo(MainMenuScreen.this.screenWidth + 100.0F, MainMenuScreen.this.ufoImage.getY(), 1.0F, Easing.glide),
               Actions.delay(0.8F),
               Actions.moveTo(MainMenuScreen.this.screenWidth + 100.0F, MainMenuScreen.this.ufoImage.getY() + 30.0F, 0.0F, Easing.fade),
               Actions.scaleTo(1.0F, 1.0F),
               Actions.moveTo(MainMenuScreen.this.rocketImage.getX() - 15.0F, MainMenuScreen.this.ufoImage.getY() + 30.0F, 0.4F, Easing.fade),
               Actions.delay(0.2F),
               Actions.moveTo(
                  MainMenuScreen.this.rocketImage.getX()
                     + MainMenuScreen.this.rocketImage.getWidth() / 2.0F
                     - MainMenuScreen.this.ufoImage.getWidth() / 2.0F,
                  MainMenuScreen.this.ufoImage.getY() + 30.0F,
                  0.3F,
                  Easing.fade
               ),
               Actions.delay(1.5F),
               Actions.run(new Runnable() {
                  public void run() {
                     if (MainMenuScreen.this.beamSound != null) {
                        MainMenuScreen.this.beamSound.play();
                     }
   
                     // Centres the beam under the UFO's current position, 5 px above its bottom
                     // edge; the position is computed at run time, after the UFO has moved.
                     MainMenuScreen.this.ufoBeam
                        .setPosition(
                           MainMenuScreen.this.ufoImage.getX() + MainMenuScreen.this.ufoImage.getWidth() / 2.0F - MainMenuScreen.this.ufoBeam.getWidth() / 2.0F,
                           MainMenuScreen.this.ufoImage.getY() + 5.0F
                        );
                     MainMenuScreen.this.ufoBeam
                        .addAction(
                           Actions.sequence(Actions.sizeTo(20.0F, -160.0F, 1.2F, Easing.fade),
                              Actions.delay(2.5F),
                              Actions.run(
                                 new Runnable() {
                                    public void run() {
                                       MainMenuScreen.this.ufoBeam.setHeight(0.0F);
                                    }
                                 }
                              )
                           )
                        );
                  }
               }),
               Actions.delay(5.0F),
               Actions.moveTo(-80.0F, MainMenuScreen.this.ufoImage.getY() + 30.0F, 0.6F, Easing.exit)
            )
         );
   }

   @Override
   public void show() {
      // finishLoading blocks until every queued asset is loaded; the manager.get calls below
      // require that.
      this.game.assets.loadMenu();
      this.game.assets.startMenu();
      this.game.assets.manager.finishLoading();
      this.ufoSound = this.game.assets.manager.get(AssetKeys.UFO_SOUND, Sound.class);
      // Sound paths are built as folder + "/name" + extension, so the platform-specific folder and
      // extension come from the game object.
      this.beamSound = this.game.assets.manager.get(this.game.getSoundFolder() + "/beam" + this.game.getSoundExtension(), Sound.class);
      this.clickSound = this.game.assets.manager.get(this.game.getSoundFolder() + "/clickCluck" + this.game.getSoundExtension(), Sound.class);
      this.skin = new UiSkin(this.game);
      float worldWidth = this.game.getWorldWidth();
      float worldHeight = this.game.getWorldHeight();
      ExtendViewport viewport = new ExtendViewport(worldWidth, worldHeight);
      this.stage = new Stage(viewport);
      this.initialized = true;
      // Every layout below uses the stage size taken here, right after the viewport is created.
      this.screenHeight = this.stage.getHeight();
      this.screenWidth = this.stage.getWidth();
      // Any debug flag other than "0", compared ignoring case, shows the clock label.
      if (this.game.settings.getDebugFlag().equalsIgnoreCase("0")) {
         this.clockVisible = false;
      } else {
         this.clockVisible = true;
      }

      this.starCount = Integer.parseInt(this.game.settings.getStarCount());
      this.checkUnlockState();
      this.sparkleEffect = new ParticleEffect();
      // The particle images are resolved against the root of the internal files.
      this.sparkleEffect.load(Gdx.files.internal("sparklingstar.pe"), Gdx.files.internal(""));
      // Emitter sits at the horizontal centre of the bottom edge, with its emitter offset 300 px
      // up.
      this.starField = new ParticleActor(this.sparkleEffect, (int)(this.screenWidth / 2.0F), 0);
      this.starField.setOrigin(Align.center);
      this.starField.setEmitterOffset(0, 300);
      this.buttonSound = this.game.assets.manager.get(AssetKeys.BUTTON_SOUND, Sound.class);
      NinePatch gradientPatch = this.game.getSkin().getPatch("gradationWhiteBlue");
      this.gradientBackground = new Image(gradientPatch);
      // Oversized by 40 px and shifted by -20, so the gradient overlaps each edge by 20 px.
      this.gradientBackground.setSize(this.stage.getWidth() + 40.0F, this.stage.getHeight() + 40.0F);
      this.gradientBackground.setPosition(-20.0F, -20.0F);
      NinePatch desertPatch = this.game.getSkin().getPatch("desert");
      this.desertImage = new Image(desertPatch);
      this.desertImage.setWidth(this.screenWidth);
      this.desertImage.setPosition(0.0F, 0.0F);
      NinePatch mountainPatch = this.game.getSkin().getPatch("mountainAndCloud");
      this.mountainImage = new Image(mountainPatch);
      // The mountain strip overlaps the top 36 px of the desert image.
      this.mountainImage.setPosition(this.desertImage.getX(), this.desertImage.getY() + this.desertImage.getHeight() - 36.0F);
      // Only widened, never shrunk: on a screen narrower than the image, the image keeps its own
      // width.
      if (this.screenWidth > this.mountainImage.getWidth()) {
         this.mountainImage.setWidth(this.screenWidth);
      }

      if (this.skin == null) {
         Gdx.app.error("IAB", "mySkin == NULLL:34323 " + this.getClass().getSimpleName());
         System.out.println("mySkin == NULLL:34323 " + this.getClass().getSimpleName());
      }

      NinePatch rocketPatch = this.game.getSkin().getPatch("nasarocket");
      this.rocketImage = new Image(rocketPatch);
      // Rocket sits 50 px from the right edge and 30 px above the bottom.
      this.rocketImage.setPosition(this.screenWidth - this.rocketImage.getWidth() - 50.0F, 30.0F);
      int planetRoll = GameContext.UTILS.randomInt(1, 10);
      // The roll's parity picks the planet: for example, 4 gives uranus and 7 gives saturn.
      if (planetRoll % 2 == 0) {
         TextureRegion planetRegion = this.game.getSkin().getRegion("uranus");
         this.planetImage = new Image(planetRegion);
      } else {
         TextureRegion planetRegion = this.game.getSkin().getRegion("saturn");
         this.planetImage = new Image(planetRegion);
      }

      // Planet is inset 40 px from the right and 50 px from the top.
      this.planetImage.setPosition(this.screenWidth - this.planetImage.getWidth() - 40.0F, this.screenHeight - this.planetImage.getHeight() - 50.0F);
      this.planetImage.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            System.out.println("asdasdas");
         }
      });
      TextureRegion ufoRegion = this.game.getSkin().getRegion("ufo");
      this.ufoImage = new Image(ufoRegion);
      // UFO starts just off the left edge, level with the rocket's top, at 60 % scale.
      this.ufoImage.setPosition(-this.ufoImage.getWidth(), this.rocketImage.getY() + this.rocketImage.getHeight());
      this.ufoImage.setScale(0.6F);
      TextureRegion beamRegion = this.game.getSkin().getRegion("ufoGradation");
      this.ufoBeam = new Image(beamRegion);
      // Beam starts with zero height and only gets height during showUfo.
      this.ufoBeam.setSize(20.0F, 0.0F);
      this.ufoBeam.setOrigin(Align.top);
      this.ufoBeam.setColor(Color.valueOf("87edff"));
      int ufoRoll = GameContext.UTILS.randomInt(1, 10);
      // The UFO sequence runs only when this roll is exactly 5.
      if (ufoRoll == 5) {
         this.showUfo();
      }

      TextureRegion orbitRegion = this.skin.getOrbitRegion();
      this.orbitingPlanet = new Image(orbitRegion);
      this.orbitingPlanet.setOrigin(Align.center);
      this.orbitingPlanet.setPosition(0.0F, 0.0F);
      // Quadratic Bezier from (0, 100) bending toward (0.6 w, 0.8 h) and ending at (w, 0.7 h); on
      // an 800 x 480 stage the control point is (480, 384) and the end is (800, 336).
      Vector2 start = new Vector2(0.0F, 100.0F);
      Vector2 control = new Vector2(this.screenWidth * 0.6F, this.screenHeight * 0.8F);
      Vector2 end = new Vector2(this.screenWidth, this.screenHeight * 0.7F);
      Vector2[] points = new Vector2[]{start, control, end};
      this.orbitPath = new Bezier<Vector2>(points);
      // Starting the timer here makes the first orbit pass wait orbitInterval (5 s) after show().
      this.lastOrbitTime = TimeUtils.nanoTime();
      // Returns false for every key, so it consumes nothing; the back key is only caught, not
      // acted on.
      this.inputHandler = new InputAdapter() {
         @Override
         public boolean keyDown(int keycode) {
            return false;
         }
      };
      this.inputMultiplexer = new InputMultiplexer();
      this.startButton = new ImageButton(this.skin.getStartButtonStyle());
      this.startButton.setOrigin(Align.center);
      this.startButton.setTransform(true);
      this.startButton.addListener(new ClickListener() {
         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Same gate as the close button: when input is disabled the tap falls through without
            // starting anything.
            if (!MainMenuScreen.this.inputEnabled) {
               return super.touchDown(event, x, y, pointer, button);
            } else {
               // Input stays disabled from here on, since this path leaves the screen through
               // exitToLoading.
               MainMenuScreen.this.inputEnabled = false;
               MainMenuScreen.this.buttonSound.play();
               MainMenuScreen.this.startButton
                  .addAction(
                     Actions.sequence(
                        Actions.scaleTo(0.95F, 0.95F),
                        Actions.scaleTo(1.0F, 1.0F, 0.7F, Easing.bounce),
                        Actions.run(new Runnable() {
                           @Override
                           public void run() {
                              MainMenuScreen.this.exitToLoading();
                           }
                        })
                     )
                  );
               return super.touchDown(event, x, y, pointer, button);
            }
         }
      });
      // Placed before the tile loop because extraButton's position below is derived from it.
      this.startButton.setPosition(20.0F, 20.0F);
      this.buttonTable = new Table();
      GameButton[] buttons = GameButton.values();
      int index = 0;

      // Four tiles per table row
      for (int count = buttons.length; index < count;) {
         // Each tile is built from its key, and the key is also its actor name, which
         // updateButtonStates and the checks below match on.
         this.tileButtons.add(new TileButton(this.game, buttons[index].getKey()));
         ((TileButton)this.tileButtons.peek()).setName(buttons[index].getKey());
         ((TileButton)this.tileButtons.peek()).setOrigin(Align.center);
         // The four arithmetic tiles are created un-highlighted; the numbers and time tiles keep
         // the default.
         if (((TileButton)this.tileButtons.peek()).getName().contains("Addition")) {
            ((TileButton)this.tileButtons.peek()).setHighlighted(false);
         }

         if (((TileButton)this.tileButtons.peek()).getName().contains("Subtraction")) {
            ((TileButton)this.tileButtons.peek()).setHighlighted(false);
         }

         if (((TileButton)this.tileButtons.peek()).getName().contains("Multiplication")) {
            ((TileButton)this.tileButtons.peek()).setHighlighted(false);
         }

         if (((TileButton)this.tileButtons.peek()).getName().contains("Division")) {
            ((TileButton)this.tileButtons.peek()).setHighlighted(false);
         }

         ((TileButton)this.tileButtons.peek()).setTransform(true);
         ((TileButton)this.tileButtons.peek()).addListener(new ButtonListener(this, index, buttons));
         // Each tile gets 10 px padding in its cell.
         this.buttonTable.add((TileButton)this.tileButtons.peek()).pad(10.0F);
         index++;
         // Example: with six buttons, index reaches 4 after the fourth tile and starts a second
         // row, which gets the remaining two.
         if (index % 4 == 0) {
            this.buttonTable.row();
         }
      }

      this.extraButton = new ImageButton(this.skin.getExtraButtonStyle());
      // Centres the hint button on the start button; scale 0 keeps it invisible until
      // startHintAnimation.
      this.extraButton
         .setPosition(
            this.startButton.getX() + this.startButton.getWidth() / 2.0F - this.extraButton.getWidth() / 2.0F,
            this.startButton.getY() + this.startButton.getHeight() / 2.0F - this.extraButton.getHeight() / 2.0F
         );
      this.extraButton.setScale(0.0F);
      this.extraButton.setTransform(true);
      this.extraButton.setOrigin(Align.center);
      this.buttonScroll = new ScrollPane(this.buttonTable, this.skin.getScrollPaneStyle());
      this.buttonScroll.setFlickScroll(true);
      // Scrolling does not cancel touch focus on the tile being pressed.
      this.buttonScroll.setCancelTouchFocus(false);
      this.buttonScroll.setSmoothScrolling(true);
      this.buttonScroll.setFadeScrollBars(true);
      // Scroll bar on the bottom edge only, not on the right.
      this.buttonScroll.setScrollBarPositions(true, false);
      this.buttonScroll.setVariableSizeKnobs(false);
      this.buttonScroll.getStyle().hScroll = this.game.getSkin().getDrawable("knobGameTwo");
      this.buttonScroll.setWidth(this.screenWidth);
      this.buttonScroll.setHeight(this.screenHeight);
      // The pane is as large as the stage, so centring puts it at (0, 0).
      this.buttonScroll
         .setPosition(
            this.screenWidth / 2.0F - this.buttonScroll.getWidth() / 2.0F,
            this.screenHeight / 2.0F - this.buttonScroll.getHeight() / 2.0F
         );
      // Non-premium players get 22 px of top padding instead of 20.
      float tablePadTop = !this.progressManager.getProductCatalog().isPremium(this.game.getTier()) ? 22.0F : 20.0F;
      this.buttonTable.padTop(tablePadTop);
      this.buttonTable.setWidth(this.buttonScroll.getWidth());
      // The table is 180 px shorter than the pane.
      this.buttonTable.setHeight(this.buttonScroll.getHeight() - 180.0F);
      this.effectGroup = new Group();
      this.effectGroup.setSize(this.screenWidth, this.screenHeight);
      // Not touchable, so the effect layer drawn on top never takes taps meant for the buttons
      // beneath.
      this.effectGroup.setTouchable(Touchable.disabled);
      this.createStarTrail();
      this.createMessagePanel();
      // Add order is draw order: later actors draw over earlier ones. The scenery comes first,
      // then the buttons, then the message overlay.
      this.stage.addActor(this.gradientBackground);
      this.stage.addActor(this.orbitingPlanet);
      this.stage.addActor(this.starField);
      this.stage.addActor(this.mountainImage);
      this.stage.addActor(this.desertImage);
      this.stage.addActor(this.rocketImage);
      this.stage.addActor(this.planetImage);
      this.stage.addActor(this.ufoBeam);
      this.stage.addActor(this.ufoImage);
      this.stage.addActor(this.extraButton);
      this.stage.addActor(this.buttonScroll);
      this.stage.addActor(this.startButton);
      this.stage.addActor(this.messageBackground);
      this.stage.addActor(this.messagePanel);
      this.stage.addActor(this.closeButton);
      TextureRegion topRegion = this.skin.getWhiteRegion();
      this.topPanel = new Image(topRegion);
      this.topPanel.setColor(new Color(0.5764706F, 0.9529412F, 0.654902F, 1.0F));
      this.topPanel.setSize(0.0F, 0.0F);
      TextureRegion bottomRegion = this.skin.getWhiteRegion();
      this.bottomPanel = new Image(bottomRegion);
      this.bottomPanel.setColor(new Color(0.5764706F, 0.9529412F, 0.654902F, 1.0F));
      this.bottomPanel.setSize(0.0F, 0.0F);
      // The transition panels are added after the menu so they cover it when they close.
      this.stage.addActor(this.topPanel);
      this.stage.addActor(this.bottomPanel);
      this.storeScreen = this.game.getStoreScreen();
      // The store actor comes from the game object and is layered above the transition panels.
      this.stage.addActor(this.storeScreen);
      this.stage.addActor(this.effectGroup);
      // Listener on the stage root, so drags that bubble up from any actor move the star trail.
      this.stage.addListener(new DragListener() {
         @Override
         public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            // The trail is restarted in pink on every drag event at the pointer's stage
            // coordinates.
            MainMenuScreen.this.starTrail.setPosition(x, y);
            MainMenuScreen.this.starTrail.setColors(MainMenuScreen.this.toFloatArray(Color.PINK));
            MainMenuScreen.this.starTrail.getEffect().start();
         }

         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // Release parks the trail just off-screen instead of stopping it.
            MainMenuScreen.this.starTrail.setPosition(-10.0F, -10.0F);
         }
      });
      this.clockLabel = this.game.getDebugLabel();
      if (this.clockVisible) {
         this.stage.addActor(this.clockLabel);
      }

      this.clockPrefix = this.game.getDebugPrefix();
      // Clears the previous processor before installing the multiplexer; the stage is added first,
      // so actors see events before inputHandler.
      Gdx.input.setInputProcessor(null);
      this.inputMultiplexer.addProcessor(this.stage);
      this.inputMultiplexer.addProcessor(this.inputHandler);
      Gdx.input.setInputProcessor(this.inputMultiplexer);
      // Keycode 4 is the Android back key
      Gdx.input.setCatchKey(Input.Keys.BACK, true);
      // The stage starts fully transparent and fades in over 0.4 s.
      this.stage.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.fadeIn(0.4F)));
      // Both calls need the tiles and extraButton created above.
      this.updateButtonStates();
      this.startHintAnimation();
   }

   @Override
   public void dispose() {
      // Set before anything is released so pending animation callbacks see it.
      this.disposed = true;
      this.starTrail.dispose();

      // Tiles are disposed one by one; the stage does not dispose the actors it holds.
      for (int i = 0; i < this.tileButtons.size; i++) {
         ((TileButton)this.tileButtons.get(i)).dispose();
      }

      // Stops and unloads the menu assets that show() loaded and started.
      this.game.assets.stopMenu();
      this.game.assets.unloadMenu();
      this.skin.dispose();
      this.sparkleEffect.dispose();
      this.stage.dispose();
   }

   /**
    * On the purchase result code, re-queries purchases while the tier is not yet premium. The lock
    * refresh below runs whenever the tier reads as premium, whatever the result code.
    */
   @Override
   public void onEvent(int result) {
      Gdx.app.error("IAB", "fromMainActivityfromMainActivity MyGDX");
      if (result == GameContext.PURCHASE_RESULT && !this.game.getProductCatalog().isPremium(this.game.getTier())) {
         this.game.getPurchaseManager().queryPurchases(false, true);
      }

      if (this.progressManager.getProductCatalog().isPremium(this.game.getTier())) {
         this.updateButtonStates();
      }
   }

   @Override
   public void pause() {
   }

   /**
    * Advances every stage action by the frame delta, then draws; all the timed sequences above
    * depend on act being called each frame.
    */
   @Override
   public void render() {
      this.stage.act(Gdx.graphics.getDeltaTime());
      this.stage.draw();
   }

   @Override
   public void resize(int width, int height) {
      // Passing true re-centres the camera on the resized viewport.
      this.stage.getViewport().update(width, height, true);
   }

   @Override
   public void resume() {
      // Blocks until any queued asset loads complete.
      this.game.assets.manager.finishLoading();
      this.game.assets.manager.finishLoading();
   }

   @Override
   public void update() {
      // Moves the orbiting image along the bezier path once the waiting interval has passed
      long elapsed = TimeUtils.timeSinceNanos(this.lastOrbitTime);
      if (elapsed > this.orbitInterval) {
         // At 60 fps the delta is about 0.0167 s, so progress rises by about 0.00083 per frame.
         this.orbitProgress += this.orbitSpeed * Gdx.graphics.getDeltaTime();
         // Fills orbitPoint with the point and orbitHeading with the tangent at the current
         // progress, reusing the two vectors instead of allocating.
         this.orbitPath.valueAt(this.orbitPoint, this.orbitProgress);
         this.orbitPath.derivativeAt(this.orbitHeading, this.orbitProgress);
         // The tangent's angle in degrees turns the image to face along the path.
         this.orbitingPlanet.setRotation(this.orbitHeading.angle());
         this.orbitingPlanet.setPosition(this.orbitPoint.x, this.orbitPoint.y);
         // End of a pass: subtracting 1 keeps any overshoot. The image is parked off-screen at
         // (-100, -100), and the next pass waits 60 s.
         if (this.orbitProgress >= 1.0F) {
            this.orbitProgress--;
            this.lastOrbitTime = TimeUtils.nanoTime();
            this.orbitingPlanet.setPosition(-100.0F, -100.0F);
            this.orbitInterval = 60000000000L;
         }
      }

      // The close button tracks the panel so it moves with the scale and slide animations.
      if (this.messageShown) {
         this.closeButton
            .setPosition(
               this.messagePanel.getX() + this.messagePanel.getWidth() - this.closeButton.getWidth() * 0.7F,
               this.messagePanel.getY() + this.messagePanel.getHeight() * this.messagePanel.getScaleY() - this.closeButton.getHeight() * 0.9F
            );
      }

      this.starField.act(Gdx.graphics.getDeltaTime());
      if (this.clockVisible) {
         // The label text is rebuilt every frame from the prefix and the game's debug text.
         this.clockLabel.setText(this.clockPrefix + this.game.getDebugText());
      }
   }

   /**
    * Declaration order sets the tile order and rows in the grid. Each key serves as the tile's
    * name and as the value startGame matches by reference.
    */
   public static enum GameButton {
      BUTTON_NUMBERS("buttonLearningNumbers"),
      BUTTON_TELLING_TIME("buttonLearningTime"),
      BUTTON_GAME_ADDITION("buttonGameAddition"),
      BUTTON_GAME_SUBTRACTION("buttonGameSubtraction"),
      BUTTON_GAME_MULTIPLICATION("buttonGameMultiplication"),
      BUTTON_GAME_DIVISION("buttonGameDivision");

      private final String key;

      private GameButton(String key) {
         this.key = key;
      }

      public String getKey() {
         return this.key;
      }
   }
}
