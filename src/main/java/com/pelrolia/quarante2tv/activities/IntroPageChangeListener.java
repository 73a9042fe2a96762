/*
 * Keeps the intro's page dots and navigation buttons in step with the pager by passing each newly
 * selected position to the activity.
 */
package com.pelrolia.quarante2tv.activities;

import androidx.viewpager2.widget.ViewPager2;

public final class IntroPageChangeListener extends ViewPager2.OnPageChangeCallback {

    final IntroActivity introActivity;

    public IntroPageChangeListener(IntroActivity needViewReference) {
        this.introActivity = needViewReference;
    }

    @Override
    public final void onPageSelected(int p0) {
        this.introActivity.updatePageDots(p0);

        this.introActivity.updateNavButtons(p0);
    }

}
