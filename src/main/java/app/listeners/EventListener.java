/*
 * Single-method interface that receives an Event through onEvent; usable as a lambda.
 */
package app.listeners;

import events.Event;

public interface EventListener {
    void onEvent(Event event);
}
