/*
 * Self-rescheduling task: each run refreshes MainActivity's badges, then posts itself again on the
 * activity's dots handler 60 seconds later, so it repeats until it is removed from that handler.
 */
package com.pelrolia.quarante2tv.activities;

public final class MainActivityPeriodicTask implements Runnable {
    final MainActivity mainActivity;

    public MainActivityPeriodicTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        String k = MainActivity.EXTRA_FROM_SPLASH;
        MainActivity mainActivity = this.mainActivity;
        mainActivity.refreshBadges();
        MainActivity.getDotsHandler(this.mainActivity).postDelayed((Runnable)this, (long)60000);
    }
}
