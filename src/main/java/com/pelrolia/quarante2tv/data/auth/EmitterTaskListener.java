/*
 * Bridges a Play services task to a CompletableEmitter: it completes on success, signals an error
 * on failure, and emits nothing once the emitter is disposed.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;

import io.reactivex.rxjava3.core.CompletableEmitter;

import ports.ReauthRequiredException;

public final class EmitterTaskListener implements OnSuccessListener, OnFailureListener {

    public final CompletableEmitter emitter;

    public EmitterTaskListener(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (emitter.isDisposed()) {
            return;
        }
        // Wraps a Firebase recent-login exception as ReauthRequiredException, keeping it as the
        // cause, so showDeleteError can pick its reauth message; other exceptions pass through
        // unchanged.
        emitter.onError(e instanceof FirebaseAuthRecentLoginRequiredException
            ? new ReauthRequiredException("Connexion récente requise", e)
            : e);
    }
}
