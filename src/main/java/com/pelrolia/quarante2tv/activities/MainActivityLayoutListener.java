/*
 * Asks MainActivity to recompute the bottom navigation margin after each global layout pass of the
 * observed view tree, so the margin follows layout changes.
 */
package com.pelrolia.quarante2tv.activities;

import android.view.ViewTreeObserver;

public final class MainActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    public MainActivityLayoutListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onGlobalLayout() {
        String k = MainActivity.EXTRA_FROM_SPLASH;
        this.activity.updateBottomNavMargin();
    }
}
