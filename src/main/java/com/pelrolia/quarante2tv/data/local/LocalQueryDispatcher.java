/*
 * Wraps a choice of read query on a UserDataStore as a function. apply_2 casts its argument to
 * n1.a_2, passes it with the owner to the query selected by kind, and returns that query's result
 * unchanged.
 */
package com.pelrolia.quarante2tv.data.local;

/** kind selects which UserDataStore query runs against the source. */
public final class LocalQueryDispatcher implements af.d_2 {
    public final int kind;
    public final UserDataStore owner;

    public LocalQueryDispatcher(UserDataStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply_2(Object source) {
        int kind = this.kind;
        UserDataStore owner = this.owner;
        // kind 0 gives offline history, 1 liked ids, 2 watchlist added times, 3 watchlist ids, and
        // 4 the playback progress map. Every other value, including negatives, gives hidden
        // history ids.
        switch (kind) {
            case 0: return UserDataStore.getOfflineHistory(owner, (n1.a_2) source);
            case 1: return UserDataStore.getLikedIds(owner, (n1.a_2) source);
            case 2: return UserDataStore.getWatchlistAddedTimes(owner, (n1.a_2) source);
            case 3: return UserDataStore.getWatchlistIds(owner, (n1.a_2) source);
            case 4: return UserDataStore.getPlaybackProgressMap(owner, (n1.a_2) source);
            default: return UserDataStore.getHiddenHistoryIds(owner, (n1.a_2) source);
        }
    }
}
