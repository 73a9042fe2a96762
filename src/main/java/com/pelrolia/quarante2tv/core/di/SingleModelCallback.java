package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.VideoEngagement;

/** Bridge d'un {@link RepoCallback} modele unique vers un emitter. */
public final class SingleModelCallback implements RepoCallback {
    final xe.l_2 emitter;
    public SingleModelCallback(hf.a_2 emitter) { this.emitter=emitter; }

    /**
     * A null engagement is replaced by a new empty VideoEngagement, so subscribers never get null.
     */
    @Override public final void onSuccess(Object data) {
        VideoEngagement engagement = (VideoEngagement) data;
        if (((hf.a_2) emitter).a()) return;
        ((hf.a_2) emitter).d(engagement != null ? engagement : new VideoEngagement());
    }

    @Override public final void onError(String message, Throwable error) {
        if (!((hf.a_2) emitter).a()) ((hf.a_2) emitter).b(new Exception(message, error));
    }
}
