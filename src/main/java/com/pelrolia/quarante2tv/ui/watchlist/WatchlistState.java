/*
 * Snapshot of the watchlist as package-visible final fields: the ids as strings, plus added-time
 * and playback progress maps keyed by Long ids.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.model.PlaybackProgress;

import java.util.Map;
import java.util.Set;

public final class WatchlistState {
    final Set<String> ids;
    final Map<Long, Long> addedAt;
    final Map<Long, PlaybackProgress> progress;

    public WatchlistState(Set<String> ids, Map<Long, Long> addedAt, Map<Long, PlaybackProgress> progress) {
        this.ids = ids;
        this.addedAt = addedAt;
        this.progress = progress;
    }
}
