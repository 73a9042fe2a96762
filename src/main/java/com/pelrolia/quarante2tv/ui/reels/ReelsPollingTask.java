package com.pelrolia.quarante2tv.ui.reels;

import androidx.media3.exoplayer.ExoPlayer;

/** Progress polling runnable for the reels indicator: repeats every 100 ms while the player is playing. */
public final class ReelsPollingTask implements Runnable {

    final ReelsFragment fragment;

    public ReelsPollingTask(final ReelsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Progress is updated once even when playback has stopped, so the indicator shows the
        // final position.
        ReelsFragment.updateProgress(fragment);
        // Only keep polling while there is a player and it is playing.
        if ((ReelsFragment.getPlayer(fragment) != null)
                && ((ExoPlayer) ReelsFragment.getPlayer(fragment)).isPlaying()) {
            // The task re-posts itself every 100 ms. Polling stops on pause, and
            // onIsPlayingChanged restarts it.
            ReelsFragment.getHandler(fragment).postDelayed(this, 100);

        }

    }
}
