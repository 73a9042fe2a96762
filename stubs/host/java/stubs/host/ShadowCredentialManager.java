// Stand-in of the device's Google account provider for the Robolectric host: Robolectric's
// android.credentials.CredentialManager never answers, so Google sign-in (androidx.credentials with
// googleid) gets its Google ID credential here, for the device's Google account.
package stubs.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.credentials.Credential;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.util.Base64;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers a credential request with a Google ID credential of the first "com.google" account of
 * the AccountManager (none: no credential). Its ID token is a JWT-shaped string whose payload
 * carries the account's e-mail, which the Firebase Auth stand-in reads.
 */
@Implements(value = android.credentials.CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {
    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                 Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        // The request's options and cancellationSignal are ignored here, unlike the platform,
        // which returns only credentials matching the request and honours cancellation.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length == 0) {
            executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "Aucun compte Google sur l'appareil")));
            return;
        }
        String email = accounts[0].name;
        String payload = Base64.encodeToString(("{\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // Unlike a real Google ID token, this one has no JWT header and no real signature.
        GoogleIdTokenCredential google = new GoogleIdTokenCredential.Builder().setId(email).setIdToken("stub." + payload + ".sig").build();
        Credential credential = new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, google.getData());
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }
}
