package harness;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;

import core.GameContext;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import desktop.DesktopLauncher;

/** Starts the real program once per test JVM (under Xvfb) and runs test steps on its render thread. */
public final class GameHarness {
    private static GameContext game;
    private static Thread renderThread;
    /** The longest wait for work to finish (loading, a screen change, a recording, an animation): generous for a
     *  slow, shared machine; a condition that holds early returns early. */
    public static final double DEADLINE_SECONDS = 90;

    private GameHarness() {
    }

    /**
     * Synchronized, so tests that call this at once share one program. After the first launch it
     * always returns the same instance.
     */
    public static synchronized GameContext start() throws InterruptedException {
        if (game != null) return game;
        GameContext created = DesktopLauncher.createGame();
        // each test JVM keeps its settings in a fresh folder: no test sees what another one saved
        Lwjgl3ApplicationConfiguration configuration = DesktopLauncher.configuration();
        try {
            configuration.setPreferencesConfig(java.nio.file.Files.createTempDirectory("kids-apps-prefs").toString() + "/",
                    com.badlogic.gdx.Files.FileType.Absolute);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The Lwjgl3Application constructor runs the main loop until the program exits, so it
        // needs its own thread. As a daemon, that thread does not keep the JVM alive after the
        // tests.
        Thread thread = new Thread(() -> new Lwjgl3Application(created, configuration), "gdx");
        thread.setDaemon(true);
        renderThread = thread;
        thread.start();
        long deadline = System.currentTimeMillis() + (long) (DEADLINE_SECONDS * 1000);
        // The launch counts as done once the screen manager shows a screen. Gdx.app is set by
        // then, which call() needs for postRunnable.
        while (created.getScreenManager() == null || created.getScreenManager().getCurrentScreen() == null) {
            if (System.currentTimeMillis() > deadline) throw new IllegalStateException("the program did not start");
            Thread.sleep(50);
        }
        game = created;
        return game;
    }

    /** Runs the step on the render thread and returns its result. */
    public static <T> T call(java.util.concurrent.Callable<T> step) throws Exception {
        // On the render thread the step runs at once. Posting it and then waiting on that same
        // thread would never let it run, so every such call would time out.
        if (Thread.currentThread() == renderThread) return step.call();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down whether the step returns or throws, so a failing step ends the
        // wait at once instead of after the deadline.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(step.call());
            } catch (Throwable t) {
                failure.set(t);
            }
            done.countDown();
        });
        // A render thread that is stuck or gone fails the step after DEADLINE_SECONDS instead of
        // hanging the whole run.
        if (!done.await((long) DEADLINE_SECONDS, TimeUnit.SECONDS)) throw new IllegalStateException("the render thread did not answer");
        // Exceptions pass through as they are. An Error, such as a failed assertion inside the
        // step, comes back wrapped in a RuntimeException.
        if (failure.get() instanceof Exception) throw (Exception) failure.get();
        if (failure.get() != null) throw new RuntimeException(failure.get());
        return result.get();
    }

    public static void run(Runnable step) throws Exception {
        call(() -> {
            step.run();
            return null;
        });
    }

    /** Waits until the condition (checked on the render thread) holds; fails after DEADLINE_SECONDS. */
    public static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + (long) (DEADLINE_SECONDS * 1000);
        // Each check is posted to the render thread, so it sees the state between frames. 50 ms
        // between checks is about three frames at 60 fps. The deadline is tested only after a
        // failed check, so a condition that holds late still passes.
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited " + DEADLINE_SECONDS + " s for: " + what);
            Thread.sleep(50);
        }
    }

    /** Waits until the screen shown is one of this type, and returns it. */
    public static <T> T waitForScreen(Class<T> type) throws Exception {
        waitFor("the screen " + type.getSimpleName(), () -> type.isInstance(game.getScreenManager().getCurrentScreen()));
        return type.cast(current());
    }

    /** Lets the given seconds of frames pass (only where nothing can be polled). */
    public static void waitSeconds(double seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * 1000));
    }

    /** A click as a user makes it: touch down and up at the actor's centre, through the stage. */
    public static void click(Actor actor) {
        // The actor must be on a stage, or this throws a NullPointerException.
        Stage stage = actor.getStage();
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Stage y grows upward and screen y downward, and touchDown takes screen coordinates. Both
        // touches use pointer 0 and button 0.
        stage.stageToScreenCoordinates(point);
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** Fires a click event straight at the actor (for actors hidden under another). */
    public static void fireClick(Actor actor) {
        InputEvent down = new InputEvent();
        down.setType(InputEvent.Type.touchDown);
        down.setStageX(actor.getX());
        down.setStageY(actor.getY());
        actor.fire(down);
        InputEvent up = new InputEvent();
        up.setType(InputEvent.Type.touchUp);
        up.setStageX(actor.getX());
        up.setStageY(actor.getY());
        actor.fire(up);
    }

    /** The stage that gets the input now: the current screen's. */
    public static Stage stage() {
        // Holds only while the input processor is a Stage itself. A multiplexer makes the cast
        // fail.
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** The first actor on the stage whose text or name holds the given words. */
    public static Actor find(Stage stage, String words) {
        // The walk is depth-first with each parent before its children, and an actor's name is
        // tested before its label text. The first match wins, and no match gives null.
        for (Actor actor : all(stage.getRoot())) {
            if (actor.getName() != null && actor.getName().contains(words)) return actor;
            if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Label
                    && ((com.badlogic.gdx.scenes.scene2d.ui.Label) actor).getText().toString().contains(words)) return actor;
        }
        return null;
    }

    public static com.badlogic.gdx.utils.Array<Actor> all(com.badlogic.gdx.scenes.scene2d.Group group) {
        com.badlogic.gdx.utils.Array<Actor> actors = new com.badlogic.gdx.utils.Array<>();
        for (Actor child : group.getChildren()) {
            actors.add(child);
            if (child instanceof com.badlogic.gdx.scenes.scene2d.Group) actors.addAll(all((com.badlogic.gdx.scenes.scene2d.Group) child));
        }
        return actors;
    }

    /** An object's field by name, looked up through its superclasses too (the screens keep their widgets private). */
    public static Object field(Object owner, String name) {
        try {
            return fieldOf(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets an object's field by name, on the render thread. */
    public static void set(Object owner, String name, Object value) throws Exception {
        java.lang.reflect.Field f = fieldOf(owner, name);
        run(() -> {
            try {
                f.set(owner, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static java.lang.reflect.Field fieldOf(Object owner, String name) {
        // The nearest class comes first, so a field declared in a subclass hides one of the same
        // name further up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // on to the superclass
            }
        }
        throw new IllegalStateException("no field " + name + " in " + owner.getClass().getName());
    }

    /** Calls an object's (private) method by name and parameter types, on the render thread. */
    public static Object invoke(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
        // The method is looked up only on the runtime class, not its superclasses. An exception it
        // throws arrives wrapped in an InvocationTargetException.
        java.lang.reflect.Method method = owner.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return call(() -> method.invoke(owner, args));
    }

    /** The screen shown now. */
    public static Object current() throws Exception {
        return call(() -> game.getScreenManager().getCurrentScreen());
    }

    /** A screen's own stage (a menu may read its input through a multiplexer). */
    public static Stage stageOf(Object screen) {
        return (Stage) field(screen, "stage");
    }

    /** From the start screen, as a user does: the button of an app, then the menu it opens. */
    public static <T> T openMenu(String button, Class<T> menuType) throws Exception {
        GameContext game = start();
        // A new transition is made only when the program is not already on one.
        if (!(current() instanceof loading.LoadingTransition)) {
            run(() -> game.getScreenManager().changeScreen(
                    new loading.LoadingTransition(game, game.getNavigator(), game.getPurchaseManager(), -1), null));
            waitForScreen(loading.LoadingTransition.class);
        }
        // The tap goes to the parent of the actor holding the text. If nothing matches, find
        // returns null and this throws.
        run(() -> click(find(stage(), button).getParent()));
        return waitForScreen(menuType);
    }
}
