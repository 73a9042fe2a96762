package com.pelrolia.quarante2tv.ui.home;

import androidx.lifecycle.g0_2;

/**
 * The first emission on subscription does not count as a change; each further change
 * reloads the home page.
 */
public final class ChangeObserver implements g0_2 {
    final HomeViewModel viewModel;

    /**
     * Null until the first emission, so the first value only primes the observer and never
     * triggers a reload.
     */
    private Integer last;

    public ChangeObserver(HomeViewModel homeViewModel) {
        this.viewModel = homeViewModel;
    }

    @Override // androidx.lifecycle.g0_2
    public final void b(Object obj) {
        Integer value = (Integer) obj;
        // The stored value is replaced before the check, so every later emission reloads, even one
        // equal to the previous value.
        Integer num = this.last;
        this.last = value;
        if (num != null) {
            this.viewModel.loadHome(true);
        }
    }
}
