package com.pelrolia.quarante2tv.domain.usecase;

/** Les rappels de la synchronisation limitée : lancement, échec et fin. */
public final class SyncCallbacks implements
    af.e_2,
    af.c_2,
    af.a_2 {
    /**
     * One instance per hook: the failure hook calls accept, completion calls run, and get starts
     * the sync.
     */
    public final SyncThrottle owner;

    public SyncCallbacks(SyncThrottle owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object ignored) {
        /*
         * Échec : le délai est levé, la prochaine demande peut
         * relancer tout de suite (voir finish()).
         */
        owner.finish(true);
    }

    @Override
    public Object get() {
        // Each get re-checks the throttle, so nothing runs while another sync is running or during
        // the minute after its start.
        return SyncThrottle.syncIfDue(owner);
    }

    @Override
    public void run() {
        owner.finish(false);
    }
}
