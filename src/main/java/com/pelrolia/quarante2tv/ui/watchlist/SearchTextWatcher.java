/*
 * Forwards each edit of the search field to the view model as the new query string.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    final WatchListFragment fragment;

    public SearchTextWatcher(WatchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after every change, including clearing the field, so an empty field sets an empty
        // query. The other two hooks are left empty.
        WatchListFragment.getViewModel(this.fragment).setQuery(s.toString());
    }
}
