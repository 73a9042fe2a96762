/*
 * Lifecycle callback registered on the application. It counts the activities between start and
 * stop and calls MyApplication.subscribeInBackground on each 0 to 1 transition; every other
 * callback is empty.
 */
package com.pelrolia.quarante2tv.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities. Each time the app comes back to the foreground (0 -> 1) the
 * playback progress is refreshed again; SyncThrottle keeps that to one sync a minute.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final MyApplication app;
    private int started;

    public ActivityTracker(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the first start after every activity has
        // stopped triggers the call. On rotation the new activity starts before the old one stops,
        // which keeps the count above zero.
        if (started++ == 0) {
            MyApplication.subscribeInBackground(app);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0) started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
