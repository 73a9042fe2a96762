/*
 * Delivers the engagement model from a RepoCallback to a SingleEmitter and wraps repository errors
 * in an Exception. Nothing is emitted after disposal.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.VideoEngagement;

import io.reactivex.rxjava3.core.SingleEmitter;

/** Bridge d'un {@link RepoCallback} modele unique vers un emitter. */
public final class SingleModelCallback implements RepoCallback {
    final SingleEmitter emitter;
    public SingleModelCallback(SingleEmitter emitter) { this.emitter=emitter; }

    @Override public final void onSuccess(Object data) {
        VideoEngagement engagement = (VideoEngagement) data;
        if (emitter.isDisposed()) return;
        // A null model is replaced by a default VideoEngagement, so subscribers never receive
        // null.
        emitter.onSuccess(engagement != null ? engagement : new VideoEngagement());
    }

    @Override public final void onError(String message, Throwable error) {
        if (!emitter.isDisposed()) emitter.onError(new Exception(message, error));
    }
}
