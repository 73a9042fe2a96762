/*
 * Settles a like toggle. The comment's id first leaves the pending set. On success, the server's
 * count and liked flag replace the current copy; on error, the state captured before the tap is
 * put back. Both paths look the comment up again by id, so they act on whatever copy the view
 * model holds now.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.data.comments.CommentLikeState;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

public final class LikeCallback implements RepoCallback {
    final CommentsViewModel viewModel;

    final Comment comment;

    public LikeCallback(CommentsViewModel viewModel, Comment comment) {
        this.viewModel = viewModel;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object o) {
        CommentLikeState result = (CommentLikeState) o;
        CommentsViewModel.pendingLikes(viewModel).remove(comment.getId());
        Comment current = viewModel.findComment(comment.getId());
        // If the comment is gone or the server sent no state, nothing is replaced or redrawn.
        if (current == null || result == null) {
            return;
        }
        viewModel.replaceComment(current.withLikeState(result.likeCount, result.liked));
        viewModel.rebuildRows();
    }

    @Override
    public void onError(String message, Throwable t) {
        CommentsViewModel.pendingLikes(viewModel).remove(comment.getId());
        // Restore the like state from before the tap.
        Comment current = viewModel.findComment(comment.getId());
        if (current != null) {
            // comment is the copy taken when the request started, so its count and flag are the
            // values before the tap.
            viewModel.replaceComment(current.withLikeState(comment.getLikeCount(), comment.isLiked()));
            viewModel.rebuildRows();
        }
        // The error message is posted even when the comment could not be found.
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(message));
    }
}
