package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Termine {@link CallEmitterBridge#c} : l'historique n'est vide qu'une fois la reponse du
 *  serveur acceptee. Un appel echoue ou refuse remonte une erreur. */
public final class ClearHistoryCallback implements Callback {
    final xe.b_2 emitter;
    final String what;

    public ClearHistoryCallback(ef.d_2 emitter) {
        this.emitter = emitter;
        this.what = "clearHistory";
    }

    /**
     * Does nothing once the subscriber has gone, so a late response is dropped.
     */
    @Override public final void onResponse(Call call, Response result) {
        if (((ef.d_2) emitter).a()) return;
        Object data = result.body();
        okhttp3.Response response = result.raw();
        ApiResponse body = (ApiResponse) data;
        // Completes only when the HTTP status, a non-null body and the body's own success flag all
        // agree.
        if (response.isSuccessful() && body != null && body.isSuccess()) {
            ((ef.d_2) emitter).b();
            return;
        }
        ((ef.d_2) emitter).d(new IllegalStateException(what + " refus\u00e9 (HTTP " + response.code() + ")"));
    }

    /**
     * Network failures are passed on unchanged, unless the subscriber is already gone.
     */
    @Override public final void onFailure(Call call, Throwable t) {
        if (!((ef.d_2) emitter).a()) ((ef.d_2) emitter).d(t);
    }
}
