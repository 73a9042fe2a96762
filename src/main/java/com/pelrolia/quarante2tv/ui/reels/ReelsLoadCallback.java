/*
 * Retrofit callback for one page request of the reel feed. It first compares its generation with
 * the view model's current one, so answers to superseded requests change nothing, not even the
 * loading flag of a newer request. On success it appends new playable reels, updates paging and
 * status, and publishes the list; every failure path goes to onLoadFailed.
 */
package com.pelrolia.quarante2tv.ui.reels;

import java.util.ArrayList;
import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback for one page of reels; responses from an outdated request generation are ignored. */
public final class ReelsLoadCallback implements Callback<ApiResponse<List<Video>>> {

    final ReelsViewModel viewModel;
    final int generation;

    public ReelsLoadCallback(ReelsViewModel reelsViewModel, int i) {
        this.viewModel = reelsViewModel;
        this.generation = i;
    }

    @Override
    public void onResponse(Call<ApiResponse<List<Video>>> onResponse, Response<ApiResponse<List<Video>>> counterParcel) {

        if (generation != ReelsViewModel.generationOf(viewModel)) {
            return;
        }
        ReelsViewModel.clearLoading(viewModel);

        ApiResponse<List<Video>> body = (ApiResponse<List<Video>>) counterParcel.body();
        if (counterParcel.isSuccessful() && (body != null) && body.isSuccess()) {
            // A missing list counts as an empty page.
            List<Video> pageReels = (body.getData() != null) ? body.getData() : new ArrayList<>();
            for (Video video : pageReels) {
                // Reels without a video URL, or already present by id, are dropped, so overlapping
                // pages add no duplicates.
                if ((video.getVideoUrl() != null) && (viewModel.indexOfReel(video.getId()) < 0)) {

                    ReelsViewModel.itemsOf(viewModel).add(ReelsViewModel.applyGuestLike(viewModel, video));
                }
            }
            // The count uses the raw page before filtering: 10 items with 3 duplicates still means
            // more pages, while 7 items means none.
            ReelsViewModel.setHasMore(viewModel, pageReels.size() >= 10);
            ReelsViewModel.advancePage(viewModel);
            ReelsViewModel.statusOf(viewModel).setValue(ReelsLoadState.READY);
            viewModel.publishReels();
        } else {
            ReelsViewModel.onLoadFailed(viewModel);
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<List<Video>>> call, Throwable t) {
        if (generation != ReelsViewModel.generationOf(viewModel)) {
            return;
        }
        ReelsViewModel.clearLoading(viewModel);

        ReelsViewModel.onLoadFailed(viewModel);
    }
}
