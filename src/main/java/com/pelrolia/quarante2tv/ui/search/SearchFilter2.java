package com.pelrolia.quarante2tv.ui.search;

/** Un filtre actif : type de filtre + libellé. */
public final class SearchFilter2 {

    public final SearchFilterKind kind;
    public final String label;

    public SearchFilter2(SearchFilterKind kind, String label) {
        this.kind = kind;
        // Both fields are final and set once here, so a filter cannot change after it is built.
        this.label = label;
    }
}
