/*
 * Forwards WatchlistStore port calls to UserDataStore. The signed-in user id comes from the
 * store's user id stream.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;
import repositories.WatchlistStore;

/** Adapte {@link UserDataStore} au port {@link WatchlistStore}. */
public final class WatchlistStoreAdapter implements WatchlistStore {
    private final UserDataStore store;
    public WatchlistStoreAdapter(UserDataStore store) { this.store = store; }
    /**
     * The addition time is stored with the entry. The watchlist sync snapshot later uses it to
     * order entries.
     */
    @Override public final Completable addToWatchlist(long videoId, long addedAt) {
        return store.addToWatchlist(videoId, addedAt);
    }
    /**
     * Yields the video ids only. Addition times are not part of this stream.
     */
    @Override public final Flowable<Set<Long>> loadWatchlist() { return store.loadWatchlist(); }
    @Override public final Completable removeFromWatchlist(long videoId) { return store.removeFromWatchlist(videoId); }
    /**
     * Same signed-in user id as the history and like adapters.
     */
    @Override public final Single<Long> observeAccountChanges() {
        return store.observeUserId();
    }
}
