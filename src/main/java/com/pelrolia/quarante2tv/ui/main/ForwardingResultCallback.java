package com.pelrolia.quarante2tv.ui.main;

/**
 * Applies the server's newest timestamp to the {@link NavBadgeController}:
 * the latest known value only ever grows, and the dot is repainted from it.
 */
public final class ForwardingResultCallback implements ResultCallback {

    final NavBadgeController navBadge;

    public ForwardingResultCallback(NavBadgeController navBadgeController) {
        this.navBadge = navBadgeController;
    }

    @Override
    public final void onNoResult() {
        // The last-check time is reset, so a failed or empty check does not count as done.
        NavBadgeController.clearChecking(navBadge);
        NavBadgeController.resetLastCheck(navBadge);
    }

    @Override
    public final void onResult(long serverMax) {
        NavBadgeController.clearChecking(navBadge);
        // Takes the max, so an older server value never lowers the latest known one.
        NavBadgeController.setLatestKnown(navBadge, Math.max(NavBadgeController.getLatestKnown(navBadge), serverMax));
        // The dot is driven by the tracker's verdict for this server value, not by the stored
        // maximum.
        navBadge.updateDot(NavBadgeController.getTracker(navBadge).isUnseen(serverMax));
    }
}
