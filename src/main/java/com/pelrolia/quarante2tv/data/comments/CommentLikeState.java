/*
 * Gson model of a comment's like state: whether it is liked and its like count.
 */
package com.pelrolia.quarante2tv.data.comments;

import com.google.gson.annotations.SerializedName;

public final class CommentLikeState {
    @SerializedName("liked")
    public boolean liked;
    @SerializedName("like_count")
    public int likeCount;
}
