package com.pelrolia.quarante2tv.ui.home;

import l2.e_2;

public final class PlaybackProgressRunnable implements Runnable {
    final HomeFragment fragment;

    public PlaybackProgressRunnable(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void run() {
        HomeFragment.updateSeekBar(this.fragment);
        // The runnable re-posts itself every 250 ms only while j0() is true, so the seek-bar
        // updates stop on their own.
        if (HomeFragment.getHolderPlayer(this.fragment) != null && ((e_2) HomeFragment.getHolderPlayer(this.fragment)).j0()) {
            HomeFragment.getHandler(this.fragment).postDelayed(this, 250L);
        }
    }
}
