/*
 * Handles a broadcast carrying a video id. It ignores a missing or non-positive id, asks the
 * OfflineDownloadStore singleton to retry that video, and then cancels the video's notification.
 */
package com.pelrolia.quarante2tv.data.offline;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Handles the "Retry" action on a failed-download notification. */
public class DownloadRetryReceiver extends BroadcastReceiver {

    public static final String EXTRA_VIDEO_ID = "video_id";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and is rejected by the check below.
        long videoId = intent.getLongExtra(EXTRA_VIDEO_ID, 0);
        if (videoId <= 0) return;
        OfflineDownloadStore.getInstance(context).retry(videoId);
        // The cancelled id is derived from the video id. For example, 123456 gives 3456 * 2 +
        // 40001 = 46913, and video ids that differ by a multiple of 10000 map to the same id.
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Id of this video's download notification.
        if (nm != null) nm.cancel((int) (videoId % 10000L) * 2 + 40001);
    }
}
