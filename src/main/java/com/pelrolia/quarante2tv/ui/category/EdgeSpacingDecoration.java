/*
 * Adds equal left and right insets, but only to rows whose binding adapter is the fragment's
 * videos adapter; rows from any other adapter keep zero offsets.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Symétrie latérale des items vidéo. */
public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    final CategoryFragment fragment;

    public EdgeSpacingDecoration(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildViewHolder(v).getBindingAdapter() != fragment.getVideosAdapter()) return;
        // Converts 16dp to pixels; at density 2.0 that is 32 px on each side.
        int sidePx = Math.round(16 * v.getResources().getDisplayMetrics().density);
        outRect.left = sidePx;
        outRect.right = sidePx;
    }
}
