/*
 * Reacts only to gaining focus. The player check and the inset lookup are independent, so the
 * scroll still happens when no inline player is showing.
 */
package com.pelrolia.quarante2tv.ui.video;

import androidx.core.widget.NestedScrollView;

import com.pelrolia.quarante2tv.ui.common.FocusScrollTask;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * On focus, pauses the inline player and, when the root insets report a bottom inset, scrolls the
 * anchor clear of it.
 */
public final class FocusScroller implements android.view.View.OnFocusChangeListener {
    public final VideoDetailsFragment fragment;
    public final NestedScrollView scrollView;
    public final android.view.View anchor;

    public FocusScroller(VideoDetailsFragment fragment, NestedScrollView scrollView, android.view.View anchor) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.anchor = anchor;
    }

    @Override
    public void onFocusChange(android.view.View view, boolean focused) {
        if (focused) {
            // The player is touched only while the inline player is visible, so currentPlayer() is
            // not called otherwise.
            if (fragment.isInlinePlayerVisible()) fragment.currentPlayer().setPlayWhenReady(false);
            final WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);
            // Null root insets, such as for a detached view, count as zero, so no scroll happens.
            final int bottom = rootInsets != null ? rootInsets.getInsets(8).bottom : 0;
            if(bottom>0){ FocusScrollTask.scrollIntoView(scrollView, anchor, bottom); }
        }
    }
}
