package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entrée de l'historique de visionnage : la vidéo et la date de visionnage.
 */
public class WatchHistoryEntry {

    /**
     * Time of viewing as sent by the server.
     */
    @SerializedName("watched_at")
    private long watchedAt;

    @SerializedName("video")
    private Video2 video;

    /**
     * Lets a history entry be built locally without a server reply.
     */
    public WatchHistoryEntry(long watchedAt, Video2 video) {
        this.watchedAt = watchedAt;
        this.video = video;
    }

    public final Video2 getVideo() { return video; }

    public final long getWatchedAt() { return watchedAt; }
}
