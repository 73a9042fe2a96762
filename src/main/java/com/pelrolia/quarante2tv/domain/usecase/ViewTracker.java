/*
 * Reports a video view to the server at most once per 30-minute window per id, and records it in
 * watch history. A synchronized check-and-set on lastReported decides whether a view is a
 * duplicate. The server call and the history write then run merged, each with its errors turned
 * into completion, so the returned Completable completes. ViewReportHandler hooks send success
 * counts to StatsCache; on a server error they call forget, which reopens the window for that id.
 */
package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;
import ports.HistoryRepository;

/** La déduplication des vues adressées au serveur.
 *
 * Une même vidéo n'est signalée qu'une fois par fenêtre de 30 minutes ;
 * une vue en double ne touche ni le serveur ni l'historique. Un échec
 * du signalement libère la vidéo pour une prochaine tentative. */
public final class ViewTracker {

    /**
     * 30 * 60_000 = 1,800,000 ms.
     */
    static final long WINDOW_MS = 30 * 60_000;

    /**
     * Last report time per video id, guarded by the tracker's monitor. Entries here are only
     * overwritten or removed by forget, never expired.
     */
    private final Map<Long, Long> lastReported = new HashMap<>();
    private final ViewStore views;
    private final HistoryRepository history;
    private final StatsCache stats;
    private final LongSupplier clock;

    public ViewTracker(
        ViewStore views,
        HistoryRepository history,
        StatsCache stats,
        LongSupplier clock
    ) {
        this.views = views;
        this.history = history;
        this.stats = stats;
        this.clock = clock;
    }

    public static Completable reportView(ViewTracker tracker, long videoId, Video2 video) {
        if (videoId <= 0) {
            return Completable.complete();
        }

        boolean duplicate = false;

        // Locking the tracker makes the read and the put one step, so two concurrent calls for the
        // same id cannot both pass.
        synchronized (tracker) {
            long now = tracker.clock.getAsLong();

            Long lastAt = tracker.lastReported.get(videoId);

            // Example: with the last report at 1,000,000 ms and now at 2,500,000 ms, the gap of
            // 1,500,000 is below 1,800,000, so it is a duplicate. At 2,800,000 ms the gap equals
            // the window, so the view reports again.
            if (
                lastAt != null
                && now - lastAt < WINDOW_MS
            ) {
                duplicate = true;
            } else {
                // Stamped before the request, so a concurrent call already sees the id. A later
                // server failure undoes the stamp through forget.
                tracker.lastReported.put(videoId, now);
            }
        }

        if (duplicate) {
            return Completable.complete();
        }

        Single<VideoEngagement> addView = tracker.views.addView(videoId);
        ViewReportHandler onSuccess = new ViewReportHandler(tracker, videoId, 0);
        Single<VideoEngagement> withStats = addView.doOnSuccess(onSuccess);
        ViewReportHandler onError = new ViewReportHandler(tracker, videoId, 1);
        Single<VideoEngagement> withRollback = withStats.doOnError(onError);
        Completable viewCompletion = withRollback.ignoreElement();
        // Placed after the rollback hook: the id is freed, yet the caller still sees completion.
        Completable serverView = viewCompletion.onErrorComplete();

        Completable historyEntry;
        // A null video skips the history write, but the server view still goes out.
        if (video != null) {
            Completable addToHistory = tracker.history.recordWatch(video);
            historyEntry = addToHistory.onErrorComplete();
        } else {
            historyEntry = Completable.complete();
        }

        Completable[] sources = {serverView, historyEntry};
        // mergeArray subscribes to both Completables at once and completes when both have
        // completed.
        return Completable.mergeArray(sources);
    }

    public static void recordStats(ViewTracker tracker, long videoId, VideoEngagement engagement) {
        tracker.stats.record(videoId, engagement);
    }

    /**
     * Takes the same lock as reportView, so a removal cannot interleave with a check-and-set.
     */
    public static void forget(ViewTracker tracker, long videoId) {
        synchronized (tracker) {
            tracker.lastReported.remove(videoId);
        }

    }
}
