/*
 * Click handler for the register page, chosen by mode. 0 runs submitRegistration and its checks.
 * Any other value puts the form in its loading state and starts the activity-based sign-in
 * straight away. Both routes reply to a RegisterCallback, which undoes the loading state on
 * failure.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.view.View;

import com.pelrolia.quarante2tv.data.auth.AccountRepository;

public final class RegisterClickListener implements View.OnClickListener {
    public final int mode;

    public final RegisterFragment fragment;

    public RegisterClickListener(final RegisterFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View clicked) {
        int idx = mode;
        RegisterFragment register = fragment;
        switch (idx) {
            case 0:
                register.submitRegistration();
                break;

            default:
                register.setLoading(true);
                AccountRepository.getInstance(register.requireContext())
                        .signInWithActivity(register.requireActivity(), new RegisterCallback(register));
                break;
        }
    }
}
