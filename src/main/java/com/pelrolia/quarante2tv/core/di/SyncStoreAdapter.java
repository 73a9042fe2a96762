package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.domain.usecase.LocalStore;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistProgress;

import functions.IndexedFunction;

/**
 * Adaptateur du store local vers le port {@link LocalStore} de la synchronisation apres connexion.
 */
public final class SyncStoreAdapter implements LocalStore {

    private final UserDataStore store;

    public SyncStoreAdapter(UserDataStore store) { this.store = store; }

    @Override
    public final ef.k streamSyncState() {
        // Combine la watchlist, l'historique et la progression locale en un seul etat.
        hf.b_2 watchlist = store.observeWatchlist();
        hf.b_2 history = store.observeHistory();
        ff.g_2 progress = store.loadProgress();
        return xe.k.d(watchlist, history, new ff.b_2(progress, 0), new IndexedFunction(14));
    }

    @Override
    public final ef.a_2 buildSyncPlan(WatchlistProgress snapshot) {
        // Remplace la watchlist puis la progression locales, l'une apres l'autre.
        ef.c_2 applyWatchlist = store.replaceWatchlist(snapshot.watchlist);
        ef.c_2 applyProgress = store.replaceProgress(snapshot.progress);
        return new ef.a_2(0, applyWatchlist, applyProgress);
    }
}
