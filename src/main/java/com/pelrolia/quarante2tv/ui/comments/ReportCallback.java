/*
 * Handles the result of reporting a comment. On either result, the report in progress for its id
 * is finished first. On success, the local lists are filtered, the rows are rebuilt and a
 * confirmation is posted. On error, only the message is posted and the lists stay as they are.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivityFilter;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

public final class ReportCallback implements RepoCallback {
    final CommentsViewModel viewModel;
    final Comment comment;

    public ReportCallback(CommentsViewModel viewModel, Comment comment) {
        this.viewModel = viewModel;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object result) {
        CommentsViewModel.getReportingState(viewModel).finish(comment.getId());
        // Remove the matching comments from the local lists.
        CommentsViewModel.removeWhere(viewModel, new MainActivityFilter(comment, 2));
        viewModel.rebuildRows();
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(viewModel.getApplication().getString(R.string.comments_reported)));
    }

    @Override
    public void onError(String message, Throwable t) {
        CommentsViewModel.getReportingState(viewModel).finish(comment.getId());
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(message));
    }
}
