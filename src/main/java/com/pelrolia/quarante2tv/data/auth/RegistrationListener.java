/*
 * Runs once Firebase account creation succeeds and continues through the same server exchange as
 * the Google sign-in, by passing the first name and the register callback to
 * AuthRepository.signInWithGoogle. The AuthResult itself is not read, and this class has no
 * failure path.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.pelrolia.quarante2tv.ui.auth.RegisterCallback;

/** Once the Firebase account exists, its ID token is exchanged with the server under the given name. */
public final class RegistrationListener implements OnSuccessListener<AuthResult> {

    private final AuthRepository repository;
    private final String firstName;
    private final RegisterCallback callback;

    public RegistrationListener(AuthRepository repository, String firstName, RegisterCallback callback) {
        this.repository = repository;
        this.firstName = firstName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(AuthResult result) {
        repository.signInWithGoogle(firstName, callback);
    }
}
