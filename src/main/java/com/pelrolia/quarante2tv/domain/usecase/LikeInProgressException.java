package com.pelrolia.quarante2tv.domain.usecase;

/** Signale qu'un j'aime est déjà en cours pour la vidéo. */
public final class LikeInProgressException
    extends RuntimeException {

    /**
     * The message is passed unchanged to RuntimeException.
     */
    public LikeInProgressException(String message) {
        super(message);
    }
}
