/*
 * Plays a muted, autoplaying preview of the featured video inside the home hero. bind() supplies
 * the view and mute button. schedule() tears down any preview and, if conditions allow, posts a
 * start after 2 seconds. startPlayback() then builds a new ExoPlayer and posts a hide after 30
 * seconds. PreviewListener fades the view in on the first frame and hides or releases it on end or
 * error. hide() fades out over 300 ms and then calls release(), which cancels both posted
 * runnables and frees the player. The mute state survives across previews.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.model.Video2;
import com.google.android.material.button.MaterialButton;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

public final class PreviewController {
    /**
     * Wait between schedule() and playback start.
     */
    private static final long DELAY_MS = 2000;
    /**
     * Cap on how long one preview plays before it is hidden.
     */
    private static final long MAX_MS = 30_000;

    private final Handler handler;
    private final PreviewHost host;
    private ExoPlayer player;
    private PlayerView view;
    private MaterialButton muteButton;

    private final Runnable startRunnable = new PreviewAction(this, 0);
    private final Runnable endRunnable = new PreviewAction(this, 1);
    /**
     * Starts true, so every new preview is silent until the user unmutes.
     */
    private boolean muted = true;
    /**
     * True only during the DELAY_MS wait, so isActive() can report a preview that is pending but
     * not yet playing.
     */
    private boolean scheduled = false;

    private final Player.Listener listener = new PreviewListener(this);

    public PreviewController(Handler handler, HomeHostHolder host) {
        this.handler = handler;
        this.host = host;
    }

    /**
     * Flips the flag, then sets volume from the old value: when it was unmuted (false), the new
     * state is muted and volume becomes 0. It also redraws the icon, even when no player exists.
     */
    public static void toggleMute(PreviewController controller) {
        boolean muted = controller.muted;
        controller.muted = !muted;
        ExoPlayer player = controller.player;
        if (player != null) {
            float volume = !muted ? 0.0F : 1.0F;
            player.setVolume(volume);
        }
        controller.updateMuteIcon();
    }

    public static void startPlayback(PreviewController controller) {
        // Cleared first so that returning early below does not leave isActive() reporting a
        // pending preview.
        controller.scheduled = false;
        // Rechecked because menus, scrolling or the network may have changed during the 2 second
        // wait.
        if (!controller.canPreview()) return;
        Video2 video = ((HomeHostHolder) controller.host).fragment.getFeaturedVideo();
        if (video == null) return;
        PlayerView view = controller.view;
        if (view == null) return;
        Context context = view.getContext();
        // A fresh player per preview; schedule() has already released the previous one through
        // release().
        ExoPlayer newPlayer = new ExoPlayer.Builder(context).build();
        controller.player = newPlayer;
        // Applies the current mute choice before playback starts.
        newPlayer.setVolume(controller.muted ? 0.0F : 1.0F);
        controller.player.addListener(controller.listener);
        controller.view.setPlayer(controller.player);
        // Starts invisible; PreviewListener fades it in only when the first frame renders, so no
        // blank frame shows.
        controller.view.setAlpha(0.0F);
        controller.view.setVisibility(View.VISIBLE);
        // Prefers a downloaded copy over the remote stream
        MediaItem mediaItem = MediaItem.fromUri(OfflineDownloadStore.getInstance(context).getPlaybackUri(video.getId(), video.getVideoUrl()));
        Player basePlayer = controller.player;
        basePlayer.setMediaItems(java.util.Collections.singletonList(mediaItem));
        controller.player.prepare();
        controller.player.setPlayWhenReady(true);
        // This hide can fire only while the player exists, since release() removes it.
        controller.handler.postDelayed(controller.endRunnable, MAX_MS);
    }

    public static PlayerView getView(PreviewController controller) {
        return controller.view;
    }

    public static MaterialButton getMuteButton(PreviewController controller) {
        return controller.muteButton;
    }

    public final void bind(PlayerView view, MaterialButton muteButton) {
        this.view = view;
        this.muteButton = muteButton;
        // The lambda captures this controller, so the button keeps it reachable until it is
        // rebound.
        muteButton.setOnClickListener(v -> toggleMute(this));
        updateMuteIcon();
    }

    /**
     * Returns true only when every condition holds. The view must be bound and the fragment
     * resumed with a view and previews not disabled. No fragment may be on the back stack. Menu
     * and overlay must not be open; a null value counts as closed. The hero must be scrolled at
     * most half away. The featured video needs a non-blank URL, and the active network must be
     * known and not metered.
     */
    public final boolean canPreview() {
        if (view != null) {
            HomeHostHolder previewHost = (HomeHostHolder) this.host;
            if (previewHost.fragment.isResumed() && previewHost.fragment.getView() != null && !previewHost.fragment.isPreviewDisabled()) {
                androidx.fragment.app.Fragment fragment = previewHost.fragment;
                // Any entry on the activity's back stack means another screen covers the home
                // screen.
                if (fragment.isAdded() && fragment.requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    return false;
                }
                Boolean yes = Boolean.TRUE;
                if (!yes.equals(HomeFragment.getActivityViewModel(previewHost.fragment).getMenuOpen().getValue())
                        && !yes.equals(HomeFragment.getActivityViewModel(previewHost.fragment).getOverlayOpen().getValue())
                        && HomeFragment.getHeroScrollFraction(previewHost.fragment) <= 0.5F) {
                    Video2 video = ((HomeHostHolder) this.host).fragment.getFeaturedVideo();
                    if (video != null && video.getVideoUrl() != null && !video.getVideoUrl().trim().isEmpty()) {
                        // Previews only stream on unmetered networks
                        ConnectivityManager connectivity = view.getContext().getSystemService(ConnectivityManager.class);
                        if (connectivity != null && !connectivity.isActiveNetworkMetered()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every step checks for null or only removes, so it can be called repeatedly and before
     * bind(). It is the only place that frees the player.
     */
    public final void release() {
        scheduled = false;
        handler.removeCallbacks(startRunnable);
        handler.removeCallbacks(endRunnable);
        ExoPlayer player = this.player;
        if (player != null) {
            // Detaches the listener before release so it cannot call back into this controller for
            // a player being torn down.
            player.removeListener(listener);
            if (view != null) {
                view.setPlayer(null);
            }
            this.player.release();
            this.player = null;
        }
        if (view != null) {
            view.animate().cancel();
            view.setAlpha(0.0F);
            view.setVisibility(View.GONE);
        }
        if (muteButton != null) {
            muteButton.setVisibility(View.GONE);
        }
    }

    /**
     * With a player, it hides the mute button and fades out over 300 ms, then releases through
     * PreviewAction mode 2. Without one, it releases at once, which also cancels a pending start.
     */
    public final void hide() {
        if (view != null && player != null) {
            if (muteButton != null) {
                muteButton.setVisibility(View.GONE);
            }
            view.animate().alpha(0.0F).setDuration(300L).withEndAction(new PreviewAction(this, 2)).start();
            return;
        }
        release();
    }

    /**
     * True from schedule() through playback until release(); isPlaying() drops the DELAY_MS wait.
     */
    public final boolean isActive() {
        return player != null || scheduled;
    }

    public final boolean isPlaying() {
        return player != null;
    }

    /**
     * Releasing first ensures a single preview and a single pending start at a time, even when
     * called repeatedly.
     */
    public final void schedule() {
        release();
        if (!canPreview()) {
            return;
        }
        scheduled = true;
        handler.postDelayed(startRunnable, DELAY_MS);
    }

    /**
     * The content description names the action a press would take, so when muted it reads as
     * "unmute".
     */
    public final void updateMuteIcon() {
        MaterialButton muteButton = this.muteButton;
        if (muteButton == null) {
            return;
        }
        muteButton.setIconResource(muted ? R.drawable.ic_volume_off_24 : R.drawable.ic_volume_up_24);
        muteButton.setContentDescription(muteButton.getContext()
                .getString(muted ? R.string.home_cd_preview_unmute : R.string.home_cd_preview_mute));
    }

}
