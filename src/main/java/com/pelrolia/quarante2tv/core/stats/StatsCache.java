/*
 * Keeps one process-wide set of per-video counters that take precedence over the counts carried by
 * video models. Readers pass the model's count as a fallback and get the cached value when there
 * is one. Writes go through setCounts under the instance lock. notifyChanged then raises the
 * version and reposts each listener's callback on that listener's own handler, so screens refresh
 * on their handler threads. The different getter and apply names all read or write the same three
 * maps.
 */
package com.pelrolia.quarante2tv.core.stats;

import com.pelrolia.quarante2tv.model.VideoEngagement;
import com.pelrolia.quarante2tv.ui.common.StatsListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Compteurs locaux (likes, vues, partages) par vidéo, partagés par tous les écrans.
 * Les valeurs connues remplacent celles d'un modèle plus ancien ; chaque changement notifié
 * incrémente la version et poste le rafraîchissement des écouteurs inscrits.
 */
public final class StatsCache {

    private static final StatsCache INSTANCE = new StatsCache();

    /**
     * Keyed by video id. An absent key means nothing is cached and the caller's base value wins.
     * The three maps are only touched inside synchronized code.
     */
    private final Map<Long, Integer> likes = new HashMap<>();
    private final Map<Long, Long> views = new HashMap<>();
    private final Map<Long, Long> shares = new HashMap<>();
    private final CopyOnWriteArrayList<StatsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile long version;

    public static StatsCache getInstance() {
        return INSTANCE;
    }

    /** Same cache under its other name (StatsStore.get()). */
    public static StatsCache get() {
        return INSTANCE;
    }

    /**
     * The base comes first here, unlike getViews and getShares. A cached 0 still overrides the
     * base: with base 12 and a stored 0, the result is 0.
     */
    public synchronized int getLikes(int base, long videoId) {
        Integer v = likes.get(videoId);
        return v != null ? v : base;
    }

    public synchronized long getViews(long videoId, long base) {
        Long v = views.get(videoId);
        return v != null ? v : base;
    }

    public synchronized long getShares(long videoId, long base) {
        Long v = shares.get(videoId);
        return v != null ? v : base;
    }

    public int likes(int base, long videoId) { return getLikes(base, videoId); }
    public long views(long videoId, long base) { return getViews(videoId, base); }
    public long shares(long videoId, long base) { return getShares(videoId, base); }

    public void setLikes(int count, long videoId) {
        setCounts(videoId, count, null, null, true);
    }

    /** Null leaves a count as it is; notify=false updates silently (server snapshot). */
    public void setCounts(long videoId, Integer likeCount, Long viewCount, Long shareCount, boolean notify) {
        // Zero and negative ids never enter the cache and never notify listeners.
        if (videoId <= 0L) return;
        synchronized (this) {
            if (likeCount != null) likes.put(videoId, likeCount);
            if (viewCount != null) views.put(videoId, viewCount);
            if (shareCount != null) shares.put(videoId, shareCount);
        }
        // Notification runs after the lock is released, so posting to listeners never holds the
        // cache monitor.
        if (notify) notifyChanged();
    }

    /** Applies the counts present in a server engagement reply. */
    public void applyCounts(long videoId, VideoEngagement e) {
        if (e == null) return;
        setCounts(videoId,
                e.hasLikeCount() ? e.getLikeCount() : null,
                e.hasViewCount() ? e.getViewCount() : null,
                e.hasShareCount() ? e.getShareCount() : null, true);
    }

    public void putStats(long videoId, VideoEngagement e) { applyCounts(videoId, e); }

    public void record(long videoId, VideoEngagement e) { applyCounts(videoId, e); }

    public long getVersion() {
        return version;
    }

    public void addListener(StatsListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeListener(StatsListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        version++;
        for (StatsListener l : listeners) {
            // Removing the pending callback before posting merges a burst of changes into one
            // refresh per listener. Three quick setLikes calls leave at most one queued run per
            // handler.
            l.handler.removeCallbacks(l.callback);
            l.handler.post(l.callback);
        }
    }
}
