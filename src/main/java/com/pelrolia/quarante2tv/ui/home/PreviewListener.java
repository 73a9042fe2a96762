package com.pelrolia.quarante2tv.ui.home;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

/**
 * Connects player events back to a PreviewController through its static getters. It fades the
 * player view in and shows the mute button once video renders. It releases the controller on error
 * and hides it when playback ends.
 */
public final class PreviewListener implements Player.Listener {
    final PreviewController controller;

    public PreviewListener(PreviewController controller) {
        this.controller = controller;
    }

    /**
     * Completes the reveal begun by startPlayback, which left the view at alpha 0.
     */
    @Override
    public final void onRenderedFirstFrame() {
        if (PreviewController.getView(controller) != null) PreviewController.getView(controller).animate().alpha(1f).setDuration(400).start();
        if (PreviewController.getMuteButton(controller) != null) PreviewController.getMuteButton(controller).setVisibility(View.VISIBLE);
    }

    /**
     * Releases at once, with no fade, so the failed player is freed and the view hidden.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        controller.release();
    }

    /**
     * hide() fades out and then releases, so the preview is freed before the 30 second cap fires.
     */
    @Override
    public final void onPlaybackStateChanged(int state) {
        // 4: playback reached the end
        if (state == 4) controller.hide();
    }
}
