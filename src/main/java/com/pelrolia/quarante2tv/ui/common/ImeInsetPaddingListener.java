/*
 * Keeps a NestedScrollView's bottom padding at a fixed base plus the current on-screen keyboard
 * (IME) inset, re-checked on every global layout pass. The last applied inset is kept in a
 * one-element array that the creator shares, so padding changes only when the keyboard height
 * changes. When the keyboard is shown, it posts a FocusScrollTask so the focused child is scrolled
 * into sight after the new padding takes effect.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class ImeInsetPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final NestedScrollView scrollView;
    /**
     * A one-element array used as a mutable holder shared by reference; index 0 is the IME height
     * last applied to the padding.
     */
    public final int[] lastInsetBottom;
    public final int basePaddingBottom;

    public ImeInsetPaddingListener(NestedScrollView scrollView,
                                   int[] lastInsetBottom,
                                   int basePaddingBottom) {
        this.scrollView = scrollView;
        this.lastInsetBottom = lastInsetBottom;
        this.basePaddingBottom = basePaddingBottom;
    }

    @Override
    public final void onGlobalLayout() {
        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(scrollView);
        // With no root insets available, the keyboard is treated as hidden, so the padding falls
        // back to the base.
        int imeHeight = 0;
        if (insetsCompat != null) {
            imeHeight = insetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        }

        // Unchanged heights are skipped, so repeated layout passes do not reapply the padding or
        // post more scrolls.
        if (imeHeight != lastInsetBottom[0]) {
            lastInsetBottom[0] = imeHeight;
            scrollView.setPadding(
                    scrollView.getPaddingLeft(),
                    scrollView.getPaddingTop(),
                    scrollView.getPaddingRight(),
                    basePaddingBottom + imeHeight
            );
            View focused = scrollView.findFocus();
            // A hidden keyboard (height 0) only restores the padding; there is nothing to scroll
            // into sight.
            if (imeHeight > 0 && focused != null) {
                // Scroll the focused view into sight once the new padding is laid out.
                scrollView.post(new FocusScrollTask(scrollView, focused, imeHeight, 0));
            }
        }
    }
}
