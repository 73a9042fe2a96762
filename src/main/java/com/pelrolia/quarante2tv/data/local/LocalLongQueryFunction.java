/*
 * Wraps a single video-id removal as a function for UserDataStore. Owner and key are fixed at
 * construction. apply_2 casts its argument to n1.a_2 and returns whatever the chosen UserDataStore
 * call returns.
 */
package com.pelrolia.quarante2tv.data.local;

/** kind 0 -> removePlaybackProgress, otherwise removeFromWatchlist, for the video id in key. */
public final class LocalLongQueryFunction implements af.d_2 {
    public final int kind;
    public final UserDataStore owner;
    public final long key;

    public LocalLongQueryFunction(UserDataStore owner, long key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final Object apply_2(Object store) {
        // Any nonzero kind, not only 1, takes the watchlist branch.
        if (this.kind != 0) return UserDataStore.removeFromWatchlist(owner, key, (n1.a_2) store);
        return UserDataStore.removePlaybackProgress(owner, key, (n1.a_2) store);
    }
}
