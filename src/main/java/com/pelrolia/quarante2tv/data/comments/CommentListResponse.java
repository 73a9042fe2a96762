/*
 * Gson model of one page of comments, mapping the JSON fields comments, total and has_more to Java
 * names.
 */
package com.pelrolia.quarante2tv.data.comments;

import com.pelrolia.quarante2tv.model.Comment;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class CommentListResponse {
    @SerializedName("comments")
    public List<Comment> comments;
    @SerializedName("total")
    public int total;
    @SerializedName("has_more")
    public boolean hasMore;
}
