package com.pelrolia.quarante2tv.ui.watchlist;

/** Synthèse : nombre affiché, total et temps restant (secondes). */
public final class WatchListSummary {

    /**
     * shown is the count after filters, total is the count before filters; shown never exceeds
     * total.
     */
    public final int shown, total;
    /**
     * Sum, in seconds, of the unwatched part of each shown item.
     */
    public final long remainingSeconds;

    public WatchListSummary(int shown, int total, long remainingSeconds) {
        this.shown = shown;
        this.total = total;
        this.remainingSeconds = remainingSeconds;
    }
}
