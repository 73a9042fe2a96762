package com.pelrolia.quarante2tv.core.di;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Logue la reponse d'une action secondaire fire-and-forget (echec reseau ou reponse refusee),
 *  sans effet sur les donnees. */
public final class LoggingCallback implements Callback {
    final String what;

    public LoggingCallback(String what) { this.what = what; }

    @Override public final void onResponse(Call call, Response result) {
        okhttp3.Response response = result.raw();
        // Only non-2xx responses are logged; the body is ignored, even when it reports a failure.
        if (!response.isSuccessful()) Log.w("RemoteSources", what + " : HTTP " + response.code());
    }

    @Override public final void onFailure(Call call, Throwable t) {
        Log.w("RemoteSources", what + " : " + t.getMessage());
    }
}
