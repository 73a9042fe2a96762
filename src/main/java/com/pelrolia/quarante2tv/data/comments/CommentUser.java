package com.pelrolia.quarante2tv.data.comments;

import le.b_2;

/**
 * Author of a comment as sent by the server; also the element type of the hidden-members list.
 */
public final class CommentUser {
    @b_2("id")
    public long id;
    @b_2("display_name")
    public String displayName;
    @b_2("avatar_url")
    public String avatarUrl;
}
