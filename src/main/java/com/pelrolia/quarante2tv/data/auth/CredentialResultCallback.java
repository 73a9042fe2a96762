package com.pelrolia.quarante2tv.data.auth;

/** Résultat de l'effacement des identifiants, ignoré dans les deux cas. */
public final class CredentialResultCallback implements v0.c_2 {

    /**
     * Both outcomes are deliberately ignored, so neither a failed nor a successful credential
     * clear changes the flow.
     */
    final CredentialAuthManager manager;

    public CredentialResultCallback(CredentialAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(Object response) {
        w0.a_2 clearError = (w0.a_2) response;
    }

    @Override
    public final void onResult(Object response) {
        Void unused = (Void) response;
    }
}
