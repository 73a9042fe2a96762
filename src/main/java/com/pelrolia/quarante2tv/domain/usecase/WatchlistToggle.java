package com.pelrolia.quarante2tv.domain.usecase;

import concurrency.InFlightIds;
import java.util.Set;
import repository.WatchlistRepository;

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

    public static ef.k toggle(
        WatchlistToggle toggle,
        long videoId,
        Set<Long> current
    ) {
        // The decision is made against the set that was observed, not against a fresh read.
        if (
            current.contains(videoId)
        ) {
            xe.a_2 removal = toggle.watchlist.remove(videoId);
            return new ef.k(0, removal, WatchlistChange.REMOVED);
        }

        // New entries are added with 0L as the second argument.
        xe.a_2 addition = toggle.watchlist.add(videoId, 0L);
        return new ef.k(0, addition, WatchlistChange.ADDED);
    }

    public static xe.k beginToggle(
        WatchlistToggle toggle,
        long videoId
    ) {
        // A video already being toggled fails at once with an error and is not queued.
        if (!toggle.inFlight.tryAcquire(videoId)) {
            WatchlistToggleInProgressException error =
                new WatchlistToggleInProgressException(
                    "Une bascule de la watchlist est déjà en cours pour cette vidéo"
                );
            cf.b_2 errorSupplier = new cf.b_2(error, 0);
            return new ff.b_2(errorSupplier, 2);
        }

        // The id set is read through the ff.b_2 wrapper before the toggle is chosen.
        xe.k ids = toggle.watchlist.observeIds();
        ff.b_2 current = new ff.b_2(ids, 0);
        WatchlistToggleStep step = new WatchlistToggleStep(toggle, videoId);
        hf.b_2 toggled = new hf.b_2(current, step, 0);
        // Separate instances for the step and the release, both tied to the same video.
        WatchlistToggleStep releaseStep = new WatchlistToggleStep(toggle, videoId);
        // The release is attached outermost, so the slot is freed after the toggle runs.
        return new ef.k(2, toggled, releaseStep);
    }
}
