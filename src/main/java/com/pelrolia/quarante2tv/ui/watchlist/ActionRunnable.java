/*
 * Runnable that defers one of two calls on a watch list view model: mode 0 clears the watch list,
 * and any other mode shows an error.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public final class ActionRunnable implements Runnable {

    public final WatchListViewModel target;
    public final int mode;

    public ActionRunnable(WatchListViewModel target, int mode) {
        this.target=target;this.mode=mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: target.clearWatchlist(); break;
            default: target.showError();
        }
    }
}
