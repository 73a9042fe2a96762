/*
 * Binds a WatchListFragment to the WatchListCallback type and implements no methods itself.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public final class WatchListHandler implements WatchListCallback {
    final WatchListFragment fragment;

    public WatchListHandler(WatchListFragment fragment) {
        this.fragment = fragment;
    }
}
