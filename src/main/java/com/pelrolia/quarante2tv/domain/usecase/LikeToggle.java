/*
 * Sends the opposite of the current like state for a video and pushes the returned counts into the
 * StatsCache singleton. An InFlightIds set keyed by video id refuses a second toggle for the same
 * video until the first Single ends.
 */
package com.pelrolia.quarante2tv.domain.usecase;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import concurrency.InFlightIds;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import ports.LikeRepository;

/** Bascule le j'aime d'une vidéo ; une seule bascule à la fois par vidéo. */
public final class LikeToggle {

    private final InFlightIds inFlight = new InFlightIds();
    private final LikeRepository likes;

    public LikeToggle(LikeRepository likes) {
        this.likes = likes;
    }

    public static Single<VideoEngagement> setLiked(LikeToggle toggle, long videoId, boolean currentlyLiked) {
        // The id is claimed when setLiked is called, not when the Single is subscribed. A refused
        // claim yields an error Single carrying LikeInProgressException, the same instance for
        // every subscriber.
        if (!toggle.inFlight.tryAcquire(videoId)) {
            LikeInProgressException error = new LikeInProgressException(
                "Un j'aime est déjà en cours pour cette vidéo"
            );
            Supplier<Throwable> errorSupplier = () -> error;
            return Single.error(errorSupplier);
        }

        // Requests the inverse state, so currentlyLiked true sends false.
        Single<VideoEngagement> request = toggle.likes.setLiked(videoId, !currentlyLiked);
        Consumer<VideoEngagement> onSuccess = engagement -> StatsCache.getInstance().applyCounts(videoId, engagement);
        Single<VideoEngagement> notified = request.doOnSuccess(onSuccess);
        Action releaseAfter = () -> release(toggle, videoId);
        // doFinally frees the id on success, error or disposal.
        return notified.doFinally(releaseAfter);
    }

    public static void release(LikeToggle toggle, long videoId) {
        toggle.inFlight.release(videoId);
    }

    public final boolean isInProgress(long videoId) {
        return inFlight.contains(videoId);
    }
}
