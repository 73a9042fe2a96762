/*
 * Holds the search screen's view model as a public final reference that is set once at
 * construction.
 */
package com.pelrolia.quarante2tv.ui.search;

/** Hands the filters applied in the filter sheet to the search screen's model. */
public final class FilterApplyHandler {
    public final SearchViewModel target;

    public FilterApplyHandler(SearchViewModel target) {
        this.target = target;
    }
}
