package com.pelrolia.quarante2tv.ui.player;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pelrolia.quarante2tv.model.Video2;

import java.util.ArrayList;
import java.util.List;

/**
 * File d'attente « à suivre » dérivée de la liste des vidéos. Elle ne stocke pas
 * d'objets sérialisés : elle conserve les champs minimaux à la lecture (url,
 * titre, image, id) dans des tableaux parallèles, faciles à passer dans un
 * {@link Bundle}.
 *
 * <p>Seules les vidéos lisibles (avec URL) et différentes de la courante entrent
 * dans la file, bornée à {@value #MAX}.
 */
public final class PlaybackQueue {

    static final int MAX = 10;

    private static final String ARG_URLS = "arg_queue_urls";
    private static final String ARG_TITLES = "arg_queue_titles";
    private static final String ARG_IMAGES = "arg_queue_images";
    private static final String ARG_IDS = "arg_queue_ids";
    private static final String ARG_INDEX = "arg_queue_index";

    private final ArrayList<String> urls = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> images = new ArrayList<>();
    private long[] ids = new long[0];
    private int index = 0;

    /**
     * Construit la file depuis la liste courante, en excluant la vidéo en cours.
     */
    public static PlaybackQueue create(long currentVideoId, List<Video2> videos) {
        PlaybackQueue queue = new PlaybackQueue();
        List<Long> idList = new ArrayList<>();
        if (videos != null) {
            for (Video2 video : videos) {
                // Entries with a null, empty or blank URL are skipped, so every queued item has
                // something to play.
                if (video == null || video.getVideoUrl() == null
                        || video.getVideoUrl().trim().isEmpty()) {
                    continue;
                }
                // The video now playing is never queued, even if it appears several times in the
                // list.
                if (video.getId() == currentVideoId) {
                    continue;
                }
                queue.urls.add(video.getVideoUrl());
                // A null title is stored as "", while a null image is kept as null.
                queue.titles.add(video.getTitle() != null ? video.getTitle() : "");
                queue.images.add(video.getFeaturedImage());
                idList.add(video.getId());
                // Stops once MAX playable entries are kept, so a list of 50 videos gives at most
                // 10 entries.
                if (queue.urls.size() >= MAX) {
                    break;
                }
            }
        }
        // Copies the boxed ids into a primitive array so saveState can hand them to
        // Bundle.putLongArray; the order matches urls, titles and images.
        queue.ids = new long[idList.size()];
        for (int i = 0; i < queue.ids.length; i++) {
            queue.ids[i] = idList.get(i);
        }
        return queue;
    }

    /**
     * Reconstruit une file depuis des tableaux parallèles. Des tableaux absents ou
     * de tailles différentes donnent une file vide.
     *
     * @param index position dans la file, bornée à la taille de la file
     */
    public static PlaybackQueue restore(@Nullable ArrayList<String> urls,
            @Nullable ArrayList<String> titles, @Nullable ArrayList<String> images,
            @Nullable long[] ids, int index) {
        PlaybackQueue queue = new PlaybackQueue();
        // All four arrays must be present and the same length, because getItem reads the same
        // position from each of them.
        if (urls == null || titles == null || images == null || ids == null
                || urls.size() != titles.size() || urls.size() != images.size()
                || urls.size() != ids.length) {
            return queue; // état incohérent → file vide, jamais d'exception
        }
        queue.urls.addAll(urls);
        queue.titles.addAll(titles);
        queue.images.addAll(images);
        // The ids are cloned, so later changes to the caller's array do not reach this queue.
        queue.ids = ids.clone();
        // The index is clamped to 0..size, so with 3 items a saved index of 7 becomes 3 and
        // hasNext() is false.
        queue.index = Math.max(0, Math.min(index, urls.size()));
        return queue;
    }

    /** Item à la position courante, puis avance l'index. À n'appeler que si {@link #hasNext()}. */
    public QueueItem next() {
        // Returns the item at the old position and leaves index pointing at the next one.
        int current = index;
        index++;
        return getItem(current);
    }

    public boolean hasNext() {
        return index < urls.size();
    }

    public QueueItem getItem(int i) {
        // Throws if i is outside 0..size-1; an index equal to size after the last next() is not
        // readable here.
        return new QueueItem(ids[i], urls.get(i), titles.get(i), images.get(i));
    }

    /** Item de la vidéo en cours de lecture (position {@link #getIndex()} dans la file). */
    public QueueItem getCurrent() {
        // Throws when the index equals the size, which restore and advance both allow.
        return getItem(index);
    }

    /** Place la position sur {@code index}, accepté de 1 à la taille de la file. */
    public boolean advance(int index) {
        // Position 0 is refused, so advance can only move within 1..size and never back to the
        // start.
        if (index > 0 && index <= urls.size()) {
            this.index = index;
            return true;
        }
        return false;
    }

    /** Écrit l'état dans {@code out}. L'index n'est persisté que s'il a progressé. */
    public void saveState(Bundle out) {
        out.putStringArrayList(ARG_URLS, urls);
        out.putStringArrayList(ARG_TITLES, titles);
        out.putStringArrayList(ARG_IMAGES, images);
        out.putLongArray(ARG_IDS, ids);
        // An index of 0 is not written; a reader has to treat a missing key as 0.
        if (index > 0) {
            out.putInt(ARG_INDEX, index);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the live list, not a copy, so a caller's change alters this queue.
     */
    public ArrayList<String> getUrls() {
        return urls;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /** Ids des vidéos de la file (parallèle à {@link #getUrls()}). */
    public long[] getIds() {
        return ids;
    }
}
