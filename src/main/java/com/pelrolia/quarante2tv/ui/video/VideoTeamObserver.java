/*
 * Publishes the team list fetched by loadTeam when the response succeeds and carries data.
 * Otherwise, and on network failure, it clears teamRequested so a later loadTeam call can retry.
 */
package com.pelrolia.quarante2tv.ui.video;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;


public final class VideoTeamObserver implements retrofit2.Callback {

    final VideoViewModel viewModel;

    public VideoTeamObserver(VideoViewModel videoViewModel) {
        this.viewModel = videoViewModel;
    }

    @Override // retrofit2.Callback
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response parcel) {
        ApiResponse apiResponse = (ApiResponse) parcel.body();
        if (parcel.isSuccessful() && apiResponse != null && apiResponse.isSuccess() && apiResponse.getData() != null) {
            VideoViewModel.getTeam(this.viewModel).postValue((List) apiResponse.getData());
        } else {
            VideoViewModel.resetTeamRequested(this.viewModel);
        }
    }

    @Override // retrofit2.Callback
    public final void onFailure(retrofit2.Call apiCall, Throwable th) {
        VideoViewModel.resetTeamRequested(this.viewModel);
    }
}
