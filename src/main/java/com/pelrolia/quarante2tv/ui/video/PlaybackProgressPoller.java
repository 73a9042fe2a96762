package com.pelrolia.quarante2tv.ui.video;

/** Updates the seek bar from the player every 250 ms while the seek bar stays active. */
public final class PlaybackProgressPoller implements Runnable {
    final VideoDetailsFragment fragment;

    public PlaybackProgressPoller(VideoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.currentPlayer() == null) return;
        // Reschedules only while the seek bar is active, so the loop stops by itself.
        if (fragment.getSeekBar().hasTimeBar()) {
            fragment.getSeekBar().updateTime(fragment.currentPlayer());
            fragment.getHandler().postDelayed(this, 250);
        }
    }
}
