/*
 * One click listener class serves several comments-screen buttons, chosen by the action code given
 * at construction. Action 1 reloads the comments, while 0 and every other code release the
 * fragment's resources.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;

public final class CommentsClickListener implements View.OnClickListener {
    /**
     * Only the value 1 changes the behaviour.
     */
    public final int action;
    public final CommentsFragment fragment;

    public CommentsClickListener(CommentsFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.fragment.releaseResources();
                return;
            case 1:
                CommentsFragment.reloadComments(this.fragment);
                return;
            default:
                this.fragment.releaseResources();
                return;
        }
    }
}
