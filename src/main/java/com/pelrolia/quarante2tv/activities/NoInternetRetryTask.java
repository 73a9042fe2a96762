/*
 * Polls every 5 seconds: when no connectivity check is running and the activity reports validated
 * internet, it goes to the splash screen and stops rescheduling; otherwise it posts itself again
 * on the activity's handler.
 */
package com.pelrolia.quarante2tv.activities;

public final class NoInternetRetryTask implements Runnable {
    final NoInternetActivity activity;

    public NoInternetRetryTask(NoInternetActivity noInternetActivity) {
        this.activity = noInternetActivity;
    }

    @Override
    public final void run() {
        if (!NoInternetActivity.isCheckingConnectivity(this.activity) && this.activity.hasValidatedInternet()) {
            this.activity.goToSplash();
            return;
        }
        NoInternetActivity.getHandler(this.activity).postDelayed((Runnable)this, (long)5000);
    }
}
