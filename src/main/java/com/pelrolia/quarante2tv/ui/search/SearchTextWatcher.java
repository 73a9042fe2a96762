/*
 * Watches the search field, forwards each edit to the view model, toggles the clear button and
 * runs inline autocomplete only while text is being added. Android calls onTextChanged before
 * afterTextChanged for the same edit, so onTextChanged sets the deleting flag that
 * afterTextChanged then reads. Both methods return early while the fragment's suppress flag is
 * set.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    public SearchTextWatcher(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        if (SearchFragment.isSuppressWatcher(this.fragment)) {
            return;
        }
        String text = editable.toString();
        SearchFragment.setLastTyped(this.fragment, text);
        // 8 is View.GONE and 0 is View.VISIBLE, so the clear button shows only when the field has
        // text.
        SearchFragment.getClearButton(this.fragment).setVisibility(text.isEmpty() ? 8 : 0);
        SearchFragment.getViewModel(this.fragment).onDraftChanged(text);
        // Autocomplete is skipped on deletions so it does not fill back in the text the user is
        // removing.
        if (SearchFragment.isDeleting(this.fragment)) {
            return;
        }
        this.fragment.syncAutocomplete(editable);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (SearchFragment.isSuppressWatcher(this.fragment)) {
            return;
        }
        // An edit counts as deleting when nothing was inserted (count 0) or the text is shorter
        // than lastTyped, which the previous afterTextChanged stored. For example, "abc" to "ab"
        // gives 2 < 3.
        SearchFragment.setDeleting(this.fragment, count == 0 || charSequence.length() < SearchFragment.getLastTyped(this.fragment).length());
    }
}
