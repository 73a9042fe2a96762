package events;

/** The server no longer accepts the session; AccountRepository ends it on the main thread. */
public final class SessionInvalidated implements SessionEvent {
}
