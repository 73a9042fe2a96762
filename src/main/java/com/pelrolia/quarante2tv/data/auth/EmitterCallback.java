/*
 * Adapts a Retrofit call returning ApiResponse<Object> to an RxJava CompletableEmitter. A reply
 * counts as success only when the HTTP status is successful, a body exists and the body's
 * isSuccess is true.
 */
package com.pelrolia.quarante2tv.data.auth;

import io.reactivex.rxjava3.core.CompletableEmitter;

import com.pelrolia.quarante2tv.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class EmitterCallback implements Callback<ApiResponse<Object>> {

    final AccountRemoteSource remoteSource;
    final CompletableEmitter emitter;

    public EmitterCallback(AccountRemoteSource remoteSource, CompletableEmitter emitter) {
        this.remoteSource = remoteSource;
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> result) {
        // Once the subscriber has disposed, the result is dropped so no terminal event reaches a
        // disposed emitter.
        if (emitter.isDisposed()) {
            return;
        }

        ApiResponse response = result.body();
        if (result.isSuccessful() && response != null && response.isSuccess()) {
            emitter.onComplete();
        } else {
            // An HTTP error, an empty body and isSuccess false all become this same exception, so
            // callers cannot tell them apart.
            emitter.onError(new IllegalStateException("Opération refusée par le serveur"));
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse<Object>> call, Throwable throwable) {
        if (emitter.isDisposed()) {
            return;
        }

        emitter.onError(throwable);
    }
}
