/*
 * Routes user actions on comment rows to the comments fragment. Copy and menu actions go to the
 * CommentActions helpers, likes and replies first pass a login check, and expand and load-more
 * calls go straight to the fragment's view model. The listener keeps no state besides the
 * fragment, whose view model, list and composer it reads through static accessors on each call.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Comment;

public final class CommentItemListener implements CommentActions2 {
    final CommentsFragment fragment;

    public CommentItemListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.pelrolia.quarante2tv.ui.comments.CommentActions
    public final void onCommentLongClick(Comment comment) {
        // requireContext throws if the fragment is no longer attached when the long click arrives.
        CommentActions.copyComment(this.fragment.requireContext(), comment);
    }

    @Override // com.pelrolia.quarante2tv.ui.comments.CommentActions
    public final void onMoreClick(View view, Comment comment) {
        CommentsFragment fragment = this.fragment;
        CommentActions.showCommentMenu(fragment, view, CommentsFragment.getViewModel(fragment), comment);
    }

    @Override // com.pelrolia.quarante2tv.ui.comments.CommentActions
    public final void onLikeClick(Comment comment) {
        CommentsFragment fragment = this.fragment;
        RecyclerView commentList = CommentsFragment.getCommentList(fragment);
        CommentsViewModel viewModel = CommentsFragment.getViewModel(this.fragment);
        // When requireLogin returns false, the like is dropped. The string id and list view are
        // what it is given for the like prompt.
        if (!CommentActions.requireLogin(fragment, commentList, R.string.comments_login_to_like)) {
            return;
        }
        if (comment.isMine()) {
            // A comment of your own cannot be liked: a short snackbar (-1 is
            // Snackbar.LENGTH_SHORT) is shown instead of calling toggleLike.
            com.google.android.material.snackbar.Snackbar.make(commentList, R.string.comments_cannot_like_own, -1).show();
        } else {
            viewModel.toggleLike(comment);
        }
    }

    @Override // com.pelrolia.quarante2tv.ui.comments.CommentActions
    public final void onReplyClick(Comment comment) {
        CommentsFragment fragment = this.fragment;
        RecyclerView commentList = CommentsFragment.getCommentList(fragment);
        if (!CommentActions.requireLogin(fragment, commentList, R.string.comments_login_to_reply)) {
            return;
        }
        // Reached only after the login check passes. The composer is put into reply mode for this
        // comment.
        CommentsFragment.getComposer(this.fragment).startReply(comment);
    }

    @Override // com.pelrolia.quarante2tv.ui.comments.CommentActions
    public final void onRepliesToggle(Comment comment) {
        // No login is needed to show or hide a comment's replies.
        CommentsFragment.getViewModel(this.fragment).toggleExpanded(comment);
    }

    @Override // com.pelrolia.quarante2tv.ui.comments.CommentActions
    public final void onCommentOpened(long j) {
        // Called by the "more" row's button with the thread's parent id. It asks the view model
        // for that thread's next replies.
        CommentsFragment.getViewModel(this.fragment).loadMoreReplies(j);
    }
}
