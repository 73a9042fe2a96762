/*
 * Receives the outcome of a subscription change sent to the server.
 */
package com.pelrolia.quarante2tv.data.subscriptions;

public interface SubscriptionResultListener {

    void onError(String message);

    void onSuccess();
}
