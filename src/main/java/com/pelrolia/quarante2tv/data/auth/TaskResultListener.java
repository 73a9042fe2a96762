/*
 * Shared success and failure listener for Firebase sign-in tasks, where the type of owner depends
 * on kind. GoogleCredentialCallback creates kind 0 for success and kind 1 for failure. On failure,
 * any kind other than 1 treats owner as an AuthRepository.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.ui.auth.RegisterCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public final class TaskResultListener implements OnSuccessListener, OnFailureListener {

    public final int kind;
    public final Object owner;
    public final AuthCallback callback;

    @Override
    public void onSuccess(Object result) {
        // Ignores kind and always casts owner to GoogleCredentialCallback, then continues sign-in
        // through that callback's repository.
        GoogleCredentialCallback credentialCallback = (GoogleCredentialCallback) this.owner;
        AuthResult authResult = (AuthResult) result;
        credentialCallback.repository.signInWithGoogle(null, this.callback);
    }

    public TaskResultListener(Object owner, AuthCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        switch (this.kind) {
            case 1: {
                GoogleCredentialCallback credentialCallback = (GoogleCredentialCallback) this.owner;
                AuthCallback cb = this.callback;
                credentialCallback.repository.postError(cb, e);
                return;
            }
            // This branch needs owner to be an AuthRepository and callback to be a
            // RegisterCallback, or the casts throw ClassCastException.
            default:
                ((AuthRepository) this.owner).postError((RegisterCallback) this.callback, e);
                return;
        }
    }
}
