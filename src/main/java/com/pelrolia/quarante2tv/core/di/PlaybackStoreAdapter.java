/*
 * Forwards PlaybackStore port calls to the same-named UserDataStore methods.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.model.PlaybackProgress;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import java.util.Map;
import repositories.PlaybackStore;

/** Adapte {@link UserDataStore} au port {@link PlaybackStore}. */
public final class PlaybackStoreAdapter implements PlaybackStore {
    private final UserDataStore store;
    public PlaybackStoreAdapter(UserDataStore store) { this.store = store; }
    /**
     * Stored positions are keyed by video id.
     */
    @Override public final Flowable<Map<Long, PlaybackProgress>> loadProgress() { return store.loadProgress(); }
    @Override public final Completable saveProgress(long videoId, PlaybackProgress progress) {
        return store.saveProgress(videoId, progress);
    }
    /**
     * Removing a video deletes its stored position through the store.
     */
    @Override public final Completable removeProgress(long videoId) { return store.removeProgress(videoId); }
}
