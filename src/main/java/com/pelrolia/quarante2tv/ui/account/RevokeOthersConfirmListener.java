/*
 * Runs DevicesActivity.revokeOtherSessions when the confirmation dialog's positive button is
 * pressed.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.DialogInterface;

/** Confirm button of the "revoke other sessions" dialog. */
public final class RevokeOthersConfirmListener implements DialogInterface.OnClickListener {
    public final DevicesActivity activity;

    public RevokeOthersConfirmListener(DevicesActivity activity) {
        this.activity = activity;
    }

    /**
     * The button index is ignored, since DevicesClickRouter sets this listener only on the
     * positive button.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        DevicesActivity.revokeOtherSessions(this.activity);
    }
}
