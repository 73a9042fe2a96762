/*
 * Reports the result of an account deletion request. The given dialog is dismissed in both cases:
 * success shows a long toast, and failure shows the message passed to onFailed in a snackbar.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.widget.Toast;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AuthCallback;

public final class AccountDeleteCallback implements AuthCallback {

    final AccountActivity activity;

    final AccountDialog dialog;

    public AccountDeleteCallback(AccountActivity activity, AccountDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onLoggedIn() {
        dialog.dismissIfShowing();
        // Length 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.account_deleted, 1).show();
    }

    @Override
    public final void onFailed(String message) {
        dialog.dismissIfShowing();
        AccountActivity activity = this.activity;
        int mode = AccountActivity.DEFAULT_MODE;
        activity.showSnackbar(message);
    }
}
