/*
 * Click handler for a TeamMemberFragment whose kind picks the action: kind 0 calls
 * com.bumptech.glide.c_2.g with q0() when F() returns true, and any other kind runs the fragment's
 * follow-click handler.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.View;

public final class TeamClickListener2 implements View.OnClickListener {

    public final int kind;

    public final TeamMemberFragment fragment;

    public TeamClickListener2(TeamMemberFragment teamMemberFragment, int kind) {
        this.kind = kind;
        this.fragment = teamMemberFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        TeamMemberFragment teamMemberFragment = this.fragment;
        switch (kind) {
            case 0:
                // When F() returns false, a kind 0 click does nothing.
                if (teamMemberFragment.F()) {
                    com.bumptech.glide.c_2.g(teamMemberFragment.q0());
                }
                break;
            default:
                TeamMemberFragment.onFollowClick(teamMemberFragment);
                break;
        }
    }
}
