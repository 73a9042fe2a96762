package com.pelrolia.quarante2tv.domain.usecase;

/** Signale qu'une bascule de la watchlist est déjà en cours pour la vidéo. */
public final class WatchlistToggleInProgressException
    extends RuntimeException {

    /**
     * The message is passed unchanged to RuntimeException.
     */
    public WatchlistToggleInProgressException(String message) {
        super(message);
    }
}
