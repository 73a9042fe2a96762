package com.pelrolia.quarante2tv.domain.usecase;

/** Une entrée d'historique : la vidéo et le moment où elle a été vue. */
public final class HistoryEntry {
    /**
     * viewedAt's unit is set by whoever builds the entry; this class only stores it.
     */
    public final long videoId;
    public final long viewedAt;

    public HistoryEntry(long videoId, long viewedAt) {
        this.videoId = videoId;
        this.viewedAt = viewedAt;
    }
}
