/*
 * Handles the reply to a first-page alerts request. A successful reply resets paging, stores
 * whether more pages exist, clears the more-failed flag, replaces the alert list and sets the
 * status to READY. Any other reply, or a network failure, sets the status to ERROR and leaves the
 * list as it was.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import java.util.ArrayList;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AlertsLoadCallback implements Callback<ApiResponse<Post.AlertsResponse>> {
    final AlertsViewModel viewModel;
    public AlertsLoadCallback(AlertsViewModel viewModel) { this.viewModel = viewModel; }

    @Override
    public void onResponse(Call<ApiResponse<Post.AlertsResponse>> call,
                           Response<ApiResponse<Post.AlertsResponse>> response) {
        // Called first in both outcomes, before any state is published.
        AlertsViewModel.setFetching(viewModel);
        ApiResponse<Post.AlertsResponse> apiResp = response.body();
        Post.AlertsResponse data =
                response.isSuccessful() && apiResp != null && apiResp.isSuccess()
                        ? apiResp.getData() : null;

        if (data != null) {
            AlertsViewModel.resetPage(viewModel);
            AlertsViewModel.setHasMore(viewModel, data.isHasMore());
            AlertsViewModel.getMoreFailed(viewModel).setValue(false);
            // The list is copied and published before the status becomes READY, so a status
            // observer already finds the new alerts.
            AlertsViewModel.getAlerts(viewModel).setValue(new ArrayList<>(data.getAlerts()));
            AlertsViewModel.getStatus(viewModel).setValue(AlertLoadState.READY);
        } else {
            AlertsViewModel.getStatus(viewModel).setValue(AlertLoadState.ERROR);
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<Post.AlertsResponse>> call,
                          Throwable t) {
        AlertsViewModel.setFetching(viewModel);
        AlertsViewModel.getStatus(viewModel).setValue(AlertLoadState.ERROR);
    }
}
