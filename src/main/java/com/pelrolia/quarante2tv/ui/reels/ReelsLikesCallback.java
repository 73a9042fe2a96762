/*
 * Retrofit callback that merges a fetched batch of like stats into the view model's reel list.
 * Each returned video is matched by id, each match is replaced by a copy carrying the new like
 * count and liked flag, and the list is published once after the loop.
 */
package com.pelrolia.quarante2tv.ui.reels;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Applies fetched like stats to the reels already in the list, then republishes it. */
public final class ReelsLikesCallback implements Callback<ApiResponse<List<Video>>> {

    final ReelsViewModel viewModel;

    public ReelsLikesCallback(ReelsViewModel reelsViewModel) {
        this.viewModel = reelsViewModel;
    }

    @Override
    public void onResponse(final Call<ApiResponse<List<Video>>> call, final Response<ApiResponse<List<Video>>> response) {
        ApiResponse<java.util.List<Video>> body = (ApiResponse<List<Video>>) response.body();
        if (response.isSuccessful() && (body != null) && body.isSuccess() && (body.getData() != null)) {
            for (Video server : body.getData()) {
                int idx = viewModel.indexOfReel(server.getId());
                // The value returned by applyGuestLike, not the raw server object, supplies the
                // stats written below.
                Video local = ReelsViewModel.applyGuestLike(viewModel, server);

                // Ids not in the list are skipped, and the other fields of the local item are
                // kept.
                if (idx >= 0) {
                    ReelsViewModel.itemsOf(viewModel).set(idx, ((Video) ReelsViewModel.itemsOf(viewModel).get(idx))
                            .withLikeState(local.getLikeCount(), local.isLiked()));
                }
            }
            viewModel.publishReels();
        }
    }

    @Override
    public void onFailure(final Call<ApiResponse<List<Video>>> call, final Throwable t) {
        // Ignored: the current list stays as it is.
    }
}
