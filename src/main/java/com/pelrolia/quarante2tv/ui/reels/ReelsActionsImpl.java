package com.pelrolia.quarante2tv.ui.reels;

/** {@link ReelsActions} bound to its {@link ReelsFragment}. */
public final class ReelsActionsImpl implements ReelsActions {
    final ReelsFragment fragment;

    public ReelsActionsImpl(ReelsFragment reelsFragment) {
        // Rows reach the fragment through this field after casting the adapter's listener.
        this.fragment = reelsFragment;
    }


}
