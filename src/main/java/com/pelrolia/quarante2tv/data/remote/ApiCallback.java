/*
 * Adapts a Retrofit callback to an Rx SingleEmitter. Raw types let one class serve any ApiResponse
 * data type. Success emits the body's data; every other reply becomes an IllegalStateException
 * that carries the server's error message.
 */
package com.pelrolia.quarante2tv.data.remote;

import com.pelrolia.quarante2tv.model.ApiResponse;

import io.reactivex.rxjava3.core.SingleEmitter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands an ApiResponse's data to a Single emitter: success needs the HTTP status, the body's own
 * success flag and a data value; anything else becomes an error. Nothing is sent once disposed.
 */
public final class ApiCallback implements Callback {

    private final SingleEmitter emitter;

    public ApiCallback(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (emitter.isDisposed()) return;
        ApiResponse body = (ApiResponse) response.body();
        if (response.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
            emitter.onSuccess(body.getData());
            return;
        }
        // Without a server message the HTTP code is shown. For example, a 200 reply with success
        // false gives "Requête refusée (HTTP 200)".
        String message = body != null && body.getErrorMessage() != null ? body.getErrorMessage()
                : "Requ\u00eate refus\u00e9e (HTTP " + response.code() + ")";
        emitter.onError(new IllegalStateException(message));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (!emitter.isDisposed()) emitter.onError(t);
    }
}
