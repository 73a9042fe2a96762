/*
 * Back-press callback that sends every back press to the fragment's exitFullscreen while it is
 * registered.
 */
package com.pelrolia.quarante2tv.ui.player;

/** Back press leaves fullscreen. */
public final class BackPressCallback extends androidx.activity.OnBackPressedCallback {
    final PlayerFragment fragment;

    public BackPressCallback(PlayerFragment fragment) {
        // Starts enabled, so no setEnabled call is needed.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        fragment.exitFullscreen();
    }
}
