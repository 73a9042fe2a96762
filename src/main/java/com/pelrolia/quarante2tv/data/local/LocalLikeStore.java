/*
 * Keeps liked video ids as decimal strings in a single string set in private SharedPreferences.
 * isLiked tests membership, treating a missing set as empty. setLiked copies the set, adds or
 * removes the id, and writes the copy back.
 */
package com.pelrolia.quarante2tv.data.local;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class LocalLikeStore {
    private static final String PREFS = "guest_reel_likes";
    private static final String KEY = "ids";
    private final SharedPreferences prefs;

    public LocalLikeStore(Application app) {
        prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public final boolean isLiked(long videoId) {
        return prefs.getStringSet(KEY, new HashSet<>()).contains(String.valueOf(videoId));
    }

    public final void setLiked(long videoId, boolean liked) {
        // The set returned by getStringSet must not be modified in place, so a fresh HashSet is
        // edited and stored instead.
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY, new HashSet<>()));
        String tag = String.valueOf(videoId);
        if (liked) ids.add(tag); else ids.remove(tag);
        // apply writes asynchronously, and the in-memory preferences already reflect the change
        // for the next isLiked.
        prefs.edit().putStringSet(KEY, ids).apply();
    }
}
