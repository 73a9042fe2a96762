/*
 * When run, calls revertRemoved on the held view model with the held id. Both branches of the kind
 * switch make the same call, so kind does not change the outcome.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public final class DelayedCall implements Runnable {
    public final int kind;
    public final WatchListViewModel viewModel;
    public final long id;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.viewModel.revertRemoved(this.id);
                return;
            default:
                this.viewModel.revertRemoved(this.id);
                return;
        }
    }

    public DelayedCall(WatchListViewModel viewModel, long id, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.id = id;
    }
}
