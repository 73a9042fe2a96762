/*
 * A FrameLayout that derives its height from its width, using the stored width-to-height ratio
 * whenever its width is fixed.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout qui garde un ratio largeur/hauteur (16/9 par défaut) dès que sa largeur est
 * imposée, même quand son parent lui impose une hauteur.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float ratio = 16f / 9f;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratioWidthOverHeight) {
        // Ratios that are zero, negative or NaN are ignored, as are changes under 0.001. Setting
        // the same value again therefore causes no new layout pass.
        if (ratioWidthOverHeight > 0 && !(Math.abs(ratioWidthOverHeight - ratio) < 0.001f)) {
            ratio = ratioWidthOverHeight;
            requestLayout();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int newHeight;
        // The parent's height spec is replaced only for an exact, positive width. For AT_MOST,
        // UNSPECIFIED or zero width it is passed through. Example: 1280 px at 16/9 gives
        // round(1280 / 1.777...) = 720 px exactly.
        if (mode == MeasureSpec.EXACTLY && w > 0) {
            newHeight = MeasureSpec.makeMeasureSpec(Math.round(w / ratio), MeasureSpec.EXACTLY);
        } else {
            newHeight = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, newHeight);
    }
}
