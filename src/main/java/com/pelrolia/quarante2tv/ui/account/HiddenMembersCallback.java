/*
 * Receives the members hidden from comments and lists them in a dialog on the preferences screen.
 * A missing response or a missing list counts as empty, and an empty list gives a dialog with only
 * an OK button. Otherwise the member names become dialog items, and a tap goes to
 * HiddenMemberClickListener with this callback as host, so the listener can reach the activity and
 * the repository. An error only shows a short toast.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.widget.Toast;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.comments.CommentRepository;
import com.pelrolia.quarante2tv.data.comments.CommentUser;
import com.pelrolia.quarante2tv.data.comments.HiddenMembersResponse;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class HiddenMembersCallback implements RepoCallback {

    final PreferencesActivity activity;

    final CommentRepository repo;

    public HiddenMembersCallback(PreferencesActivity activity, CommentRepository repo) {
        this.activity = activity;
        this.repo = repo;
    }

    @Override
    public final void onError(String message, Throwable error) {
        Toast.makeText(activity, message, 0).show();
    }

    @Override
    public final void onSuccess(Object result) {
        HiddenMembersResponse response = (HiddenMembersResponse) result;
        // The reply can arrive after the screen has started closing, so the result is dropped and
        // no dialog is attached to an activity that is going away.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            List<CommentUser> members;
            if (response == null || (members = response.members) == null) {
                members = new ArrayList<>();
            }
            if (members.isEmpty()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(R.string.prefs_hidden_members_title);
                builder.setMessage(R.string.prefs_hidden_members_empty);
                builder.setPositiveButton(android.R.string.ok, null).show();
            } else {
                int size = members.size();
                String[] names = new String[size];
                // Names are copied in list order, so an item's position in the dialog equals the
                // member's index in the list when the click listener looks it up.
                for (int i = 0; i < size; i++) {
                    names[i] = members.get(i).displayName;
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(R.string.prefs_hidden_members_title);
                HiddenMemberClickListener listener = new HiddenMemberClickListener(this, repo, members, 0);
                builder.setItems(names, listener);
                builder.setNegativeButton(android.R.string.cancel, null).show();
            }
        }
    }
}
