/*
 * Server-side history calls: clearing returns a Completable, while single removals return nothing.
 */
package repositories;

import io.reactivex.rxjava3.core.Completable;

/** The server's viewing history of the signed-in user. */
public interface HistoryRemote {

    Completable clearHistory();

    void removeFromHistory(long videoId);
}
