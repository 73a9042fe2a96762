/*
 * Reports the result of unhiding a comment member in a short toast. On success the text names the
 * member, and on error it shows the message passed to onError.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.widget.Toast;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.comments.CommentUser;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;

public final class MemberShownCallback implements RepoCallback {

    final PreferencesActivity activity;

    final CommentUser member;

    public MemberShownCallback(PreferencesActivity activity, CommentUser member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public final void onError(String message, Throwable error) {
        Toast.makeText(activity, message, 0).show();
    }

    @Override
    public final void onSuccess(Object result) {
        // The name comes from the member captured when the confirmation dialog was built, not from
        // the result.
        Toast.makeText(activity, activity.getString(R.string.prefs_hidden_member_shown,
                member.displayName), 0).show();
    }
}
