/*
 * Session event carrying the id of the user whose session opened.
 */
package events;

/** A session was opened (posted by AuthRepository once it is stored). */
public final class SignedIn implements SessionEvent {
    public final long userId;

    public SignedIn(long userId) {
        this.userId = userId;
    }
}
