/*
 * Sends a value delivered to accept() into one of six HomeViewModel static handlers, picked by
 * mode. The handlers cover history errors, failed history removal, and the liked, watchlist,
 * progress and hidden-history data.
 */
package com.pelrolia.quarante2tv.ui.home;

import java.util.Map;
import java.util.Set;

public final class HomeActionConsumer implements af.c_2, HomeMarker {
    public final int mode;
    public final HomeViewModel owner;

    public HomeActionConsumer(HomeViewModel homeViewModel, int mode) {
        this.mode = mode;
        this.owner = homeViewModel;
    }

    /**
     * The cast depends on mode: a Throwable for 0, nothing for 1, a Set for 2, 3 and the default,
     * a Map for 4. A mismatched value throws ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        switch (this.mode) {
            case 0:
                HomeViewModel.showHistoryError(this.owner, (Throwable) obj);
                break;
            case 1:
                // The delivered value is ignored; only the failure itself is reported.
                HomeViewModel.showHistoryRemoveFailed(this.owner);
                break;
            case 2:
                HomeViewModel.setLikedIds(this.owner, (Set) obj);
                break;
            case 3:
                HomeViewModel.setWatchlistIds(this.owner, (Set) obj);
                break;
            case 4:
                HomeViewModel.setPlaybackProgress(this.owner, (Map) obj);
                break;
            default:
                HomeViewModel.setHiddenHistoryIds(this.owner, (Set) obj);
                break;
        }
    }
}
