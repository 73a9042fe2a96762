/*
 * Routes auth callbacks back into a FirebaseAuth instance, with behavior chosen by the mode fixed
 * at construction. On a completed result, mode 0 passes both arguments to h0_2.i and stores the
 * result as the user's token response. It then hands the user and result to FirebaseAuth.e with
 * two true flags. Other modes go straight to FirebaseAuth.e. On a status report, every mode calls
 * auth.b for codes 17011, 17021 and 17005, and mode 0 also calls it for 17091.
 */
package tc;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzahv;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import uc.AuthUserImpl;
import uc.SignInResultListener;
import uc.StatusListener;

public final class AuthCallbackAdapter implements StatusListener, SignInResultListener {
    public final FirebaseAuth auth;
    // Mode 0 stores the token on the user before passing it on; other modes pass it on directly.
    public final int mode;

    public AuthCallbackAdapter(FirebaseAuth pAuth, int pMode) {
        this.mode = pMode;

        // Only mode 1 skips the null check, so a null auth is accepted there and fails later with
        // an exception on first use. Every other mode rejects it at once.
        switch (pMode) {
            case 1:
                this.auth = pAuth;
                return;
            default:
                Objects.requireNonNull(pAuth);
                this.auth = pAuth;
                return;
        }
    }

    @Override
    public final void onComplete(zzahv result, AuthUser callback) {
        switch (this.mode) {
            case 0: {
                com.google.android.gms.common.internal.h0_2.i(result);
                com.google.android.gms.common.internal.h0_2.i(callback);
                ((AuthUserImpl) callback).tokenResponse = result;

                FirebaseAuth auth = this.auth;
                // getClass throws if auth is null, before the static call runs.
                auth.getClass();
                FirebaseAuth.e(auth, callback, result, true, true);
                return;
            }
            default: {
                FirebaseAuth auth = this.auth;
                auth.getClass();
                FirebaseAuth.e(auth, callback, result, true, true);
                return;
            }
        }
    }

    @Override
    public final void onStatus(Status pStatus) {
        switch (this.mode) {
            case 0: {
                int statusCode = pStatus.a;
                // For example, code 17091 triggers auth.b in mode 0 but is ignored in any other
                // mode. Codes outside the listed ones do nothing in every mode.
                if (statusCode == 17011 || statusCode == 17021 || statusCode == 17005 || statusCode == 17091) {
                    this.auth.b();
                }
                return;
            }
            default: {
                int statusCode = pStatus.a;
                if (statusCode == 17011 || statusCode == 17021 || statusCode == 17005) {
                    this.auth.b();
                }
                return;
            }
        }
    }
}
