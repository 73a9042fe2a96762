package com.pelrolia.quarante2tv.data.comments;

import java.util.List;

import le.b_2;

/**
 * Wraps the list of members the user has hidden from comments.
 */
public final class HiddenMembersResponse {
    @b_2("members")
    public List<CommentUser> members;
}
