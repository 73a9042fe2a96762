/*
 * Controls a player's mute state, volume and loading indicator, and reports its current index.
 */
package com.pelrolia.quarante2tv.activities;

public interface PlaybackControl {
    void setMuted(boolean muted);
    void setVolume(float volume);
    void setLoading(boolean loading);
    int getCurrentIndex();
}
