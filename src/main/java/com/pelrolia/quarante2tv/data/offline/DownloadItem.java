/*
 * Gson-serialised record of one offline download. It holds the video, status, byte counts, queue
 * and completion times, a thumbnail flag, an error string and a metered-network permission. Fields
 * are package-private, so only code in this package can change them. getStatus treats a null
 * status as QUEUED, and copy is shallow, so both copies share the same Video2.
 */
package com.pelrolia.quarante2tv.data.offline;

import com.pelrolia.quarante2tv.model.Video2;

import com.google.gson.annotations.SerializedName;

public final class DownloadItem {
    @SerializedName("video")
    Video2 video;
    @SerializedName("status")
    DownloadStatus status = DownloadStatus.QUEUED;
    @SerializedName("total_bytes")
    long totalBytes;
    @SerializedName("downloaded_bytes")
    long downloadedBytes;
    @SerializedName("queued_at")
    long queuedAt;
    @SerializedName("completed_at")
    long completedAt;
    @SerializedName("has_thumb")
    boolean hasThumb;
    @SerializedName("error")
    String error;
    @SerializedName("allow_metered")
    boolean allowMetered;

    /** Field-by-field copy. */
    public final DownloadItem copy() {
        DownloadItem c = new DownloadItem();
        c.video = video;
        c.status = status;
        c.totalBytes = totalBytes;
        c.downloadedBytes = downloadedBytes;
        c.queuedAt = queuedAt;
        c.completedAt = completedAt;
        c.hasThumb = hasThumb;
        c.error = error;
        c.allowMetered = allowMetered;
        return c;
    }

    public final long getCompletedAt() {
        return completedAt;
    }

    public final long getDownloadedBytes() {
        return downloadedBytes;
    }

    public final String getError() {
        return error;
    }

    public final long getExpiryTime() {
        // Meaningful only after completedAt is set. With completedAt still 0, the result is just
        // TTL_MS.
        return completedAt + OfflineDownloadStore.TTL_MS;
    }

    public final long getVideoId() {
        // Requires video to be set; the no-arg constructor leaves it null.
        return video.getId();
    }

    /** Whole percent done; -1 when the total size is unknown. */
    public final int getProgressPercent() {
        if (getStatus() == DownloadStatus.DONE) {
            return 100;
        }
        long total = this.totalBytes;
        // A zero or negative total means the size is unknown, which also avoids dividing by zero.
        if (total <= 0) {
            return -1;
        }
        // Integer division floors the result: 250 of 1000 bytes gives 25 and 999 of 1000 gives 99.
        // The min caps the value at 100 if downloaded bytes exceed the total.
        long p = (this.downloadedBytes * 100) / total;
        return (int) Math.min(100L, p);
    }

    public final DownloadStatus getStatus() {
        DownloadStatus status = this.status;
        return status != null ? status : DownloadStatus.QUEUED;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    public final Video2 getVideo() {
        return video;
    }

    public final boolean isActive() {
        // FAILED and DONE items both count as inactive.
        return getStatus() == DownloadStatus.QUEUED || getStatus() == DownloadStatus.DOWNLOADING;
    }

    public final boolean isDone() {
        return getStatus() == DownloadStatus.DONE;
    }

    /**
     * No-arg constructor for Gson. queuedAt stays 0 unless the JSON supplies it.
     */
    public DownloadItem() {
    }

    public DownloadItem(Video2 video) {
        this.video = video;
        // The queue time is the wall clock at construction.
        this.queuedAt = System.currentTimeMillis();
    }
}
