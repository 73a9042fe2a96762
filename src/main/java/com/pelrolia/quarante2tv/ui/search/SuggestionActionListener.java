/*
 * Handles actions on suggestion rows: putting a row's text into the field, picking a row, and
 * removing a history row.
 */
package com.pelrolia.quarante2tv.ui.search;

import com.pelrolia.quarante2tv.ui.search.adapters.SuggestionListener;

public final class SuggestionActionListener implements SuggestionListener {
    final SearchFragment fragment;

    public SuggestionActionListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // com.pelrolia.quarante2tv.ui.search.adapters.SuggestionListener
    public final void onInsert(SearchResultItem searchResultItem) {
        // The text is put in the field, then onDraftChanged is called directly so suggestions and
        // mode update for it. Focus returns to the field for more typing.
        this.fragment.setQueryText(searchResultItem.text);
        SearchFragment.getViewModel(this.fragment).onDraftChanged(searchResultItem.text);
        SearchFragment.getSearchEditText(this.fragment).requestFocus();
    }

    @Override // com.pelrolia.quarante2tv.ui.search.adapters.SuggestionListener
    public final void onItemClick(SearchResultItem searchResultItem) {
        SearchFragment.onSuggestionPicked(this.fragment, searchResultItem);
    }

    @Override // com.pelrolia.quarante2tv.ui.search.adapters.SuggestionListener
    public final void onRemoveHistory(SearchResultItem searchResultItem) {
        // The view model deletes the term and rebuilds the suggestions while the field has text.
        SearchFragment.getViewModel(this.fragment).removeHistoryItem(searchResultItem.text);
    }
}
