/*
 * Device-side watchlist of video ids, each added with a time and removed one at a time, plus the
 * user id that decides whether additions reach the server.
 */
package repositories;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;

/** The watchlist kept on the device. */
public interface WatchlistStore {

    Completable addToWatchlist(long videoId, long addedAt);

    Flowable<Set<Long>> loadWatchlist();

    Completable removeFromWatchlist(long videoId);

    /** The signed-in user's id (0: guest). */
    Single<Long> observeAccountChanges();
}
