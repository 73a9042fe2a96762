/*
 * Flips a video's watchlist membership. beginToggle claims the id in an InFlightIds set and reads
 * the current id set from the repository. toggle then removes the video if it is present or adds
 * it otherwise, emitting which change happened. The claim is released in doFinally, so a second
 * beginToggle for the same id fails with WatchlistToggleInProgressException until the first Single
 * ends.
 */
package com.pelrolia.quarante2tv.domain.usecase;

import concurrency.InFlightIds;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;
import java.util.Set;
import ports.WatchlistRepository;

/** Bascule une vidéo dans la watchlist : retrait si elle y est déjà,
     *  ajout sinon. Une seule bascule à la fois par vidéo. */
public final class WatchlistToggle {

    private final InFlightIds inFlight =
        new InFlightIds();

    private final WatchlistRepository watchlist;

    public WatchlistToggle(
        WatchlistRepository watchlist
    ) {
        this.watchlist = watchlist;
    }

    public static void release(WatchlistToggle toggle, long videoId) {
        toggle.inFlight.release(videoId);
    }

    /**
     * Takes no claim itself. The choice rests only on the passed set: an id found in it is
     * removed, any other id is added.
     */
    public static Single<WatchlistChange> toggle(
        WatchlistToggle toggle,
        long videoId,
        Set<Long> current
    ) {
        if (
            current.contains(videoId)
        ) {
            Completable removal = toggle.watchlist.remove(videoId);
            return removal.toSingleDefault(WatchlistChange.REMOVED);
        }

        Completable addition = toggle.watchlist.add(videoId, 0L);
        return addition.toSingleDefault(WatchlistChange.ADDED);
    }

    public static Single<WatchlistChange> beginToggle(
        WatchlistToggle toggle,
        long videoId
    ) {
        // The claim happens at call time, before any subscriber exists. The error Single hands the
        // same exception instance to each of its subscribers.
        if (!toggle.inFlight.tryAcquire(videoId)) {
            WatchlistToggleInProgressException error =
                new WatchlistToggleInProgressException(
                    "Une bascule de la watchlist est déjà en cours pour cette vidéo"
                );
            Supplier<Throwable> errorSupplier = () -> error;
            return Single.error(errorSupplier);
        }

        // The current id set is read once before the toggle is chosen.
        Single<Set<Long>> current = toggle.watchlist.observeIds();
        Single<WatchlistChange> toggled = current.flatMap(ids -> toggle(toggle, videoId, ids));
        // Release runs on success, error or disposal, freeing the id for the next toggle.
        return toggled.doFinally(() -> release(toggle, videoId));
    }
}
