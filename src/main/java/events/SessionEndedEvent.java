package events;

/** The session ended: sign-out, account deletion or expiry (posted by EndSession). */
public final class SessionEndedEvent implements SessionEvent {
}
