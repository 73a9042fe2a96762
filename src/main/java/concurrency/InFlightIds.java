/*
 * Set of ids shared between threads and guarded by the instance lock. Adding an id reports whether
 * it was free, so two callers can never both start on the same id until it is released.
 */
package concurrency;

import java.util.HashSet;
import java.util.Set;

/** Ids with an operation under way: one at a time per id. */
public final class InFlightIds {

    private final Set<Long> ids = new HashSet<>();

    /** False when the id is already taken. */
    public synchronized boolean tryAcquire(long id) {
        return ids.add(id);
    }

    public synchronized void release(long id) {
        ids.remove(id);
    }

    public synchronized boolean contains(long id) {
        return ids.contains(id);
    }

    public boolean tryStart(long id) {
        return tryAcquire(id);
    }

    public void finish(long id) {
        release(id);
    }
}
