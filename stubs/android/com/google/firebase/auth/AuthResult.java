// Stand-in for the Firebase Auth sign-in service (com.google.firebase:firebase-auth is not served):
// only the members the app calls, backed by accounts kept on the device.
package com.google.firebase.auth;

/** Result of a sign-in or registration. */
public interface AuthResult {
    FirebaseUser getUser();
}
