package com.pelrolia.quarante2tv.ui.account;

import android.view.View;

import com.pelrolia.quarante2tv.R;

public final class DevicesClickRouter implements View.OnClickListener {
    public final int kind;
    public final DevicesActivity activity;

    public DevicesClickRouter(DevicesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Kind 0 goes back; every other kind opens the revoke-others confirmation.
        switch (this.kind) {
            case 0:
                {
                    int i = DevicesActivity.baseId;
                    this.activity.a().b();
                    return;
                }
            default:
                {
                    int i2 = DevicesActivity.baseId;
                    mb.b_2 builder = new mb.b_2(this.activity, 0);
                    builder.e(R.string.devices_revoke_others_title);
                    i.b_2 params = builder.a;
                    // The message is set directly on the builder params, resolved as text from the
                    // builder's context.
                    params.f = params.a.getText(R.string.devices_revoke_others_message);
                    // Revocation only starts from the confirm button; cancel just closes the
                    // dialog.
                    builder.c(R.string.devices_revoke_others, new RevokeOthersConfirmListener(this.activity)).b(R.string.action_cancel).a();
                    return;
                }
        }
    }
}
