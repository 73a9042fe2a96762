/*
 * One click handler type serves three kinds of list item, choosing its action from kind and
 * casting owner and item to match.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.View;

import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.model.Video2;

public final class TeamClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public TeamClickListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // kind choisit l'action : 0 membre de l'équipe, 1 vidéo, sinon membre depuis une vidéo
        switch (this.kind) {
            case 0:
                // For kind 0, owner must be a TeamFragmentHolder and item a Member, or the casts
                // throw ClassCastException.
                TeamListener teamListener = (TeamListener) this.owner;
                Member member = (Member) this.item;
                TeamFragmentHolder teamFragmentHolder = (TeamFragmentHolder) teamListener;
                TeamMemberFragment.show(teamFragmentHolder.fragment.q0(), member);
                return;
            case 1:
                TeamVideoAdapter.openVideo((TeamVideoAdapter) this.owner, (Video2) this.item);
                return;
            default:
                // Any kind other than 0 or 1 lands here, so owner must be a VideoTeamAdapter.
                VideoTeamAdapter.openMember((VideoTeamAdapter) this.owner, (Member) this.item);
                return;
        }
    }
}
