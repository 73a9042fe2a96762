package com.pelrolia.quarante2tv.ui.search;

/** Visible state of the results area. */
public enum SearchState {
    /**
     * EMPTY means the search finished with nothing listed; ERROR means it failed with nothing
     * shown.
     */
    LOADING, READY, EMPTY, ERROR
}
