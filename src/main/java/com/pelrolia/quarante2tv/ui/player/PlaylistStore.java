/*
 * Keeps at most one playlist snapshot in a static field. capture stores it, takeSaved hands it out
 * once for a matching video, and takeNext returns the entry at index and saves a snapshot keyed to
 * that entry with index + 1.
 */
package com.pelrolia.quarante2tv.ui.player;

import java.util.ArrayList;

/**
 * Garde en mémoire la liste de lecture en cours pour enchaîner l'entrée suivante de la vidéo courante.
 */
public abstract class PlaylistStore
{
    private static PlaylistSnapshot saved;

    public static void capture(final long movieId, final ArrayList<String> webUrls, final ArrayList<String> titleList, final ArrayList<String> caption, final long[] movieIds, final int entry) {
        // An empty URL list clears the snapshot instead of storing one.
        saved = webUrls.isEmpty() ? null : new PlaylistSnapshot(movieId, webUrls, titleList, caption, movieIds, entry);
    }

    public static void clear() {
        saved = null;
    }

    public static PlaylistSnapshot takeSaved(final long movieId) {
        PlaylistSnapshot snap = saved;
        saved = null;
        // The snapshot is cleared whether or not it matches, so a second call returns null.
        return (snap == null || movieId <= 0 || snap.videoId != movieId) ? null : snap;
    }

    public static PlaybackItem takeNext(final long movieId) {
        PlaylistSnapshot snap = saved;
        if (snap == null || movieId <= 0 || movieId != snap.videoId || snap.index >= snap.urls.size()) {
            saved = null;
            return null;
        }
        PlaybackItem item = new PlaybackItem(snap.ids[snap.index], snap.urls.get(snap.index), snap.titles.get(snap.index));
        // The new snapshot is keyed to the returned id, so the next call must pass that id.
        saved = new PlaylistSnapshot(item.videoId, snap.urls, snap.titles, snap.images, snap.ids, snap.index + 1);
        return item;
    }
}
