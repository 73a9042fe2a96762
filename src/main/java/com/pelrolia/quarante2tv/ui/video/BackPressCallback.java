/*
 * Enabled from construction, it pops the hosting activity's fragment back stack on each back press
 * instead of running the default back action.
 */
package com.pelrolia.quarante2tv.ui.video;

/**
 * Handles back presses for the video details screen.
 */
public final class BackPressCallback extends androidx.activity.OnBackPressedCallback {
    final VideoDetailsFragment fragment;

    public BackPressCallback(VideoDetailsFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        fragment.requireActivity().getSupportFragmentManager().popBackStack();
    }
}
