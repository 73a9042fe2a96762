/*
 * Click handler for the login page, chosen by mode. 0 runs submitLogin with its validation. Any
 * other value puts the form in its loading state and starts the activity-based sign-in at once,
 * with no form checks. Both routes report to a LoginCallback.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.view.View;

import com.pelrolia.quarante2tv.data.auth.AccountRepository;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;

    public final LoginFragment fragment;

    public LoginClickListener(final LoginFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View clicked) {
        int idx = mode;
        LoginFragment login = fragment;
        switch (idx) {
            case 0:
                login.submitLogin();
                break;

            default:
                login.setLoading(true);
                AccountRepository.getInstance(login.requireContext())
                        .signInWithActivity(login.requireActivity(), new LoginCallback(login));
                break;
        }
    }
}
