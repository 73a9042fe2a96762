/*
 * Binds one device row's revoke button and session, so a click calls DevicesActivity.revokeSession
 * with both of them.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.view.View;

import com.pelrolia.quarante2tv.model.DeviceSession;
import com.google.android.material.button.MaterialButton;

public final class RevokeDeviceClickListener implements View.OnClickListener {
    public final DevicesActivity activity;
    public final MaterialButton button;
    public final DeviceSession device;

    public RevokeDeviceClickListener(DevicesActivity activity, MaterialButton button, DeviceSession device) {
        this.activity = activity;
        this.button = button;
        this.device = device;
    }

    public final void onClick(View view) {
        DevicesActivity.revokeSession(this.activity, this.button, this.device);
    }
}
