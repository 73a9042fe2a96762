/*
 * Fills the categories of a shared HomeSnapshot during the home preload. Success stores the list,
 * with null swapped for an empty list. Error records the message on the snapshot through
 * HomeDataLoader.setError. Both paths then call HomeDataLoader.onRequestDone on the shared pending
 * counter, so each request counts down exactly once.
 */
package com.pelrolia.quarante2tv.ui.home;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

public final class CategoriesCallback implements RepoCallback {
    final AtomicInteger pending;
    final HomeSnapshot s;

    public CategoriesCallback(HomeSnapshot homeSnapshot, AtomicInteger atomicInteger) {
        this.s = homeSnapshot;
        this.pending = atomicInteger;
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onError(String message, Throwable error) {
        HomeDataLoader.setError(this.s, message);
        HomeDataLoader.onRequestDone(this.pending);
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onSuccess(Object value) {
        List list = (List) value;
        if (list == null) {
            list = Collections.EMPTY_LIST;
        }
        this.s.categories = list;
        HomeDataLoader.onRequestDone(this.pending);
    }
}
