/*
 * Video model mapped by Gson and handled as a value. Getters trim text and turn blank strings into
 * null, or into an empty string for the title. Local changes go through withLikeState and
 * withCommentCount, which return modified copies built by copy(), so the original instance is left
 * untouched. The nested VideoLikeState carries the server's like flag and count, which can be
 * passed into withLikeState.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

public class Video {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("featured_image")
    private String featuredImage;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("category")
    private String category;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("view_count")
    private long viewCount;

    @SerializedName("comment_count")
    private long commentCount;

    @SerializedName("share_count")
    private long shareCount;

    @SerializedName("is_liked")
    private boolean liked;

    public final long getId() { return id; }

    /**
     * A null title becomes an empty string instead of null, so it can be shown directly. A present
     * title is trimmed.
     */
    public final String getTitle() { return title != null ? title.trim() : ""; }

    public final String getDescription() {
        return isBlank(description) ? null : description.trim();
    }

    public final String getFeaturedImage() {
        return isBlank(featuredImage) ? null : featuredImage.trim();
    }

    public final String getVideoUrl() {
        return isBlank(videoUrl) ? null : videoUrl.trim();
    }

    public final String getCategory() {
        return isBlank(category) ? null : category.trim();
    }

    public final int getLikeCount() { return likeCount; }

    public final long getCommentCount() { return commentCount; }

    public final long getShareCount() { return shareCount; }

    public final boolean isLiked() { return liked; }

    /** Copie avec l'état like appliqué localement, compteur borné à 0. */
    public final Video withLikeState(int nextLikeCount, boolean nextLiked) {
        // For example, unliking at 0 likes passes nextLikeCount -1, which Math.max stores as 0.
        // The liked flag is applied as given.
        Video copy = copy();
        copy.liked = nextLiked;
        copy.likeCount = Math.max(0, nextLikeCount);
        return copy;
    }

    /** Copie avec le compteur de commentaires appliqué localement, borné à 0. */
    public final Video withCommentCount(long nextCount) {
        Video copy = copy();
        // A negative count, such as the result of decrementing at 0, is stored as 0.
        copy.commentCount = Math.max(0, nextCount);
        return copy;
    }

    /**
     * Field-by-field copy. Every field is a primitive or a String, so the copy shares no mutable
     * state with the original. A new field must be added here, or the with* copies will reset it
     * to its default.
     */
    public final Video copy() {
        Video copy = new Video();
        copy.id = id;
        copy.title = title;
        copy.description = description;
        copy.featuredImage = featuredImage;
        copy.videoUrl = videoUrl;
        copy.category = category;
        copy.likeCount = likeCount;
        copy.viewCount = viewCount;
        copy.commentCount = commentCount;
        copy.shareCount = shareCount;
        copy.liked = liked;
        return copy;
    }

    /** État like et compteur de la vidéo renvoyés par le serveur. */
    public static class VideoLikeState {

        @SerializedName("liked")
        boolean liked;

        @SerializedName("like_count")
        int likeCount;

        public final boolean isLiked() { return liked; }

        public final int getLikeCount() { return likeCount; }
    }

    /**
     * Null, empty and whitespace-only strings count as blank, so "  " is treated like an absent
     * value by the getters.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
