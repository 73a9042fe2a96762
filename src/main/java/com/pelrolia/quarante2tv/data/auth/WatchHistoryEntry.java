package com.pelrolia.quarante2tv.data.auth;

import le.b_2;

public final class WatchHistoryEntry {
    /**
     * Keys match the server JSON names.
     */
    @b_2("id")
    public long id;

    @b_2("viewed_at")
    public long viewedAt;
}
