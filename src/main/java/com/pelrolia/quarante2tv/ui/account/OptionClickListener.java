/*
 * Routes a dialog click to one of two handlers, chosen by kind. Kind 0 passes the preferences
 * activity, a float array, the dialog and the chosen index to PreferencesActivity.onSpeedSelected.
 * Any other kind passes the comments view model, the comment and the index to
 * CommentActions.reportComment.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.DialogInterface;

import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.comments.CommentActions;
import com.pelrolia.quarante2tv.ui.comments.CommentsViewModel;

public final class OptionClickListener implements DialogInterface.OnClickListener {

    // Selects which handler receives the chosen option
    public final int kind;

    public final Object target;

    public final Object payload;

    public OptionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                PreferencesActivity.onSpeedSelected((PreferencesActivity) target, (float[]) payload, dialog, which);
                break;
            default:
                CommentActions.reportComment((CommentsViewModel) target, (Comment) payload, which);
                break;
        }
    }
}
