package com.pelrolia.quarante2tv.data.search;

import android.util.Log;

import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback des appels serveur lancés depuis les mutations d'historique
 * (ajout / suppression / effacement) : journalise un échec HTTP ou réseau sans
 * toucher au résultat local.
 */
public final class SearchRequestCallback implements Callback {

    final String what;

    public SearchRequestCallback(String what) {
        this.what = what;
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response parcel) {
        Response raw = parcel.raw();
        // Only HTTP failures are logged; a success is ignored, so local state never depends on the
        // server.
        if (!raw.isSuccessful()) {
            Log.w("SearchHistory", what + " : HTTP " + raw.code());
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Network failures are logged under the same label; nothing is retried.
        Log.w("SearchHistory", what + " : " + t.getMessage());
    }
}
