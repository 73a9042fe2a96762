package com.pelrolia.quarante2tv.ui.account;

import java.util.List;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Member;

import net.ApiCall;
import net.ApiCallback;
import net.ApiResult;

/**
 * Collects team member id-to-full-name pairs for the subscriptions screen.
 */
public final class TeamCallback implements ApiCallback {

    final SubscriptionsActivity activity;

    public TeamCallback(SubscriptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(ApiCall call, ApiResult apiresult) {
        ApiResponse body =
                (ApiResponse) apiresult.body;
        List<Member> members;
        if (apiresult.response.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
            int count = (members = (List<Member>) body.getData()).size();
            for (int i = 0; i < count; i++) {
                Member membre = members.get(i);
                // Null members are skipped; a repeated id keeps the last full name.
                if (membre != null) {
                    SubscriptionsActivity.getTeamNames(activity).put(membre.getId(), membre.getFullName());
                }
            }
        } else {
            SubscriptionsActivity.markFailed(activity);
        }
        // onPendingDone runs on success and on failure so waiting for both lookups always
        // finishes.
        SubscriptionsActivity.onPendingDone(activity);
    }

    @Override
    public final void onFailure(ApiCall call, Throwable t) {
        SubscriptionsActivity.markFailed(activity);
        SubscriptionsActivity.onPendingDone(activity);
    }
}
