/*
 * Gson model wrapping the list of hidden comment authors.
 */
package com.pelrolia.quarante2tv.data.comments;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class HiddenMembersResponse {
    @SerializedName("members")
    public List<CommentUser> members;
}
