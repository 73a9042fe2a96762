/*
 * Comparator whose kind selects both the ordering and how source and the compared values are cast,
 * so each kind must be paired with matching types or a ClassCastException follows.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.text.Collator;
import java.util.Comparator;

import ranking.Ranker;

public final class WatchListComparator implements Comparator {

    public final int kind;
    public final Object source;

    public WatchListComparator(Object source, int kind) {
        this.kind=kind;
        this.source=source;
    }

    /**
     * Selon {@code kind} : par titre (0), boutons du groupe (1) ou rang
     * décroissant (autres valeurs).
     */
    @Override
    public final int compare(Object firstValue,Object secondValue) {
        switch (kind) {
            case 0: return WatchListSort.compareTitle((Collator) source, (WatchListItem) firstValue, (WatchListItem) secondValue);
            case 1: {
                MaterialButtonToggleGroup group=(MaterialButtonToggleGroup) source;
                MaterialButton first=(MaterialButton) firstValue;
                MaterialButton second=(MaterialButton) secondValue;
                // Buttons are ordered first by field A, then by pressed state, false before true
                // in both, and last by position in the group, which settles every remaining tie.
                int byFamily=Boolean.valueOf(first.A).compareTo(second.A);
                if (byFamily != 0) return byFamily;
                int byChecked=Boolean.valueOf(first.isPressed()).compareTo(second.isPressed());
                if (byChecked != 0) return byChecked;
                return Integer.compare(group.indexOfChild(first), group.indexOfChild(second));     // ordre dans le groupe
            }
            default: {
                Ranker ranker=(Ranker) source;
                // Second minus first gives descending rank: ranks 3 and 7 give 7 - 3 = 4, so the
                // first value sorts after the second.
                return ranker.rank(secondValue) - ranker.rank(firstValue);
            }
        }
    }

}
