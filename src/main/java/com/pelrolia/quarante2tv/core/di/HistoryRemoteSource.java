/*
 * Connects history operations to the server by two routes. Fetching and adding go through
 * VideoRepository with callbacks that feed Rx emitters. Clearing and removing call ApiService
 * directly. Clearing returns a Completable that sends nothing until subscribed and succeeds only
 * on an accepted reply. Removing is fire-and-forget, is only logged, and is skipped without a
 * session.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import repositories.HistoryRemote;
import retrofit2.Call;

/** Implementation Android du port {@link HistoryRemote}. */
public final class HistoryRemoteSource implements HistoryRemote {
    private final VideoRepository repo;
    private final ApiService api;

    public HistoryRemoteSource(VideoRepository repo, ApiService api) {
        this.repo = repo; this.api = api;
    }

    /**
     * The value goes to the repository unchanged. ListCallback turns a null list from the
     * repository into an empty list.
     */
    public static void fetchHistory(HistoryRemoteSource source, long value, SingleEmitter emitter) {
        source.repo.fetchHistory(value, new ListCallback(source, emitter));
    }

    /**
     * Completes when the repository reports success and errors with the repository message
     * otherwise.
     */
    public static void addToHistory(HistoryRemoteSource source, long videoId, long time, CompletableEmitter emitter) {
        source.repo.addToHistory(videoId, time, new CompletableCallback(source, emitter));
    }

    @Override public final Completable clearHistory() {
        Call<ApiResponse<Object>> call = api.clearHistory();
        int state = RemoteSources.state;
        CallEmitterBridge bridge = new CallEmitterBridge(call);
        // The bridge's Completable path enqueues the call with a ClearHistoryCallback when
        // subscribed.
        return Completable.create(bridge);
    }

    /** The video of a history entry of the server. */
    public static Single<Video2> fetchVideo(HistoryRemoteSource source, long videoId) {
        return source.repo.getVideoById(videoId);
    }

    @Override public final void removeFromHistory(long videoId) {
        // Without a session this returns before any request is built, so nothing is logged either.
        if (!SessionStore.isLoggedIn()) return;
        Call<ApiResponse<Object>> call = api.removeFromHistory(videoId);
        int state = RemoteSources.state;
        // The outcome only reaches the log. Callers get no signal of failure.
        call.enqueue(new LoggingCallback("removeFromHistory"));
    }
}
