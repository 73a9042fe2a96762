package com.pelrolia.quarante2tv.ui.home;

import androidx.lifecycle.Observer;

/**
 * The first emission on subscription does not count as a change; each further change
 * reloads the home page.
 */
public final class ChangeObserver implements Observer {
    final HomeViewModel viewModel;

    /**
     * Null until the first emission, so the first value only primes the observer and never
     * triggers a reload.
     */
    private Integer last;

    public ChangeObserver(HomeViewModel homeViewModel) {
        this.viewModel = homeViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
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
