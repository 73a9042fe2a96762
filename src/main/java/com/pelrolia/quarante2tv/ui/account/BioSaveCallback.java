/*
 * Handles the result of saving the profile bio. On success the dialog is dismissed and a snackbar
 * confirms the save. On failure the dialog is not dismissed: it leaves its busy state and shows
 * the message as an error on its input layout, so the text can be edited and submitted again.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.data.auth.AuthCallback;

public final class BioSaveCallback implements AuthCallback {

    final AccountActivity activity;

    final AccountDialog dialog;

    public BioSaveCallback(AccountActivity activity, AccountDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onLoggedIn() {
        dialog.dismissIfShowing();
        AccountActivity activity = this.activity;
        String msg = activity.getString(R.string.account_bio_saved);
        int mode = AccountActivity.DEFAULT_MODE;
        activity.showSnackbar(msg);
    }

    @Override
    public final void onFailed(String message) {
        dialog.setBusy(false);
        com.pelrolia.quarante2tv.ui.common.FormUtils.showError(dialog.inputLayout, message);
    }
}
