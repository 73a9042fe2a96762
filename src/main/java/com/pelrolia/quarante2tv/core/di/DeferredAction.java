/*
 * Carries a target and two long values and offers three entry points. Each entry point casts the
 * target to a different type. apply_2 inserts a watchlist entry into UserDataStore with the given
 * database object. c dispatches on kind to a history or watchlist remote add. run syncs playback
 * progress. A caller has to build the action with the target type its entry point expects, or the
 * cast throws ClassCastException.
 */
package com.pelrolia.quarante2tv.core.di;

import com.pelrolia.quarante2tv.data.local.UserDataStore;

import repositories.RemotePlaybackProgressRepository;

/** Action differee portant une cible et deux valeurs ; {@code kind} choisit la source distante
 *  appelee a l'abonnement. */
public final class DeferredAction implements xe.d_2, af.d_2, af.a_2 {
    public final int kind;
    public final Object target;
    public final long arg1;
    public final long arg2;

    public DeferredAction(Object target, long arg1, long arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public Object apply_2(Object o) {
        // Here the target must be a UserDataStore, arg1 and arg2 are passed through, and the
        // argument must be an n1.a_2.
        UserDataStore store = (UserDataStore) target;
        long second = arg2;
        n1.a_2 db = (n1.a_2) o;
        return UserDataStore.insertWatchlistEntry(store, arg1, second, db);
    }

    @Override
    public void c(ef.d_2 emitter) {
        switch (kind) {
            // Only kind 0 selects history. Any other value, such as 1 or 7, selects the watchlist
            // branch.
            case 0:
                HistoryRemoteSource.addToHistory((HistoryRemoteSource) target, arg1, arg2, emitter);
                return;
            default:
                WatchlistRemoteSource.addToWatchlist((WatchlistRemoteSource) target, arg1, arg2, emitter);
                return;
        }
    }

    @Override
    public void run() {
        RemotePlaybackProgressRepository.syncProgress((RemotePlaybackProgressRepository) target, arg1, arg2);
    }
}
