package com.pelrolia.quarante2tv.ui.search;

/**
 * Which part of the search screen is shown.
 */
public enum SearchMode {
    /**
     * DISCOVER shows the feed, SUGGESTIONS the typeahead, and RESULTS the paged results.
     */
    DISCOVER,
    SUGGESTIONS,
    RESULTS
}
