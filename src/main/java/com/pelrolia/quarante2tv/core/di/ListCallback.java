package com.pelrolia.quarante2tv.core.di;

import java.util.Collections;
import java.util.List;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;

/** Bridge d'un {@link RepoCallback} liste vers un emitter ; une liste nulle devient une liste vide. */
public final class ListCallback implements RepoCallback {
    final HistoryRemoteSource owner;
    final xe.l_2 emitter;
    public ListCallback(HistoryRemoteSource owner, hf.a_2 emitter) { this.owner=owner; this.emitter=emitter; }

    /**
     * A null list from the repository is sent as an empty list, so subscribers never get null.
     */
    @Override public final void onSuccess(Object data) {
        List list = (List) data;
        if (((hf.a_2) emitter).a()) return;
        ((hf.a_2) emitter).d(list != null ? list : Collections.EMPTY_LIST);
    }

    /**
     * The repository message and cause are combined into one Exception.
     */
    @Override public final void onError(String message, Throwable error) {
        if (!((hf.a_2) emitter).a()) ((hf.a_2) emitter).b(new Exception(message, error));
    }
}
