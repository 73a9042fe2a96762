/*
 * Runnable bound to one view whose action code picks a short effect; the focus path chains itself,
 * with code 4 taking focus and posting code 5 so the keyboard request runs on a later pass, after
 * focus has moved.
 */
package com.pelrolia.quarante2tv.activities;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;

/**
 * Action différée sur une vue : pulsation d'opacité (0), retour à l'échelle
 * normale (1 à 3), prise de focus puis affichage du clavier (4 à 6).
 */
public final class ViewFocusTask implements Runnable {
    public final int action;
    public final View view;

    public ViewFocusTask(View view, int n) {
        this.action = n;
        this.view = view;
    }

    @Override
    public final void run() {
        int action = this.action;
        View view = this.view;
        switch (action) {
        case 0: {
            int n = SplashActivity.INITIAL_CODE;
            // Alpha runs from 1.0 to 0.65 over 1.1 s; repeat mode 2 is REVERSE and count -1 is
            // INFINITE, so the view keeps fading down and back until the animator is cancelled.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.65f});
            animator.setDuration(1100L);
            animator.setRepeatMode(2);
            animator.setRepeatCount(-1);
            animator.start();
            return;
        }
        case 1: {
            // Tension 3.0 makes the view spring slightly past full size before it settles; codes 2
            // and 3 return to 1.0 over the same 140 ms without overshoot.
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140L).setInterpolator(new OvershootInterpolator(3.0f)).start();
            return;
        }
        case 2: {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140L).start();
            return;
        }
        case 3: {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140L).start();
            return;
        }
        case 4: {
            view.requestFocus();
            view.post(new ViewFocusTask(view, 5));
            return;
        }
        case 5: {
            // Flag 1 is SHOW_IMPLICIT, while the default branch passes 0 and gets the manager
            // through the "input_method" service name.
            h0.d_2.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
            return;
        }
        default: {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
            return;
        }
        }
    }
}
