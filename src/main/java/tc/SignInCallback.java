/*
 * Handles a completed sign-in. It passes the result and user to h0_2.i, stores the result as the
 * user's token response, and then hands both to FirebaseAuth.e with flags true and false. Unlike
 * AuthCallbackAdapter, which passes true for both flags, this class sets the last flag to false.
 */
package tc;

import com.google.android.gms.internal.firebase_auth_api.zzahv;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import uc.AuthUserImpl;
import uc.SignInResultListener;

public final class SignInCallback implements SignInResultListener {
    public final FirebaseAuth auth;

    public SignInCallback(FirebaseAuth pAuth) {
        // A null auth fails here at construction instead of when the first result arrives.
        Objects.requireNonNull(pAuth);
        this.auth = pAuth;
    }

    @Override
    public final void onComplete(zzahv result, AuthUser callback) {
        com.google.android.gms.common.internal.h0_2.i(result);
        com.google.android.gms.common.internal.h0_2.i(callback);
        ((AuthUserImpl) callback).tokenResponse = result;

        FirebaseAuth auth = this.auth;
        auth.getClass();
        FirebaseAuth.e(auth, callback, result, true, false);
    }
}
