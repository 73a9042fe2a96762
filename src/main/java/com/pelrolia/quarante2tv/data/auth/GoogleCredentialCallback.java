package com.pelrolia.quarante2tv.data.auth;

import android.os.Bundle;

import com.pelrolia.quarante2tv.R;
import com.google.android.gms.tasks.Task;

/** Reçoit l'identifiant Google et le transmet à l'authentification Firebase. */
public final class GoogleCredentialCallback implements v0.c_2 {

    final AuthRepository repository;
    final AuthCallback callback;

    public GoogleCredentialCallback(AuthRepository repository, AuthCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void a(Object response) {
        w0.d_2 failure = (w0.d_2) response;
        // A w0.b_2 failure ends silently and the callback is not notified.
        if (failure instanceof w0.b_2) {
            return; // aucun message pour cette erreur
        }
        callback.onFailed(AuthRepository.getContext(repository).getString(
            failure instanceof w0.e_2 ? R.string.auth_error_no_google_account : R.string.auth_error_generic
        ));
    }

    @Override
    public final void onResult(Object credential) {
        v0.l_2 response = (v0.l_2) credential;
        f3.v_2 credentialRecord = response.a;
        // Only a Google ID-token credential of the expected type is accepted. Anything else
        // reports the generic error.
        if (!(credentialRecord instanceof v0.j) ||
            !"com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credentialRecord.a)) {
            callback.onFailed(AuthRepository.getContext(repository).getString(R.string.auth_error_generic));
            return;
        }
        // If parsing the bundle or starting the Firebase sign-in throws, the error is reported
        // instead of being propagated.
        try {
            za.b_2 credential2 = za.b_2.s((Bundle) response.a.b);
            Task task = AuthRepository.getFirebaseAuth(repository).a(new tc.s_2(credential2.c, null));
            task.addOnSuccessListener(new TaskResultListener(this, callback, 0))
                .addOnFailureListener(new TaskResultListener(this, callback, 1));
        } catch (Exception e) {
            callback.onFailed(AuthRepository.getContext(repository).getString(R.string.auth_error_generic));
        }
    }
}
