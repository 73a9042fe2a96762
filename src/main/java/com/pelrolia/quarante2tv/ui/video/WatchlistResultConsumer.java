/*
 * Routes a watchlist toggle outcome by a type code. Code 0 posts the success message; any other
 * code casts the argument to Throwable and posts the error message. wasInWatchlist holds the state
 * before the toggle and selects between the added and removed wording.
 */
package com.pelrolia.quarante2tv.ui.video;

public final class WatchlistResultConsumer implements af.c_2 {
    public final int type;

    public final VideoViewModel viewModel;

    public final boolean wasInWatchlist;

    public WatchlistResultConsumer(VideoViewModel videoViewModel, boolean inWatchlist, int type) {
        this.type = type;
        this.viewModel = videoViewModel;
        this.wasInWatchlist = inWatchlist;
    }

    @Override // af.c_2
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                VideoViewModel.postWatchlistMessage(this.viewModel, this.wasInWatchlist);
                break;
            default:
                VideoViewModel.postWatchlistError(this.viewModel, this.wasInWatchlist, (Throwable) obj);
                break;
        }
    }
}
