package com.pelrolia.quarante2tv.domain.usecase;

import java.util.Set;

/** Étape de bascule : applique la bascule à l'ensemble courant de la
     *  watchlist, puis libère la vidéo à la fin. */
public final class WatchlistToggleStep
    implements af.d_2, af.a_2 {

    public final WatchlistToggle toggle;
    public final long videoId;

    public WatchlistToggleStep(WatchlistToggle toggle, long videoId) {
        this.toggle = toggle;
        this.videoId = videoId;
    }

    /**
     * Expects the watchlist's current id set; any other type fails the cast.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object apply_2(Object current) {
        return WatchlistToggle.toggle(toggle, videoId, (Set<Long>) current);
    }

    @Override
    public void run() {
        WatchlistToggle.release(toggle, videoId);
    }
}
