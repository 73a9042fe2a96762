/*
 * Handles a background member refresh. Only a fully successful reply changes anything, and then
 * only the subscription flag; the member and load status stay as they are.
 */
package com.pelrolia.quarante2tv.ui.team;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;
import retrofit2.Call;
import retrofit2.Response;

public final class MemberRefreshCallback implements retrofit2.Callback {

    final TeamViewModel viewModel;

    public MemberRefreshCallback(TeamViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiResponse<Member> body = (ApiResponse<Member>) response.body();
        if (response.isSuccessful() && body != null && body.isSuccess() && body.getData() != null)
            TeamViewModel.getSubscribed(viewModel).setValue(body.getData().isSubscribed());
    }

    /**
     * Failures are ignored, so a refresh never replaces an already shown screen with ERROR.
     */
    @Override
    public void onFailure(Call call, Throwable throwable) {}
}
