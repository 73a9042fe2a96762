/*
 * Click handler for DevicesActivity: kind 0 goes back, and any other kind asks for confirmation
 * before revoking all other sessions.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.view.View;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DevicesClickRouter implements View.OnClickListener {
    public final int kind;
    public final DevicesActivity activity;

    public DevicesClickRouter(DevicesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    int i = DevicesActivity.baseId;
                    this.activity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
            default:
                {
                    int i2 = DevicesActivity.baseId;
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.activity);
                    builder.setTitle(R.string.devices_revoke_others_title);
                    builder.setMessage(R.string.devices_revoke_others_message);
                    // The positive button hands off to RevokeOthersConfirmListener, which starts
                    // the revoke. The negative button has no listener and just closes the dialog,
                    // so no request is sent.
                    builder.setPositiveButton(R.string.devices_revoke_others, new RevokeOthersConfirmListener(this.activity)).setNegativeButton(R.string.action_cancel, null).show();
                    return;
                }
        }
    }
}
