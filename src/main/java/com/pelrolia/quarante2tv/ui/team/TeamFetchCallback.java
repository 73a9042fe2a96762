package com.pelrolia.quarante2tv.ui.team;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;
import qh.d_2;
import qh.p0_2;

/**
 * Stores the fetched team. An empty list still counts as success and sets {@link LoadState#READY};
 * failures only set {@link LoadState#ERROR} while no team has been loaded yet.
 */
public final class TeamFetchCallback implements qh.g_2 {

    final TeamViewModel viewModel;

    public TeamFetchCallback(TeamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void h(d_2 call, p0_2 response) {
        ApiResponse<List<Member>> body = (ApiResponse<List<Member>>) response.b;
        if (response.a.h() && body != null && body.isSuccess() && body.getData() != null) {
            TeamViewModel.getTeam(viewModel).j(body.getData());
            TeamViewModel.getStatus(viewModel).j(LoadState.READY);
        } else if (TeamViewModel.getTeam(viewModel).d() == null)
            TeamViewModel.getStatus(viewModel).j(LoadState.ERROR);
    }

    @Override
    public void p(d_2 call, Throwable throwable) {
        if (TeamViewModel.getTeam(viewModel).d() == null)
            TeamViewModel.getStatus(viewModel).j(LoadState.ERROR);
    }
}
