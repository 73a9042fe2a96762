package com.pelrolia.quarante2tv.data.comments;

import com.pelrolia.quarante2tv.model.Comment;

import java.util.List;

import le.b_2;

/**
 * One batch of replies under a parent comment; hasMore tells whether another request can fetch
 * more.
 */
public final class CommentRepliesResponse {
    @b_2("replies")
    public List<Comment> replies;
    @b_2("has_more")
    public boolean hasMore;
}
