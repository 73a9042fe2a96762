/*
 * Handles back presses for a TeamMemberFragment by popping the hosting activity's fragment back
 * stack.
 */
package com.pelrolia.quarante2tv.ui.team;

public final class TeamBackCallback extends androidx.activity.OnBackPressedCallback {

    final TeamMemberFragment fragment;

    public TeamBackCallback(TeamMemberFragment teamMemberFragment) {
        // Passing true registers the callback as enabled, so it intercepts back from the start.
        super(true);
        this.fragment = teamMemberFragment;
    }

    @Override // d.s_2
    public final void handleOnBackPressed() {
        TeamMemberFragment teamMemberFragment = this.fragment;
        // requireActivity throws without a host, so a detached fragment skips the pop.
        if (teamMemberFragment.isAdded()) {
            teamMemberFragment.requireActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
