/*
 * Clicks each row of PreferencesActivity and checks that the value flips in the store the app
 * reads: AppPreferences, NotificationSettings, OfflineDownloadStore, and the consent
 * SharedPreferences. It then picks the last speed in the dialog and expects it stored. Finally it
 * signs in, creates a second server user through the auth endpoint, hides that user over HTTP,
 * shows them again through the hidden-members dialog, and confirms on the server that the list is
 * empty. post, get and send make raw OkHttp calls to the server's base URL with the session-token
 * header, and waitFor polls while idling the main looper.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.ui.account.PreferencesActivity;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;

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
import org.robolectric.shadows.ShadowToast;

import settings.AppPreferences;
import settings.NotificationSettings;
import stubs.server.ApiServer;

/**
 * Each preference row stores its value where the app reads it, and the hidden
 * members dialog lists a member hidden on the server and shows him again.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Base URL returned by startShared; paths are appended with no separator, so it has to end in
     * a slash.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void togglesAreStoredAndHiddenMembersCanBeShownAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Runs pending main-thread work so the rows are bound before they are clicked.
        ShadowLooper.idleMainLooper();
        AppPreferences settings = AppPreferences.getInstance(app);
        NotificationSettings notifications = NotificationSettings.getInstance(app);

        // Values are read before the clicks and then compared with assertNotEquals, so the checks
        // hold whatever each setting started as.
        boolean autoplay = settings.isAutoplay(), subtitles = settings.isSubtitles(), audio = settings.isBackgroundAudio();
        boolean sound = settings.isOpeningSound(), wifi = OfflineDownloadStore.getInstance(app).isWifiOnly();
        boolean episodes = notifications.isEpisodes(), shoots = notifications.isShoots(), messages = notifications.isMessages();
        for (int row : new int[] {R.id.rowAutoplay, R.id.rowSubtitles, R.id.rowBackgroundAudio, R.id.rowOpeningSound,
                R.id.rowWifi, R.id.rowNotifEpisodes, R.id.rowNotifShoots, R.id.rowNotifMessages,
                R.id.rowPrivacyAnalytics, R.id.rowPrivacyCrash}) {
            prefs.findViewById(row).performClick();
        }
        assertNotEquals(autoplay, settings.isAutoplay());
        assertNotEquals(subtitles, settings.isSubtitles());
        assertNotEquals(audio, settings.isBackgroundAudio());
        assertNotEquals(sound, settings.isOpeningSound());
        assertNotEquals(wifi, OfflineDownloadStore.getInstance(app).isWifiOnly());
        assertNotEquals(episodes, notifications.isEpisodes());
        assertNotEquals(shoots, notifications.isShoots());
        assertNotEquals(messages, notifications.isMessages());
        // Unlike the other rows, consent is asserted true, so a single click from its starting
        // state must store true under analytics and crash_reports.
        assertTrue(app.getSharedPreferences("q42tv_consent", 0).getBoolean("analytics", false));
        assertTrue(app.getSharedPreferences("q42tv_consent", 0).getBoolean("crash_reports", false));

        // Speed: the last choice of the dialog is stored.
        prefs.findViewById(R.id.rowSpeed).performClick();
        ShadowLooper.idleMainLooper();
        ListView speeds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list index doubles as the index into SPEEDS, so the last row must map to the last
        // speed.
        int last = speeds.getAdapter().getCount() - 1;
        // Clicks with the row view built by the adapter, as a real tap would.
        speeds.performItemClick(speeds.getAdapter().getView(last, null, speeds), last, 0);
        assertEquals(AppPreferences.SPEEDS[last], settings.getSpeed(), 0f);

        // Hidden members: a member hidden on the server is listed, and shown again.
        AccountRepository account = AccountRepository.getInstance(app);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("prefs@ex.fr", "secret123");
        account.registerAccount("prefs@ex.fr", "secret123", new LoginCallback(new LoginFragment()));
        // Registration finishes asynchronously, so the test waits for a session before using its
        // token.
        waitFor(SessionStore::isLoggedIn);
        // A form post without a token creates a second user, and the user's id is read from
        // data.user.id.
        long bob = new JSONObject(post("auth/firebase", null, "id_token=stub-id-token:ubob:bob@ex.fr:password&name=Bob"))
                .getJSONObject("data").getJSONObject("user").getLong("id");
        // Hides that member for the signed-in account, sending its session token.
        post("comments/hidden-members/" + bob, SessionStore.getToken(), "");
        prefs.findViewById(R.id.rowHiddenMembers).performClick();
        // The dialog shows only after the hidden list has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ListView members = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Exactly one hidden member is listed: the one just hidden.
        assertEquals(1, members.getAdapter().getCount());
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast names the member, whose name was given in the form above.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Bob"));
        // The server now lists no hidden members.
        assertEquals(0, new JSONObject(get("comments/hidden-members", SessionStore.getToken()))
                .getJSONObject("data").getJSONArray("members").length());
    }

    private static String post(String path, String token, String form) throws Exception {
        return send(new Request.Builder().url(base + path)
                .post(FormBody.create(form, okhttp3.MediaType.get("application/x-www-form-urlencoded"))), token);
    }

    private static String get(String path, String token) throws Exception {
        return send(new Request.Builder().url(base + path), token);
    }

    private static String send(Request.Builder request, String token) throws Exception {
        // The session header is sent only when a token is given, as for the sign-up post.
        if (token != null) request.header("X-Session-Token", token);
        // A new client is built for each call; try-with-resources closes the response once its
        // body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 400 rounds of 25 ms, about 10 s, each idling the main looper so callbacks posted
        // to it can run; the final assert fails if the condition never became true.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
