package com.pelrolia.quarante2tv.ui.category;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.t1_2;

/** Symétrie latérale des items vidéo. */
public final class EdgeSpacingDecoration extends t1_2 {

    final CategoryFragment fragment;

    public EdgeSpacingDecoration(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void f(Rect outRect, View v, RecyclerView parent) {
        // Only items of the videos adapter get the margin; the header and footer stay full width.
        if (parent.N(v).c() != CategoryFragment.getVideosAdapter(fragment)) return;
        // 16 dp, for example 48 px at density 3.
        int sidePx = Math.round(16 * v.getResources().getDisplayMetrics().density);
        outRect.left = sidePx;
        outRect.right = sidePx;
    }
}
