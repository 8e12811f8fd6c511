package events;

/** Told when something that runs by itself has finished (a timer ring running out). */
public interface Callback {
    void onComplete();
}
