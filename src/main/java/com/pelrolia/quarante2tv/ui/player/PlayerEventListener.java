package com.pelrolia.quarante2tv.ui.player;

import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

/** Player listener for {@link PlayerFragment}: saves progress on pause, schedules the idle
 * release while in the background, keeps the PiP params and the buffering indicator up
 * to date, and moves on when playback ends. */
public final class PlayerEventListener implements Player.Listener {
    final PlayerFragment fragment;

    public PlayerEventListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        if (!isPlaying) {
            fragment.saveProgress();
        }
        // In the background, a paused player that is not buffering (state 2) is
        // released after five idle minutes.
        if (PlayerFragment.isInBackground(fragment)) {
            // Any pending release is cancelled first, so only the latest pause starts the
            // five-minute timer.
            PlayerFragment.getHandler(fragment).removeCallbacks(PlayerFragment.getReleaseIdleBackground(fragment));
            if (!isPlaying
                    && PlayerFragment.getPlayer(fragment) != null
                    && PlayerFragment.getPlayer(fragment).getPlaybackState() != 2) {
                PlayerFragment.getHandler(fragment).postDelayed(
                        PlayerFragment.getReleaseIdleBackground(fragment), 300000L);
            }
        }
        // Refreshed on every play and pause, because auto-enter follows the playing state.
        PlayerFragment.getPip(fragment).refreshPipParams();
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Keep the PiP aspect ratio in sync with the video.
        PlayerFragment.getPip(fragment).refreshPipParams();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // 2 = buffering, 3 = ready, 4 = ended.
        if (state == 3 || state == 4) {
            PlayerFragment.getBuffering(fragment).setVisibility(View.GONE);
        } else if (state == 2) {
            PlayerFragment.getBuffering(fragment).setVisibility(View.VISIBLE);
        }
        // Ended also hides the spinner above; states 1 and other values leave it unchanged.
        if (state == 4) {
            PlayerFragment.onPlaybackEnded(fragment);
        }
    }
}
