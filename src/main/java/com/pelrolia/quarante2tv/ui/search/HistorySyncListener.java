/*
 * Callback given to the history repository's server sync. When the sync reports completion, it
 * reloads the view model's history list through the static refreshHistory helper.
 */
package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.data.search.SearchDoneCallback;

public final class HistorySyncListener implements SearchCallback, SearchDoneCallback {
    public final SearchViewModel viewModel;

    public HistorySyncListener(SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onHistorySynced() {
        SearchViewModel.refreshHistory(viewModel);
    }
}
