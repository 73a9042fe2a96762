/*
 * Drives endless scrolling of the comments list. On each downward scroll it compares the last
 * visible position with the adapter's row count and asks the view model for the next page when the
 * list nears its end.
 */
package com.pelrolia.quarante2tv.ui.comments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CommentsScrollListener extends RecyclerView.OnScrollListener {
    final CommentsFragment fragment;
    final LinearLayoutManager layoutManager;

    public CommentsScrollListener(CommentsFragment fragment, LinearLayoutManager linearLayoutManager) {
        this.fragment = fragment;
        this.layoutManager = linearLayoutManager;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        // Only downward scrolls count (dy > 0). Scrolling up, or a callback with dy 0, never
        // triggers a load.
        if (dy > 0) {
            int lastVisible = this.layoutManager.findLastVisibleItemPosition();
            int total = CommentsFragment.getAdapter(this.fragment).getItemCount();
            // Charge la page suivante quand on arrive à 4 lignes de la fin.
            if (lastVisible >= total - 4) {
                // With 30 rows, last visible positions 26 to 29 trigger this call. It is made on
                // every such scroll event, so it can be called many times while in that range.
                CommentsFragment.getViewModel(this.fragment).loadMore();
            }
        }
    }
}
