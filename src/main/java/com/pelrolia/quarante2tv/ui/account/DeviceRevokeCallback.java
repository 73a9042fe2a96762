/*
 * Handles the server result of revoking one device session from DevicesActivity and reports the
 * outcome in a snackbar.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeviceRevokeCallback implements Callback<ApiResponse<Object>> {
    final DevicesActivity activity;
    /**
     * The row's revoke button, re-enabled only when the revoke fails so the user can retry.
     */
    final MaterialButton revokeButton;

    public DeviceRevokeCallback(DevicesActivity activity, MaterialButton revokeButton) {
        this.activity = activity;
        this.revokeButton = revokeButton;
    }

    @Override
    public final void onResponse(Call<ApiResponse<Object>> apiCall, Response<ApiResponse<Object>> response) {
        ApiResponse body = response.body();
        // Success needs an HTTP 2xx, a parsed body and the body's own success flag; any other
        // combination is reported as a revoke error.
        if (!response.isSuccessful() || body == null || !body.isSuccess()) {
            this.revokeButton.setEnabled(true);
            DevicesActivity activity = this.activity;
            DevicesActivity.showSnackbar(activity, activity.getString(R.string.devices_error_revoke));
            return;
        }
        DevicesActivity activity2 = this.activity;
        DevicesActivity.showSnackbar(activity2, activity2.getString(R.string.devices_revoked));
        // On success the device list is reloaded from the server rather than edited in place.
        this.activity.loadDevices();
    }

    @Override
    public final void onFailure(Call<ApiResponse<Object>> apiCall, Throwable th) {
        // A transport failure, with no response at all, gets the generic network message instead
        // of the revoke error.
        this.revokeButton.setEnabled(true);
        DevicesActivity activity = this.activity;
        DevicesActivity.showSnackbar(activity, activity.getString(R.string.auth_error_network));
    }
}
