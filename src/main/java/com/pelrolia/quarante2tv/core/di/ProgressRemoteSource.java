package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.auth.ProgressEntry;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.ApiResponse;

import java.util.List;

import functions.IndexedFunction;
import repositories.ProgressRemote;
import retrofit2.Call;

/** Implementation Android du port {@link ProgressRemote}. Sans session, la lecture renvoie une
 *  source vide sans appel reseau. */
public final class ProgressRemoteSource implements ProgressRemote {
    private final ApiService api;
    public ProgressRemoteSource(ApiService api) { this.api = api; }

    @Override
    public final e6.a_2 fetchProgress() {
        // With no session, no request is made and a completed empty source is returned.
        if (!SessionStore.isLoggedIn()) {
            return gf.a_2.e;
        }
        Call<ApiResponse<List<ProgressEntry>>> progress = api.getProgress();
        CallEmitterBridge bridge = new CallEmitterBridge(progress);
        ff.b_2 source = new ff.b_2(bridge, 1);
        IndexedFunction mapper = new IndexedFunction(15);
        hf.b_2 mapped = new hf.b_2(source, mapper, 1);
        return new gf.c_2(mapped);
    }

    @Override
    public final void saveProgress(long videoId, long positionMillis, long durationMillis, long updatedAtMillis) {
        // Nothing is sent for a non-positive id or when logged out; negative position or duration
        // is sent as 0, for example -500 becomes 0.
        if (SessionStore.isLoggedIn() && videoId > 0L) {
            Call<ApiResponse<Object>> call = api.saveProgress(videoId,
                    Math.max(0L, positionMillis), Math.max(0L, durationMillis), updatedAtMillis);
            int state = RemoteSources.state;
            call.enqueue(new LoggingCallback("saveProgress"));
        }
    }
}
