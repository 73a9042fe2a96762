/*
 * Forwards editor actions from the dialog's text input to AccountDialog.handleImeAction, whose
 * return value tells the IME whether the action was consumed.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.view.KeyEvent;
import android.widget.TextView;

public final class DialogEditorActionListener implements TextView.OnEditorActionListener {
    public final AccountDialog dialog;

    public DialogEditorActionListener(AccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return AccountDialog.handleImeAction(this.dialog, actionId);
    }
}
