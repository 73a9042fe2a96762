/*
 * Watchlist contract keyed by video id. observeIds gives one snapshot as a Single, while
 * observeWatchlistIds streams the set.
 */
package ports;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;

/** The user's watchlist ("ma liste"). */
public interface WatchlistRepository {

    /** addedAt 0 or less: now (an existing entry keeps its time). */
    Completable add(long videoId, long addedAt);

    Completable remove(long videoId);

    /** The current ids, once. */
    Single<Set<Long>> observeIds();

    Flowable<Set<Long>> observeWatchlistIds();
}
