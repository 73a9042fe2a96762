/*
 * Runnable posted for MainActivity whose action code picks the work: 0 opens the downloads screen
 * unless the activity is already finishing, and any other code finishes the activity together with
 * the activities below it in its task.
 */
package com.pelrolia.quarante2tv.activities;

import com.pelrolia.quarante2tv.ui.downloads.DownloadsFragment;

public final class MainActivityDelayedAction implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityDelayedAction(MainActivity activity, int n) {
        this.action = n;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
        case 0: {
            String k = MainActivity.EXTRA_FROM_SPLASH;
            if (!this.activity.isFinishing()) {
                DownloadsFragment.show(this.activity);
            }
            return;
        }
        default: {
            this.activity.finishAffinity();
            return;
        }
        }
    }
}
