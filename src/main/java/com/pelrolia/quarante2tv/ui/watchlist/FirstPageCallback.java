/*
 * Handles the result of a first-page load. On success it merges the returned list into the view
 * model with a fresh empty tracking set. It then calls fetchFirstPage again if the pool is still
 * empty, and otherwise rebuilds suggestions. Any error also calls fetchFirstPage.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.HashSet;
import java.util.List;

public final class FirstPageCallback implements RepoCallback {
    final WatchListViewModel viewModel;

    public FirstPageCallback(WatchListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onSuccess(Object value) {
        List items = (List) value;
        WatchListViewModel.mergeResolved(this.viewModel, items, new HashSet());
        if (WatchListViewModel.getPool(this.viewModel).isEmpty()) {
            WatchListViewModel.fetchFirstPage(this.viewModel);
        } else {
            this.viewModel.rebuildSuggestions();
        }
    }

    @Override
    public final void onError(String message, Throwable cause) {
        WatchListViewModel.fetchFirstPage(this.viewModel);
    }
}
