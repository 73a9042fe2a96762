package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.CommentFilter;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.Event;

public final class ReportCallback implements RepoCallback {
    final CommentsViewModel viewModel;
    final Comment comment;

    public ReportCallback(CommentsViewModel viewModel, Comment comment) {
        this.viewModel = viewModel;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object result) {
        // Clears the pending report whether or not any comments match the filter.
        CommentsViewModel.pendingReports(viewModel).b(comment.getId());
        // Remove the matching comments from the local lists.
        CommentsViewModel.removeWhere(viewModel, new CommentFilter(comment, 2));
        viewModel.rebuildRows();
        CommentsViewModel.messageEvents(viewModel).j(new Event(viewModel.e().getString(R.string.comments_reported)));
    }

    @Override
    public void onError(String message, Throwable t) {
        CommentsViewModel.pendingReports(viewModel).b(comment.getId());
        CommentsViewModel.messageEvents(viewModel).j(new Event(message));
    }
}
