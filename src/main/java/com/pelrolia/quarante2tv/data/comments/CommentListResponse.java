package com.pelrolia.quarante2tv.data.comments;

import com.pelrolia.quarante2tv.model.Comment;

import java.util.List;

import le.b_2;

/**
 * Response body for one page of comments, filled by field name from the JSON keys in the
 * annotations.
 */
public final class CommentListResponse {
    /**
     * Serialized under the key "comments"; renaming the field does not change the wire name.
     */
    @b_2("comments")
    public List<Comment> comments;
    @b_2("total")
    public int total;
    @b_2("has_more")
    public boolean hasMore;
}
