/*
 * Applies each animated value from the hero holder's pulse animator to both of its live dots, so
 * the two fade in step.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.animation.ValueAnimator;

/** Pulses the alpha of the hero card's live dots. */
public final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HeroViewHolder holder;

    public PulseUpdateListener(HeroViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        HeroViewHolder holderv = holder;
        // Unboxed as Float because the animator is built with ofFloat, running between 1 and 0.25.
        float value = (Float) animator.getAnimatedValue();
        holderv.dot.setAlpha(value);
        holderv.liveDot.setAlpha(value);
    }
}
