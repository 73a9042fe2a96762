/*
 * Ends the activity's busy state after a password-reset request and reports the outcome in a
 * snackbar. On success the message includes the email captured at construction. On failure it
 * shows the message passed to onFailed.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AuthCallback;

public final class PasswordResetCallback implements AuthCallback {

    final AccountActivity activity;

    final String email;

    public PasswordResetCallback(AccountActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void onLoggedIn() {
        AccountActivity activity = this.activity;
        int mode = AccountActivity.DEFAULT_MODE;
        activity.setBusy(false);
        activity.showSnackbar(activity.getString(R.string.account_change_password_sent, email));
    }

    @Override
    public final void onFailed(String message) {
        AccountActivity activity = this.activity;
        int mode = AccountActivity.DEFAULT_MODE;
        activity.setBusy(false);
        activity.showSnackbar(message);
    }
}
