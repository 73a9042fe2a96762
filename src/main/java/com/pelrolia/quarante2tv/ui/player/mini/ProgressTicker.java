/*
 * Updates the mini player's progress and reposts itself after 500 ms only while the view is shown
 * and the player plays when ready; otherwise the chain stops until posted again.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import androidx.media3.exoplayer.ExoPlayer;

public final class ProgressTicker implements Runnable {

    public ProgressTicker(MiniPlayerView owner) {
        this.owner = owner;
    }

    final MiniPlayerView owner;

    @Override public void run() {
        MiniPlayerView.updateProgress(owner);
        ExoPlayer player = MiniPlayerView.getManager(owner).getPlayer();
        if (MiniPlayerView.isShown(owner) && player != null && player.getPlayWhenReady()) {
            MiniPlayerView.getHandler(owner).postDelayed(this, 500L);
        }
    }
}
