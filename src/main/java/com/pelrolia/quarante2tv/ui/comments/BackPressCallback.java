/*
 * Handles the back press for the comments screen. A pending reply target is cleared first, and
 * back releases the fragment's resources only when no reply target is set.
 */
package com.pelrolia.quarante2tv.ui.comments;

public final class BackPressCallback extends androidx.activity.OnBackPressedCallback {
    final CommentsFragment fragment;

    public BackPressCallback(CommentsFragment fragment) {
        // Enabled from construction, so it intercepts back as soon as it is registered.
        super(true);
        this.fragment = fragment;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        if (CommentsFragment.getViewModel(this.fragment).getReplyTarget().getValue() != null) {
            CommentsFragment.getViewModel(this.fragment).setReplyTarget(null);
        } else {
            this.fragment.releaseResources();
        }
    }
}
