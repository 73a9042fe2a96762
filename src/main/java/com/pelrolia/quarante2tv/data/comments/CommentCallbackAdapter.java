/*
 * Adapts a Retrofit callback for comment requests into a RepoCallback. A 2xx response whose
 * ApiResponse body reports success passes the body's data to onSuccess. Any other response is
 * reduced to one error string for onError. Network failures report a separate network-error string
 * together with the throwable. Every user-facing string is read through the repository's
 * application context.
 */
package com.pelrolia.quarante2tv.data.comments;

import com.pelrolia.quarante2tv.R;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.ApiResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public final class CommentCallbackAdapter implements Callback {
    final RepoCallback callback;
    final CommentRepository repository;

    public CommentCallbackAdapter(CommentRepository repository, RepoCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response response) {
        // Retrofit leaves the body null for non-2xx responses, so a null body here means the error
        // text must come from errorBody instead.
        ApiResponse apiResponse = (ApiResponse) response.body();
        Response raw = response.raw();
        // A 2xx response whose body says it did not succeed also lands here, and then takes the
        // message from the body itself.
        if (!raw.isSuccessful() || apiResponse == null || !apiResponse.isSuccess()) {
            String error;
            if (apiResponse != null) {
                error = apiResponse.getErrorMessage();
            } else {
                error = null;
                ResponseBody errBody = response.errorBody();
                if (errBody != null) {
                    try {
                        // The error body can be read only once. Any failure here, such as non-JSON
                        // text, an array, or a non-string value, is swallowed and leaves error
                        // null, so the generic message applies.
                        JsonObject obj = com.google.gson.JsonParser.parseString(errBody.string()).getAsJsonObject();
                        // A present key whose value is JSON null is skipped, so "error"
                        // only wins when it holds a real value; otherwise "message" is tried.
                        if (obj.has("error")) {
                            JsonElement errElem = obj.get("error");
                            errElem.getClass();
                            if (!(errElem instanceof JsonNull)) {
                                error = obj.get("error").getAsString();
                            }
                        }
                        if (error == null && obj.has("message")) {
                            JsonElement msgElem = obj.get("message");
                            msgElem.getClass();
                            if (!(msgElem instanceof JsonNull)) {
                                error = obj.get("message").getAsString();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // A 401 replaces any message found above, even a server-supplied one.
            if (raw.code() == 401) {
                error = CommentRepository.getApp(repository).getString(R.string.comments_session_expired);
            }
            // Reached when neither the body nor the error JSON gave a usable message.
            if (error == null) {
                error = CommentRepository.getApp(repository).getString(R.string.comments_error_generic);
            }
            // HTTP-level errors carry no throwable; only onFailure passes one.
            callback.onError(error, null);
            return;
        }
        callback.onSuccess(apiResponse.getData());
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // Called for transport failures, where no HTTP response exists.
        callback.onError(CommentRepository.getApp(repository).getString(R.string.comments_error_network), throwable);
    }
}
