/*
 * Holds a TeamMemberFragment reference so it can be supplied wherever a SubscribeHost is required.
 */
package com.pelrolia.quarante2tv.ui.team;

public final class TeamListenerHolder implements SubscribeHost {

    final TeamMemberFragment fragment;

    public TeamListenerHolder(TeamMemberFragment teamMemberFragment) {
        this.fragment = teamMemberFragment;
    }
}
