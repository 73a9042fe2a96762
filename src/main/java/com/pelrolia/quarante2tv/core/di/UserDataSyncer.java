/*
 * Builds a SyncPayload from a WatchlistSnapshot, sends it through api.syncUserData wrapped in a
 * Single by CallEmitterBridge, and maps the server's merged payload back into a WatchlistProgress.
 * Progress entries whose value is null are dropped before sending. Null lists in the reply become
 * empty collections.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.auth.ProgressEntry;
import com.pelrolia.quarante2tv.data.auth.SyncPayload;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.domain.usecase.RemoteStore;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistProgress;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistSnapshot;
import com.pelrolia.quarante2tv.model.PlaybackProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;

/** Moitie distante de la synchronisation apres connexion : envoie la watchlist et les positions
 *  locales, recoit l'etat fusionne du serveur. L'historique n'est pas echange. */
public final class UserDataSyncer implements RemoteStore {
    private final ApiService api;

    public UserDataSyncer(ApiService api) { this.api = api; }

    @Override
    public final Single<WatchlistProgress> syncUserData(WatchlistSnapshot state) {
        SyncPayload payload = new SyncPayload();
        // The ids are copied into a new list, so the payload does not share the snapshot's list.
        payload.watchlist = new ArrayList<>(state.watchlist);
        payload.progress = new ArrayList<>();
        for (Map.Entry<Long, PlaybackProgress> e : state.progress.entrySet()) {
            PlaybackProgress p = e.getValue();
            if (p == null) continue;
            ProgressEntry entry = new ProgressEntry();
            // Each entry carries its map key as id, along with position, duration and updatedAt
            // taken from the PlaybackProgress as they are.
            entry.id = e.getKey();
            entry.positionMs = p.getPositionMs();
            entry.durationMs = p.getDurationMs();
            entry.updatedAt = p.getUpdatedAt();
            payload.progress.add(entry);
        }
        // The bridge is created now, but Single.create runs its subscribe logic only when the
        // returned Single is subscribed.
        Single<SyncPayload> result = Single.create(new CallEmitterBridge(api.syncUserData(payload)));
        return result.map(UserDataSyncer::toResult);
    }

    static WatchlistProgress toResult(SyncPayload merged) {
        // A reply without a watchlist or without progress gives an empty list or map, never null,
        // so callers need no null checks.
        List<Long> watchlist = merged.watchlist != null ? merged.watchlist : new ArrayList<>();
        HashMap<Long, PlaybackProgress> progress = merged.progress != null
                ? ProgressRemoteSource.toProgressMap(merged.progress) : new HashMap<>();
        return new WatchlistProgress(watchlist, progress);
    }
}
