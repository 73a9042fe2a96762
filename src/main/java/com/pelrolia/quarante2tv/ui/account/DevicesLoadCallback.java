/*
 * Receives the device session list for DevicesActivity. It hides the loading view, then either
 * renders the sessions or shows the error view.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.view.View;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.DeviceSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DevicesLoadCallback implements Callback<ApiResponse<List<DeviceSession>>> {
    final DevicesActivity activity;

    public DevicesLoadCallback(DevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<ApiResponse<List<DeviceSession>>> apiCall, Response<ApiResponse<List<DeviceSession>>> response) {
        ApiResponse body = response.body();
        // No view is touched once the activity is finishing, since the response can arrive after
        // the user has left.
        if (!this.activity.isFinishing()) {
            DevicesActivity.getLoadingView(this.activity).setVisibility(View.GONE);
            // A null data field counts as failure, while a non-null empty list still goes to
            // renderDevices.
            if (!response.isSuccessful() || body == null || !body.isSuccess() || body.getData() == null) {
                DevicesActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
            } else {
                DevicesActivity.renderDevices(this.activity, (List) body.getData());
            }
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse<List<DeviceSession>>> apiCall, Throwable th) {
        // A transport failure shows the same error view as a bad response.
        if (!this.activity.isFinishing()) {
            DevicesActivity.getLoadingView(this.activity).setVisibility(View.GONE);
            DevicesActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
