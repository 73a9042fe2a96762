/*
 * The watch-now button refreshes on every play/pause change and every playback-state change.
 * Progress is saved only when playing turns false, as on a pause or at the end of playback.
 */
package com.pelrolia.quarante2tv.ui.video;

import androidx.media3.common.Player;

/**
 * Player listener: saves progress when playback stops and refreshes the watch-now button.
 */
public final class PlayerEventListener implements Player.Listener {
    final VideoDetailsFragment fragment;

    public PlayerEventListener(VideoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIsPlayingChanged(boolean value) {
        if (!value) fragment.saveProgress();
        fragment.updateWatchNowButton();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        fragment.updateWatchNowButton();
    }
}
