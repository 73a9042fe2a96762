/*
 * Turns the two RepoCallback outcomes into a Completable. onSuccess completes and discards the
 * data. onError wraps the message and cause into a new Exception. Both check isDisposed first, so
 * nothing is emitted once the subscriber has gone.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import io.reactivex.rxjava3.core.CompletableEmitter;

/** Bridge d'un {@link RepoCallback} de la watchlist vers un emitter sans valeur. */
public final class RepoCallbackEmitter implements RepoCallback {
    final WatchlistRemoteSource owner;
    final CompletableEmitter emitter;
    public RepoCallbackEmitter(WatchlistRemoteSource owner, CompletableEmitter emitter) { this.owner = owner; this.emitter = emitter; }

    @Override public final void onSuccess(Object data) {
        if (!emitter.isDisposed()) emitter.onComplete();
    }

    @Override public final void onError(String message, Throwable error) {
        if (!emitter.isDisposed()) emitter.onError(new Exception(message, error));
    }
}
