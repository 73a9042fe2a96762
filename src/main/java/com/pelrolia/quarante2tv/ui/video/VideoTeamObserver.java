package com.pelrolia.quarante2tv.ui.video;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;

import qh.p0_2;

public final class VideoTeamObserver implements qh.g_2 {

    final VideoViewModel viewModel;

    public VideoTeamObserver(VideoViewModel videoViewModel) {
        this.viewModel = videoViewModel;
    }

    @Override // qh.g_2
    public final void h(qh.d_2 apiCall, p0_2 parcel) {
        ApiResponse apiResponse = (ApiResponse) parcel.b;
        // Only a successful response with data replaces the team list; otherwise the requested
        // flag is cleared so loadTeam may run again.
        if (parcel.a.h() && apiResponse != null && apiResponse.isSuccess() && apiResponse.getData() != null) {
            VideoViewModel.getTeam(this.viewModel).k((List) apiResponse.getData());
        } else {
            VideoViewModel.resetTeamRequested(this.viewModel);
        }
    }

    @Override // qh.g_2
    public final void p(qh.d_2 apiCall, Throwable th) {
        VideoViewModel.resetTeamRequested(this.viewModel);
    }
}
