package core;

/** Messages to the phone platform's own code (iOS); a desktop build has none. */
public interface PlatformBridge {
    void sendEvent(String event);
}
