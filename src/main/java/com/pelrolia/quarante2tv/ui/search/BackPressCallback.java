/*
 * Back-press handler that clears the fragment's search. It starts disabled through super(false),
 * so it runs only after something enables it.
 */
package com.pelrolia.quarante2tv.ui.search;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    final SearchFragment fragment;

    public BackPressCallback(SearchFragment searchFragment) {
        super(false);
        this.fragment = searchFragment;
    }

    @Override // activity.BackCallback
    public final void handleOnBackPressed() {
        this.fragment.clearSearch();
    }
}
