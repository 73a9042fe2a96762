/*
 * Handles the video-stats response for a request started by loadLikeState. A successful response
 * with data is applied only while no like toggle is pending for this video. It reconciles the
 * stored liked state, caches the engagement in StatsCache and publishes the server's like count
 * when one is present. A failed response or network failure clears likeStateSynced so a later
 * loadLikeState call can request again.
 */
package com.pelrolia.quarante2tv.ui.video;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.VideoEngagement;


public final class VideoStatsObserver implements retrofit2.Callback {

    final VideoViewModel viewModel;

    final long videoId;

    public VideoStatsObserver(VideoViewModel videoViewModel, long videoId) {
        this.viewModel = videoViewModel;
        this.videoId = videoId;
    }

    @Override // retrofit2.Callback
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response parcel) {
        ApiResponse apiResponse = (ApiResponse) parcel.body();
        if (parcel.isSuccessful() && apiResponse != null && apiResponse.isSuccess() && apiResponse.getData() != null) {
            // A pending toggle means the optimistic count from onLikeToggled is newer than this
            // snapshot, so the response is dropped and likeStateSynced stays true.
            if (!VideoViewModel.getToggleLike(this.viewModel).isInProgress(this.videoId)) {
                VideoViewModel.syncLikeState(this.viewModel, this.videoId, (VideoEngagement) apiResponse.getData());
                StatsCache.getInstance().putStats(this.videoId, (VideoEngagement) apiResponse.getData());
                if (((VideoEngagement) apiResponse.getData()).hasLikeCount()) {
                    VideoViewModel.getLikeCount(this.viewModel).postValue(((VideoEngagement) apiResponse.getData()).getLikeCount());
                    return;
                }
                return;
            }
            return;
        }
        // A response without usable data counts as a failure.
        VideoViewModel.resetLikeStateSync(this.viewModel);
    }

    @Override // retrofit2.Callback
    public final void onFailure(retrofit2.Call apiCall, Throwable th) {
        VideoViewModel.resetLikeStateSync(this.viewModel);
    }
}
