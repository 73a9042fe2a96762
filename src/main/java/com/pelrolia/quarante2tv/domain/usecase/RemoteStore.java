/*
 * Sends the local snapshot and emits the WatchlistProgress that RepoSync applies locally.
 */
package com.pelrolia.quarante2tv.domain.usecase;

public interface RemoteStore {

    io.reactivex.rxjava3.core.Single<WatchlistProgress> syncUserData(WatchlistSnapshot syncState);
}
