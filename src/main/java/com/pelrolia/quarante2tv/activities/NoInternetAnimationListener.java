/*
 * Runs NoInternetActivity.goToSplash once the watched animation ends, so the move to the splash
 * screen waits for that animation; start and repeat events do nothing.
 */
package com.pelrolia.quarante2tv.activities;

import android.view.animation.Animation;

public final class NoInternetAnimationListener implements Animation.AnimationListener {
    final NoInternetActivity noInternetActivity;

    public NoInternetAnimationListener(NoInternetActivity noInternetActivity) {
        this.noInternetActivity = noInternetActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        NoInternetActivity noInterne = this.noInternetActivity;
        int n = NoInternetActivity.INITIAL_CODE;
        noInterne.goToSplash();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
