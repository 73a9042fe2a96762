/*
 * Local side of RepoSync: reads the sync snapshot and applies the server's result.
 */
package com.pelrolia.quarante2tv.domain.usecase;

public interface LocalStore {

    io.reactivex.rxjava3.core.Single<WatchlistSnapshot> streamSyncState();

    io.reactivex.rxjava3.core.Completable applySyncResult(WatchlistProgress result);
}
