/*
 * Touch listener that gives a press feedback: the view shrinks to 96% over 90 ms with deceleration
 * on down, and springs back to full size over 160 ms with an overshoot on up or cancel. Calling
 * animate() again on the same view replaces the running scale animation, so quick taps do not
 * stack. Moves and other actions are ignored.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public final class PressScaleListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.animate()
                        .scaleX(0.96f).scaleY(0.96f)
                        .setDuration(90)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                break;
            case MotionEvent.ACTION_UP:
            // Handling cancel as well as up means a view is not left shrunk when the gesture is
            // taken away, for example by a scrolling parent.
            case MotionEvent.ACTION_CANCEL:
                v.animate()
                        .scaleX(1f).scaleY(1f)
                        .setDuration(160)
                        .setInterpolator(new OvershootInterpolator(2f))
                        .start();
                break;
        }
        // false so click and focus listeners on the view still work normally.
        return false;
    }
}
