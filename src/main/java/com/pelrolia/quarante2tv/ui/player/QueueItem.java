/*
 * Holds one playback queue entry: video id, stream URL, title and optional image. The fields are
 * package-private and final, and the player reads them directly.
 */
package com.pelrolia.quarante2tv.ui.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Élément de la file de lecture : vidéo et métadonnées. */
public final class QueueItem {
    final String url;
    final String title;
    final String image;
    final long videoId;

    public QueueItem(long videoId, @NonNull String url, @NonNull String title, @Nullable String image) {
        this.url = url;
        this.title = title;
        this.image = image;
        this.videoId = videoId;
    }
}
