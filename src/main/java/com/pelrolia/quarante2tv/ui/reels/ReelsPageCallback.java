package com.pelrolia.quarante2tv.ui.reels;

import pager.PageChangeCallback;

/**
 * Page-change callback for the feed pager; forwards the selected page to
 * {@link ReelsFragment#onPageSelected}.
 */
public final class ReelsPageCallback extends PageChangeCallback {
    final ReelsFragment fragment;

    public ReelsPageCallback(ReelsFragment reelsFragment) {
        this.fragment = reelsFragment;
    }

    @Override
    public void onPageSelected(int i) {
        // The selected page index is forwarded unchanged.
        fragment.onPageSelected(i);
    }
}
