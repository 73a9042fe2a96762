package com.pelrolia.quarante2tv.data.search;

import android.util.Log;

import okhttp3.Response;

import qh.d_2;
import qh.g_2;
import qh.p0_2;

/**
 * Callback des appels serveur lancés depuis les mutations d'historique
 * (ajout / suppression / effacement) : journalise un échec HTTP ou réseau sans
 * toucher au résultat local.
 */
public final class SearchRequestCallback implements g_2 {

    final String what;

    public SearchRequestCallback(String what) {
        this.what = what;
    }

    @Override
    public final void h(d_2 call, p0_2 parcel) {
        Response raw = parcel.a;
        // Only HTTP failures are logged; a success is ignored, so local state never depends on the
        // server.
        if (!raw.h()) {
            Log.w("SearchHistory", what + " : HTTP " + raw.d);
        }
    }

    @Override
    public final void p(d_2 call, Throwable t) {
        // Network failures are logged under the same label; nothing is retried.
        Log.w("SearchHistory", what + " : " + t.getMessage());
    }
}
