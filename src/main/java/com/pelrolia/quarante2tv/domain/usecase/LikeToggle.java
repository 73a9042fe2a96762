package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.data.local.DispatchingAdapter;
import concurrency.InFlightIds;
import repository.LikeRepository;

/** Bascule le j'aime d'une vidéo ; une seule bascule à la fois par vidéo. */
public final class LikeToggle {

    private final InFlightIds inFlight = new InFlightIds();
    private final LikeRepository likes;

    public LikeToggle(LikeRepository likes) {
        this.likes = likes;
    }

    public static xe.k setLiked(LikeToggle toggle, long videoId, boolean currentlyLiked) {
        // A second toggle for the same video fails with LikeInProgressException until the first
        // one releases.
        if (!toggle.inFlight.tryAcquire(videoId)) {
            LikeInProgressException error = new LikeInProgressException(
                "Un j'aime est déjà en cours pour cette vidéo"
            );
            cf.b_2 errorSupplier = new cf.b_2(error, 0);
            return new ff.b_2(errorSupplier, 2);
        }

        // The requested state is the opposite of currentlyLiked, so a stale flag sends the wrong
        // state.
        xe.k request = toggle.likes.setLiked(videoId, !currentlyLiked);
        DispatchingAdapter onSuccess = new DispatchingAdapter(1, videoId);
        ef.k notified = new ef.k(4, request, onSuccess);
        // Release is the outermost step, so it also covers an adapter called after the request.
        af.a_2 releaseAfter = () -> release(toggle, videoId);
        return new ef.k(2, notified, releaseAfter);
    }

    public static void release(LikeToggle toggle, long videoId) {
        toggle.inFlight.release(videoId);
    }

    /**
     * Reports only the in-flight set; the like state itself is not checked.
     */
    public final boolean isInFlight(long videoId) {
        return inFlight.contains(videoId);
    }
}
