/*
 * Checks three account screens after registering a user: SubscriptionsActivity, DevicesActivity
 * and StatsActivity. State is prepared through the repositories and through direct HTTP calls to
 * the shared ApiServer, whose base address startShared returns; the screens are then driven by
 * clicks and polled with waitFor. Device revocation is verified on the server by calling the "me"
 * path with each session token and expecting 401 for revoked sessions and 200 for the current one.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionResultListener;
import com.pelrolia.quarante2tv.ui.account.DevicesActivity;
import com.pelrolia.quarante2tv.ui.account.StatsActivity;
import com.pelrolia.quarante2tv.ui.account.SubscriptionsActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** Subscriptions (unfollow), devices (revoke one, revoke all others), stats. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private static String base;
    /**
     * One client per test instance, used only for the direct calls below.
     */
    private final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        base = ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void unfollowsRevokesDevicesAndShowsStats() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("pages@ex.fr", "secret123");
        AccountRepository.getInstance(app).registerAccount("pages@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        waitFor(SessionStore::isLoggedIn);

        // Subscriptions: a followed category is listed, and unfollowed from its row.
        boolean[] followed = {false};
        // Follows category 1 through the repository rather than the UI; the one-element array lets
        // the anonymous listener set a flag the waitFor lambda can read.
        SubscriptionRepository.getInstance(app).updateCategorySubscription(1, true, new SubscriptionResultListener() {
            @Override public void onSuccess() { followed[0] = true; }
            @Override public void onError(String message) { }
        });
        waitFor(() -> followed[0]);
        SubscriptionsActivity subscriptions = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        LinearLayout categories = subscriptions.findViewById(R.id.subsCategories);
        // This user follows nothing else, so exactly one row is expected.
        waitFor(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).findViewById(R.id.subUnfollow).performClick();
        waitFor(() -> categories.getChildCount() == 0);
        assertEquals(View.VISIBLE, subscriptions.findViewById(R.id.subsEmpty).getVisibility());

        // Devices: two other devices of the account; one is revoked from its row, then all others.
        String tablet = signInElsewhere("Tablette"), phone = signInElsewhere("Téléphone");
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        LinearLayout list = devices.findViewById(R.id.devicesList);
        // Three rows: this device plus the two sessions opened above.
        waitFor(() -> list.getChildCount() == 3);
        View other = null;
        // This device's row is the one without a visible revoke button, so the loop keeps the last
        // row that has one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.deviceRevoke).getVisibility() == View.VISIBLE) other = list.getChildAt(i);
        }
        other.findViewById(R.id.deviceRevoke).performClick();
        waitFor(() -> list.getChildCount() == 2);
        devices.findViewById(R.id.devicesRevokeOthers).performClick();
        // The confirmation dialog is posted, so the looper runs before getLatestDialog looks for
        // it.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(401, status("me", tablet));
        assertEquals(401, status("me", phone));
        assertEquals(200, status("me", SessionStore.getToken()));

        // Stats: the grid is filled from the server's figures.
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        waitFor(() -> stats.findViewById(R.id.statsGrid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stats.findViewById(R.id.statsError).getVisibility());
    }

    /** Opens a session of the same account on another device; returns its session token. */
    private String signInElsewhere(String device) throws Exception {
        String idToken = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        String form = "id_token=" + URLEncoder.encode(idToken, StandardCharsets.UTF_8)
                + "&device_name=" + URLEncoder.encode(device, StandardCharsets.UTF_8);
        try (Response response = http.newCall(new Request.Builder().url(base + "auth/firebase")
                .post(FormBody.create(form, okhttp3.MediaType.get("application/x-www-form-urlencoded"))).build()).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("token");
        }
    }

    /**
     * A GET with the session token in X-Session-Token; only the status code is returned, so 401
     * tells a revoked session from a live one.
     */
    private int status(String path, String token) throws Exception {
        try (Response response = http.newCall(new Request.Builder().url(base + path)
                .header("X-Session-Token", token).build()).execute()) {
            return response.code();
        }
    }

    /**
     * About ten seconds of polling, idling the main looper between tries.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
