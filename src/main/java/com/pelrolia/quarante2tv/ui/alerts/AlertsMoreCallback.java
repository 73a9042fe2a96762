/*
 * Handles the reply to a next-page request. In both outcomes the loading-more flag is cleared. A
 * failed or rejected reply sets more-failed. A good reply advances the page, records whether more
 * pages exist, and publishes the current list with the new alerts appended, skipping any id
 * already present.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AlertsMoreCallback implements Callback<ApiResponse<Post.AlertsResponse>> {
    final AlertsViewModel viewModel;
    /**
     * Snapshot of the alerts shown when the request started; this class reads it but never changes
     * it.
     */
    final List<Post> current;

    public AlertsMoreCallback(AlertsViewModel viewModel, List<Post> current) {
        this.viewModel = viewModel; this.current = current;
    }

    @Override
    public void onResponse(Call<ApiResponse<Post.AlertsResponse>> call,
                           Response<ApiResponse<Post.AlertsResponse>> response) {
        AlertsViewModel.setFetching(viewModel);
        AlertsViewModel.getLoadingMore(viewModel).setValue(false);
        ApiResponse<Post.AlertsResponse> apiResp = response.body();
        Post.AlertsResponse data =
                response.isSuccessful() && apiResp != null && apiResp.isSuccess()
                        ? apiResp.getData() : null;

        if (data == null) {
            AlertsViewModel.getMoreFailed(viewModel).setValue(true);
        } else {
            AlertsViewModel.incrementPage(viewModel);
            AlertsViewModel.setHasMore(viewModel, data.isHasMore());
            // Example: current ids 1, 2, 3 and a page with 3, 4, 4 give 1, 2, 3, 4, because
            // seen.add returns false for an id already present, including a repeat within the
            // page.
            Set<Long> seen = new HashSet<>();
            for (Post p : current) seen.add(p.getId());
            List<Post> appended = new ArrayList<>(current);
            for (Post p : data.getAlerts()) {
                if (seen.add(p.getId())) appended.add(p);
            }
            AlertsViewModel.getAlerts(viewModel).setValue(appended);
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<Post.AlertsResponse>> call,
                          Throwable t) {
        AlertsViewModel.setFetching(viewModel);
        AlertsViewModel.getLoadingMore(viewModel).setValue(false);
        AlertsViewModel.getMoreFailed(viewModel).setValue(true);
    }
}
