/*
 * Error consumer bound to a view model and an item id. On accept it casts the argument to
 * Throwable but does not use it. It then calls onRemoteAdded when kind is 0 and onRemoteRemoved
 * for any other kind.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public final class ErrorCallback implements af.c_2 {
    public final int kind;
    public final long id;
    public final WatchListViewModel viewModel;

    public ErrorCallback(WatchListViewModel viewModel, long id, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.id = id;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        switch (this.kind) {
            case 0:
                WatchListViewModel.onRemoteAdded(this.viewModel, this.id);
                return;
            default:
                WatchListViewModel.onRemoteRemoved(this.viewModel, this.id);
                return;
        }
    }
}
