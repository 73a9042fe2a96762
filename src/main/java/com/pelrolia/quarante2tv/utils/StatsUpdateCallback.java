/*
 * Finishes the share broadcast once the backend replies. On success it stores the counts the
 * server returned. On error it restores the share count captured before the optimistic +1. In both
 * cases it calls PendingResult.finish, which releases the broadcast that goAsync kept open.
 */
package com.pelrolia.quarante2tv.utils;

import android.content.BroadcastReceiver;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.VideoEngagement;

public final class StatsUpdateCallback implements RepoCallback {
    final ShareTargetReceiver receiver;
    final StatsCache store;
    final long videoId;
    final BroadcastReceiver.PendingResult pending;
    /**
     * The share count before the +1, or -1 when none was known and nothing was incremented.
     */
    final long before;

    public StatsUpdateCallback(ShareTargetReceiver receiver, StatsCache store, long videoId,
            BroadcastReceiver.PendingResult pending, long before) {
        this.receiver = receiver;
        this.store = store;
        this.videoId = videoId;
        this.pending = pending;
        this.before = before;
    }

    @Override
    public final void onSuccess(Object data) {
        VideoEngagement stats = (VideoEngagement) data;
        // A null result leaves the optimistic count in place.
        if (stats != null) {
            store.applyCounts(videoId, stats);
        }
        pending.finish();
    }

    @Override
    public final void onError(String err, Throwable e) {
        // Share failed — roll the optimistic +1 back to the count captured
        // before it, but only when a count had been captured.
        if (before >= 0) {
            // For example, a count of 5 shown as 6 goes back to 5.
            store.setCounts(videoId, null, null, Math.max(0, before), true);
        }

        // Must be called on both paths, or the broadcast stays held until the system gives up on
        // it.
        pending.finish();
    }
}
