/*
 * Gson model of a comment author: numeric id, display name and avatar URL.
 */
package com.pelrolia.quarante2tv.data.comments;

import com.google.gson.annotations.SerializedName;

public final class CommentUser {
    @SerializedName("id")
    public long id;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("avatar_url")
    public String avatarUrl;
}
