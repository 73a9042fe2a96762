/*
 * Opens the video actions sheet for a tapped watch list item.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import app.util.ViewUtils;

import com.pelrolia.quarante2tv.ui.common.PlaybackState;

public final class ItemDetailsListener implements WatchListHost {
    final WatchListFragment fragment;

    public ItemDetailsListener(WatchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void openDetails(WatchListItem item) {
        WatchListFragment fragment = this.fragment;
        // Resume is offered only when the item has saved progress. This host always marks the
        // video as in the watchlist and never as coming from history.
        boolean canResume = item.progress != null;
        PlaybackState state = new PlaybackState();
        state.canResume = canResume;
        state.inWatchlist = true;
        state.fromHistory = false;
        // Choices made in the sheet come back through a VideoActionCallback bound to this fragment
        // and item.
        ViewUtils.showVideoActionsSheet(fragment.requireContext(), item.video, state,
                new VideoActionCallback(this.fragment, item));
    }
}
