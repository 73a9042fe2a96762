/*
 * Runnable used as an animation end action for a ReelViewHolder. The int passed in selects the
 * step: ReelViewHolder chains mode 1 after the heart-burst grow and mode 2 after its fade-out.
 */
package com.pelrolia.quarante2tv.ui.reels;

import android.view.View;

/** End action for a holder's animations: 0 hides the poster, 1 fades the heart burst out, other hides it. */
public final class ReelAnimationEndAction implements Runnable {
    public final ReelViewHolder holder;
    public final int is_error;

    public ReelAnimationEndAction(ReelViewHolder reelViewHolder, int i) {
        this.is_error = i;
        this.holder = reelViewHolder;
    }

    public void run() {
        switch (this.is_error) {
            case 0:
                {
                    ReelViewHolder holder = this.holder;
                    holder.poster.setVisibility(View.GONE);
                    // Restores full opacity so the poster is not left faded the next time it is
                    // shown.
                    holder.poster.setAlpha(1.0f);
                    return;
                }
            case 1:
                ReelViewHolder.animateHeartFadeOut(this.holder);
                return;
            default:
                ReelViewHolder.hideHeartBurst(this.holder);
                return;
        }
    }
}
