/*
 * Routes comment-row actions on the video details screen to the fragment: copy on long press, the
 * comment menu, likes, replies, and opening a thread. The stored title is passed along whenever
 * comments are opened. Like and reply first go through a login check that uses the RecyclerView as
 * its message anchor.
 */
package com.pelrolia.quarante2tv.ui.video;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.comments.CommentActions;
import com.pelrolia.quarante2tv.ui.comments.CommentActions2;
import com.pelrolia.quarante2tv.ui.comments.CommentsViewModel;

public final class CommentActionListener implements CommentActions2 {
    final VideoDetailsFragment fragment;
    final RecyclerView recyclerView;
    final String title;

    public CommentActionListener(VideoDetailsFragment fragment, RecyclerView recyclerView, String title) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    public void onCommentLongClick(Comment comment) {
        CommentActions.copyComment(fragment.requireContext(), comment);
    }

    @Override
    public void onMoreClick(android.view.View anchor, Comment comment) {
        CommentActions.showCommentMenu(fragment, anchor, fragment.getCommentsVm(), comment);
    }

    @Override
    public void onLikeClick(Comment comment) {
        final RecyclerView recyclerView = this.recyclerView;
        final VideoDetailsFragment VideoDetailsFragmentThis = fragment;
        final CommentsViewModel vm = VideoDetailsFragmentThis.getCommentsVm();

        // A false result from the login check ends the like without calling the view model.
        if (!CommentActions.requireLogin(VideoDetailsFragmentThis, recyclerView, R.string.comments_login_to_like)) return;

        // Own comments cannot be liked; a short snackbar explains this and the view model is never
        // called.
        if (comment.isMine()) {
            com.google.android.material.snackbar.Snackbar.make(recyclerView, R.string.comments_cannot_like_own, -1).show();
            return;
        }
        vm.toggleLike(comment);
    }

    @Override
    public void onReplyClick(Comment comment) {
        // Both checks must pass. If no composer is present, the login check has still run, but no
        // reply starts.
        if (CommentActions.requireLogin(fragment, recyclerView, R.string.comments_login_to_reply)
                && fragment.getCommentComposer() != null)
            fragment.getCommentComposer().startReply(comment);
    }

    @Override
    public void onRepliesToggle(Comment comment) {
        final VideoDetailsFragment VideoDetailsFragmentThis = fragment;
        final String title = this.title;
        // Opening replies uses the comment's own id as the thread root, as onCommentOpened does
        // with an explicit id.
        VideoDetailsFragmentThis.openComments(comment.getId(), title);
    }

    @Override
    public void onCommentOpened(long rootId) {
        fragment.openComments(rootId, title);
    }
}
