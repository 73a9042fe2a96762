/*
 * Forwards main navigation events to MainActivity: an exit request opens its exit dialog, and a
 * selected page index goes to navigateTo unchanged.
 */
package com.pelrolia.quarante2tv.activities;

import com.pelrolia.quarante2tv.ui.main.MainNavigationListener;

public final class MainActivityNavigator implements MainNavigationListener {
    final MainActivity mainActivity;

    public MainActivityNavigator(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onExit() {
        MainActivity.showExitDialog(this.mainActivity);
    }

    @Override
    public final void onPageSelected(int n) {
        MainActivity mainActivity = this.mainActivity;
        String k = MainActivity.EXTRA_FROM_SPLASH;
        // The index is not range-checked here; navigateTo receives whatever value the sender
        // passes.
        mainActivity.navigateTo(n);
    }
}
