/*
 * Handles a click on one suggestion row by forwarding the row's item to static dispatch methods on
 * the owning SearchSuggestionAdapter. Action 0 goes to dispatchSelect; any other value goes to
 * dispatchAction.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.View;

import com.pelrolia.quarante2tv.ui.search.SearchResultItem;

/** Clic sur une ligne de suggestion : sélection de l’élément ou action secondaire. */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Only 0 selects the item; every other value is treated as the secondary action.
     */
    public final int action;
    public final SearchResultItem item;
    public final SearchSuggestionAdapter owner;

    public ActionClickListener(SearchSuggestionAdapter owner, SearchResultItem obj, int i) {
        this.action = i;
        this.owner = owner;
        this.item = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SearchSuggestionAdapter.dispatchSelect(owner, item);
                break;
            default:
                SearchSuggestionAdapter.dispatchAction(owner, item);
                break;
        }
    }
}
