/*
 * Copies each ValueAnimator frame into a TextView: action 0 reads a Float and applies it as letter
 * spacing, and any other action reads an Integer and shows it as the text.
 */
package com.pelrolia.quarante2tv.activities;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final TextView textView;

    public TextViewAnimationListener(TextView textView, int n) {
        this.action = n;
        this.textView = textView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int n = this.action;
        TextView textView = this.textView;
        switch (n) {
        case 0: {
            int n5 = SplashActivity.INITIAL_CODE;
            // The animator must produce floats for code 0 and integers for any other code, because
            // a value of the wrong type fails the cast on the first frame.
            textView.setLetterSpacing(((Float)valueAnimator.getAnimatedValue()).floatValue());
            return;
        }
        default: {
            textView.setText((CharSequence)String.valueOf(((Integer)valueAnimator.getAnimatedValue()).intValue()));
            return;
        }
        }
    }
}
