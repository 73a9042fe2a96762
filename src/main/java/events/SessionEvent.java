package events;

/** An account lifecycle event carried by {@link EventBus}. */
public interface SessionEvent {
}
