package com.pelrolia.quarante2tv.ui.main;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video;

import http.ApiCall;
import http.ApiCallback;
import http.CounterParcel;

/** Reports the highest value found over all listed items (0 when there is none). */
public final class MaxTimestampCallback implements ApiCallback {

    final ResultCallback result;

    public MaxTimestampCallback(ResultCallback callback) {
        this.result = callback;
    }

    @Override
    public final void onResponse(ApiCall call, CounterParcel response) {
        ApiResponse body = (ApiResponse) response.b;
        if (response.a.h() && body != null && body.d()
                && body.b() != null) {
            long max = 0;
            for (Video v : (List<Video>) body.b()) {
                // Null entries are skipped; starting from 0 means an empty or all-null list
                // reports 0, and negative ids never win.
                if (v != null) max = Math.max(max, v.getId());
            }
            result.onResult(max);
        } else {
            result.onNoResult();
        }
    }

    @Override
    public final void onFailure(ApiCall call, Throwable t) {
        result.onNoResult();
    }
}
