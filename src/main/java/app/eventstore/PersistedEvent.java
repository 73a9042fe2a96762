/*
 * Pairs a stored event's row id with its delivery context and event payload as an immutable value.
 * Equality and hashing cover all three parts.
 */
package app.eventstore;

import transport.DeliveryContext;
import transport.TransportEvent;

public final class PersistedEvent {

    public final long id;

    public final DeliveryContext transportContext;

    public final TransportEvent event;

    /**
     * There are no null checks here. Because equals and hashCode call methods on transportContext
     * and event, a null in either throws NullPointerException once the object is compared or
     * hashed.
     */
    public PersistedEvent(long id, DeliveryContext transportContext, TransportEvent event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PersistedEvent) {
            PersistedEvent other = (PersistedEvent) o;
            if (id == other.id && transportContext.equals(other.transportContext) && event.equals(other.event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long id = this.id;
        // Uses the same scheme as the config class: the long id is folded by XORing its halves,
        // and each part is mixed with XOR and a multiply by 1000003.
        return (((int) (id >>> 32 ^ id) ^ 1000003) * 1000003 ^ transportContext.hashCode()) * 1000003
                ^ event.hashCode();
    }

    @Override
    public final String toString() {
        return "PersistedEvent{id=" + id + ", transportContext=" + transportContext + ", event=" + event + "}";
    }
}
