package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import java.util.Set;
import repositories.LikeStore;

/** Adapte {@link UserDataStore} au port {@link LikeStore}. */
public final class LikeStoreAdapter implements LikeStore {
    private final UserDataStore store;
    public LikeStoreAdapter(UserDataStore store) { this.store = store; }
    @Override public final Flowable<Set<Long>> loadLikes() { return store.loadLikes(); }
    @Override public final Completable setLiked(long videoId, boolean liked) { return store.setLiked(videoId, liked); }
    /**
     * Same signed-in user id as the history and watchlist adapters.
     */
    @Override public final Single<Long> observeAccountChanges() {
        return store.observeUserId();
    }
}
