/*
 * Handles the result of saving the name. Success dismisses the dialog and confirms with a
 * snackbar. Failure keeps the dialog open, clears its busy state and puts the error on the input
 * layout, so the field can be edited and submitted again.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.data.auth.AuthCallback;

public final class NameSaveCallback implements AuthCallback {

    final AccountActivity activity;

    final AccountDialog dialog;

    public NameSaveCallback(AccountActivity activity, AccountDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onLoggedIn() {
        dialog.dismissIfShowing();
        AccountActivity activity = this.activity;
        String message = activity.getString(R.string.account_name_saved);
        int mode = AccountActivity.DEFAULT_MODE;
        activity.showSnackbar(message);
    }

    @Override
    public final void onFailed(String message) {
        dialog.setBusy(false);
        com.pelrolia.quarante2tv.ui.common.FormUtils.showError(dialog.inputLayout, message);
    }
}
