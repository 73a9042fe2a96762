package com.pelrolia.quarante2tv.ui.reels;

import android.view.View;

import com.pelrolia.quarante2tv.R;

import playback.PlaybackError;
import playback.PlayerListener;
import playback.VideoDimensions;
import snackbar.SnackbarMessage;

/** Player listener of {@link ReelsFragment}: video size, errors, progress polling and first frame. */
public final class ReelsPlayerListener implements PlayerListener {

    final ReelsFragment fragment;

    public ReelsPlayerListener(ReelsFragment reelsFragment) {
        this.fragment = reelsFragment;
    }

    @Override
    public void onVideoSizeChanged(VideoDimensions videoSize) {
        fragment.applyVideoSize(videoSize);
    }

    @Override
    public void onPlayerError(PlaybackError error) {
        String s;
        s = fragment.x(R.string.reels_play_error);

        // The error snackbar is skipped when there is no view.
        View view = fragment.A();
        if (view != null) {
            SnackbarMessage.make(view, s, -1).show();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean z) {
        // The pending tick is removed before re-posting, so at most one polling chain runs at a
        // time.
        ReelsFragment.getHandler(fragment).removeCallbacks(ReelsFragment.getProgressTick(fragment));
        if (z) {
            ReelsFragment.getHandler(fragment).post(ReelsFragment.getProgressTick(fragment));
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        ReelsFragment.onFirstFrameRendered(fragment);
        // The fragment is notified of the first frame before the poster is hidden.
        fragment.hidePoster();

    }
}
