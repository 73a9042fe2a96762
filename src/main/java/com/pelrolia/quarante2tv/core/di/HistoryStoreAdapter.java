/*
 * Forwards each HistoryStore port call to one UserDataStore method with no added logic. Two port
 * methods map to store methods with different names.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.WatchHistoryEntry;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.List;
import java.util.Set;
import repositories.HistoryStore;

/** Adapte {@link UserDataStore} au port {@link HistoryStore}. */
public final class HistoryStoreAdapter implements HistoryStore {
    private final UserDataStore store;
    public HistoryStoreAdapter(UserDataStore store) { this.store = store; }
    /**
     * The whole Video2 is handed over, and the store decides what it records.
     */
    @Override public final Completable recordHistory(Video2 video) { return store.recordHistory(video); }
    @Override public final Completable clearHistory() { return store.clearHistory(); }
    @Override public final Single<List<WatchHistoryEntry>> observeHistory() { return store.observeHistory(); }
    /**
     * The port's loadHistory reads the store's offline history as a Flowable, unlike
     * observeHistory, which returns a single List.
     */
    @Override public final Flowable<List<WatchHistoryEntry>> loadHistory() { return store.observeOfflineHistory(); }
    @Override public final Completable setHistoryHidden(long videoId, boolean hidden) {
        return store.setHistoryHidden(videoId, hidden);
    }
    /**
     * Hidden ids come from the store's dedicated hidden-history stream.
     */
    @Override public final Flowable<Set<Long>> observeHiddenIds() { return store.observeHiddenHistoryIds(); }
    /**
     * The signed-in user's id from the store, as the other store adapters do.
     */
    @Override public final Single<Long> observeAccountChanges() {
        return store.observeUserId();
    }
}
