package com.pelrolia.quarante2tv.ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n2_2;
import androidx.recyclerview.widget.t1_2;

public final class SpacingItemDecoration extends t1_2 {
    final HomeFragment fragment;
    final int side;

    public SpacingItemDecoration(HomeFragment homeFragment, int side) {
        this.fragment = homeFragment;
        this.side = side;
    }

    @Override // androidx.recyclerview.widget.t1_2
    public final void f(Rect rect, View view, RecyclerView recyclerView) {
        n2_2 holder = RecyclerView.O(view);
        // Adapter position 0, and views with no holder (position -1), get no spacing; every later
        // item gets side on both left and right.
        if ((holder != null ? holder.b() : -1) > 0) {
            rect.set(this.side, 0, this.side, 0);
        }
    }
}
