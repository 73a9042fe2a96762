package com.pelrolia.quarante2tv.domain.usecase;

/** La passe complète : lire l'état local, l'échanger avec le serveur,
     *  appliquer le résultat. Émet true en cas de succès, false sinon. */
public final class RepoSync {

    private final LocalStore local;
    private final RemoteStore remote;

    public RepoSync(
        LocalStore local, RemoteStore remote
    ) {
        this.local = local;
        this.remote = remote;
    }

    /**
     * The pass emits TRUE when apply succeeds, and a failure in any step becomes FALSE.
     */
    public ef.k sync() {
        xe.k state = this.local.streamSyncState();
        af.d_2 exchange = remote::syncUserData;
        hf.b_2 result = new hf.b_2(state, exchange, 0);
        af.d_2 apply = local::applySyncResult;
        ef.a_2 applied = new ef.a_2(3, result, apply);
        ef.k succeeded = new ef.k(0, applied, Boolean.TRUE);
        return new ef.k(5, succeeded, Boolean.FALSE);
    }
}
