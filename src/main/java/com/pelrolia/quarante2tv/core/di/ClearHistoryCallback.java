/*
 * Ends a Completable from a Retrofit reply. It completes only when the HTTP status is successful
 * and the body is an ApiResponse reporting success. Any other reply or a network failure becomes
 * an error, and nothing is emitted once the subscriber has disposed.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.model.ApiResponse;

import io.reactivex.rxjava3.core.CompletableEmitter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Termine {@link CallEmitterBridge#c} : l'historique n'est vide qu'une fois la reponse du
 *  serveur acceptee. Un appel echoue ou refuse remonte une erreur. */
public final class ClearHistoryCallback implements Callback {
    final CompletableEmitter emitter;
    final String what;

    public ClearHistoryCallback(CompletableEmitter emitter) {
        this.emitter = emitter;
        // The label is fixed, so every error from this callback names clearHistory.
        this.what = "clearHistory";
    }

    @Override public final void onResponse(Call call, Response result) {
        if (emitter.isDisposed()) return;
        Object data = result.body();
        okhttp3.Response response = result.raw();
        ApiResponse body = (ApiResponse) data;
        // For example, HTTP 200 with a body whose isSuccess is false skips this branch and errors
        // with "clearHistory refusé (HTTP 200)". A null body does the same.
        if (response.isSuccessful() && body != null && body.isSuccess()) {
            emitter.onComplete();
            return;
        }
        emitter.onError(new IllegalStateException(what + " refus\u00e9 (HTTP " + response.code() + ")"));
    }

    @Override public final void onFailure(Call call, Throwable t) {
        if (!emitter.isDisposed()) emitter.onError(t);
    }
}
