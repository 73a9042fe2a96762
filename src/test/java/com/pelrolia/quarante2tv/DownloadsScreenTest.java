/*
 * Checks the offline downloads screen and the expiry of downloaded copies, borrowing
 * OfflineDownloadsTest's static helpers for setup, downloading, aging and row lookup. One test
 * downloads video 4 and reads its row. It then ages the copy past expiry and runs the cleanup
 * worker once, and the copy goes. Next it downloads video 8, ages it, and opens the screen again
 * to see the copy purged on open. Each download must finish before it is aged, and the first
 * screen is finished before the worker runs.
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

/** The downloads screen (helpers in OfflineDownloadsTest; a class of its own so that no copy left by that test carries over). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

    /**
     * A shared stub server, started once for the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startShared(Paths.get("stubs/server/data"));
    }

    /** The downloads screen shows status, size and the 7-day expiry; expired copies go, on open and by the 12 h cleanup worker. */
    @Test
    @SuppressWarnings("unchecked")
    public void downloadsScreenShowsExpiryPurgesOnOpenAndTheCleanupWorkerRemovesExpiredFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OfflineDownloadsTest.workInDefaultProcess(app);
        OfflineDownloadsTest.network(app, true, true);
        OfflineDownloadStore store = OfflineDownloadStore.getInstance(app);
        Video2 v4 = OfflineDownloadsTest.video(app, 4), v8 = OfflineDownloadsTest.video(app, 8);
        store.enqueue(v4);
        // The size and expiry checks below need the finished download, so the test waits for it
        // before building the screen.
        OfflineDownloadsTest.waitForDownload(app, store, 4);

        FragmentActivity host = Robolectric.buildActivity(OfflineDownloadsActivity.class).setup().get();
        OfflineDownloadsTest.idle();
        View row = OfflineDownloadsTest.row(host.getWindow().getDecorView(), v4.getTitle());
        // The expected size is formatted with the same DownloadFormatter from the stored byte
        // count, so the check does not depend on the file's actual size.
        assertTrue(((TextView) row.findViewById(R.id.downloadMeta)).getText().toString()
                .contains(DownloadFormatter.formatSize(app, store.getItem(4).getTotalBytes())));
        // A copy just downloaded shows the full 7 days left.
        assertEquals(app.getString(R.string.download_expires_in, 7), ((TextView) row.findViewById(R.id.downloadExpiry)).getText().toString());
        // This screen is closed; a fresh one is built later to check the purge on open.
        host.finish();
        OfflineDownloadsTest.idle();

        // The cleanup work scheduled at start runs every 12 h; the worker removes an expired copy (downloaded 8 days ago).
        WorkInfo cleanup = WorkManager.getInstance(app).getWorkInfosForUniqueWork("offline_cleanup").get().get(0);
        // 12 hours is 43,200,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(12), cleanup.getPeriodicityInfo().getRepeatIntervalMillis());
        // 8 days is past the 7-day expiry shown above, so the copy now counts as expired.
        OfflineDownloadsTest.age(store, 4, 8);
        // Runs the worker once now instead of waiting for its 12-hour schedule.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(OfflineCleanupWorker.class));
        // The file goes first; after that the store must no longer have an entry for the video.
        OfflineDownloadsTest.waitFor(() -> !store.getVideoFile(4).exists());
        assertNull(store.getItem(4));

        // Opening the screen purges what has expired.
        store.enqueue(v8);
        OfflineDownloadsTest.waitForDownload(app, store, 8);
        OfflineDownloadsTest.age(store, 8, 8);
        // Opening a new screen does the purge itself; no worker runs here.
        host = Robolectric.buildActivity(OfflineDownloadsActivity.class).setup().get();
        OfflineDownloadsTest.idle();
        assertNull(store.getItem(8));
        assertFalse(store.getVideoFile(8).exists());
        // row returns null when no row has this title.
        assertNull(OfflineDownloadsTest.row(host.getWindow().getDecorView(), v8.getTitle()));
    }
}
