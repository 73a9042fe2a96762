/*
 * Passes observed values on to SearchFragment. Each instance serves one observed source, and the
 * kind code fixed at construction chooses the fragment call. Kinds 0, 1, 2, 8, 9 and 10 cast the
 * value to the type their handler takes, while the rest ignore it and only trigger a redraw.
 */
package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.model.HomeFeed;

import java.util.List;

public final class SearchObserver implements androidx.lifecycle.g0_2 {

    public final int kind;
    public final SearchFragment fragment;

    public SearchObserver(SearchFragment searchFragment, int i2) {
        this.kind = i2;
        this.fragment = searchFragment;
    }

    @Override
    public final void b(Object obj) {
        // A value whose type doesn't fit the cast for its kind throws ClassCastException, so each
        // source must be paired with the matching code.
        switch (this.kind) {
            case 0: {
                SearchMode mode = (SearchMode) obj;
                // On a mode change, state and mode views are redrawn first; onResultsShown runs
                // afterwards, and only when the new mode is RESULTS.
                this.fragment.renderState();
                this.fragment.updateModeViews();
                if (mode == SearchMode.RESULTS) {
                    this.fragment.onResultsShown();
                }
                return;
            }
            case 1:
                SearchFragment.onResultsChanged(this.fragment, (List) obj);
                return;
            case 2:
                SearchFragment.onLoadingChanged(this.fragment, (Boolean) obj);
                return;
            case 3:
                this.fragment.renderState();
                return;
            // Three sources share one suggestions refresh, so a change in any of them recomputes
            // the suggestions.
            case 4:
            case 5:
            case 6:
                this.fragment.refreshSuggestions();
                return;
            case 7:
                this.fragment.updateFilterBadge();
                return;
            case 8:
                SearchFragment.onFilterChanged(this.fragment, (SearchFilter) obj);
                return;
            case 9:
                SearchFragment.onCategoriesChanged(this.fragment, (List) obj);
                return;
            case 10:
                SearchFragment.onHomeFeedChanged(this.fragment, (HomeFeed) obj);
                return;
            // Code 11 and any other unlisted code end up here.
            default:
                this.fragment.updateEmptyState();
                return;
        }
    }
}
