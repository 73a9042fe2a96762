/*
 * Click listener where kind picks the action for the same text. Kind 0 calls the fragment's
 * submitSearch instance method, and any other kind goes through the static
 * SearchFragment.submitQuery.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.view.View;

public final class SearchClickListener3 implements View.OnClickListener {
    public final int kind;
    public final SearchFragment fragment;
    public final String text;

    public SearchClickListener3(SearchFragment fragment, String text, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.text = text;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.submitSearch(text);
                return;
            default:
                SearchFragment.submitQuery(fragment, text);
                return;
        }
    }
}
