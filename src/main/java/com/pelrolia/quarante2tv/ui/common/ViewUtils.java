/*
 * Attaches the press-scale touch feedback to a view, replacing any touch listener it had.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.view.View;

public abstract class ViewUtils {

    private static final float PRESSED_SCALE = 0.96f;

    public static void applyPressEffect(View view) {
        view.setOnTouchListener(new PressScaleListener());
    }
}
