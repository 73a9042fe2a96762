package com.pelrolia.quarante2tv.data.auth;

import com.pelrolia.quarante2tv.ui.auth.PasswordLoginCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/** Résultat de la connexion Firebase : succès → finalisation, échec → erreur. */
public final class SignInListener implements OnSuccessListener, OnFailureListener {

    public final AuthRepository repository;
    public final PasswordLoginCallback callback;

    public SignInListener(AuthRepository repository, PasswordLoginCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    /**
     * Failures are routed through the repository so they are delivered to the callback in one
     * consistent way.
     */
    @Override
    public void onFailure(Exception e) {
        repository.postError(callback, e);
    }

    @Override
    public void onSuccess(Object result) {
        // The auth result is not used, because finalisation goes through signInWithGoogle with a
        // null credential.
        uc.y_2 authResult = (uc.y_2) result;
        repository.signInWithGoogle(null, callback);
    }
}
