/*
 * Reports the result of a search-history clear through the AuthCallback interface. onLoggedIn
 * stands for success and onFailed for failure.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AuthCallback;

/**
 * Ends the search-history clear request.
 */
public final class SearchClearCallback implements AuthCallback {

    final AccountActivity activity;

    final AccountDialog dialog;

    public SearchClearCallback(AccountActivity activity, AccountDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onLoggedIn() {
        // On success the fixed "search cleared" string is shown, not a server message.
        dialog.dismissIfShowing();
        AccountActivity activity = this.activity;
        String message = activity.getString(R.string.account_search_cleared);
        int mode = AccountActivity.DEFAULT_MODE;
        activity.showSnackbar(message);
    }

    @Override
    public final void onFailed(String message) {
        // The dialog closes whether the clear succeeds or fails, and the result is shown as a
        // snackbar.
        dialog.dismissIfShowing();
        AccountActivity activity = this.activity;
        int mode = AccountActivity.DEFAULT_MODE;
        // On failure, the message from the caller is shown as it is.
        activity.showSnackbar(message);
    }
}
