/*
 * Applies one page of replies for a single parent. The parent leaves the loading set, replies with
 * new ids are appended to its list, which is created on the first load, and its has-more flag is
 * stored. On error the thread is collapsed unless a reply list already exists for it, then the
 * rows are rebuilt and the message is posted.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.data.comments.CommentRepliesResponse;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.ArrayList;
import java.util.List;

public final class ReplyLoadCallback implements RepoCallback {
    final CommentsViewModel viewModel;

    final long parentId;

    public ReplyLoadCallback(CommentsViewModel viewModel, long parentId) {
        this.viewModel = viewModel;
        this.parentId = parentId;
    }

    @Override
    public void onSuccess(Object result) {
        CommentRepliesResponse page = (CommentRepliesResponse) result;
        CommentsViewModel.loadingReplies(viewModel).remove(parentId);
        List<Comment> list = (List<Comment>) CommentsViewModel.repliesByParent(viewModel).get(parentId);
        if (list == null) {
            // The list is created even for a null or empty page, so the thread counts as loaded
            // and a later error no longer collapses it.
            list = new ArrayList<Comment>();
            CommentsViewModel.repliesByParent(viewModel).put(parentId, list);
        }
        if (page != null && page.replies != null) {
            for (Comment r : page.replies) {
                // Ids already in the list are skipped, so reloading an overlapping page adds no
                // duplicates.
                if (CommentsViewModel.indexOfComment(r.getId(), list) < 0) {
                    list.add(r);
                }
            }
        }
        // A null page stores false, so no further page is offered for this parent.
        CommentsViewModel.repliesHasMore(viewModel).put(parentId, page != null && page.hasMore);
        viewModel.rebuildRows();
    }

    @Override
    public void onError(String message, Throwable t) {
        CommentsViewModel.loadingReplies(viewModel).remove(parentId);
        // Collapse the thread again only if none of its replies were loaded.
        if (!CommentsViewModel.repliesByParent(viewModel).containsKey(parentId)) {
            CommentsViewModel.expandedParents(viewModel).remove(parentId);
        }
        viewModel.rebuildRows();
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(message));
    }
}
