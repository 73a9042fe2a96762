/*
 * Defers a download action on one item until run(). The action code chooses between cancelling,
 * deleting or enqueuing the item in the OfflineDownloadStore, and each path ends with a short
 * toast. Enqueuing first checks connectivity, then picks its toast from the store's Wi-Fi-only
 * setting and the current network.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.content.Context;
import android.widget.Toast;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;

/**
 * Download actions for an item: cancel (0), delete (1) or start a download (default).
 */
public final class DownloadRunnable implements Runnable {
    public final int action;
    public final Context context;
    public final OfflineDownloadStore downloadManager;
    public final Video2 item;

    /**
     * This constructor always sets action 2, which reaches the default branch and starts a
     * download.
     */
    public DownloadRunnable(Context context, OfflineDownloadStore downloadManager, Video2 item) {
        this.action = 2;
        this.context = context;
        this.downloadManager = downloadManager;
        this.item = item;
    }

    public DownloadRunnable(OfflineDownloadStore downloadManager, Video2 item, Context context,
                            int action) {
        this.action = action;
        this.downloadManager = downloadManager;
        this.item = item;
        this.context = context;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0: {
                long cancelledId = item.getId();
                this.downloadManager.cancelDownload(cancelledId);
                Toast.makeText(this.context,
                        R.string.download_cancelled,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                // The delete path passes the item id to cancelDownload just as case 0 does; only
                // the toast text differs.
                long deletedId = item.getId();
                this.downloadManager.cancelDownload(deletedId);
                Toast.makeText(this.context,
                        R.string.download_deleted,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                Context context1 = this.context;
                // When offline, nothing is enqueued and only the needs-network toast is shown.
                if (!ConnectivityUtils.isOnline(context1)) {
                    Toast.makeText(context1, R.string.download_needs_network, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The item is enqueued even when Wi-Fi-only is set on a metered network; the
                    // toast then says it is queued for Wi-Fi rather than started.
                    this.downloadManager.enqueue(item);
                    // Example: Wi-Fi-only on with a mobile data connection gives
                    // download_queued_wifi; Wi-Fi-only off, or any unmetered network, gives
                    // download_started.
                    int msgRes =
                            this.downloadManager.isWifiOnly()
                                    && !ConnectivityUtils.isOnUnmeteredNetwork(context1)
                                    ? R.string.download_queued_wifi
                                    : R.string.download_started;
                    Toast.makeText(context1, msgRes, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
