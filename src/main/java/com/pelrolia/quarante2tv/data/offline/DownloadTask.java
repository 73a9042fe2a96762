/*
 * Runnable bound to an OfflineDownloadStore. kind 0 runs markInterrupted on the owner, and any
 * other kind runs updateMeteredConstraints.
 */
package com.pelrolia.quarante2tv.data.offline;

public final class DownloadTask implements Runnable {
    public final int kind;
    public final OfflineDownloadStore owner;

    public DownloadTask(OfflineDownloadStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            OfflineDownloadStore.updateMeteredConstraints(owner);
        } else {
            OfflineDownloadStore.markInterrupted(owner);
        }
    }
}
