package com.pelrolia.quarante2tv.domain.usecase;

/** Les rappels de la synchronisation limitée : lancement, échec et fin. */
public final class SyncCallbacks implements
    io.reactivex.rxjava3.functions.Supplier<io.reactivex.rxjava3.core.Completable>,
    io.reactivex.rxjava3.functions.Consumer<Throwable>,
    io.reactivex.rxjava3.functions.Action {
    /**
     * One instance per hook: the failure hook calls accept, completion calls run, and get starts
     * the sync.
     */
    public final SyncThrottle owner;

    public SyncCallbacks(SyncThrottle owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable ignored) {
        /*
         * Échec : le délai est levé, la prochaine demande peut
         * relancer tout de suite (voir finish()).
         */
        owner.finish(true);
    }

    @Override
    public io.reactivex.rxjava3.core.Completable get() {
        // Each get re-checks the throttle, so nothing runs while another sync is running or during
        // the minute after its start.
        return SyncThrottle.syncIfDue(owner);
    }

    @Override
    public void run() {
        owner.finish(false);
    }
}
