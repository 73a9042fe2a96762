package com.pelrolia.quarante2tv.ui.common;

/** Playback-related flags for an item. */
public final class PlaybackState {

    /**
     * Plain mutable flags with no defaults beyond false.
     */
    public boolean canResume;

    public boolean fromHistory;

    public boolean inWatchlist;
}
