/*
 * Forwards each value delivered to b to a TeamMemberFragment along with a fixed view: kind 0 binds
 * a Member onto the view, and any other kind applies a LoadState to it.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.View;

import androidx.lifecycle.g0_2;

import com.pelrolia.quarante2tv.model.Member;

public final class TeamViewObserver implements g0_2 {

    public final int kind;

    public final TeamMemberFragment fragment;

    public final View view;

    /**
     * The view is captured once, so every later value is applied to this same view.
     */
    public TeamViewObserver(TeamMemberFragment teamMemberFragment, View view, int kind) {
        this.kind = kind;
        this.fragment = teamMemberFragment;
        this.view = view;
    }

    @Override // androidx.lifecycle.g0_2
    public final void b(Object obj) {
        int kind = this.kind;
        TeamMemberFragment teamMemberFragment = this.fragment;
        View view = this.view;
        // The casts are unchecked, so a kind 0 observer must only receive Member values.
        switch (kind) {
            case 0:
                TeamMemberFragment.bindMember(teamMemberFragment, view, (Member) obj);
                return;
            default:
                TeamMemberFragment.updateLoadState(teamMemberFragment, view, (LoadState) obj);
                return;
        }
    }
}
