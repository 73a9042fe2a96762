/*
 * Recomputes the hero area on every RecyclerView scroll callback. The dx and dy deltas are not
 * passed on.
 */
package com.pelrolia.quarante2tv.ui.home;

import androidx.recyclerview.widget.RecyclerView;

public final class HomeScrollListener extends RecyclerView.OnScrollListener {
    final HomeFragment fragment;

    public HomeScrollListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.fragment.updateHeroScroll();
    }
}
