/*
 * Reply handler for both registration paths. While the page is attached, success asks AuthActivity
 * to welcome the user and close. Failure clears the loading state and shows the message in a long
 * Snackbar (duration 0). Replies after the page has gone are dropped.
 */
package com.pelrolia.quarante2tv.ui.auth;

import com.pelrolia.quarante2tv.data.auth.AuthCallback;

import com.google.android.material.snackbar.Snackbar;

public final class RegisterCallback implements AuthCallback {
    final RegisterFragment fragment;

    public RegisterCallback(final RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoggedIn() {
        if (!(fragment.isAdded())) {
            return;
        }
        ((AuthActivity) fragment.requireActivity()).showWelcomeAndFinish();
    }

    @Override
    public void onFailed(final String message) {
        if (!fragment.isAdded() || fragment.getView()
                == null) {
            return;
        }
        fragment.setLoading(false);
        Snackbar.make(fragment.getView(), message,
                0).show();
    }
}
