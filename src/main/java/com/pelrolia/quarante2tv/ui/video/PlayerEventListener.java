package com.pelrolia.quarante2tv.ui.video;

import l2.y0_2;

/**
 * Player listener: saves progress when playback stops and refreshes the watch-now button.
 */
public final class PlayerEventListener implements y0_2 {
    final VideoDetailsFragment fragment;

    public PlayerEventListener(VideoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void V(boolean value) {
        // Saves progress only on a false value, then refreshes the button in both cases.
        if (!value) fragment.saveProgress();
        fragment.updateWatchNowButton();
    }

    @Override
    public void v(int state) {
        fragment.updateWatchNowButton();
    }
}
