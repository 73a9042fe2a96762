/*
 * Applies the result of a full comments load to the view model. On success it drops all top-level
 * comments, reply lists and loading flags, stores the new page, total and hasMore, marks the
 * status READY and rebuilds the rows. It then re-opens the threads that were expanded before. On
 * failure it sets ERROR only when nothing is loaded yet; otherwise it posts a one-shot message and
 * leaves the existing list in place.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.data.comments.CommentListResponse;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.HashSet;
import java.util.Iterator;

public final class CommentsRepoCallback implements RepoCallback {
    final CommentsViewModel viewModel;

    public CommentsRepoCallback(CommentsViewModel commentsViewModel) {
        this.viewModel = commentsViewModel;
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onSuccess(Object obj) {
        CommentListResponse response = (CommentListResponse) obj;
        CommentsViewModel.getTopList(this.viewModel).clear();
        CommentsViewModel.getRepliesMap(this.viewModel).clear();
        CommentsViewModel.getRepliesHasMoreMap(this.viewModel).clear();
        CommentsViewModel.getLoadingRepliesSet(this.viewModel).clear();
        // A copy is taken before clearing so the open threads survive the reload. They are
        // re-opened below rather than kept, because their reply lists were just emptied.
        HashSet previouslyExpanded = new HashSet(CommentsViewModel.getExpandedSet(this.viewModel));
        CommentsViewModel.getExpandedSet(this.viewModel).clear();
        if (response != null && response.comments != null) {
            CommentsViewModel.getTopList(this.viewModel).addAll(response.comments);
        }
        // A null response counts as having no more pages and a total of 0.
        CommentsViewModel.setHasMore(this.viewModel, response != null && response.hasMore);
        CommentsViewModel.getTotalLive(this.viewModel).setValue(Integer.valueOf(response != null ? response.total : 0));
        CommentsViewModel.getStatusLive(this.viewModel).setValue(LoadStatus.READY);
        // Rows are rebuilt with every thread collapsed. Because the expanded set was emptied, each
        // toggleExpanded call below applies to a thread that is not currently in it.
        this.viewModel.rebuildRows();
        // A pending expand id above 0 is opened as well, then cleared so it applies to this load
        // only. Example: previously open {12} with pending 40 gives {12, 40}.
        if (CommentsViewModel.getPendingExpandValue(this.viewModel) > 0) {
            previouslyExpanded.add(Long.valueOf(CommentsViewModel.getPendingExpandValue(this.viewModel)));
        }
        CommentsViewModel.clearPendingExpand(this.viewModel);
        Iterator it = CommentsViewModel.getTopList(this.viewModel).iterator();
        while (it.hasNext()) {
            Comment comment = (Comment) it.next();
            // Only comments in the new page that have at least one reply are re-expanded.
            // Previously open ids that are no longer in the page are dropped.
            if (previouslyExpanded.contains(Long.valueOf(comment.getId())) && comment.getReplyCount() > 0) {
                this.viewModel.toggleExpanded(comment);
            }
        }
    }

    @Override // com.pelrolia.quarante2tv.data.repo.RepoCallback
    public final void onError(String msg, Throwable error) {
        // With an empty list the ERROR state replaces the screen. With comments already shown,
        // only the message is posted.
        if (CommentsViewModel.getTopList(this.viewModel).isEmpty()) {
            CommentsViewModel.getStatusLive(this.viewModel).setValue(LoadStatus.ERROR);
        } else {
            CommentsViewModel.getMessagesLive(this.viewModel).setValue(new ConsumableContent(msg));
        }
    }
}
