/*
 * Handles the Credential Manager reply to a Google sign-in request. On a valid Google ID token it
 * signs in to Firebase and gives the task's outcome to two TaskResultListener instances, kind 0
 * for success and kind 1 for failure, which reach the repository through this object. Errors
 * become localized messages on callback.onFailed, apart from cancellation.
 */
package com.pelrolia.quarante2tv.data.auth;

import android.os.Bundle;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.pelrolia.quarante2tv.R;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.firebase.auth.GoogleAuthProvider;

/** Reçoit l'identifiant Google et le transmet à l'authentification Firebase. */
public final class GoogleCredentialCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    final AuthRepository repository;
    final AuthCallback callback;

    public GoogleCredentialCallback(AuthRepository repository, AuthCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onError(GetCredentialException response) {
        GetCredentialException failure = response;
        if (failure instanceof GetCredentialCancellationException) {
            return; // aucun message pour cette erreur
        }
        // NoCredentialException gets its own no-Google-account message; any other error gets the
        // generic text.
        callback.onFailed(AuthRepository.getContext(repository).getString(
            failure instanceof NoCredentialException ? R.string.auth_error_no_google_account : R.string.auth_error_generic
        ));
    }

    @Override
    public final void onResult(GetCredentialResponse credential) {
        GetCredentialResponse response = credential;
        Credential credentialRecord = response.getCredential();
        // Accepts only a CustomCredential whose type is the Google ID token type; any other
        // credential ends with the generic message.
        if (!(credentialRecord instanceof CustomCredential) ||
            !"com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credentialRecord.getType())) {
            callback.onFailed(AuthRepository.getContext(repository).getString(R.string.auth_error_generic));
            return;
        }
        // createFrom throws when the data bundle is not a valid Google ID token, so parsing and
        // starting the Firebase sign-in share one catch that reports the generic message.
        try {
            GoogleIdTokenCredential credential2 = GoogleIdTokenCredential.createFrom(response.getCredential().getData());
            // The access token argument is null because only the ID token builds the Firebase
            // credential.
            Task task = AuthRepository.getFirebaseAuth(repository).signInWithCredential(GoogleAuthProvider.getCredential(credential2.getIdToken(), null));
            task.addOnSuccessListener(new TaskResultListener(this, callback, 0))
                .addOnFailureListener(new TaskResultListener(this, callback, 1));
        } catch (Exception e) {
            callback.onFailed(AuthRepository.getContext(repository).getString(R.string.auth_error_generic));
        }
    }
}
