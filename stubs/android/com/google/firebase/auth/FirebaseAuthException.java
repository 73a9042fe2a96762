// Stand-in for the Firebase Auth sign-in service (com.google.firebase:firebase-auth is not served):
// only the members the app calls, backed by accounts kept on the device.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A refused sign-in request, with the service's error code (e.g. ERROR_WRONG_PASSWORD). */
public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
