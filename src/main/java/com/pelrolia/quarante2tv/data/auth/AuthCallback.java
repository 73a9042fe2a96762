/*
 * Sends every outcome name to two abstract methods. The success alias reaches onLoggedIn, and both
 * error aliases reach onFailed with the message unchanged.
 */
package com.pelrolia.quarante2tv.data.auth;

/**
 * Result of an account request, delivered on the main thread. Implementers define onLoggedIn and
 * onFailed; onSuccess, onError and showMessage are the names some callers use for the same two.
 */
public interface AuthCallback {
    void onLoggedIn();

    void onFailed(String message);

    default void onSuccess() {
        onLoggedIn();
    }

    default void onError(String message) {
        onFailed(message);
    }

    default void showMessage(String message) {
        onFailed(message);
    }
}
