/*
 * Applies the outcome of deleting one comment to CommentsViewModel's local state. On either result
 * it first ends the delete in progress for that id. On success it removes the comment from its
 * reply list or from the top-level list and lowers the total by the number of comments removed. It
 * then rebuilds the rows and posts a confirmation.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.List;

public final class DeleteCallback implements RepoCallback {
    final CommentsViewModel viewModel;

    final Comment comment;

    public DeleteCallback(CommentsViewModel viewModel, Comment comment) {
        this.viewModel = viewModel;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object result) {
        CommentsViewModel.getDeletingState(viewModel).finish(comment.getId());
        // A deleted top-level comment takes its replies with it, so they count as removed too.
        int removedCount = 1;
        if (comment.isReply()) {
            Long parentId = comment.getParentId();
            // A reply must carry a parent id, which is unboxed here for adjustReplyCount.
            long parent = parentId;
            // The map is looked up with the boxed Long. If the thread has not been loaded, there
            // is no list and only the parent's reply count changes.
            List<Comment> list = (List<Comment>) CommentsViewModel.repliesByParent(viewModel).get(parentId);
            if (list != null) {
                int idx = CommentsViewModel.indexOfComment(comment.getId(), list);
                if (idx >= 0) list.remove(idx);
            }
            viewModel.adjustReplyCount(-1, parent);
        } else {
            List<Comment> list = CommentsViewModel.topLevelComments(viewModel);
            int topIdx = CommentsViewModel.indexOfComment(comment.getId(), list);
            // If the comment is no longer in the list, the callback's own copy supplies the reply
            // count.
            Comment removed = topIdx >= 0 ? (Comment) CommentsViewModel.topLevelComments(viewModel).remove(topIdx) : comment;
            // Example: a top-level comment with 4 replies lowers the total by 5.
            removedCount += removed.getReplyCount();
            // Its reply list and expanded flag are dropped too, so the rebuild shows no thread for
            // a parent that is gone.
            CommentsViewModel.repliesByParent(viewModel).remove(Long.valueOf(comment.getId()));
            CommentsViewModel.expandedParents(viewModel).remove(comment.getId());
        }
        Integer total = (Integer) CommentsViewModel.getTotalLive(viewModel).getValue();
        // A null total counts as 0, and the result is clamped at 0; for example, a total of 3
        // minus 5 removed gives 0.
        CommentsViewModel.getTotalLive(viewModel).setValue(Math.max(0, (total != null ? total : 0) - removedCount));
        viewModel.rebuildRows();
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(viewModel.getApplication().getString(R.string.comments_deleted)));
    }

    @Override
    public void onError(String message, Throwable t) {
        CommentsViewModel.getDeletingState(viewModel).finish(comment.getId());
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(message));
    }
}
