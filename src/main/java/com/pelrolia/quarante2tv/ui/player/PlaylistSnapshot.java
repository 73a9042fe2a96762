package com.pelrolia.quarante2tv.ui.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Instantané immuable d'une liste de lecture (ids, URLs, titres, images) associé à la vidéo en cours.
 */
public final class PlaylistSnapshot
{
    public final long videoId;
    public final ArrayList<String> urls;
    public final ArrayList<String> titles;
    public final ArrayList<String> images;
    public final long[] ids;

    /** Index de la prochaine entrée à lire. */
    public final int index;

    public PlaylistSnapshot(long movieId, List<String> webUrls, List<String> caption, List<String> coverLinks, long[] movieIds, int entry) {
        this.videoId = movieId;
        // Lists and the id array are copied, so later changes by the caller do not alter the
        // snapshot.
        this.urls = new ArrayList<>(webUrls);
        this.titles = new ArrayList<>(caption);
        this.images = new ArrayList<>(coverLinks);
        this.ids = movieIds.clone();
        // The index may equal the list size once every entry has been taken, and takeNext then
        // returns null.
        this.index = entry;
    }
}
