/*
 * Turns a list delivered to a RepoCallback into a SingleEmitter result and repository errors into
 * an Exception. Nothing is emitted after disposal.
 */
package com.pelrolia.quarante2tv.core.di;

import java.util.Collections;
import java.util.List;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import io.reactivex.rxjava3.core.SingleEmitter;

/** Bridge d'un {@link RepoCallback} liste vers un emitter ; une liste nulle devient une liste vide. */
public final class ListCallback implements RepoCallback {
    final HistoryRemoteSource owner;
    final SingleEmitter emitter;
    public ListCallback(HistoryRemoteSource owner, SingleEmitter emitter) { this.owner=owner; this.emitter=emitter; }

    @Override public final void onSuccess(Object data) {
        List list = (List) data;
        if (emitter.isDisposed()) return;
        // Collections.EMPTY_LIST is the shared immutable empty list, so subscribers must not
        // modify the result.
        emitter.onSuccess(list != null ? list : Collections.EMPTY_LIST);
    }

    @Override public final void onError(String message, Throwable error) {
        // The message becomes the Exception text and the original throwable its cause.
        if (!emitter.isDisposed()) emitter.onError(new Exception(message, error));
    }
}
