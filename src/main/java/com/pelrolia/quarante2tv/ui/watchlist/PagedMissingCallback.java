/*
 * Walks successive pages looking for the still-missing items, sharing one missing set across every
 * step of the walk.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.VideoPage;

import java.util.Set;

public final class PagedMissingCallback implements RepoCallback {
    final Set missing;
    final WatchListViewModel viewModel;
    final int page;

    public PagedMissingCallback(int page, WatchListViewModel viewModel, Set missing) {
        this.viewModel = viewModel;
        this.missing = missing;
        this.page = page;
    }

    @Override
    public final void onSuccess(Object value) {
        VideoPage fetched = (VideoPage) value;
        WatchListViewModel.markFetchOk(this.viewModel);
        // A null page merges null items, and hasMore is then false, so the walk ends.
        WatchListViewModel.mergeResolved(this.viewModel, fetched != null ? fetched.items : null, this.missing);
        boolean hasMore = fetched != null && fetched.hasMore;
        // Stops when nothing is missing, no more pages are reported, or page 6 has been handled.
        // Starting at page 1, that caps the walk at six fetches.
        if (this.missing.isEmpty() || !hasMore || this.page >= 6) {
            WatchListViewModel.onResolveFinished(this.viewModel, this.missing);
        } else {
            WatchListViewModel.fetchPage(page + 1, this.viewModel, this.missing);
        }
    }

    @Override
    public final void onError(String error, Throwable cause) {
        // Errors end the walk instead of retrying, handing over whatever is still in the set.
        WatchListViewModel.onResolveFinished(this.viewModel, this.missing);
    }
}
