/*
 * Immutable holder for the mini-player's current video, which the manager reads to save progress
 * and to reopen fullscreen playback.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

public final class MiniPlayerMedia {
    public final long videoId;
    public final String title;
    public final String subtitle;
    public final String videoUrl;

    public MiniPlayerMedia(long videoId, String title, String subtitle, String videoUrl) {
        this.videoId = videoId;
        // A null title is stored as empty text.
        this.title = title != null ? title : "";
        this.subtitle = subtitle;
        this.videoUrl = videoUrl;
    }
}
