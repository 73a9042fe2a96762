/*
 * Acts as both the success Action and the error Consumer of the account-deletion Completable, so
 * one instance fills both arguments of subscribe. Each path only forwards the callback, and the
 * error when there is one, to a static AccountRepository helper that does the posting.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.ui.account.AccountDeleteCallback;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/** End of the account deletion: both outcomes are posted back to the main thread. */
public final class LoginFlowHandler implements Action, Consumer<Throwable> {

    private final AccountRepository repository;
    private final AccountDeleteCallback callback;

    public LoginFlowHandler(AccountRepository repository, AccountDeleteCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void run() {
        AccountRepository.postDeleteSuccess(repository, callback);
    }

    @Override
    public void accept(Throwable error) {
        AccountRepository.postDeleteError(repository, callback, error);
    }
}
