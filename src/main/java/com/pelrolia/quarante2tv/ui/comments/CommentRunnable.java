/*
 * Binds a view model and a comment so the action can be passed around as a plain Runnable and
 * executed later. Nothing touches the view model until run is called.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.model.Comment;

/** Runs a delete (kind 0) or hide action on a comment. */
public final class CommentRunnable implements Runnable {
    public final int kind;

    public final CommentsViewModel owner;

    public final Comment comment;

    public CommentRunnable(CommentsViewModel owner, Comment comment, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void run() {
        switch(kind){
        case 0:
            owner.deleteComment(comment);
            break;
        default:
            owner.hideComment(comment);
            break;
        }
    }
}
