/*
 * First step in resolving a set of missing items, with the same set passed along to every later
 * step. A successful fetch is marked OK and merged against the missing set. Resolution then
 * finishes if the set is empty, or continues with fetchPage from page 1.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MissingItemsCallback implements RepoCallback {
    final Set missing;
    final WatchListViewModel viewModel;

    public MissingItemsCallback(WatchListViewModel viewModel, Set missing) {
        this.viewModel = viewModel;
        this.missing = missing;
    }

    @Override
    public final void onSuccess(Object value) {
        List items = (List) value;
        WatchListViewModel.markFetchOk(this.viewModel);
        WatchListViewModel.mergeResolved(this.viewModel, items, this.missing);
        if (this.missing.isEmpty()) {
            WatchListViewModel.onResolveFinished(this.viewModel, this.missing);
        } else {
            WatchListViewModel.fetchPage(1, this.viewModel, this.missing);
        }
    }

    @Override
    public final void onError(String error, Throwable cause) {
        // A failure here does not end resolution; it falls back to the paged fetch starting at
        // page 1.
        WatchListViewModel.fetchPage(1, this.viewModel, this.missing);
    }
}
