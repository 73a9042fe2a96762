package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;

import qh.p0_2;

public final class RevokeAllCallback implements qh.g_2 {
    final DevicesActivity activity;

    public RevokeAllCallback(DevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void h(qh.d_2 apiCall, p0_2 response) {
        ApiResponse body = (ApiResponse) response.b;
        // The button is re-enabled before the outcome check, so it comes back on both success and
        // failure.
        DevicesActivity.getRevokeOthersButton(this.activity).setEnabled(true);
        if (!response.a.h() || body == null || !body.isSuccess()) {
            DevicesActivity activity = this.activity;
            DevicesActivity.showSnackbar(activity, activity.getString(R.string.devices_error_revoke));
            return;
        }
        DevicesActivity activity2 = this.activity;
        DevicesActivity.showSnackbar(activity2, activity2.getString(R.string.devices_revoked_all));
        // Reloaded so the list shows what the server now holds.
        this.activity.reloadDevices();
    }

    @Override
    public final void p(qh.d_2 apiCall, Throwable th) {
        DevicesActivity.getRevokeOthersButton(this.activity).setEnabled(true);
        DevicesActivity activity = this.activity;
        DevicesActivity.showSnackbar(activity, activity.getString(R.string.auth_error_network));
    }
}
