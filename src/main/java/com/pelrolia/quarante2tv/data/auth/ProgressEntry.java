/*
 * Gson model of one playback position; position_ms and duration_ms are milliseconds by their
 * names, and updated_at is kept as a long.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.google.gson.annotations.SerializedName;

/** Position de lecture d'un contenu. */
public final class ProgressEntry {
    @SerializedName("id")
    public long id;

    @SerializedName("position_ms")
    public long positionMs;

    @SerializedName("duration_ms")
    public long durationMs;

    @SerializedName("updated_at")
    public long updatedAt;

    public ProgressEntry() {}

    public ProgressEntry(int i) {}
}
