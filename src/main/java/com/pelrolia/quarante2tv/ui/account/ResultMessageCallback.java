/*
 * Handles account requests whose success message is a fixed string resource. Both outcomes end the
 * activity's busy state. Success then shows the string for messageId in a snackbar, and failure
 * shows the message passed to onFailed.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.data.auth.AuthCallback;

public final class ResultMessageCallback implements AuthCallback {

    final AccountActivity activity;

    final int messageId;

    public ResultMessageCallback(AccountActivity activity, int messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public final void onLoggedIn() {
        AccountActivity activity = this.activity;
        int mode = AccountActivity.DEFAULT_MODE;
        activity.setBusy(false);
        activity.showSnackbar(activity.getString(messageId));
    }

    @Override
    public final void onFailed(String message) {
        AccountActivity activity = this.activity;
        int mode = AccountActivity.DEFAULT_MODE;
        activity.setBusy(false);
        activity.showSnackbar(message);
    }
}
