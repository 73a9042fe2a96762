/*
 * Runnable posted to the main thread to report a cleared history. run only calls the callback's
 * onSuccess; the repository and kind fields do not change what it does.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.ui.account.HistoryClearCallback;

/** Reports on the main thread that the watch history was cleared (kind 0, the only one). */
public final class ArgRunnable implements Runnable {

    private final AccountRepository repository;
    private final HistoryClearCallback callback;
    private final int kind;

    public ArgRunnable(AccountRepository repository, HistoryClearCallback callback, int kind) {
        this.repository = repository;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onSuccess();
    }
}
