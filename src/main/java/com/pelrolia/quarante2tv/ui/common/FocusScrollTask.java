/*
 * Scrolls a NestedScrollView down just far enough that a focused descendant's bottom edge sits
 * above the scroll view's bottom padding. It is a Runnable so it can be posted and run after a
 * pending layout. Both switch branches call the same static helper, so variant does not change
 * what it does.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import android.graphics.Rect;

public final class FocusScrollTask implements Runnable {

    public final int variant;
    public final NestedScrollView scrollView;
    public final View focusedView;
    public final int offset;

    public FocusScrollTask(NestedScrollView scrollView, View focusedView, int offset, int variant) {
        this.variant = variant;
        this.scrollView = scrollView;
        this.focusedView = focusedView;
        this.offset = offset;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                scrollIntoView(scrollView, focusedView, offset);
                return;
            default:
                scrollIntoView(scrollView, focusedView, offset);
                return;
        }
    }

    /** Scrolls so that the focused view, with {@code offset} more below it, is on screen. */
    public static void scrollIntoView(NestedScrollView scrollView, View focusedView, int offset) {
        Rect bounds = new Rect();
        focusedView.getDrawingRect(bounds);
        // The rect becomes relative to the scroll view's content, which includes the scrolled-away
        // part, so it is compared against scrollY plus the height.
        scrollView.offsetDescendantRectToMyCoords(focusedView, bounds);
        // For example, scrollY 200, height 800 and bottom padding 300 give a visible bottom of
        // 700; a view whose bottom is 750 overflows by 50.
        int visibleBottom = scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingBottom();
        int overflow = bounds.bottom - visibleBottom;
        // It only ever scrolls down, so a view sitting above the visible top, or already in sight,
        // is left alone.
        if (overflow > 0) scrollView.smoothScrollBy(0, overflow);
    }
}
