package com.pelrolia.quarante2tv.ui.home;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives the home view model's history load outcome. Mode 0 passes the loaded List to
 * onHistoryLoaded, and every other mode passes the Throwable to onHistoryLoadFailed. Both handlers
 * get the same shared AtomicInteger counter.
 */
public final class HomeResultConsumer implements af.c_2 {
    public final int mode;
    public final HomeViewModel owner;
    /**
     * One counter instance is shared between the success and failure consumers of a load.
     */
    public final AtomicInteger counter;

    public HomeResultConsumer(HomeViewModel homeViewModel, AtomicInteger counter, int mode) {
        this.mode = mode;
        this.owner = homeViewModel;
        this.counter = counter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                HomeViewModel.onHistoryLoaded(this.owner, this.counter, (List) obj);
                break;
            default:
                HomeViewModel.onHistoryLoadFailed(this.owner, this.counter, (Throwable) obj);
                break;
        }
    }
}
