/*
 * Updates the inline seek bar, then re-posts itself every 250 ms on the fragment's handler while
 * the player exists and is playing. Otherwise the loop ends.
 */
package com.pelrolia.quarante2tv.ui.home;


public final class PlaybackProgressRunnable implements Runnable {
    final HomeFragment fragment;

    public PlaybackProgressRunnable(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void run() {
        this.fragment.updateSeekBar();
        if (HomeFragment.getHolderPlayer(this.fragment) != null && HomeFragment.getHolderPlayer(this.fragment).isPlaying()) {
            HomeFragment.getHandler(this.fragment).postDelayed(this, 250L);
        }
    }
}
