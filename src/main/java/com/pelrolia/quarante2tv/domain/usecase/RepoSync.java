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
    public io.reactivex.rxjava3.core.Single<Boolean> sync() {
        return local.streamSyncState().flatMap(remote::syncUserData).flatMapCompletable(local::applySyncResult)
                .toSingleDefault(Boolean.TRUE).onErrorReturnItem(Boolean.FALSE);
    }
}
