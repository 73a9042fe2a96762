package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.model.PlaybackProgress;

import repositories.PlaybackStore;

/** Adapte {@link UserDataStore} au port {@link PlaybackStore}. */
public final class PlaybackStoreAdapter implements PlaybackStore {
    private final UserDataStore store;
    public PlaybackStoreAdapter(UserDataStore store) { this.store = store; }
    /**
     * Every call goes straight to UserDataStore with no state of its own.
     */
    @Override public final ff.g_2 loadProgress() { return store.loadProgress(); }
    @Override public final ef.c_2 saveProgress(long videoId, PlaybackProgress progress) {
        return store.saveProgress(videoId, progress);
    }
    @Override public final ef.c_2 removeProgress(long videoId) { return store.removeProgress(videoId); }
}
