/*
 * Shared last step of both sign-out paths: clears credentials through the identity port, then the
 * stored session, and only then posts a SessionEndedEvent on the bus.
 */
package com.pelrolia.quarante2tv.domain.usecase;

import events.EventBus;
import events.SessionEndedEvent;
import ports.Identity;
import ports.SessionRepository;

/** Les précautions communes à chaque sortie de compte. */
public final class EndSession {

    private final Identity identity;
    private final SessionRepository session;
    private final EventBus events;

    public EndSession(
        Identity identity,
        SessionRepository session,
        EventBus events
    ) {
        this.identity = identity;
        this.session = session;
        this.events = events;
    }

    public void end() {
        identity.clearCredentials();
        session.clearSession();

        // Posted after both clear calls have returned, so any listener runs after them.
        events.post(new SessionEndedEvent());
    }
}
