/*
 * WorkManager worker that calls purgeExpired on the OfflineDownloadStore singleton and returns
 * success once the call returns. An exception from purgeExpired propagates out of doWork.
 */
package com.pelrolia.quarante2tv.data.offline;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;


/** Background prune of expired offline downloads. */
public class OfflineCleanupWorker extends Worker {

    public OfflineCleanupWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        // The singleton is looked up with the worker's application context.
        OfflineDownloadStore.getInstance(getApplicationContext()).purgeExpired();
        return Result.success();
    }
}
