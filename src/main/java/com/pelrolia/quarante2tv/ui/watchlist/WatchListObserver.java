/*
 * Observer whose action number decides what each observed value is cast to and which watch list
 * fragment update it triggers, so one class serves the refresh state, one-shot removal and message
 * events, list state, the item list, the summary, chip rebuilds, the sort label and suggestions.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.List;

import snackbar.ClickAction;
import snackbar.MessageBar;

public final class WatchListObserver implements androidx.lifecycle.g0_2 {

    public final WatchListFragment fragment;
    public final int action;

    public WatchListObserver(WatchListFragment fragment, int action) {
        this.fragment=fragment;
        this.action=action;
    }

    @Override
    public final void b(Object value) {
        switch (action) {
            case 0: WatchListFragment.setRefreshing(fragment, (Boolean) value); break;
            case 1: {
                ConsumableContent consumed2=(ConsumableContent) value;
                // The snackbar is shown only when the wrapper is present and takeContent returns a
                // removed video.
                AddedVideo removed = consumed2 != null ? (AddedVideo) consumed2.takeContent() : null;
                if (removed != null) {
                    MessageBar bar = fragment.showSnackbar(R.string.watchlist_removed);
                    // Stays on screen 5,000 ms and carries the removed video into the undo
                    // ClickAction.
                    bar.duration = 5_000;
                    bar.setAction(R.string.watchlist_undo, new ClickAction(27, fragment, removed));
                    bar.show();
                }
            } break;
            case 2: {
                ConsumableContent consumed=(ConsumableContent) value;
                Integer message=consumed != null ? (Integer) consumed.takeContent() : null;
                if (message != null) fragment.showSnackbar(message).show(); } break;
            case 3: WatchListFragment.applyState(fragment, (WatchListState) value); break;
            case 4: WatchListFragment.updateList(fragment, (List) value); break;
            case 5: WatchListFragment.updateSummary(fragment, (WatchListSummary) value); break;
            // Actions 6 and 7 both rebuild the chips and ignore the observed value.
            case 6: fragment.rebuildChips(); break;
            case 7: fragment.rebuildChips(); break;
            case 8: WatchListFragment.updateSortLabel(fragment, (WatchListSort) value); break;
            default: WatchListFragment.updateSuggestions(fragment, (List) value); break;
        }
    }
}
