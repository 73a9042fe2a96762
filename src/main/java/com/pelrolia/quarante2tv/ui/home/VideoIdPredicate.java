/*
 * Tests whether an id belongs to the featured video. The featured video is re-read on each test,
 * and when there is no featured video every id fails.
 */
package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.model.Video2;

import java.util.function.LongPredicate;

/**
 * Matches the id of the currently featured video.
 */
public final class VideoIdPredicate implements LongPredicate {
    public final HomeFragment fragment;

    public VideoIdPredicate(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final boolean test(long j) {
        Video2 featuredVideo = this.fragment.getFeaturedVideo();
        return featuredVideo != null && featuredVideo.getId() == j;
    }
}
