/*
 * Gson model of a page of replies to a comment, mapping the JSON fields replies and has_more.
 */
package com.pelrolia.quarante2tv.data.comments;

import com.pelrolia.quarante2tv.model.Comment;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class CommentRepliesResponse {
    @SerializedName("replies")
    public List<Comment> replies;
    @SerializedName("has_more")
    public boolean hasMore;
}
