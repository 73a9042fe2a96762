package com.pelrolia.quarante2tv.ui.home;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

/**
 * Passes the loaded list (empty when null) to the setter. An error is stored in the snapshot
 * only when [reportsError] is set; either way the pending counter is decremented.
 */
public final class ListSetterCallback implements RepoCallback {
    final AtomicInteger pending;
    final HomeSnapshot s;
    final ListCallback setter;
    final boolean reportsError;

    public ListSetterCallback(ListCallback listCallback, AtomicInteger atomicInteger, boolean reportsError, HomeSnapshot homeSnapshot) {
        this.setter = listCallback;
        this.pending = atomicInteger;
        this.reportsError = reportsError;
        this.s = homeSnapshot;
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onError(String message, Throwable error) {
        // Errors are recorded only when reportsError is set, so optional rows fail silently.
        if (this.reportsError) {
            HomeDataLoader.setError(this.s, message);
        }
        // The counter is decremented on every path to keep the shared count balanced.
        HomeDataLoader.onRequestDone(this.pending);
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onSuccess(Object value) {
        List list = (List) value;
        // The setter never receives null.
        this.setter.onLoaded(list == null ? Collections.EMPTY_LIST : list);
        HomeDataLoader.onRequestDone(this.pending);
    }
}
