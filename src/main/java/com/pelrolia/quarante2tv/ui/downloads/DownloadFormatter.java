/*
 * Turns download data into display strings for the downloads screen: byte sizes, days left before
 * expiry, and a status line chosen from the item's state, with all text taken from string
 * resources.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.content.Context;
import android.text.format.Formatter;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.offline.DownloadItem;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;

import java.util.concurrent.TimeUnit;

public abstract class DownloadFormatter {

    public static String formatSize(Context context, long bytes) {
        // Negative byte counts are clamped to zero before formatting.
        return Formatter.formatShortFileSize(context, Math.max(0L, bytes));
    }

    /** Temps restant avant expiration (jours entiers). */
    public static String getExpiryText(Context context, DownloadItem item) {
        long remaining = item.getExpiryTime() - System.currentTimeMillis();
        long day = TimeUnit.DAYS.toMillis(1);
        // Anything under one full day, including an expiry that has already passed, reads as
        // today.
        if (remaining < day) {
            return context.getString(R.string.download_expires_today);
        }
        // Rounds up, so 36 hours left is 1.5 days and is shown as 2.
        return context.getString(R.string.download_expires_in,
                (int) Math.ceil((double) remaining / day));
    }

    /** État lisible d'un téléchargement. */
    public static String getStatusText(Context context, DownloadItem item) {
        switch (item.getStatus()) {
            case QUEUED:
                // Uses the Wi-Fi waiting text when the store reports that the item can start, and
                // the plain waiting text otherwise.
                return context.getString(OfflineDownloadStore.getInstance(context)
                        .canStartDownload(item)
                        ? R.string.download_waiting_wifi : R.string.download_waiting);
            case FAILED:
                // Calling equals on the literal sends a null error to the generic failure text.
                return context.getString("space".equals(item.getError())
                        ? R.string.download_failed_space : R.string.download_failed);
            default:
                int percent = item.getProgressPercent();
                // A negative percent gets the unknown-progress text and no size part.
                if (percent < 0) {
                    return context.getString(R.string.download_progress_unknown);
                }
                return context.getString(R.string.download_progress, percent)
                        + "  \u00b7  "
                        + context.getString(R.string.download_size_progress,
                        formatSize(context, item.getDownloadedBytes()),
                        formatSize(context, item.getTotalBytes()));
        }
    }

}
