package com.pelrolia.quarante2tv.ui.search.adapters;

import com.pelrolia.quarante2tv.ui.search.SearchResultItem;

/** Écouteur des lignes de suggestion. */
public interface SuggestionListener {
    /** Row tapped. */
    void onItemClick(SearchResultItem item);

    /** Arrow tapped: the suggestion's text goes into the field. */
    void onInsert(SearchResultItem item);

    /** Cross tapped on a history row. */
    void onRemoveHistory(SearchResultItem item);
}
