/*
 * Runs the offline-download flow end to end with WorkManager and the stub server: start a download
 * from a Watchlist card, play it offline, hold a Wi-Fi-only download on mobile data, retry a
 * failure from its notification, then delete and cancel. The package-visible static helpers
 * simulate the network, find list rows and menu entries, and poll with bounded waits. The download
 * store is a per-process singleton that keeps its items between tests, so @After clears it.
 * workInDefaultProcess must run before any work is expected to execute.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.session.MediaSessionService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.greedy.GreedyScheduler;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.activities.OfflineDownloadsActivity;
import com.pelrolia.quarante2tv.data.offline.DownloadItem;
import com.pelrolia.quarante2tv.data.offline.DownloadStatus;
import com.pelrolia.quarante2tv.data.offline.OfflineCleanupWorker;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggle;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.downloads.DownloadFormatter;
import com.pelrolia.quarante2tv.ui.player.PlaybackService;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListFragment;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListItem;
import com.pelrolia.quarante2tv.utils.MyApplication;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.ApiServer;

/**
 * Offline downloads (the downloads screen: DownloadsScreenTest) through WorkManager (the app's own scheduling, started on
 * demand by MyApplication) against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    /** The store outlives a test (one per process): copies left behind would change later tests' start (offline mode). */
    @After
    public void removeDownloads() {
        // Ids 4 to 8 cover every video this class enqueues (5, 6 and 7); cancelling also drops
        // finished copies, as the cancel step in the test shows.
        OfflineDownloadStore store = OfflineDownloadStore.getInstance(RuntimeEnvironment.getApplication());
        for (long id = 4; id <= 8; id++) store.cancelDownload(id);
    }

    /** Download from the quick-actions sheet, play offline, Wi-Fi only, retry from the notification, cancel and delete. */
    @Test
    public void downloadPlaysOfflineWaitsForWifiRetriesFromItsNotificationAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before any enqueue; otherwise the downloads stay queued and every wait times
        // out.
        workInDefaultProcess(app);
        network(app, true, true);
        // Robolectric does not bind to services itself. Registering the binder from a real
        // PlaybackService for this intent makes a bind to the media session service reach that
        // instance, so playback has a service to attach to.
        Intent bind = new Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, PlaybackService.class.getName());
        IBinder binder = Robolectric.setupService(PlaybackService.class).onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PlaybackService.class), binder);
        OfflineDownloadStore store = OfflineDownloadStore.getInstance(app);
        Video2 v6 = video(app, 6), v7 = video(app, 7);

        // From the quick-actions sheet of a Watchlist card: queued, then progress, then done.
        List<Object> added = new ArrayList<>();
        // Adds video 5 to the watchlist first; both the success and the error go into the list, so
        // the wait ends either way.
        WatchlistToggle.toggle(((MyApplication) app).getContainer().getToggleWatchlist(), 5L, Collections.emptySet())
                .subscribe(added::add, added::add);
        waitFor(() -> !added.isEmpty());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.navigateTo(R.id.nav_watchlist);
        String title5 = video(app, 5).getTitle();
        // (The list may hold other videos: the card is scrolled into view.)
        waitFor(() -> {
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            if (!(screen instanceof WatchListFragment) || screen.getView() == null) return false;
            List<WatchListItem> items = WatchListFragment.getVisibleItems((WatchListFragment) screen);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).video.getId() == 5L) ((RecyclerView) screen.requireView().findViewById(R.id.rvWatchlist)).scrollToPosition(i);
            }
            idle();
            return row(activity.getWindow().getDecorView(), title5) != null;
        });
        // The card's more button opens the quick-actions sheet, and the download entry is then
        // found by its label.
        row(activity.getWindow().getDecorView(), title5).findViewById(R.id.btnMore).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.sheetActions), app.getString(R.string.actions_download));
        // The item exists as soon as the action returns, before any work has run.
        assertNotNull(store.getItem(5));
        waitFor(() -> store.isDownloaded(5));
        DownloadItem done = store.getItem(5);
        assertEquals(100, done.getProgressPercent());
        // A finished item reports 100 % and a total byte count equal to the file on disk.
        assertEquals(store.getVideoFile(5).length(), done.getTotalBytes());

        // Offline, the downloads screen plays the file.
        network(app, false, false);
        FragmentActivity host = Robolectric.buildActivity(OfflineDownloadsActivity.class).setup().get();
        idle();
        row(host.getWindow().getDecorView(), title5).findViewById(R.id.downloadPlay).performClick();
        idle();
        Fragment player = host.getSupportFragmentManager().findFragmentByTag("player_fullscreen");
        // The player's offline source must point at the downloaded file's URI, not at a network
        // URL.
        assertEquals(Uri.fromFile(store.getVideoFile(5)), ((PlayerFragment) player).buildOfflineMediaSource().localConfiguration.uri);
        // Pops the player entry and everything above it, so the downloads list is shown again.
        host.getSupportFragmentManager().popBackStackImmediate("player", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // On mobile data a Wi-Fi-only download (the setting, on by default) waits until "use mobile data" is chosen for it.
        store.setWifiOnly(true);
        // Online over cellular without NOT_METERED, which a Wi-Fi-only download must treat as a
        // reason to wait.
        network(app, true, false);
        store.enqueue(v6);
        // Twenty idle calls advance up to 20 s of simulated time; the item still being QUEUED
        // shows that it was held back, not merely slow.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(DownloadStatus.QUEUED, store.getItem(6).getStatus());
        waitFor(() -> row(host.getWindow().getDecorView(), v6.getTitle()) != null);
        View row6 = row(host.getWindow().getDecorView(), v6.getTitle());
        assertEquals(app.getString(R.string.download_waiting_wifi), ((TextView) row6.findViewById(R.id.downloadStatus)).getText().toString());
        menu(row6, app.getString(R.string.download_use_mobile));
        waitFor(() -> store.isDownloaded(6));

        // A failed download (server down) notifies; its "Réessayer" action downloads it again.
        network(app, true, true);
        ApiServer.setSharedReachable(false);
        store.enqueue(v7);
        // Three attempts, 15 s then 30 s apart (WorkManager's backoff runs on the host clock).
        for (int i = 0; i < 900 && store.getItem(7).getStatus() != DownloadStatus.FAILED; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(DownloadStatus.FAILED, store.getItem(7).getStatus());
        // The server is reachable again before the retry is sent, so the retried download can
        // finish.
        ApiServer.setSharedReachable(true);
        // The worker posts the notification just after it marks the item FAILED: wait for the notification itself.
        waitFor(() -> retryNotification(app) != null);
        // Sends the notification's first action's PendingIntent, as a tap on "Réessayer" would.
        retryNotification(app).actions[0].actionIntent.send();
        waitFor(() -> store.isDownloaded(7));

        // Delete (asks first) and cancel remove the files.
        waitFor(() -> row(host.getWindow().getDecorView(), v7.getTitle()) != null);
        menu(row(host.getWindow().getDecorView(), v7.getTitle()), app.getString(R.string.download_delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(store.getItem(7));
        assertFalse(store.getVideoFile(7).exists());
        // Back on mobile data with Wi-Fi only still set, so the re-enqueued video 7 is held and
        // the cancel hits a pending download whose partial file must be gone.
        network(app, true, false);
        store.enqueue(v7);
        idle();
        waitFor(() -> row(host.getWindow().getDecorView(), v7.getTitle()) != null);
        menu(row(host.getWindow().getDecorView(), v7.getTitle()), app.getString(R.string.actions_download_cancel));
        idle();
        assertNull(store.getItem(7));
        assertFalse(store.getPartFile(7).exists());
    }

    /** Moves a finished copy's completion {@code days} back (the host clock cannot be moved). */
    static void age(OfflineDownloadStore store, long id, int days) throws Exception {
        // Reaches the store's private map and the item's completedAt field by reflection; the id
        // must be in the store. Three days moves the time back 259 200 000 ms.
        Field items = OfflineDownloadStore.class.getDeclaredField("items");
        items.setAccessible(true);
        DownloadItem item = ((java.util.Map<Long, DownloadItem>) items.get(store)).get(id);
        Field completedAt = DownloadItem.class.getDeclaredField("completedAt");
        completedAt.setAccessible(true);
        completedAt.setLong(item, item.getCompletedAt() - TimeUnit.DAYS.toMillis(days));
    }

    static void waitForDownload(Application app, OfflineDownloadStore store, long id) throws Exception {
        // Up to 400 passes of idle() plus 25 ms; the failure message shows the item's status and
        // the state of the unique work "offline_download_<id>".
        for (int i = 0; i < 400 && !store.isDownloaded(id); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue("item " + (store.getItem(id) == null ? null : store.getItem(id).getStatus()) + " work "
                + WorkManager.getInstance(app).getWorkInfosForUniqueWork("offline_download_" + id).get(), store.isDownloaded(id));
    }

    /**
     * Robolectric leaves ApplicationInfo.processName null, so WorkManager's in-process scheduler
     * takes the app for a secondary process and runs nothing; as on a device, the app is its
     * default process. The work already enqueued (the cleanup scheduled at start) is scheduled again.
     */
    static void workInDefaultProcess(Application app) throws Exception {
        WorkManagerImpl work = WorkManagerImpl.getInstance(app);
        // The process name is set on both the application's info and the context WorkManager
        // holds, because each may be a separate object.
        app.getApplicationInfo().processName = app.getPackageName();
        work.getApplicationContext().getApplicationInfo().processName = app.getPackageName();
        // Clears the cached default-process answer in every GreedyScheduler, so it is worked out
        // again with the new process name.
        Field inDefaultProcess = GreedyScheduler.class.getDeclaredField("mInDefaultProcess");
        inDefaultProcess.setAccessible(true);
        for (Scheduler scheduler : work.getSchedulers()) {
            if (scheduler instanceof GreedyScheduler) inDefaultProcess.set(scheduler, null);
        }
        // Reschedules on a separate thread and joins it, so it has finished before idle() runs
        // what it posted.
        Thread reschedule = new Thread(work::rescheduleEligibleWork);
        reschedule.start();
        reschedule.join();
        idle();
    }

    static Video2 video(Application app, long id) throws Exception {
        // A synchronous Retrofit call to the stub server; the video sits inside the response
        // envelope's data.
        return ApiClient.getApiService(app).getVideoById(id).execute().body().getData();
    }

    /** The network as the system would report it: Wi-Fi (unmetered), mobile data (metered) or none; callbacks are told. */
    static void network(Application app, boolean online, boolean wifi) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            // Cellular here also gets INTERNET and VALIDATED, so "online" holds on both transports
            // and only the metered flag tells them apart.
            shadowOf(caps).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            if (wifi) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        // The older NetworkInfo is set to match the capabilities, so code reading either API sees
        // the same state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, online,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Online sends onAvailable then onCapabilitiesChanged with the new set; offline sends only
        // onLost. Every registered callback is told, including WorkManager's network constraint
        // tracking.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (online) {
                callback.onAvailable(cm.getActiveNetwork());
                callback.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
            } else {
                callback.onLost(cm.getActiveNetwork());
            }
        }
        idle();
    }

    /** The list row (a RecyclerView child) that shows {@code title}. */
    static View row(View view, String title) {
        // Only a shown TextView matches. The search climbs to the ancestor whose parent is the
        // RecyclerView, so the result is the whole row; text outside a RecyclerView yields null.
        if (view instanceof TextView && view.isShown() && title.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens a download row's menu and chooses {@code label}. */
    /** Opens the row's menu and picks {@code label}; the row may still show the previous state for a moment. */
    static void menu(View row, String label) throws InterruptedException {
        // Up to 50 attempts, 100 ms apart plus an idle() each. While the row still shows its
        // previous state the label is missing, so the popup is dismissed and opened again; after
        // the last attempt the test fails with the missing label.
        for (int attempt = 0; attempt < 50; attempt++) {
            row.findViewById(R.id.downloadMore).performClick();
            idle();
            // Takes the most recent popup, which is the menu the click just opened.
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = listIn(popup.getContentView());
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (label.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                    // Passes no item view; the position and id are enough for the list to dispatch
                    // the selection.
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
            popup.dismiss();
            idle();
            Thread.sleep(100);
        }
        throw new AssertionError("no menu entry " + label);
    }

    static ListView listIn(View view) {
        // Returns the first ListView found depth-first, or null when the popup holds none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickText(View view, String text) {
        assertTrue("no view shows " + text, clickTextIn(view, text));
    }

    static boolean clickTextIn(View view, String text) {
        // Unlike row(), this does not require the view to be shown. It climbs from the matching
        // text to the nearest ancestor with a click listener, e.g. from a label to its clickable
        // action row, and clicks that.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickTextIn(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The failed download's notification (its first action is "Réessayer"), or null while none is posted. */
    static Notification retryNotification(Application app) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Matches by the first action's title against the retry string, so other notifications
            // from the app are ignored.
            if (n.actions != null && n.actions.length > 0 && app.getString(R.string.download_retry).contentEquals(n.actions[0].title)) return n;
        }
        return null;
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within one simulated second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 passes, each advancing the main looper by a simulated second and sleeping 25
        // ms of wall time. The final assertion checks the condition once more, so a condition met
        // on the last pass still passes.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
