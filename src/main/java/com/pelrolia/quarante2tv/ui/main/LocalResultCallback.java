/*
 * Feeds a locally reported timestamp into a NavBadgeController: the latest known value can only be
 * raised, and the tracker marks it seen.
 */
package com.pelrolia.quarante2tv.ui.main;

/** Records a reported timestamp as the newest known one. */
public final class LocalResultCallback implements ResultCallback {

    final NavBadgeController navBadge;

    public LocalResultCallback(NavBadgeController navBadgeController) {
        this.navBadge = navBadgeController;
    }

    @Override
    public final void onNoResult() {
        // Nothing to record.
    }

    @Override
    public final void onResult(long timestamp) {
        // Math.max keeps the stored value from going down: stored 500 and reported 300 stays 500.
        NavBadgeController.setLatestKnown(navBadge, Math.max(NavBadgeController.getLatestKnown(navBadge), timestamp));
        NavBadgeController.getTracker(navBadge).markSeen(timestamp);
    }
}
