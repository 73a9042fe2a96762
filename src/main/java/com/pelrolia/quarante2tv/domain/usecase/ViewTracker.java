package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;
import repository.HistoryRepository;

/** La déduplication des vues adressées au serveur.
 *
 * Une même vidéo n'est signalée qu'une fois par fenêtre de 30 minutes ;
 * une vue en double ne touche ni le serveur ni l'historique. Un échec
 * du signalement libère la vidéo pour une prochaine tentative. */
public final class ViewTracker {

    /**
     * 30 minutes in milliseconds: 30 × 60 000 = 1 800 000.
     */
    static final long WINDOW_MS = 30 * 60_000;

    /**
     * Guarded by the tracker's monitor; every read and write sits in a synchronized (tracker)
     * block.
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

    public static xe.a_2 reportView(ViewTracker tracker, long videoId, Video video) {
        // Zero and negative ids are never reported and never enter the map.
        if (videoId <= 0) {
            return ef.e_2.a;
        }

        boolean duplicate = false;

        // Check and record happen under one lock, so two concurrent reports of the same id yield
        // one send. The slot is taken before the server call.
        synchronized (tracker) {
            long now = tracker.clock.getAsLong();

            Long lastAt = tracker.lastReported.get(videoId);

            // A gap of exactly WINDOW_MS counts as new: reported at 0, again at 1 800 000, both
            // are sent.
            if (
                lastAt != null
                && now - lastAt < WINDOW_MS
            ) {
                duplicate = true;
            } else {
                tracker.lastReported.put(videoId, now);
            }
        }

        if (duplicate) {
            return ef.e_2.a;
        }

        // Success records stats through mode 0; failure, mode 1, removes the id so the next report
        // is sent.
        xe.k addView = tracker.views.addView(videoId);
        ViewReportHandler onSuccess = new ViewReportHandler(tracker, videoId, 0);
        ef.k withStats = new ef.k(4, addView, onSuccess);
        ViewReportHandler onError = new ViewReportHandler(tracker, videoId, 1);
        ef.k withRollback = new ef.k(3, withStats, onError);
        ef.c_2 viewCompletion = new ef.c_2(withRollback, 5);
        ef.c_2 serverView = new ef.c_2(viewCompletion, 7);

        xe.a_2 historyEntry;
        // With a null video only the server view is sent, and no history entry is written.
        if (video != null) {
            xe.a_2 addToHistory = tracker.history.addToHistory(video);
            historyEntry = new ef.c_2(addToHistory, 7);
        } else {
            historyEntry = ef.e_2.a;
        }

        xe.a_2[] sources = {serverView, historyEntry};
        return new ef.c_2(sources, 6);
    }

    public static void recordStats(ViewTracker tracker, long videoId, VideoEngagement engagement) {
        tracker.stats.record(videoId, engagement);
    }

    /**
     * Also runs on failure, releasing the video before the window ends.
     */
    public static void forget(ViewTracker tracker, long videoId) {
        synchronized (tracker) {
            tracker.lastReported.remove(videoId);
        }

    }
}
