package com.pelrolia.quarante2tv.ui.reels;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video;
import http.ApiCall;
import http.ApiCallback;
import http.CounterParcel;

/** Applies fetched like stats to the reels already in the list, then republishes it. */
public final class ReelsLikesCallback implements ApiCallback {

    final ReelsViewModel viewModel;

    public ReelsLikesCallback(ReelsViewModel reelsViewModel) {
        this.viewModel = reelsViewModel;
    }

    @Override
    public void onResponse(final ApiCall call, final CounterParcel response) {
        ApiResponse<java.util.List<Video>> body = (ApiResponse<List<Video>>) response.body;
        if (response.response.isSuccessful() && (body != null) && body.isSuccess() && (body.getData() != null)) {
            for (Video server : body.getData()) {
                int idx = viewModel.indexOfReel(server.getId());
                // applyGuestLike runs for every returned reel, including ones not in the list.
                Video local = ReelsViewModel.applyGuestLike(viewModel, server);

                // Reels not in the list are skipped, and only the like count and liked flag are
                // replaced.
                if (idx >= 0) {
                    ReelsViewModel.getItems(viewModel).set(idx, ((Video) ReelsViewModel.getItems(viewModel).get(idx))
                            .withLikeState(local.getLikeCount(), local.isLiked()));
                }
            }
            // The list is published once, after all stats are applied.
            viewModel.publishReels();
        }
    }

    @Override
    public void onFailure(final ApiCall call, final Throwable t) {
        // Ignored: the current list stays as it is.
    }
}
