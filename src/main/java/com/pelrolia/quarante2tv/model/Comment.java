/*
 * Flat video comment deserialised by Gson, where a reply points at its parent through parentId.
 * Instances are handled as values: withLikeState and withReplyCount build a modified copy through
 * copy(), so the original stays unchanged and can be compared with the new one through equals.
 * Equality covers the displayed fields: text, timestamp, counters, flags and both authors. The
 * nested author type supplies a default display name and its own value equality, which
 * Comment.equals relies on for author and replyTo.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** Commentaire flat d'une vidéo ; une réponse porte parentId = id de son commentaire parent. */
public class Comment {

    @SerializedName("id")
    long id;

    @SerializedName("id_video")
    long idVideo;

    /**
     * Nullable because isReply counts only a positive value as a parent, so null, 0 or a negative
     * id all mean a top-level comment.
     */
    @SerializedName("parent_id")
    Long parentId;

    @SerializedName("body")
    String body;

    @SerializedName("created_at")
    long createdAt;

    @SerializedName("like_count")
    int likeCount;

    @SerializedName("reply_count")
    int replyCount;

    @SerializedName("liked")
    boolean liked;

    @SerializedName("is_mine")
    boolean mine;

    @SerializedName("author")
    CommentAuthor author;

    @SerializedName("reply_to")
    CommentAuthor replyTo;

    public final long getId() { return id; }

    public final Long getParentId() { return parentId; }

    /** true pour une réponse à un autre commentaire, false pour un commentaire de premier niveau. */
    public final boolean isReply() { return parentId != null && parentId > 0; }

    public final String getText() { return body != null ? body : ""; }

    public final long getCreatedAt() { return createdAt; }

    public final int getLikeCount() { return likeCount; }

    public final int getReplyCount() { return replyCount; }

    public final boolean isLiked() { return liked; }

    public final boolean isMine() { return mine; }

    public final CommentAuthor getAuthor() {
        // A missing author yields a new empty CommentAuthor on each call, whose display name falls
        // back to the default, so callers never get null; anything set on that object is not kept.
        return author != null ? author : new CommentAuthor();
    }

    /** Auteur auquel cette réponse se rapporte. */
    public final CommentAuthor getReplyTo() { return replyTo; }

    /** Copie avec l'état like appliqué localement, compteur borné à 0 (pas d'attente réseau). */
    public final Comment withLikeState(int nextLikeCount, boolean nextLiked) {
        // For example, unliking at 0 likes passes nextLikeCount -1, which Math.max stores as 0;
        // the liked flag is applied as given and is not checked against the count.
        Comment copy = copy();
        copy.liked = nextLiked;
        copy.likeCount = Math.max(0, nextLikeCount);
        return copy;
    }

    /** Copie avec le compteur de réponses appliqué localement, borné à 0. */
    public final Comment withReplyCount(int nextReplyCount) {
        Comment copy = copy();
        copy.replyCount = Math.max(0, nextReplyCount);
        return copy;
    }

    /**
     * Shallow copy: author and replyTo are shared with the original, and no method here changes
     * them. A new field must be listed here, or every with* copy will reset it to its default.
     */
    public final Comment copy() {
        Comment copy = new Comment();
        copy.id = id;
        copy.idVideo = idVideo;
        copy.parentId = parentId;
        copy.body = body;
        copy.createdAt = createdAt;
        copy.likeCount = likeCount;
        copy.replyCount = replyCount;
        copy.liked = liked;
        copy.mine = mine;
        copy.author = author;
        copy.replyTo = replyTo;
        return copy;
    }

    /** Auteur d'un commentaire : profil léger servi avec chaque commentaire. */
    public static class CommentAuthor {

        @SerializedName("id")
        long id;

        @SerializedName("display_name")
        String displayName;

        @SerializedName("avatar_url")
        String avatarUrl;

        public final long getId() { return id; }

        public final String getDisplayName() {
            // Null, empty or whitespace-only names all fall back to the fixed default, so there is
            // always text to show.
            return displayName != null && !displayName.trim().isEmpty() ? displayName : "Membre 42TV";
        }

        public final String getAvatarUrl() { return avatarUrl; }

        @Override
        public final boolean equals(Object o) {
            // Value equality on id, name and avatar, which Comment.equals uses to compare author
            // and replyTo.
            if (!(o instanceof CommentAuthor)) return false;
            CommentAuthor that = (CommentAuthor) o;
            return id == that.id && Objects.equals(displayName, that.displayName)
                    && Objects.equals(avatarUrl, that.avatarUrl);
        }

        @Override
        public final int hashCode() {
            // Hashes exactly the three fields equals compares, so equal authors always share a
            // hash code.
            return Objects.hash(id, displayName, avatarUrl);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Comment)) return false;
        Comment comment = (Comment) o;
        // idVideo and parentId are not part of equality, so two comments that differ only there
        // compare equal.
        return id == comment.id
                && likeCount == comment.likeCount
                && replyCount == comment.replyCount
                && liked == comment.liked
                && mine == comment.mine
                && createdAt == comment.createdAt
                && Objects.equals(body, comment.body)
                && Objects.equals(author, comment.author)
                && Objects.equals(replyTo, comment.replyTo);
    }

    @Override
    public final int hashCode() {
        // Hashes only a subset of the fields equals checks; equal comments still always get the
        // same hash code.
        return Objects.hash(id, likeCount, replyCount, liked, mine);
    }
}
