package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.model.Video2;

/** Une entrée de la liste « regarder plus tard » : la vidéo et son horodatage d'ajout. */
public final class WatchlistItem {
    public final Video2 video;
    public final long addedAt;

    /**
     * Argument order is timestamp first, then video, the reverse of the field order.
     */
    public WatchlistItem(long addedAt, Video2 video) {
        this.video = video;
        this.addedAt = addedAt;
    }
}
