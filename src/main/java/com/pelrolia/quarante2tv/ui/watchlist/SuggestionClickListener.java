/*
 * Routes a click on a watchlist view to one of three static WatchListAdapter handlers, chosen by
 * the kind fixed at construction. The adapter and item captured at construction are passed along,
 * and the clicked view is passed too for the two non-zero cases.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.View;

/** Écouteur de clic d'un item de la watchlist ; {@code kind} choisit l'action. */
public final class SuggestionClickListener implements View.OnClickListener {
    public final int kind;
    public final WatchListAdapter owner;
    public final WatchListItem item;

    public SuggestionClickListener(WatchListAdapter adapter, WatchListItem item, int i) {
        this.kind = i;
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                WatchListAdapter.onItemSelected(owner, item);
                return;
            case 1:
                WatchListAdapter.onQuickPlayClick(owner, item, view);
                return;
            // Any kind other than 0 or 1, negatives included, ends up here.
            default:
                WatchListAdapter.onCardClick(owner, item, view);
                return;
        }
    }
}
