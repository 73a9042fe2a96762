/*
 * Turns an alerts response into one long for a ResultCallback. onResult gets the first alert's
 * published time, or 0 when the list is empty. Any unsuccessful, body-less or failed call goes to
 * onNoResult instead.
 */
package com.pelrolia.quarante2tv.ui.main;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports the value of the first listed item, or 0 for an empty list. */
public final class FirstItemTimestampCallback implements Callback<ApiResponse<Post.AlertsResponse>> {

    final ResultCallback result;

    public FirstItemTimestampCallback(ResultCallback callback) {
        this.result = callback;
    }

    @Override
    public final void onResponse(Call<ApiResponse<Post.AlertsResponse>> call, Response<ApiResponse<Post.AlertsResponse>> response) {
        ApiResponse body = (ApiResponse) response.body();
        // All four checks must pass, so an HTTP success whose body reports no success still counts
        // as no result.
        if (response.isSuccessful() && body != null && body.isSuccess()
                && body.getData() != null) {
            List<Post> alerts = ((Post.AlertsResponse) body.getData()).getAlerts();
            result.onResult(alerts.isEmpty() ? 0L : alerts.get(0).getPublishedAtMillis());
        } else {
            result.onNoResult();
        }
    }

    /**
     * A network or parsing failure is reported the same way as a rejected response, with no value.
     */
    @Override
    public final void onFailure(Call<ApiResponse<Post.AlertsResponse>> call, Throwable t) {
        result.onNoResult();
    }
}
