package com.pelrolia.quarante2tv.ui.home;

/**
 * Reports the outcome of a watchlist toggle to HomeViewModel, picked by mode. Mode 0 calls
 * onWatchlistToggled with the stored flag and ignores the value. Every other mode passes the flag
 * and the value, cast to Throwable, to onWatchlistError.
 */
public final class UseCaseConsumer implements af.c_2 {
    public final int mode;
    public final boolean flag;
    public final HomeViewModel owner;

    public UseCaseConsumer(HomeViewModel homeViewModel, boolean flag, int mode) {
        this.mode = mode;
        this.owner = homeViewModel;
        this.flag = flag;
    }

    /**
     * The value delivered on success is not used; only flag is passed on.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                HomeViewModel.onWatchlistToggled(this.owner, this.flag);
                break;
            default:
                HomeViewModel.onWatchlistError(this.owner, this.flag, (Throwable) obj);
                break;
        }
    }
}
