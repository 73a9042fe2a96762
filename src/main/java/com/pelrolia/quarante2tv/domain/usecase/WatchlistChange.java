package com.pelrolia.quarante2tv.domain.usecase;

/** Ce que la bascule a réalisé. */
public enum WatchlistChange {
    /**
     * The value returned by the toggle step.
     */
    ADDED,
    REMOVED
}
