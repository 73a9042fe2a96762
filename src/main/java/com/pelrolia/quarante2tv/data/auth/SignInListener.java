/*
 * Listener for a Firebase sign-in task on the login path. A success hands over to
 * repository.signInWithGoogle with a null first argument and the same callback, and a failure goes
 * to repository.postError.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

/** Résultat de la connexion Firebase : succès → finalisation, échec → erreur. */
public final class SignInListener implements OnSuccessListener, OnFailureListener {

    public final AuthRepository repository;
    public final LoginCallback callback;

    public SignInListener(AuthRepository repository, LoginCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        repository.postError(callback, e);
    }

    @Override
    public void onSuccess(Object result) {
        AuthResult authResult = (AuthResult) result;
        repository.signInWithGoogle(null, callback);
    }
}
