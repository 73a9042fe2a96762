package com.pelrolia.quarante2tv.ui.team;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;
import qh.d_2;
import qh.p0_2;

/**
 * Loads a member for the screen; any failure sets ERROR, even when a member is already shown.
 */
public final class MemberLoadCallback implements qh.g_2 {

    final TeamViewModel viewModel;

    public MemberLoadCallback(TeamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void h(d_2 call, p0_2 response) {
        ApiResponse<Member> body = (ApiResponse<Member>) response.b;
        if (response.a.h() && body != null && body.isSuccess() && body.getData() != null) {
            TeamViewModel.getMember(viewModel).j(body.getData());
            // The subscribed flag is seeded from the same response, so the follow button matches
            // the loaded member.
            TeamViewModel.getSubscribed(viewModel).j(body.getData().isSubscribed());
            TeamViewModel.getStatus(viewModel).j(LoadState.READY);
        } else
            TeamViewModel.getStatus(viewModel).j(LoadState.ERROR);
    }

    @Override
    public void p(d_2 call, Throwable throwable) {
        TeamViewModel.getStatus(viewModel).j(LoadState.ERROR);
    }
}
