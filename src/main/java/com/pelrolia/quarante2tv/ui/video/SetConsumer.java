/*
 * Kind 0 sends a set of liked ids, kind 1 a set of watchlist ids, and any other kind a
 * VideoEngagement, each to the matching static handler on VideoViewModel. The cast fails if the
 * emitted value does not match the kind.
 */
package com.pelrolia.quarante2tv.ui.video;

import com.pelrolia.quarante2tv.model.VideoEngagement;

import java.util.Set;

/**
 * Forwards an emitted value to the view model handler selected by {@code kind}.
 */
public final class SetConsumer implements af.c_2 {
    public final int kind;
    public final VideoViewModel fragment;

    public SetConsumer(VideoViewModel fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) {
        switch (kind){
            case 0:
                VideoViewModel.setLikedIds(fragment, (Set<Long>) o);
                break;
            case 1:
                VideoViewModel.setWatchlistIds(fragment, (Set<Long>) o);
            break;
            default:
                VideoViewModel.applyVideoStats(fragment,(VideoEngagement) o);
        }
    }
}
