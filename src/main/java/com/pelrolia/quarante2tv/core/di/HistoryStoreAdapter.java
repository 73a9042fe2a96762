package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.model.Video2;

import functions.IndexedFunction;
import repositories.HistoryStore;

/** Adapte {@link UserDataStore} au port {@link HistoryStore}. */
public final class HistoryStoreAdapter implements HistoryStore {
    private final UserDataStore store;
    public HistoryStoreAdapter(UserDataStore store) { this.store = store; }
    @Override public final ef.c_2 recordHistory(Video2 video) { return store.recordHistory(video); }
    @Override public final ef.c_2 clearHistory() { return store.clearHistory(); }
    @Override public final hf.b_2 observeHistory() { return store.observeHistory(); }
    @Override public final ff.g_2 loadHistory() { return store.loadHistory(); }
    @Override public final ef.c_2 setHistoryHidden(long videoId, boolean hidden) {
        return store.setHistoryHidden(videoId, hidden);
    }
    /**
     * Wraps the store's account-change stream in a mapped stream, as the other store adapters do.
     */
    @Override public final hf.b_2 observeAccountChanges() {
        hf.b_2 changes = store.observeAccountChanges();
        IndexedFunction mapper = new IndexedFunction(13);
        return new hf.b_2(changes, mapper, 1);
    }
}
