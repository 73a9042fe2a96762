package com.pelrolia.quarante2tv.ui.auth;

import com.pelrolia.quarante2tv.data.auth.AuthCallback;

import widget.MessageBar;

/**
 * Finishes the auth flow on success; re-enables the register form on failure.
 */
public final class RegisterCallback implements AuthCallback {
    final RegisterFragment fragment;

    public RegisterCallback(final RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoggedIn() {
        // Results may arrive after the fragment is no longer attached; in that case they are
        // dropped.
        if (!(fragment.F())) {
            return;
        }
        ((AuthActivity) fragment.q0()).showWelcomeAndFinish();
    }

    @Override
    public void onFailed(final String message) {
        if (!fragment.F() || fragment.A()
                == null) {
            return;
        }
        fragment.setLoading(false);
        MessageBar.make(fragment.A(), message,
                0).show();
    }
}
