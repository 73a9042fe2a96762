/*
 * Callback for the view report sent by ReelsViewModel.markViewed. Both methods are empty, and the
 * id stays in the viewed set, so a failed report is never sent again.
 */
package com.pelrolia.quarante2tv.ui.reels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fire-and-forget: the result of a reel view report is ignored. */
public final class ReelViewCallback implements Callback {
    final ReelsViewModel this$0;

    public ReelViewCallback(ReelsViewModel reelsViewModel) {
        this.this$0 = reelsViewModel;
    }

    @Override
    public final void onResponse(Call call, Response response) {
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
    }
}
