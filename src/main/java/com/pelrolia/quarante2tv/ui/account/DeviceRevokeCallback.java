package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.google.android.material.button.MaterialButton;

import qh.p0_2;

public final class DeviceRevokeCallback implements qh.g_2 {
    final DevicesActivity activity;
    final MaterialButton revokeButton;

    public DeviceRevokeCallback(DevicesActivity activity, MaterialButton revokeButton) {
        this.activity = activity;
        this.revokeButton = revokeButton;
    }

    @Override
    public final void h(qh.d_2 apiCall, p0_2 response) {
        ApiResponse body = (ApiResponse) response.b;
        // On failure the row's button is re-enabled for a retry; on success the list is reloaded,
        // not edited locally.
        if (!response.a.h() || body == null || !body.isSuccess()) {
            this.revokeButton.setEnabled(true);
            DevicesActivity activity = this.activity;
            // Unlike DevicesLoadCallback, this path does not check isFinishing before updating the
            // UI.
            DevicesActivity.showSnackbar(activity, activity.getString(R.string.devices_error_revoke));
            return;
        }
        DevicesActivity activity2 = this.activity;
        DevicesActivity.showSnackbar(activity2, activity2.getString(R.string.devices_revoked));
        this.activity.reloadDevices();
    }

    @Override
    public final void p(qh.d_2 apiCall, Throwable th) {
        this.revokeButton.setEnabled(true);
        DevicesActivity activity = this.activity;
        DevicesActivity.showSnackbar(activity, activity.getString(R.string.auth_error_network));
    }
}
