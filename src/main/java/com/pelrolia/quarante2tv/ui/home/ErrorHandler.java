package com.pelrolia.quarante2tv.ui.home;

import com.pelrolia.quarante2tv.ui.video.VideoViewModel;

/**
 * Routes a Throwable from a like request back to the view model that issued it, picked by kind.
 * Kind 0 goes to HomeViewModel.onLikeError and kind 1 to VideoViewModel.applyLikeResult.
 */
public final class ErrorHandler implements af.c_2 {
    public final long timestamp;
    public final int attempt;
    public final androidx.lifecycle.a_2 owner;
    public final boolean flag;
    public final int kind;

    /**
     * Sets kind 0. The timestamp, attempt and flag are passed through unchanged to
     * HomeViewModel.onLikeError.
     */
    public ErrorHandler(HomeViewModel homeViewModel, long timestamp, int attempt, boolean flag) {
        this.kind = 0;
        this.owner = homeViewModel;
        this.timestamp = timestamp;
        this.attempt = attempt;
        this.flag = flag;
    }

    /**
     * Sets kind 1. It takes attempt before timestamp, unlike the other constructor, but both fill
     * the same fields.
     */
    public ErrorHandler(VideoViewModel videoViewModel, int attempt, long timestamp, boolean flag) {
        this.kind = 1;
        this.owner = videoViewModel;
        this.attempt = attempt;
        this.timestamp = timestamp;
        this.flag = flag;
    }

    /**
     * Casts the received value to Throwable; kind is only ever 0 or 1, since only the constructors
     * set it.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                HomeViewModel.onLikeError((HomeViewModel) this.owner, this.timestamp, this.attempt, this.flag, (Throwable) obj);
                break;
            default:
                VideoViewModel.applyLikeResult((VideoViewModel) this.owner, this.attempt, this.timestamp, this.flag, (Throwable) obj);
                break;
        }
    }
}
