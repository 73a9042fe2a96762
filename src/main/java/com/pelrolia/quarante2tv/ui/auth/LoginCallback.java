/*
 * Reply handler for both login paths, the form submit and the activity-based sign-in. It only acts
 * while the fragment is attached, and a duration of 0 is Snackbar.LENGTH_LONG.
 */
package com.pelrolia.quarante2tv.ui.auth;

import com.pelrolia.quarante2tv.data.auth.AuthCallback;

import com.google.android.material.snackbar.Snackbar;

/** Finishes the auth flow on success; re-enables the login form on failure. */
public final class LoginCallback implements AuthCallback {
    final LoginFragment fragment;

    public LoginCallback(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoggedIn() {
        // requireActivity would throw once the fragment is detached, so a late reply is dropped.
        if (!(fragment.isAdded())) {
            return;
        }
        ((AuthActivity) fragment.requireActivity()).showWelcomeAndFinish();
    }

    @Override
    public void onFailed(final String message) {
        if (!(fragment).isAdded() || fragment.getView()
                == null) {
            return;
        }
        fragment.setLoading(false);
        Snackbar.make(fragment.getView(), message,
                0).show();
    }
}
