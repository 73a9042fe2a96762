/*
 * Window insets listener for the drawer that pads the header by the top inset and the footer by
 * the bottom inset.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets of the drawer: the status bar goes above the header, the navigation bar below the footer,
 * each added to the padding the view had before any inset.
 */
public final class MediaRouteCallback implements OnApplyWindowInsetsListener {
    /**
     * These are the base paddings captured before any inset. Adding the inset to them, rather than
     * to the current padding, keeps repeated inset passes from piling up.
     */
    private final int headerTopPadding;
    private final int footerBottomPadding;
    private final View header;
    private final View footer;

    public MediaRouteCallback(int headerTopPadding, int footerBottomPadding, View header, View footer) {
        this.headerTopPadding = headerTopPadding;
        this.footerBottomPadding = footerBottomPadding;
        this.header = header;
        this.footer = footer;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // System bars and display cutout are merged, so a cutout deeper than the status bar still
        // pushes the header down.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // Example: a base of 16 px and a 24 px status bar give a top padding of 40 px, on the
        // first pass and on every later one.
        header.setPadding(header.getPaddingLeft(), headerTopPadding + bars.top, header.getPaddingRight(), header.getPaddingBottom());
        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), footerBottomPadding + bars.bottom);
        // The insets are returned unconsumed, so the children still receive them.
        return insets;
    }
}
