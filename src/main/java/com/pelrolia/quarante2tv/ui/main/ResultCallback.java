package com.pelrolia.quarante2tv.ui.main;

/** Receives the outcome of a request — see {@link NavBadgeController}. */
public interface ResultCallback {
    /**
     * Called when a value was obtained; 0 may mean an empty list.
     */
    void onResult(long timestamp);

    /**
     * Called on failure or an unusable response; no value is given.
     */
    void onNoResult();
}
