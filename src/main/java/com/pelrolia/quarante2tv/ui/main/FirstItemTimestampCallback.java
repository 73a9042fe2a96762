package com.pelrolia.quarante2tv.ui.main;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Post;

import http.ApiCall;
import http.ApiCallback;
import http.CounterParcel;

/** Reports the value of the first listed item, or 0 for an empty list. */
public final class FirstItemTimestampCallback implements ApiCallback {

    final ResultCallback result;

    public FirstItemTimestampCallback(ResultCallback callback) {
        this.result = callback;
    }

    @Override
    public final void onResponse(ApiCall call, CounterParcel response) {
        ApiResponse body = (ApiResponse) response.b;
        // An unsuccessful HTTP status, a missing body or a failed body all report no result rather
        // than 0.
        if (response.a.h() && body != null && body.d()
                && body.b() != null) {
            List<Post> alerts = ((Post.AlertsResponse) body.b()).getAlerts();
            // The first item's value is taken as is, so the server order decides what is reported;
            // an empty list reports 0.
            result.onResult(alerts.isEmpty() ? 0L : alerts.get(0).k());
        } else {
            result.onNoResult();
        }
    }

    @Override
    public final void onFailure(ApiCall call, Throwable t) {
        result.onNoResult();
    }
}
