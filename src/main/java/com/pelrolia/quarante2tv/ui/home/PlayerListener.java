/*
 * Keeps the inline player's UI in step with its Media3 events. The playing flag starts or stops
 * the progress ticker, and errors and the end of playback stop inline playback. Every event
 * handled here refreshes the watch-now button and the overlay.
 */
package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.R;

import com.google.android.material.snackbar.Snackbar;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PlayerListener implements Player.Listener {
    final HomeFragment fragment;

    public PlayerListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean playing) {
        // Pending ticker posts are removed first on both transitions. When playback stops, the
        // seek bar gets one last update and the inline position is saved.
        HomeFragment.getHandler(this.fragment).removeCallbacks(HomeFragment.getProgressTicker(this.fragment));
        if (playing) {
            HomeFragment.getHandler(this.fragment).post(HomeFragment.getProgressTicker(this.fragment));
        } else {
            this.fragment.updateSeekBar();
            this.fragment.saveInlinePosition();
        }
        this.fragment.updateWatchNowButton();
        this.fragment.updateOverlayVisibility();
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException error) {
        if (this.fragment.getView() != null) {
            Snackbar.make(this.fragment.getView(), R.string.home_playback_error, Snackbar.LENGTH_SHORT).show();
        }
        this.fragment.stopInlinePlayback();
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int playbackState) {
        // State 4 is Player.STATE_ENDED. The timeline check requires a window count above 0, so an
        // ended player with an empty timeline does not stop inline playback.
        if (playbackState == 4 && HomeFragment.getHolderPlayer(this.fragment) != null && HomeFragment.getHolderPlayer(this.fragment).getCurrentTimeline().getWindowCount() > 0) {
            this.fragment.stopInlinePlayback();
        }
        this.fragment.updateWatchNowButton();
        this.fragment.updateOverlayVisibility();
    }
}
