package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/**
 * Engagement renvoyé par le serveur pour une vidéo.
 * <p>
 * Tous les champs sont optionnels ; les compteurs acceptent aussi un alias
 * ({@code likes}, {@code shares}, {@code plays}, {@code id_video}).
 * La présence de chaque valeur se teste via {@link #hasLikedState()} /
 * {@link #hasLikeCount()} / {@link #hasShareCount()} / {@link #hasViewCount()}.
 */
public class VideoEngagement {

    /**
     * Gson accepts either key; when both are present, the last one read wins.
     */
    @SerializedName(value = "id", alternate = "id_video")     private long id;
    /**
     * Boxed types tell an absent field (null) from false or 0; the has* methods expose that
     * difference, while the getters fall back to false or 0.
     */
    @SerializedName(value = "liked")                        private Boolean liked;
    @SerializedName(value = "like_count", alternate = "likes")   private Integer likeCount;
    @SerializedName(value = "share_count", alternate = "shares") private Long shareCount;
    @SerializedName(value = "view_count", alternate = "plays")   private Long viewCount;

    public final boolean hasLikedState() { return liked != null; }
    /**
     * Unboxing happens only after the null check, so a missing "liked" never throws.
     */
    public final boolean isLiked()       { return liked != null && liked; }
    public final boolean hasLikeCount()  { return likeCount != null; }
    public final int getLikeCount()      { return likeCount != null ? likeCount : 0; }
    public final boolean hasShareCount() { return shareCount != null; }
    public final long getShareCount()    { return shareCount != null ? shareCount : 0L; }
    public final boolean hasViewCount()  { return viewCount != null; }
    public final long getViewCount()     { return viewCount != null ? viewCount : 0L; }
}
