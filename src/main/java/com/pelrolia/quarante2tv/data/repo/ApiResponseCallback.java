/*
 * Turns a Retrofit response carrying an ApiResponse envelope into exactly one RepoCallback
 * outcome. The HTTP status must be successful and the body non-null; the envelope's success flag
 * then chooses onSuccess with its data or onError with its message. A failed status or a missing
 * body gives "Erreur réseau (code)", and a transport failure gives a fixed connection message plus
 * the Throwable. Each step is logged under one tag.
 */
package com.pelrolia.quarante2tv.data.repo;

import android.util.Log;

import com.pelrolia.quarante2tv.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback générique : transmet les données d'une ApiResponse réussie,
 * sinon un message d'erreur.
 */
public final class ApiResponseCallback implements Callback {
    final VideoRepository videoRepository;
    final RepoCallback callback;
    public ApiResponseCallback(VideoRepository videoRepository, RepoCallback repoCallback) {
        this.videoRepository = videoRepository;
        this.callback = repoCallback;
    }
    @Override
    public final void onResponse(Call call, Response response) {
        // The status comes from the raw OkHttp response, so a 503 reply with no parsable body is
        // reported as "Erreur réseau (503)".
        int code = response.raw().code();
        ApiResponse<Object> api = (ApiResponse<Object>) response.body();
        android.util.Log.d("DEBUG_REPO_WRAP", "wrap.onResponse: code=" + code + ", body=" + ((api != null) ? "not null" : "null"));
        if (api != null) {
            android.util.Log.d("DEBUG_REPO_WRAP", "  success=" + api.isSuccess() + ", data=" + ((api.getData() != null) ? "not null" : "null"));
        }
        boolean successful = response.raw().isSuccessful();
        if (successful && api != null) {
            if (api.isSuccess()) {
                Object data = api.getData();
                android.util.Log.d("DEBUG_REPO_WRAP", "Success! Data: " + ((data != null) ? data.toString() : "null"));
                // Null data still counts as success here and reaches onSuccess as null, unlike
                // SearchResponseCallback.
                callback.onSuccess(data);
            } else {
                String m = api.getErrorMessage();
                android.util.Log.e("DEBUG_REPO_WRAP", "Error: " + m);
                // A refusal without a server message falls back to "Requête refusée".
                callback.onError((m != null) ? m : "Requête refusée", null);
            }
        } else {
            android.util.Log.e("DEBUG_REPO_WRAP", "Error: not successful or body null");
            callback.onError("Erreur réseau (" + code + ")", null);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        android.util.Log.e("DEBUG_REPO_WRAP", "onFailure: " + t.getMessage(), t);
        callback.onError("Connexion impossible. Vérifiez le réseau.", t);
    }

}
