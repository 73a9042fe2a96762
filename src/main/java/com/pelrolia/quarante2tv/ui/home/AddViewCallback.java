/*
 * Handles the repository reply to an add-view request for the stored video id. On success a
 * non-null VideoEngagement goes to HomeViewModel.onProgressUpdate with that id. Success and error
 * both end by posting FALSE to the view model's watch-now loading LiveData, so the loading flag is
 * cleared whatever the outcome.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.util.Log;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.VideoEngagement;

public final class AddViewCallback implements RepoCallback {
    final long id;
    final HomeViewModel viewModel;

    public AddViewCallback(HomeViewModel homeViewModel, long j) {
        this.viewModel = homeViewModel;
        this.id = j;
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onError(String message, Throwable error) {
        Log.w("HomeViewModel", "addView: " + message, error);
        HomeViewModel.watchNowLoadingOf(this.viewModel).postValue(Boolean.FALSE);
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onSuccess(Object value) {
        VideoEngagement videoEngagement = (VideoEngagement) value;
        if (videoEngagement != null) {
            this.viewModel.onProgressUpdate(this.id, videoEngagement);
        }
        HomeViewModel.watchNowLoadingOf(this.viewModel).postValue(Boolean.FALSE);
    }
}
