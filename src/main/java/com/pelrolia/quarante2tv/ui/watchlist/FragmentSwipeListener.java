/*
 * Wraps the fragment so SwipeTouchCallback can reach its view model and playback through a cast.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public final class FragmentSwipeListener implements SwipeActionListener {
    final WatchListFragment fragment;

    public FragmentSwipeListener(WatchListFragment fragment) {
        this.fragment = fragment;
    }
}
