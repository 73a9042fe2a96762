package com.pelrolia.quarante2tv.ui.search;

import activity.BackCallback;

public final class BackPressCallback extends BackCallback {
    final SearchFragment fragment;

    public BackPressCallback(SearchFragment searchFragment) {
        // Created disabled; it intercepts back only once enabled.
        super(false);
        this.fragment = searchFragment;
    }

    @Override // activity.BackCallback
    public final void handleBack() {
        // Back clears the search instead of leaving the screen.
        this.fragment.clearSearch();
    }
}
