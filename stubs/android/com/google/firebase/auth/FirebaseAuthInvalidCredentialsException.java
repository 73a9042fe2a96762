// Stand-in for the Firebase Auth sign-in service (com.google.firebase:firebase-auth is not served):
// only the members the app calls, backed by accounts kept on the device.
package com.google.firebase.auth;

/** Malformed e-mail or wrong password. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
