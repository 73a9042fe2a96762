/*
 * Forwards two fragment events to static CommentsFragment hooks. A swipe-to-refresh gesture calls
 * retryLoad, and a selected reply is handed to onCommentPosted unchanged.
 */
package com.pelrolia.quarante2tv.ui.comments;

import com.pelrolia.quarante2tv.model.Comment;

public final class CommentsCallbacks implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, ReplyListener {
    public final CommentsFragment fragment;

    public CommentsCallbacks(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        CommentsFragment.retryLoad(this.fragment);
    }

    @Override // com.pelrolia.quarante2tv.ui.comments.ReplyListener
    public void onReplySelected(Comment comment) {
        CommentsFragment.onCommentPosted(this.fragment, comment);
    }
}
