package com.pelrolia.quarante2tv.domain.usecase;

/** Source de l'heure courante. */
public interface Clock {

    /**
     * Wall-clock milliseconds, used as the save time of a progress entry.
     */
    long getCurrentTimeMillis();
}
