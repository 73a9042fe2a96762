/*
 * Like ApiResponseCallback, but it reports nothing once the call has been cancelled. It also
 * treats a success flag with null data as an error, using the server message or "Requête refusée".
 */
package com.pelrolia.quarante2tv.data.repo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.pelrolia.quarante2tv.model.ApiResponse;

public final class SearchResponseCallback implements Callback {
    final SearchRepository searchRepository;
    final RepoCallback callback;
    public SearchResponseCallback(SearchRepository searchRepository, RepoCallback repoCallback) {
        this.searchRepository = searchRepository;
        this.callback = repoCallback;
    }
    @Override
    public final void onResponse(Call call, Response response) {
        // Skipping cancelled calls stops a superseded search from delivering stale results or
        // errors.
        if (call.isCanceled()) return;
        Object body = response.body();
        okhttp3.Response raw = response.raw();
        ApiResponse<?> api = (ApiResponse<?>) body;
        if (raw.isSuccessful() && api != null) {
            // Null data goes to the error branch, so onSuccess never receives null from this
            // callback.
            if (api.isSuccess() && api.getData() != null) {
                callback.onSuccess(api.getData());
            } else {
                String m = api.getErrorMessage();
                callback.onError((m != null) ? m : "Requête refusée", null);
            }
        } else {
            // If the body is missing, the reported status code comes from the raw response even
            // when it is a 2xx code.
            callback.onError("Erreur réseau (" + raw.code() + ")", null);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        if (call.isCanceled()) return;
        callback.onError("Connexion impossible. Vérifiez le réseau.", t);
    }

}
