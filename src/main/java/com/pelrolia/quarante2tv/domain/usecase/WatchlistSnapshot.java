/*
 * Holds what RepoSync reads from LocalStore and sends to RemoteStore: the watchlist ids,
 * HistoryEntry records, and playback progress keyed by video id. The constructor stores the given
 * lists and map as they are, without copying them.
 */
package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.model.PlaybackProgress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * La watchlist, l'historique et les reprises de lecture, indexées par
 * identifiant de vidéo.
 */
public final class WatchlistSnapshot {
    public final List<Long> watchlist;
    public final List<HistoryEntry> history;
    public final Map<Long, PlaybackProgress> progress;

    public WatchlistSnapshot(
        ArrayList<Long> watchlist,
        ArrayList<HistoryEntry> history,
        Map<Long, PlaybackProgress> progress
    ) {
        this.watchlist = watchlist;
        this.history = history;
        this.progress = progress;
    }
}
