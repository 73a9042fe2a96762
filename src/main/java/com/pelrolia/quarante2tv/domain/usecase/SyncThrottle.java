package com.pelrolia.quarante2tv.domain.usecase;

import io.reactivex.rxjava3.core.Completable;
import java.util.function.LongSupplier;
import repository.ProgressRepository;

/** Limite la fréquence de synchronisation de la progression : une seule à
 *  la fois, et au moins une minute entre deux démarrages, sauf après un
 *  échec. */
public final class SyncThrottle {

    /**
     * 60 000 ms: a start at t=0 blocks the next until t=60 000.
     */
    static final long MIN_INTERVAL_MS = 60_000;

    private boolean running;
    /**
     * Long.MIN_VALUE means no start counts, and it is tested before subtracting so now - lastStart
     * cannot overflow.
     */
    private long lastStart = Long.MIN_VALUE;
    private final ProgressRepository progress;
    private final LongSupplier clock;

    public SyncThrottle(
        ProgressRepository progress, LongSupplier clock
    ) {
        this.progress = progress;
        this.clock = clock;
    }

    public static Completable syncIfDue(SyncThrottle throttle) {
        // A refused turn returns the no-op at once, without any error.
        if (!throttle.reserveTurn()) {
            return Completable.complete();
        }

        Completable sync = throttle.progress.syncProgress();
        SyncCallbacks onError = new SyncCallbacks(throttle);
        // The failure hook is attached first; completion is attached on the outer wrapper.
        Completable withErrorHook = sync.doOnError(onError);
        SyncCallbacks onComplete = new SyncCallbacks(throttle);
        Completable withHooks = withErrorHook.doOnComplete(onComplete);
        return withHooks.onErrorComplete();
    }

    /**
     * Taking the turn and stamping the time are one atomic step, so concurrent callers cannot both
     * start.
     */
    private synchronized boolean reserveTurn() {
        long now = clock.getAsLong();

        if (
            running
            || (
                lastStart != Long.MIN_VALUE
                && now - lastStart < MIN_INTERVAL_MS
            )
        ) {
            return false;
        }

        running = true;
        lastStart = now;
        return true;
    }

    public synchronized void finish(boolean failed) {
        // running is cleared on success and on failure alike. Only a failure resets lastStart.
        running = false;

        /*
         * Après un échec, le délai est levé : la prochaine demande
         * peut relancer la synchronisation tout de suite.
         */
        if (!failed) {
            return;
        }

        lastStart = Long.MIN_VALUE;
    }
}
