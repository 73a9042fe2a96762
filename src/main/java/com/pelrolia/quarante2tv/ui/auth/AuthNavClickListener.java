/*
 * Handles clicks for the auth screens, chosen by mode: 0 sends a back press through the activity's
 * dispatcher, and any other value pushes a new register page through showFragment.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.view.View;

public final class AuthNavClickListener implements View.OnClickListener {
    public final int mode;
    public final AuthActivity activity;

    public AuthNavClickListener(final AuthActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        int idx = mode;
        AuthActivity host = activity;
        switch (idx) {
            case 0:
                host.getOnBackPressedDispatcher().onBackPressed();
                break;

            default:
                host.showFragment(new RegisterFragment());
                break;
        }
    }
}
