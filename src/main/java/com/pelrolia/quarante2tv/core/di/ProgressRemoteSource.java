/*
 * Reads and writes playback positions on the server, only while a session exists. Reading wraps
 * the API call in a Single through CallEmitterBridge, converts the entry list into a map keyed by
 * video id, and exposes it as a Maybe. Writing clamps negative times and only logs the outcome.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.auth.ProgressEntry;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.PlaybackProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import repositories.ProgressRemote;
import retrofit2.Call;

/** Implementation Android du port {@link ProgressRemote}. Sans session, la lecture renvoie une
 *  source vide sans appel reseau. */
public final class ProgressRemoteSource implements ProgressRemote {
    private final ApiService api;
    public ProgressRemoteSource(ApiService api) { this.api = api; }

    @Override
    public final Maybe<Map<Long, PlaybackProgress>> fetchProgress() {
        // Returning an empty Maybe keeps callers on their local data without a network call.
        if (!SessionStore.isLoggedIn()) {
            return Maybe.empty();
        }
        Call<ApiResponse<List<ProgressEntry>>> progress = api.getProgress();
        // The bridge clones the call on every subscription, so resubscribing refetches, and
        // disposing cancels that request.
        CallEmitterBridge bridge = new CallEmitterBridge(progress);
        Single<List<ProgressEntry>> source = Single.create(bridge);
        Function<List<ProgressEntry>, Map<Long, PlaybackProgress>> mapper = ProgressRemoteSource::toProgressMap;
        Single<Map<Long, PlaybackProgress>> mapped = source.map(mapper);
        // A successful fetch always yields a map, possibly empty. Only the logged-out case
        // produces an empty Maybe.
        return mapped.toMaybe();
    }

    /** The server's entries by video id. */
    static HashMap<Long, PlaybackProgress> toProgressMap(List<ProgressEntry> entries) {
        HashMap<Long, PlaybackProgress> map = new HashMap<>();
        for (ProgressEntry e : entries) {
            if (e != null) map.put(e.id, new PlaybackProgress(e.positionMs, e.durationMs, e.updatedAt));
        }
        return map;
    }

    @Override
    public final void saveProgress(long videoId, long positionMillis, long durationMillis, long updatedAtMillis) {
        // Ids of 0 or below are dropped without a request.
        if (SessionStore.isLoggedIn() && videoId > 0L) {
            Call<ApiResponse<Object>> call = api.saveProgress(videoId,
                    Math.max(0L, positionMillis), Math.max(0L, durationMillis), updatedAtMillis);
            int state = RemoteSources.state;
            call.enqueue(new LoggingCallback("saveProgress"));
        }
    }
}
