package com.pelrolia.quarante2tv.ui.home;

import android.view.View;

import l2.t0_2;
import l2.y0_2;

/**
 * Player events for the preview: fade the view in on the first frame, release on error, and hide
 * at the end of playback.
 */
public final class PreviewListener implements y0_2 {
    final PreviewController controller;

    public PreviewListener(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public final void F() {
        // The view starts at alpha 0 in startPlayback, so this fade-in is what makes the preview
        // visible.
        if (PreviewController.getView(controller) != null) PreviewController.getView(controller).animate().alpha(1f).setDuration(400).start();
        if (PreviewController.getMuteButton(controller) != null) PreviewController.getMuteButton(controller).setVisibility(View.VISIBLE);
    }

    @Override
    public final void T(t0_2 error) {
        // Any playback error releases the player at once, with no fade.
        controller.release();
    }

    @Override
    public final void v(int state) {
        // 4: playback reached the end
        if (state == 4) controller.hide();
    }
}
