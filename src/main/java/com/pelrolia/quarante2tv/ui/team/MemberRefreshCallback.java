package com.pelrolia.quarante2tv.ui.team;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;
import qh.d_2;
import qh.p0_2;

/**
 * A silent refresh that only updates the subscribed flag; it leaves status and member untouched.
 */
public final class MemberRefreshCallback implements qh.g_2 {

    final TeamViewModel viewModel;

    public MemberRefreshCallback(TeamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void h(d_2 call, p0_2 response) {
        ApiResponse<Member> body = (ApiResponse<Member>) response.b;
        if (response.a.h() && body != null && body.isSuccess() && body.getData() != null)
            TeamViewModel.getSubscribed(viewModel).j(body.getData().isSubscribed());
    }

    @Override
    public void p(d_2 call, Throwable throwable) {}
}
