/*
 * Holds a TeamFragment reference so it can be passed where a TeamListener is needed.
 */
package com.pelrolia.quarante2tv.ui.team;

public final class TeamFragmentHolder implements TeamListener {

    final TeamFragment fragment;

    public TeamFragmentHolder(TeamFragment teamFragment) {
        this.fragment = teamFragment;
    }
}
