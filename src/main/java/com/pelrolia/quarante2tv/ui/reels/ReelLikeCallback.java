/*
 * Finishes one like request started by ReelsViewModel.toggleLike. Both outcomes first free the
 * reel id in the model's in-flight set so the reel can be toggled again. A usable body goes to
 * applyReelUpdate. Any other reply or a network failure goes to revertLike with the item as it was
 * before the toggle.
 */
package com.pelrolia.quarante2tv.ui.reels;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Video;


import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

/** Reconciles a like toggle with the server-confirmed like/count, reverting the optimistic change on any failure. */
public final class ReelLikeCallback implements Callback {
    final ReelsViewModel this$0;
    final Video val$reel;
    /**
     * The item as it was before the optimistic change; revertLike restores its like flag and
     * count.
     */
    final Video val$current;

    public ReelLikeCallback(ReelsViewModel reelsViewModel, Video video, Video video2) {
        this.this$0 = reelsViewModel;
        this.val$reel = video;
        this.val$current = video2;
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response response) {
        ReelsViewModel.getLikeInFlight(this.this$0).remove(this.val$reel.getId());
        ApiResponse<Video.VideoLikeState> body = (ApiResponse) response.body();
        Response raw = response.raw();
        // All four checks must pass: a 2xx status, a body, the body's own success flag and
        // non-null data.
        if (raw.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
            this.this$0.applyReelUpdate(this.val$reel.getId(), body);
            return;
        }
        int httpCode = raw.code();
        // A 401 picks the session-expired text. Any other failure, including a 2xx with a failed
        // or empty body, picks the generic text.
        ReelsViewModel.revertLike(this.this$0, this.val$reel, this.val$current, this.this$0.getApplication().getString(httpCode == 401 ? R.string.comments_session_expired : R.string.comments_error_generic));
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        ReelsViewModel.getLikeInFlight(this.this$0).remove(this.val$reel.getId());
        ReelsViewModel.revertLike(this.this$0, this.val$reel, this.val$current, this.this$0.getApplication().getString(R.string.comments_error_network));
    }
}
