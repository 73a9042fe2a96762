package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.model.PlaybackProgress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** La watchlist et les reprises de lecture, indexées par identifiant de vidéo. */
public final class WatchlistProgress {
    /**
     * Video ids in list order, and duplicates are not prevented here.
     */
    public final List<Long> watchlist;
    /**
     * A video with no entry has no saved resume position.
     */
    public final Map<Long, PlaybackProgress> progress;

    public WatchlistProgress(
        List<Long> watchlist,
        HashMap<Long, PlaybackProgress> progress
    ) {
        this.watchlist = watchlist;
        this.progress = progress;
    }
}
