/*
 * Scroll listener for the results list. It hides the keyboard when a drag starts, and it asks the
 * view model for the next page as the list nears its end.
 */
package com.pelrolia.quarante2tv.ui.search;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ResultsScrollListener extends RecyclerView.OnScrollListener {
    final SearchFragment fragment;
    final LinearLayoutManager resultsLm;

    public ResultsScrollListener(SearchFragment searchFragment, LinearLayoutManager linearLayoutManager) {
        this.fragment = searchFragment;
        this.resultsLm = linearLayoutManager;
    }

    @Override // androidx.recyclerview.widget.b2_2
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == 1) {
            this.fragment.hideKeyboard();
        }
    }

    @Override // androidx.recyclerview.widget.b2_2
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls count. With 20 adapter items, loading starts once index 16 (20 -
        // 4) or later is the last visible item. loadMore itself drops calls while a page is
        // already loading.
        if (dy <= 0 || this.resultsLm.findLastVisibleItemPosition() < SearchFragment.getResultsAdapter(this.fragment).getItemCount() - 4) {
            return;
        }
        SearchFragment.getViewModel(this.fragment).loadMore();
    }
}
