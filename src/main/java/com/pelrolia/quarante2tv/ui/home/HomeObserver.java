package com.pelrolia.quarante2tv.ui.home;

/**
 * Redraws part of the home screen when an observed value changes, ignoring the value itself. Modes
 * 1 and 2 rebuild the "because" row, and mode 0 and every other mode refresh the visible history.
 */
public final class HomeObserver implements androidx.lifecycle.g0_2 {
    public final int mode;
    public final HomeViewModel owner;

    public HomeObserver(HomeViewModel homeViewModel, int mode) {
        this.mode = mode;
        this.owner = homeViewModel;
    }

    @Override
    public final void b(Object obj) {
        switch (this.mode) {
            case 0:
                this.owner.updateVisibleHistory();
                break;
            case 1:
                this.owner.updateBecauseRow();
                break;
            case 2:
                this.owner.updateBecauseRow();
                break;
            default:
                this.owner.updateVisibleHistory();
                break;
        }
    }
}
