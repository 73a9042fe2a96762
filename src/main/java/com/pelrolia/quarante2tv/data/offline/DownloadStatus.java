/*
 * Download lifecycle states; DownloadItem counts QUEUED and DOWNLOADING as active.
 */
package com.pelrolia.quarante2tv.data.offline;

public enum DownloadStatus {
    QUEUED,
    DOWNLOADING,
    DONE,
    FAILED
}
