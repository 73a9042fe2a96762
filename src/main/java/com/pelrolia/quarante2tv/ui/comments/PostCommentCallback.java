/*
 * Merges a newly posted comment into CommentsViewModel. A reply is added to its parent's loaded
 * thread, or triggers loading that thread from the start, and the parent's reply count rises by 1.
 * A top-level comment goes to the front of the list. Then the total rises by 1, the reply target
 * is cleared, the status becomes READY, the rows are rebuilt and the created comment is published
 * as a one-time posted event.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.List;

/**
 * Handles the result of posting a comment or a reply.
 */
public final class PostCommentCallback implements RepoCallback {
    final CommentsViewModel viewModel;

    public PostCommentCallback(CommentsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result) {
        Comment created = (Comment) result;
        // The posting flag is cleared first on both success and error.
        CommentsViewModel.getPostingLive(viewModel).setValue(Boolean.FALSE);
        if (created == null) {
            // With no comment returned, the first page is reloaded and none of the steps below
            // run.
            viewModel.loadFirstPage();
            return;
        }
        if (created.isReply()) {
            Long parentId = created.getParentId();
            long parent = parentId;
            List<Comment> list = (List<Comment>) CommentsViewModel.repliesByParent(viewModel).get(parentId);
            if (list == null) {
                // Replies of this thread are not loaded yet: expand it and load it from the start.
                viewModel.adjustReplyCount(1, parent);
                CommentsViewModel.expandedParents(viewModel).add(parentId);
                viewModel.loadReplies(parent, 0L);
            } else {
                // The reply goes to the end of the loaded list, and the thread is marked expanded.
                list.add(created);
                CommentsViewModel.expandedParents(viewModel).add(parentId);
                viewModel.adjustReplyCount(1, parent);
            }
            CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(viewModel.getApplication().getString(R.string.comments_reply_posted)));
        } else {
            // Index 0 puts the new comment ahead of all loaded pages.
            CommentsViewModel.topLevelComments(viewModel).add(0, created);
            CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(viewModel.getApplication().getString(R.string.comments_posted)));
        }
        Integer total = (Integer) CommentsViewModel.getTotalLive(viewModel).getValue();
        // A missing total counts as 0, so the first post sets it to 1.
        CommentsViewModel.getTotalLive(viewModel).setValue((total != null ? total : 0) + 1);
        CommentsViewModel.getReplyTargetLive(viewModel).setValue(null);
        CommentsViewModel.getStatusLive(viewModel).setValue(LoadStatus.READY);
        viewModel.rebuildRows();
        // The posted event is set last, after the rows have been rebuilt.
        CommentsViewModel.getPostedLive(viewModel).setValue(new ConsumableContent(created));
    }

    @Override
    public void onError(String message, Throwable t) {
        CommentsViewModel.getPostingLive(viewModel).setValue(Boolean.FALSE);
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(message));
    }
}
