/*
 * Drives the two-step flow for unhiding a comment member from the preferences screen. With kind 0
 * the listener sits on the list of hidden members: the tapped index picks a member, and a
 * confirmation dialog opens whose positive button holds a second listener of kind 1. That kind-1
 * listener asks the comment repository to mark the member as not hidden and reports the outcome
 * through MemberShownCallback.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.Context;
import android.content.DialogInterface;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.comments.CommentRepository;
import com.pelrolia.quarante2tv.data.comments.CommentUser;

import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class HiddenMemberClickListener implements DialogInterface.OnClickListener {

    // 0: a member was picked from the list, otherwise unhiding was confirmed
    public final int kind;

    /**
     * For kind 0 this is the HiddenMembersCallback that built the list, and for kind 1 it is the
     * PreferencesActivity; onClick casts it according to kind.
     */
    public final Object host;

    public final CommentRepository repo;

    /**
     * For kind 0 this is the full member list, and for kind 1 it is the single chosen member.
     */
    public final Object data;

    public HiddenMemberClickListener(Object host, CommentRepository repo, Object data, int kind) {
        this.kind = kind;
        this.host = host;
        this.repo = repo;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object data = this.data;
        CommentRepository repo = this.repo;
        Object host = this.host;
        switch (kind) {
            case 0: {
                HiddenMembersCallback callback = (HiddenMembersCallback) host;
                List list = (List) data;
                Context context = callback.activity;
                // which is the tapped position in the items array, and that array was built in the
                // same order as this list, so it selects the matching member.
                CommentUser member = (CommentUser) list.get(which);
                int baseId = PreferencesActivity.baseId;
                context.getClass();
                // The confirm listener gets the activity as host and the chosen member as data,
                // which are the types the kind-1 branch casts to.
                new MaterialAlertDialogBuilder(context).setMessage(context.getString(R.string.prefs_hidden_member_show_title, member.displayName))
                        .setPositiveButton(R.string.prefs_hidden_member_show_confirm,
                                new HiddenMemberClickListener(context, repo, member, 1))
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            }
            default: {
                PreferencesActivity activity = (PreferencesActivity) host;
                CommentUser member = (CommentUser) data;
                int baseId = PreferencesActivity.baseId;
                activity.getClass();
                repo.setMemberHidden(member.id, false, new MemberShownCallback(activity, member));
                break;
            }
        }
    }
}
