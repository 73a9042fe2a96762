package com.pelrolia.quarante2tv.data.offline;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import h6.u_2;
import h6.v_2;

/** Background prune of expired offline downloads. */
public class OfflineCleanupWorker extends Worker {

    public OfflineCleanupWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final v_2 o() {
        // Runs synchronously on the worker thread, then always reports success.
        OfflineDownloadStore.getInstance(a()).purgeExpired();
        return new u_2();
    }
}
