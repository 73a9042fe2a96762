/*
 * Wraps one account action, chosen by kind, as a Runnable that keeps the activity and dialog it
 * acts on. Kind 0 is handled here: the dialog is dismissed, the search history repository is
 * cleared and a snackbar confirms it. Kinds 1 and 2, and every other value, call static
 * AccountActivity methods with the same activity and dialog.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.search.SearchHistoryRepository;

public final class AccountActionRunnable implements Runnable {

    // Selects which account action run() performs
    public final int kind;

    public final AccountActivity activity;

    public final AccountDialog editor;

    public AccountActionRunnable(AccountActivity activity, AccountDialog editor, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        AccountDialog editor = this.editor;
        AccountActivity activity = this.activity;
        // The switch reads the kind captured at construction, so one instance performs the same
        // action each time it runs.
        switch (kind) {
            case 0:
                int mode = AccountActivity.DEFAULT_MODE;
                activity.getClass();
                editor.dismissIfShowing();
                SearchHistoryRepository.getInstance(activity).clearHistory();
                activity.showSnackbar(activity.getString(R.string.account_search_cleared));
                break;
            case 1:
                AccountActivity.signOut(activity, editor);
                break;
            case 2:
                AccountActivity.deleteAccount(activity, editor);
                break;
            // Every kind other than 0, 1 and 2 clears the watch history.
            default:
                AccountActivity.clearHistory(activity, editor);
                break;
        }
    }
}
