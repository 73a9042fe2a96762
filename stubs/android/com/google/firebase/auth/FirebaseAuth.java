// Stand-in for the Firebase Auth sign-in service (com.google.firebase:firebase-auth is not served):
// only the members the app calls, backed by accounts kept on the device.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * E-mail/password and Google accounts, kept in the SharedPreferences file "firebase_auth_stub":
 * "account:&lt;email&gt;" = {uid, password (SHA-256), provider}, "current" = e-mail of the signed-in
 * account, "reset:&lt;email&gt;" = time of the last password-reset request.
 * Tasks complete at once; their listeners run on the main thread, as with the real service.
 */
public class FirebaseAuth {
    private static final String PREFS = "firebase_auth_stub";
    private static final String CURRENT = "current";
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SharedPreferences prefs;
    private String languageCode;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The instance of the default FirebaseApp (a new one when that app was replaced). */
    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        String email = prefs.getString(CURRENT, null);
        JSONObject account = email == null ? null : account(email);
        return account == null ? null : new FirebaseUser(this, account.optString("uid"), email, account.optString("provider"));
    }

    public void setLanguageCode(String languageCode) {
        // Only stored in this stub; the Firebase service uses the language code for the e-mails
        // and SMS it sends.
        this.languageCode = languageCode;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = normalize(email);
        if (!isEmail(key)) return fail(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return fail(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid."));
        }
        if (account(key) != null) {
            return fail(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        }
        JSONObject account = new JSONObject();
        try {
            account.put("uid", "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            account.put("password", hash(password));
            account.put("provider", "password");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("account:" + key, account.toString()).putString(CURRENT, key).apply();
        return signedIn(key);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = normalize(email);
        if (!isEmail(key)) return fail(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        JSONObject account = account(key);
        if (account == null) {
            return fail(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        if (password == null || !hash(password).equals(account.optString("password"))) {
            return fail(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid."));
        }
        prefs.edit().putString(CURRENT, key).apply();
        return signedIn(key);
    }

    /** Signs in with a Google credential; the account is created on first use. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The token's signature, audience and expiry are not checked here, only its email claim is
        // read; the Firebase service verifies the Google ID token before it signs in.
        String email = normalize(googleEmail(credential.idToken));
        if (!isEmail(email)) {
            return fail(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."));
        }
        JSONObject account = account(email);
        if (account == null) {
            account = new JSONObject();
            try {
                account.put("uid", "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
                account.put("provider", credential.provider);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            prefs.edit().putString("account:" + email, account.toString()).apply();
        }
        prefs.edit().putString(CURRENT, email).apply();
        return signedIn(email);
    }

    /** Records the reset request of an existing account (the mail itself is not sent). */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        String key = normalize(email);
        if (!isEmail(key)) return fail(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (account(key) == null) {
            return fail(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        prefs.edit().putLong("reset:" + key, System.currentTimeMillis()).apply();
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        prefs.edit().remove(CURRENT).apply();
    }

    synchronized Task<GetTokenResult> idTokenOf(FirebaseUser user) {
        JSONObject account = account(user.getEmail());
        if (account == null || !user.getUid().equals(account.optString("uid"))) {
            return fail(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user account has been deleted."));
        }
        // A plain string, where the Firebase service returns a signed JWT that a backend can
        // verify.
        return Tasks.forResult(new GetTokenResult("stub-id-token:" + user.getUid() + ":" + user.getEmail() + ":" + user.provider));
    }

    /**
     * No recent sign-in is required here; the Firebase service can refuse the deletion with
     * FirebaseAuthRecentLoginRequiredException.
     */
    synchronized Task<Void> deleteUser(FirebaseUser user) {
        JSONObject account = account(user.getEmail());
        if (account == null || !user.getUid().equals(account.optString("uid"))) {
            return fail(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user account has been deleted."));
        }
        SharedPreferences.Editor edit = prefs.edit().remove("account:" + user.getEmail()).remove("reset:" + user.getEmail());
        if (user.getEmail().equals(prefs.getString(CURRENT, null))) edit.remove(CURRENT);
        edit.apply();
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signedIn(String email) {
        FirebaseUser user = new FirebaseUser(this, account(email).optString("uid"), email, account(email).optString("provider"));
        return Tasks.forResult(() -> user);
    }

    private JSONObject account(String email) {
        String json = prefs.getString("account:" + email, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static <T> Task<T> fail(Exception e) {
        return Tasks.forException(e);
    }

    private static String normalize(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The "email" claim of a Google ID token (a JWT: header.payload.signature, payload in base64url JSON). */
    private static String googleEmail(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) return null;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("email", null);
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : digest) out.append(String.format(Locale.ROOT, "%02x", b));
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
