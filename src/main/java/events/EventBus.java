/*
 * Carries session events from any poster to every current subscriber. Each event is delivered
 * once, only to those subscribed when it is posted; nothing is kept for later subscribers.
 */
package events;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/** Bus of account lifecycle events; posts may come from any thread. */
public final class EventBus {
    /**
     * toSerialized lets several threads post at once without overlapping deliveries.
     */
    private final Subject<SessionEvent> events = PublishSubject.<SessionEvent>create().toSerialized();

    public void post(SessionEvent event) {
        events.onNext(event);
    }

    /** Events posted after the subscription, on the posting thread. */
    public Observable<SessionEvent> observe() {
        return events;
    }
}
