/*
 * Gson model of one viewed item, holding its id and its viewed_at value as a long.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.google.gson.annotations.SerializedName;

public final class WatchHistoryEntry {
    @SerializedName("id")
    public long id;

    @SerializedName("viewed_at")
    public long viewedAt;
}
