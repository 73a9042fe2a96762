/*
 * Holds the horizontally scrolling view and the linear layout inside it as a pair, stored in
 * package-visible final fields.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public final class ChipBarViews {
    final HorizontalScrollView scroll;
    final LinearLayout container;

    public ChipBarViews(HorizontalScrollView scroll, LinearLayout container) {
        this.scroll = scroll;
        this.container = container;
    }
}
