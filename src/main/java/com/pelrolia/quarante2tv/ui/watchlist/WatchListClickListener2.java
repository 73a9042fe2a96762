/*
 * Single click listener class whose action number picks the watch list command a view triggers: 0
 * goes home through the main activity, 1 to 7 reset search, open the sort sheet, play all, play
 * shuffled, toggle search, refresh and confirm clearing, and any other value handles back.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.View;

import com.pelrolia.quarante2tv.activities.MainActivity;

public final class WatchListClickListener2 implements View.OnClickListener {

    public final WatchListFragment fragment;
    public final int action;

    public WatchListClickListener2(WatchListFragment fragment, int action) {
        this.fragment=fragment;
        this.action=action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Navigation happens only when q0() returns a MainActivity; otherwise the tap does
                // nothing.
                if (fragment.q0() instanceof MainActivity) ((MainActivity) fragment.q0()).navigateToHome();
                break;
            case 1: WatchListFragment.resetSearch(fragment); break;
            case 2: WatchListFragment.showSortSheet(fragment); break;
            case 3: WatchListFragment.playAll(fragment); break;
            case 4: WatchListFragment.playShuffled(fragment); break;
            case 5: WatchListFragment.toggleSearchBar(fragment); break;
            case 6: WatchListFragment.refreshList(fragment); break;
            case 7: WatchListFragment.confirmClearList(fragment, v); break;
            default: WatchListFragment.handleBackPress(fragment); break;
        }
    }
}
