/*
 * Consumer for watch list loads. Kind 1 casts the value to WatchListState and hands it to
 * applySync. Any other kind ignores the value and calls scheduleReload.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public final class LoadCallback implements af.c_2 {
    public final int kind;
    public final WatchListViewModel viewModel;

    public LoadCallback(WatchListViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        WatchListViewModel viewModel = this.viewModel;
        switch (kind) {
            case 1:
                WatchListViewModel.applySync(viewModel, (WatchListState) obj);
                return;
            default:
                WatchListViewModel.scheduleReload(viewModel);
                return;
        }
    }
}
