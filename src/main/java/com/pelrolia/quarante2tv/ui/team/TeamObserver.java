/*
 * Routes each value delivered to b into a TeamFragment static handler chosen by kind: 0 treats it
 * as the item list, 1 as a LoadState, and any other kind as a Boolean flag.
 */
package com.pelrolia.quarante2tv.ui.team;

import androidx.lifecycle.g0_2;

import java.util.List;

public final class TeamObserver implements g0_2 {
    /**
     * Must match the type the observed source emits, because each branch casts the value without
     * checking.
     */
    public final int kind;
    public final TeamFragment fragment;

    public TeamObserver(TeamFragment teamFragment, int kind) {
        this.kind = kind;
        this.fragment = teamFragment;
    }

    @Override // androidx.lifecycle.g0_2
    public final void b(Object obj) {
        int kind = this.kind;
        TeamFragment teamFragment = this.fragment;
        switch (kind) {
            case 0:
                TeamFragment.onItemsChanged(teamFragment, (List) obj);
                return;
            case 1:
                TeamFragment.onLoadStateChanged(teamFragment, (LoadState) obj);
                return;
            default:
                TeamFragment.onFlagChanged(teamFragment, (Boolean) obj);
                return;
        }
    }
}
