/*
 * Media3 player listener that forwards video size, playback errors, play-state changes and
 * first-frame events to ReelsFragment.
 */
package com.pelrolia.quarante2tv.ui.reels;

import android.view.View;

import com.pelrolia.quarante2tv.R;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import com.google.android.material.snackbar.Snackbar;

/** Player listener of {@link ReelsFragment}: video size, errors, progress polling and first frame. */
public final class ReelsPlayerListener implements Player.Listener {

    final ReelsFragment fragment;

    public ReelsPlayerListener(ReelsFragment reelsFragment) {
        this.fragment = reelsFragment;
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        fragment.applyVideoSize(videoSize);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        String s;
        s = fragment.getString(R.string.reels_play_error);

        View view = fragment.getView();
        if (view != null) {
            // The -1 is Snackbar.LENGTH_SHORT. The error details are not shown, and nothing
            // appears once the fragment has no view.
            Snackbar.make(view, s, -1).show();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean z) {
        // Any pending progress tick is removed first, so restarting playback never leaves two
        // polling chains; the tick is posted again only when playback starts.
        ReelsFragment.getHandler(fragment).removeCallbacks(ReelsFragment.getProgressTick(fragment));
        if (z) {
            ReelsFragment.getHandler(fragment).post(ReelsFragment.getProgressTick(fragment));
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        ReelsFragment.onFirstFrameRendered(fragment);
        fragment.hidePoster();

    }
}
