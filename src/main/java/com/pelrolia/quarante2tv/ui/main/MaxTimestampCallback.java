/*
 * Reduces a video-list response to the largest video id and hands it to a ResultCallback. Failed
 * or unsuccessful calls give onNoResult.
 */
package com.pelrolia.quarante2tv.ui.main;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports the highest value found over all listed items (0 when there is none). */
public final class MaxTimestampCallback implements Callback<ApiResponse<List<Video>>> {

    final ResultCallback result;

    public MaxTimestampCallback(ResultCallback callback) {
        this.result = callback;
    }

    @Override
    public final void onResponse(Call<ApiResponse<List<Video>>> call, Response<ApiResponse<List<Video>>> response) {
        ApiResponse body = (ApiResponse) response.body();
        if (response.isSuccessful() && body != null && body.isSuccess()
                && body.getData() != null) {
            // Starting at 0 makes an empty list report 0, and null entries are skipped: ids 4, 9,
            // 7 report 9.
            long max = 0;
            // The value compared is each video's id, which is passed on as the timestamp.
            for (Video v : (List<Video>) body.getData()) {
                if (v != null) max = Math.max(max, v.getId());
            }
            result.onResult(max);
        } else {
            result.onNoResult();
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse<List<Video>>> call, Throwable t) {
        result.onNoResult();
    }
}
