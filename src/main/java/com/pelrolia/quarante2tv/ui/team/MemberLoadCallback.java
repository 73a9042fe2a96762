/*
 * Handles the reply to a full member load. Only a successful response whose body reports success
 * and carries data counts: it publishes the member, its subscription flag and READY into the view
 * model's live data. Any other reply, or a transport failure, sets ERROR.
 */
package com.pelrolia.quarante2tv.ui.team;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;
import retrofit2.Call;
import retrofit2.Response;

public final class MemberLoadCallback implements retrofit2.Callback {

    final TeamViewModel viewModel;

    public MemberLoadCallback(TeamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiResponse<Member> body = (ApiResponse<Member>) response.body();
        if (response.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
            // The member and flag are set before the status, so observers reacting to READY
            // already see the new member.
            TeamViewModel.getMember(viewModel).setValue(body.getData());
            TeamViewModel.getSubscribed(viewModel).setValue(body.getData().isSubscribed());
            TeamViewModel.getStatus(viewModel).setValue(LoadState.READY);
        } else
            TeamViewModel.getStatus(viewModel).setValue(LoadState.ERROR);
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        TeamViewModel.getStatus(viewModel).setValue(LoadState.ERROR);
    }
}
