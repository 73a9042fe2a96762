/*
 * One click listener class serves four comment buttons. The kind value, fixed at construction,
 * picks which CommentActions2 callback onClick forwards the bound comment to.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;

import com.pelrolia.quarante2tv.model.Comment;

public final class CommentClickListener2 implements View.OnClickListener {
    /**
     * 0 is like, 1 is reply and 2 is the replies toggle. Any other value goes to the overflow
     * handler, together with the clicked view.
     */
    public final int kind;
    public final Comment comment;
    public final CommentActions2 listener;

    /** Listener for the like button. */
    public CommentClickListener2(Comment comment, CommentActions2 listener) {
        this.kind = 0;
        this.comment = comment;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Comment comment = this.comment;
                // The user's own comments get no haptic feedback, but the like callback still
                // fires for them.
                if (!comment.isMine()) {
                    view.performHapticFeedback(1);
                }
                this.listener.onLikeClick(comment);
                return;
            case 1:
                this.listener.onReplyClick(this.comment);
                return;
            case 2:
                this.listener.onRepliesToggle(this.comment);
                return;
            default:
                this.listener.onMoreClick(view, this.comment);
                return;
        }
    }

    /**
     * CommentViewHolder uses this form with kinds 1, 2 and 3. The two-argument form above always
     * sets kind to 0.
     */
    public CommentClickListener2(CommentActions2 listener, Comment comment, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.comment = comment;
    }
}
