/*
 * Holds one entry to play, with its video id, URL and title, as returned by
 * PlaylistStore.takeNext.
 */
package com.pelrolia.quarante2tv.ui.player;

public final class PlaybackItem
{
    public final long videoId;
    public final String url;
    public final String title;

    public PlaybackItem(final long movieId, final String webUrl, final String fullTitle) {
        this.videoId = movieId;
        this.url = webUrl;
        this.title = fullTitle;
    }
}
