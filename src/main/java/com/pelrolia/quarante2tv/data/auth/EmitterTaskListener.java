package com.pelrolia.quarante2tv.data.auth;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import ports.ReauthRequiredException;

public final class EmitterTaskListener implements OnSuccessListener, OnFailureListener {

    public final ef.d_2 emitter;

    public EmitterTaskListener(ef.d_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        // Nothing is signalled once the subscriber has disposed.
        if (!emitter.a()) {
            emitter.b();
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (emitter.a()) {
            return;
        }
        // A tc.m_2 failure is turned into ReauthRequiredException, which AccountRepository maps to
        // the reauth message.
        emitter.d(e instanceof tc.m_2
            ? new ReauthRequiredException("Connexion récente requise", e)
            : e);
    }
}
