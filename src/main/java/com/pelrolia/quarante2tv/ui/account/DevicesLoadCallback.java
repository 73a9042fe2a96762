package com.pelrolia.quarante2tv.ui.account;

import android.view.View;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;

import qh.p0_2;

public final class DevicesLoadCallback implements qh.g_2 {
    final DevicesActivity activity;

    public DevicesLoadCallback(DevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void h(qh.d_2 apiCall, p0_2 response) {
        ApiResponse body = (ApiResponse) response.b;
        // Results that arrive after the activity starts finishing are dropped.
        if (!this.activity.isFinishing()) {
            DevicesActivity.getLoadingView(this.activity).setVisibility(View.GONE);
            // An error status, a null body, an unsuccessful envelope and null data all show the
            // same error view.
            if (!response.a.h() || body == null || !body.isSuccess() || body.getData() == null) {
                DevicesActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
            } else {
                DevicesActivity.renderDevices(this.activity, (List) body.getData());
            }
        }
    }

    @Override
    public final void p(qh.d_2 apiCall, Throwable th) {
        if (!this.activity.isFinishing()) {
            DevicesActivity.getLoadingView(this.activity).setVisibility(View.GONE);
            DevicesActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
