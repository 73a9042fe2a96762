package com.pelrolia.quarante2tv.activities;

public final class IntroPageChangeListener extends g6.i_2 {

    final IntroActivity introActivity;

    public IntroPageChangeListener(IntroActivity needViewReference) {
        this.introActivity = needViewReference;
    }

    /**
     * The page index p0 is sent to both the dots and the buttons, with dots updated first.
     */
    @Override
    public final void c(int p0) {
        this.introActivity.updatePageDots(p0);

        this.introActivity.updateNavButtons(p0);
    }

}
