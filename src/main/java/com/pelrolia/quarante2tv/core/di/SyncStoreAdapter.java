package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.domain.usecase.LocalStore;
import com.pelrolia.quarante2tv.domain.usecase.HistoryEntry;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistProgress;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistSnapshot;
import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.WatchHistoryEntry;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adaptateur du store local vers le port {@link LocalStore} de la synchronisation apres connexion.
 */
public final class SyncStoreAdapter implements LocalStore {

    private final UserDataStore store;

    public SyncStoreAdapter(UserDataStore store) { this.store = store; }

    @Override
    public final Single<WatchlistSnapshot> streamSyncState() {
        // Combine la watchlist, l'historique et la progression locale en un seul etat.
        Single<Map<Long, Long>> watchlist = store.observeWatchlist();
        Single<List<WatchHistoryEntry>> history = store.observeHistory();
        Flowable<Map<Long, PlaybackProgress>> progress = store.loadProgress();
        return Single.zip(watchlist, history, progress.firstOrError(), SyncStoreAdapter::toSnapshot);
    }

    /** The watchlist in the order of addition, the history entries and the positions. */
    static WatchlistSnapshot toSnapshot(Map<Long, Long> addedAt, List<WatchHistoryEntry> history,
            Map<Long, PlaybackProgress> progress) {
        ArrayList<Long> watchlist = new ArrayList<>(addedAt.keySet());
        watchlist.sort((a, b) -> Long.compare(addedAt.get(a), addedAt.get(b)));
        ArrayList<HistoryEntry> entries = new ArrayList<>();
        for (WatchHistoryEntry entry : history) {
            if (entry != null && entry.getVideo() != null) {
                entries.add(new HistoryEntry(entry.getVideo().getId(), entry.getWatchedAt()));
            }
        }
        return new WatchlistSnapshot(watchlist, entries, progress);
    }

    @Override
    public final Completable applySyncResult(WatchlistProgress snapshot) {
        // Remplace la watchlist puis la progression locales, l'une apres l'autre.
        Completable applyWatchlist = store.replaceWatchlist(snapshot.watchlist);
        Completable applyProgress = store.replaceProgress(snapshot.progress);
        return applyWatchlist.andThen(applyProgress);
    }
}
