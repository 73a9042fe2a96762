/*
 * HideCommentCallback handles the repository's answer to hiding a member. On either outcome it
 * first releases the author-id lock taken by hideComment so a later attempt can proceed. On error
 * it forwards the repository message; on success it removes every loaded comment and reply matched
 * by the author predicate, rebuilds the rows and posts a confirmation naming the author.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

/** Résultat du masquage d'un membre : libère le verrou « masquage en cours », retire ses commentaires et notifie. */
public final class HideCommentCallback implements RepoCallback {
    final CommentsViewModel viewModel;
    final long authorId;
    final Comment comment;

    public HideCommentCallback(CommentsViewModel viewModel, long authorId, Comment comment) {
        this.viewModel = viewModel;
        this.authorId = authorId;
        this.comment = comment;
    }

    @Override
    public final void onError(String message, Throwable throwable) {
        CommentsViewModel.getHidingState(viewModel).finish(authorId);
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(message));
    }

    @Override
    public final void onSuccess(Object result) {
        CommentsViewModel.getHidingState(viewModel).finish(authorId);
        CommentsViewModel.removeWhere(viewModel, new AuthorIdPredicate(authorId));
        // removeWhere does not refresh the view itself, so rows are rebuilt here.
        viewModel.rebuildRows();
        CommentsViewModel.getMessagesLive(viewModel).setValue(new ConsumableContent(viewModel.getApplication().getString(R.string.comments_member_hidden, comment.getAuthor().getDisplayName())));
    }
}
