/*
 * Vertical scroll container whose height is capped at 220 dp: content shorter than the cap sizes
 * normally, and taller content is held to the cap and scrolls.
 */
package com.pelrolia.quarante2tv.ui.reels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A {@link android.widget.ScrollView} capped at {@value #MAX_HEIGHT_DP} dp in height; taller
 * content scrolls internally.
 */
public class MaxHeightScrollView extends ScrollView {

    private static final int MAX_HEIGHT_DP = 220;
    private final int maxHeight;

    public MaxHeightScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The cap is converted to pixels once, from the display density; for example, 220 × 2.75 =
        // 605 px.
        maxHeight = Math.round(MAX_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
