/*
 * Callback contract through which comment rows report what the user did to a comment. Every
 * gesture passes the affected Comment, except the open event, which carries only an id.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;

import com.pelrolia.quarante2tv.model.Comment;

public interface CommentActions2 {
    void onCommentLongClick(Comment comment);

    void onMoreClick(View view, Comment comment);

    void onLikeClick(Comment comment);

    void onReplyClick(Comment comment);

    void onRepliesToggle(Comment comment);

    void onCommentOpened(long commentId);
}
