/*
 * Drives one signed-in session through a server-side revocation and then a late rejection of the
 * old token. It uses the shared server started once for the class and a plain OkHttp client for
 * requests made as if from another device. The test signs in through AccountRepository and keeps
 * the token. It gets a second token from the Firebase ID token and revokes the others with it,
 * then waits for refreshProfile to clear SessionStore. After signing in again, it replays a
 * request with the old token and hands that 401 to ApiClient.handleSessionExpired.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/**
 * A session revoked on the server (from another device) signs the app out at its
 * next request; a late 401 for a token that is no longer the current one leaves the session alone.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    /**
     * Base URL returned by the shared server; raw requests append a path to it, e.g. base + "me".
     */
    private static String base;
    private final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        base = ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void revokedSessionSignsOutButAStaleTokenDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountRepository account = AccountRepository.getInstance(app);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("expiry@ex.fr", "secret123");
        signIn(account);
        // Kept as the revoked token, replayed later as the stale one.
        String revoked = SessionStore.getToken();

        // Another device of the same account revokes every other session.
        String idToken = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        // Sent with a null token, so there is no session header; the reply's data.token is a
        // second session for the same account under another device name.
        String otherToken = new JSONObject(post("auth/firebase", null,
                "id_token=" + URLEncoder.encode(idToken, StandardCharsets.UTF_8) + "&device_name=Tablette"))
                .getJSONObject("data").getString("token");
        // Revoking with otherToken ends the app's session while the second one survives.
        post("me/sessions/revoke-others", otherToken, "");

        // The app's next request carries the revoked token, and its rejection must clear both
        // SessionStore and the user LiveData.
        account.refreshProfile();
        waitFor(() -> !SessionStore.isLoggedIn());
        assertNull(account.getUser().getValue());

        // Signed in again: a 401 that comes late for the revoked token does not end the new session.
        signIn(account);
        // A fresh token, different from revoked, so the later equality check shows it was not
        // replaced or cleared.
        String current = SessionStore.getToken();
        // Made directly with the revoked token so the 401 comes from the server rather than being
        // built by hand.
        try (Response stale = http.newCall(new Request.Builder().url(base + "me")
                .header(ApiClient.SESSION_HEADER, revoked).build()).execute()) {
            assertEquals(401, stale.code());
            // The rejected token is passed alongside the response, so a 401 for a token that is no
            // longer current must leave the session in place.
            ApiClient.handleSessionExpired(revoked, stale);
        }
        // Runs anything the handler posted to the main looper before the session is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(SessionStore.isLoggedIn());
        assertEquals(current, SessionStore.getToken());
    }

    /** The login of the sign-in screen (its callback's fragment is not shown, so it only waits). */
    private static void signIn(AccountRepository account) throws Exception {
        // Success is judged only by SessionStore turning logged in.
        account.registerAccount("expiry@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        waitFor(SessionStore::isLoggedIn);
        assertFalse(SessionStore.getToken().isEmpty());
    }

    private String post(String path, String token, String form) throws Exception {
        Request.Builder request = new Request.Builder().url(base + path)
                .post(FormBody.create(form, okhttp3.MediaType.get("application/x-www-form-urlencoded")));
        // A null token sends no session header, as the unauthenticated auth/firebase call needs.
        if (token != null) request.header(ApiClient.SESSION_HEADER, token);
        try (Response response = http.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s, idling the main looper so posted
     * callbacks run; the final assert reports a condition that never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
