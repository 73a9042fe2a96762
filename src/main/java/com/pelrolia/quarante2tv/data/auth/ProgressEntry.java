package com.pelrolia.quarante2tv.data.auth;

import le.b_2;

/** Position de lecture d'un contenu. */
public final class ProgressEntry {
    /**
     * Positions and duration are in milliseconds.
     */
    @b_2("id")
    public long id;

    @b_2("position_ms")
    public long positionMs;

    @b_2("duration_ms")
    public long durationMs;

    @b_2("updated_at")
    public long updatedAt;

    public ProgressEntry() {}

    /**
     * The int argument is ignored, and this constructor behaves like the no-arg one.
     */
    public ProgressEntry(int i) {}
}
