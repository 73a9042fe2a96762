package com.pelrolia.quarante2tv.ui.video;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Rotating to landscape/reverse-landscape while the inline player is up opens fullscreen.
 * Ignores portrait and unknown orientations.
 */
public final class OrientationWatcher extends OrientationEventListener {
    final VideoDetailsFragment fragment;

    public OrientationWatcher(VideoDetailsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) return;
        // Open bounds: 60–120 and 240–300 degrees count as landscape, so exactly 60 or 120 do not.
        boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
        // J() must be true for fullscreen to open.
        if (landscape && fragment.isInlinePlayerVisible() && fragment.isResumed()) fragment.openFullscreenPlayer();
    }
}
