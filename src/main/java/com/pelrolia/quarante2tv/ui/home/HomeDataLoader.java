/*
 * Preloads the home screen data once, in the background, from the splash activity, and hands the
 * result to one waiting observer. load() starts six requests that fill a shared HomeSnapshot and
 * share one countdown. The last to finish posts finish() to the main thread. tryStart() either
 * takes the stored snapshot right away or registers as the observer that finish() will call. All
 * static state is guarded by the class lock.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelrolia.quarante2tv.activities.SplashActivity;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.utils.MyApplication;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Single;

public abstract class HomeDataLoader {
    /**
     * A finished snapshot older than this is dropped rather than shown.
     */
    private static final long MAX_AGE_MS = 60_000L;
    /**
     * Must equal the number of requests load() issues, or finish() fires too early or never.
     */
    private static final int REQUESTS = 6;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Holds the snapshot between load() and the moment it is handed to an observer; it is reset to
     * null once handed out.
     */
    private static HomeSnapshot snapshot;
    private static long finishedAt;
    private static boolean running;
    /**
     * At most one observer waits; a second tryStart() during a load replaces the first.
     */
    private static HomeMarker waiting;

    /**
     * Runs on the main thread once all requests have reported.
     */
    public static void finish() {
        HomeSnapshot result;
        HomeMarker observer;
        synchronized (HomeDataLoader.class) {
            running = false;
            finishedAt = SystemClock.elapsedRealtime();
            observer = waiting;
            waiting = null;
            result = snapshot;
            // The snapshot is kept for a later tryStart() only when nobody was waiting.
            if (observer != null) snapshot = null;
        }
        // Calls the observer outside the lock so its callback cannot block other loader calls.
        if (observer != null) observer.onHomeLoaded(result);
    }

    /**
     * Returns false while a load is running; the observer is then called later from finish().
     * Otherwise it calls the observer at once, possibly with null, and returns true.
     */
    public static synchronized boolean tryStart(HomeMarker observer) {
        if (running) {
            waiting = observer;
            return false;
        }
        HomeSnapshot result = snapshot;
        // A snapshot is handed out at most once.
        snapshot = null;
        // A preloaded snapshot older than MAX_AGE_MS is not handed out
        if (result != null && SystemClock.elapsedRealtime() - finishedAt > MAX_AGE_MS) {
            result = null;
        }
        // Unlike finish(), this callback runs while the class lock is held.
        observer.onHomeLoaded(result);
        return true;
    }

    public static synchronized void setError(HomeSnapshot result, String error) {
        // Only the first error is kept. A null message is stored as an empty string, so even that
        // marks the snapshot as failed and blocks later errors.
        if (result.error == null) result.error = error == null ? "" : error;
    }

    public static void onRequestDone(AtomicInteger pending) {
        // With a starting count of 6, the sixth call brings the counter to 0 and is the one that
        // posts finish().
        if (pending.decrementAndGet() > 0) return;
        MAIN.post(HomeDataLoader::finish);
    }

    public static synchronized void load(SplashActivity activity) {
        // A second call during a load is ignored, so the first load's snapshot and counter stay
        // the only ones.
        if (running) return;
        running = true;
        HomeSnapshot result = new HomeSnapshot();
        // Each list starts empty, so a request that fails leaves an empty row in place of a null
        // one.
        result.featured = Collections.emptyList();
        result.homeVideos = Collections.emptyList();
        result.categories = Collections.emptyList();
        result.history = Collections.emptyList();
        result.trending = Collections.emptyList();
        result.recent = Collections.emptyList();
        snapshot = result;
        // The last of the REQUESTS to complete publishes the snapshot
        AtomicInteger pending = new AtomicInteger(REQUESTS);
        Context app = activity.getApplicationContext();
        VideoRepository repository = new VideoRepository(ApiClient.getApiService(app));
        repository.loadFeatured(new ListSetterCallback(new FeaturedSetter(result, 0), pending, true, result));
        repository.loadCategories(new CategoriesCallback(result, pending));
        repository.loadHomeVideos(new ListSetterCallback(new FeaturedSetter(result, 1), pending, true, result));
        // Two capped queries of 10 videos each, sorted by "views" and by "recent", fill the
        // trending and recent slots.
        repository.loadVideos(10, null, "views", new ListSetterCallback(new FeaturedSetter(result, 2), pending, false, result));
        repository.loadVideos(10, null, "recent", new ListSetterCallback(new FeaturedSetter(result, 3), pending, false, result));
        Single watchHistory = ((MyApplication) app.getApplicationContext()).getContainer().getHistoryRepository().loadHistory();
        HistoryConsumer onHistory = new HistoryConsumer(result, pending, 0);
        HistoryConsumer onHistoryError = new HistoryConsumer(result, pending, 1);
        // Both the success and error consumers get the same counter, so history counts toward the
        // six requests whatever its outcome.
        watchHistory.subscribe(onHistory, onHistoryError);
    }

}
