/*
 * Maps a video's item-action callbacks to HomeFragment work. onOpen toggles the video in the
 * watchlist and onPlay dismisses it. onRemove pauses for navigation, then opens the fullscreen
 * player with -1L and the context list. onSelect opens the video.
 */
package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.ItemActionListener;

import java.util.List;

public final class VideoActionAdapter implements ItemActionListener {
    final HomeFragment fragment;
    final List context;

    public VideoActionAdapter(HomeFragment homeFragment, List list) {
        this.fragment = homeFragment;
        this.context = list;
    }

    @Override
    public final void onOpen(Video2 video) {
        HomeFragment.getViewModel(this.fragment).toggleWatchlist(video);
    }

    @Override
    public final void onPlay(Video2 video) {
        HomeFragment.getViewModel(this.fragment).dismissVideo(video);
    }

    @Override
    public final void onRemove(Video2 video) {
        this.fragment.pauseForNavigation();
        this.fragment.openFullscreenPlayer(video, -1L, this.context);
    }

    @Override
    public final void onSelect(Video2 video) {
        this.fragment.openVideo(video);
    }
}
