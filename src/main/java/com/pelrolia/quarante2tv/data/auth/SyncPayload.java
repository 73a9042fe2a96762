package com.pelrolia.quarante2tv.data.auth;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/** Positions de lecture et liste de suivi synchronisées. */
public final class SyncPayload {
    /**
     * Either list may be null if the server omits it.
     */
    @SerializedName("progress")
    public List<ProgressEntry> progress;

    @SerializedName("watchlist")
    public List<Long> watchlist;
}
