package com.pelrolia.quarante2tv.ui.search;

/**
 * Holds a reference to a filter sheet.
 */
public final class SearchFragmentHolder {
    /**
     * The sheet reference is final and is set only by the constructor.
     */
    public final SearchFilterSheet searchFragment;

    public SearchFragmentHolder(SearchFilterSheet searchFragment) {
        this.searchFragment = searchFragment;
    }
}
