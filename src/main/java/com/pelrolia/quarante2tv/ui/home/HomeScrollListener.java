package com.pelrolia.quarante2tv.ui.home;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.b2_2;

public final class HomeScrollListener extends b2_2 {
    final HomeFragment fragment;

    public HomeScrollListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        // Any scroll, in either direction, updates the hero.
        HomeFragment.updateHeroScroll(this.fragment);
    }
}
