package com.pelrolia.quarante2tv.data.offline;

import java.util.Comparator;

// Active downloads first, then the rest; each group newest-first (completion time when done, else queue time).
public final class DownloadOrderComparator implements Comparator<DownloadItem> {
    /**
     * Active items are QUEUED or DOWNLOADING; FAILED items sort with the finished ones.
     */
    @Override
    public final int compare(DownloadItem a, DownloadItem b) {
        boolean aActive = a.isActive();
        if (aActive != b.isActive()) {
            return aActive ? -1 : 1;
        }
        long aTime = a.isDone() ? a.completedAt : a.queuedAt;
        long bTime = b.isDone() ? b.completedAt : b.queuedAt;
        // Arguments swapped to sort by time descending.
        return Long.compare(bTime, aTime);
    }
}
