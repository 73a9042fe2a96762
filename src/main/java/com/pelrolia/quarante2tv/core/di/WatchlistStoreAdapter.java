package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;

import functions.IndexedFunction;
import repositories.WatchlistStore;

/** Adapte {@link UserDataStore} au port {@link WatchlistStore}. */
public final class WatchlistStoreAdapter implements WatchlistStore {
    private final UserDataStore store;
    public WatchlistStoreAdapter(UserDataStore store) { this.store = store; }
    /**
     * The addition time comes from the caller; this adapter does not read the clock.
     */
    @Override public final ef.c_2 addToWatchlist(long videoId, long addedAt) {
        return store.addToWatchlist(videoId, addedAt);
    }
    @Override public final ff.g_2 loadWatchlist() { return store.loadWatchlist(); }
    @Override public final ef.c_2 removeFromWatchlist(long videoId) { return store.removeFromWatchlist(videoId); }
    /**
     * Same account-change mapping as the history and like adapters.
     */
    @Override public final hf.b_2 observeAccountChanges() {
        hf.b_2 changes = store.observeAccountChanges();
        IndexedFunction mapper = new IndexedFunction(13);
        return new hf.b_2(changes, mapper, 1);
    }
}
