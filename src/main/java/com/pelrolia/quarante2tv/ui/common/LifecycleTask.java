/*
 * Lifecycle observer whose reaction to start, stop and destroy events is chosen by type, with its
 * four fields cast per branch. Type 0 registers a StatsListener with StatsCache on start and
 * removes it on stop, posting a refresh on start only when the cache version moved while stopped.
 * Every other type registers a result callback under a string key in the registry's map on start,
 * delivering any result already waiting, removes it on stop, and calls registry.f with the key on
 * destroy.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.os.Bundle;
import android.os.Handler;

import com.pelrolia.quarante2tv.core.stats.StatsCache;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LifecycleTask implements androidx.lifecycle.r_2 {
    public final int type;
    public final Object owner;
    public final Serializable key;
    public final Object launcher;
    public final Object callback;

    public LifecycleTask(Object owner, Serializable key, Object launcher, Object callback, int type) {
        this.type = type;
        this.owner = owner;
        this.key = key;
        this.launcher = launcher;
        this.callback = callback;
    }

    @Override
    public final void d(androidx.lifecycle.t_2 source, androidx.lifecycle.n_2 event) {
        switch (this.type) {
            case 0:
                StatsListener statsListener = (StatsListener) this.owner;
                // A one-element array shared with the creator, so the version recorded at stop is
                // still there at the next start.
                long[] lastVersion = (long[]) this.key;
                Handler handler = (Handler) this.launcher;
                a1.e_2 refreshTask = (a1.e_2) this.callback;
                if (event == androidx.lifecycle.n_2.ON_START) {
                    StatsCache statsCache = StatsCache.getInstance();
                    statsCache.addListener(statsListener);
                    // For example, if the cache was at version 4 at stop and is at 6 now, one
                    // refresh is posted; if it is still 4, nothing is posted.
                    if (statsCache.getVersion() != lastVersion[0]) {
                        handler.post(refreshTask);
                        return;
                    }
                    return;
                }
                if (event == androidx.lifecycle.n_2.ON_STOP) {
                    StatsCache.getInstance().removeListener(statsListener);
                    // Drops a refresh that may still be queued, so it does not run while stopped.
                    handler.removeCallbacks(refreshTask);
                    // This saved version is what the next ON_START compares against.
                    lastVersion[0] = StatsCache.getInstance().getVersion();
                    return;
                }
                return;
            default:
                f.g_2 registry = (f.g_2) this.owner;
                Map map = registry.e;
                String requestKey = (String) this.key;
                f.b_2 resultCallback = (f.b_2) this.launcher;
                ja.b_2 contract = (ja.b_2) this.callback;
                if (androidx.lifecycle.n_2.ON_START == event) {
                    Bundle bundle = registry.g;
                    LinkedHashMap pendingResults = registry.f;
                    // The entry stays in registry.e only until ON_STOP removes it.
                    map.put(requestKey, new f.d_2(resultCallback, contract));
                    // A value held in registry.f under this key is handed over once and removed
                    // first, so a later start does not deliver it again.
                    if (pendingResults.containsKey(requestKey)) {
                        Object pending = pendingResults.get(requestKey);
                        pendingResults.remove(requestKey);
                        resultCallback.b(pending);
                    }
                    // A result stored in the bundle under the key is also removed before delivery
                    // and passed through contract.J with its b and a fields.
                    f.a_2 intentResult = (f.a_2) com.bumptech.glide.c_2.s(bundle, requestKey);
                    if (intentResult != null) {
                        bundle.remove(requestKey);
                        resultCallback.b(contract.J(intentResult.b, intentResult.a));
                        return;
                    }
                    return;
                }
                // Stop removes only the map entry; the fuller teardown through registry.f waits
                // for ON_DESTROY, and other events are ignored.
                if (androidx.lifecycle.n_2.ON_STOP == event) {
                    map.remove(requestKey);
                    return;
                } else {
                    if (androidx.lifecycle.n_2.ON_DESTROY == event) {
                        registry.f(requestKey);
                        return;
                    }
                    return;
                }
        }
    }
}
