package com.pelrolia.quarante2tv.ui.auth;

import com.pelrolia.quarante2tv.data.auth.AuthCallback;

import widget.MessageBar;

/** Finishes the auth flow on success; re-enables the login form on failure. */
public final class LoginCallback implements AuthCallback {
    final LoginFragment fragment;

    public LoginCallback(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoggedIn() {
        // Results can arrive after the fragment is no longer attached, so both paths return early
        // in that case.
        if (!(fragment.F())) {
            return;
        }
        ((AuthActivity) fragment.q0()).showWelcomeAndFinish();
    }

    @Override
    public void onFailed(final String message) {
        if (!(fragment).F() || fragment.A()
                == null) {
            return;
        }
        // Unlocks the form so the user can retry after reading the error.
        fragment.setLoading(false);
        MessageBar.make(fragment.A(), message,
                0).show();
    }
}
