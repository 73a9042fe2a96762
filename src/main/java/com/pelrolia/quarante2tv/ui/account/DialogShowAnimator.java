/*
 * Plays the entrance animation of the account dialog card once the dialog window is shown.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public final class DialogShowAnimator implements DialogInterface.OnShowListener {
    public final View view;

    public DialogShowAnimator(View view) {
        this.view = view;
    }

    public final void onShow(DialogInterface dialogInterface) {
        // Animates from the start state set by AccountDialog to full size and opacity in 320 ms.
        // The overshoot tension of 1.2 lets the scale pass 1.0 slightly before it settles.
        this.view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(320).setInterpolator(new OvershootInterpolator(1.2f)).start();
    }
}
