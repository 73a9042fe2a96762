/*
 * Opens the player on video 4 and reads its share count from the API as a baseline. It clicks
 * share, then polls the application for the chooser intent the click starts. It checks the wrapped
 * send intent for the video's text, link and a cover URI from the app's FileProvider. It then
 * fires the PendingIntent registered for the chooser callback and waits until both the on-screen
 * counter and the server's count have grown by one.
 */
package com.pelrolia.quarante2tv;

import static com.pelrolia.quarante2tv.VideoDetailsTest.details;
import static com.pelrolia.quarante2tv.VideoDetailsTest.text;
import static com.pelrolia.quarante2tv.UiWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.utils.ShareTargetReceiver;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ApiServer;

/** Sharing a video sends its link and cover to the chooser; the chosen target counts the share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The URL is not kept; requests go through ApiClient.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void shareSendsLinkAndCoverAndThePickedTargetCountsTheShare() throws Exception {
        MainActivity activity = PlayerTest.open(4L);
        View view = details(activity).requireView();
        // Baseline read from the server, e.g. 12 shown as "12", so after the share the test
        // expects "13" on screen and 13 from the API.
        long before = ApiClient.getApiService(activity).getVideoById(4L).execute().body().getData().getShareCount();
        assertEquals(String.valueOf(before), text(view, R.id.tvShares));
        // Glide and FileProvider keep the first test's cache folder for the whole JVM: start them afresh.
        Glide.tearDown();
        // sCache is a private static map, so reflection opens it and get(null) reads it without an
        // instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        view.findViewById(R.id.btnShare).performClick();
        // The cover is fetched on a background thread with a timeout: the clock is not moved on meanwhile.
        Intent[] chooser = new Intent[1];
        // 200 rounds of 50 ms give the background fetch about 10 s of real time; each round runs
        // main-looper posts and pops the next started activity.
        for (int i = 0; i < 200 && chooser[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());

        // The link to the video and its cover, handed over through the app's FileProvider.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Festival d'été : les coulisses"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/media/clip.mp4"));
        // The cover travels as the first ClipData item's URI.
        Uri cover = send.getClipData().getItemAt(0).getUri();
        assertEquals("com.pelrolia.quarante2tv.fileprovider", cover.getAuthority());
        // A non-negative read shows the provider serves at least one byte of the cover file.
        assertTrue(activity.getContentResolver().openInputStream(cover).read() >= 0);

        // Picking a target fires the chooser's callback to ShareTargetReceiver, which counts the share on the server.
        PendingIntent picked = PendingIntent.getBroadcast(activity, 4, new Intent(activity, ShareTargetReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // FLAG_NO_CREATE only looks up a PendingIntent already registered with request code 4 and
        // an intent to ShareTargetReceiver; it creates nothing, so sending it fires the app's own
        // registration.
        picked.send();
        // Waits for the screen first, then for the server count.
        waitFor(() -> String.valueOf(before + 1).equals(text(view, R.id.tvShares)));
        waitFor(() -> shares(activity) == before + 1);
    }

    /**
     * Wraps IOException in AssertionError so the call can sit inside a BooleanSupplier lambda,
     * which cannot throw checked exceptions.
     */
    private static long shares(MainActivity activity) {
        try {
            return ApiClient.getApiService(activity).getVideoById(4L).execute().body().getData().getShareCount();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
