/*
 * Deferred fragment task. Kind 0 calls expandAppBarIfNotScrollable, and any other kind calls
 * animateFirstCardPeek on the held fragment.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public final class WatchListRunnable implements Runnable {
    public final int kind;
    public final WatchListFragment fragment;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WatchListFragment.expandAppBarIfNotScrollable(this.fragment);
                return;
            default:
                WatchListFragment.animateFirstCardPeek(this.fragment);
                return;
        }
    }

    public WatchListRunnable(WatchListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
