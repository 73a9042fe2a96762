/*
 * Finishes the discover feed request for SearchViewModel. A HomeFeed result is published to the
 * discover LiveData, and the discover-loading flag is set to false on both success and error, so
 * the loading state always ends.
 */
package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.HomeFeed;

/** Stores the discover feed and clears its loading flag. */
public final class SearchSummaryCallback implements RepoCallback {
    final SearchViewModel this$0;

    public SearchSummaryCallback(SearchViewModel searchViewModel) {
        this.this$0 = searchViewModel;
    }

    @Override
    public final void onSuccess(Object obj) {
        HomeFeed feed = (HomeFeed) obj;
        SearchViewModel.getDiscover(this.this$0).setValue(feed);
        SearchViewModel.getDiscoverLoading(this.this$0).setValue(false);
    }

    @Override
    public final void onError(String code, Throwable throwable) {
        // On error, any feed published earlier stays in place.
        SearchViewModel.getDiscoverLoading(this.this$0).setValue(false);
    }
}
