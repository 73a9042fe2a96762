/*
 * Gathers several listeners of the video details screen into one object. Any fragment result
 * reloads the comments, whatever its key. Scroll changes feed the vertical offset to the
 * mini-player resume check. Item clicks from the team or top-video adapters open the video through
 * MainActivity in the hosting activity.
 */
package com.pelrolia.quarante2tv.ui.video;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentResultListener;

import com.pelrolia.quarante2tv.ui.home.adapters.TopVideoClickListener;
import com.pelrolia.quarante2tv.ui.home.adapters.VideoClickListener;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.team.TeamAdapterListener;

public final class VideoCallbacks implements TeamAdapterListener, NestedScrollView.OnScrollChangeListener, FragmentResultListener, TopVideoClickListener, VideoClickListener {
    public final VideoDetailsFragment fragment;

    public VideoCallbacks(VideoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String key, Bundle result) {
        fragment.refreshComments();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only scrollY is used; the horizontal offset and the old offsets are ignored.
        fragment.checkMiniPlayerResume(scrollY);
    }

    @Override
    public void onItemClick(Video2 video) {
        com.pelrolia.quarante2tv.activities.MainActivity.openVideo(fragment.requireActivity(), video);
    }

    /** A tap on a similar-video row opens that video, as a top-video card does. */
    @Override
    public void onVideoClick(Video2 video) {
        onItemClick(video);
    }
}
