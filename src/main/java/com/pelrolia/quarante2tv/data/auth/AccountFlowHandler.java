/*
 * Serves as both the completion Action and the error Consumer of the history-clear Completable, so
 * one instance can fill both arguments of subscribe. Each path hands the callback to a static
 * AccountRepository helper that does the posting.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.ui.account.HistoryClearCallback;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/** End of the watch-history clear: both outcomes are posted back to the main thread. */
public final class AccountFlowHandler implements Action, Consumer<Throwable> {

    private final AccountRepository repository;
    private final HistoryClearCallback callback;

    public AccountFlowHandler(AccountRepository repository, HistoryClearCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void run() {
        AccountRepository.postClearSuccess(repository, callback);
    }

    @Override
    public void accept(Throwable error) {
        AccountRepository.postClearError(repository, callback, error);
    }
}
