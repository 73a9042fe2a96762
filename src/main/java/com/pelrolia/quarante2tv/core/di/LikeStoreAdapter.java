package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;

import functions.IndexedFunction;
import repositories.LikeStore;

/** Adapte {@link UserDataStore} au port {@link LikeStore}. */
public final class LikeStoreAdapter implements LikeStore {
    private final UserDataStore store;
    public LikeStoreAdapter(UserDataStore store) { this.store = store; }
    @Override public final ff.g_2 loadLikes() { return store.loadLikes(); }
    @Override public final ef.c_2 setLiked(long videoId, boolean liked) { return store.setLiked(videoId, liked); }
    /**
     * Same account-change mapping as the history and watchlist adapters.
     */
    @Override public final hf.b_2 observeAccountChanges() {
        hf.b_2 changes = store.observeAccountChanges();
        IndexedFunction mapper = new IndexedFunction(13);
        return new hf.b_2(changes, mapper, 1);
    }
}
