/*
 * Runs one of three click actions chosen by kind, casting its three untyped fields to the types
 * that action expects. The creator must pass the objects in the order the matching case casts
 * them, or the click throws ClassCastException. Kind 0 repeats the optimistic plus-button add of
 * SuggestionsAdapter. Kind 1 forwards a filter chip click to WatchListFragment. Any other kind
 * dismisses a dialog and applies a sort.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;

/** Écouteur de clic partagé ; {@code kind} choisit l'action. */
public final class WatchListClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public WatchListClickListener(Object first, Object second, Object third, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SuggestionsAdapter adapter = (SuggestionsAdapter) this.first;
                SuggestionViewHolder holder = (SuggestionViewHolder) this.second;
                Video2 video = (Video2) this.third;
                // Disabled first, so a second tap during the 140 ms animation cannot start another
                // add.
                view.setEnabled(false);
                view.performHapticFeedback(1);
                holder.add.setImageResource(R.drawable.ic_check_24);
                view.animate().scaleX(1.3F).scaleY(1.3F).setDuration(140L)
                        .setInterpolator(new OvershootInterpolator(2.0F))
                        .withEndAction(new a1.h_2(24, adapter, video))
                        .start();
                return;
            }
            case 1:
                // The first field is the fragment; the two strings go through unchanged in the
                // order they were stored.
                WatchListFragment.onFilterChipClick((WatchListFragment) this.first, (String) this.second, (String) this.third, view);
                return;
            default: {
                i.b0_2 dialog = (fb.e_2) this.first;
                LoadCallback callback = (LoadCallback) this.second;
                WatchListSort sort = (WatchListSort) this.third;
                // The dialog is dismissed before the sort is handed to the callback's owner.
                dialog.dismiss();
                callback.owner.setSort(sort);
                return;
            }
        }
    }
}
