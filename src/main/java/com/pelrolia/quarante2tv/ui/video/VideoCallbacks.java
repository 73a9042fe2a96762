package com.pelrolia.quarante2tv.ui.video;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.q1_2;

import com.pelrolia.quarante2tv.ui.home.adapters.TopVideoClickListener;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.team.TeamAdapterListener;

/**
 * One object that serves as the fragment result listener, the scroll listener and the video click
 * listener.
 */
public final class VideoCallbacks implements TeamAdapterListener, u0.f_2,q1_2, TopVideoClickListener {
    public final VideoDetailsFragment fragment;

    public VideoCallbacks(VideoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Bundle result, String key) {
        // Any fragment result delivered here reloads the comments.
        VideoDetailsFragment.refreshComments(fragment);
    }

    @Override
    public void c(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only the new vertical offset matters for deciding whether the mini player resumes.
        VideoDetailsFragment.checkMiniPlayerResume(fragment, scrollY);
    }

    @Override
    public void onItemClick(Video2 video) {
        com.bumptech.glide.c_2.B(fragment.q0(), video);
    }
}
