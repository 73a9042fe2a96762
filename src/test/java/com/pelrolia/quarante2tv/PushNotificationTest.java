/*
 * Drives the push service directly with hand-built data messages, then checks what the user sees
 * and where a tap leads, through Robolectric's notification and activity shadows. The test first
 * sends a push with the episodes setting off and then on. It follows the tapped notification into
 * a MainActivity built from the recorded intent. Finally it sends a message push and reads its
 * shown and open events back from the shared ApiServer's state by reflection. waitFor bridges the
 * asynchronous steps by running the main looper between short real sleeps.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.push.NewEpisodeMessagingService;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import settings.NotificationSettings;
import stubs.server.ApiServer;

/**
 * Pushes as the platform hands them to the service; their notification, its tap in
 * the main shell, and the "shown" / "open" events (sent, as the code does, for pushes with a push_id).
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the shell's load of video 3 and the push events below all go
        // to this shared server.
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    @Test
    public void newVideoNotifiesOnItsChannelWhenEnabledAndItsTapOpensTheVideoInTheShell() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostNetwork.set(app, true);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        NewEpisodeMessagingService service = Robolectric.setupService(NewEpisodeMessagingService.class);

        // New episodes off: nothing shows; on: one notification on the episodes channel.
        NotificationSettings.getInstance(app).setEpisodes(false);
        // With episodes off this push must leave no notification at all, so the single
        // notification counted below comes from the second push alone.
        service.onMessageReceived(push("new_video", "video_id", "3"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        NotificationSettings.getInstance(app).setEpisodes(true);
        service.onMessageReceived(push("new_video", "video_id", "3"));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The channel id proves a new_video push is posted on the episodes channel.
        assertEquals(NewEpisodeMessagingService.CHANNEL_EPISODES, shown.get(0).getChannelId());

        // Its tap starts the main shell, which loads video 3 from the server and opens its details.
        shown.get(0).contentIntent.send();
        // Sending the PendingIntent only records the start in the shadow application; the activity
        // is then built from that recorded intent, so it gets the same extras.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, tap);
        // setup() takes the activity through create, start and resume, but the details fragment is
        // added later, after the server reply, hence the waitFor.
        MainActivity activity = shell.setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("video_details") != null);
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag("video_details");
        // Compared by class name because the details fragment's class is not imported here.
        assertEquals("com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment", details.getClass().getName());
        Bundle args = details.requireArguments();
        assertEquals(3L, args.getLong("video_id"));
        assertNotNull(args.getString("title"));

        // A team message with a push_id: "shown" once displayed (announcements channel), "open" once tapped.
        service.onMessageReceived(push("message", "push_id", "77", "video_id", "3"));
        // The episode notification is still posted, so the message one is picked by its channel
        // rather than by position; orElseThrow fails the test if none was posted.
        Notification message = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> NewEpisodeMessagingService.CHANNEL_MESSAGES.equals(n.getChannelId())).findFirst().orElseThrow();
        waitFor(() -> events(77).contains("shown"));
        message.contentIntent.send();
        // newIntent hands the second tap to the shell already built, as with a running app,
        // instead of building another activity.
        shell.newIntent(shadowOf(app).getNextStartedActivity());
        waitFor(() -> events(77).contains("open"));
        // The exact list proves both the order and that each event was recorded once.
        assertEquals(List.of("shown", "open"), events(77));
    }

    /** A data message as FCM delivers it: the intent's extras, with the payload's keys. */
    private static RemoteMessage push(String type, String... keyValues) {
        Bundle extras = new Bundle();
        extras.putString("from", "/topics/all");
        // nanoTime keeps each call's message id distinct, so the same payload sent twice is still
        // two messages.
        extras.putString("google.message_id", "0:" + System.nanoTime());
        extras.putString("type", type);
        extras.putString("title", "42 TV");
        extras.putString("body", "Un nouvel épisode est en ligne");
        // keyValues are read in pairs, key then value: push("message", "push_id", "77",
        // "video_id", "3") adds push_id=77 and video_id=3 next to type=message. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) extras.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(extras);
    }

    /** The events the server replacement recorded for a push, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> events(long pushId) {
        try {
            // Walks private fields: the static sharedServer, its state object, and that object's
            // pushEvents list of maps.
            Field server = ApiServer.class.getDeclaredField("sharedServer");
            server.setAccessible(true);
            Field state = ApiServer.class.getDeclaredField("state");
            state.setAccessible(true);
            Object st = state.get(server.get(null));
            Field log = st.getClass().getDeclaredField("pushEvents");
            log.setAccessible(true);
            // Filters while holding the state object's lock. pushId is boxed to a Long, so an
            // entry matches only if its push_id is a Long of the same value. toList builds a new
            // list, so the returned events do not change with later ones.
            synchronized (st) {
                return ((List<Map<String, Object>>) log.get(st)).stream()
                        .filter(e -> e.get("push_id").equals(pushId)).map(e -> (String) e.get("event")).toList();
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each running one second of main-looper time and sleeping 25 ms of
        // real time, so about 10 s of wall clock pass before the final assert fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
