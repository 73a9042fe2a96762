/*
 * Merges the items of a refreshed page into the view model, using null items when the page is null
 * and a fresh empty tracking set. It then rebuilds suggestions.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.VideoPage;

import java.util.HashSet;

public final class RefreshCallback implements RepoCallback {
    final WatchListViewModel viewModel;

    public RefreshCallback(WatchListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onSuccess(Object value) {
        VideoPage fetched = (VideoPage) value;
        WatchListViewModel.mergeResolved(this.viewModel, fetched != null ? fetched.items : null, new HashSet());
        this.viewModel.rebuildSuggestions();
    }

    @Override
    public final void onError(String error, Throwable cause) {
    }
}
