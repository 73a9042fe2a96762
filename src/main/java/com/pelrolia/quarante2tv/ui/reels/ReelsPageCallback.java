package com.pelrolia.quarante2tv.ui.reels;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page-change callback for the feed pager; forwards the selected page to
 * {@link ReelsFragment#onPageSelected}.
 */
public final class ReelsPageCallback extends ViewPager2.OnPageChangeCallback {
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
