package com.pelrolia.quarante2tv.ui.team;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Stores the fetched team. An empty list still counts as success and sets {@link LoadState#READY};
 * failures set {@link LoadState#ERROR}, which covers the screen only while no team has been loaded yet.
 */
public final class TeamFetchCallback implements retrofit2.Callback {

    final TeamViewModel viewModel;

    public TeamFetchCallback(TeamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiResponse<List<Member>> body = (ApiResponse<List<Member>>) response.body();
        if (response.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
            TeamViewModel.getTeam(viewModel).setValue(body.getData());
            TeamViewModel.getStatus(viewModel).setValue(LoadState.READY);
        } else
            TeamViewModel.getStatus(viewModel).setValue(LoadState.ERROR);
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        TeamViewModel.getStatus(viewModel).setValue(LoadState.ERROR);
    }
}
