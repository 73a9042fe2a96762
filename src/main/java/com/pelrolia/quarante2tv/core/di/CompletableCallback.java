package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

/** Bridge d'un {@link RepoCallback} vide vers un emitter sans valeur. */
public final class CompletableCallback implements RepoCallback {
    final HistoryRemoteSource owner;
    final xe.b_2 emitter;
    public CompletableCallback(HistoryRemoteSource owner, ef.d_2 emitter) { this.owner=owner; this.emitter=emitter; }

    /**
     * The payload is ignored; any success completes the emitter.
     */
    @Override public final void onSuccess(Object data) {
        if (!((ef.d_2) emitter).a()) ((ef.d_2) emitter).b();
    }

    @Override public final void onError(String message, Throwable error) {
        if (!((ef.d_2) emitter).a()) ((ef.d_2) emitter).d(new Exception(message, error));
    }
}
