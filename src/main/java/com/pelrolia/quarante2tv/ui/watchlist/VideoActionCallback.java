/*
 * Handles choices from a video actions sheet for one watch list item. onSelect opens the given
 * video in MainActivity. onRemove plays the bound item within the visible list. onOpen removes the
 * given video from the watchlist. onPlay does nothing.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.activities.MainActivity;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.ItemActionListener;

public final class VideoActionCallback implements ItemActionListener {
    final WatchListFragment fragment;
    final WatchListItem item;

    public VideoActionCallback(WatchListFragment fragment, WatchListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onPlay(Video2 video) {
    }

    @Override
    public final void onSelect(Video2 video) {
        MainActivity.openVideo(this.fragment.requireActivity(), video);
    }

    @Override
    public final void onRemove(Video2 video) {
        WatchListFragment fragment = this.fragment;
        // Plays the stored item, not the video passed in.
        fragment.playVideo(this.item, WatchListFragment.getVisibleItems(fragment));
    }

    @Override
    public final void onOpen(Video2 video) {
        WatchListFragment.getViewModel(this.fragment).removeFromWatchlist(video);
    }
}
