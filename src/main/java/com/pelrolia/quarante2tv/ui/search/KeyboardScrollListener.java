/*
 * Scroll listener that hides the fragment's soft keyboard when the user starts dragging a list.
 */
package com.pelrolia.quarante2tv.ui.search;

import androidx.recyclerview.widget.RecyclerView;

public final class KeyboardScrollListener extends RecyclerView.OnScrollListener {
    final SearchFragment fragment;

    public KeyboardScrollListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // androidx.recyclerview.widget.b2_2
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the settling and idle states leave the
        // keyboard alone.
        if (newState == 1) {
            this.fragment.hideKeyboard();
        }
    }
}
