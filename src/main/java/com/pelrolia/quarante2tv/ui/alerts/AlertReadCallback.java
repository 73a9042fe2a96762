/*
 * Handles the server reply that follows reading an alert. A successful body with share statistics
 * updates the alert's share count and publishes the alert id on the view model's change stream, so
 * the card can refresh. Network failures and unsuccessful or empty replies are dropped without
 * touching the alert.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Post;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AlertReadCallback implements Callback<ApiResponse<Post.ShareStats>> {
    final AlertsViewModel viewModel;
    final Post alert;
    public AlertReadCallback(AlertsViewModel viewModel, Post alert) {
        this.viewModel = viewModel; this.alert = alert;
    }

    @Override
    public void onResponse(Call<ApiResponse<Post.ShareStats>> call,
                           Response<ApiResponse<Post.ShareStats>> response) {
        ApiResponse<Post.ShareStats> apiResp = response.body();
        // Data is used only when the HTTP status is a success, the body exists and the body
        // reports success; in any other case data stays null.
        Post.ShareStats data =
                response.isSuccessful() && apiResp != null && apiResp.isSuccess()
                        ? apiResp.getData() : null;
        if (data != null) {
            alert.setShareCount(data.getShareCount());
            AlertsViewModel.getChanged(viewModel).setValue(new ConsumableContent(alert.getId()));
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<Post.ShareStats>> call,
                          Throwable t) { }
}
