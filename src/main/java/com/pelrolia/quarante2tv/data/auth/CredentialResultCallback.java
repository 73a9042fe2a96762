/*
 * Completion handler for a Credential Manager clear call; each method only copies its argument
 * into a local and returns, so nothing is logged, retried or passed on.
 */
package com.pelrolia.quarante2tv.data.auth;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;

/** Résultat de l'effacement des identifiants, ignoré dans les deux cas. */
public final class CredentialResultCallback implements CredentialManagerCallback<Void, ClearCredentialException> {

    final CredentialAuthManager manager;

    public CredentialResultCallback(CredentialAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onError(ClearCredentialException response) {
        ClearCredentialException clearError = response;
    }

    @Override
    public final void onResult(Void response) {
        Void unused = response;
    }
}
