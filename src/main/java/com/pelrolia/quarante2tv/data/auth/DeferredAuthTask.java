/*
 * One Runnable class serves the three session-expiry steps, chosen by kind. It holds the
 * repository and delegates to its static helpers.
 */
package com.pelrolia.quarante2tv.data.auth;

/**
 * Session-expiry steps of {@link AccountRepository}. Kind 0 is the listener ApiClient fires on a
 * 401 SESSION_EXPIRED (OkHttp thread): it moves the end of the session to the main thread. Kind 1
 * (posted by kind 0) and kind 2 (posted on a SessionInvalidated event) end the session if one is
 * still open.
 */
public final class DeferredAuthTask implements Runnable {

    private final AccountRepository repository;
    private final int kind;

    public DeferredAuthTask(AccountRepository repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 takes the end-session-if-signed-in path, so kinds 1 and 2 behave
        // the same here.
        if (kind == 0) {
            AccountRepository.postEndSession(repository);
        } else {
            AccountRepository.endSessionIfSignedIn(repository);
        }
    }
}
