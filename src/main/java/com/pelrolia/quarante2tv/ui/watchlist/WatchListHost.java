package com.pelrolia.quarante2tv.ui.watchlist;

/**
 * Listener of the watchlist cards: opens the actions of an item.
 */
public interface WatchListHost {
    void openDetails(WatchListItem item);
}
