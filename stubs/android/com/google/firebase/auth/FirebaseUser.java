// Stand-in for the Firebase Auth sign-in service (com.google.firebase:firebase-auth is not served):
// only the members the app calls, backed by accounts kept on the device.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/** A signed-in account of {@link FirebaseAuth}. */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    final String provider;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String provider) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.provider = provider;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The ID token the server exchanges for a session: "stub-id-token:&lt;uid&gt;:&lt;email&gt;:&lt;provider&gt;" (provider "password" or "google.com").
     * Fails once the account has been deleted.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored here; in Firebase Auth, true forces a new token even before the
        // cached one expires.
        return auth.idTokenOf(this);
    }

    /** Deletes the account and signs it out. */
    public Task<Void> delete() {
        return auth.deleteUser(this);
    }
}
