// Stand-in for the Firebase Auth sign-in service (com.google.firebase:firebase-auth is not served):
// only the members the app calls, backed by accounts kept on the device.
package com.google.firebase.auth;

/** Builds the credential of a Google account from its Google ID token. */
public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is ignored here, unlike in Firebase Auth.
        return new AuthCredential(PROVIDER_ID, idToken);
    }
}
