package com.pelrolia.quarante2tv.ui.search;

/** Type de filtre actif. */
public enum SearchFilterKind {
    /**
     * The kinds of filter a SearchFilter2 can carry.
     */
    CATEGORY, PERSON, PERIOD, DURATION, SCOPE, SORT
}
