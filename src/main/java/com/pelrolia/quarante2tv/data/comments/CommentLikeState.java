package com.pelrolia.quarante2tv.data.comments;

import le.b_2;

/**
 * Like state of one comment after a like or unlike request.
 */
public final class CommentLikeState {
    @b_2("liked")
    public boolean liked;
    @b_2("like_count")
    public int likeCount;
}
