/*
 * Runnable that runs one of three fragment actions, picked by the caseId fixed at construction, so
 * a single class can be posted for several deferred jobs.
 */
package com.pelrolia.quarante2tv.ui.player;

public final class ActionRunnable implements Runnable {
    public final int caseId;
    public final PlayerFragment player;

    public ActionRunnable(PlayerFragment player, int caseId) {
        this.caseId = caseId;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                PlayerFragment.stopIfInBackground(this.player);
                return;
            case 1:
                this.player.playNextInQueue();
                return;
            // Any caseId other than 0 or 1 clears the overlay.
            default:
                PlayerFragment.clearPlayerOverlay(this.player);
                return;
        }
    }
}
