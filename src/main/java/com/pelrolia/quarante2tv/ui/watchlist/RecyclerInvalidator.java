/*
 * Animator listener that invalidates the RecyclerView on each animation frame, so the list is
 * redrawn with the animated values. Both kind branches make the same call.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerInvalidator implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final RecyclerView recyclerView;

    public RecyclerInvalidator(RecyclerView recyclerView, int kind) {
        this.kind = kind;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                this.recyclerView.invalidate();
                return;
            default:
                this.recyclerView.invalidate();
                return;
        }
    }
}
