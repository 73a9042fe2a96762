/*
 * Applies one page of top-level comments to CommentsViewModel. It ends the page load, appends
 * comments whose ids are not yet listed, updates the has-more flag and the total, then rebuilds
 * the rows. On error it also ends the load and rebuilds the rows, then posts the message as a
 * one-time event.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.data.comments.CommentListResponse;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

public final class CommentsLoadCallback implements RepoCallback {
    final CommentsViewModel viewModel;

    public CommentsLoadCallback(CommentsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result) {
        CommentListResponse page = (CommentListResponse) result;
        // Runs first on both paths, so the page load is ended whatever the result.
        CommentsViewModel.finishPageLoad(viewModel);
        if (page != null && page.comments != null) {
            for (Comment c : page.comments) {
                // Ids already present, such as a comment added right after posting, are skipped,
                // so overlapping pages never add the same comment twice.
                if (CommentsViewModel.indexOfComment(c.getId(), CommentsViewModel.topLevelComments(viewModel)) < 0) {
                    CommentsViewModel.topLevelComments(viewModel).add(c);
                }
            }
            CommentsViewModel.setHasMore(viewModel, page.hasMore);
            CommentsViewModel.getTotalLive(viewModel).setValue(page.total);
        } else {
            // A null page or comment list counts as the end: no more pages are offered, and the
            // total is left unchanged.
            CommentsViewModel.setHasMore(viewModel, false);
        }
        viewModel.rebuildRows();
    }

    @Override
    public void onError(String message, Throwable t) {
        CommentsViewModel.finishPageLoad(viewModel);
        viewModel.rebuildRows();
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(message));
    }
}
