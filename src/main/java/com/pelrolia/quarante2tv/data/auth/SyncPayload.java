package com.pelrolia.quarante2tv.data.auth;

import java.util.List;

import le.b_2;

/** Positions de lecture et liste de suivi synchronisées. */
public final class SyncPayload {
    /**
     * Either list may be null if the server omits it.
     */
    @b_2("progress")
    public List<ProgressEntry> progress;

    @b_2("watchlist")
    public List<Long> watchlist;
}
