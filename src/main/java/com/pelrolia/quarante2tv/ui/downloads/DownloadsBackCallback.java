/*
 * Handles the system back action on the downloads screen by popping the activity's fragment back
 * stack. The callback is enabled from construction. It does nothing once the fragment is no longer
 * added.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

public final class DownloadsBackCallback extends OnBackPressedCallback {

    final DownloadsFragment fragment;

    public DownloadsBackCallback(@NonNull DownloadsFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        // The isAdded check guards requireActivity, which throws when the fragment has no
        // activity.
        if (this.fragment.isAdded()) {
            this.fragment.requireActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
