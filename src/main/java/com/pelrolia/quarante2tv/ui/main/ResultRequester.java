package com.pelrolia.quarante2tv.ui.main;

/** Starts a request whose outcome goes to the given {@link ResultCallback}. */
public interface ResultRequester {
    /**
     * Implementations must eventually call exactly one method on callback.
     */
    void request(ResultCallback callback);
}
