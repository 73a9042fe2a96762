// Stand-in for the Firebase Auth sign-in service (com.google.firebase:firebase-auth is not served):
// only the members the app calls, backed by accounts kept on the device.
package com.google.firebase.auth;

/** A credential of an outside identity provider. */
public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }
}
