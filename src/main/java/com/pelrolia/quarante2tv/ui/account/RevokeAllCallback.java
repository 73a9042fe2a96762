/*
 * Handles the result of revoking every other session from DevicesActivity and reports it in a
 * snackbar.
 */
package com.pelrolia.quarante2tv.ui.account;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RevokeAllCallback implements Callback<ApiResponse<Object>> {
    final DevicesActivity activity;

    public RevokeAllCallback(DevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<ApiResponse<Object>> apiCall, Response<ApiResponse<Object>> response) {
        ApiResponse body = response.body();
        // The revoke-others button is re-enabled on every outcome, success included, before the
        // result is checked.
        DevicesActivity.getRevokeOthersButton(this.activity).setEnabled(true);
        // Success needs HTTP 2xx, a body and its success flag; on success the list is reloaded so
        // it matches the server.
        if (!response.isSuccessful() || body == null || !body.isSuccess()) {
            DevicesActivity activity = this.activity;
            DevicesActivity.showSnackbar(activity, activity.getString(R.string.devices_error_revoke));
            return;
        }
        DevicesActivity activity2 = this.activity;
        DevicesActivity.showSnackbar(activity2, activity2.getString(R.string.devices_revoked_all));
        this.activity.loadDevices();
    }

    @Override
    public final void onFailure(Call<ApiResponse<Object>> apiCall, Throwable th) {
        // A transport failure shows the generic network message.
        DevicesActivity.getRevokeOthersButton(this.activity).setEnabled(true);
        DevicesActivity activity = this.activity;
        DevicesActivity.showSnackbar(activity, activity.getString(R.string.auth_error_network));
    }
}
