/*
 * Turns a failed Play services task into a callback result through AuthRepository.postError. The
 * kind value chooses the handling, and only kind 0 lets one exception type count as success.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.google.android.gms.tasks.OnFailureListener;

public final class AuthFailureListener implements OnFailureListener {

    public final int kind;
    public final AuthRepository target;
    public final AuthCallback callback;

    public AuthFailureListener(AuthRepository repository, AuthCallback callback, int i) {
        this.kind = i;
        this.target = repository;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exc) {
        // Any kind other than 0 sends every failure to postError.
        switch (this.kind) {
            case 0:
                // cette exception est traitée comme un succès
                if (exc instanceof tc.k) {
                    this.callback.onLoggedIn();
                    return;
                } else {
                    this.target.postError(this.callback, exc);
                    return;
                }
            default:
                this.target.postError(this.callback, exc);
                return;
        }
    }
}
