package com.pelrolia.quarante2tv.ui.player;

import androidx.media3.cast.SessionAvailabilityListener;

/**
 * Starts casting when a cast session becomes available and hands playback back to the
 * local player when it goes away.
 */
public final class CastSessionListener implements SessionAvailabilityListener {

    final CastController controller;

    public CastSessionListener(CastController controller) {
        this.controller = controller;
    }

    /**
     * Called when a cast player exists and a session becomes available; the casting check keeps a
     * repeated call from restarting playback.
     */
    public final void onCastSessionAvailable() {
        if (CastController.getCastPlayer(controller) != null
                && !CastController.isCastActive(controller)) {
            CastController.startCasting(controller);
        }
    }

    /**
     * Hands back to the local player only if casting was active, so a second call does nothing.
     */
    public final void onCastSessionUnavailable() {
        if (CastController.isCastActive(controller)) {
            CastController.stopCasting(controller);
        }
    }
}
