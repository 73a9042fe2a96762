package com.pelrolia.quarante2tv.ui.comments;

public final class BackPressCallback extends d.s_2 {
    final CommentsFragment fragment;

    public BackPressCallback(CommentsFragment fragment) {
        // Created enabled, so it intercepts back from the start.
        super(true);
        this.fragment = fragment;
    }

    @Override // d.s_2
    public final void d() {
        // Back first cancels an ongoing reply; only a second back releases the fragment.
        if (CommentsFragment.getViewModel(this.fragment).getReplyTarget().d() != null) {
            CommentsFragment.getViewModel(this.fragment).setReplyTarget(null);
        } else {
            this.fragment.releaseResources();
        }
    }
}
