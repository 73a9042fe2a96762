package com.pelrolia.quarante2tv.ui.player;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import androidx.media3.ui.PlayerView;

/**
 * Gesture controls for the player: a single tap hides or toggles the controller, a
 * double tap seeks ±10s and shows a bubble.
 */
public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PlayerFragment fragment;

    public PlayerGestureListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public boolean onDown(MotionEvent e) { return true; }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Hide the controller if it is showing, otherwise toggle it.
        PlayerView controller = PlayerFragment.getPlayerView(fragment);
        if (controller != null && controller.isControllerFullyVisible()) {
            PlayerView current = PlayerFragment.getPlayerView(fragment);
            if (current != null) {
                current.hideController();
            }
        } else {
            PlayerView view = PlayerFragment.getPlayerView(fragment);
            // Shows the controller with the view's own g() setting, which may disable its timeout.
            view.showController();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Ignored in PiP and with no local player, returning false so the detector does not handle
        // it.
        if (PlayerFragment.getPip(fragment).getInPip() || PlayerFragment.getPlayer(fragment) == null) return false;
        // Taps exactly on the midline count as left and seek back.
        boolean right = e.getX() > PlayerFragment.getPlayerView(fragment).getWidth() / 2f;
        PlayerFragment.seekBy(fragment, right ? 10000L : -10000L);
        PlayerFragment.showSeekBubble(fragment, right);
        PlayerFragment.getPlayerView(fragment).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        return true;
    }

}
