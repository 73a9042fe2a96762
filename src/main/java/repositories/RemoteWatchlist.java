/*
 * Watchlist stored on the device, with additions also sent to the server for a signed-in user.
 * Removals and reads touch the device only.
 */
package repositories;

import com.pelrolia.quarante2tv.core.di.WatchlistRemoteSource;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;
import ports.WatchlistRepository;

/** The watchlist: kept on the device; an addition by a signed-in user is also sent to the
 *  server (the whole list is exchanged by the sync after sign-in). */
public final class RemoteWatchlist implements WatchlistRepository {
    private final WatchlistStore store;
    private final WatchlistRemoteSource remote;

    public RemoteWatchlist(WatchlistStore store, WatchlistRemoteSource remote) {
        this.store = store;
        this.remote = remote;
    }

    @Override
    public Completable add(long videoId, long addedAt) {
        // The server copy is best effort: the device's list is the one shown.
        Completable server = store.observeAccountChanges().flatMapCompletable(userId -> userId > 0
                ? Completable.create(emitter -> WatchlistRemoteSource.addToWatchlist(remote, videoId, userId, emitter))
                : Completable.complete()).onErrorComplete();
        // The device write comes first and the server step runs after it. Because of
        // onErrorComplete, neither a user-id lookup error nor a server error fails the add. A user
        // id of 0 or less skips the server.
        return store.addToWatchlist(videoId, addedAt).andThen(server);
    }

    @Override
    public Completable remove(long videoId) {
        // Only the device list changes; the server copy is not told.
        return store.removeFromWatchlist(videoId);
    }

    @Override
    public Single<Set<Long>> observeIds() {
        // Takes one snapshot, the first set the device stream emits; a stream that ends without
        // emitting gives an error.
        return store.loadWatchlist().firstOrError();
    }

    @Override
    public Flowable<Set<Long>> observeWatchlistIds() {
        return store.loadWatchlist();
    }
}
