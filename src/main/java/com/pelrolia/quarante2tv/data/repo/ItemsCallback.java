/*
 * Unwraps a paged ApiResponse<VideoPage> into the page's items list, which it sends to onSuccess.
 * Status and error handling follow ApiResponseCallback, but no log is written and refusals have no
 * default text.
 */
package com.pelrolia.quarante2tv.data.repo;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.VideoPage;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Transmet la liste {@code items} d'une page de vidéos (liste vide si absente).
 */
public final class ItemsCallback implements Callback {
    final VideoRepository videoRepository;
    final RepoCallback callback;
    public ItemsCallback(VideoRepository videoRepository, RepoCallback repoCallback) {
        this.videoRepository = videoRepository;
        this.callback = repoCallback;
    }

    @Override
    public final void onResponse(Call apiCall, Response response) {
        int i = response.raw().code();
        ApiResponse<VideoPage> api = (ApiResponse<VideoPage>) response.body();
        boolean successful = response.raw().isSuccessful();
        if (successful && api != null) {
            if (api.isSuccess()) {
                VideoPage inner = (VideoPage) api.getData();
                // A null page or a null items field becomes an empty list, so success always
                // delivers a non-null List, for example size 0 instead of null.
                List<Video2> items = (inner != null && inner.items != null)
                        ? inner.items : Collections.<Video2>emptyList();
                callback.onSuccess(items);
            } else {
                // The server message is passed unchanged and may be null, unlike the "Requête
                // refusée" fallback in the other callbacks.
                callback.onError((api != null ? api.getErrorMessage() : null), null);
            }
        } else {
            // For example, a 404 status yields "Erreur réseau (404)" with no Throwable.
            callback.onError("Erreur réseau (" + i + ")", null);
        }
    }

    @Override
    public final void onFailure(Call apiCall, Throwable th) {
        callback.onError("Connexion impossible. Vérifiez le réseau.", th);
    }

}
