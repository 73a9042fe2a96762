/*
 * Runnable for SplashActivity whose action code picks the step: 0 starts the splash exit animation
 * and any other code moves on to the next screen, so one class serves both delayed steps.
 */
package com.pelrolia.quarante2tv.activities;

public final class SplashTask implements Runnable {
    public final int action;
    public final SplashActivity activity;

    public SplashTask(SplashActivity splashActivity, int n) {
        this.action = n;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        SplashActivity splash = this.activity;
        switch (action) {
        case 0: {
            int n = SplashActivity.INITIAL_CODE;
            splash.playExitAnimation();
            return;
        }
        default: {
            int n = SplashActivity.INITIAL_CODE;
            splash.navigateNext();
            return;
        }
        }
    }
}
