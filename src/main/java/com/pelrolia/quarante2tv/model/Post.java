package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Une publication (alerte) avec ses réactions et son compteur de partages. */
public class Post {

    /**
     * Key of the plain like; it is also the first entry of REACTIONS.
     */
    public static final String LIKE = "like";

    /**
     * Reaction keys in display order; the same strings are used as keys of the reactions map.
     */
    public static final String[] REACTIONS = {LIKE, "love", "haha", "wow", "sad", "angry"};

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("category_label")
    private String categoryLabel;

    @SerializedName("category_color")
    private String categoryColor;

    @SerializedName("category_icon_url")
    private String categoryIconUrl;

    @SerializedName("is_urgent")
    private boolean urgent;

    @SerializedName("published_at")
    private long publishedAt;

    /**
     * Null when the server omits the field; getReactionCount then treats every key as 0.
     */
    @SerializedName("reactions")
    private Map<String, Integer> reactions;

    /**
     * Kept separately from the map, so it is not recomputed from the per-key counts.
     */
    @SerializedName("reaction_total")
    private int reactionTotal;

    @SerializedName("my_reaction")
    private String myReaction;

    @SerializedName("share_count")
    private int shareCount;

    public final long getId() { return id; }

    public final String getTitle() { return title != null ? title : ""; }

    /**
     * Trimmed on read, so leading or trailing blank lines from the server are not shown.
     */
    public final String getBody() { return body != null ? body.trim() : ""; }

    /**
     * A blank URL becomes null, so callers test for null only and never load an empty string.
     */
    public final String getImageUrl() { return isBlank(imageUrl) ? null : imageUrl.trim(); }

    public final String getCategoryLabel() {
        // Unlike the color and icon getters, a blank label returns "" rather than null.
        return isBlank(categoryLabel) ? "" : categoryLabel.trim();
    }

    public final String getCategoryColor() {
        return isBlank(categoryColor) ? null : categoryColor.trim();
    }

    public final String getCategoryIconUrl() {
        return isBlank(categoryIconUrl) ? null : categoryIconUrl.trim();
    }

    public final boolean isUrgent() { return urgent; }

    /**
     * The server sends seconds; for example 1700000000 becomes 1700000000000 ms.
     */
    public final long getPublishedAtMillis() { return publishedAt * 1000L; }

    public final int getReactionTotal() { return reactionTotal; }

    /** Réaction de l'utilisateur connecté ({@link #LIKE}, une émotion, ou null si aucune). */
    public final String getMyReaction() { return myReaction; }

    /** Compteur de partages public du post. */
    public final int getShareCount() { return shareCount; }

    /** Nombre de réactions d'un type donné (0 si personne n'a réagi comme ça). */
    public final int getReactionCount(String key) {
        // A missing map and a missing key both count as 0.
        if (reactions == null) return 0;
        Integer count = reactions.get(key);
        return count != null ? count : 0;
    }

    public final void setMyReaction(String key) {
        // Choosing the current reaction again changes nothing, so counts are not moved twice.
        if (Objects.equals(key, myReaction)) return;
        if (reactions == null) reactions = new HashMap<>();

        // Impact local immédiat : on retire le compte de l'ancienne réaction et on ajoute le
        // nouveau.
        if (myReaction != null) {
            // Floors at 0 so a stale server count cannot go negative after the local undo.
            reactions.put(myReaction, Math.max(0, getReactionCount(myReaction) - 1));
            reactionTotal = Math.max(0, reactionTotal - 1);
        }
        // A null key only removes the old reaction, leaving the post with no reaction.
        if (key != null) {
            reactions.put(key, getReactionCount(key) + 1);
            reactionTotal += 1;
        }
        myReaction = key;
    }

    /** Remplace les compteurs et la réaction personnelle par les valeurs reçues du serveur. */
    public final void applyUpdate(ReactionUpdate update) {
        // Server values replace the local optimistic ones, including a null reaction.
        myReaction = update.myReaction;
        reactionTotal = update.reactionTotal;
        // A null map in the reply keeps the current counts; otherwise the map is copied.
        if (update.reactions != null) reactions = new HashMap<>(update.reactions);
    }

    public final void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    // ── Réponses de l'API ────────────────────────────────────────────────────

    /** Compteurs de réactions et réaction personnelle renvoyés après une réaction. */
    public static class ReactionUpdate {
        @SerializedName("reactions")
        Map<String, Integer> reactions;

        @SerializedName("reaction_total")
        int reactionTotal;

        @SerializedName("my_reaction")
        String myReaction;
    }

    /** Compteur de partages renvoyé par le serveur. */
    public static class ShareStats {
        @SerializedName("share_count")
        int shareCount;

        public final int getShareCount() { return shareCount; }
    }

    /** Page d'alertes avec l'indicateur de suite et l'heure du serveur. */
    public static class AlertsResponse {
        @SerializedName("alerts")
        List<Post> alerts;

        @SerializedName("has_more")
        boolean hasMore;

        @SerializedName("server_time")
        long serverTime;

        /**
         * Never null: a missing list becomes an immutable empty list.
         */
        public final List<Post> getAlerts() { return alerts != null ? alerts : Collections.emptyList(); }

        public final boolean isHasMore() { return hasMore; }
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
