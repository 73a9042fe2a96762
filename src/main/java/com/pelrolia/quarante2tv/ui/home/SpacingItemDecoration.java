/*
 * Adds side spacing between the items of a RecyclerView row and leaves the first item flush.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final HomeFragment fragment;
    final int side;

    public SpacingItemDecoration(HomeFragment homeFragment, int side) {
        this.fragment = homeFragment;
        this.side = side;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        // Position 0, and a missing holder treated as -1, leave the rect unchanged. Any later item
        // gets side on both left and right and nothing above or below. For example, with side 12
        // the item gets 12 on each side.
        if ((holder != null ? holder.getAbsoluteAdapterPosition() : -1) > 0) {
            rect.set(this.side, 0, this.side, 0);
        }
    }
}
